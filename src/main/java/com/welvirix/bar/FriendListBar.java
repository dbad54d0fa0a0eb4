/*
 * Loads users in pages of 30 from the net-disk controller into a FriendBaseAdapter. absLoadData
 * turns the offset into a page number and picks the call by mode: mode 4 searches by mSearchKey,
 * every other mode fetches the friend list of mUserId with a flag of 1 for mode 0 and 0 otherwise.
 * The answer returns to onFetchData at the page's start offset.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.adapter.FriendBaseAdapter;
import com.welvirix.app.WelvirixApp;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;

import java.util.List;

/**
 * Users in pages of 30. Mode 0 lists the followers of userId, modes 1 and 3 the users that userId
 * follows, mode 4 the users matching the search key. A userId of -1 means the logged-in user.
 */
public class FriendListBar extends ListBar<Friend> {

	private static final int PAGE_SIZE = 30;
	protected FriendBaseAdapter mAdapter;
	private int mMode;
	private int mUserId;
	/**
	 * Empty until setSearchKey; only mode 4 reads it.
	 */
	private String mSearchKey = "";

	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

	public FriendListBar(Context ct, int mode, int userId) {
		super(ct);
		mMode = mode;
		mUserId = userId;
		// -1 is swapped for the logged-in user's id once, here at construction.
		if (mUserId == -1) {
			mUserId = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		}
		mAdapter = new FriendBaseAdapter(ct);
		setListAdapter(mAdapter);
	}

	public void setPostFuncListner(FriendBaseAdapter.OnFuncClickListener ls) {
		mAdapter.setOnFuncClickListener(ls);
	}

	public void setSearchKey(String key) {
		mSearchKey = key;
	}

	@Override
	protected void absLoadData(int offset) {
		// Offset 0 gives page 1, offset 30 page 2.
		final int page = offset / PAGE_SIZE + 1;
		NetDiskController.OnFetchFriendListListener ls = new NetDiskController.OnFetchFriendListListener() {
			public void onFetchFriendList(int code, List<Friend> list, int totalCount) {
				onFetchData(code, list, (page - 1) * PAGE_SIZE, totalCount, null);
			}
		};
		if (mMode == 4) {
			mNetdisk.fetchUserList(mSearchKey, page, PAGE_SIZE, ls);
		} else {
			mNetdisk.fetchFriendList(mUserId, mMode == 0 ? 1 : 0, page, PAGE_SIZE, ls);
		}
	}
}
