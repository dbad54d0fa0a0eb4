/*
 * Seeds two posts with categoryId 4711 and one without, and loads a cloud tag list whose single
 * tag has id 4711. It then starts the app and waits until the app has stored that id under the
 * TAGID20 preference. After that it opens the search guide from tab 2, taps its first tag and
 * builds the TagPostActivity that the tap starts. That screen must list exactly the two tagged
 * posts, newest first, on a list that gets laid out with a height.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.drift.lib.R;
import com.welvirix.Social;
import com.welvirix.StandIns;
import com.welvirix.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A tag that the app fetched from the cloud at its start, in the search guide, opens the posts of that tag. */
@RunWith(RobolectricTestRunner.class)
public class TagPostActivityTest {
	private String t;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
		t = Social.tag();
	}

	@Test
	public void aTagOfTheSearchGuideListsItsPostsOnly() throws Exception {
		Social.seed(new String[] {"w" + t}, "w" + t, "tag" + t, 2, ",\"categoryId\":4711");
		Social.seed(new String[] {"o" + t}, "o" + t, "other" + t, 1);
		// The guide shows the nameEn value: the assertion below expects "surf"+t, not the nameCh
		// text.
		StandIns.cloud().loadSeed("{\"tags\":[{\"id\":4711,\"nameEn\":\"surf" + t + "\",\"nameCh\":\"ch" + t + "\"}]}");
		ActivityController<MainActivity> main = Social.startApp();
		// The tag list is fetched asynchronously at app start. The guide is opened only after the
		// fetched id is stored, so its first child is the loaded tag.
		StandIns.waitFor(() -> PreferenceUtil.getInt("TAGID20", -1) == 4711);
		TabHost tabs = (TabHost) main.get().findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		main.get().findViewById(R.id.iv_title_left).performClick();
		ActivityController<SearchGuideActivity> guide = Robolectric.buildActivity(SearchGuideActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		ViewGroup tags = (ViewGroup) guide.get().findViewById(R.id.tag);
		assertEquals("surf" + t, Social.texts(tags.getChildAt(0)).trim());
		tags.getChildAt(0).performClick();
		Intent open = shadowOf(guide.get()).getNextStartedActivity();
		assertEquals(TagPostActivity.class.getName(), open.getComponent().getClassName());

		ActivityController<TagPostActivity> tag = Robolectric.buildActivity(TagPostActivity.class, open).setup();
		final ListView list = Social.find(tag.get().findViewById(R.id.rl_list_container), ListView.class);
		StandIns.waitFor(() -> Social.titles(list).size() == 2);
		// "1" comes before "0": the post seeded later is listed first.
		assertEquals("[tag" + t + "1, tag" + t + "0]", "" + Social.titles(list));
		// the list is on screen, under the title, with a height
		StandIns.waitFor(() -> list.isShown() && list.getHeight() > 0);
		// Destroyed in reverse order of creation.
		tag.pause().stop().destroy();
		guide.pause().stop().destroy();
		main.pause().stop().destroy();
	}
}
