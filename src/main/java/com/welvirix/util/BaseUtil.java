package com.welvirix.util;

import com.welvirix.model.VideoGridViewItem;

import io.vov.vitamio.MediaInfo;

public class BaseUtil {

	/** One saved clip of the edit strip as a part of the FFmpeg edit (whole seconds). */
	public static MediaInfo.MediaPart VideoGridViewItemToMediaPart(VideoGridViewItem item) {
		MediaInfo.MediaPart part = new MediaInfo.MediaPart();
		part.srcPath = item.getFileSrcPath();
		part.cutstartTime = (int) (item.getTime().start / 1000);
		part.cutendTime = (int) (item.getTime().end / 1000);
		part.speed = item.getSpeed();
		part.transition = item.getTransition();
		return part;
	}
}
