/*
 * Serializable holder for one music entry: its name, local path, download URL, download progress,
 * numeric type and file id. The type is meant to match MUSIC_RECONMAND (0) or MUSIC_LOCAL (1), and
 * its default of 0 equals MUSIC_RECONMAND.
 */
package com.welvirix.model;

import java.io.Serializable;

public class MusicItem implements Serializable {

	/**
	 * Stored as given; no range is enforced.
	 */
	private int downProgress;
	private String musicName;
	private String musicPath;
	private String downloadUrl;
	private int type;
	private int musicFileId;

	public static int MUSIC_RECONMAND = 0;
    public static int MUSIC_LOCAL = 1;
    
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMusicName() {
		return musicName;
	}

	public String getMusicPath() {
		return musicPath;
	}

	public void setMusicPath(String musicPath) {
		this.musicPath = musicPath;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public int getType() {
		return type;
	}

	public int getMusicFileId() {
		return musicFileId;
	}

	public void setMusicFileId(int musicFileId) {
		this.musicFileId = musicFileId;
	}

	public int getDownProgress() {
		return downProgress;
	}

	public void setDownProgress(int downProgress) {
		this.downProgress = downProgress;
	}

}
