package com.welvirix.bar;

import android.app.Activity;

import com.zenlaren.models.GroupViewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's photos and videos, shown for picking one: grouped by folder, the folder with the
 * newest file first, newest first within each folder.
 */
public class GroupListLocalFileBar extends LocalFileBar {

	public GroupListLocalFileBar(Activity ct) {
		super(ct);
	}

	@Override
	public List<GroupViewItem> genUiList(List<File> list) {
		Map<String, List<File>> folders = new LinkedHashMap<String, List<File>>();
		for (File f : list) {
			if (!folders.containsKey(f.getParent())) {
				folders.put(f.getParent(), new ArrayList<File>());
			}
			folders.get(f.getParent()).add(f);
		}
		List<File> byFolder = new ArrayList<File>();
		for (List<File> files : folders.values()) {
			byFolder.addAll(files);
		}
		return genDayRows(byFolder);
	}

	@Override
	protected String getDayOf(File item) {
		return item.getParentFile().getName();
	}
}
