/*
 * Drives the Me tab's post list against seeded data. Sixteen posts and one live are seeded for one
 * user, who logs in. open() brings up the posts screen, where paging, link copying and removal are
 * checked, then brings up the lives screen the same way. open() needs the main activity already
 * set up, because it switches that activity's TabHost and reads the next intent it started. Each
 * list screen is destroyed before the next is built, and the main activity is destroyed last.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Me, then posts or lives, lists mine in pages of 15; a post's link is copied and the post removed. */
@RunWith(RobolectricTestRunner.class)
public class MyPostsFilterActivityTest {
	/**
	 * Per-test suffix from Social.tag(). Every seeded user and title carries it, and every
	 * expected text below is built the same way.
	 */
	private String t;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
		t = Social.tag();
	}

	@Test
	public void myPostsComeInPagesOf15WithoutLivesAndOneIsLinkedAndRemoved() throws Exception {
		// Sixteen posts, one more than a page of 15, so the second page holds exactly one row. The
		// first page starts with p<tag>15, as the assertion below checks.
		Social.seed(new String[] {"me" + t}, "me" + t, "p" + t, 16);
		// One live, marked by the extra attachedObjectType field. It must stay out of the posts
		// list and be the only row of the lives list.
		Social.seed(new String[0], "me" + t, "l" + t, 1, ",\"attachedObjectType\":100");
		Social.login("me" + t);
		ActivityController<MainActivity> main = Social.startApp();
		ActivityController<MyPostsFilterActivity> posts = open(main, R.id.ll_me_post);
		final ListView list = Social.find(posts.get().findViewById(R.id.rl_post_main), ListView.class);
		StandIns.waitFor(() -> Social.titles(list).size() == 15);
		assertEquals("p" + t + "15", Social.titles(list).get(0));
		// Moves the list to its last row and lays it out in a 480x800 frame. The idle scroll event
		// that follows is then delivered with the list at its end, and the wait expects the 16th
		// post.
		list.setSelection(list.getCount() - 1);
		list.layout(0, 0, 480, 800);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		StandIns.waitFor(() -> Social.titles(list).size() == 16);
		assertTrue(!Social.titles(list).contains("l" + t + "0"));

		// The row's edit icon opens the action menu. It is opened again before Remove.
		Social.row(list, "p" + t + "3").findViewById(R.id.iv_edit).performClick();
		Social.tapMenu(R.string.copy_link);
		ClipboardManager clip = (ClipboardManager) posts.get().getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/public/file/903"));
		Social.row(list, "p" + t + "3").findViewById(R.id.iv_edit).performClick();
		Social.tapMenu(R.string.remove);
		// Removal goes through the confirm dialog's positive button, after which the list shrinks
		// from 16 to 15.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIns.waitFor(() -> Social.titles(list).size() == 15);
		assertTrue(!Social.titles(list).contains("p" + t + "3"));
		posts.pause().stop().destroy();

		// The lives entry opens the same activity class, listing only the live seeded above.
		ActivityController<MyPostsFilterActivity> lives = open(main, R.id.ll_me_live);
		final ListView liveList = Social.find(lives.get().findViewById(R.id.rl_post_main), ListView.class);
		StandIns.waitFor(() -> Social.titles(liveList).size() == 1);
		assertEquals("l" + t + "0", Social.titles(liveList).get(0));
		lives.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	/**
	 * Switches the main activity to tab index 3 and idles the main looper so the tab's rows exist.
	 * It then taps the given row and builds the activity from the intent that tap started. The
	 * last idle lets the first page's results reach the list.
	 */
	private static ActivityController<MyPostsFilterActivity> open(ActivityController<MainActivity> main, int row) {
		TabHost tabs = (TabHost) main.get().findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		main.get().findViewById(row).performClick();
		Intent open = shadowOf(main.get()).getNextStartedActivity();
		ActivityController<MyPostsFilterActivity> c = Robolectric.buildActivity(MyPostsFilterActivity.class, open).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}
}
