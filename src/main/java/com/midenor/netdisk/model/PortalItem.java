/*
 * Reads one feed category from JSON: its object id, with 0 as the fallback, and its name; both
 * fields are read-only after construction.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

import java.io.Serializable;

/** A category of the feed. */
public class PortalItem extends JSONObjectHelper implements Serializable {
	private static final long serialVersionUID = 1L;

	private int objectId;
	private String name;

	public PortalItem(JSONObject json) {
		objectId = getInt(json, "objectId", 0);
		name = getString(json, "name");
	}

	public int getObjectId() { return objectId; }
	public String getName() { return name; }
}
