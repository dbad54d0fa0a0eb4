/*
 * Wraps the package's JSON object and reads each field from it on every getter call, so nothing is
 * parsed up front and toString gives back the object's text.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * A firmware or app package that the cloud offers; toString() gives the JSON it was read from.
 */
public class ModuleInfo extends JSONObjectHelper {
	private JSONObject json;

	public ModuleInfo(JSONObject json) {
		this.json = json;
	}

	public String getModal_name() {
		return getString(json, "modal_name");
	}

	public String getVersion() {
		return getString(json, "version");
	}

	/**
	 * versionInt is a separate number field, not derived from version; a missing one reads as 0.
	 */
	public int getVersionInt() {
		return getInt(json, "versionInt", 0);
	}

	public String getUrl() {
		return getString(json, "url");
	}

	public long getFilesize() {
		return getLong(json, "filesize", 0);
	}

	public long getUnzipsize() {
		return getLong(json, "unzipsize", 0);
	}

	public String getDesc_cn() {
		return getString(json, "desc_cn");
	}

	public String getDesc_en() {
		return getString(json, "desc_en");
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
