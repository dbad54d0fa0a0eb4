/*
 * Drives the wizard that puts an X1 on the home router and then waits for it. setUp logs in with
 * cameras, reports a connected Wi-Fi named HomeNet, and mounts external storage. It also sets the
 * static isTryQRmode and stores the "wifi" network choice. openQrCode goes from the picker through
 * the router form and the instructions to the QR code. openFromRegisterCam clears the choice and
 * starts from RegisterCamActivity. The tests check the chooser and the pause behaviour of the
 * network check. They also check three ways the live screen opens: cloud status on return, cloud
 * status after the QR, and a UDP status after broadcast mode.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.DhcpInfo;
import android.os.Environment;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.drift.lib.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvirix.Fragment.CameraFragmentTest;
import com.welvirix.StandIns;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SavedWiFiData;
import com.midenor.boss.model.SavedWifi;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.CloudDefine;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;

/** The network wizard puts an X1 on the home router, then waits for it. */
@RunWith(RobolectricTestRunner.class)
public class SelectNetworkActivityTest {
	/**
	 * Set by one of the two open helpers, which every test calls; tearDown destroys it.
	 */
	private ActivityController<SelectNetworkActivity> mWizard;
	/**
	 * The user name from loginWithCameras; the new camera is seeded under it.
	 */
	private String mUser;

	@Before
	public void setUp() throws Exception {
		StandIns.pointAppAtThem();
		mUser = CameraFragmentTest.loginWithCameras("");
		WelvirixApp.getInstance().getCloudController().loadLoginInfo(PreferenceUtil.getString("LoginSesion"));
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// Android reports SSIDs inside quotes, and the form is expected to show HomeNet without
		// them.
		shadowOf(info).setSSID("\"HomeNet\"");
		shadowOf(wifi).setConnectionInfo(info);
		shadowOf(wifi).setDhcpInfo(new DhcpInfo());
		// Storage is mounted because the wait screen writes its probe file under the music path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Set by reflection before each wizard starts, so every test runs with it true.
		ReflectionHelpers.setStaticField(SelectNetworkActivity.class, "isTryQRmode", true);
		// as the Camera tab stores it before it opens the camera picker
		PreferenceUtil.putString("SELECTNETWORK", "wifi");
	}

	@After
	public void tearDown() {
		mWizard.pause().stop().destroy();
		PreferenceUtil.putString("LoginSesion", null);
		PreferenceUtil.putBoolean("autologin", false);
		WelvirixApp.getInstance().getCloudController().loadLoginInfo(null);
	}

