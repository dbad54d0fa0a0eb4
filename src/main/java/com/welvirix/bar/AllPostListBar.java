package com.welvirix.bar;

import android.content.Context;

import com.welvirix.app.WelvirixApp;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import java.util.List;

/**
 * Published posts in pages of 15, filtered by writer, category (or tag), search key and object
 * type. -1 and null mean no filter.
 */
public class AllPostListBar extends PostBaseListBar {

	private static final int PAGE_SIZE = 15;
	private int mUserIdFilter = -1;
	private int mCategoryId = -1;
	private int mObjectTypeFilter = -1;
	private String mSearchKey = null;
	private String mTagName = null;
	private boolean mEnableLoadData = true;

	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

	public AllPostListBar(Context ct) {
		super(ct);
	}

	public void setCategoryId(int categoryId) {
		mCategoryId = categoryId;
	}

	public void setUserIdFilter(int userId) {
		mUserIdFilter = userId;
	}

	/**
	 * Changing the filter clears the list and reloads it from the start.
	 */
	public void setObjectTypeFilter(int filter) {
		mObjectTypeFilter = filter;
		clearData();
		refreshAllData();
	}

	public void enableLoadData(boolean value) {
		mEnableLoadData = value;
		if (!mEnableLoadData) {
			clearData();
		}
	}

	public void search(String key) {
		mSearchKey = key;
		refreshAllData();
	}

	/**
	 * Posts of a tag: the tag id is the category filter. The caller refreshes.
	 */
	public void searchID(int tagId, String tagName) {
		mCategoryId = tagId;
		mTagName = tagName;
	}

	@Override
	protected void absLoadData(int offset) {
		if (!mEnableLoadData) {
			clearData();
			return;
		}
		final int page = offset / PAGE_SIZE + 1;
		mNetdisk.fetchPublishedPostList(mUserIdFilter, mCategoryId, mSearchKey, mObjectTypeFilter, page, PAGE_SIZE, new NetDiskController.OnFetchPostListListener() {
			public void onFetchPostList(int code, List<Post> posts, int totalCount) {
				onFetchData(code, posts, (page - 1) * PAGE_SIZE, totalCount, null);
			}
		});
	}
}
