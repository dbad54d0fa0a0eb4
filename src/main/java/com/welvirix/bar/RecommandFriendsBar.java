package com.welvirix.bar;

import android.content.Context;

import com.welvirix.adapter.RecommandFriendsAdapter;

/**
 * Recommended users. The callers only configure it: nothing loads or attaches it.
 * setHosttest(true) asks for the hottest users.
 */
public class RecommandFriendsBar {

	protected RecommandFriendsAdapter mAdapter;
	private boolean mHosttest = false;

	public RecommandFriendsBar(Context ct) {
		mAdapter = new RecommandFriendsAdapter(ct);
	}

	public void setHosttest(boolean hosttest) {
		mHosttest = hosttest;
	}

	public void setPostFuncListner(RecommandFriendsAdapter.OnFuncClickListener ls) {
		mAdapter.setOnFuncClickListener(ls);
	}
}
