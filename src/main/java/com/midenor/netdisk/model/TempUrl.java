package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/** A fresh expire time and hash for a file's download address. */
public class TempUrl extends JSONObjectHelper {
	private String tempExpire;
	private String tempHash;

	public TempUrl(JSONObject json) {
		tempExpire = getString(json, "expire");
		tempHash = getString(json, "hash");
	}

	public String getTempExpire() { return tempExpire; }
	public String getTempHash() { return tempHash; }
}
