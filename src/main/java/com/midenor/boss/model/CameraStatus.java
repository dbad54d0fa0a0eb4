package com.midenor.boss.model;

import org.json.JSONObject;

/**
 * The camera's capture state: mode 0 video, 1 photo, 2 timelapse (timelapse_mode 0 photo, 1 video), 3 burst.
 */
public class CameraStatus {
	private int capture_mode;
	private int timelapse_mode;

	public CameraStatus(JSONObject json) {
		capture_mode = json.optInt("capture_mode");
		timelapse_mode = json.optInt("timelapse_mode");
	}

	public int getCapture_mode() {
		return capture_mode;
	}

	public int getTimelapse_mode() {
		return timelapse_mode;
	}
}
