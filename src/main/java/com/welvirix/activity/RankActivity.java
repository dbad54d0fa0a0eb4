/*
 * Shows the monthly rank screen. onCreate inflates the layout, loads the logged-in user's
 * portrait, sets up a transparent title bar whose left button closes the screen, and embeds a
 * RankListBar. A fetchUserList call for the current user fills the header name, rank icon, monthly
 * points and position from the first returned Friend. In the list, follow and unfollow clicks
 * update the Friend flag and redraw before the server call, then undo both when the response
 * errCode is not 1.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.adapter.RankListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.RankListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserHeadBar;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;

import java.util.List;

public class RankActivity extends BaseActivity {
	private TitleBar mTitleBar;
	private UserHeadBar mUserHeadBar;
	RankListBar mRankListBar;
	ViewGroup title_container;
	ViewGroup main_container;
	ViewGroup head_container;
	ViewGroup mainsub_container;
	TextView tv_name;
	ImageView iv_rank, iv_portrait;
	TextView tv_points, tv_rank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PullToFlyLinearLayout contentView = (PullToFlyLinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_rank, null);
		setContentView(contentView);

		title_container = (ViewGroup) contentView.findViewById(R.id.ll_title_container);
		mainsub_container = (ViewGroup) contentView.findViewById(R.id.ll_mainsub);
		tv_name = (TextView) contentView.findViewById(R.id.tv_name);
		tv_points = (TextView) contentView.findViewById(R.id.tv_points);
		tv_rank = (TextView) contentView.findViewById(R.id.tv_rank);
		iv_rank = (ImageView) contentView.findViewById(R.id.iv_rank);
		iv_portrait = (ImageView) contentView.findViewById(R.id.iv_portrait);
		showPortrait(WelvirixApp.getInstance().getCloudController().getLoginInfo(), iv_portrait);
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(title_container);
		mTitleBar.setTitle(R.string.membership_month_rank, false);
		// A color int of 0 is fully transparent, so the title bar shows the layout behind it.
		mTitleBar.setBackgroundColor(0);

		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);

		mRankListBar = new RankListBar(getActivity());
		mRankListBar.setPostFuncListner(mOnClickFriendFunc);
		// The header fields stay empty until this asynchronous result reaches
		// mOnFetchFollowerListener.
		WelvirixApp.getInstance()
				.getNetdiskController()
				.fetchUserList(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId(), 1, 1,
						mOnFetchFollowerListener);
		// The bar's view is attached to the container before initData loads its rows.
		mainsub_container.addView(mRankListBar.getContentView());
		mRankListBar.initData();
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int which) {
			switch (which) {
			case TitleBar.TITLE_LEFT:
				finish();
				// Called right after finish so this screen leaves with the slide-right animation
				// instead of the default one.
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A level click shows the level-up explanation through the failure-style dialog. A rank click
	 * does nothing.
	 */
	UserHeadBar.OnBottomClickFunc mOnBottomClickFunc = new UserHeadBar.OnBottomClickFunc() {

		@Override
		public void onClickLevel(View tv) {
			alertMessage(R.string.membership_howtolevelup);
		}

		@Override
		public void onClickRank(View v) {
		}
	};

	NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {
		@Override
		public void onFetchFriendList(int errCode, List<Friend> friendList, int totalFriendCount) {
			// Requires errCode 1 and at least one entry, so an empty list leaves the header
			// unchanged. Only the first entry is read.
			if (errCode == 1 && friendList.size() > 0) {
				tv_name.setText("" + friendList.get(0).getUserName());
				ViewUtil.initUserRank(iv_rank, friendList.get(0));
				tv_points.setText(getResources().getString(R.string.membership_points) + ":  "
						+ friendList.get(0).getMonthlyRating());
				tv_rank.setText(getResources().getString(R.string.membership_month_rank) + ":  "
						+ friendList.get(0).getPosition());
			}
		}
	};

	RankListAdapter.OnFuncClickListener mOnClickFriendFunc = new RankListAdapter.OnFuncClickListener() {

		@Override
		public void onClickShotImage(Friend item) {
			ActivityUtil.startUserPostsActivity(getActivity(), item.getUserName(), item.getId());
		}

		@Override
		public void onClickAdd(View view, final Friend item) {
			// Optimistic update: the row shows "following" at once and is rolled back in the
			// callback if the request fails.
			item.setIsMyFriend(true);
			mRankListBar.notifyDataSetChanged();
			mTitleBar.showProgressBar();
			WelvirixApp.getInstance().getNetdiskController()
					.addFriend(item.getId(), new NetDiskController.OnCommonResListener() {
						@Override
						public void onCommonRes(int errCode) {
							mTitleBar.hideProgressBar();
							if (errCode != 1) {
								AlertDialogHelper.showCloudError(getActivity(), errCode);
								item.setIsMyFriend(false);
								mRankListBar.notifyDataSetChanged();
							}
						}
					});

		}

		@Override
		public void onClickRemove(View view, final Friend item) {
			// Unfollowing waits for confirmation. Only a positive click clears the flag and sends
			// the request, which is rolled back on any errCode other than 1.
			AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.sure_to_unfollow,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							item.setIsMyFriend(false);
							mRankListBar.notifyDataSetChanged();
							mTitleBar.showProgressBar();
							WelvirixApp.getInstance().getNetdiskController()
									.removeFriend(item.getId(), new NetDiskController.OnCommonResListener() {
										@Override
										public void onCommonRes(int errCode) {
											mTitleBar.hideProgressBar();
											if (errCode != 1) {
												AlertDialogHelper.showCloudError(getActivity(), errCode);
												item.setIsMyFriend(true);
												mRankListBar.notifyDataSetChanged();
											}
										}
									});

						}
					});

		}

		@Override
		public void onClickIitem(Friend item) {
		}
	};

	/**
	 * Every message routed here uses the failure dialog helper, whatever its content.
	 */
	private void alertMessage(int strID) {
		AlertDialogHelper.showWelvirixFailDialog(this, strID);
	}

	/**
	 * Builds the portrait URL from the user id and avatar hash and binds it with a cache id
	 * derived from the user id plus "rank". The default portrait drawable is the placeholder.
	 */
	private void showPortrait(UserInfo userInfo, ImageView iv_portrait) {
		String portraitUrl = HeadPortraitUtil.getPublicURL(userInfo.getUserId() + "", userInfo.getAvatarPicHash());
		WelvirixApp.getInstance()
				.getImageLoader()
				.bind(null, iv_portrait, portraitUrl, R.drawable.p_user_default_portrait, -1, -1,
						HeadPortraitUtil.getNewCacheId(userInfo.getUserId() + "rank"), false, true);
	}
}
