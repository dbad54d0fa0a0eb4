package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * A relay target of a live stream; inuse is "1" while the stream is relayed to it.
 */
public class Relay extends JSONObjectHelper {
	private String name;
	private String inuse;

	public Relay(JSONObject json) {
		name = getString(json, "name");
		inuse = getString(json, "inuse");
	}

	public String getName() {
		return name;
	}

	public String getInuse() {
		return inuse;
	}
}
