package com.midenor.cloud.model;

import java.io.Serializable;

/**
 * A span of a video or a live, start and end in milliseconds.
 */
public class PeriodTime implements Serializable {
	private static final long serialVersionUID = 1L;

	public long start;
	public long end;

	public PeriodTime(long start, long end) {
		this.start = start;
		this.end = end;
	}

	/** The length as m:ss. */
	public String getDuration() {
		long sec = (end - start) / 1000;
		return String.format(java.util.Locale.US, "%d:%02d", sec / 60, sec % 60);
	}
}
