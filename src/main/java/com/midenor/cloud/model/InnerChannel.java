package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The live channel of a camera or a live post: its snapshot, the post it streams to and its
 * shifts (the periods it was live).
 */
public class InnerChannel extends JSONObjectHelper implements Serializable {
	private static final long serialVersionUID = 1L;

	private String snapshot;
	private String post_id;
	private List<PeriodTime> shifts = new ArrayList<PeriodTime>();

	public InnerChannel(JSONObject json) {
		snapshot = getString(json, "snapshot");
		post_id = getString(json, "post_id");
		JSONArray array = json.optJSONArray("shifts");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			shifts.add(new PeriodTime(getLong(o, "start", 0), getLong(o, "end", 0)));
		}
	}

	public String getSnapshot() {
		return snapshot;
	}

	public String getPost_id() {
		return post_id;
	}

	public List<PeriodTime> getShifts() {
		return shifts;
	}
}
