/*
 * Fetches the monthly ranking from NetDiskController in fixed pages of 30, turning ListBar's row
 * offset into a 1-based page number and back.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.adapter.RankListAdapter;
import com.welvirix.app.WelvirixApp;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;

import java.util.List;

/**
 * The monthly ranking of users, best first, in pages of 30.
 */
public class RankListBar extends ListBar<Friend> {

	private static final int PAGE_SIZE = 30;
	protected RankListAdapter mAdapter;

	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

	public RankListBar(Context ct) {
		super(ct);
		mAdapter = new RankListAdapter(ct);
		setListAdapter(mAdapter);
	}

	public void setPostFuncListner(RankListAdapter.OnFuncClickListener ls) {
		mAdapter.setOnFuncClickListener(ls);
	}

	@Override
	protected void absLoadData(int offset) {
		// Offset 0 gives page 1 and offset 30 gives page 2; offset 45 also gives page 2, since the
		// division drops the remainder.
		final int page = offset / PAGE_SIZE + 1;
		mNetdisk.fetchMonthlyRankList(page, PAGE_SIZE, new NetDiskController.OnFetchFriendListListener() {
			public void onFetchFriendList(int code, List<Friend> list, int totalCount) {
				// The page's start offset is reported, not the one asked for: a request at 45
				// comes back at 30.
				onFetchData(code, list, (page - 1) * PAGE_SIZE, totalCount, null);
			}
		});
	}
}
