package com.midenor.cloud.model;

/**
 * A cut of one cloud video: start and end in ms, speed, and the transition into the clip.
 */
public class VideoClipTaskAction extends VideoTaskAction {

	private VideoClipTaskAction() {
		super("cut");
	}

	public static VideoClipTaskAction createActionCutVideo(String fileId, String start, String end, String speed, String transition) {
		VideoClipTaskAction a = new VideoClipTaskAction();
		a.put("fileId", fileId);
		a.put("start", start);
		a.put("end", end);
		a.put("speed", speed);
		a.put("transition", transition);
		return a;
	}
}
