/*
 * Tests the camera home activity under Robolectric. Each test fakes a WiFi connection with a
 * chosen SSID and lets the tutorial activity launch the home activity. It then advances the main
 * looper until the camera's replies appear in the views. Camera-side effects are checked by
 * counting files in the camera's storage directory, by reading RemoteCam's static fields and by
 * querying the camera's HTTP status endpoint. The home controller kept in mHome is torn down after
 * each test unless the test has already destroyed it and cleared the field.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.midenor.util.ApiCompatible;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.BottomConfirmDialog1;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.TabIcsIndicator;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.model.AllCurrentSettings;
import com.drift.lib.R;
import com.welvirix.LibraryTab;
import com.welvirix.StandIns;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.camera.CameraServer;

import io.vov.vitamio.widget.VideoView;

/** The camera home screen, reached from the connect screen, against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class WifiDirectHomeAllNewActivityTest {

	/**
	 * Controller of the home activity currently alive. openHome and the settings round trip set
	 * it, and openSettings clears it once it has destroyed that activity itself, so tearDown does
	 * not destroy it twice.
	 */
	private ActivityController<WifiDirectHomeAllNewActivity> mHome;

	@Before
	public void setUp() {
		// Runs before every test so the app's camera and service endpoints are configured before
		// any activity is built.
		StandIns.pointAppAtThem();
		// Clears the receiver's singleton so no instance from an earlier test carries over.
		RemoteCamReceiver.setmInstance(null);
	}

	@After
	public void tearDown() {
		// Null when a test never opened the home screen or has already destroyed it.
		if (mHome != null) {
			mHome.pause().stop().destroy();
		}
	}

	/**
	 * Makes the platform services report a WiFi connection to the given SSID, with enabled WiFi,
	 * DHCP info and a connected active network. The home activity appears to read these to decide
	 * which camera it is talking to.
	 */
	private void joinCamWifi(String ssid) {
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Robolectric's WifiInfo factory is used because the SSID can only be set through the
		// shadow. Callers pass the SSID wrapped in quotes, the form Android reports for UTF-8
		// SSIDs.
		android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// A non-zero gateway is set so that DHCP-based lookups have an address to work with.
		dhcp.gateway = 19572928;
		shadowOf(wifi).setDhcpInfo(dhcp);
		wifi.setWifiEnabled(true);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network must be a connected WiFi network, or code that checks connectivity
		// treats the camera as unreachable.
		NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(ni);
	}

	/** Runs the main looper, its clock going on, until the condition holds (the camera answers on its own thread). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is measured on the real clock, 20 seconds from now. The looper's clock is
		// simulated and only advances when it is idled.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The real sleep gives the camera's own thread time to answer. Idling the looper then
			// advances the simulated clock by 100 ms, so delayed main-thread work and timers get
			// to run. The condition is checked once before the first idle.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Joins the camera's WiFi and goes from the connect screen to the camera home. */
	private WifiDirectHomeAllNewActivity openHome(String ssid) {
		joinCamWifi(ssid);
		// Building the tutorial activity with setup() must start the home activity on its own. The
		// assertion below fails if it starts something else.
		WifiDirectTutorialActivity tutorial = Robolectric.buildActivity(WifiDirectTutorialActivity.class).setup().get();
		Intent next = shadowOf(tutorial).getNextStartedActivity();
		assertEquals(WifiDirectHomeAllNewActivity.class.getName(), next.getComponent().getClassName());
		// The home activity is built from the tutorial's own intent, so it sees the same extras a
		// real launch would give it.
		mHome = Robolectric.buildActivity(WifiDirectHomeAllNewActivity.class, next).setup();
		// Runs whatever onCreate and onResume have posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return mHome.get();
	}

	/** The home screen once the camera has answered: status shown and the controls enabled. */
	private WifiDirectHomeAllNewActivity openLoadedHome(String ssid) throws Exception {
		final WifiDirectHomeAllNewActivity home = openHome(ssid);
		// Both conditions are needed. The start button is enabled once the controls are ready, and
		// the space text only fills in after the camera's status has arrived.
		waitFor(() -> home.findViewById(R.id.iv_start).isEnabled()
				&& ((TextView) home.findViewById(R.id.tv_cam_space)).getText().length() > 0);
		return home;
	}

	/**
	 * Counts files, at any depth, whose names start with head. Every directory is searched
	 * whatever its name. listFiles returns null for a path that cannot be listed, and that path
	 * counts as zero. Example: a directory holding PHOT0001.JPG and a subfolder with PHOT0002.JPG
	 * and VIDE0001.MP4 gives 2 for "PHOT".
	 */
	private static int count(File dir, String head) {
		int n = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				n += f.isDirectory() ? count(f, head) : f.getName().startsWith(head) ? 1 : 0;
			}
		}
		return n;
	}

	private static File sd() {
		// The camera's storage directory is read from the app's preferences. Comparing counts
		// taken before and after an action shows what the camera wrote.
		return new File(PreferenceUtil.getString("camera_sd_dir", ""));
	}

	private static void clickTab(WifiDirectHomeAllNewActivity home, int pos) throws Exception {
		final TabIcsIndicator tabs = (TabIcsIndicator) home.findViewById(R.id.icsindicator);
		final View screen = home.getWindow().getDecorView();
		// The click is repeated on every pass until the indicator reports the wanted position.
		waitFor(() -> {
			// a drawn frame ends the tab row's scrolling, which holds taps back until then
			screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
			tabs.getChildAt(pos).performClick();
			return tabs.getmCurPosition() == pos;
		});
	}

	@Test
	public void liveViewStartsAndShowsCameraStatus() throws Exception {
		WifiDirectHomeAllNewActivity home = openLoadedHome("\"GHOST 4K-1A2B\"");
		VideoView video = (VideoView) home.findViewById(R.id.newshoot_surface);
		// The live view must already be playing once the home screen has loaded. The stream URI is
		// read from a private field of the video view.
		assertTrue(video.isPlaying());
		assertEquals(Uri.parse("tcp://127.0.0.1:8001"), ReflectionHelpers.getField(video, "mStream"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_cam_status_container).getVisibility());
		assertTrue(((TextView) home.findViewById(R.id.tv_cam_space)).getText().toString().contains("GB"));
		ImageView battery = (ImageView) home.findViewById(R.id.iv_battery_status);
		// The battery icon is identified by the resource it was inflated from.
		assertEquals(R.drawable.battery_100, shadowOf(battery.getDrawable()).getCreatedFromResId());
		// The module name is derived from the SSID prefix.
		assertEquals("GHOST 4K", ApiCompatible.getModule());
	}

	@Test
	public void recordsAVideoOntoTheCamera() throws Exception {
		final WifiDirectHomeAllNewActivity home = openLoadedHome("\"GHOST 4K-1A2B\"");
		// Tab 0 selects video mode, so pressing start begins a recording.
		clickTab(home, 0);
		int before = count(sd(), "VIDE");
		home.findViewById(R.id.iv_start).performClick();
		final View stop = home.findViewById(R.id.iv_recording);
		waitFor(() -> stop.getVisibility() == View.VISIBLE);
		final TextView time = (TextView) home.findViewById(R.id.tv_rec_time);
		// The recording timer runs on the simulated looper clock that waitFor advances, so
		// reaching two seconds shows the timer is ticking.
		waitFor(() -> time.getText().toString().equals("00:00:02"));
		// the camera's clock is set meanwhile: it reports the change and answers all its settings
		ReflectionHelpers.setField(home, "mAllCurrentSettings", null);
		java.nio.file.Files.write(new File(sd(), "cameraClock").toPath(), "60000".getBytes("UTF-8"));
		waitFor(() -> ReflectionHelpers.getField(home, "mAllCurrentSettings") != null);
		// After the settings refresh, the screen must still show the recording state: start
		// hidden, stop shown.
		assertEquals(View.GONE, home.findViewById(R.id.iv_start).getVisibility());
		assertEquals(View.VISIBLE, stop.getVisibility());
		stop.performClick();
		// Stopping must both restore the start button and leave a new video file on the camera.
		waitFor(() -> home.findViewById(R.id.iv_start).getVisibility() == View.VISIBLE && count(sd(), "VIDE") > before);
		assertEquals(View.INVISIBLE, time.getVisibility());
	}

	@Test
	public void aRecordingStoppedOnTheCameraShowsShootAgain() throws Exception {
		final WifiDirectHomeAllNewActivity home = openLoadedHome("\"GHOST 4K-1A2B\"");
		clickTab(home, 0);
		home.findViewById(R.id.iv_start).performClick();
		final View stop = home.findViewById(R.id.iv_recording);
		waitFor(() -> stop.getVisibility() == View.VISIBLE);
		// the camera's own button stops it; its next status tells the app
		ReflectionHelpers.setStaticField(RemoteCam.class, "mRecording", false);
		WelvirixApp.getInstance().getRemoteCam().getDeviceStatus();
		waitFor(() -> home.findViewById(R.id.iv_start).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, stop.getVisibility());
	}

	/** Takes a photo and waits until the camera has reported it. */
	private static void takePhoto(WifiDirectHomeAllNewActivity home) throws Exception {
		// A photo counts as taken once a new file whose name starts with PHOT exists and the start
		// button is enabled again.
		int before = count(sd(), "PHOT");
		home.findViewById(R.id.iv_start).performClick();
		waitFor(() -> count(sd(), "PHOT") > before && home.findViewById(R.id.iv_start).isEnabled());
	}

	@Test
	public void takesAPhotoAndDownloadsItOnlyWhenAutoDownloadIsOnInTheSettings() throws Exception {
		// External storage is mounted so the download destination can be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final WifiDirectHomeAllNewActivity home = openLoadedHome("\"GHOST 4K-1A2B\"");
		// Tab 1 selects photo mode.
		clickTab(home, 1);
		takePhoto(home);
		// With auto-download still off, taking a photo must queue no download task.
		assertTrue(WelvirixApp.getInstance().getDownloadManager().getTaskDatas().isEmpty());
		// Me → Settings: the user turns auto-download on
		Robolectric.buildActivity(UserSettingActivity.class).setup().get().findViewById(R.id.sw_autodownload).performClick();
		takePhoto(home);
		waitFor(() -> !WelvirixApp.getInstance().getDownloadManager().getTaskDatas().isEmpty());
		// The captured image is shown as a thumbnail animation before the download runs.
		assertTrue(((ImageView) home.findViewById(R.id.iv_cam_file_anim)).getDrawable() instanceof BitmapDrawable);
		String url = WelvirixApp.getInstance().getDownloadManager().getTaskDatas().get(0).getUri();
		String prefix = "http://" + PreferenceUtil.getString("camera_host", "") + "/DCIM/100MEDIA/PHOT";
		assertTrue(url, url.startsWith(prefix));
		// The camera-side file is located from the part of the URL after the host. Example:
		// ".../DCIM/100MEDIA/PHOT0001.JPG" becomes sd()/DCIM/100MEDIA/PHOT0001.JPG.
		File photo = new File(sd(), url.substring(url.indexOf("DCIM/")));
		assertEquals(photo.getName(), WelvirixApp.getInstance().getDownloadManager().getTaskDatas().get(0).getTitle());
		// Android's part: the download commands reach the download service, and the photo arrives
		LibraryTab.runTaskService();
		final File arrived = new File(FileUtil.getDownloadPath(), photo.getName());
		// The download is complete once the local copy has the same length as the camera's file.
		// The copy is deleted afterwards so later runs start without it.
		waitFor(() -> arrived.length() == photo.length());
		arrived.delete();
		LibraryTab.stopTaskService();
	}

	@Test
	public void ghost4kShootsATimelapseAndABurst() throws Exception {
		final WifiDirectHomeAllNewActivity home = openLoadedHome("\"GHOST 4K-1A2B\"");
		// Tab 2 is timelapse. The recording counts as started when stop is visible and at least
		// one timelapse frame has appeared.
		clickTab(home, 2);
		int lapses = count(sd(), "TLPS");
		home.findViewById(R.id.iv_start).performClick();
		final View stop = home.findViewById(R.id.iv_recording);
		waitFor(() -> stop.getVisibility() == View.VISIBLE && count(sd(), "TLPS") > lapses);
		stop.performClick();
		waitFor(() -> home.findViewById(R.id.iv_start).getVisibility() == View.VISIBLE);

		// Tab 3 is burst. A single press must produce at least three files, and start is enabled
		// again afterwards.
		clickTab(home, 3);
		int bursts = count(sd(), "BRST");
		home.findViewById(R.id.iv_start).performClick();
		waitFor(() -> count(sd(), "BRST") >= bursts + 3 && home.findViewById(R.id.iv_start).isEnabled());
	}

	@Test
	public void x1TimelapseStartsOnTheCameraAfterTheWifiOffConfirm() throws Exception {
		// an X1 of its own: once started it keeps shooting, its WiFi off
		CameraServer x1 = CameraServer.start(0, sd());
		PreferenceUtil.putString("camera_host", "127.0.0.1:" + x1.getPort());
		try {
			WifiDirectHomeAllNewActivity home = openLoadedHome("\"X1_12345\"");
			clickTab(home, 2);
			home.findViewById(R.id.iv_start).performClick();
			// In this mode start only acts after the confirm dialog's positive button is pressed.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Polls the camera over HTTP until it reports recording.
			waitFor(() -> cameraStatus().getInt("rec_status") == 1);
			// The app shows its loading dialog after starting, as the camera's WiFi goes off.
			assertTrue(ShadowDialog.getLatestDialog() instanceof WelvirixLoadingDialog);
			assertEquals(2, cameraStatus().getInt("capture_mode"));
		} finally {
			x1.stop();
		}
	}

	private static JSONObject cameraStatus() throws Exception {
		URL url = new URL("http://" + PreferenceUtil.getString("camera_host", "") + "/boss/camera_status");
		try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
			// The "\A" delimiter makes Scanner return the whole response body as one token, which
			// is then parsed as JSON.
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}

	@Test
	public void switchesModeByTabAndByFlingAsTheCameraConfirms() throws Exception {
		WifiDirectHomeAllNewActivity home = openLoadedHome("\"X1_12345\"");
		clickTab(home, 1);
		final TabIcsIndicator tabs = (TabIcsIndicator) home.findViewById(R.id.icsindicator);
		// A fling with dir 1 moves one tab forward, from 1 to 2, once the camera confirms the mode
		// change.
		fling(home.findViewById(R.id.newshoot_surface), 1);
		waitFor(() -> tabs.getmCurPosition() == 2);
		// in timelapse mode the start button asks before the X1 shuts its WiFi down
		waitFor(() -> {
			home.findViewById(R.id.iv_start).performClick();
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
	}

	/**
	 * Sends a fast horizontal swipe over 20 ms, with no vertical movement. With dir 1 the x
	 * positions are 200, 260 and 350; with dir -1 they are 200, 140 and 50.
	 */
	private static void fling(View v, int dir) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200 + dir * 60, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200 + dir * 150, 100, 0));
	}

	@Test
	public void quickSettingsPickerSetsTheCameraAndShowsTheValue() throws Exception {
		final WifiDirectHomeAllNewActivity home = openLoadedHome("\"X1_12345\"");
		// video: the camera's 1080P30 (its code 1) is preselected on its own row
		clickTab(home, 0);
		((AllCurrentSettings) ReflectionHelpers.getField(home, "mAllCurrentSettings")).setVideo_resolution(1);
		home.findViewById(R.id.rl_cam_setting).performClick();
		AlertDialog videoPicker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, find(videoPicker.getWindow().getDecorView(), NumberPicker.class).getValue());
		videoPicker.dismiss();

		clickTab(home, 1);
		// RemoteCam's static settings are the camera's state, and they change only when the camera
		// accepts a new value.
		final AllCurrentSettings camera = ReflectionHelpers.getStaticField(RemoteCam.class, "mSettings");
		final int size = camera.getPhoto_size();
		final TextView setting = (TextView) home.findViewById(R.id.tv_cam_setting);
		final String shown = setting.getText().toString();
		home.findViewById(R.id.rl_cam_setting).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		NumberPicker first = find(picker.getWindow().getDecorView(), NumberPicker.class);
		// Moves the first wheel away from its current value: 0 becomes 1, and anything else
		// becomes 0.
		first.setValue(first.getValue() == 0 ? 1 : 0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both the camera's photo size and the label on screen must change after confirming.
		waitFor(() -> camera.getPhoto_size() != size && !setting.getText().toString().equals(shown));
	}

	/**
	 * Depth-first search that tests the view itself before its children and returns the first
	 * instance of cls, or null if there is none.
	 */
	private static <V> V find(View v, Class<V> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void ghost4kZoomsBySwipe() throws Exception {
		final WifiDirectHomeAllNewActivity home = openLoadedHome("\"GHOST 4K-1A2B\"");
		VideoView video = (VideoView) home.findViewById(R.id.newshoot_surface);
		long t = SystemClock.uptimeMillis();
		// A slow drag over one second with no ACTION_UP, unlike fling's 20 ms swipe. It moves 60
		// px right at 500 ms and again at 1000 ms.
		video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 260, 100, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 320, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
		View bar = home.findViewById(R.id.zoom_percent);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The zoom level the drag sent is read from RemoteCam's static field.
		assertEquals("4", ReflectionHelpers.getStaticField(RemoteCam.class, "mZoom"));
	}

	@Test
	public void offersTheFirmwareUpgradeWhenTheCameraIsOlder() throws Exception {
		// The stored module info describes firmware for the same model, and the home screen
		// compares it with the camera's version to decide whether to offer the upgrade.
		PreferenceUtil.putString("ModuleInfos_", "{\"modal_name\":\"GHOST 4K\",\"version\":\"2000\",\"versionInt\":2000,\"desc_en\":\"Faster\"}");
		// openHome is enough here, because the dialog is the awaited signal.
		final WifiDirectHomeAllNewActivity home = openHome("\"GHOST 4K-1A2B\"");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomConfirmDialog1);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm_btn).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CamFirmwareUpgradeActivity.class.getName(), next.getComponent().getClassName());
		// The extra marks that the upgrade was launched from this screen.
		assertTrue(next.getBooleanExtra("EXTRA_ISFROM_INDIRECT", false));
	}

	/** Taps the settings icon; the home screen closes once the settings screen is up, as Android orders it. */
	private ActivityController<WifiDirectCamSettingNewActivity> openSettings(WifiDirectHomeAllNewActivity home) throws Exception {
		home.findViewById(R.id.iv_setting).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(WifiDirectCamSettingNewActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<WifiDirectCamSettingNewActivity> ctl = Robolectric.buildActivity(WifiDirectCamSettingNewActivity.class, next).setup();
		// The home activity finishes itself when starting settings. It is destroyed here and mHome
		// is cleared, so tearDown does not act on it again.
		assertTrue(home.isFinishing());
		mHome.pause().stop().destroy();
		mHome = null;
		final ListView list = find(ctl.get().getWindow().getDecorView(), ListView.class);
		// Seven rows show once the camera's settings have loaded.
		waitFor(() -> list.getChildCount() == 7);
		return ctl;
	}

	@Test
	public void cameraSettingsScreenSavesOnTheCameraAndGoesBackHome() throws Exception {
		ActivityController<WifiDirectCamSettingNewActivity> ctl = openSettings(openLoadedHome("\"GHOST 4K-1A2B\""));
		WifiDirectCamSettingNewActivity settings = ctl.get();
		ListView list = find(settings.getWindow().getDecorView(), ListView.class);
		String[] sizes = settings.getResources().getStringArray(R.array.cam_setting_photo_size);
		// Row 1 shows the photo size. Picking index 2, or index 1 if index 2 is already shown,
		// guarantees a different value.
		String old = ((TextView) list.getChildAt(1).findViewById(R.id.tv_setting_value)).getText().toString();
		int pick = sizes[2].equals(old) ? 1 : 2;
		list.getChildAt(1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick);
		// The title's right button saves to the camera, and the left button goes back, which
		// starts the home activity again.
		settings.findViewById(R.id.rl_title_right).performClick();
		settings.findViewById(R.id.iv_title_left).performClick();
		Intent back = shadowOf(settings).getNextStartedActivity();
		// Tag_ 1 in the returning intent tells the home screen where the user came back from.
		assertEquals(1, back.getIntExtra("Tag_", -1));
		mHome = Robolectric.buildActivity(WifiDirectHomeAllNewActivity.class, back).setup();
		// The settings activity is destroyed only after the new home controller exists, following
		// Android's order.
		ctl.pause().stop().destroy();

		final WifiDirectHomeAllNewActivity home = mHome.get();
		waitFor(() -> home.findViewById(R.id.iv_setting).isEnabled());
		ctl = openSettings(home);
		list = find(ctl.get().getWindow().getDecorView(), ListView.class);
		// Reopening settings reads the value back from the camera, which shows the save reached
		// it.
		assertEquals(sizes[pick], ((TextView) list.getChildAt(1).findViewById(R.id.tv_setting_value)).getText().toString());
		ctl.pause().stop().destroy();
	}

	@Test
	public void leavingTheGhost4kAsksThenGoesToTheMainScreen() throws Exception {
		WifiDirectHomeAllNewActivity home = openLoadedHome("\"GHOST 4K-1A2B\"");
		// With this SSID, back asks for confirmation before leaving for the main screen.
		home.onBackPressed();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof WelvirixSwitchtoCloudDialog);
		confirm.findViewById(R.id.tv_comfirm_btn).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void leavingAnotherCameraOpensWifiSettingsThenRestartsTheApp() throws Exception {
		WifiDirectHomeAllNewActivity home = openLoadedHome("\"X1_12345\"");
		home.onBackPressed();
		// With the other SSID, confirming sends the user to the system WiFi settings.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm_btn).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
		// Pausing and resuming acts out the return from WiFi settings. On resume the activity
		// restarts at the welcome screen and finishes itself.
		mHome.pause().resume();
		assertEquals(WelcomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
