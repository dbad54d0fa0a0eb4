package com.welvirix.bar;

import android.app.Activity;

/**
 * The phone's photos and videos, shown for picking one.
 */
public class GroupListLocalFileBar extends LocalFileBar {

	public GroupListLocalFileBar(Activity ct) {
		super(ct);
	}
}
