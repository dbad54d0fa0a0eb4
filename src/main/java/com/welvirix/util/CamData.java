package com.welvirix.util;

import com.zenlaren.GoProController.HTMLFile;

import java.util.List;

/**
 * The connected camera's data that the file screens share: the frames of the burst or timelapse
 * group being shown, and whether a screen may reuse them.
 */
public class CamData {

	private boolean aBoolean;
	private List<HTMLFile> list;

	public boolean isaBoolean() {
		return aBoolean;
	}

	public void setaBoolean(boolean aBoolean) {
		this.aBoolean = aBoolean;
	}

	public List<HTMLFile> getList() {
		return list;
	}

	public void setList(List<HTMLFile> list) {
		this.list = list;
	}
}
