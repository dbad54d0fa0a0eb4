/*
 * Builds one list row for each saved Wi-Fi network, filling a holder-cached row with the network's
 * SSID and a fixed arrow icon. Rows are recycled through the holder kept in the view tag. On every
 * bind, the row background gets a click listener that does nothing and the edit icon's listener is
 * cleared.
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

public class ViewWifiAdapter extends BaseFunctionAdapter<SavedWifi> {
	Context mContext = null;
	public String specialSSID = null;

	public ViewWifiAdapter(Context context) {
		mContext = context;
	}

	public class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		ImageView iv_edit;

		ViewGroup rl_item_bg;
	}

	/**
	 * Called with a recycled view or null; in either case the row text is reset from data, so the
	 * recycled content is replaced.
	 */
	@Override
	public View getItemView(View convertView, ViewGroup parent, SavedWifi data,
			FastScrollSectionIndexer mIndexer, int position) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_view_savedwifi_device, null);

			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.devicd_icon);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.device_item_name);
			holder.iv_edit = (ImageView) convertView
					.findViewById(R.id.deivce_edit);
			holder.rl_item_bg = (ViewGroup) convertView
					.findViewById(R.id.rl_item_bg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(data.ssid);

		holder.rl_item_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});

		holder.iv_edit.setImageResource(R.drawable.sl_userinfo_arrow);
		// Clearing the listener each time keeps a recycled row from reacting to edit taps.
		holder.iv_edit.setOnClickListener(null);

		return convertView;
	}

}
