/*
 * Fills one BaseFunctionAdapter row per DeviceInfo, with the camera name on top, model and version
 * below, and a download icon whose tap goes to the listener. It uses the same item_select_channel
 * layout as AbsCamAdapter, but keeps the layout's button visible here.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.midenor.boss.model.DeviceInfo;

/**
 * The cameras this phone has connected to, with their firmware version. The row's button asks
 * for the camera's firmware.
 */
public class EditCamListAdapter extends BaseFunctionAdapter<DeviceInfo> {

	public interface OnFuncClickListener {
		public void onClickDeleteItem(View view, DeviceInfo deviceInfo);
	}

	private static class ViewHolder {
		TextView tv_name;
		TextView tv_version;
		ImageView iv_edit;
	}

	private Context mContext;
	private OnFuncClickListener mOnFuncClickListener;

	public EditCamListAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener ls) {
		mOnFuncClickListener = ls;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final DeviceInfo data, FastScrollSectionIndexer mIndexer, int position) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the row root's layout params from the XML are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_channel, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.device_item_name);
			holder.tv_version = (TextView) convertView.findViewById(R.id.device_create_time);
			holder.iv_edit = (ImageView) convertView.findViewById(R.id.deivce_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(data.getName());
		// Model and version are joined by one space, e.g. model X and version 1.2 show as X 1.2;
		// by Java string rules a null part prints as null.
		holder.tv_version.setText(data.getModelName() + " " + data.getVersion());
		holder.iv_edit.setImageResource(R.drawable.sl_action_download);
		// The listener is set again on each bind, so a recycled row reports the DeviceInfo it now
		// shows rather than an earlier one.
		holder.iv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickDeleteItem(v, data);
				}
			}
		});
		return convertView;
	}
}
