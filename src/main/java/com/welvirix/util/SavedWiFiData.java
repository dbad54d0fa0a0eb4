package com.welvirix.util;

import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.SavedWifi;
import com.midenor.cloud.ctrl.CloudRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The routers a user saved for the camera (at most a handful, keyed by SSID), kept per user in
 * the preferences as a JSON array of {"ssid","password"}. A sync sends the list to the camera or
 * to the cloud, which answer the list they hold now; the answer to the latest sync then replaces the
 * local one (an earlier sync's answer may come later and is not kept).
 */
public class SavedWiFiData {

	public interface OnSyncDataListener {
		void syncResult(int errCode);

		void beginSyncData();
	}

	private final String mPrefKey;
	private List<SavedWifi> mList = new ArrayList<SavedWifi>();
	private int mLatestSync;

	public SavedWiFiData(int uid) {
		mPrefKey = "SAVED_WIFI_" + uid;
		getListFromPref();
	}

	public List<SavedWifi> getListFromPref() {
		mList = fromJson(PreferenceUtil.getString(mPrefKey, "[]"));
		return mList;
	}

	public void saveListToPref() {
		PreferenceUtil.putString(mPrefKey, toJson(mList).toString());
	}

	/** The saved router with this SSID, or null. */
	public SavedWifi getSavedWifi(String ssid) {
		for (SavedWifi item : mList) {
			if (item.ssid != null && item.ssid.equals(ssid)) {
				return item;
			}
		}
		return null;
	}

	/** Adds the router, or gives a saved one of the same SSID the new password. */
	public void addFav(SavedWifi wifi) {
		SavedWifi saved = getSavedWifi(wifi.ssid);
		if (saved != null) {
			saved.password = wifi.password;
		} else {
			mList.add(wifi);
		}
	}

	public void removeFav(SavedWifi wifi) {
		SavedWifi saved = getSavedWifi(wifi.ssid);
		if (saved != null) {
			mList.remove(saved);
		}
	}

	/** Over the camera's own Wi-Fi: its /boss/wifi_list?list=&lt;JSON array&gt; command, answered {"rval":0,"list":[...]}. */
	public void syncDataFromCam(final OnSyncDataListener ls) {
		ls.beginSyncData();
		final int sync = ++mLatestSync;
		new BossController().syncWifiList(toJson(mList).toString(), new BossListener.OnSyncWifiListListener() {
			@Override
			public void onSyncWifiList(boolean success, JSONArray list) {
				onSynced(sync, success ? CloudRequest.CODE_SUCCESS : CloudRequest.CODE_NETWORK_ERROR, list, ls);
			}
		});
	}

	/** Through the cloud's camSyncWifiList call {"list":[...]}, answered with data {"list":[...]}. */
	public void syncDataFromServer(final OnSyncDataListener ls) {
		ls.beginSyncData();
		final int sync = ++mLatestSync;
		CloudRequest.post("camSyncWifiList", CloudRequest.args("list", toJson(mList)), new CloudRequest.OnResponse() {
			@Override
			public void onResponse(int code, JSONObject data) {
				onSynced(sync, code, data.optJSONArray("list"), ls);
			}
		});
	}

	private void onSynced(int sync, int code, JSONArray list, OnSyncDataListener ls) {
		if (sync == mLatestSync && code == CloudRequest.CODE_SUCCESS && list != null) {
			PreferenceUtil.putString(mPrefKey, list.toString());
			getListFromPref();
		}
		ls.syncResult(code);
	}

	private static JSONArray toJson(List<SavedWifi> list) {
		JSONArray array = new JSONArray();
		try {
			for (SavedWifi item : list) {
				JSONObject json = new JSONObject();
				json.put("ssid", item.ssid);
				json.put("password", item.password);
				array.put(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}

	private static List<SavedWifi> fromJson(String text) {
		List<SavedWifi> list = new ArrayList<SavedWifi>();
		try {
			JSONArray array = new JSONArray(text);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				SavedWifi item = new SavedWifi();
				item.ssid = json.optString("ssid");
				item.password = json.optString("password");
				list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
