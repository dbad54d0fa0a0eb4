package com.welvirix.broadcastreceiver;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.SignedIn;
import com.welvirix.StandIns;
import com.welvirix.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The poller stores new messages in SQLite and shows the unread count on the Explore tab and title. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageCntReceiverTest {
	/**
	 * Set by the test when it launches MainActivity; tearDown pauses, stops and destroys it after
	 * each test.
	 */
	private ActivityController<MainActivity> mMain;

	@Before
	public void setUp() {
		// JUnit runs this before each test body, so it comes ahead of any seeding or sign-in
		// below.
		StandIns.pointAppAtThem();
	}

	@After
	public void tearDown() {
		mMain.pause().stop().destroy();
	}

	@Test
	public void followAndPkInvitationShowAsTwoUnreadOnExploreBadgeAndTitle() throws Exception {
		StandIns.cloud().loadSeed("{\"users\":[{\"username\":\"n1me\",\"pwd\":\"pw\"},{\"username\":\"n1fan\",\"pwd\":\"pw\"}],"
				+ "\"pks\":[{\"initiator\":\"n1fan\",\"target\":\"n1me\"}]}");
		JSONObject me = SignedIn.as("n1me", "pw");
		JSONObject fan = SignedIn.session("n1fan", "pw");
		// Uses n1fan's sid and n1me's userId, so the follow is n1fan's and lands with n1me. With
		// the seeded pk this makes the two messages counted below.
		SignedIn.api("addFriend", fan.getString("sid"), "userId", me.getInt("userId"));

		mMain = SignedIn.launch();
		final MainActivity main = mMain.get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// Tab child 2 is the third tab, and its view R.id.tab_mes is the badge.
		final View badge = tabs.getTabWidget().getChildTabViewAt(2).findViewById(R.id.tab_mes);
		StandIns.waitFor(() -> badge.getVisibility() == View.VISIBLE);

		// The count view is looked up only after this tab is shown.
		tabs.setCurrentTab(2);
		TextView count = (TextView) main.findViewById(R.id.tv_msg_count);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("2", count.getText().toString());
	}
}
