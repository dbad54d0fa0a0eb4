/*
 * Tests the saved-router list reached from the camera settings. Each test logs in with cameras,
 * loads that session into the cloud controller, and opens the screen through open(); tearDown
 * destroys it and clears the login. Adapter position 0 is the add row and the last position is a
 * hint, so names() joins only the rows in between. Passwords are checked through SavedWiFiData for
 * the logged-in user. One test routes the cloud host through a local proxy to hold back an answer.
 * Another puts the phone on the camera's Wi-Fi and reads the list back from the camera.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.lib.R;
import com.sun.net.httpserver.HttpServer;
import com.welvirix.Fragment.CameraFragmentTest;
import com.welvirix.StandIns;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SavedWiFiData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** The routers saved for the camera: add, edit, delete, at most 5, synced with the cloud or the camera. */
@RunWith(RobolectricTestRunner.class)
public class SavedWifiListActivityTest {
	/**
	 * Set only by open(); tearDown destroys it, so every test must call open().
	 */
	private ActivityController<SavedWifiListActivity> mScreen;
	private ListView mList;

	@Before
	public void setUp() throws Exception {
		StandIns.pointAppAtThem();
		CameraFragmentTest.loginWithCameras("");
		// The session saved by loginWithCameras is loaded into the cloud controller so that
		// getLoginInfo has a user id for SavedWiFiData.
		WelvirixApp.getInstance().getCloudController().loadLoginInfo(PreferenceUtil.getString("LoginSesion"));
	}

	@After
	public void tearDown() {
		mScreen.pause().stop().destroy();
		// Clearing the session and autologin keeps the next test from starting logged in.
		PreferenceUtil.putString("LoginSesion", null);
		PreferenceUtil.putBoolean("autologin", false);
		WelvirixApp.getInstance().getCloudController().loadLoginInfo(null);
	}

