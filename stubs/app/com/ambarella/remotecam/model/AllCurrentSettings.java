// Stand-in for the camera's SDK (Ambarella RemoteCam): the current settings of event 0x100A.
package com.ambarella.remotecam.model;

import java.io.Serializable;

public class AllCurrentSettings implements Serializable {
	private int video_resolution;
	private int video_frame_rate;
	private int photo_size;
	private int timelapse_interval = 1;
	private int timelapse_resolution;
	private int burst_resolution;
	private int burst_capture_rate;
	private int burst_duration;

	public int getVideo_resolution() {
		return video_resolution;
	}

	public void setVideo_resolution(int video_resolution) {
		this.video_resolution = video_resolution;
	}

	public int getVideo_frame_rate() {
		return video_frame_rate;
	}

	public void setVideo_frame_rate(int video_frame_rate) {
		this.video_frame_rate = video_frame_rate;
	}

	public int getPhoto_size() {
		return photo_size;
	}

	public void setPhoto_size(int photo_size) {
		this.photo_size = photo_size;
	}

	public int getTimelapse_interval() {
		return timelapse_interval;
	}

	public void setTimelapse_interval(int timelapse_interval) {
		this.timelapse_interval = timelapse_interval;
	}

	public int getTimelapse_resolution() {
		return timelapse_resolution;
	}

	public void setTimelapse_resolution(int timelapse_resolution) {
		this.timelapse_resolution = timelapse_resolution;
	}

	public int getBurst_resolution() {
		return burst_resolution;
	}

	public void setBurst_resolution(int burst_resolution) {
		this.burst_resolution = burst_resolution;
	}

	public int getBurst_capture_rate() {
		return burst_capture_rate;
	}

	public void setBurst_capture_rate(int burst_capture_rate) {
		this.burst_capture_rate = burst_capture_rate;
	}

	public int getBurst_duration() {
		return burst_duration;
	}

	public void setBurst_duration(int burst_duration) {
		this.burst_duration = burst_duration;
	}
}
