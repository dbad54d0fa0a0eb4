package com.welvirix;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost run in the host: Robolectric's default TabHost shadow keeps tabs in a
 * list of its own and never fills the TabWidget or tells FragmentTabHost of a tab change.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** Android's own TabSpec, which the real TabHost reads. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
