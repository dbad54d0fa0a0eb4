/*
 * Shows search results for the key passed in the launching intent's "key" extra: a post list and,
 * as a header row of that list, a horizontal bar of matching users. The title field is
 * display-only, and tapping it reopens SearchGuideActivity and closes this screen, so each new
 * search begins there. Post row callbacks open the writer's posts, play the post, or open a
 * QuickEditDialog whose actions collect, copy a link, remove, report or share it. Removal and
 * reports go through the base class's mNetdisk and mCloud controllers, and a result code of 1
 * counts as success.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.HostestWordAdapter;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.adapter.RecommandFriendsAdapter;
import com.welvirix.bar.AllPostListBar;
import com.welvirix.bar.RecommandFriendsBar;
import com.welvirix.bar.SearchUsersHorBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.RecommandedUser;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends WelvirixOnlineBaseActivity {

	private PullToFlyLinearLayout mContentView;
	private SearchUsersHorBar mHeaderBar;
	private TitleBar mTitleBar;
	private AllPostListBar mPostBar;
	private RecommandFriendsBar mRecommandFriendsBar; 
	private HostestWordAdapter mHostestAdapter;
	ArrayList<String> searchHistoryList = new ArrayList<String>();
	private String temp;
	/**
	 * Action ids that onEditMenuClick handles itself; any other id falls to its default branch and
	 * is handed to SocialShareUtil as a share action.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK = 1;
	private static final int EDIT_MENU_REMOVAL = 2;
	private static final int EDIT_MENU_COMPLAIN = 4;
	private static final int ITEM_LENGTH = 5;
	/**
	 * Latest edit menu, kept so popupEditMenu can refuse to open a second one while this one is
	 * still showing.
	 */
	private QuickEditDialog filterMenu;

	private ListView mhostestWordListView;
	private ViewGroup rl_notification_container;
	private ViewGroup rl_list_container;
	private ViewGroup rl;
	private ViewGroup rl_hotest_list_container;
	private ViewGroup rl_hotest_rec_container;
	/**
	 * Shown when a share action starts from the edit menu and dismissed on every onResume, so it
	 * stays up until this activity returns to the foreground.
	 */
	private WelvirixLoadingDialog filterMenuLoadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// A null key leaves the result list hidden and runs no search; the header row is then
		// never added either.
		String key = bundle.getString("key");
		
		int tagtemp = bundle.getInt("tagKey");
		filterMenuLoadingDialog=new WelvirixLoadingDialog(getActivity(), R.string.loading);
		mTitleBar = new TitleBar(this);
		mPostBar = new AllPostListBar(getActivity());
		mHeaderBar = new SearchUsersHorBar(getActivity());
		mContentView = (PullToFlyLinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_search, null);
		setContentView(mContentView);
		ViewGroup rl_title_container = (ViewGroup) mContentView.findViewById(R.id.rl_title_container);
		rl_notification_container = (ViewGroup) mContentView.findViewById(R.id.rl_notification_container);
		setNotificationContainer(rl_notification_container);
		rl_list_container = (ViewGroup) mContentView.findViewById(R.id.rl_list_container);
		rl = (ViewGroup) mContentView.findViewById(R.id.rl);
		rl_hotest_list_container = (ViewGroup) mContentView.findViewById(R.id.rl_hotest_list_container);
		rl_hotest_rec_container = (ViewGroup) mContentView.findViewById(R.id.rl_hotest_rec_container);

		// The post list sits in rl_list_container, which is hidden further down and only made
		// visible by beginSearch.
		rl_list_container.addView(mPostBar.getContentView());

		mhostestWordListView = new ListView(getActivity());
		mhostestWordListView.setDivider(null);
		mHostestAdapter = new HostestWordAdapter(getActivity());
		mRecommandFriendsBar=new RecommandFriendsBar(getActivity());
		mRecommandFriendsBar.setHosttest(true);
		mRecommandFriendsBar.setPostFuncListner(new RecommandFriendsAdapter.OnFuncClickListener() {
			
			@Override
			public void onClickPortraitImage(RecommandedUser userInfo) {
				ActivityUtil.startUserPostsActivity(getActivity(), userInfo.getUsername(), userInfo.getId());
			}
		});
		
		mhostestWordListView.setAdapter(mHostestAdapter);
		rl_hotest_list_container.addView(mhostestWordListView);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setEditTitle(R.string.no_comment, R.string.search);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setTitleBarRunner(runner);
		// Reveals the hottest-word list when the title field has focus.
		mTitleBar.setFocusChangeListener(new TitleBar.FocusChangeListener() {

			@Override
			public void onChanged(View v, boolean hasChanged) {
				if (v.isFocused()) {
					rl_hotest_list_container.setVisibility(View.VISIBLE);
				}

			}
		});
		// Input is turned off and the field made non-focusable, so a tap reaches the click
		// listener below instead of starting text entry.
		mTitleBar.toggleEditInput(false);
		mTitleBar.getEditText().setFocusable(false);
		// Tapping the search field goes back to the search guide page
		mTitleBar.getEditText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchGuideActivity.class);
				getActivity().startActivity(intent);
				// This screen is closed because the guide screen opens a fresh SearchActivity for
				// the next key.
				finish();

			}
		});
		mPostBar.setPostFuncListner(postFuncClick);
		// The user bar starts hidden; it only appears as a list header for a keyed launch.
		mHeaderBar.getView(null).setVisibility(View.GONE);
		if (key != null) {
			// The header row reuses convertView through mHeaderBar, and beginSearch later feeds it
			// the matching users.
			mPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
				@Override
				public View onGetView(int position, View convertView, ViewGroup parent) {
					return mHeaderBar.getView(convertView);
				}
			});
		}
		rl_list_container.setVisibility(View.GONE);

		 mHeaderBar.setOnClickFunc(onHeaderFunc);
		// Direction 1 closes the screen with the same right-slide exit as the back arrow; other
		// directions return false and leave the gesture unconsumed.
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int direction) {
				boolean isConsume = false;
				if (direction == 1) {
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					isConsume = true;
				}
				return isConsume;
			}
		});
		// The search runs last, after every bar, container and listener above is set up.
		if (key != null) {
			initShowData(key);
		}

	}

	/**
	 * Puts the key into the title field so it shows what was searched, then runs the search.
	 */
	private void initShowData(String key) {
		mTitleBar.setEditTitle(key);
		beginSearch(key);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContentView.removeAllViews();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		filterMenuLoadingDialog.dismiss();
	}

	/**
	 * Swaps the `rl` area for the result list, starts the post search on mPostBar and asks for
	 * page 1 of matching users with a page size of 15. The user callback ignores resultCode and
	 * total and hands the list straight to the header bar.
	 */
	private void beginSearch(String key) {

		rl_list_container.setVisibility(View.VISIBLE);
		mTitleBar.toggleEditInput(false);
		rl.setVisibility(View.GONE);
		mPostBar.search(key);
		mNetdisk.fetchUserList(key, 1, 15, new NetDiskController.OnFetchFriendListListener() {

			@Override
			public void onFetchFriendList(int resultCode, List<Friend> users, int total) {
				mHeaderBar.setUserList(users);
			}
		});
	}

	/**
	 * A user tap opens that user's posts. Expand opens UserFollowsActivity with the current title
	 * text as "searchkey", follow type 2 and the logged-in user's id.
	 */
	private SearchUsersHorBar.OnClickFunc onHeaderFunc = new SearchUsersHorBar.OnClickFunc() {
		@Override
		public void onClickItem(Friend user) {
			ActivityUtil.startUserPostsActivity(getActivity(), user.getUserName(), user.getId());

		}

		@Override
		public void onClickExpand() {
			Intent intent = new Intent(getActivity(), UserFollowsActivity.class);
			intent.putExtra("searchkey", mTitleBar.getEditTitle());
			intent.putExtra("EXTRA_FOLLOW_TYPE", 2);
			intent.putExtra("userId", mCloud.getLoginInfo().getUserId());
			startActivity(intent);
		}
	};

	/**
	 * The left icon closes the screen with the slide-out-right animation; other title options fall
	 * through with no action.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			case TitleBar.TITLE_LEFT:
				finish();
				overridePendingTransition(R.anim.stay,R.anim.trans_out_right);
				break;
			}
			int i = v.getId();
			if (i == R.id.iv_search_del_icon) {
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Shot image and play icon each open PlaybackPostActivity with the post under "postobject".
	 * The following icon does nothing, and the bottom-left icon adds feedback through PostEdition.
	 */
	PostAdapter.OnFuncClickListener postFuncClick = new PostAdapter.OnFuncClickListener() {

		@Override
		public void onClickUserInfo(Post item) {
			ActivityUtil.startUserPostsActivity(getActivity(), item.getWriterUsername(), item.getWriterId());
		}

		@Override
		public void onClickShotImage(View view, Post item) {
			Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
			intent.putExtra("postobject", item);
			startActivity(intent);
		}

		@Override
		public void onClickPlayIcon(View view, Post item) {
			Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
			intent.putExtra("postobject", item);
			startActivity(intent);
		}

		@Override
		public void onClickBG(View view, Post item) {
			onClickShotImage(view, item);
		}

		// Chains to onClickBG, which chains to onClickShotImage, so this icon also ends in
		// playback.
		@Override
		public void onClickBottomRightIcon(View view, Post item) {
			onClickBG(view, item);
		}

		@Override
		public void onClickFollowingIcon(View view, Post item) {
		}

		@Override
		public void onClickBottomLeftIcon(TextView view, Post item) {
			new PostEdition().addFeedback(getActivity(), item, view);

		}

		@Override
		public void onClickEdit(View view, Post item) {
			popupEditMenu(view, item);

		}

	};

	/**
	 * A new dialog is built for each tap, bound to the tapped post, and gets the share items
	 * before it is shown. Taps while one is already showing are ignored.
	 */
	private void popupEditMenu(View view, Post item) {
		if (filterMenu == null || !filterMenu.isShowing()) {
			filterMenu = new QuickEditDialog(getActivity(), item);
			SocialShareUtil.addShareFilterMenu(filterMenu);
			filterMenu.show(view);
			filterMenu.setOnActionItemClickListener(onEditMenuClick);
		}
	}
	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {

		@Override
		public void onItemClick(Object source, int pos, int actionId) {
			// Cast to Post because popupEditMenu builds every dialog with the Post of the tapped
			// row.
			Post item = (Post) source;

			switch (actionId) {
			case EDIT_MENU_COLLECT:
				// Collect only shows a confirmation hint; no request is sent here.
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_to_collection);
				break;

			case EDIT_MENU_LINK:
				new PostEdition().copyLink(getActivity(), item);
				break;
			case EDIT_MENU_REMOVAL:
				// Removal asks for confirmation first. removePost takes a list of ids, here just
				// this post's. On result 1 a success hint shows and the post is dropped from
				// mPostBar; any other code is shown through showCloudError.
				AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.are_you_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Post post = (Post) source;
						ArrayList<Integer> ids = new ArrayList<Integer>();
						ids.add(post.getId());
						mNetdisk.removePost(ids, new NetDiskController.OnCommonResListener() {
							@Override
							public void onCommonRes(int res) {
								Post post = (Post) source;
								if (res == 1) {
									AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.success);
									mPostBar.removeData(post);
								} else {
									AlertDialogHelper.showCloudError(getActivity(), res);
								}
							}
						});

					}
				});

				break;
			case EDIT_MENU_COMPLAIN:
				// The report dialog starts with empty text. On submit the title bar shows progress
				// while the writer id, sent as a string, the post's attached reference id and the
				// typed reason go to userTousu. Progress is hidden on every result.
				AlertDialogHelper.showInputDialog(getActivity(), R.string.report, R.string.why_you_report_it, "", new OnChangeTextListener() {
					@Override
					public void onChangeText(String newText) {
						mTitleBar.showProgressBar();

						Post post = (Post) source;

						mCloud.userTousu(post.getWriterId() + "", post.getAttachedObjectReferenceId(), newText, new CloudController.OnCommonResListener() {

							@Override
							public void onCommonRes(int res) {
								mTitleBar.hideProgressBar();
								if (res == 1) {
									AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.report_post_success);
								} else {
									AlertDialogHelper.showCloudError(getActivity(), res);
								}
							}
						});
					}
				});
				break;

			default:
				// The loading dialog shows only when SocialShareUtil reports that it handled this
				// action id.
				if(SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, item)){
					filterMenuLoadingDialog.show();
				}
				break;
			}
		}
	};


}
