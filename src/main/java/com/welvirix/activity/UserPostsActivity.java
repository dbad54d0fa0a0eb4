/*
 * Shows one user's profile header and posts, and holds the post popup menu that
 * SpecialColumnPostsActivity also uses. onCreate sets up a FragmentUserPosts with the user id
 * filter and a basic UserInfo from the extras. The header is then filled by two requests:
 * loadFriend for the follow state and queryPublicUserInfo for details. The follow button adds or
 * removes the friend and reloads through loadFriend, and the following and followers counts open
 * UserFollowsActivity.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drift.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentUserPosts;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.UserPostListHeaderBar;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.UserInformation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 某个用户的主页和帖子, extra "userName"(String), "userId"(int)
 */
public class UserPostsActivity extends WelvirixOnlineBaseActivity implements FragmentUserPosts.PopupEditMenu {

	/**
	 * Action ids handled in popupPostMenu; any other id goes to SocialShareUtil.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK = 1;
	private static final int EDIT_MENU_REMOVAL = 2;
	private static final int EDIT_MENU_COMPLAIN = 4;

	private FragmentUserPosts mFragmentUserPosts;
	private QuickEditDialog filterMenu;
	/**
	 * Copied from the "userId" extra, -1 when it is missing, for use in callbacks and in
	 * loadFriend.
	 */
	private int mUserId;
	/**
	 * Latest result of loadFriend; it stays null until the first fetch returns code 1 with an
	 * entry, and until then the follow button does nothing.
	 */
	private Friend mFriend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		String userName = getIntent().getStringExtra("userName");
		// A missing "userId" gives -1, which is still used as the filter and in every request.
		final int userId = getIntent().getIntExtra("userId", -1);
		mUserId = userId;
		addTitleBar(R.string.posts, (android.view.ViewGroup) findViewById(R.id.rl_title_container));

		mFragmentUserPosts = FragmentUserPosts.newInstance();
		mFragmentUserPosts.setShowHeaderView(true);
		mFragmentUserPosts.setUserIdFilter(userId);
		mFragmentUserPosts.setPopupEditMenu(this);
		try {
			JSONObject json = new JSONObject();
			json.put("userId", userId);
			json.put("username", userName);
			mFragmentUserPosts.setBaseInfo(new UserInfo(json));
		} catch (JSONException e) {
			// If building the JSON fails, the fragment gets no base info and the error is only
			// logged.
			e.printStackTrace();
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, mFragmentUserPosts).commit();

