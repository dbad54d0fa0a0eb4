/*
 * Reads the used and total upload space from JSON into two public long fields, passing 0 as the
 * fallback for each.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/** Upload space of the user, in bytes. */
public class NetDiskSpaceInfo extends JSONObjectHelper {
	public long usedUploadSpace;
	public long totalUploadSpace;

	public NetDiskSpaceInfo(JSONObject json) {
		usedUploadSpace = getLong(json, "usedUploadSpace", 0);
		totalUploadSpace = getLong(json, "totalUploadSpace", 0);
	}
}