	/**
	 * Runs everything due now on the main looper, so the next screen's views exist before they are
	 * clicked.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the picker's X1 entry through the router form and the instructions to the QR code. */
	private SelectNetworkActivity openQrCode() {
		SelectCameraActivity picker = Robolectric.buildActivity(SelectCameraActivity.class, new Intent()).setup().get();
		picker.findViewById(R.id.iv_ll_3).performClick();
		mWizard = Robolectric.buildActivity(SelectNetworkActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
		idle();
		SelectNetworkActivity a = mWizard.get();
		// The SSID field is filled in from the current connection.
		assertEquals("HomeNet", ((EditText) a.findViewById(R.id.dt_ssid_name)).getText().toString());
		((EditText) a.findViewById(R.id.dt_pwd_input)).setText("secret1");
		a.findViewById(R.id.tv_standard_config).performClick();
		idle();
		a.findViewById(R.id.tv_i_know).performClick();
		idle();
		return a;
	}

	/** As the camera home's "register camera" starts the wizard, with no network choice saved. */
	private SelectNetworkActivity openFromRegisterCam() {
		// With no saved choice, the wizard opens on its network chooser.
		PreferenceUtil.putString("SELECTNETWORK", null);
		RegisterCamActivity register = Robolectric.buildActivity(RegisterCamActivity.class).setup().get();
		register.findViewById(R.id.bt_register).performClick();
		mWizard = Robolectric.buildActivity(SelectNetworkActivity.class, shadowOf(register).getNextStartedActivity()).setup();
		idle();
		return mWizard.get();
	}

	@Test
	public void registeringACameraWithNoSavedChoiceShowsTheNetworkChooser() {
		SelectNetworkActivity a = openFromRegisterCam();
		assertTrue(a.findViewById(R.id.tv_live_network).isShown());
		assertTrue(a.findViewById(R.id.tv_live_wifi).isShown());
	}

	@Test
	public void theNoticeScreensNetworkCheckStopsWhileTheUserIsInTheSettings() {
		SelectNetworkActivity a = openFromRegisterCam();
		a.findViewById(R.id.tv_live_network).performClick(); // mobile data and hotspot are off
		idle();
		assertTrue(a.findViewById(R.id.tv_open_manu).isShown());
		mWizard.pause().resume(); // to the settings and back: the check runs once a second
		// myHandler is static, so the test can see the queued check directly.
		assertTrue(SelectNetworkActivity.myHandler.hasMessages(SelectNetworkActivity.msg_check_network));
		mWizard.pause();
		// Pausing must remove the pending check.
		assertFalse(SelectNetworkActivity.myHandler.hasMessages(SelectNetworkActivity.msg_check_network));
		// Resumed again so that tearDown's pause applies to a resumed activity.
		mWizard.resume();
	}

	@Test
	public void aCameraThatCameOnlineWhileTheUserWasAwayOpensTheLiveScreenOnReturn() throws Exception {
		final SelectNetworkActivity a = openQrCode();
		long t = System.currentTimeMillis();
		// Waits 1.5 s of real time so the detector has answered once before any camera exists.
		StandIns.waitFor(() -> System.currentTimeMillis() - t > 1500); // the detector's first answer
		mWizard.pause();
		// The camera appears only while the wizard is paused, so only a check made on resume can
		// find it.
		StandIns.cloud().loadSeed("{\"cameras\":[{\"user\":\"" + mUser + "\",\"camera_id\":\"X1-NEW\",\"status\":1}]}");
		mWizard.resume();
		StandIns.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent live = shadowOf(a).getNextStartedActivity();
		assertEquals(CreateLiveActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("X1-NEW", ((CloudCamListItem) live.getSerializableExtra("cloudcamobject")).getCamera_id());
	}

	@Test
	public void routerFormShowsAQrCodeThenTheCameraOnTheCloudOpensTheLiveScreen() throws Exception {
		final SelectNetworkActivity a = openQrCode();
		final ImageView qr = (ImageView) a.findViewById(R.id.iv_scan_bg);
		StandIns.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
		Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// Decodes the QR bitmap's pixels with ZXing to read its payload.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
		int uid = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		// The payload joins the user id, router SSID, password and cloud host with "|".
		assertEquals("1|" + uid + "|HomeNet|secret1|" + CloudDefine.getHost() + "|80|0.0.0.0", text);

		a.findViewById(R.id.tv_next_step).performClick();
		idle();
		// the wait screen tests the network with a 1 MB upload to the cloud's test address
		final File probe = new File(FileUtil.getMusicPath(), "Testnetwork.txt");
		// The wait ends once the probe file is gone. No toast means no error message was shown.
		StandIns.waitFor(() -> !probe.exists());
		assertNull(ShadowToast.getTextOfLatestToast());
		long t = System.currentTimeMillis();
		StandIns.waitFor(() -> System.currentTimeMillis() - t > 1500);
		// the camera scanned the code and came online on the cloud
		StandIns.cloud().loadSeed("{\"cameras\":[{\"user\":\"" + mUser + "\",\"camera_id\":\"X1-NEW\",\"status\":1}]}");
		// Three seconds of looper time run the delayed checks, so the app polls the cloud and sees
		// the camera.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		StandIns.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent live = shadowOf(a).getNextStartedActivity();
		assertEquals(CreateLiveActivity.class.getName(), live.getComponent().getClassName());
		// On the cloud path, the live screen is asked to publish a stream and the wizard finishes.
		assertTrue(live.getBooleanExtra("EXTRA_NEED_PUBLISH_STREAM", false));
		assertEquals("X1-NEW", ((CloudCamListItem) live.getSerializableExtra("cloudcamobject")).getCamera_id());
		assertTrue(a.isFinishing());
	}

	@Test
	public void afterTheWaitRunsOutBroadcastModeAndTheCamerasUdpStatusOpenTheLiveScreenAndSaveTheRouter() throws Exception {
		final SelectNetworkActivity a = openQrCode();
		a.findViewById(R.id.tv_next_step).performClick();
		idle();
		// 51 s of looper time pass with no camera, so the wait ends in the failure dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
		Dialog failed = ShadowDialog.getLatestDialog();
		failed.findViewById(R.id.tv_comfirm_btn).performClick(); // "try broadcast mode"
		idle();
		// Newlines are removed on both sides, so line breaks in the title don't affect the match.
		assertEquals(a.getString(R.string.switch_to_live_mode_x1).replace("\n", ""),
				((android.widget.TextView) a.findViewById(R.id.tv_step_title)).getText().toString().replace("\n", ""));
		a.findViewById(R.id.tv_i_know).performClick();
		idle();

		// the camera reports over UDP that it joined the router (0x1001 = status 10)
		byte[] msg = "{\"sn\":\"X1-0001\",\"msg\":4097}".getBytes("UTF-8");
		// The status is sent as a datagram to port 8302 on loopback, where the wizard is expected
		// to receive it.
		DatagramSocket s = new DatagramSocket();
		s.send(new DatagramPacket(msg, msg.length, InetAddress.getByName("127.0.0.1"), 8302));
		s.close();
		StandIns.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent live = shadowOf(a).getNextStartedActivity();
		assertEquals(CreateLiveActivity.class.getName(), live.getComponent().getClassName());
		// The UDP path marks the live screen with TYPE_WIFI_DATA.
		assertEquals(SelectNetworkActivity.TYPE_WIFI_DATA, live.getIntExtra("EXTRA_LIVE_TYPE", 0));
		SavedWifi saved = new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()).getSavedWifi("HomeNet");
		// The router typed into the form is saved for this user once the camera joins.
		assertEquals("secret1", saved.password);
	}
}