		mFragmentUserPosts.setOnClickHeaderFunc(new UserPostListHeaderBar.OnClickFunc() {
			@Override
			public void onClickFollowing(View v) {
				// EXTRA_FOLLOW_TYPE 0 is sent from the following count and 1 from the followers
				// count, both for mUserId.
				startActivity(new Intent(getActivity(), UserFollowsActivity.class).putExtra("EXTRA_FOLLOW_TYPE", 0).putExtra("userId", mUserId));
			}

			@Override
			public void onClickFollowers(View v) {
				startActivity(new Intent(getActivity(), UserFollowsActivity.class).putExtra("EXTRA_FOLLOW_TYPE", 1).putExtra("userId", mUserId));
			}

			@Override
			public void onClickFollow(View v) {
				// Ignored until loadFriend has returned, because the current follow state decides
				// between adding and removing.
				if (mFriend == null) {
					return;
				}
				// One listener serves both add and remove: errCode 1 fetches the friend again so
				// the header shows the new state, and any other code shows a cloud error.
				NetDiskController.OnCommonResListener done = new NetDiskController.OnCommonResListener() {
					@Override
					public void onCommonRes(int errCode) {
						if (errCode == 1) {
							loadFriend();
						} else {
							AlertDialogHelper.showCloudError(getActivity(), errCode);
						}
					}
				};
				if (mFriend.isMyFriend()) {
					mNetdisk.removeFriend(mUserId, done);
				} else {
					mNetdisk.addFriend(mUserId, done);
				}
			}
		});
		// The friend fetch and the public info query are both started here, may return in either
		// order, and reach the header through different fragment calls.
		loadFriend();
		mNetdisk.queryPublicUserInfo("" + userId, new NetDiskController.OnQueryUserInfoListener() {
			@Override
			public void onGetUserInfoMessageListener(int code, UserInformation info) {
				// Only code 1 passes the details on; other codes leave the header as it is.
				if (code == 1) {
					mFragmentUserPosts.setDetailInfo(info);
				}
			}
		});
	}

	/** The user's counts and whether I follow the user, into the header. */
	private void loadFriend() {
		// Only the first entry of a code 1 response is kept; an empty list or any other code
		// leaves mFriend and the header unchanged.
		mNetdisk.fetchUserList(mUserId, 1, 1, new NetDiskController.OnFetchFriendListListener() {
			@Override
			public void onFetchFriendList(int code, List<Friend> list, int total) {
				if (code == 1 && list.size() > 0) {
					mFriend = list.get(0);
					mFragmentUserPosts.freshFriendInfo(mFriend);
				}
			}
		});
	}

	@Override
	public void onPopupEditMenu(View view, final Post item) {
		// A new menu opens only when none is showing; its callback removes the deleted post from
		// this fragment's list.
		if (filterMenu == null || !filterMenu.isShowing()) {
			filterMenu = popupPostMenu(getActivity(), view, item, new Runnable() {
				@Override
				public void run() {
					mFragmentUserPosts.removeData(item);
				}
			});
		}
	}

	/**
	 * 帖子菜单: 收藏、复制链接、删除(自己的帖子)、举报、分享. 删除成功后运行 onRemoved
	 */
	public static QuickEditDialog popupPostMenu(final Activity activity, View view, Post post, final Runnable onRemoved) {
		// The menu is built for this post, extended with share items, shown, and then given its
		// click listener.
		QuickEditDialog menu = new QuickEditDialog(activity, post);
		SocialShareUtil.addShareFilterMenu(menu);
		menu.show(view);
		menu.setOnActionItemClickListener(new QuickEditDialog.OnActionItemClickListener() {
			@Override
			public void onItemClick(Object source, int pos, int actionId) {
				final Post post = (Post) source;
				switch (actionId) {
				case EDIT_MENU_COLLECT:
					new PostEdition().addFav(activity, post, new NetDiskController.OnCommonResListener() {
						@Override
						public void onCommonRes(int errCode) {
							// Only errCode 1 shows the added-to-collection hint; other results
							// show nothing here.
							if (errCode == 1) {
								AlertDialogHelper.showWelvirixHintDialog(activity, R.drawable.p_icon_success, R.string.added_to_collection);
							}
						}
					});
					break;
				case EDIT_MENU_LINK:
					new PostEdition().copyLink(activity, post);
					break;
				case EDIT_MENU_REMOVAL:
					new PostEdition().removeMyPost(activity, post, new PostEdition.OnEditionDoneListener() {
						@Override
						public void onEditionBegin() {
						}

						@Override
						public void onEditionDone(int errorCode) {
							// onRemoved runs only when the removal returns 1, so callers drop the
							// post from their lists only in that case.
							if (errorCode == 1) {
								onRemoved.run();
							}
						}
					});
					break;
				case EDIT_MENU_COMPLAIN:
					// Complaint results are ignored here, and no loading dialog is shown, unlike
					// the report action in PlaybackPostActivity.
					new PostEdition().complain(activity, post, new PostEdition.OnEditionDoneListener() {
						@Override
						public void onEditionBegin() {
						}

						@Override
						public void onEditionDone(int errorCode) {
						}
					});
					break;
				default:
					// Every id not handled above goes to SocialShareUtil, which handles the share
					// items that addShareFilterMenu added.
					SocialShareUtil.dealShareFilterMenu(activity, actionId, post);
					break;
				}
			}
		});
		return menu;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The default back handling finishes the screen first, then the exit animation slides it
		// out to the right.
		overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
	}
}
