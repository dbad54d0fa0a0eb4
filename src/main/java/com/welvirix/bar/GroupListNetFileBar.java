package com.welvirix.bar;

import android.app.Activity;

/**
 * My net disk files, shown for picking one.
 */
public class GroupListNetFileBar extends NetdiskFileBar {

	public GroupListNetFileBar(Activity ct) {
		super(ct);
	}
}
