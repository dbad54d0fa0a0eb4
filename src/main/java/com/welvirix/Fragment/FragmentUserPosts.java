/*
 * Shows one user's posts under an introduction section, a tab bar and a profile header. Callers
 * pass user info, filters and click handlers through setters. Each setter stores the value and
 * also pushes it to the matching bar if that bar already exists. CreateListBar builds the bars and
 * replays the stored values, so the setters work before or after creation. One OnClickFunc drives
 * both navigation bars and switches list loading and the object-type filter per tab, while
 * edit-menu requests go out to a PopupEditMenu.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.activity.UserPostsActivity;
import com.welvirix.adapter.BannerFamousPeopleRecyclerAdapter;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.bar.AllPostListBar;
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

public class FragmentUserPosts extends FragmentBasePost {
    private static final String TAG = "FragmentUserPosts";
    private UserPostListHeaderBar mHeaderBar;
    private UserPostListIntroductionBar mIntroductionBar;
    private UserPostListNavigationBar mNavigationBar;
    /**
     * The second navigation bar is installed as the list's top view; every tab click updates it
     * together with mNavigationBar, so both show the same tab.
     */
    private UserPostListNavigationBar mNavigationBar2;

    private boolean isShowHeardView;


    private PopupEditMenu mPopupEditMenuIf;
    private UserInfo mUserInfo;
    private UserInformation mUserDetailInfo;

    private AllPostListBar mUserPostBar;
    private boolean mEnableHeader = true;
    private UserPostListHeaderBar.OnClickFunc mOnClickHeadFunc;
    private UserPostListIntroductionBar.OnClickFunc mOnClickIntro;
    /**
     * Both -1 defaults are handed to the list bar unchanged; the post tab also sets the filter to
     * -1.
     */
    private int mFilter = -1;
    private int mUserIdFilter = -1;


    public void setPopupEditMenu(PopupEditMenu ls) {
        mPopupEditMenuIf = ls;
    }

    public void setShowHeaderView(boolean status) {
        isShowHeardView = status;
    }

    public void enableHeader(boolean value) {
        mEnableHeader = value;
    }

    public void setUserIdFilter(int userId) {
        mUserIdFilter = userId;
        if (mUserPostBar != null) {
            mUserPostBar.setUserIdFilter(mUserIdFilter);
        }
    }

    public void setPostFilter(int fliter) {
        mFilter = fliter;
        if (mUserPostBar != null) {
            mUserPostBar.setObjectTypeFilter(mFilter);
        }
    }

    /**
     * No arguments bundle is set; all configuration comes through the setters.
     */
    public static FragmentUserPosts newInstance() {
        FragmentUserPosts fr = new FragmentUserPosts();
        return fr;
    }

    public void setDetailInfo(UserInformation userInfo) {
        mUserDetailInfo = userInfo;
        if (mIntroductionBar != null) {
            mIntroductionBar.setDetailInfo(mUserDetailInfo);
        }
        if (mHeaderBar != null) {
            mHeaderBar.setDetailInfo(mUserDetailInfo);
        }
    }


    public void setBaseInfo(UserInfo info) {
        mUserInfo = info;
        if (mHeaderBar != null) {
            mHeaderBar.setBaseInfo(mUserInfo);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //取得粉丝列表，交给介绍栏的猜你喜欢
        mNetdisk.findFriendListOfFollower(mCloud.getLoginInfo().getUserId() + "", new NetDiskController.OnFetchFriendListListener() {
            @Override
            public void onFetchFriendList(int code, List<Friend> list, int totalRecords) {
                if (code == 1) {
                    mIntroductionBar.setAlikeCorades(list);
                }
            }
        });
    }

    @Override
    PostBaseListBar CreateListBar() {
        // Builds the list bar with header visibility and the user filter, then the header,
        // introduction and two navigation bars. The second navigation bar's view becomes the
        // list's top view.
        mUserPostBar = new AllPostListBar(getActivity());
        mUserPostBar.shouldShowHeaderView(isShowHeardView);
        mUserPostBar.setUserIdFilter(mUserIdFilter);
        mHeaderBar = new UserPostListHeaderBar(getActivity());
        mNavigationBar = new UserPostListNavigationBar(getActivity());
        mNavigationBar2 = new UserPostListNavigationBar(getActivity());
        mUserPostBar.setTopView(mNavigationBar2.getView(null));

        mIntroductionBar = new UserPostListIntroductionBar(getActivity());

        // Stored detail info is applied before the header views are added, so their first getView
        // already has it.
        if (mUserDetailInfo != null) {
            mIntroductionBar.setDetailInfo(mUserDetailInfo);
            mHeaderBar.setDetailInfo(mUserDetailInfo);
        }
        // Header views are added in this order: introduction, navigation, then profile header.
        // With headers disabled none are added, and no click handlers are wired to the bars.
        if (mEnableHeader) {
            mUserPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
                @Override
                public View onGetView(int position, View convertView, ViewGroup parent) {
                    View view = mIntroductionBar.getView(convertView);
                    // The friend-click listener is set again on every bind, so it is in place
                    // whenever the introduction view is shown.
                    mIntroductionBar.setOnFriendsOfFollowerItemClcikListener(mOnClickFriend);
                    return view;
                }
            });

            mUserPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
                @Override
                public View onGetView(int position, View convertView, ViewGroup parent) {
                    return mNavigationBar.getView(convertView);
                }
            });

            mUserPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
                @Override
                public View onGetView(int position, View convertView,
                                      ViewGroup parent) {
                    return mHeaderBar.getView(convertView);
                }
            });

            mHeaderBar.setOnClickFunc(mOnClickHeadFunc);

            if (mUserInfo != null) {
                mHeaderBar.setBaseInfo(mUserInfo);
            }

            mNavigationBar.setOnClickFunc(getOnClickFunc());
            mNavigationBar2.setOnClickFunc(getOnClickFunc());
            mIntroductionBar.setOnClickFunc(mOnClickIntro);

        }
        // Loading starts enabled, matching the posts tab.
        mUserPostBar.enableLoadData(true);

        // About 100 ms after creation, the stored object-type filter is applied on the creating thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // mFilter is read when the runnable runs, so a setPostFilter call made during the
                // delay is the value applied.
                mUserPostBar.setObjectTypeFilter(mFilter);
            }
        }, 100);

        return mUserPostBar;
    }

    @Override
    TitleBar CreateTitleBar() {
        return null;
    }

    public void freshFriendInfo(Friend friend) {

        // Does nothing for a null friend or before the header exists; otherwise copies friend and
        // follower counts, friendship state and level into the header.
        if (friend != null && mHeaderBar != null) {
            mHeaderBar.setLeftRightNum(friend.getFriendsCount(), friend.getFollowersCount());

            mHeaderBar.setIsFriend(friend.isMyFriend());

            mHeaderBar.setUserLevel(friend);
        }
    }
    public void setOnClickHeaderFunc(UserPostListHeaderBar.OnClickFunc onHeaderFunc) {
        mOnClickHeadFunc = onHeaderFunc;
        if (mHeaderBar != null) {
            mHeaderBar.setOnClickFunc(onHeaderFunc);
        }

    }

    public void SetOnClickIntroductionFunc(UserPostListIntroductionBar.OnClickFunc
                                                   onClickIntro) {
        mOnClickIntro = onClickIntro;
        if (mIntroductionBar != null) {
            mIntroductionBar.setOnClickFunc(mOnClickIntro);
        }
    }

    public interface PopupEditMenu {
        void onPopupEditMenu(View view, Post item);
    }

    /**
     * 猜你喜欢的用户点击监听
     */
    private BannerFamousPeopleRecyclerAdapter.OnFunClicklistener mOnClickFriend = new BannerFamousPeopleRecyclerAdapter.OnFunClicklistener() {

        @Override
        public void onFunClick(Friend item) {
            // Opens the tapped user's posts page, passing the name and the int id under the keys
            // userName and userId.
            int mUserId = item.getId();
            String UserName = item.getUserName();
            Intent intent = new Intent(getActivity(), UserPostsActivity
                    .class);

            intent.putExtra("userName", UserName);
            intent.putExtra("userId", mUserId);
            startActivity(intent);
        }
    };

    /**
     * 导航栏的点击处理：介绍、动态、直播
     */
    public UserPostListNavigationBar.OnClickFunc getOnClickFunc() {

        // Each call returns a new instance, one per bar. Tabs 1, 2 and 3 are applied to both bars.
        // The introduction tab stops loading and shows the introduction bar. The post and live
        // tabs resume loading, hide that bar, and set the filter to -1 or 100.
        return new UserPostListNavigationBar.OnClickFunc() {

            @Override
            public void onClickIntroduction(View v) {
                mNavigationBar.initBar(1);
                mNavigationBar2.initBar(1);
                mUserPostBar.enableLoadData(false);
                mIntroductionBar
                        .setVisibility(View.VISIBLE);
            }

            @Override
            public void onClickPost(View v) {
                mNavigationBar.initBar(2);
                mNavigationBar2.initBar(2);
                mUserPostBar.enableLoadData(true);
                mIntroductionBar.setVisibility(View.GONE);
                mUserPostBar.setObjectTypeFilter(-1);
            }

            @Override
            public void onClickLive(View v) {
                mNavigationBar.initBar(3);
                mNavigationBar2.initBar(3);
                mUserPostBar.enableLoadData(true);
                mIntroductionBar.setVisibility(View.GONE);
                mUserPostBar.setObjectTypeFilter(100);
            }
        };
    }

    public void removeData(Post source) {
        // The list bar must already exist, since the post is removed from it directly.
        mUserPostBar.removeData(source);
    }

    @Override
    VideoPlayerBar createVideoPlayerBar() {
        VideoPlayerBar mVideoPlayerBar = new VideoPlayerBar(getActivity(), 0);
        return mVideoPlayerBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnableAutoRefreshByUploadFinish(false);
    }

    @Override
    void popupEditMenu(View view, Post item) {
        // Nothing happens when no PopupEditMenu has been set.
        if (mPopupEditMenuIf != null) {
            mPopupEditMenuIf.onPopupEditMenu(view, item);
        }
    }

    NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController
            .OnFetchFriendListListener() {
        @Override
        public void onFetchFriendList(int code, List<Friend> list, int totalRecords) {
            // Only the first entry's counts and level are used; the size check keeps an empty
            // result away from the header.
            if (code == 1 && list.size() > 0) {
                mHeaderBar.setLeftRightNum(list.get(0).getFriendsCount(), list.get(0).getFollowersCount());
                mHeaderBar.setUserLevel(list.get(0));
            }
        }
    };

}
