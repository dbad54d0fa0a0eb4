/*
 * Reads one camera entry from the camera list answer, taking id, status and file_sync through
 * JSONObjectHelper with 0 as the default for numbers.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A camera registered to the account. Status 0 offline, 1 online, 2 live on a channel.
 */
public class CloudCamListItem extends JSONObjectHelper implements Serializable {
	private static final long serialVersionUID = 1L;

	private String camera_id;
	private int status;
	private int file_sync;
	private InnerChannel current_channel_data;

	public CloudCamListItem(JSONObject json) {
		camera_id = getString(json, "camera_id");
		status = getInt(json, "status", 0);
		file_sync = getInt(json, "file_sync", 0);
		// current_channel_data stays null when the entry has no channel object, so callers must
		// check it before reading its snapshot or shifts.
		JSONObject channel = json.optJSONObject("current_channel_data");
		current_channel_data = channel == null ? null : new InnerChannel(channel);
	}

	public String getCamera_id() {
		return camera_id;
	}

	public int getStatus() {
		return status;
	}

	public int getFile_sync() {
		return file_sync;
	}

	public InnerChannel getCurrent_channel_data() {
		return current_channel_data;
	}
}