	/** Reached from the camera settings (camera files screen → menu → settings), as they open it. */
	private SavedWifiListActivity open() {
		// The camera extra is passed as null, so the settings screen starts without a camera
		// object.
		ActivityController<WifiDirectCamSettingActivity> settings = Robolectric.buildActivity(WifiDirectCamSettingActivity.class,
				new Intent().putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", (java.io.Serializable) null)).setup();
		settings.get().findViewById(R.id.tv_saved_wifi).performClick();
		// The list intent started by the settings is built directly. The settings screen is then
		// torn down, since only the list is used.
		mScreen = Robolectric.buildActivity(SavedWifiListActivity.class, shadowOf(settings.get()).getNextStartedActivity()).setup();
		settings.pause().stop().destroy();
		mList = (ListView) mScreen.get().findViewById(R.id.lv_list);
		return mScreen.get();
	}

	/** The rows between the "add" row and the hint at the bottom. */
	private String names() throws Exception {
		StandIns.waitFor(() -> true);
		StringBuilder b = new StringBuilder();
		// Skips position 0 (the add row) and the last position (the hint). With 4 items, positions
		// 1 and 2 are read, giving for example "HomeNet;Office;". An empty list gives "".
		for (int i = 1; i < mList.getAdapter().getCount() - 1; i++) {
			b.append(((TextView) mList.getAdapter().getView(i, null, mList).findViewById(R.id.device_item_name)).getText()).append(';');
		}
		return b.toString();
	}

	/**
	 * Fills the latest dialog. A null ssid leaves the name field alone, as the edit dialog keeps
	 * it disabled. Idling the main looper runs the confirm's queued work before the caller reads
	 * the list.
	 */
	private void fill(String ssid, String pwd) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (ssid != null) {
			((EditText) d.findViewById(R.id.dt_ssid_name)).setText(ssid);
		}
		((EditText) d.findViewById(R.id.dt_pwd_input)).setText(pwd);
		d.findViewById(R.id.tv_comfirm_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addEditAndDeleteRoutersSyncedWithTheCloud() throws Exception {
		SavedWifiListActivity a = open();
		// Row 0 is the add row; clicking it opens the entry dialog.
		mList.getAdapter().getView(0, null, mList).performClick();
		fill("HomeNet", "pw1");
		mList.getAdapter().getView(0, null, mList).performClick();
		fill("Office", "pw2");
		StandIns.waitFor(() -> names().equals("HomeNet;Office;"));

		// edit: the name stays, the password changes
		mList.getAdapter().getView(1, null, mList).findViewById(R.id.rl_item_bg).performClick();
		// The edit dialog keeps the SSID field disabled, so an edit can only change the password.
		assertTrue(!((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dt_ssid_name)).isEnabled());
		fill(null, "pw1b");
		// After the title-right click, position 2 is Office (0 is the add row, 1 is HomeNet). Its
		// deivce_edit control brings a confirmation, and the positive button removes Office.
		a.findViewById(R.id.rl_title_right).performClick();
		mList.getAdapter().getView(2, null, mList).findViewById(R.id.deivce_edit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		StandIns.waitFor(() -> names().equals("HomeNet;"));
		// The edited password must have reached SavedWiFiData for this user.
		assertEquals("pw1b", new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()).getSavedWifi("HomeNet").password);
	}

	/**
	 * Puts a way to the cloud between the app and it (the cloud_host setting): each request goes on at
	 * once, but the answer to one whose body holds the given text waits for the latch; answers to syncs are counted as they go.
	 */
	private static HttpServer lateCloud(String held, CountDownLatch release, AtomicInteger answered) throws Exception {
		// The real host is read before it is overwritten below, so forwarding always targets the
		// cloud and never the proxy itself.
		String cloud = PreferenceUtil.getString("cloud_host");
		// Port 0 lets the system pick a free port, which is read back when cloud_host is
		// rewritten.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets other requests be served while one handler blocks on the latch. With
		// the server's default executor, every request would run on the one server thread and
		// queue behind the held one.
		proxy.setExecutor(Executors.newCachedThreadPool());
		proxy.createContext("/", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			// Forwards the same path and body to the cloud; setDoOutput turns the request into a
			// POST.
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + cloud + ex.getRequestURI()).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(body);
			// The cloud's answer is read in full before any holding, so the cloud has already
			// applied the change and only the reply to the app is late.
			byte[] out = c.getInputStream().readAllBytes();
			try {
				if (new String(body, "UTF-8").contains(held)) {
					release.await();
				}
			} catch (InterruptedException e) {
				// An interrupt while waiting is turned into an IOException thrown out of the
				// handler.
				throw new IOException(e);
			}
			// Counted after the hold, so the count follows the order in which answers go back to
			// the app, not the order of requests.
			if (ex.getRequestURI().getPath().endsWith("camSyncWifiList")) {
				answered.incrementAndGet();
			}
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		proxy.start();
		// From here on, every cloud call from the app goes through the proxy.
		PreferenceUtil.putString("cloud_host", "127.0.0.1:" + proxy.getAddress().getPort());
		return proxy;
	}

	/** Waits until the cloud gives its count-th answer to a sync, then runs the main thread until the app has handled it. */
	private static void handled(AtomicInteger answered, int count) throws Exception {
		// poll waits up to 1000 ms for a message on the main looper, then idle runs everything
		// queued. The app's handling of that answer is therefore done before the next step.
		StandIns.waitFor(() -> answered.get() == count);
		((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(1000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anOlderSyncsLateAnswerDoesNotUndoANewerChange() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		AtomicInteger answered = new AtomicInteger();
		// Any request whose body contains "pw-1" has its answer held until release.
		HttpServer proxy = lateCloud("pw-1", release, answered);
		open();
		// Opening the screen sends one sync, and its answer is count 1.
		handled(answered, 1);
		mList.getAdapter().getView(0, null, mList).performClick();
		fill("HomeNet", "pw-1");
		mList.getAdapter().getView(1, null, mList).findViewById(R.id.rl_item_bg).performClick();
		fill(null, "pw-9");
		// Count 2 is the answer to the pw-9 edit; the answer to the pw-1 add is still held.
		handled(answered, 2);
		// the cloud's answer to the change to pw-1 comes after the one to pw-9
		release.countDown();
		// Count 3 is the held pw-1 answer arriving last, and the saved password must still be
		// pw-9.
		handled(answered, 3);
		proxy.stop(0);
		assertEquals("pw-9", new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()).getSavedWifi("HomeNet").password);
	}

	@Test
	public void onTheCameraWifiTheListIsKeptOnTheCameraAndASixthRouterIsRefused() throws Exception {
		// The camera SSID plus an active, connected Wi-Fi network info make the screen treat the
		// phone as on the camera's network.
		CameraFragmentTest.onCameraWifi("X1_12345");
		shadowOf(WelvirixApp.getInstance().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, true));
		open();
		// Five adds fill the list up to its limit.
		for (int i = 1; i <= 5; i++) {
			mList.getAdapter().getView(0, null, mList).performClick();
			fill("Net" + i, "pw" + i);
		}
		StandIns.waitFor(() -> names().equals("Net1;Net2;Net3;Net4;Net5;"));
		// Reads the list held by the camera over HTTP. The \\A delimiter makes Scanner return the
		// whole stream as one token.
		InputStream in = new URL("http://127.0.0.1:" + StandIns.camera().getPort() + "/boss/wifi_list").openStream();
		String held = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(held, held.contains("\"ssid\":\"Net5\""));

		// A sixth add shows the max-router message instead of the entry form.
		mList.getAdapter().getView(0, null, mList).performClick();
		assertEquals(mScreen.get().getString(R.string.max_router_hint),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
	}
}
