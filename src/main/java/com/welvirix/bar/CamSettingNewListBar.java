/*
 * Shows seven camera settings as rows and lets the user change each through a single-choice
 * dialog. absLoadData registers this object as the channel listener and asks the camera for all
 * settings; the answer reaches onChannelEvent, which moves to the UI thread, copies the seven
 * values into mValues in KEYS order and lays unsaved picks over them. KEYS, OPTIONS, mValues and
 * cam_setting_names share one index, so a row's position picks its key, option labels and shown
 * value. Picks collect in mChanged until saveSetting sends each one, and removeCamLs unregisters
 * the listener.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.drift.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.SelfRegInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings of the camera on Wi-Fi, read with getAllSettings. A tap on a row picks a new value;
 * changes are kept until saveSetting sends them with setSetting.
 */
public class CamSettingNewListBar extends ListBar<String> implements IChannelListener {

	/**
	 * Callbacks to the host screen; of these, only showLoadingUi, hideLoadingUi, onDataChange,
	 * onSaveData, onMenuPop and onMenuClose are called in this class.
	 */
	public interface OnChangeSettingListener {
		public void onSwitchToDirectMode();

		public void onModifyCamName(String camName);

		public void showLoadingUi();

		public void hideLoadingUi();

		public void onDataChange();

		public void onUpgrading();

		public void onSaveData();

		public void onMenuPop();

		public void onMenuClose();
	}

	private static final int EVENT_ALL_SETTINGS = 4106;
	/**
	 * Setting keys in row order; a key's index is also its index in OPTIONS and mValues and its
	 * row position.
	 */
	private static final String[] KEYS = { "video_resolution", "photo_size", "timelapse_interval", "timelapse_resolution",
			"burst_resolution", "burst_capture_rate", "burst_duration" };
	private static final int[] OPTIONS = { R.array.cam_setting_video_resolution, R.array.cam_setting_photo_size,
			R.array.cam_setting_timelapse_interval, R.array.cam_setting_timelapse_resolution,
			R.array.cam_setting_burst_resolution, R.array.cam_setting_burst_capture_rate, R.array.cam_setting_burst_duration };

	private DeviceInfo2 mCurCam;
	private RemoteCam mRemoteCam;
	private OnChangeSettingListener mOnChangeSettingListener;
	private BossListener.OnNoResponseListener mOnNoResponseListener;
	private SelfRegInfo mSelfRegInfo;
	/**
	 * Index of the chosen option for each key, shown by the adapter and preselected in the dialog.
	 */
	private int[] mValues = new int[KEYS.length];
	/**
	 * Unsaved picks, key index to option index; a second pick on the same row replaces the first.
	 */
	private Map<Integer, Integer> mChanged = new HashMap<Integer, Integer>();

	public CamSettingNewListBar(Activity ct, DeviceInfo2 cam) {
		super(ct, 0);
		mCurCam = cam;
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
		setListAdapter(new SettingAdapter());
	}

	public void setOnChangeSettingListener(OnChangeSettingListener ls) {
		mOnChangeSettingListener = ls;
	}

	public void setOnNoResponseListener(BossListener.OnNoResponseListener ls) {
		mOnNoResponseListener = ls;
	}

	public void setSelfRegInfo(SelfRegInfo info) {
		mSelfRegInfo = info;
	}

	public void removeCamLs() {
		RemoteCamReceiver.getInstance().removeChannelListener(this);
	}

	public void saveSetting() {
		for (Map.Entry<Integer, Integer> change : mChanged.entrySet()) {
			// Key and value are both sent wrapped in double quotes, e.g. row 0 picked as 2 sends
			// "video_resolution" and "2".
			mRemoteCam.setSetting("\"" + KEYS[change.getKey()] + "\"", "\"" + change.getValue() + "\"");
		}
		// Cleared after sending, so a later reload shows the camera's values with no overlay.
		mChanged.clear();
		if (mOnChangeSettingListener != null) {
			mOnChangeSettingListener.onSaveData();
		}
	}

	@Override
	protected void absLoadData(int offset) {
		if (mOnChangeSettingListener != null) {
			mOnChangeSettingListener.showLoadingUi();
		}
		// Registered before the request so the answer can reach onChannelEvent; removeCamLs
		// unregisters it.
		RemoteCamReceiver.getInstance().setChannelListenerr(this);
		mRemoteCam.getAllSettings();
	}

	@Override
	public void onChannelEvent(int rval, int type, final Object param, String... array) {
		// Every other event, or one without an AllCurrentSettings, is ignored.
		if (type != EVENT_ALL_SETTINGS || !(param instanceof AllCurrentSettings)) {
			return;
		}
		// The list and adapter are updated inside a Runnable posted to the content view, which
		// runs it on the UI thread.
		getContentView().post(new Runnable() {
			public void run() {
				AllCurrentSettings s = (AllCurrentSettings) param;
				int[] values = { s.getVideo_resolution(), s.getPhoto_size(), s.getTimelapse_interval(), s.getTimelapse_resolution(),
						s.getBurst_resolution(), s.getBurst_capture_rate(), s.getBurst_duration() };
				mValues = values;
				// Re-applies picks not yet saved, so a reload does not undo them on screen.
				for (Map.Entry<Integer, Integer> change : mChanged.entrySet()) {
					mValues[change.getKey()] = change.getValue();
				}
				List<String> keys = new ArrayList<String>();
				for (String key : KEYS) {
					keys.add(key);
				}
				clearData();
				// The keys go in as one successful page at offset 0 whose total equals its size,
				// giving one row per key after clearData empties the old rows.
				onFetchData(1, keys, 0, keys.size(), null);
				if (mOnChangeSettingListener != null) {
					mOnChangeSettingListener.hideLoadingUi();
				}
			}
		});
	}

	private void pickValue(final int index) {
		final String[] options = mContext.getResources().getStringArray(OPTIONS[index]);
		String[] names = mContext.getResources().getStringArray(R.array.cam_setting_names);
		if (mOnChangeSettingListener != null) {
			mOnChangeSettingListener.onMenuPop();
		}
		new AlertDialog.Builder(mContext).setTitle(names[index])
				.setSingleChoiceItems(options, mValues[index], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mValues[index] = which;
						// Recorded both for display and for the next saveSetting.
						mChanged.put(index, which);
						notifyDataSetChanged();
						if (mOnChangeSettingListener != null) {
							mOnChangeSettingListener.onDataChange();
						}
						dialog.dismiss();
					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (mOnChangeSettingListener != null) {
							mOnChangeSettingListener.onMenuClose();
						}
					}
				}).show();
	}

	private class SettingAdapter extends BaseFunctionAdapter<String> {
		@Override
		public View getItemView(View convertView, ViewGroup parent, String data, FastScrollSectionIndexer mIndexer, final int position) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cam_setting, null);
			}
			String[] names = mContext.getResources().getStringArray(R.array.cam_setting_names);
			String[] options = mContext.getResources().getStringArray(OPTIONS[position]);
			((TextView) convertView.findViewById(R.id.tv_setting_name)).setText(names[position]);
			int value = mValues[position];
			((TextView) convertView.findViewById(R.id.tv_setting_value)).setText(value >= 0 && value < options.length ? options[value] : "" + value);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row position doubles as the key index for pickValue.
					pickValue(position);
				}
			});
			return convertView;
		}
	}
}
