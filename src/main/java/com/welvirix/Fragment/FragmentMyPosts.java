/*
 * Builds the signed-in user's own post list: CreateListBar makes a MyPostListBar and, when headers
 * are enabled, registers an introduction section, a navigation strip and a profile header as
 * header views, plus a second navigation strip as the list's top view. Both strips share one click
 * handler that switches between the introduction, post and live tabs by toggling data loading, the
 * channel-exclusion flag and the introduction's visibility. Setters keep their value in a field so
 * CreateListBar can apply it later, and push it at once to bars that already exist. Follower lists
 * fetched through mNetdisk fill the introduction's similar-users list and the header's counts.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.activity.UserPostsActivity;
import com.welvirix.adapter.BannerFamousPeopleRecyclerAdapter;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.bar.MyPostListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserPostListHeaderBar;
import com.welvirix.bar.UserPostListIntroductionBar;
import com.welvirix.bar.UserPostListNavigationBar;
import com.welvirix.bar.VideoPlayerBar;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.UserInformation;

import java.util.List;

public class FragmentMyPosts extends FragmentBasePost {
	private static final String TAG = "FragmentMyPosts";
	private UserPostListNavigationBar mNavigationBar;
	private UserPostListNavigationBar mNavigationBar2;
	private UserPostListHeaderBar mHeaderBar;
	private UserPostListIntroductionBar mIntroductionBar;
	private MyPostListBar mMyPostBar;
	private UserPostListHeaderBar.OnClickFunc mOnClickHeadFunc;
	private UserPostListIntroductionBar.OnClickFunc mOnClickIntro;
	/**
	 * Passed to MyPostListBar.setIsExceptChannel; 1 by default and reapplied when the post tab is
	 * chosen, while the live tab passes 0 instead.
	 */
	private int isExceptChannel = 1;
	private boolean mEableHeader = true;
	private UserInfo mUserInfo;
	/**
	 * Applied to the list only through setPostFilter, and only once the list bar exists.
	 */
	private int mFilter = -1;
	private PopupEditMenu mPopupEditMenuIf;
	private UserInformation mUserDetailInfo;
	public void setPopupEditMenu(PopupEditMenu menu) {
		mPopupEditMenuIf = menu;
	}

	public void enableHeader(boolean value) {
		mEableHeader = value;
	}

	/**
	 * If the list bar is not built yet, the value is only stored.
	 */
	public void setPostFilter(int filter) {
		mFilter = filter;
		if (mMyPostBar != null) {
			mMyPostBar.setObjectTypeFilter(mFilter);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Safe to call before or after CreateListBar: the stored value is applied there to the
	 * introduction bar, and bars that already exist get it immediately.
	 */
	public void setDetailInfo(UserInformation UserInfo) {
		mUserDetailInfo = UserInfo;
		if (mIntroductionBar != null)
			mIntroductionBar.setDetailInfo(mUserDetailInfo);
		if (mHeaderBar != null)
			mHeaderBar.setDetailInfo(mUserDetailInfo);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Asks for the followers of the signed-in user; only status 1 fills the introduction bar's
		// similar-users list, and any other status leaves it unchanged.
		mNetdisk.findFriendListOfFollower("" + mCloud.getLoginInfo().getUserId(), new NetDiskController.OnFetchFriendListListener() {

			@Override
			public void onFetchFriendList(int status, List<Friend> userList, int totalRecords) {
				if (status == 1) {
					mIntroductionBar.setAlikeCorades(userList);
				}
			}

		});
	}

	public void setIsExceptChannel(int isExceptChannel) {
		this.isExceptChannel = isExceptChannel;
	}

	@Override
	PostBaseListBar CreateListBar() {
		// Start time for the build duration logged before returning.
		long startTime = System.currentTimeMillis();

		mMyPostBar = new MyPostListBar(getActivity());
		mMyPostBar.setIsExceptChannel(isExceptChannel);

		mHeaderBar = new UserPostListHeaderBar(getActivity());
		mNavigationBar = new UserPostListNavigationBar(getActivity());
		mNavigationBar2 = new UserPostListNavigationBar(getActivity());
		mIntroductionBar = new UserPostListIntroductionBar(getActivity());
		if (mUserDetailInfo != null)
			mIntroductionBar.setDetailInfo(mUserDetailInfo);

		// When disabled, none of the three header views, the top view or the bar click handlers
		// are set up.
		if (mEableHeader) {
			mMyPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

				@Override
				public View onGetView(int position, View convertView, ViewGroup parent) {
					// The friend click listener is set on each getView call, so the view returned,
					// recycled or new, opens the tapped user's posts.
					View view = mIntroductionBar.getView(convertView);
					mIntroductionBar.setOnFriendsOfFollowerItemClcikListener(mOnClickFriend);
					return view;
				}
			});
			mMyPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

				@Override
				public View onGetView(int position, View convertView, ViewGroup parent) {
					return mNavigationBar.getView(convertView);
				}

			});
			mMyPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

				@Override
				public View onGetView(int position, View convertView, ViewGroup parent) {
					return mHeaderBar.getView(convertView);
				}

			});
			// The second strip is built at once with no convert view; it uses the same click
			// handler, so initBar keeps both strips on the same tab.
			mMyPostBar.setTopView(mNavigationBar2.getView(null));
			mHeaderBar.setOnClickFunc(mOnClickHeadFunc);

			// Applied only when set; loadInfo below then sets the header's base info from the
			// login info.
			if (mUserInfo != null) {
				mHeaderBar.setBaseInfo(mUserInfo);
			}

			mNavigationBar.setOnClickFunc(getOnClickFunc());
			mNavigationBar2.setOnClickFunc(getOnClickFunc());
			mIntroductionBar.setOnClickFunc(mOnClickIntro);
		}

		// Data loading is on and the post filter is 100, the same state onClickPost sets.
		mMyPostBar.shouldShowHeaderView(false);
		mMyPostBar.enableLoadData(true);
		mMyPostBar.setIsExceptChannel(isExceptChannel);
		mMyPostBar.setObjectTypeFilter(100);
		// loadInfo uses mHeaderBar, so it must run after the header bar is built above.
		loadInfo();
		long endTime = System.currentTimeMillis();
		Log.e(TAG, "use time =" + (endTime - startTime));
		return mMyPostBar;
	}

	@Override
	TitleBar CreateTitleBar() {
		// No title bar for this screen.
		return null;
	}

	/**
	 * Same store-then-forward pattern as setDetailInfo.
	 */
	public void setOnClickHeaderFunc(UserPostListHeaderBar.OnClickFunc onHeaderFunc) {
		mOnClickHeadFunc = onHeaderFunc;
		if (mHeaderBar != null) {
			mHeaderBar.setOnClickFunc(onHeaderFunc);
		}
	}

	public void SetOnClickIntroductionFunc(UserPostListIntroductionBar.OnClickFunc onClickIntro) {
		mOnClickIntro = onClickIntro;
		if (mIntroductionBar != null) {
			mIntroductionBar.setOnClickFunc(mOnClickIntro);
		}
	}

	/**
	 * Each call returns a new handler. The tab numbers passed to initBar on both strips are 1 for
	 * introduction, 2 for posts and 3 for live. Introduction stops data loading and shows the
	 * introduction; posts and live resume loading and hide it, with posts using isExceptChannel
	 * and live forcing 0.
	 */
	public UserPostListNavigationBar.OnClickFunc getOnClickFunc() {
		return new UserPostListNavigationBar.OnClickFunc() {

			@Override
			public void onClickIntroduction(View v) {
				mNavigationBar.initBar(1);
				mNavigationBar2.initBar(1);
				mMyPostBar.enableLoadData(false);
				mIntroductionBar.setVisibility(View.VISIBLE);

			}

			@Override
			public void onClickPost(View v) {
				mNavigationBar.initBar(2);
				mNavigationBar2.initBar(2);
				mMyPostBar.enableLoadData(true);
				mMyPostBar.setIsExceptChannel(isExceptChannel);
				mIntroductionBar.setVisibility(View.GONE);
				mMyPostBar.setObjectTypeFilter(100);

			}

			@Override
			public void onClickLive(View v) {
				mNavigationBar.initBar(3);
				mNavigationBar2.initBar(3);
				mMyPostBar.enableLoadData(true);
				mIntroductionBar.setVisibility(View.GONE);
				mMyPostBar.setIsExceptChannel(0);
				mMyPostBar.setObjectTypeFilter(100);
			}
		};
	}

	private BannerFamousPeopleRecyclerAdapter.OnFunClicklistener mOnClickFriend = new BannerFamousPeopleRecyclerAdapter.OnFunClicklistener() {

		@Override
		public void onFunClick(Friend item) {
			// Opens UserPostsActivity with the clicked friend's name and id under the extras
			// "userName" and "userId".
			int mUserId = item.getId();
			String UserName = item.getUserName();
			Intent intent = new Intent(getActivity(), UserPostsActivity.class);
			intent.putExtra("userName", UserName);
			intent.putExtra("userId", mUserId);
			startActivity(intent);
		}
	};

	/**
	 * Needs CreateListBar to have run, since mHeaderBar is used directly; the fetched list is
	 * handled by mOnFetchFollowerListener.
	 */
	public void loadInfo() {
		mHeaderBar.setBaseInfo(mCloud.getLoginInfo());
		mNetdisk.fetchUserList(mCloud.getLoginInfo().getUserId(), 1, 1, mOnFetchFollowerListener);
	}

	/**
	 * Needs the list bar to exist.
	 */
	public void removeData(Post source) {
		mMyPostBar.removeData(source);
	}

	@Override
	VideoPlayerBar createVideoPlayerBar() {
		VideoPlayerBar mVideoPlayerBar = new VideoPlayerBar(getActivity(), 0);
		return mVideoPlayerBar;
	}

	/**
	 * Implemented by the host to show an edit menu for a post; popupEditMenu forwards to it.
	 */
	public interface PopupEditMenu {
		public void onPopupEditMenu(View v, Post item);
	}

	NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {

		@Override
		public void onFetchFriendList(int status, List<Friend> friendsList, int totalRecords) {
			// Only the first entry is read: its friends and followers counts become the header's
			// left and right numbers, and it also sets the user level. An empty list or a status
			// other than 1 leaves the header unchanged.
			if (status == 1 && friendsList.size() > 0) {
				mHeaderBar.setLeftRightNum(friendsList.get(0).getFriendsCount(), friendsList.get(0)
						.getFollowersCount());
				mHeaderBar.setUserLevel(friendsList.get(0));
			}
		}

	};

	@Override
	void popupEditMenu(View view, Post item) {
		// Does nothing when no menu handler was set.
		if (mPopupEditMenuIf != null) {
			mPopupEditMenuIf.onPopupEditMenu(view, item);
		}

	}
}
