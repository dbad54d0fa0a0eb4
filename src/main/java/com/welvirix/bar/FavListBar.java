package com.welvirix.bar;

import android.content.Context;

import com.welvirix.app.WelvirixApp;
import com.welvirix.util.LocalFavList;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import java.util.List;

/**
 * Type 0 lists my favourite posts, type 1 the popular feed (all published posts), type 2 the posts of
 * the users I follow, in pages of 15.
 */
public class FavListBar extends PostBaseListBar {

	private static final int PAGE_SIZE = 15;
	private int mType;

	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

	public FavListBar(Context ct, int type) {
		super(ct);
		mType = type;
	}

	@Override
	protected void absLoadData(int offset) {
		final int page = offset / PAGE_SIZE + 1;
		NetDiskController.OnFetchPostListListener ls = new NetDiskController.OnFetchPostListListener() {
			public void onFetchPostList(int code, List<Post> posts, int totalCount) {
				// The cloud's favourites are the ones the post menus know as collected.
				for (int i = 0; mType == 0 && code == 1 && i < posts.size(); i++) {
					LocalFavList.getInstance().addFavPost(posts.get(i));
				}
				onFetchData(code, posts, (page - 1) * PAGE_SIZE, totalCount, null);
			}
		};
		if (mType == 0) {
			mNetdisk.fetchFavPostList(page, PAGE_SIZE, ls);
		} else if (mType == 2) {
			mNetdisk.fetchFriendPostList(page, PAGE_SIZE, ls);
		} else {
			mNetdisk.fetchPublishedPostList(-1, -1, null, -1, page, PAGE_SIZE, ls);
		}
	}
}
