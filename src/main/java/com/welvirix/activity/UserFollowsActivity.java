/*
 * Shows a list of users and lets the viewer follow or unfollow entries. The intent extra
 * EXTRA_FOLLOW_TYPE picks the list: 0 for accounts a user follows, 1 for that user's followers, 2
 * for search results. onCreate reads the extras, sets the title bar, builds a FriendListBar whose
 * mode and user id come from them, then wires the row callbacks and starts loading. Follow and
 * unfollow update the row at once and revert it if the server call fails; mNetdisk is inherited
 * from the base activity. The Back key, the title bar's left button and a right swipe all finish
 * with the same slide-out animation.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drift.lib.R;
import com.welvirix.adapter.FriendBaseAdapter;
import com.welvirix.bar.FriendListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.font.FontManager;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;

import java.util.Locale;

public class UserFollowsActivity extends WelvirixOnlineBaseActivity{
	private FriendListBar mFriendListBar;
	/**
	 * Drives both the title and the list mode in onCreate: type 0 uses list mode 1, type 1 uses
	 * mode 0, and type 2 uses mode 4.
	 */
	private int mFriendType;
	private int mUserId;
	/**
	 * Only read for type 2, where it fills the title format and is passed to the list bar.
	 */
	private String mSearchKey;
	private TitleBar mTitleBar;

	private void initView(View contentView) {
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final PullToFlyLinearLayout contentView;
		// Inflated here and kept as a PullToFlyLinearLayout so the swipe listener can be attached
		// to the root at the end of onCreate.
		contentView = (PullToFlyLinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_user_follow, null);
		setContentView(contentView);
		ViewGroup rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		initView(contentView);
		ViewGroup rl_list_container = (ViewGroup) contentView.findViewById(R.id.rl_list_container);
		// getExtras() is null if the intent carried no extras, so starting this screen without
		// extras fails here.
		mFriendType = getIntent().getExtras().getInt("EXTRA_FOLLOW_TYPE");		
		mUserId = getIntent().getExtras().getInt("userId");
		mSearchKey = getIntent().getExtras().getString("searchkey");
		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		switch (mFriendType) {
		case 0://关注
			mTitleBar.setTitle(R.string.following, false);
			mFriendListBar = new FriendListBar(getActivity(), 1,mUserId);
			break;
		case 1://粉丝
			mTitleBar.setTitle(R.string.followers, false);
			mFriendListBar = new FriendListBar(getActivity(), 0,mUserId);
			break;
		case 2:
			String title_format = getString(R.string.search_result);
			// The search_result string is a format with the key substituted; for example, a format
			// "%s results" with the key "bob" gives "bob results".
			mTitleBar.setTitle(String.format(Locale.getDefault(), title_format, mSearchKey), false);
			mFriendListBar = new FriendListBar(getActivity(), 4,mUserId);
			mFriendListBar.setSearchKey(mSearchKey);
			break;
		default:
			Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
			break;
		}
		rl_list_container.addView(mFriendListBar.getContentView());
		FontManager.changeFonts(contentView);
		mFriendListBar.setPostFuncListner(mOnClickFriendFunc);
		// Callbacks are registered before the first load starts.
		mFriendListBar.initData();
		contentView.setOnPullToFlyListener(new PullToFlyListener() {
			
			@Override
			public boolean onPullToFlylistener(int direction) {
				boolean consumed = true;
				// Only direction 1 (a right swipe) closes the screen, with the same slide-out as the back paths.
				// Other directions are not consumed.
				if (direction == 1) {
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				} else {
					consumed = false;
				}
				return consumed;
			}
		});
	}


	/**
	 * Follow and unfollow set the new flag and redraw the list before the request, showing the
	 * title-bar progress bar while it runs. Any error code other than 1 shows the cloud error and
	 * restores the previous flag, and the progress bar is hidden in every case.
	 */
	FriendBaseAdapter.OnFuncClickListener mOnClickFriendFunc = new FriendBaseAdapter.OnFuncClickListener() {

		@Override
		public void onClickUserInfo(Friend item) {
			ActivityUtil.startUserPostsActivity(getActivity(),item.getUserName(),item.getId());			
		}

		@Override
		public void onClickShotImage(Friend item) {

		}

		@Override
		public void onClickAdd(View view,final Friend item) {
			// Following needs no confirmation, unlike onClickRemove.
			item.setIsMyFriend(true);
			mFriendListBar.notifyDataSetChanged();
			mTitleBar.showProgressBar();
			mNetdisk.addFriend(item.getId(),new NetDiskController.OnCommonResListener() {
				
				@Override
				public void onCommonRes(int errCode) {
					mTitleBar.hideProgressBar();
					if (errCode != 1) {
						AlertDialogHelper.showCloudError(getActivity(), errCode);
						item.setIsMyFriend(false);
						mFriendListBar.notifyDataSetChanged();
					}						
				}
			});
		}

		@Override
		public void onClickRemove(View view,final Friend item) {
			// Nothing changes until the confirmation listener runs; only then is the row updated
			// and the request sent.
			AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.sure_to_unfollow, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					item.setIsMyFriend(false);
					mFriendListBar.notifyDataSetChanged();
					mTitleBar.showProgressBar();
					mNetdisk.removeFriend(item.getId(),new NetDiskController.OnCommonResListener() {
						
						@Override
						public void onCommonRes(int errCode) {
							mTitleBar.hideProgressBar();
							if (errCode != 1) {
								AlertDialogHelper.showCloudError(getActivity(), errCode);
								item.setIsMyFriend(true);
								mFriendListBar.notifyDataSetChanged();
							}						
						}
					});
				}
			});
			
		}

	};

	
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			// The left button closes the screen. All other title options are ignored.
			case TitleBar.TITLE_LEFT:
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				break;
			default:
				break;
			}
		}
	};

	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Back is handled on key release: it finishes with the slide-out animation and reports the
	 * event as consumed. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consumed = false;

		// back
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			consumed = true;
		}
		if (!consumed) {
			consumed = super.onKeyUp(keyCode, event);
		}
		return consumed;
	}

}
