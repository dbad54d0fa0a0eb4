/*
 * Reads one video still from JSON, with its second and download address. It also tags the still
 * with the SnapshotType the caller passes, since the JSON itself does not carry that type.
 */
package com.midenor.netdisk.model;

import com.midenor.netdisk.ctrl.NetDiskController.SnapshotType;
import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/** A still of a cloud video at a second. */
public class SnapshotInfo extends JSONObjectHelper {
	private int time;
	private SnapshotType snapshotType;
	private String downloadUrl;

	public SnapshotInfo(JSONObject json, SnapshotType type) {
		time = getInt(json, "time", 0);
		downloadUrl = getString(json, "downloadUrl");
		snapshotType = type;
	}

	public int getTime() { return time; }
	public SnapshotType getSnapshotType() { return snapshotType; }
	public String getDownloadUrl() { return downloadUrl; }
}
