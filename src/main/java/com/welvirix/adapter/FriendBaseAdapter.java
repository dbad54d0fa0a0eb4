/*
 * Renders users as rows of portrait, name, follower count and a follow toggle, built on
 * BaseFunctionAdapter's header and bottom row handling. getItemView binds each row and hands the
 * toggle to the static bindFollow, which works with any OnFollowClickListener. All taps go to the
 * one OnFuncClickListener: the portrait to onClickShotImage, the rest of the row to
 * onClickUserInfo, and the toggle to onClickAdd or onClickRemove.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.netdisk.model.Friend;

/**
 * Rows of users: portrait, name, follower count and a follow button that reads "following" once
 * the user is followed. The logged-in user gets no button.
 */
public class FriendBaseAdapter extends BaseFunctionAdapter<Friend> {

	/** What a row's follow button asks for: unfollow a followed user, follow the others. */
	public interface OnFollowClickListener {
		public void onClickRemove(View view, Friend friend);

		public void onClickAdd(View view, Friend friend);
	}

	/**
	 * Adds the portrait and row taps to the follow callbacks, so one object handles every tap in a
	 * row.
	 */
	public interface OnFuncClickListener extends OnFollowClickListener {
		public void onClickShotImage(Friend friend);

		public void onClickUserInfo(Friend friend);
	}

	private static class ViewHolder {
		ImageView iv_portrait;
		TextView tv_user_name;
		TextView tv_user_info;
		TextView tv_follow;
	}

	private Context mContext;
	private OnFuncClickListener mOnFuncClickListener;

	public FriendBaseAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener ls) {
		mOnFuncClickListener = ls;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final Friend data, FastScrollSectionIndexer mIndexer, int position) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend, null);
			holder = new ViewHolder();
			holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_user_info = (TextView) convertView.findViewById(R.id.tv_user_info);
			holder.tv_follow = (TextView) convertView.findViewById(R.id.tv_follow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String portraitUrl = HeadPortraitUtil.getPublicURL("" + data.getId(), data.getAvatarPicHash());
		WelvirixApp.getInstance().getImageLoader().bind(this, holder.iv_portrait, portraitUrl, R.drawable.p_post_head, -1, -1, -1, null, false, true);
		holder.tv_user_name.setText(data.getUserName());
		// The count is followed by the localized followers word, e.g. 12 followers.
		holder.tv_user_info.setText(data.getFollowersCount() + " " + mContext.getString(R.string.followers));
		bindFollow(holder.tv_follow, data, mOnFuncClickListener);

		// Both the portrait and the whole row get listeners. The portrait's own listener takes its
		// taps, so those never reach onClickUserInfo.
		holder.iv_portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickShotImage(data);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickUserInfo(data);
				}
			}
		});
		return convertView;
	}

	/** Hidden on my own row; otherwise shows whether I follow the user, and a tap asks ls to change it. */
	static void bindFollow(TextView tv_follow, final Friend data, final OnFollowClickListener ls) {
		// Ids are compared against the logged-in user. On my own row the button is hidden and the
		// method returns before a listener is set, so any listener left from recycling stays but
		// cannot be tapped while gone.
		if (data.getId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()) {
			tv_follow.setVisibility(View.GONE);
			return;
		}
		// Made visible again because a recycled view may come from my own row, where it was
		// hidden.
		tv_follow.setVisibility(View.VISIBLE);
		// Selected state and text both follow isMyFriend, so the button's look and its label
		// agree.
		tv_follow.setSelected(data.isMyFriend());
		tv_follow.setText(data.isMyFriend() ? R.string.following : R.string.add_followers);
		tv_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ls == null) {
					return;
				}
				// isMyFriend is read at tap time, not at bind time, so once the caller updates the
				// Friend, the next tap follows the new state even before a redraw.
				if (data.isMyFriend()) {
					ls.onClickRemove(v, data);
				} else {
					ls.onClickAdd(v, data);
				}
			}
		});
	}
}
