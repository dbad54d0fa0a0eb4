package com.zenlaren.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a day-grouped grid: a day header (type 1, with its date) or a row of files (type 2),
 * each file with its selection flag.
 */
public class GroupViewItem {
	public int type;
	public String date;
	public List<Object> files = new ArrayList<Object>();
	public List<Boolean> selections = new ArrayList<Boolean>();
	public boolean isTheDateSelected;

	public GroupViewItem() {
	}

	public GroupViewItem(Object file) {
		type = 2;
		addFile(file);
	}

	public void addFile(Object file) {
		files.add(file);
		selections.add(false);
	}

	public void setTheDateSelected(boolean selected) {
		isTheDateSelected = selected;
	}
}
