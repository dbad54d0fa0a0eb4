/*
 * Inflates the head of a user's post list once and fills it from the user models through separate
 * setters, each touching only its own views. Taps on the two counts and the follow button share
 * one listener that picks the callback by comparing the tapped view. getView hands back the same
 * inflated view every time.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.UserInformation;

/**
 * The head of a user's post list: portrait, name, gender, level, the following and follower
 * counts, and the follow button.
 */
public class UserPostListHeaderBar {

	public interface OnClickFunc {
		public void onClickFollowing(View v);

		public void onClickFollowers(View v);

		public void onClickFollow(View v);
	}

	private ViewGroup mContentView;
	private ImageView iv_portrait;
	private ImageView iv_user_rank;
	private TextView tv_user_name;
	private TextView tv_gender;
	private TextView tv_left_num;
	private TextView tv_right_num;
	private TextView tv_follow;
	private OnClickFunc mOnClickFunc;

	public UserPostListHeaderBar(Context ct) {
		mContentView = (ViewGroup) LayoutInflater.from(ct).inflate(R.layout.bar_user_post_header, null);
		iv_portrait = (ImageView) mContentView.findViewById(R.id.iv_portrait);
		iv_user_rank = (ImageView) mContentView.findViewById(R.id.iv_user_rank);
		tv_user_name = (TextView) mContentView.findViewById(R.id.tv_user_name);
		tv_gender = (TextView) mContentView.findViewById(R.id.tv_gender);
		tv_left_num = (TextView) mContentView.findViewById(R.id.tv_left_num);
		tv_right_num = (TextView) mContentView.findViewById(R.id.tv_right_num);
		tv_follow = (TextView) mContentView.findViewById(R.id.tv_follow);
		// One listener serves all three clickable views.
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are dropped until setOnClickFunc gives a callback.
				if (mOnClickFunc == null) {
					return;
				}
				// Views are compared by identity; anything that is neither count, here only the
				// follow button, goes to onClickFollow.
				if (v == tv_left_num) {
					mOnClickFunc.onClickFollowing(v);
				} else if (v == tv_right_num) {
					mOnClickFunc.onClickFollowers(v);
				} else {
					mOnClickFunc.onClickFollow(v);
				}
			}
		};
		tv_left_num.setOnClickListener(onClick);
		tv_right_num.setOnClickListener(onClick);
		tv_follow.setOnClickListener(onClick);
	}

	public View getView(View convertView) {
		// The same view is returned whatever convertView is, so it can sit in only one parent at a
		// time.
		return mContentView;
	}

	public void setOnClickFunc(OnClickFunc ls) {
		mOnClickFunc = ls;
	}

	public void setBaseInfo(UserInfo info) {
		tv_user_name.setText(info.getUsername());
		// The public portrait URL is built from the user id as a string and the avatar hash.
		String portraitUrl = HeadPortraitUtil.getPublicURL("" + info.getUserId(), info.getAvatarPicHash());
		WelvirixApp.getInstance().getImageLoader().bind(null, iv_portrait, portraitUrl, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
	}

	public void setDetailInfo(UserInformation info) {
		// 1 shows female; any other value, 0 included, shows male.
		tv_gender.setText(info.gender == 1 ? R.string.female : R.string.male);
	}

	/**
	 * Left is the number of users followed, right the number of followers.
	 */
	public void setLeftRightNum(int left, int right) {
		// Numbers are shown as plain decimal text with no grouping: 1200 shows as 1200.
		tv_left_num.setText("" + left);
		tv_right_num.setText("" + right);
	}

	public void setUserLevel(Friend friend) {
		ViewUtil.initUserRank(iv_user_rank, friend);
	}

	public void setIsFriend(boolean isFriend) {
		// true shows the following text, false the add_followers one.
		tv_follow.setText(isFriend ? R.string.following : R.string.add_followers);
	}
}
