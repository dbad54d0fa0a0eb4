/*
 * Inflates three tab views and routes their taps to one OnClickFunc. Taps do not change the marked
 * tab themselves; the caller marks it with initBar, and the bar starts with the posts tab marked.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.lib.R;

/**
 * The three tabs of a user's page: 1 introduction, 2 posts, 3 live. initBar marks the current one.
 */
public class UserPostListNavigationBar {

	public interface OnClickFunc {
		public void onClickIntroduction(View v);

		public void onClickPost(View v);

		public void onClickLive(View v);
	}

	private ViewGroup mContentView;
	private View tv_nav_introduction;
	private View tv_nav_post;
	private View tv_nav_live;
	private OnClickFunc mOnClickFunc;

	public UserPostListNavigationBar(Context ct) {
		mContentView = (ViewGroup) LayoutInflater.from(ct).inflate(R.layout.bar_user_post_navigation, null);
		tv_nav_introduction = mContentView.findViewById(R.id.tv_nav_introduction);
		tv_nav_post = mContentView.findViewById(R.id.tv_nav_post);
		tv_nav_live = mContentView.findViewById(R.id.tv_nav_live);
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickFunc == null) {
					return;
				}
				// Views are compared by identity; anything that is not one of the first two tabs
				// goes to onClickLive.
				if (v == tv_nav_introduction) {
					mOnClickFunc.onClickIntroduction(v);
				} else if (v == tv_nav_post) {
					mOnClickFunc.onClickPost(v);
				} else {
					mOnClickFunc.onClickLive(v);
				}
			}
		};
		tv_nav_introduction.setOnClickListener(onClick);
		tv_nav_post.setOnClickListener(onClick);
		tv_nav_live.setOnClickListener(onClick);
		// Starts with tab 2, posts, marked.
		initBar(2);
	}

	public View getView(View convertView) {
		return mContentView;
	}

	public void setOnClickFunc(OnClickFunc ls) {
		mOnClickFunc = ls;
	}

	public void initBar(int tab) {
		// Each tab is selected only when its number matches; a value outside 1 to 3, such as 0,
		// clears all three.
		tv_nav_introduction.setSelected(tab == 1);
		tv_nav_post.setSelected(tab == 2);
		tv_nav_live.setSelected(tab == 3);
	}
}
