/*
 * Builds each task step as a JSON object. The constructor sets the action key, and subclasses and
 * factories add parameters with put; videoAddTask collects the objects from toJSON.
 */
package com.midenor.cloud.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a cloud video task, sent as JSON {"action":..., params}.
 */
public class VideoTaskAction {
	protected JSONObject json = new JSONObject();

	protected VideoTaskAction(String action) {
		put("action", action);
	}

	protected void put(String key, String value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject toJSON() {
		// Returns the field itself.
		return json;
	}

	public static VideoTaskAction createActionMergeVideo() {
		return new VideoTaskAction("merge");
	}

	public static VideoTaskAction createActionAddMusic(String musicFileId) {
		VideoTaskAction a = new VideoTaskAction("addMusic");
		a.put("musicFileId", musicFileId);
		return a;
	}
}
