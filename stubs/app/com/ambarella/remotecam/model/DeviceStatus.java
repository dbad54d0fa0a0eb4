// Stand-in for the camera's SDK (Ambarella RemoteCam): the camera status of event 0x1029.
package com.ambarella.remotecam.model;

import java.io.Serializable;

public class DeviceStatus implements Serializable {
	private String available = "";
	/** The card's size in KB, "" without a card. */
	private String total = "";
	private int battery;
	private int adapter;
	private int capture_mode;
	private int rec_status;
	private int rec_timelapse;
	private int video_res;

	public String getAvailable() {
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public int getAdapter() {
		return adapter;
	}

	public void setAdapter(int adapter) {
		this.adapter = adapter;
	}

	public int getCapture_mode() {
		return capture_mode;
	}

	public void setCapture_mode(int capture_mode) {
		this.capture_mode = capture_mode;
	}

	public int getRec_status() {
		return rec_status;
	}

	public void setRec_status(int rec_status) {
		this.rec_status = rec_status;
	}

	public int getRec_timelapse() {
		return rec_timelapse;
	}

	public void setRec_timelapse(int rec_timelapse) {
		this.rec_timelapse = rec_timelapse;
	}

	public int getVideo_res() {
		return video_res;
	}

	public void setVideo_res(int video_res) {
		this.video_res = video_res;
	}
}
