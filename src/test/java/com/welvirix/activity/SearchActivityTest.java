/*
 * Goes from Explore's title search icon to SearchGuideActivity and submits eleven keys, then
 * checks the stored history. A fresh guide must show the same history. The last started intent
 * then opens SearchActivity, which must show the posts and the users for the key. Every seeded
 * name is built from the per-test tag t, and t is also the final key, so the results can only
 * match this test's seed. history reads the trimmed texts of the children of historical_search, in
 * order.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.drift.lib.R;
import com.welvirix.Social;
import com.welvirix.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The main title's search icon on Explore opens the guide; a key shows matching posts and users and joins the history (10 at most). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private String t;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
		// t goes into every seeded name and is the last search key.
		t = Social.tag();
	}

	@Test
	public void exploreSearchShowsPostsAndUsersOfTheKeyAndKeepsTenKeys() throws Exception {
		// Seeds users u<t> and me<t>, with two posts by u<t> titled from p<t>.
		Social.seed(new String[] {"u" + t, "me" + t}, "u" + t, "p" + t, 2);
		Social.login("me" + t);
		ActivityController<MainActivity> main = Social.startApp();
		TabHost tabs = (TabHost) main.get().findViewById(android.R.id.tabhost);
		// Tab index 2 is Explore. Idling lets the tab switch finish before the title icon is
		// clicked.
		tabs.setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		main.get().findViewById(R.id.iv_title_left).performClick();
		Intent open = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(SearchGuideActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<SearchGuideActivity> guide = Robolectric.buildActivity(SearchGuideActivity.class, open).setup();

		Intent result = null;
		// Keys k0 to k9 are submitted, then t. With ten kept, the oldest (k0) drops out and t
		// comes first. Only the intent from the last submit is kept in result.
		for (int i = 0; i < 11; i++) {
			Social.find(guide.get().findViewById(R.id.rl_title_container), EditText.class).setText(i == 10 ? t : "k" + i);
			guide.get().findViewById(R.id.rl_title_right).performClick();
			result = shadowOf(guide.get()).getNextStartedActivity();
		}
		assertEquals(SearchActivity.class.getName(), result.getComponent().getClassName());
		List<String> shown = history(guide.get());
		assertEquals(10, shown.size());
		assertEquals(t, shown.get(0));
		assertTrue(!shown.contains("k0") && shown.contains("k1"));
		guide.pause().stop().destroy();
		ActivityController<SearchGuideActivity> again = Robolectric.buildActivity(SearchGuideActivity.class, new Intent()).setup();
		// A new guide built from an empty intent shows the same ten keys, so the history outlives
		// the activity.
		assertEquals(shown, history(again.get()));
		again.pause().stop().destroy();

		ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class, result).setup();
		final ListView list = Social.find(search.get().findViewById(R.id.rl_list_container), ListView.class);
		StandIns.waitFor(() -> Social.titles(list).size() == 2);
		// The expected order is p<t>1, then p<t>0.
		assertEquals("[p" + t + "1, p" + t + "0]", "" + Social.titles(list));
		// the list is on screen, under the title, with a height
		StandIns.waitFor(() -> list.isShown() && list.getHeight() > 0);
		// The first row holds the matching users. It waits for u<t>, then also expects me<t> in
		// it.
		StandIns.waitFor(() -> Social.texts(list.getAdapter().getView(0, null, list)).contains("u" + t));
		assertTrue(Social.texts(list.getAdapter().getView(0, null, list)).contains("me" + t));
		search.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	private static List<String> history(SearchGuideActivity guide) {
		ViewGroup tags = (ViewGroup) guide.findViewById(R.id.historical_search);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < tags.getChildCount(); i++) {
			out.add(Social.texts(tags.getChildAt(i)).trim());
		}
		return out;
	}
}
