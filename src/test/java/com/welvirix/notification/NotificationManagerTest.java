/*
 * Robolectric test of the guest login notice. It turns autologin off, launches MainActivity and
 * switches to its third tab. It then opens SearchActivity with key "ride", a separate screen. That
 * screen's notification container must hold exactly one bar reading "Touch to log in". Clicking
 * the bar must start LoginActivity with intoMode "Main" and remove the bar. The tab switch has to
 * come before the search screen is built, since the bar is expected on the screen that opens next.
 */
package com.welvirix.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.SignedIn;
import com.welvirix.StandIns;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.SearchActivity;
import com.welvirix.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The login notice that the post feed sends to a guest shows as a bar on the next online screen; a tap opens login. */
@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest {

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
	}

	@Test
	public void guestOnTheFeedGetsALoginBarOnTheSearchScreenThatOpensLogin() throws Exception {
		// Written before launch, so MainActivity starts with autologin off.
		PreferenceUtil.putBoolean("autologin", false);
		ActivityController<MainActivity> main = SignedIn.launch();
		((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(2);
		StandIns.waitFor(() -> true);

		// setup() takes the activity through create, start and resume before its views are read.
		ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("key", "ride")).setup();
		ViewGroup bars = (ViewGroup) search.get().findViewById(R.id.rl_notification_container);
		// Exactly one bar is expected, so the notice must not be shown twice.
		assertEquals(1, bars.getChildCount());
		assertEquals("Touch to log in", ((TextView) bars.getChildAt(0).findViewById(R.id.tv_sub_message)).getText().toString());

		// The click must both start login and take the bar out of the container, as the next three
		// checks require.
		bars.getChildAt(0).performClick();
		Intent login = shadowOf(search.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("Main", login.getStringExtra("intoMode"));
		assertEquals(0, bars.getChildCount());
		// The class has no @After, so both activities are torn down here, the search screen first.
		search.pause().stop().destroy();
		main.pause().stop().destroy();
	}
}
