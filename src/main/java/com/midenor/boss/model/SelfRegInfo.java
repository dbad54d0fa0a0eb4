package com.midenor.boss.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The camera's self-registration: the router it registered itself with.
 */
public class SelfRegInfo implements Serializable {
	private String ssid;

	public SelfRegInfo(JSONObject json) {
		ssid = json.optString("ssid");
	}

	public String getSsid() {
		return ssid;
	}
}
