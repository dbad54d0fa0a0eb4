package com.midenor.boss.model;

import org.json.JSONObject;

/**
 * The camera's cloud registration: the router it joins and the error of its last login (0 = none).
 */
public class CloudRegInfo {
	private int last_errno;
	private String ssid;

	public CloudRegInfo(JSONObject json) {
		last_errno = json.optInt("last_errno");
		ssid = json.optString("ssid");
	}

	public int getLast_errno() {
		return last_errno;
	}

	public String getSsid() {
		return ssid;
	}
}
