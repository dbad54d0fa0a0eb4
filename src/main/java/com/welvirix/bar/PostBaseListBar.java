package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.PostAdapter;
import com.midenor.netdisk.model.Post;

/**
 * A paged list of posts shown by PostAdapter. Header rows come from addHeaderView; a view given to
 * setTopView is pinned over the list once the second header row has scrolled away.
 */
public abstract class PostBaseListBar extends ListBar<Post> {

	protected PostAdapter mAdapter;
	private View mTopView;
	private boolean mShowHeaderView = false;
	private boolean mEnablePiazza = false;

	public PostBaseListBar(Context ct) {
		super(ct);
		mAdapter = new PostAdapter(ct);
		setListAdapter(mAdapter);
		mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {
			public View onGetView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loading_more, null);
					TextView tv_loading_more = (TextView) convertView.findViewById(R.id.tv_loading_more);
					tv_loading_more.setText(mContext.getString(R.string.loading));
				}
				return convertView;
			}
		});
	}

	public void setPostFuncListner(PostAdapter.OnFuncClickListener ls) {
		mAdapter.setOnFuncClickListener(ls);
	}

	public void setFollowingEnable(boolean enable) {
		mAdapter.setFollowingEnable(enable);
	}

	public void isEnablePiazza(boolean enable) {
		mEnablePiazza = enable;
	}

	/**
	 * Every caller passes false; the flag is kept for the list's own header.
	 */
	public void shouldShowHeaderView(boolean show) {
		mShowHeaderView = show;
	}

	public void addHeaderView(BaseFunctionAdapter.OnGetViewListener ls) {
		mAdapter.addHeaderView(ls);
		// Set again so the list learns the new number of view types.
		lv_list.setAdapter(mAdapter);
	}

	public void setTopView(View view) {
		if (mTopView != null) {
			mContentView.removeView(mTopView);
		}
		mTopView = view;
		mTopView.setVisibility(View.GONE);
		mContentView.addView(mTopView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onListScroll(int firstVisibleItem) {
		if (mTopView != null) {
			mTopView.setVisibility(firstVisibleItem > 1 ? View.VISIBLE : View.GONE);
		}
	}

	public void scrollListBy(int dy) {
		lv_list.scrollListBy(dy);
	}

	public ListView getLv_list() {
		return lv_list;
	}
}
