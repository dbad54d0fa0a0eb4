/*
 * Parses the media details of a post or file: width and height, plus two lists built by getList.
 * Each list uses a Maker that turns every JSON object into a VideoMeta or a thumbnail.
 * getBiggestThumbnail then picks from the thumbnail list by width.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Media details of a post: size, alternative encodings and thumbnails. */
public class PostExtraData extends JSONObjectHelper implements Serializable {
	private static final long serialVersionUID = 1L;

	private int mediaWidth;
	private int mediaHeight;
	/**
	 * The key keeps the server's spelling "alernativeVideoSpec"; correcting the spelling here
	 * would stop the list from being read.
	 */
	private ArrayList<VideoMeta> alernativeVideoSpec;
	private ArrayList<thumbnail> thumbnailList;

	public PostExtraData(JSONObject json) {
		mediaWidth = getInt(json, "mediaWidth", 0);
		mediaHeight = getInt(json, "mediaHeight", 0);
		alernativeVideoSpec = getList(json, "alernativeVideoSpec", new Maker<VideoMeta>() {
			public VideoMeta make(JSONObject o) {
				return new VideoMeta(o);
			}
		});
		thumbnailList = getList(json, "thumbnailList", new Maker<thumbnail>() {
			public thumbnail make(JSONObject o) {
				return new thumbnail(o);
			}
		});
	}

	public int getMediaWidth() {
		return mediaWidth;
	}

	public int getMediaHeight() {
		return mediaHeight;
	}

	public List<VideoMeta> getAlernativeVideoSpec() {
		return alernativeVideoSpec;
	}

	public List<thumbnail> getThumbnailList() {
		return thumbnailList;
	}

	/** The widest thumbnail, or null when there is none. */
	public thumbnail getBiggestThumbnail() {
		thumbnail biggest = null;
		// The strict greater-than keeps the first of equal widths, so widths 320, 640, 640 return
		// the first 640.
		for (thumbnail t : thumbnailList) {
			if (biggest == null || t.getWidth() > biggest.getWidth()) {
				biggest = t;
			}
		}
		return biggest;
	}
}
