/*
 * Checks that the user-guide column under the Me tab lists only the posts seeded with categoryId
 * 47, and that following their writer hides the row's follow button. Two Social.seed calls create
 * posts with and without that field, and a login as me comes before the app starts. The test then
 * replays each started intent into a built activity and polls the list until the asynchronous load
 * arrives.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.Social;
import com.welvirix.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The posts of a category (the user guide column, from Me), and following a writer there. */
@RunWith(RobolectricTestRunner.class)
public class SpecialColumnPostsActivityTest {
	/**
	 * Suffix from Social.tag(), appended to every user and post name this test seeds.
	 */
	private String t;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
		t = Social.tag();
	}

	@Test
	public void theUserGuideColumnListsItsPostsAndFollowsTheirWriter() throws Exception {
		// Only these two posts carry the category field; per the assertions below their titles
		// come back as g+t+"0" and g+t+"1".
		Social.seed(new String[] {"w" + t, "me" + t}, "w" + t, "g" + t, 2, ",\"categoryId\":47");
		Social.seed(new String[0], "w" + t, "o" + t, 1);
		Social.login("me" + t);
		ActivityController<MainActivity> main = Social.startApp();
		TabHost tabs = (TabHost) main.get().findViewById(android.R.id.tabhost);
		// Tab index 3 holds li_user_guide. idle lets the tab switch run before the click.
		tabs.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		main.get().findViewById(R.id.li_user_guide).performClick();
		Intent open = shadowOf(main.get()).getNextStartedActivity();
		// Robolectric does not start the intent itself, so the column screen is built from it
		// here.
		ActivityController<SpecialColumnPostsActivity> column = Robolectric.buildActivity(SpecialColumnPostsActivity.class, open).setup();
		shadowOf(Looper.getMainLooper()).idle();
		SpecialColumnPostsActivity screen = column.get();
		assertTrue(Social.texts(screen.findViewById(R.id.fl_fragment_container)).contains(screen.getString(R.string.user_guide)));
		final ListView list = Social.find(screen.findViewById(R.id.fl_fragment_container), ListView.class);
		// Waits for at least two titles, then requires both category posts and excludes the post
		// without the category.
		StandIns.waitFor(() -> Social.titles(list).size() >= 2);
		assertTrue(Social.titles(list).containsAll(java.util.Arrays.asList("g" + t + "0", "g" + t + "1")));
		assertTrue(!Social.titles(list).contains("o" + t + "0"));

		View follow = Social.row(list, "g" + t + "1").findViewById(R.id.iv_following);
		assertEquals(View.VISIBLE, follow.getVisibility());
		follow.performClick();
		// Waits for the dialog with the following text. Only then does a fresh row from Social.row
		// show iv_following as GONE.
		StandIns.waitFor(() -> Social.dialogText().contains(screen.getString(R.string.following)));
		assertEquals(View.GONE, Social.row(list, "g" + t + "1").findViewById(R.id.iv_following).getVisibility());

		// Destroyed in reverse order of creation.
		column.pause().stop().destroy();
		main.pause().stop().destroy();
	}
}
