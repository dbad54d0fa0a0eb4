package com.welvirix.util;

import com.zenlaren.GoProController.HTMLFile;

import java.util.List;

/**
 * The connected camera's data that the file screens share: the frames of the burst or timelapse
 * group being shown, and whether a screen may reuse them.
 */
public class CamData {

	private boolean reuseList;
	private List<HTMLFile> list;

	public boolean isReuseList() {
		return reuseList;
	}

	public void setReuseList(boolean reuseList) {
		this.reuseList = reuseList;
	}

	public List<HTMLFile> getList() {
		return list;
	}

	public void setList(List<HTMLFile> list) {
		this.list = list;
	}
}
