/*
 * Records each tab's tag as the tab is added. A tab index can then be turned into its tag, and the
 * fragment found through the FragmentManager kept from setup.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

import com.welvirix.Fragment.LibraryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main tab host; setTabFragLs switches the page shown inside a tab's fragment.
 */
public class MyFragmentTabHost extends FragmentTabHost {
	private FragmentManager mFragmentManager;
	private List<String> mTags = new ArrayList<String>();

	public MyFragmentTabHost(Context context) {
		super(context);
	}

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup(context, manager, containerId);
		// setTabFragLs looks fragments up through this manager, so setup must be called before it.
		mFragmentManager = manager;
	}

	@Override
	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		// Index i of mTags holds the tag from the i-th addTab call.
		mTags.add(tabSpec.getTag());
		super.addTab(tabSpec, clss, args);
	}

	/** Shows page (0 cloud files, 1 local files) in the library tab's fragment. */
	public void setTabFragLs(int tab, int page) {
		// An index out of range throws. A tab whose fragment does not exist yet yields null, and
		// nothing happens.
		Fragment fragment = mFragmentManager.findFragmentByTag(mTags.get(tab));
		if (fragment instanceof LibraryFragment) {
			((LibraryFragment) fragment).switchFileType(page);
		}
	}
}
