/*
 * Checks the Bluetooth pairing screen: its scan entry becomes usable after a short delay, its
 * picker lists only the GHOST 4K camera among the devices found, and picking it leads to the WiFi
 * form. Discovery is simulated by broadcasting ACTION_FOUND intents to the application, and the
 * main looper's clock is moved on by hand so the screen's timed steps fire. Each test destroys its
 * own activity through the controller at the end.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.drift.lib.R;
import com.welvirix.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Pairing a GHOST 4K by Bluetooth, opened as the camera model screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class BlueToothConnectActivityTest {

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
		// Bluetooth is switched on so a tap starts a scan; the second test switches it off again
		// to see the refusal.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	private static void found(String name, String address) {
		// The shadow builds a device for the address with no hardware behind it; the broadcast
		// then reaches the screen's receivers as a real discovery result would.
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	@Test
	public void scanListsOnlyGhost4kAndPickingOneConnectsToTheWifiForm() throws Exception {
		ActivityController<BlueToothConnectActivity> c = Robolectric.buildActivity(BlueToothConnectActivity.class).setup();
		final BlueToothConnectActivity a = c.get();
		// The scan entry starts disabled and is tapped only after the two seconds of looper time
		// the next line lets pass.
		assertFalse(a.findViewById(R.id.tv_title4).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		a.findViewById(R.id.tv_title4).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

		found("Headset", "00:11:22:33:44:01");
		found("GHOST_4K_12", "00:11:22:33:44:55");
		// Idling delivers both broadcasts; of "Headset" and "GHOST_4K_12" only the camera is
		// expected in the picker, hence a count of 1.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, list.getListView().getAdapter().getCount());
		shadowOf(list).clickOnItem(0);
		// Each round moves the clock 500 ms on top of waitFor's own idle so delayed steps after
		// the pick can run; peek leaves the intent queued for the assertion below to take.
		StandIns.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shadowOf(a).peekNextStartedActivity() != null;
		});
		assertEquals(WifiSSIDandPWActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		c.pause().stop().destroy();
	}

	@Test
	public void noCameraFoundWithinAMinuteTellsSoAndAScanNeedsBluetoothOn() throws Exception {
		ActivityController<BlueToothConnectActivity> c = Robolectric.buildActivity(BlueToothConnectActivity.class).setup();
		BlueToothConnectActivity a = c.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		a.findViewById(R.id.tv_title4).performClick();
		// a device that is no camera doesn't count as found
		found("Headset", "00:11:22:33:44:01");
		// Sixty seconds of looper time pass at once, so the scan runs out having seen only a
		// device that is no camera.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(a.getString(R.string.no_search_bt), ShadowToast.getTextOfLatestToast());

		// With Bluetooth off the same tap gives the bt_no_open toast instead of scanning.
		BlueToothConnectActivity.turnOffBluetooth();
		a.findViewById(R.id.tv_title4).performClick();
		assertEquals(a.getString(R.string.bt_no_open), ShadowToast.getTextOfLatestToast());
		c.pause().stop().destroy();
	}
}
