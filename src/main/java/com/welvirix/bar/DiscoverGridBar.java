/*
 * Fills a grid with the latest published posts, 30 per page, each cell showing a cover thumbnail
 * and a title. GridBar calls absLoadData with an offset, the offset becomes a page number for
 * fetchPublishedPostList, and the answer goes back through onFetchData with that same offset so
 * GridBar replaces items from there on.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.app.WelvirixApp;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import java.util.List;

/**
 * A grid of the latest published posts: cover and title.
 */
public class DiscoverGridBar extends GridBar<Post> {

	private static final int PAGE_SIZE = 30;
	private Context mContext;
	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

	public DiscoverGridBar(Context ct) {
		super(ct, 0);
		mContext = ct;
		setListAdapter(new DiscoverAdapter());
	}

	@Override
	protected void absLoadData(final int offset) {
		// Offset 0 asks for page 1 and offset 30 for page 2; -1 is passed as the user id.
		mNetdisk.fetchPublishedPostList(-1, -1, null, -1, offset / PAGE_SIZE + 1, PAGE_SIZE, new NetDiskController.OnFetchPostListListener() {
			public void onFetchPostList(int code, List<Post> posts, int totalCount) {
				onFetchData(code, posts, offset, totalCount, null);
			}
		});
	}

	private class DiscoverAdapter extends BaseFunctionAdapter<Post> {
		@Override
		public View getItemView(View convertView, ViewGroup parent, Post data, FastScrollSectionIndexer mIndexer, int position) {
			if (convertView == null) {
				// A view handed back by the grid is reused, so item_discover is inflated only for
				// new cells.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_discover, null);
			}
			ImageView iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_title.setText(data.getTitle());
			WelvirixApp.getInstance().getImageLoader().bind(null, iv_cover, data.getCoverImageUrl(), R.drawable.p_default_thumb, -1, -1, -1, null, false, true);
			return convertView;
		}
	}
}
