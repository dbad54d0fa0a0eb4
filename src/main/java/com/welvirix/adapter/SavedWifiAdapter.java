/*
 * Turns each SavedWifi into a row and reports row taps, and delete taps while editing, to one
 * optional listener. The editing flag comes from the base adapter through isIsEditing. Every bind
 * sets both the icon and its listener, so toggling the mode and refreshing switches all visible
 * rows.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.midenor.boss.model.SavedWifi;

/**
 * Saved Wi-Fi networks by SSID. A tap on a row reports the network; while editing, the row's icon
 * becomes a delete button.
 */
public class SavedWifiAdapter extends BaseFunctionAdapter<SavedWifi> {

	public interface OnFuncClickListener {
		public void onClickItem(View view, SavedWifi wifi);

		public void onDeleteItem(View view, SavedWifi wifi);
	}

	private static class ViewHolder {
		TextView tv_name;
		ImageView iv_edit;
		ViewGroup rl_item_bg;
	}

	private Context mContext;
	private OnFuncClickListener mOnFuncClickListener;

	public SavedWifiAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener ls) {
		mOnFuncClickListener = ls;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final SavedWifi data, FastScrollSectionIndexer mIndexer, int position) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_savedwifi_device, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.device_item_name);
			holder.iv_edit = (ImageView) convertView.findViewById(R.id.deivce_edit);
			holder.rl_item_bg = (ViewGroup) convertView.findViewById(R.id.rl_item_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(data.ssid);
		// The listener is set on rl_item_bg rather than on the whole row. It is rebuilt on every
		// bind because it captures this network.
		holder.rl_item_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickItem(v, data);
				}
			}
		});
		// Both branches set the icon and its listener because a recycled row may carry the delete
		// listener from editing mode. Outside editing the listener is cleared, so the arrow icon
		// does nothing when tapped.
		if (isIsEditing()) {
			holder.iv_edit.setImageResource(R.drawable.sl_action_delete);
			holder.iv_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnFuncClickListener != null) {
						mOnFuncClickListener.onDeleteItem(v, data);
					}
				}
			});
		} else {
			holder.iv_edit.setImageResource(R.drawable.sl_userinfo_arrow);
			holder.iv_edit.setOnClickListener(null);
		}
		return convertView;
	}
}
