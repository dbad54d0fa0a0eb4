package com.midenor.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Base of the JSON models: reads a value of a JSONObject, or a default when it is absent.
 */
public class JSONObjectHelper {

	public interface Maker<T> {
		T make(JSONObject json);
	}

	public static String getString(JSONObject json, String key) {
		return json == null || json.isNull(key) ? null : json.optString(key);
	}

	public static int getInt(JSONObject json, String key, int def) {
		return json == null ? def : json.optInt(key, def);
	}

	public static long getLong(JSONObject json, String key, long def) {
		return json == null ? def : json.optLong(key, def);
	}

	public static boolean getBoolean(JSONObject json, String key) {
		return json != null && json.optBoolean(key, false);
	}

	public static <T> ArrayList<T> getList(JSONObject json, String key, Maker<T> maker) {
		ArrayList<T> list = new ArrayList<T>();
		JSONArray array = json == null ? null : json.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(maker.make(array.optJSONObject(i)));
		}
		return list;
	}
}
