package com.midenor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's network state: WiFi, the camera's gateway and mobile data.
 */
public class NetworkUtil {

	private static WifiManager wifi(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isWiFiActive(Context context) {
		return wifi(context).isWifiEnabled();
	}

	/** The quoted SSID of the current WiFi, or "&lt;unknown ssid&gt;". */
	public static String getCurrentWifiSSID(Context context) {
		WifiInfo info = wifi(context).getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		return ssid == null ? WifiManager.UNKNOWN_SSID : ssid;
	}

	/** The WiFi gateway as DHCP gives it: 192.168.42.1 is 19572928; 0 when there is none. */
	public static int getGatewayAddress(Context context) {
		DhcpInfo dhcp = wifi(context).getDhcpInfo();
		return dhcp == null ? 0 : dhcp.gateway;
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean checkNetworkConnection(Context context) {
		return isConnected(context);
	}

	public static boolean checkMobileNetworkConnection(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** ConnectivityManager.TYPE_WIFI (1), TYPE_MOBILE (0), or -1 when offline. */
	public static int getCurrentNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static List<ScanResult> getScanedWifi(Context context) {
		List<ScanResult> list = wifi(context).getScanResults();
		return list == null ? new ArrayList<ScanResult>() : list;
	}

	private static WifiConfiguration findConfigured(Context context, String ssid) {
		String quoted = "\"" + ssid.replace("\"", "") + "\"";
		List<WifiConfiguration> list = wifi(context).getConfiguredNetworks();
		if (list != null) {
			for (WifiConfiguration config : list) {
				if (quoted.equals(config.SSID)) {
					return config;
				}
			}
		}
		return null;
	}

	public static boolean isConfiguredWifi(Context context, String ssid) {
		return findConfigured(context, ssid) != null;
	}

	/** Joins an open network. */
	public static boolean connectWifi(Context context, String ssid) {
		return new WifiAdmin(context).addNetwork(new WifiAdmin(context).CreateWifiInfo(ssid.replace("\"", ""), "", 1));
	}

	public static boolean connectConfiguredWifi(Context context, String ssid) {
		WifiConfiguration config = findConfigured(context, ssid);
		return config != null && wifi(context).enableNetwork(config.networkId, true) && wifi(context).reconnect();
	}

	/** The caller waits up to timeout for the join; the request itself is the same. */
	public static boolean connectConfiguredWifi(Context context, String ssid, int timeout) {
		return connectConfiguredWifi(context, ssid);
	}
}
