/*
 * Inflates one strip and refills its row of user items at each setUserList call. Each item shows a
 * name and a portrait from a public URL built from the user's id and avatar hash. Clicks on an
 * item or on the expand button go to the OnClickFunc, which can be set before or after the list.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.netdisk.model.Friend;

import java.util.List;

/**
 * A horizontal strip of the users a search found, with an "expand" button that opens the full
 * list. It hides itself when no user was found.
 */
public class SearchUsersHorBar {

	public interface OnClickFunc {
		public void onClickItem(Friend user);

		public void onClickExpand();
	}

	private Context mContext;
	private ViewGroup mContentView;
	private ViewGroup ll_users;
	private OnClickFunc mOnClickFunc;

	public SearchUsersHorBar(Context ct) {
		mContext = ct;
		mContentView = (ViewGroup) LayoutInflater.from(ct).inflate(R.layout.bar_search_users_hor, null);
		ll_users = (ViewGroup) mContentView.findViewById(R.id.ll_users);
		mContentView.findViewById(R.id.tv_expand).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickFunc != null) {
					mOnClickFunc.onClickExpand();
				}
			}
		});
	}

	/**
	 * The same strip is returned whatever convertView is.
	 */
	public View getView(View convertView) {
		return mContentView;
	}

	public void setOnClickFunc(OnClickFunc ls) {
		mOnClickFunc = ls;
	}

	public void setUserList(List<Friend> users) {
		// Old items are removed first, so each call replaces the row instead of adding to it.
		ll_users.removeAllViews();
		// A null and an empty list are treated alike: the strip is hidden.
		if (users == null || users.size() == 0) {
			mContentView.setVisibility(View.GONE);
			return;
		}
		// final lets each item's click listener keep its own user.
		for (final Friend user : users) {
			// Inflating with the parent but not attaching gives the item ll_users' layout params;
			// it is added further down.
			View item = LayoutInflater.from(mContext).inflate(R.layout.item_search_user, ll_users, false);
			ImageView iv_portrait = (ImageView) item.findViewById(R.id.iv_portrait);
			TextView tv_name = (TextView) item.findViewById(R.id.tv_name);
			tv_name.setText(user.getUserName());
			String portraitUrl = HeadPortraitUtil.getPublicURL("" + user.getId(), user.getAvatarPicHash());
			// null is passed where the file adapters pass themselves.
			WelvirixApp.getInstance().getImageLoader().bind(null, iv_portrait, portraitUrl, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnClickFunc != null) {
						mOnClickFunc.onClickItem(user);
					}
				}
			});
			ll_users.addView(item);
		}
		// Shown again here, since an earlier empty result may have hidden it.
		mContentView.setVisibility(View.VISIBLE);
	}
}
