package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

import java.io.Serializable;

/** One alternative encoding of a video: its size and the path suffix that serves it. */
public class VideoMeta extends JSONObjectHelper implements Serializable {
	private static final long serialVersionUID = 1L;

	private int width;
	private int height;
	private String suffix;

	public VideoMeta(JSONObject json) {
		width = getInt(json, "width", 0);
		height = getInt(json, "height", 0);
		suffix = getString(json, "suffix");
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getSuffix() {
		return suffix;
	}
}
