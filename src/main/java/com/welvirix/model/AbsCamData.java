package com.welvirix.model;

/**
 * A camera in the camera list: kind 0 a camera's WiFi seen nearby (an android ScanResult), kind 1
 * a camera registered on the cloud (a CloudCamListItem).
 */
public class AbsCamData {
	public final int kind;
	public final Object data;

	public AbsCamData(int kind, Object data) {
		this.kind = kind;
		this.data = data;
	}
}
