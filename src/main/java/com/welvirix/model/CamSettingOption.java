package com.welvirix.model;

/**
 * One choice of a camera setting: the value sent to the camera and the string resource shown for it.
 */
public class CamSettingOption {
	public String value;
	public int textRes;

	public CamSettingOption(String value, int textRes) {
		this.value = value;
		this.textRes = textRes;
	}
}
