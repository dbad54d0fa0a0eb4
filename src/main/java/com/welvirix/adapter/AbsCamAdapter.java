package com.welvirix.adapter;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.model.AbsCamData;
import com.midenor.cloud.model.CloudCamListItem;

/**
 * The camera list: a camera's WiFi seen nearby by its SSID, a cloud camera by its id and its
 * state (offline, online, live).
 */
public class AbsCamAdapter extends BaseFunctionAdapter<AbsCamData> {

	public interface OnFuncClickListener {
		public void onClickCam(View view, AbsCamData cam);
	}

	public interface OnFindNewFirmwareListener {
	}

	private static class ViewHolder {
		TextView tv_name;
		TextView tv_status;
	}

	private Activity mContext;
	private OnFuncClickListener mOnFuncClickListener;
	private OnFindNewFirmwareListener mOnFindNewFirmwareListener;

	public AbsCamAdapter(Activity context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener ls) {
		mOnFuncClickListener = ls;
	}

	public void setOnFindNewFirmwareListener(OnFindNewFirmwareListener ls) {
		mOnFindNewFirmwareListener = ls;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final AbsCamData data, FastScrollSectionIndexer mIndexer, int position) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_channel, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.device_item_name);
			holder.tv_status = (TextView) convertView.findViewById(R.id.device_create_time);
			// A camera row has no edit button: its frame and word go.
			((View) convertView.findViewById(R.id.deivce_edit).getParent()).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (data.kind == 0) {
			holder.tv_name.setText(((ScanResult) data.data).SSID);
			holder.tv_status.setText(R.string.cam_status_wifi);
		} else {
			CloudCamListItem cam = (CloudCamListItem) data.data;
			holder.tv_name.setText(cam.getCamera_id());
			// status 0 offline, 1 online, 2 live on a channel, 3 or 6 with file_sync 0 or 1 syncing files (as CamListBar maps them)
			int status = cam.getStatus();
			boolean syncing = (status == 3 || status == 6) && (cam.getFile_sync() == 0 || cam.getFile_sync() == 1);
			holder.tv_status.setText(status == 0 ? R.string.cam_status_offline : status == 2 ? R.string.cam_status_live
					: syncing ? R.string.camera_fragment_syncing : R.string.cam_status_online);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickCam(v, data);
				}
			}
		});
		return convertView;
	}
}
