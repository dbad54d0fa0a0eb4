/*
 * Reads a recommended user's id, with 0 as the fallback, and username from JSON into two read-only
 * fields.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/** A user that the cloud recommends to follow. */
public class RecommandedUser extends JSONObjectHelper {
	private int id;
	private String username;

	public RecommandedUser(JSONObject json) {
		id = getInt(json, "id", 0);
		username = getString(json, "username");
	}

	public int getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}
}
