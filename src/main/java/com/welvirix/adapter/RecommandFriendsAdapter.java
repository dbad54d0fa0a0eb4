/*
 * Turns each RecommandedUser into a row with a portrait and a name, and passes portrait taps to an
 * optional listener. A recycled row keeps its looked-up views in the holder stored as its tag, so
 * binding only sets the image, the text and the listener.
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
import com.midenor.netdisk.model.RecommandedUser;

/**
 * Recommended users: portrait and name. A tap on the portrait opens the user.
 */
public class RecommandFriendsAdapter extends BaseFunctionAdapter<RecommandedUser> {

	public interface OnFuncClickListener {
		public void onClickPortraitImage(RecommandedUser user);
	}

	private static class ViewHolder {
		ImageView iv_portrait;
		TextView tv_user_name;
	}

	private Context mContext;
	private OnFuncClickListener mOnFuncClickListener;

	public RecommandFriendsAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener ls) {
		mOnFuncClickListener = ls;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final RecommandedUser data, FastScrollSectionIndexer mIndexer, int position) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommand_user, null);
			holder = new ViewHolder();
			holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the user id comes from the user here; the hash argument is a fixed literal rather
		// than a value read from the user.
		String portraitUrl = HeadPortraitUtil.getPublicURL("" + data.getId(), "");
		WelvirixApp.getInstance().getImageLoader().bind(this, holder.iv_portrait, portraitUrl, R.drawable.p_post_head, -1, -1, -1, null, false, true);
		holder.tv_user_name.setText(data.getUsername());
		// Rebuilt on every bind because it captures this row's user; a listener kept on a recycled
		// row would report the user shown before. Only the portrait gets a listener, so taps
		// elsewhere in the row report nothing.
		holder.iv_portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickPortraitImage(data);
				}
			}
		});
		return convertView;
	}
}
