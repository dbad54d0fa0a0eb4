/*
 * Shows the logged-in user's monthly membership figures as a fixed list of setting rows. When no
 * user info is held yet, absLoadData binds placeholder rows built from an empty Friend. It then
 * asks NetDiskController for the user list of the login id, page 1 with size 1. On code 1 with at
 * least one entry, the first Friend is kept in mUserInfo and the rows are rebuilt from it. Each
 * rebuild also passes the Friend to the registered OnDataChangeSettingListener.
 */
package com.welvirix.bar;

import android.app.Activity;

import com.drift.lib.R;
import com.welvirix.adapter.MembershipItemAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.UserSettingItem;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.NetDiskSpaceInfo;

import java.util.ArrayList;
import java.util.List;

public class MyMembershipBar extends ListBar<UserSettingItem> {

	protected MembershipItemAdapter mAdapter;
	Activity mContext;
	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();
	/**
	 * Null until the first successful fetch; once it is set, later loads skip the placeholder and
	 * keep the current rows until the fetch returns.
	 */
	Friend mUserInfo = null;
	private ArrayList<UserSettingItem> mAllSettings;
	OnDataChangeSettingListener mOnDataChangeSettingListener;
	private NetDiskSpaceInfo mDiskInfo;

	public MyMembershipBar(Activity context) {
		super(context, 0);
		mAdapter = new MembershipItemAdapter(context);
		setListAdapter(mAdapter);
		mContext = context;
		mAllSettings = new ArrayList<UserSettingItem>();
	}

	public void setOnChangeSettingListener(OnDataChangeSettingListener ls) {
		mOnDataChangeSettingListener = ls;
	}

	/**
	 * Receives the Friend each time the rows are rebuilt, including the empty placeholder.
	 */
	public static interface OnDataChangeSettingListener {
		void onDataChange(Friend info);
	}

	NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {

		@Override
		public void onFetchFriendList(int code, List<Friend> list, int totalRecords) {
			// Any other code or an empty list leaves the current rows and mUserInfo as they are.
			if (code == 1) {

				if (list.size() > 0) {
					mUserInfo = list.get(0);
					initListItemCommon(mUserInfo);
				}
			}

		}
	};

	/**
	 * Starts a new list on each call rather than clearing the one previously bound.
	 */
	private void initListItemCommon(Friend info) {
		mAllSettings = new ArrayList<UserSettingItem>();
		// info is dereferenced below in any case, so callers pass a non-null Friend.
		if (mOnDataChangeSettingListener != null && info != null) {
			mOnDataChangeSettingListener.onDataChange(info);
		}

		// One array holding a single null, shared by every row as its line argument.
		int[][] line = { null };
		mAllSettings.add(new UserSettingItem("", 0, R.string.membership_active_degree, 0, mContext.getResources().getString(R.string.membership_current_month_points) + "  " + info.getMonthlyRating(), line, 0, 0, 0, null));

		// blank
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, line, 0, 6, null));
		// Statistic rows alternate with R.string.no_comment spacer rows. Spacers take 5 between
		// statistics and 6 before and after the group, and the final spacer takes 0.
		mAllSettings.add(new UserSettingItem("", R.drawable.p_membership_myinfo_flag, R.string.membership_totalPostGotViewedCount, "" + info.getMonthlyPostGotViewedCount(),
				2, 0, R.color.txt_gray_2, null));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, line, 0, 5, null));

		mAllSettings.add(new UserSettingItem("", R.drawable.p_membership_myinfo_flag, R.string.membership_totalPostCount, "" + info.getMonthlyPostCount(), 2, 0,
				R.color.txt_gray_2, null));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, line, 0, 5, null));

		mAllSettings.add(new UserSettingItem("", R.drawable.p_membership_myinfo_flag, R.string.membership_totalPostGotCommentedCount, "" + info.getMonthlyPostGotCommentedCount(),
				2, 0, R.color.txt_gray_2, null));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, line, 0, 5, null));

		mAllSettings.add(new UserSettingItem("", R.drawable.p_membership_myinfo_flag, R.string.membership_followersCount, "" + info.getMonthlyGotFollowedCount(), 2, 0,
				R.color.txt_gray_2, null));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, line, 0, 5, null));

		mAllSettings.add(new UserSettingItem("", R.drawable.p_membership_myinfo_flag, R.string.membership_totalPostGotFavouredCount, "" + info.getMonthlyPostGotFavouredCount(),
				2, 0, R.color.txt_gray_2, null));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, line, 0, 5, null));

		mAllSettings.add(new UserSettingItem("", R.drawable.p_membership_myinfo_flag, R.string.membership_post_got_postive_vote, "" + info.getMonthlyPostGotPositiveVotedCount(),
				2, 0, R.color.txt_gray_2, null));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, line, 0, 6, null));

		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, line, 0, 0, null));

		// All 15 rows are bound at offset 0 with code 1 and a total equal to the row count, so the
		// list is a single page.
		onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);
	}

	@Override
	protected void absLoadData(int offset) {
		// Placeholder rows are shown only before any fetch has succeeded.
		if (mUserInfo == null) {
			initListItemCommon(new Friend());
		}

		// update info, not necessary to render ui
		mNetdisk.fetchUserList(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId(), 1, 1, mOnFetchFollowerListener);

	}

}
