package com.welvirix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.StandIns;
import com.welvirix.activity.CreateLiveActivity;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.SelectCameraActivity;
import com.welvirix.activity.WelcomeActivity;
import com.welvirix.activity.WifiDirectHomeAllNewActivity;
import com.welvirix.activity.WifiDirectTutorialActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/** The Camera tab's camera list, "connect camera" and "live stream". */
@RunWith(RobolectricTestRunner.class)
public class CameraFragmentTest {
	private static int sUser;
	private ActivityController<MainActivity> mMain;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
	}

	@After
	public void tearDown() {
		mMain.pause().stop().destroy();
		PreferenceUtil.putString("LoginSesion", null);
		PreferenceUtil.putBoolean("autologin", false);
		// The controller's login is cleared as well, not only the stored preferences.
		WelvirixApp.getInstance().getCloudController().loadLoginInfo(null);
	}

	/** A new user holding the given cameras ({camera_id,status[,file_sync]} JSON objects), logged in. */
	public static String loginWithCameras(String cameras) throws Exception {
		final String name = "cam6user" + (++sUser) + System.nanoTime();
		// Each "{" gains the owner field, so {"camera_id":"A","status":1} becomes
		// {"user":"<name>","camera_id":"A","status":1}. An empty cameras string seeds a user with
		// no cameras.
		StandIns.cloud().loadSeed("{\"users\":[{\"username\":\"" + name + "\",\"pwd\":\"pw\"}],\"cameras\":["
				+ cameras.replace("{", "{\"user\":\"" + name + "\",") + "]}");
		// A one-slot array lets the callback hand back the session; the slot stays null until the
		// login answer arrives.
		final String[] session = new String[1];
		WelvirixApp.getInstance().getCloudController().userLogin(name, "pw", new CloudController.OnUserLoginListener() {
			public void onUserLogin(int code, String loginSession) {
				session[0] = loginSession;
			}
		});
		StandIns.waitFor(() -> session[0] != null);
		// The session is saved with autologin on, so the app started next begins logged in as this
		// user.
		PreferenceUtil.putString("LoginSesion", session[0]);
		PreferenceUtil.putBoolean("autologin", true);
		return name;
	}

	private MainActivity startCameraTab() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
		mMain = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Cleared so that getNextStartedActivity later returns only what a click started.
		shadowOf(mMain.get()).clearNextStartedActivities();
		return mMain.get();
	}

	private static String rowText(ListView list, int row, int id) {
		// Asks the adapter for a fresh row view, so the text can be read without the ListView
		// laying out its children.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void cameraListShowsEachCloudCameraWithItsStateAndRefreshes() throws Exception {
		loginWithCameras("{\"camera_id\":\"CAM-OFF\",\"status\":0},{\"camera_id\":\"CAM-LIVE\",\"status\":2},{\"camera_id\":\"CAM-SYNC\",\"status\":3,\"file_sync\":1}");
		MainActivity main = startCameraTab();
		final ListView list = (ListView) main.findViewById(R.id.lv_list);
		// The list fills from an asynchronous cloud answer, so the test waits for three rows.
		StandIns.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("CAM-OFF", rowText(list, 0, R.id.device_item_name));
		// Status 0 reads Offline, 2 reads Live, and 3 with file_sync 1 reads Syncing; rows follow
		// the seed order.
		assertEquals("Offline", rowText(list, 0, R.id.device_create_time));
		assertEquals("Live", rowText(list, 1, R.id.device_create_time));
		assertEquals("Syncing", rowText(list, 2, R.id.device_create_time));
		TextView live = (TextView) main.findViewById(R.id.tv_livestream_2);
		assertEquals(main.getString(R.string.camera_fragment_streaming), live.getText().toString());

		// the loop asks the cloud again every 5 s
		String name = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername();
		// Adds CAM-NEW for the same user; the count of 4 below shows the earlier three are still
		// held.
		StandIns.cloud().loadSeed("{\"cameras\":[{\"user\":\"" + name + "\",\"camera_id\":\"CAM-NEW\",\"status\":1}]}");
		// Moving the looper clock 5 s forward fires the next refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		StandIns.waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("Online", rowText(list, 3, R.id.device_create_time));
	}

	@Test
	public void connectCameraOffersWifiSettingsWhenWifiIsOffElseOpensTheTutorial() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// With WiFi off, the click shows a dialog whose positive button opens the system WiFi
		// settings.
		wifi.setWifiEnabled(false);
		MainActivity main = startCameraTab();
		main.findViewById(R.id.ll_connectcam).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		wifi.setWifiEnabled(true);
		main.findViewById(R.id.ll_connectcam).performClick();
		Intent tutorialIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(WifiDirectTutorialActivity.class.getName(), tutorialIntent.getComponent().getClassName());

		// on a home router the tutorial waits; once the phone is on the camera's WiFi it opens the camera's home
		ActivityController<WifiDirectTutorialActivity> tutorial = Robolectric.buildActivity(WifiDirectTutorialActivity.class, tutorialIntent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(tutorial.get()).getNextStartedActivity());
		onCameraWifi("X1_12345");
		// The connectivity broadcast makes the tutorial check the WiFi again and find the camera's
		// network.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WifiDirectHomeAllNewActivity.class.getName(), shadowOf(tutorial.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tutorial.get().isFinishing());
		tutorial.pause().stop().destroy();
	}

	/** The phone joins the camera's WiFi: the given SSID, gateway 192.168.42.1. */
	public static void onCameraWifi(String ssid) {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// Android reports SSIDs in double quotes, so the shadow is given the SSID that way.
		shadowOf(info).setSSID("\"" + ssid + "\"");
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 19572928;
		shadowOf(wifi).setDhcpInfo(dhcp);
	}

	@Test
	public void liveStreamAsksLoginThenPicksACameraThenPublishesTheOnlineOne() throws Exception {
		MainActivity main = startCameraTab();
		main.findViewById(R.id.rl_livestream_2).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Destroyed here because the next startCameraTab replaces mMain, and tearDown destroys
		// only the one it holds.
		mMain.pause().stop().destroy();

		String name = loginWithCameras("");
		main = startCameraTab();
		main.findViewById(R.id.rl_livestream_2).performClick();
		assertEquals(SelectCameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The click also stores "wifi" under SELECTNETWORK.
		assertEquals("wifi", PreferenceUtil.getString("SELECTNETWORK"));

		StandIns.cloud().loadSeed("{\"cameras\":[{\"user\":\"" + name + "\",\"camera_id\":\"CAM-ON\",\"status\":1}]}");
		final ListView list = (ListView) main.findViewById(R.id.lv_list);
		// The list refreshes every 5 s; an answer to a refresh sent before the seed may land late.
		StandIns.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return list.getAdapter().getCount() == 1;
		});
		assertEquals(main.getString(R.string.cam_is_online), ((TextView) main.findViewById(R.id.tv_livestream_2)).getText().toString());
		main.findViewById(R.id.rl_livestream_2).performClick();
		final MainActivity m = main;
		// The start can follow a cloud answer, so the test waits for an Intent before taking it.
		StandIns.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		Intent live = shadowOf(main).getNextStartedActivity();
		assertEquals(CreateLiveActivity.class.getName(), live.getComponent().getClassName());
		// The Intent carries the chosen camera as a Serializable extra.
		assertEquals("CAM-ON", ((CloudCamListItem) live.getSerializableExtra("cloudcamobject")).getCamera_id());
	}
}
