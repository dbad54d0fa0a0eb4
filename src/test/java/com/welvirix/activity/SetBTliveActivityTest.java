/*
 * Drives the live-push flow under Robolectric. Each test fills the router form in
 * WifiSSIDandPWActivity, feeds the intent that form starts into SetBTliveActivity, and then
 * follows the intents that screen starts into BtLiveSearchActivity. Activities are built through
 * start, which records each controller in mStarted so tearDown can finish them. Asynchronous steps
 * are awaited by waitForNext, which moves the main looper's clock forward 200 ms at a time until
 * the watched activity queues a start intent.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.drift.lib.R;
import com.midenor.netdisk.model.Post;
import com.welvirix.Live;
import com.welvirix.StandIns;
import com.welvirix.view.component.ListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A GHOST 4K live push, from the router form that the Bluetooth pairing opens. */
@RunWith(RobolectricTestRunner.class)
public class SetBTliveActivityTest {
	/**
	 * Every controller built by start, in creation order, so tearDown can finish each screen a
	 * test opened.
	 */
	private final List<ActivityController<?>> mStarted = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		StandIns.pointAppAtThem();
		Live.loginWithCamera(0);
	}

	@After
	public void tearDown() {
		// Walks backwards so screens opened later are destroyed before the screens that opened
		// them.
		for (int i = mStarted.size() - 1; i >= 0; i--) {
			mStarted.get(i).pause().stop().destroy();
		}
	}

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// and respond to clicks as soon as this returns.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		mStarted.add(c);
		return c.get();
	}

	/** Fills the router form and follows it to the live settings. */
	private SetBTliveActivity liveSettings() {
		WifiSSIDandPWActivity form = start(WifiSSIDandPWActivity.class, new Intent());
		((EditText) form.findViewById(R.id.dt_ssid_name)).setText("HomeNet");
		((EditText) form.findViewById(R.id.dt_pwd_input)).setText("secret12");
		form.findViewById(R.id.bt_next).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so later checks on
		// the form see only starts made after this point.
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals("HomeNet", next.getStringExtra("wifi_name"));
		// The form's intent is passed on unchanged, so SetBTliveActivity receives exactly the
		// extras the form set, wifi_name among them.
		return start(SetBTliveActivity.class, next);
	}

	/** Runs the main looper, its clock a little ahead each round, until the activity starts another screen. */
	private static Intent waitForNext(final Activity a) throws Exception {
		StandIns.waitFor(() -> {
			// idleFor moves the looper clock 200 ms and runs every task due by then, so delayed
			// posts fire. peek leaves the intent queued for the get after the wait.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return shadowOf(a).peekNextStartedActivity() != null;
		});
		// Popping the intent the poll saw means a second waitForNext on the same activity waits
		// for a new start.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void driftLifeLiveOpensTheNewPostOnceTheCameraStreams() throws Exception {
		SetBTliveActivity settings = liveSettings();
		((EditText) settings.findViewById(R.id.dt_content)).setText("Ride live");
		settings.findViewById(R.id.bt_go_live_commit).performClick();
		// The commit click does not start the search screen synchronously on this path, so the
		// looper is run until it does.
		Intent search = waitForNext(settings);
		assertEquals(BtLiveSearchActivity.class.getName(), search.getComponent().getClassName());
		// With the default target the model extra is "drift"; the custom-server test expects
		// "custom".
		assertEquals("drift", search.getStringExtra("model"));

		BtLiveSearchActivity wait = start(BtLiveSearchActivity.class, search);
		Intent post = waitForNext(wait);
		assertEquals(PlaybackPostActivity.class.getName(), post.getComponent().getClassName());
		// The title typed into dt_content on the settings screen must come back as the title of
		// the Post extra.
		assertEquals("Ride live", ((Post) post.getSerializableExtra("postobject")).getTitle());
	}

	@Test
	public void facebookIsRefusedAndACustomServerThatCannotBeReachedFails() throws Exception {
		SetBTliveActivity settings = liveSettings();
		ListItem facebook = (ListItem) settings.findViewById(R.id.bt_facebook);
		facebook.performClick();
		// idle runs the tasks already posted by the tap, so the right-hand text is updated before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(settings.getString(R.string.not_authorized), facebook.getRightText());
		settings.findViewById(R.id.bt_go_live_commit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// While that item is refused, the commit starts nothing and the queue of started
		// activities stays empty.
		assertNull(shadowOf(settings).getNextStartedActivity());

		settings.findViewById(R.id.bt_custom).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_url)).setText("rtmp://127.0.0.1:1/live/x");
		// Confirms the dialog with a loopback URL on port 1, which this test expects to be
		// unreachable.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm_btn).performClick();
		settings.findViewById(R.id.bt_go_live_commit).performClick();
		// On this path the search screen is started directly by the click, with no looper run
		// needed.
		Intent search = shadowOf(settings).getNextStartedActivity();
		assertEquals("custom", search.getStringExtra("model"));
		final BtLiveSearchActivity wait = start(BtLiveSearchActivity.class, search);
		final String failed = wait.getString(R.string.fail_connect_server);
		// Polls until the latest alert dialog is showing the fail_connect_server text. "" + turns
		// a null message into "null", so equals does not throw.
		StandIns.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && failed.equals("" + shadowOf(d).getMessage());
		});
	}
}
