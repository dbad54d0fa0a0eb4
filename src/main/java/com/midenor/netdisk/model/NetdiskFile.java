/*
 * Holds one cloud file as the server's JSON describes it. It keeps both the parsed fields and the
 * raw JSON text, so toJSON can hand the object back later. Media width, height and alternative
 * encodings are not stored in fields of their own; they are forwarded to the nested PostExtraData.
 * The download address is the only field with a setter, and toJSON writes its current value over
 * the stored one.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/** A file in the user's cloud space (or a background music file of the cloud). */
public class NetdiskFile extends JSONObjectHelper implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int status;
	private int type;
	private String name;
	private String ext;
	private String downloadUrl;
	private String thumbnailUrl;
	private String artist;
	private String createTime;
	private long fullSize;
	private int mediaDuration;
	private PostExtraData extraData;
	/**
	 * Raw text of the source object, kept as a String so the class stays Serializable, since
	 * org.json's JSONObject is not.
	 */
	private String json;

	public NetdiskFile(JSONObject json) {
		id = getInt(json, "id", 0);
		status = getInt(json, "status", 0);
		type = getInt(json, "type", 0);
		name = getString(json, "name");
		ext = getString(json, "ext");
		downloadUrl = getString(json, "downloadUrl");
		thumbnailUrl = getString(json, "thumbnailUrl");
		artist = getString(json, "artist");
		createTime = getString(json, "createTime");
		fullSize = getLong(json, "fullSize", 0);
		mediaDuration = getInt(json, "mediaDuration", 0);
		extraData = new PostExtraData(json.optJSONObject("extraData"));
		this.json = json.toString();
	}

	/** The JSON that the file was read from, with the download address it has now. */
	public JSONObject toJSON() {
		try {
			// Re-parses the stored text on each call, so each caller gets a new object; if parsing
			// fails, an empty object comes back.
			return new JSONObject(json).put("downloadUrl", downloadUrl);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public int getId() { return id; }
	public int getStatus() { return status; }
	public int getType() { return type; }
	public String getName() { return name; }
	public String getExt() { return ext; }
	/**
	 * Joins name and extension with a dot, so name "clip" with ext "mp4" gives "clip.mp4"; a null
	 * or empty ext returns the bare name.
	 */
	public String getFullName() { return ext == null || ext.length() == 0 ? name : name + "." + ext; }
	public String getDownloadUrl() { return downloadUrl; }
	public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
	public String getThumbnailUrl() { return thumbnailUrl; }
	public String getArtist() { return artist; }
	public String getCreateTime() { return createTime; }
	public long getFullSize() { return fullSize; }
	/** In seconds. */
	public int getMediaDuration() { return mediaDuration; }
	public int getMediaWidth() { return extraData.getMediaWidth(); }
	public int getMediaHeight() { return extraData.getMediaHeight(); }
	public List<VideoMeta> getAlernativeVideoSpecList() { return extraData.getAlernativeVideoSpec(); }
}
