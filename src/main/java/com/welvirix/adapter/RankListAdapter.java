/*
 * Turns each Friend into a ranking row and reports taps to one listener. getItemView reuses a
 * recycled row through the holder in its tag and writes the place from the list position. It loads
 * the portrait through the app-wide image loader. The follow button is left to
 * FriendBaseAdapter.bindFollow with the same listener, which that listener type extends for.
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
 * Rows of the monthly ranking: place, portrait, name, monthly points and a follow button.
 */
public class RankListAdapter extends BaseFunctionAdapter<Friend> {

	/**
	 * A single object handles follow taps, portrait taps and row taps.
	 */
	public interface OnFuncClickListener extends FriendBaseAdapter.OnFollowClickListener {
		public void onClickShotImage(Friend friend);

		public void onClickIitem(Friend friend);
	}

	private static class ViewHolder {
		TextView tv_rank_position;
		ImageView iv_portrait;
		TextView tv_user_name;
		TextView tv_rank_points;
		TextView tv_follow;
	}

	private Context mContext;
	private OnFuncClickListener mOnFuncClickListener;

	public RankListAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener ls) {
		mOnFuncClickListener = ls;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final Friend data, FastScrollSectionIndexer mIndexer, int position) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rank, null);
			holder = new ViewHolder();
			holder.tv_rank_position = (TextView) convertView.findViewById(R.id.tv_rank_position);
			holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_rank_points = (TextView) convertView.findViewById(R.id.tv_rank_points);
			holder.tv_follow = (TextView) convertView.findViewById(R.id.tv_follow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Places count from 1: position 0 shows "1" and position 9 shows "10", so the list must
		// already be in rank order.
		holder.tv_rank_position.setText("" + (position + 1));
		String portraitUrl = HeadPortraitUtil.getPublicURL("" + data.getId(), data.getAvatarPicHash());
		WelvirixApp.getInstance().getImageLoader().bind(this, holder.iv_portrait, portraitUrl, R.drawable.p_post_head, -1, -1, -1, null, false, true);
		holder.tv_user_name.setText(data.getUserName());
		holder.tv_rank_points.setText("" + data.getMonthlyRating());

		FriendBaseAdapter.bindFollow(holder.tv_follow, data, mOnFuncClickListener);
		// Both listeners are rebuilt on every bind because they capture this row's friend. The
		// portrait's own listener takes its taps, so only the rest of the row calls onClickIitem.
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
					mOnFuncClickListener.onClickIitem(data);
				}
			}
		});
		return convertView;
	}
}
