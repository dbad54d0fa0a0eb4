package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/** One point transaction of the user: the rule type that gave it and its value. */
public class IntegralRule extends JSONObjectHelper {
	private int type;
	private String pointValue;
	private long createTimeInTimeStamp;

	public IntegralRule(JSONObject json) {
		type = getInt(json, "type", 0);
		pointValue = getString(json, "pointValue");
		createTimeInTimeStamp = getLong(json, "createTimeInTimeStamp", 0);
	}

	public int getType() { return type; }
	public String getPointValue() { return pointValue; }
	public long getCreateTimeInTimeStamp() { return createTimeInTimeStamp; }
}
