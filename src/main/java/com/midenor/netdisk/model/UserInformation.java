/*
 * Reads a user's profile from JSON into public mutable fields that callers read directly, with no
 * getters; the numeric fields pass 0 as their fallback.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

import java.io.Serializable;

/** The public profile of a user; gender 1 is female. */
public class UserInformation extends JSONObjectHelper implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String username;
	/**
	 * An int code exactly as sent; the class comment gives 1 as female, and no value is checked
	 * here.
	 */
	public int gender;
	public String mobile_number;
	public String email;
	public String avatarPicHash;
	public int friendsCount;
	public int followersCount;

	public UserInformation(JSONObject json) {
		id = getInt(json, "id", 0);
		username = getString(json, "username");
		gender = getInt(json, "gender", 0);
		mobile_number = getString(json, "mobile_number");
		email = getString(json, "email");
		avatarPicHash = getString(json, "avatarPicHash");
		friendsCount = getInt(json, "friendsCount", 0);
		followersCount = getInt(json, "followersCount", 0);
	}
}
