/*
 * Starts the app the way the launcher does, through WelcomeActivity, and checks the main screen
 * that follows. It verifies four tabs, the keep-screen-on flag, the storage permission request,
 * and for each tab its fragment, title and function bar. startApp stores the main controller in
 * mMain for tearDown, so every test has to call it.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.StandIns;
import com.welvirix.view.component.MainTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The app starts to its four-tab main screen, and each tab opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> mMain;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
	}

	@After
	public void tearDown() {
		mMain.pause().stop().destroy();
	}

	/**
	 * Asserts that WelcomeActivity forwards to MainActivity and finishes itself, then builds the
	 * main screen from that intent and idles the looper.
	 */
	private MainActivity startApp(Intent launch) {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		mMain = Robolectric.buildActivity(MainActivity.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return mMain.get();
	}

	@Test
	public void launcherOpensMainScreenWithFourTabsKeptOnAndAsksForStorage() {
		// The post id extra given to WelcomeActivity is carried into the intent it starts.
		Intent launch = new Intent().putExtra("EXTRA_POST_ID", "7");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		assertEquals("7", shadowOf(welcome).getNextStartedActivity().getStringExtra("EXTRA_POST_ID"));

		MainActivity main = startApp(new Intent());
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
	}

	@Test
	public void eachTabOpensItsScreenAndSetsTheTitleBar() {
		MainActivity main = startApp(new Intent());
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		TextView title = (TextView) main.findViewById(R.id.tv_title_text);
		View funContainer = main.findViewById(R.id.rl_bar_fun_container);
		// The fragment shown for each tab is found by the current tab's tag and must be the class
		// MainTab lists for that index.
		for (int i = 0; i < MainTab.values().length; i++) {
			tabs.setCurrentTab(i);
			shadowOf(Looper.getMainLooper()).idle();
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
			assertEquals(MainTab.values()[i].getCls(), shown.getClass());
			assertTrue(tabs.getTabWidget().getChildAt(i).isSelected());
			// Tabs 0 and 1 clear the title. From tab 2 on, the title is the tab's name string; for
			// i = 2 that is the third MainTab's name.
			String expectedTitle = i < 2 ? "" : main.getString(MainTab.values()[i].getName());
			assertEquals(expectedTitle, title.getText().toString());
			// The function bar is visible only on tab 1.
			assertEquals(i == 1 ? View.VISIBLE : View.GONE, funContainer.getVisibility());
		}
	}
}
