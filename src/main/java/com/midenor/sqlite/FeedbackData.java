package com.midenor.sqlite;

/**
 * A like (feedback) that the user gave a post, kept on the device.
 */
public class FeedbackData {
	private int postId;
	private long time;

	public FeedbackData(int postId, long time) {
		this.postId = postId;
		this.time = time;
	}

	public int getPostId() { return postId; }
	public long getTime() { return time; }
}
