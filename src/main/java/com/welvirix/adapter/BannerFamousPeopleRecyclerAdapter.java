/*
 * Binds a list of Friend users into a RecyclerView, one item each with a portrait loaded by URL
 * and the user name. setFriendList swaps the list reference and redraws everything. A tap on an
 * item passes that Friend to the listener set with setOnFunClicklistener, if there is one.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.netdisk.model.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of users, each a portrait over a name. A tap hands the user to the listener.
 */
public class BannerFamousPeopleRecyclerAdapter extends RecyclerView.Adapter<BannerFamousPeopleRecyclerAdapter.ViewHolder> {

	public interface OnFunClicklistener {
		public void onFunClick(Friend friend);
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView iv_portrait;
		final TextView tv_user_name;

		ViewHolder(View v) {
			super(v);
			iv_portrait = (ImageView) v.findViewById(R.id.iv_portrait);
			tv_user_name = (TextView) v.findViewById(R.id.tv_user_name);
		}
	}

	private final Context mContext;
	/**
	 * Starts empty so getItemCount works before setFriendList. setFriendList keeps the caller's
	 * list itself, so later changes to it show only after another notify.
	 */
	private List<Friend> mFriends = new ArrayList<Friend>();
	private OnFunClicklistener mOnFunClicklistener;

	public BannerFamousPeopleRecyclerAdapter(Context context) {
		mContext = context;
	}

	public void setFriendList(List<Friend> friends) {
		mFriends = friends;
		notifyDataSetChanged();
	}

	public void setOnFunClicklistener(OnFunClicklistener ls) {
		mOnFunClicklistener = ls;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_famous_people, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final Friend friend = mFriends.get(position);
		// The portrait URL is built from the user id as a string plus the avatar hash, and
		// p_post_head is handed to the loader as the default image.
		String portraitUrl = HeadPortraitUtil.getPublicURL("" + friend.getId(), friend.getAvatarPicHash());
		WelvirixApp.getInstance().getImageLoader().bind(null, holder.iv_portrait, portraitUrl, R.drawable.p_post_head, -1, -1, -1, null, false, true);
		holder.tv_user_name.setText(friend.getUserName());
		// A new listener is set on each bind, so the tap reports the Friend now at this position,
		// not the one a recycled holder showed before.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFunClicklistener != null) {
					mOnFunClicklistener.onFunClick(friend);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mFriends.size();
	}
}
