package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

import java.io.Serializable;

/** One thumbnail of a post's media; type names its size (NetdiskURLMaker.getPublicThumbUrl). */
public class thumbnail extends JSONObjectHelper implements Serializable {
	private static final long serialVersionUID = 1L;

	private int type;
	private int width;

	public thumbnail(JSONObject json) {
		type = getInt(json, "type", 0);
		width = getInt(json, "width", 0);
	}

	public int getType() {
		return type;
	}

	public int getWidth() {
		return width;
	}
}
