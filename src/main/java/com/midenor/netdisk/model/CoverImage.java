/*
 * Reads a post's cover picture from its JSON object into three read-only fields: the picture
 * address, and its width and height with 0 passed as the fallback for each size.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

import java.io.Serializable;

/** The cover picture of a post and its size in pixels. */
public class CoverImage extends JSONObjectHelper implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;
	private int width;
	private int height;

	public CoverImage(JSONObject json) {
		url = getString(json, "url");
		width = getInt(json, "width", 0);
		height = getInt(json, "height", 0);
	}

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
