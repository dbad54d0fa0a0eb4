/*
 * Builds the personal page, which shows either a login/register box or the user's name, rank,
 * avatar and follow counts, depending on whether the cloud login info has the username
 * "anonymous". judgeLogin reads that login info into mUserInfo and fills the views; it runs on
 * view creation and again in every onResume, so returning from the login screen refreshes the
 * page. onClick routes each tapped view by id to an activity, and features that need an account
 * first go through intentLogin. Follow counts arrive asynchronously from the netdisk controller
 * through mOnFetchFollowerListener.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.activity.CamUpgradeListActivity;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.IntegralRuleActivity;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.MyFollowsActivity;
import com.welvirix.activity.MyPostsFilterActivity;
import com.welvirix.activity.PhoneNumberRegisterActivity;
import com.welvirix.activity.RegisterUserActivity;
import com.welvirix.activity.SpecialColumnPostsActivity;
import com.welvirix.activity.UserFollowsActivity;
import com.welvirix.activity.UserSettingActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.view.component.ListItem;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;

import java.util.List;
import java.util.Locale;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    private View mContentView;
    private TextView tv_login;
    private TextView tv_regist;
    private TextView tv_username;
    private TextView tv_level;
    private ImageView iv_user_icon;
    private LinearLayout ll_me_post;
    private LinearLayout ll_me_live;
    private LinearLayout ll_me_like;
    private RelativeLayout rl_user_info;
    private LinearLayout ll_login;
    private ListItem li_following;
    private ListItem li_followers;
    private ListItem li_fireware_upgrade;

    private ListItem li_faq;

    private ListItem li_setting;

    /**
     * Refreshed by each judgeLogin call; intentLogin and onClick read it, so judgeLogin must have
     * run before any click.
     */
    private UserInfo mUserInfo;

    private NetDiskController mNetdisk;
    private ListItem li_shop;
    private ListItem li_user_guide;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment framework.
        mContentView = inflater.inflate(R.layout.fragment_layout_me, null);
        // initView must come before initData, because judgeLogin writes into the views found here.
        initView();
        initData();
        return mContentView;
    }


    private void initData() {
        judgeLogin();
    }


    private void initView() {
        tv_login = (TextView) mContentView.findViewById(R.id.tv_login);
        tv_regist = (TextView) mContentView.findViewById(R.id.tv_regist);
        tv_username = (TextView) mContentView.findViewById(R.id.tv_username);
        tv_level = (TextView) mContentView.findViewById(R.id.tv_level);
        iv_user_icon = (ImageView) mContentView.findViewById(R.id.iv_user_icon);
        rl_user_info = (RelativeLayout) mContentView.findViewById(R.id.rl_user_info);
        ll_login = (LinearLayout) mContentView.findViewById(R.id.ll_login);
        ll_me_post = (LinearLayout) mContentView.findViewById(R.id.ll_me_post);
        ll_me_live = (LinearLayout) mContentView.findViewById(R.id.ll_me_live);
        ll_me_like = (LinearLayout) mContentView.findViewById(R.id.ll_me_like);
        li_following = (ListItem) mContentView.findViewById(R.id.li_following);
        li_followers = (ListItem) mContentView.findViewById(R.id.li_followers);
        li_fireware_upgrade = (ListItem) mContentView.findViewById(R.id.li_fireware_upgrade);
        li_faq = (ListItem) mContentView.findViewById(R.id.li_faq);
        li_user_guide = (ListItem) mContentView.findViewById(R.id.li_user_guide);
        li_setting = (ListItem) mContentView.findViewById(R.id.li_setting);
        li_shop = (ListItem) mContentView.findViewById(R.id.li_shop);
        li_shop.setOnClickListener(this);
        ll_login.setOnClickListener(this);
        ll_me_live.setOnClickListener(this);
        ll_me_post.setOnClickListener(this);
        ll_me_like.setOnClickListener(this);
        rl_user_info.setOnClickListener(this);
        li_faq.setOnClickListener(this);
        li_fireware_upgrade.setOnClickListener(this);
        li_followers.setOnClickListener(this);
        li_setting.setOnClickListener(this);
        li_user_guide.setOnClickListener(this);
        li_following.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        tv_level.setOnClickListener(this);

        // Marks the firmware-upgrade row with a badge only when the upgrade checker reports one
        // available.
        if (UpdateCheckerNew.isHaveUpgrade()) {
            li_fireware_upgrade.showBadge(true);
        }
        // The shop row stays visible only in a Chinese environment, as WelvirixApp decides it.
        if (!WelvirixApp.isInChinesEnvir()) {
            li_shop.setVisibility(View.GONE);
        }
        // Both rows are hidden unconditionally, so their click branches below run only if
        // something else makes them visible.
        li_user_guide.setVisibility(View.GONE);
        li_faq.setVisibility(View.GONE);
    }

    /**
     * Sends an anonymous user to the login screen and returns true; callers go on to their feature
     * only when it returns false, that is, when someone is logged in.
     */
    public boolean intentLogin() {
        if (mUserInfo.getUsername().equals("anonymous")) {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login) {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
        } else if (id == R.id.tv_regist) {
            // Picks the sign-up flow by UI language: any language other than Chinese opens e-mail
            // style registration, and Chinese opens phone-number registration. Both use request
            // code 1.
            if (!Locale.CHINESE.getLanguage().equals(getResources().getConfiguration().locale.getLanguage())) {
                Intent intent = new Intent(getActivity(), RegisterUserActivity.class);
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
            } else {
                Intent intent = new Intent(getActivity(), PhoneNumberRegisterActivity.class);
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
            }
        } else if (id == R.id.rl_user_info) {
            // Logged-in users open the user-info screen inside FragmentActivty, selected by the
            // "fragmenttype" extra.
            if (!intentLogin()) {
                //跳转到个人信息页面
                Intent userIntent = new Intent(getActivity(), FragmentActivty.class);
                userIntent.putExtra("fragmenttype", FragmentActivty.TYPE_USERINFO);
                startActivity(userIntent);
                getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
            }
        } else if (id == R.id.ll_me_post) {
            if (!intentLogin()) {
                Intent intent_post = new Intent(getActivity(), MyPostsFilterActivity.class);
                // Posts and live entries share one activity and differ only in FILTERCHANL: 1
                // here, 0 for the live entry below.
                intent_post.putExtra("FILTERTYPE", 100);
                intent_post.putExtra("FILTERCHANL", 1);
                getActivity().startActivity(intent_post);
                getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
            }
        } else if (id == R.id.ll_me_live) {
            if (!intentLogin()) {
                Intent intent_live = new Intent(getActivity(), MyPostsFilterActivity.class);
                intent_live.putExtra("FILTERTYPE", 100);
                intent_live.putExtra("FILTERCHANL", 0);
                getActivity().startActivity(intent_live);
                getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
            }
        } else if (id == R.id.ll_me_like) {
            if (!intentLogin()) {
                Intent like = new Intent(getActivity(), FragmentActivty.class);
                startActivity(like);
                getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
            }
        } else if (id == R.id.li_faq) {

        } else if (id == R.id.li_fireware_upgrade) {
            // The firmware-upgrade list opens without a login check, unlike the account features.
            Intent i_upgrade = new Intent(getActivity(), CamUpgradeListActivity.class);
            startActivity(i_upgrade);
            getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
        } else if (id == R.id.li_followers) {
            if (!intentLogin()) {
                Intent intent = new Intent(getActivity(), UserFollowsActivity.class);
                intent.putExtra("EXTRA_FOLLOW_TYPE", 1);
                // Passes the logged-in user's id so the followers list is loaded for this user.
                intent.putExtra("userId", mCloud.getLoginInfo().getUserId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
            }
        } else if (id == R.id.li_following) {
            if (!intentLogin()) {
                getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
                Intent intent_fo = new Intent(getActivity(), MyFollowsActivity.class);
                startActivity(intent_fo);
                getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
            }
        } else if (id == R.id.li_setting) {
            Intent intent_setting = new Intent(getActivity(), UserSettingActivity.class);
            startActivity(intent_setting);
            getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
        } else if (id == R.id.li_user_guide) {
            int objectId;
            // Chooses the column to open by UI language: Chinese gets object id 45, and every
            // other language gets 47.
            if (Locale.CHINESE.getLanguage().equals(getResources().getConfiguration().locale.getLanguage())) {
                objectId = 45;
            } else {
                objectId = 47;
            }
            Intent intent_guide = new Intent(getActivity(), SpecialColumnPostsActivity.class);
            intent_guide.putExtra("SpecialColumnObjectID", objectId);
            intent_guide.putExtra("SpecialColumnObjectTITLE", getString(R.string.user_guide));
            startActivity(intent_guide);
            getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
        } else if (id == R.id.tv_level) {
            // The rank rule page opens without a login check.
            startActivity(new Intent(getActivity(), IntegralRuleActivity.class));
        } else if (id == R.id.li_shop) {
            // Opens the store address in whatever app handles ACTION_VIEW for that URI.
            Uri uri = Uri.parse("https://store.example/");
            Intent intent_browser = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent_browser);
        }
    }

    /**
     * Public so that code outside this fragment can refresh the login state as well.
     */
    public void judgeLogin() {
        mUserInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
        // The null check guards against calls made before initView has found the views.
        if (null != ll_login) {

            if (mUserInfo.getUsername().equals("anonymous")) {
                ll_login.setVisibility(View.VISIBLE);
                rl_user_info.setVisibility(View.INVISIBLE);
                // Clears the follow counts so a logged-out page does not keep the previous user's
                // numbers.
                li_followers.setmDesc("");
                li_following.setmDesc("");
            } else {
                rl_user_info.setVisibility(View.VISIBLE);
                ll_login.setVisibility(View.INVISIBLE);
                tv_username.setText(mUserInfo.getUsername());
                // Shows the rank as the localized label, a colon and the number, for example
                // "label:3".
                tv_level.setText(getResources().getString(R.string.membership_rank) + ":" + mUserInfo.getRank());
                String portraitUrl = HeadPortraitUtil.getPublicURL("" + mUserInfo.getUserId(), mUserInfo.getAvatarPicHash());
                // Binds the avatar from its public URL with the default portrait as placeholder,
                // then applies the latest locally cached portrait for this user id.
                WelvirixApp.getInstance().getImageLoader().bind(null, iv_user_icon, portraitUrl, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
                HeadPortraitUtil.loadLatestCache(iv_user_icon, ""+mUserInfo.getUserId());

                // Follow counts are requested only for a logged-in user; the answer arrives later
                // in mOnFetchFollowerListener.
                initFollowNumber();
            }
        }
    }

    private void initFollowNumber() {
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
        // The result is delivered to mOnFetchFollowerListener, not returned.
        this.mNetdisk.fetchUserList(mCloud.getLoginInfo().getUserId(), 1, 1, mOnFetchFollowerListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        judgeLogin();
    }

    NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {

        @Override
        public void onFetchFriendList(int err, List<Friend> list, int fanplus) {

            // Treats err == 1 as success and reads only the first entry; an empty list or any
            // other code leaves the current descriptions as they are.
            if (1 == err && list.size() > 0) {
                Friend friend = list.get(0);
                // The friends count fills the "following" row and the followers count fills the
                // "followers" row.
                li_following.setmDesc("" + friend.getFriendsCount());
                li_followers.setmDesc("" + friend.getFollowersCount());
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    ViewGroup getNotificationContainer() {
        return null;
    }

    @Override
    void refreshListData() {

    }
}
