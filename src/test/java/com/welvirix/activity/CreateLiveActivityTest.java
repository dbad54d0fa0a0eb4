/*
 * Tests the live console for a cloud camera, opened with the camera under the "cloudcamobject"
 * extra. The first test logs in with one camera, publishes it through the cloud controller, sets a
 * title, switches visibility to private and back to public, picks a relay, goes live and then
 * stops, checking that the camera's status on the cloud is 2 while live and 1 after. The second
 * test opens the screen signed out and checks that recreating it after the YouTube notice brings
 * back neither the dialog fragment nor a showing dialog. A waitFor whose condition is always true
 * serves as one idle of the main looper.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drift.lib.R;
import com.midenor.cloud.model.CloudCamListItem;
import com.welvirix.Live;
import com.welvirix.StandIns;
import com.welvirix.app.WelvirixApp;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The live console of a cloud camera, opened as the camera tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class CreateLiveActivityTest {

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
	}

	@Test
	public void goLiveWithTitleVisibilityAndRelayThenStop() throws Exception {
		Live.loginWithCamera(1);
		CloudCamListItem cam = Live.cameras().get(0);
		final int[] published = {0};
		WelvirixApp.getInstance().getCloudController().camPublish(cam.getCamera_id(), code -> published[0] = code);
		// The screen is built only after the controller reports publishing done with code 1, its
		// answer coming on the main thread that waitFor idles.
		StandIns.waitFor(() -> published[0] == 1);
		ActivityController<CreateLiveActivity> c = Robolectric.buildActivity(CreateLiveActivity.class,
				new Intent().putExtra("cloudcamobject", cam)).setup();
		final CreateLiveActivity a = c.get();
		// A condition true at once makes waitFor a single idle, letting the screen's posted
		// startup work run.
		StandIns.waitFor(() -> true);

		((EditText) a.findViewById(R.id.dt_create_channel)).setText("Morning ride");
		a.findViewById(R.id.tv_select_user).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_private).performClick();
		StandIns.waitFor(() -> true);
		// The label takes the chosen visibility; public is chosen again before going live.
		assertEquals(a.getString(R.string._private), ((TextView) a.findViewById(R.id.tv_select_user)).getText().toString());
		a.findViewById(R.id.tv_select_user).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_public).performClick();
		a.findViewById(R.id.iv_douyu).performClick();
		// The relay picked shows as the selected state of its icon.
		assertTrue(a.findViewById(R.id.iv_douyu).isSelected());

		assertTrue(a.findViewById(R.id.rl_create_live).isEnabled());
		// the live label flashes without end, so frames are drawn only when the clock moves on
		ShadowChoreographer.setPaused(true);
		// Tapped while frames are paused, so only waitDrawing's clock moves can bring the live
		// views up.
		a.findViewById(R.id.rl_create_live).performClick();
		waitDrawing(() -> a.findViewById(R.id.rl_comment_container).getVisibility() == View.VISIBLE
				&& a.findViewById(R.id.tv_living).getVisibility() == View.VISIBLE);
		assertNotNull(a.findViewById(R.id.tv_living).getAnimation());
		// stopped again, so that the frames it paused are drawn and the looper runs on its own
		a.findViewById(R.id.tv_living).clearAnimation();
		ShadowChoreographer.setPaused(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Going live sets the camera's status on the cloud to 2.
		assertEquals(2, Live.cameras().get(0).getStatus());
		assertEquals("Morning ride", ((TextView) a.findViewById(R.id.rl_comment_container).findViewById(R.id.tv_title)).getText().toString());

		// Stopping takes two confirmations: the back dialog's switch button, then the positive
		// button of an alert; the screen then finishes and starts the main screen.
		a.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_switch_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		StandIns.waitFor(() -> a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, Live.cameras().get(0).getStatus());
		c.pause().stop().destroy();
	}

	@Test
	public void youtubeNoticeLeavesNoEmptyDialogWhenTheScreenIsRecreated() throws Exception {
		// signed out, the relays cannot be fetched, so YouTube is not enabled
		ActivityController<CreateLiveActivity> c = Robolectric.buildActivity(CreateLiveActivity.class,
				new Intent().putExtra("cloudcamobject", new CloudCamListItem(new JSONObject("{\"camera_id\":\"cam-1\"}")))).setup();
		StandIns.waitFor(() -> true);
		// Signed out, YouTube is not enabled, so the tap shows the notify_youtube alert.
		c.get().findViewById(R.id.iv_youtube).performClick();
		StandIns.waitFor(() -> true);
		assertEquals(c.get().getString(R.string.notify_youtube), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Recreating destroys and rebuilds the activity; the notice must not come back as the
		// "dialogFragment" fragment, and the last dialog must no longer show.
		c.recreate();
		StandIns.waitFor(() -> true);
		assertNull(c.get().getFragmentManager().findFragmentByTag("dialogFragment"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		c.pause().stop().destroy();
	}

	/** StandIns.waitFor with the clock moved on, so that the paused frames are drawn. */
	private static void waitDrawing(Callable<Boolean> condition) throws Exception {
		// At most 750 rounds of 20 ms, about 15 seconds of looper time and as much real time;
		// idleFor moves the clock so paused frames come due, and the final assertion fails if the
		// condition never held.
		for (int i = 0; i < 750 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}
}
