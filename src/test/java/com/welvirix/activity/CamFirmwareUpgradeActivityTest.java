/*
 * Runs a camera firmware upgrade end to end against the local camera and cloud servers. Each test
 * writes a firmware zip into the download folder and the module description under "ModuleInfos_",
 * then sets up a connected WiFi through shadows so the tutorial leads to the camera home, whose
 * upgrade prompt opens the upgrade screen. One button first uploads the package and then, tapped
 * again, asks for the burn, after which the app goes to the welcome screen. The camera's battery
 * and version live in the "cameraInfo" JSON on its card folder, which tests edit and put back
 * afterwards.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ambarella.remotecam.model.DeviceInfo2;
import com.drift.lib.R;
import com.midenor.boss.model.DeviceInfo;
import com.welvirix.Accounts;
import com.welvirix.StandIns;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.dialog.BottomConfirmDialog1;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import org.robolectric.util.ReflectionHelpers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A camera's firmware sent to it and burned, from the camera home's upgrade prompt. */
@RunWith(RobolectricTestRunner.class)
public class CamFirmwareUpgradeActivityTest {
	/**
	 * Controllers in the order they were built; tearDown walks the list backwards so the upgrade
	 * screen is destroyed before the home that started it.
	 */
	private final List<ActivityController<?>> mStarted = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
		RemoteCamReceiver.setmInstance(null);
		// A mounted card plus the write permission let storage checks in the app go ahead when
		// packages are read and written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void tearDown() throws Exception {
		// Newest first, e.g. upgrade screen, then camera home.
		for (int i = mStarted.size() - 1; i >= 0; i--) {
			mStarted.get(i).pause().stop().destroy();
		}
		// a burn leaves the one camera at the new version; the next test meets it as shipped
		setCameraInfo("version", "1000");
	}

	/** Runs the main looper, its clock going on, until the condition holds (the camera answers on its own thread). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Twenty seconds of real time bound the wait, more than StandIns.waitFor allows; here the
		// condition is tested before any idle, and each round moves the looper clock on by 100 ms
		// so delayed posts become due.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** On the camera's WiFi, from the connect screen to the camera home, whose upgrade prompt opens the upgrade screen. */
	private CamFirmwareUpgradeActivity openFromHomePrompt(String ssid) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
		// The SSID keeps its quotes as WifiInfo reports it; the part after the model (12345 or
		// 1A2B) is the serial later checked by recordedVersion.
		shadowOf(info).setSSID(ssid);
		shadowOf(wifi).setConnectionInfo(info);
		// The gateway and an active, connected WiFi network together make the app see itself on
		// the camera's network.
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 19572928;
		shadowOf(wifi).setDhcpInfo(dhcp);
		wifi.setWifiEnabled(true);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The tutorial starts the home screen on its own; its queued intent is replayed into a
		// real home activity.
		WifiDirectTutorialActivity tutorial = Robolectric.buildActivity(WifiDirectTutorialActivity.class).setup().get();
		ActivityController<WifiDirectHomeAllNewActivity> home = Robolectric.buildActivity(WifiDirectHomeAllNewActivity.class,
				shadowOf(tutorial).getNextStartedActivity()).setup();
		mStarted.add(home);
		// The prompt comes only after the home screen has talked to the camera on another thread,
		// so the latest dialog is polled until it is the confirm dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomConfirmDialog1);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm_btn).performClick();
		ActivityController<CamFirmwareUpgradeActivity> upgrade = Robolectric.buildActivity(CamFirmwareUpgradeActivity.class,
				shadowOf(home.get()).getNextStartedActivity()).setup();
		mStarted.add(upgrade);
		return upgrade.get();
	}

	/** Taps upload until the screen, once it knows the camera, starts sending; then waits for "start upgrade" and taps it. */
	private void uploadAndUpgrade(final CamFirmwareUpgradeActivity screen) throws Exception {
		// The same view first uploads and, once sending ends, reads start_upgrade and starts the
		// burn.
		final TextView button = (TextView) screen.findViewById(R.id.tv_upload_firmware);
		// A tap that leaves the button enabled is repeated on the next round; the button turning
		// disabled means sending has begun.
		waitFor(() -> {
			if (button.isEnabled()) {
				button.performClick();
			}
			return !button.isEnabled();
		});
		// No dialog, such as the low battery warning, may have come up while uploading.
		assertNull(Accounts.dialogText());
		waitFor(() -> button.isEnabled() && screen.getString(R.string.start_upgrade).equals(button.getText().toString()));
		// The round progress bar's private mProgress is read by reflection and must stand at 100
		// when the upload is done.
		assertEquals(100, (int) ReflectionHelpers.getField(screen.findViewById(R.id.pb_roundProgress), "mProgress"));
		button.performClick();
		// The burn is confirmed through a cam_will_upgrade dialog; its confirm button sends the
		// app to the welcome screen.
		waitFor(() -> screen.getString(R.string.cam_will_upgrade).equals(Accounts.dialogText()));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WelcomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	private static String recordedVersion(String serial) {
		// Version the update checker recorded for the connected camera with this serial, or null
		// when none has it.
		for (DeviceInfo cam : UpdateCheckerNew.getConnectedCams()) {
			if (serial.equals(cam.getSerialNumber())) {
				return cam.getVersion();
			}
		}
		return null;
	}

	private static File sd() {
		return new File(PreferenceUtil.getString("camera_sd_dir", ""));
	}

	/** The camera's battery or version as both camera stand-ins answer it: the card's "cameraInfo". */
	private static void setCameraInfo(String key, String value) throws Exception {
		File f = new File(sd(), "cameraInfo");
		// A missing file counts as an empty object, so the first call creates it; only this key is
		// replaced, the others kept, and the value is stored as a string such as "20".
		JSONObject id = new JSONObject(f.isFile() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "{}");
		Files.write(f.toPath(), id.put(key, value).toString().getBytes("UTF-8"));
	}

	/** A downloaded package as the cloud serves it: the image and its entry "version". */
	private static void firmwarePackage(String name, String image) throws Exception {
		// Entries are stored uncompressed: an image of 150000 zero bytes named after the model,
		// and a "version" entry holding "2000", the same as versionInt in the module info.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(FileUtil.getDownloadPath(), name)));
		zip.setLevel(0);
		zip.putNextEntry(new ZipEntry(image));
		zip.write(new byte[150000]);
		zip.putNextEntry(new ZipEntry("version"));
		zip.write("2000".getBytes("UTF-8"));
		zip.close();
	}

	private static void x1Package() throws Exception {
		// Module info for model X1 at 2000; the package file name X1_2000.zip pairs the model with
		// that version.
		PreferenceUtil.putString("ModuleInfos_", "{\"modal_name\":\"X1\",\"version\":\"2000\",\"versionInt\":2000,\"unzipsize\":4096,\"desc_en\":\"Faster\"}");
		firmwarePackage("X1_2000.zip", "X1.bin");
	}

	/** The version that the camera's HTTP side answers. */
	private static String cameraVersion() throws Exception {
		// Asks the camera's HTTP side directly, not through the app; the "\\A" delimiter makes
		// Scanner return the whole body as one token.
		URL url = new URL("http://" + PreferenceUtil.getString("camera_host", "") + "/boss/camera_info");
		try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
			return new JSONObject(in.useDelimiter("\\A").next()).getString("version");
		}
	}

	@Test
	public void anHttpCameraTakesThePackageAndTheUpgradeCommand() throws Exception {
		x1Package();
		CamFirmwareUpgradeActivity screen = openFromHomePrompt("\"X1_12345\"");
		uploadAndUpgrade(screen);
		// After the burn the uploaded X1.zip is gone from the card, the checker records 2000 for
		// serial 12345, and the camera itself answers 2000.
		assertFalse(new File(sd(), "X1.zip").exists());
		assertEquals("2000", recordedVersion("12345"));
		assertEquals("2000", cameraVersion());
	}

	@Test
	public void aLowBatteryIsWarnedOfAndNothingIsUploaded() throws Exception {
		x1Package();
		// A battery of 20 must bring the low power warning; the finally block restores 85 even
		// when an assertion fails.
		setCameraInfo("battery", "20");
		try {
			final CamFirmwareUpgradeActivity screen = openFromHomePrompt("\"X1_12345\"");
			final TextView button = (TextView) screen.findViewById(R.id.tv_upload_firmware);
			// Taps again each round until the low_power_notify text shows.
			waitFor(() -> {
				button.performClick();
				return screen.getString(R.string.low_power_notify).equals(Accounts.dialogText());
			});
			// A real second and two seconds of looper time give a wrongly started upload time to
			// show, so the checks below are meaningful: the button still offers upload and nothing
			// reached the card.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertTrue(button.isEnabled());
			assertFalse(screen.getString(R.string.start_upgrade).equals(button.getText().toString()));
			assertFalse(new File(sd(), "X1.zip").exists());
		} finally {
			setCameraInfo("battery", "85");
		}
	}

	@Test
	public void aGhost4kGetsThePackageOverItsChannelUnpacksAndBurnsIt() throws Exception {
		// Unlike X1, this module info carries no unzipsize.
		PreferenceUtil.putString("ModuleInfos_", "{\"modal_name\":\"GHOST 4K\",\"version\":\"2000\",\"versionInt\":2000,\"desc_en\":\"Faster\"}");
		firmwarePackage("GHOST4K_2000.zip", "GHOST_4K.bin");
		// The SSID gives serial 1A2B, looked up below.
		final CamFirmwareUpgradeActivity screen = openFromHomePrompt("\"GHOST 4K-1A2B\"");
		uploadAndUpgrade(screen);
		// The image and its zip both gone from the card mark the package unpacked and burned.
		waitFor(() -> !new File(sd(), "GHOST_4K.bin").exists() && !new File(sd(), "GHOST_4K.zip").exists());
		assertEquals("2000", recordedVersion("1A2B"));
		// the burnt camera answers its new version over its channel and over HTTP
		WelvirixApp.getInstance().getRemoteCam().getDevInfo();
		waitFor(() -> "2000".equals(((DeviceInfo2) ReflectionHelpers.getField(screen, "mNewDeviceInfo")).getVersion()));
		assertEquals("2000", cameraVersion());
		// The downloaded package stays in the download folder after the upgrade.
		assertTrue(new File(FileUtil.getDownloadPath(), "GHOST4K_2000.zip").exists());
	}
}
