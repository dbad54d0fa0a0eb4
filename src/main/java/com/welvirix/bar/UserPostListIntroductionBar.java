/*
 * Inflates the introduction tab once, fills gender and phone from a UserInformation and shows
 * similar users in a horizontal RecyclerView. The bar owns one list that the adapter holds;
 * setAlikeCorades refills that list in place instead of handing over the caller's list. Taps on
 * the strip's title go to OnClickFunc and taps on its items to the adapter's listener.
 */
package com.welvirix.bar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.adapter.BannerFamousPeopleRecyclerAdapter;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.UserInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * The introduction tab of a user's page: gender and phone number, and a strip of users alike.
 */
public class UserPostListIntroductionBar {

	public interface OnClickFunc {
		public void onClickAlike(View v);
	}

	private ViewGroup mContentView;
	private TextView tv_gender;
	private TextView tv_mobile;
	private RecyclerView rv_alike;
	private BannerFamousPeopleRecyclerAdapter mAlikeAdapter;
	/**
	 * Handed to the adapter in the constructor and refilled in place afterwards.
	 */
	private List<Friend> mAlikeList = new ArrayList<Friend>();
	private OnClickFunc mOnClickFunc;

	public UserPostListIntroductionBar(Context ct) {
		mContentView = (ViewGroup) LayoutInflater.from(ct).inflate(R.layout.bar_user_post_introduction, null);
		tv_gender = (TextView) mContentView.findViewById(R.id.tv_gender);
		tv_mobile = (TextView) mContentView.findViewById(R.id.tv_mobile);
		rv_alike = (RecyclerView) mContentView.findViewById(R.id.rv_alike);
		rv_alike.setLayoutManager(new LinearLayoutManager(ct, LinearLayoutManager.HORIZONTAL, false));
		mAlikeAdapter = new BannerFamousPeopleRecyclerAdapter(ct);
		mAlikeAdapter.setFriendList(mAlikeList);
		rv_alike.setAdapter(mAlikeAdapter);
		mContentView.findViewById(R.id.tv_alike_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickFunc != null) {
					mOnClickFunc.onClickAlike(v);
				}
			}
		});
	}

	public View getView(View convertView) {
		// The same inflated view whatever convertView is.
		return mContentView;
	}

	public void setVisibility(int visibility) {
		mContentView.setVisibility(visibility);
	}

	public void setOnClickFunc(OnClickFunc ls) {
		mOnClickFunc = ls;
	}

	public void setOnFriendsOfFollowerItemClcikListener(BannerFamousPeopleRecyclerAdapter.OnFunClicklistener ls) {
		mAlikeAdapter.setOnFunClicklistener(ls);
	}

	public void setDetailInfo(UserInformation info) {
		// 1 shows female, any other value male.
		tv_gender.setText(info.gender == 1 ? R.string.female : R.string.male);
		tv_mobile.setText(info.mobile_number);
	}

	public void setAlikeCorades(List<Friend> list) {
		// The caller's items are copied, so later changes to its list do not reach the strip; null
		// just empties it.
		mAlikeList.clear();
		if (list != null) {
			mAlikeList.addAll(list);
		}
		// The same list object is passed to the adapter again after refilling.
		mAlikeAdapter.setFriendList(mAlikeList);
	}
}
