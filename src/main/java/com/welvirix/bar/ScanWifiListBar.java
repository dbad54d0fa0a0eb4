package com.welvirix.bar;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the Wi-Fi scan results.
 */
public class ScanWifiListBar {

	/**
	 * The networks of the last scan whose signal reaches the given level of 5 (0 to 4). A level of
	 * 3 keeps levels 3 and 4.
	 */
	public static List<ScanResult> getWifi(Context ct, int minLevel) {
		WifiManager wm = (WifiManager) ct.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> result = new ArrayList<ScanResult>();
		List<ScanResult> scan = wm.getScanResults();
		if (scan == null) {
			return result;
		}
		for (ScanResult item : scan) {
			if (WifiManager.calculateSignalLevel(item.level, 5) >= minLevel) {
				result.add(item);
			}
		}
		return result;
	}
}
