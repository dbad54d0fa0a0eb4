/*
 * Seeds a user w<tag> who owns one post, v<tag>0, and a second user me<tag> who logs in. The post
 * is opened from the first child fragment of the Explore tab, and PlaybackPostActivity is built
 * from the intent that tap started. The screen must show the title, the owner, a count of 0
 * followers and a video URI on the file path. A comment must then join the list as entry 1 and
 * clear the input. A follow must hide the button and raise the count to 1.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.drift.lib.R;
import com.welvirix.Fragment.ExploreFragment;
import com.welvirix.Social;
import com.welvirix.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** A post opened from the feed shows its header, plays its video and takes comments. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPostActivityTest {
	/**
	 * Per-test suffix from Social.tag(), added to every seeded user and title and to every
	 * expected text.
	 */
	private String t;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
		t = Social.tag();
	}

	@Test
	public void aPostOpenedFromTheFeedPlaysItsVideoListsCommentsAndTakesANewOneAndAFollow() throws Exception {
		// The post belongs to w<tag>, while the session below is me<tag>'s, so the screen shows
		// another user's post.
		Social.seed(new String[] {"w" + t, "me" + t}, "w" + t, "v" + t, 1);
		Social.login("me" + t);
		ActivityController<MainActivity> main = Social.startApp();
		TabHost tabs = (TabHost) main.get().findViewById(android.R.id.tabhost);
		// Tab index 2 holds the ExploreFragment, which is found by the current tab's tag once the
		// looper has idled.
		tabs.setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		ExploreFragment explore = (ExploreFragment) main.get().getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
		// The popular list is the ListView inside the first child fragment.
		final ListView popular = Social.find(explore.getChildFragmentManager().getFragments().get(0).getView(), ListView.class);
		StandIns.waitFor(() -> Social.titles(popular).contains("v" + t + "0"));
		Social.row(popular, "v" + t + "0").findViewById(R.id.iv_shot_image).performClick();
		Intent open = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(PlaybackPostActivity.class.getName(), open.getComponent().getClassName());

		ActivityController<PlaybackPostActivity> playback = Robolectric.buildActivity(PlaybackPostActivity.class, open).setup();
		PlaybackPostActivity screen = playback.get();
		assertEquals("v" + t + "0", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("w" + t, ((TextView) screen.findViewById(R.id.tv_owner)).getText().toString());
		assertEquals("0 followers", ((TextView) screen.findViewById(R.id.tv_followers_count)).getText().toString());
		VideoView player = Social.find(screen.findViewById(R.id.fl_player_container), VideoView.class);
		// VideoView keeps its URI in the private mUri field. The assertion message prints it if
		// the check fails.
		Uri playing = ReflectionHelpers.getField(player, "mUri");
		assertTrue("" + playing, playing.toString().endsWith("/public/file/900"));

		((EditText) screen.findViewById(R.id.et_comment)).setText("nice " + t);
		screen.findViewById(R.id.tv_send).performClick();
		final ListView comments = (ListView) screen.findViewById(R.id.lv_comments);
		// Two entries after sending, the new comment at index 1, written as user: text.
		StandIns.waitFor(() -> comments.getAdapter().getCount() == 2);
		assertEquals("me" + t + ": nice " + t, comments.getAdapter().getItem(1));
		assertEquals("", ((EditText) screen.findViewById(R.id.et_comment)).getText().toString());

		View follow = screen.findViewById(R.id.tv_add_button);
		assertEquals(View.VISIBLE, follow.getVisibility());
		follow.performClick();
		// The follow counts as done when the button is gone, and the count then reads 1.
		StandIns.waitFor(() -> follow.getVisibility() == View.GONE);
		assertEquals("1 followers", ((TextView) screen.findViewById(R.id.tv_followers_count)).getText().toString());

		playback.pause().stop().destroy();
		main.pause().stop().destroy();
	}
}
