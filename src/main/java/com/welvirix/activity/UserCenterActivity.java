/*
 * Shows one user's profile page: the user comes from the "userInfo" intent extra, and the page
 * fills a collapsing header with that user's name, avatar, blurred background and follower counts
 * above a post list filtered to that user. onCreate runs initView before initData, because
 * initData and everything it calls write into the views initView looks up. A follower fetch
 * through NetDiskController fills mCurFriend, which drives both the counts and the follow/unfollow
 * button. The avatar is bound first, and a successful bind triggers a background thread that
 * downloads and blurs a background image. Taps on the post rows open playback, a share menu, the
 * writer's page, or a follow request for the writer.
 */
package com.welvirix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentUserPosts;
import com.welvirix.adapter.PostRecycleViewAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.AllPostRecycleViewListBar;
import com.welvirix.blur.CreateBitmapUtil;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.cloud.model.UserInfo;
import com.midenor.imageloader.GoproDrawableFileCache;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.Post;
import com.midenor.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, so the three header text views registered in initView share
 * onClick, which dispatches on the view id.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	private ViewGroup ll_content_container;
	private TextView tv_followers_count;
	private TextView tv_following_count;
	private TextView tv_edit_profile;
	private FragmentUserPosts mFragmentUserPosts;
	private UserInfo mUserInfo;
	private Toolbar mToolbar;
	private CollapsingToolbarLayout mCollapsingToolbarLayout;
	private ImageView iv_user_icon;
	private LinearLayout ll_user_bg;
	private ImageView iv_bg;
	private TextView tv_username;
	private NetDiskController mNetdisk;
	/**
	 * Null until the follower fetch returns code 1 with a non-empty list; while it is null,
	 * onClick ignores the follow button and loadUserHeadIcon shows the add-follow label.
	 */
	private Friend mCurFriend;
	private ImageView mImageView;
	/**
	 * Kept so onClickEdit can skip opening a second menu while one is still showing.
	 */
	private QuickEditDialog filterMenu;
	private WelvirixLoadingDialog filterMenuLoadingDialog;
	private AllPostRecycleViewListBar mUserPostBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(), R.string.loading);
		// Must precede initData, which sets the title, name and list container found here.
		initView();
		initData();
	}

	private void initData() {
		// If the starting intent has no extras or no userInfo entry, this line or the next throws
		// a NullPointerException; every later step reads mUserInfo.
		mUserInfo = (UserInfo) getIntent().getExtras().getSerializable("userInfo");
		mCollapsingToolbarLayout.setTitle(mUserInfo.getUsername());
		// Must be set before initUserPostFragment, which sends the follower fetch through it.
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		initUserPostFragment();
		tv_username.setText(mUserInfo.getUsername());
		loadUserHeadIcon();
	}

	/**
	 * Builds the public avatar URL from the user id and the current avatar hash, binds it into
	 * iv_user_icon with the default portrait as placeholder, and sets the follow label. initData
	 * calls it once with no friend record yet, and the follower listener calls it again after
	 * replacing the avatar hash, so both the image and the label are refreshed.
	 */
	public void loadUserHeadIcon() {
		long userId = mUserInfo.getUserId();
		final String picHash = mUserInfo.getAvatarPicHash();
		// The empty-string concatenation passes the numeric id as a string, e.g. 42 becomes "42".
		final String portraitUrl = HeadPortraitUtil.getPublicURL("" + userId, picHash);
		ImageLoader.BindStateListener listener = new ImageLoader.BindStateListener() {

			@Override
			public void bindState(ImageLoader.BindResult bindResult) {
				if (bindResult == ImageLoader.BindResult.OK) {
					// once the portrait is shown, load the blurred background from the same URL
					iv_user_icon.postDelayed(new Runnable() {

						@Override
						public void run() {
							setUserBg(portraitUrl);
						}
					}, 500);

				}
			}
		};
		ImageLoader loader = WelvirixApp.getInstance().getImageLoader();
		loader.bind(null, iv_user_icon, portraitUrl, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true, listener);
		HeadPortraitUtil.loadLatestCache(iv_user_icon, "" + userId);
		// On the first call from initData mCurFriend is still null, so the label starts as
		// add_followers.
		if (mCurFriend != null && mCurFriend.isMyFriend()) {
			tv_edit_profile.setText(R.string.following);
		} else {
			tv_edit_profile.setText(R.string.add_followers);
		}
	}

	public void initUserPostFragment() {
		// The bar builds the post list, and its content view is appended to ll_content_container
		// below the header.
		mUserPostBar = new AllPostRecycleViewListBar(getActivity(), true);
		mUserPostBar.setPostFuncListner(postFuncClick);
		// Restricts the list to posts written by the shown user.
		mUserPostBar.setUserIdFilter(mUserInfo.getUserId());
		mUserPostBar.getLv_list().setSwipeEnable(true);
		ll_content_container.addView(mUserPostBar.getContentView());
		// The listener reads only the first entry of the result, so a page of 1 is enough.
		mNetdisk.fetchUserList(mUserInfo.getUserId(), 1, 1, mOnFetchFollowerListener);
		// Loading of the list is posted to the container's queue with a 100 ms delay instead of
		// running inside onCreate.
		ll_content_container.postDelayed(new Runnable() {

			@Override
			public void run() {
				mUserPostBar.initData();
			}
		}, 100);
	}

	/**
	 * Any code other than 1, or an empty list, leaves the counts, avatar and mCurFriend unchanged.
	 * On success it takes the first entry as mCurFriend, copies its counts into the header and its
	 * avatar hash into mUserInfo, then calls loadUserHeadIcon again to rebind the avatar and
	 * update the follow label.
	 */
	NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {

		@Override
		public void onFetchFriendList(int code, List<Friend> friendList, int totalFriendRecords) {
			if (code == 1) {
				if (friendList.size() > 0) {
					mCurFriend = friendList.get(0);
					// The text is a label, a colon and a line break, then the number; for example,
					// with a label of "Followers" and a count of 12 it reads "Followers:\n12".
					tv_followers_count.setText(getResources().getString(R.string.followers) + ":\n" + mCurFriend.getFollowersCount());
					tv_following_count.setText(getResources().getString(R.string.following) + ":\n" + mCurFriend.getFriendsCount());
					mUserInfo.setAvatarPicHash(mCurFriend.getAvatarPicHash());
					loadUserHeadIcon();
				}
			}
		}

	};

	/**
	 * Row callbacks for the post list. The image, background and bottom-right taps all end in
	 * onClickShotImage: onClickBottomRightIcon calls onClickBG, which calls onClickShotImage. That
	 * method, like onClickPlayIcon, opens PlaybackPostActivity with the Post as the "postobject"
	 * extra.
	 */
	PostRecycleViewAdapter.OnFuncClickListener postFuncClick = new PostRecycleViewAdapter.OnFuncClickListener() {

		@Override
		public void onClickEdit(View view, final Post item) {
			if (filterMenu == null || !filterMenu.isShowing()) {
				filterMenu = new QuickEditDialog(getActivity(), item);
				// Share entries are added before show, so they are part of the menu when it
				// appears.
				SocialShareUtil.addShareFilterMenu(filterMenu);
				filterMenu.show(view);
				filterMenu.setOnActionItemClickListener(onEditMenuClick);
			}
		}

		@Override
		public void onClickUserInfo(Post item) {
			// Opens the page of the post's writer, by name and id.
			ActivityUtil.startUserPostsActivity(getActivity(), item.getWriterUsername(), item.getWriterId());
		}

		@Override
		public void onClickShotImage(View view, Post item) {
			Intent i = new Intent(getActivity(), PlaybackPostActivity.class);
			i.putExtra("postobject", item);
			UserCenterActivity.this.startActivity(i);
		}

		public boolean isVersionBigger19() {
			return Build.VERSION.SDK_INT > 19;
		}

		@Override
		public void onClickBottomLeftIcon(TextView view, Post item) {
			new PostEdition().addFeedback(getActivity(), item, view);
		}

		@Override
		public void onClickPlayIcon(View view, Post item) {
			Intent i = new Intent(getActivity(), PlaybackPostActivity.class);
			i.putExtra("postobject", item);
			UserCenterActivity.this.startActivity(i);
		}

		@Override
		public void onClickBG(View view, Post item) {
			onClickShotImage(view, item);
		}

		@Override
		public void onClickBottomRightIcon(View view, Post item) {
			onClickBG(view, item);
		}

		@Override
		public void onClickFollowingIcon(final View view, final Post item) {
			// The button stays disabled until the callback arrives, so repeated taps on it cannot
			// send overlapping follow requests.
			view.setEnabled(false);
			mNetdisk.addFriend(item.getWriterId(), new NetDiskController.OnCommonResListener() {

				@Override
				public void onCommonRes(int errCode) {
					view.setEnabled(true);
					if (errCode == 1) {
						// On success the Post is marked and the list is redrawn. An
						// "action_modify_post" broadcast then carries the writer id and
						// EXTRA_IS_FOLLOW=true to any registered receiver.
						item.setWriterMyFriend(true);
						mUserPostBar.notifyDataSetChanged();

						Intent intent = new Intent("action_modify_post");
						intent.putExtra("userId", item.getWriterId());
						intent.putExtra("EXTRA_IS_FOLLOW", true);
						getActivity().sendBroadcast(intent);
						AlertDialogHelper.showWelvirixSuccessDialog(getActivity(), R.string.following);
					} else {
						AlertDialogHelper.showCloudError(getActivity(), errCode);
					}
				}

			});
		}

	};

	/**
	 * source is the Post that onClickEdit handed to QuickEditDialog, so the cast holds for menus
	 * opened there. When dealShareFilterMenu returns true, the loading dialog is shown, and
	 * onResume dismisses it later.
	 */
	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {

		@SuppressWarnings("static-access")
		@Override
		public void onItemClick(Object source, int pos, int actionId) {
			Post post = (Post) source;
			if (SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, post)) {
				filterMenuLoadingDialog.show();
			}
		}
	};

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	private void initView() {
		mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ll_user_bg = (LinearLayout) findViewById(R.id.ll_user_bg);
		iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_following_count = (TextView) findViewById(R.id.tv_following_count);
		tv_followers_count = (TextView) findViewById(R.id.tv_followers_count);
		tv_edit_profile = (TextView) findViewById(R.id.tv_edit_profile);
		ll_content_container = (ViewGroup) findViewById(R.id.ll_content_container);
		tv_followers_count.setOnClickListener(this);
		tv_following_count.setOnClickListener(this);
		tv_edit_profile.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		switch (item.getItemId()) {
		// Home is the up arrow enabled in initView. Other items go to the superclass, and its
		// result is returned.
		case android.R.id.home:
			finish();
			consumed = true;
			break;

		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}

	/**
	 * portraitUrl is the portrait URL. "&type=bg" is appended to it, so it must already contain a
	 * query string.
	 */
	public void setUserBg(final String portraitUrl) {
		GoproDrawableFileCache.getFileCachePath(portraitUrl);
		// The download and the blur run on a new thread so the UI thread is not blocked; only the
		// ImageView update is posted back with runOnUiThread. A null bitmap or any exception
		// leaves iv_bg unchanged.
		Thread loading = new Thread() {

			@Override
			public void run() {
				try {
					// For example, a portrait URL ending in "?u=7" is requested as
					// "...?u=7&type=bg".
					final Bitmap bitmap = BitmapUtil.downLoadBitmap(portraitUrl + "&type=bg");
					if (bitmap != null) {
						final Bitmap blurBitmap = CreateBitmapUtil.creatBitmap(bitmap, iv_bg, true, getActivity());
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
								new BitmapDrawable(blurBitmap);
								iv_bg.setImageBitmap(blurBitmap);
							}
						});
					}
				} catch (Exception e) {

				}
			}
		};
		loading.start();
	}

	/**
	 * Follows the shown user. On success it flips the label and the mCurFriend flag; otherwise it
	 * shows the server error. It is only called from onClick, which has already checked that
	 * mCurFriend is non-null.
	 */
	public void addFollow() {
		mNetdisk.addFriend(mUserInfo.getUserId(), new NetDiskController.OnCommonResListener() {

			@Override
			public void onCommonRes(int errCode) {
				if (errCode == 1) {
					tv_edit_profile.setText(R.string.following);
					mCurFriend.setIsMyFriend(true);
				} else {
					AlertDialogHelper.showCloudError(getActivity(), errCode);
				}
			}
		});
	}

	/**
	 * Mirror of addFollow: on success it restores the add_followers label and clears the flag on
	 * mCurFriend.
	 */
	public void removeFollow() {
		mNetdisk.removeFriend(mUserInfo.getUserId(), new NetDiskController.OnCommonResListener() {

			@Override
			public void onCommonRes(int errCode) {
				if (errCode == 1) {
					tv_edit_profile.setText(R.string.add_followers);
					mCurFriend.setIsMyFriend(false);
				} else {
					AlertDialogHelper.showCloudError(getActivity(), errCode);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The toggle reads the cached mCurFriend flag, so taps made before the follower fetch
		// succeeds do nothing.
		if (id == R.id.tv_edit_profile) {
			if (mCurFriend != null) {
				if (mCurFriend.isMyFriend()) {
					removeFollow();
				} else {
					addFollow();
				}
			}
		} else if (id == R.id.tv_followers_count) {
			// UserFollowsActivity reads EXTRA_FOLLOW_TYPE 1 as the followers list and 0 as the
			// following list; both intents pass this user's id as "userId".
			Intent intent = new Intent(getActivity(), UserFollowsActivity.class);
			intent.putExtra("EXTRA_FOLLOW_TYPE", 1);
			intent.putExtra("userId", mUserInfo.getUserId());
			startActivity(intent);
		} else if (id == R.id.tv_following_count) {
			Intent i = new Intent(getActivity(), UserFollowsActivity.class);
			i.putExtra("EXTRA_FOLLOW_TYPE", 0);
			i.putExtra("userId", mUserInfo.getUserId());
			startActivity(i);
			// Only the following list gets the slide-in-from-right transition.
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Dismisses, on every resume, the loading dialog shown when a share action starts.
		filterMenuLoadingDialog.dismiss();

	}

	/**
	 * Adapter with a fixed 100 rows, each labelled "pushStream" plus its position, so row 3 shows
	 * "pushStream3".
	 */
	class ListViewAdapter extends RecyclerView.Adapter<ListViewAdapter.Add> {

		private Context context;

		List<String> list = new ArrayList<String>();

		@Override
		public Add onCreateViewHolder(ViewGroup viewGroup, int i) {
			return new Add(LayoutInflater.from(UserCenterActivity.this.getActivity()).inflate(R.layout.layout_list_item, viewGroup, false));
		}

		@Override
		public void onBindViewHolder(Add add, int i) {
			add.textView.setText("pushStream" + i);
		}

		@Override
		public int getItemCount() {
			return 100;
		}

		/**
		 * Holds the row's text view, so onBindViewHolder sets text without a lookup on each bind.
		 */
		public class Add extends RecyclerView.ViewHolder {
			TextView textView;

			public Add(View itemView) {
				super(itemView);
				textView = (TextView) itemView.findViewById(R.id.tv_item_right_text);
			}
		}

	}
}
