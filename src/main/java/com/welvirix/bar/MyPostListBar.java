/*
 * Pages through the logged-in user's posts from NetDiskController, PAGE_SIZE at a time, optionally
 * filtered by attached object type and by whether channel posts are excluded. absLoadData turns
 * the offset into a 1-based page and binds the result at the start of that page along with the
 * server's total. Turning loading off clears the list, and later loads then clear instead of
 * fetching.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.app.WelvirixApp;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import java.util.List;

public class MyPostListBar extends PostBaseListBar {

	private static final int PAGE_SIZE = 15;
	private int mAttachedObjectTypeFilter = -1;
	/**
	 * 0 selects fetchMyPostList and 1 selects fetchMyPostListExceptChannel; any other value makes
	 * absLoadData fetch nothing. Changing it takes effect on the next load.
	 */
	private int isExceptChannel = 0;

	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();
	private boolean mEnableLoadData = true;

	public MyPostListBar(Context ct) {
		super(ct);
	}

	public int getIsExceptChannel() {
		return isExceptChannel;
	}

	public void setIsExceptChannel(int isExceptChannel) {
		this.isExceptChannel = isExceptChannel;
	}

	/**
	 * Clears and reloads at once, so rows from the old filter are not mixed with new ones.
	 */
	public void setObjectTypeFilter(int filter) {
		mAttachedObjectTypeFilter = filter;
		super.clearData();
		initData();
	}

	public void enableLoadData(boolean value) {
		mEnableLoadData = value;
		if (!mEnableLoadData) {
			super.clearData();
		}
	}

	@Override
	protected void absLoadData(final int offset) {
		if (mEnableLoadData) {
			// E.g. offset 30 gives page 3, and the callback binds at (3 - 1) * 15 = 30.
			final int page = offset / PAGE_SIZE + 1;
			if (isExceptChannel == 0) {
				mNetdisk.fetchMyPostList(mAttachedObjectTypeFilter, page, PAGE_SIZE, new NetDiskController.OnFetchPostListListener() {
					public void onFetchPostList(int code, List<Post> publicfileList, int totalCount) {
						onFetchData(code, publicfileList, (page - 1) * PAGE_SIZE, totalCount, null);
					}
				});
			} else if (isExceptChannel == 1) {
				mNetdisk.fetchMyPostListExceptChannel(new Long(-1), mAttachedObjectTypeFilter, page, PAGE_SIZE, 1, new NetDiskController.OnFetchPostListListener() {
					public void onFetchPostList(int code, List<Post> publicfileList, int totalCount) {
						onFetchData(code, publicfileList, (page - 1) * PAGE_SIZE, totalCount, null);
					}
				});
			}
		} else {
			super.clearData();
		}

	}
}
