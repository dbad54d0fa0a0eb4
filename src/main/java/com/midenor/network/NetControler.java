/*
 * Turns the phone's WiFi off and a hotspot on, and reads the WiFi, mobile data and hotspot state.
 * setWifiApEnabled, isWifiApEnabled and the mobile data getter are reached through reflection, and
 * any failure there gives false instead of throwing. All the WiFi calls use the one WifiManager
 * taken from the application context in the constructor.
 */
package com.midenor.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Switches the phone's WiFi, mobile data and hotspot for the live setup.
 */
public class NetControler {

	public interface onHotPointOpenListener {
		void onOpenListener(boolean mobileDataOpenSuccess, boolean hotPointOPenSuccess);
	}

	private final Context mContext;
	private final WifiManager mWifiManager;

	public NetControler(Context context) {
		// The application context is kept, so the instance does not hold on to an activity.
		mContext = context.getApplicationContext();
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}

	/** Opens a hotspot of that name and password; the listener tells whether mobile data and the hotspot are on. */
	public void openHotPoint(String name, String pwd, onHotPointOpenListener ls) {
		// Mobile data state is read before the hotspot change and reported as it is; this method
		// does not switch data on.
		boolean mobileData = getMobileDataStatus("getMobileDataEnabled");
		boolean hotPoint = false;
		try {
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = name;
			if (pwd == null || pwd.length() == 0) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			} else {
				config.preSharedKey = pwd;
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			}
			mWifiManager.setWifiEnabled(false);
			Method m = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			hotPoint = (Boolean) m.invoke(mWifiManager, config, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called on every path, including after an exception, with hotPoint still false when the
		// setup failed.
		ls.onOpenListener(mobileData, hotPoint);
	}

	public void wifiSwitch(Context context, boolean on) {
		mWifiManager.setWifiEnabled(on);
	}

	public String getWifiIP(Context context) {
		int ip = mWifiManager.getConnectionInfo().getIpAddress();
		// The int holds the address low byte first, so 0x0100A8C0 prints as 192.168.0.1.
		return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
	}

	/** Calls the ConnectivityManager getter of that name, e.g. "getMobileDataEnabled". */
	public boolean getMobileDataStatus(String getter) {
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			Method m = ConnectivityManager.class.getMethod(getter);
			return (Boolean) m.invoke(cm);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean getWifiApEnabled() {
		try {
			Method m = WifiManager.class.getMethod("isWifiApEnabled");
			return (Boolean) m.invoke(mWifiManager);
		} catch (Exception e) {
			return false;
		}
	}

	public boolean CheckWifi() {
		return mWifiManager.isWifiEnabled();
	}
}
