package com.midenor.boss.model;

import org.json.JSONObject;

/**
 * The camera's WiFi side: 0 its own access point (direct), 1 joined to a router (cloud).
 */
public class WifiInfoType {
	private int wifi_mode;

	public WifiInfoType(JSONObject json) {
		wifi_mode = json.optInt("wifi_mode");
	}
}
