/*
 * Each entry pairs a label string resource, an icon drawable resource and a fragment class, in the
 * order declared below.
 */
package com.welvirix.view.component;

import com.drift.lib.R;
import com.welvirix.Fragment.CameraFragment;
import com.welvirix.Fragment.ExploreFragment;
import com.welvirix.Fragment.LibraryFragment;
import com.welvirix.Fragment.MeFragment;

/**
 * The four tabs of MainActivity, in their order: label, icon and fragment.
 */
public enum MainTab {
	CAMERA(R.string.tab_camera, R.drawable.tab_icon_camera, CameraFragment.class),
	LIBRARY(R.string.tab_library, R.drawable.tab_icon_library, LibraryFragment.class),
	EXPLORE(R.string.tab_explore, R.drawable.tab_icon_explore, ExploreFragment.class),
	ME(R.string.tab_me, R.drawable.tab_icon_me, MeFragment.class);

	/**
	 * This is the string resource id of the label, not its text; resolve it with getString.
	 */
	private int name;
	/**
	 * Drawable resource id of the tab's icon.
	 */
	private int recIcon;
	/**
	 * The fragment class shown under this tab.
	 */
	private Class<?> cls;

	MainTab(int name, int recIcon, Class<?> cls) {
		this.name = name;
		this.recIcon = recIcon;
		this.cls = cls;
	}

	public int getName() {
		return name;
	}

	public int getRecIcon() {
		return recIcon;
	}

	public Class<?> getCls() {
		return cls;
	}
}
