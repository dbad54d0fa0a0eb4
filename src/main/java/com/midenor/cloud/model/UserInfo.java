/*
 * Holds one account's fields, read from a session JSON through JSONObjectHelper, with numbers
 * defaulting to 0. The no-argument form starts logged out, with username anonymous and sid null.
 * loadUserInfo overwrites an existing instance field by field, which lets CloudController keep one
 * shared object whose sid CloudRequest reads on every call.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A cloud account as the session JSON holds it. The username "anonymous" with no sid means
 * logged out.
 */
public class UserInfo extends JSONObjectHelper implements Serializable {
	private static final long serialVersionUID = 1L;

	private int userId;
	/**
	 * This default applies only to the no-argument constructor; the JSON constructor replaces it
	 * with whatever the session holds.
	 */
	private String username = "anonymous";
	private String email;
	private String avatarPicHash;
	private String sid;
	private int rank;
	private int vip;
	private int kol;
	private int expire;
	private String certificate;

	public UserInfo() {
	}

	public UserInfo(JSONObject json) {
		userId = getInt(json, "userId", 0);
		username = getString(json, "username");
		email = getString(json, "email");
		avatarPicHash = getString(json, "avatarPicHash");
		sid = getString(json, "sid");
		rank = getInt(json, "rank", 0);
		vip = getInt(json, "vip", 0);
		kol = getInt(json, "kol", 0);
		expire = getInt(json, "expire", 0);
		certificate = getString(json, "certificate");
	}

	/** Copies every field of another instance into this one. */
	public void loadUserInfo(UserInfo o) {
		// Every instance field is copied, sid included, so a parsed login fully replaces the
		// previous one. A field added to the class must also be copied here, or it keeps stale
		// values.
		userId = o.userId;
		username = o.username;
		email = o.email;
		avatarPicHash = o.avatarPicHash;
		sid = o.sid;
		rank = o.rank;
		vip = o.vip;
		kol = o.kol;
		expire = o.expire;
		certificate = o.certificate;
	}

	public int getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public String getAvatarPicHash() {
		return avatarPicHash;
	}

	public void setAvatarPicHash(String avatarPicHash) {
		this.avatarPicHash = avatarPicHash;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public int getRank() {
		return rank;
	}

	public int getVip() {
		return vip;
	}

	public int getKol() {
		return kol;
	}

	public int getExpire() {
		return expire;
	}

	public String getCertificate() {
		return certificate;
	}
}
