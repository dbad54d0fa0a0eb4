package com.welvirix.model;

import com.midenor.netdisk.model.VideoMeta;

/**
 * One resolution a video can be played at: the address that serves it and its resolution id
 * (0 up to 480 lines, 1 720p, 2 1080p, 3 4K).
 */
public class VideoRes {
	public final String path;
	public final int resId;

	public VideoRes(String path, int resId) {
		this.path = path;
		this.resId = resId;
	}

	public static int calVideoResId(int width, int height) {
		int lines = Math.min(width, height);
		if (lines >= 2160) {
			return 3;
		} else if (lines >= 1080) {
			return 2;
		} else if (lines >= 720) {
			return 1;
		}
		return 0;
	}

	/**
	 * An alternative encoding is served at the video's address plus the encoding's suffix.
	 */
	public static VideoRes parseVideoRes(String path, VideoMeta meta) {
		String suffix = meta.getSuffix() == null ? "" : meta.getSuffix();
		return new VideoRes(path + suffix, calVideoResId(meta.getWidth(), meta.getHeight()));
	}
}
