/*
 * setUp writes a 300000-byte package under target/fw and seeds the cloud with two modules. One is
 * firmware for model X1 whose path is that file. The other is an entry named com.drift.lib with a
 * higher version and a download URL. startApp launches through WelcomeActivity into MainActivity
 * and records each main controller, and tearDown destroys them newest first. The first test shows
 * the firmware offer appears at the start after the one that stored the module list; the second
 * drives the accept and later buttons of the app update prompt.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.StandIns;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The cloud's firmware packages fetched and downloaded at the start, and the app update prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityFirmwareTest {
	/**
	 * Main controllers in start order; tearDown walks them backwards.
	 */
	private final List<ActivityController<?>> mStarted = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		StandIns.pointAppAtThem();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The write permission is granted so the download can write into the download path.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File pkg = new File("target/fw/X1_fw.zip").getAbsoluteFile();
		pkg.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(pkg);
		out.write(new byte[300000]);
		out.close();
		StandIns.cloud().loadSeed("{\"modules\":[{\"modal_name\":\"X1\",\"version\":\"2.1\",\"versionInt\":21,\"desc_en\":\"Faster Wi-Fi\",\"path\":\""
				+ pkg.getPath() + "\"},{\"modal_name\":\"com.drift.lib\",\"version\":\"99.0\",\"versionInt\":990,\"desc_en\":\"New app\",\"url\":\"http://127.0.0.1/app.apk\"}]}");
		// Removes a download left by an earlier run, so the size check below counts only this
		// run's file.
		new File(FileUtil.getDownloadPath(), "X1_21.zip").delete();
	}

	@After
	public void tearDown() {
		for (int i = mStarted.size() - 1; i >= 0; i--) {
			mStarted.get(i).pause().stop().destroy();
		}
	}

	/**
	 * Builds MainActivity from the intent WelcomeActivity starts, as a launcher start would.
	 */
	private MainActivity startApp() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
		mStarted.add(c);
		return c.get();
	}

	@Test
	public void theChosenCamerasFirmwareIsOfferedAtTheNextStartAndDownloadedWithProgress() throws Exception {
		// Marks X1 as the chosen camera, so its firmware is the one offered.
		PreferenceUtil.putString("LIVE_CAMERA_NEW", "X1");
		startApp();
		// The first start only has to store the cloud's module list under ModuleInfos_.
		StandIns.waitFor(() -> PreferenceUtil.getString("ModuleInfos_") != null && PreferenceUtil.getString("ModuleInfos_").contains("X1"));

		// The second start shows the offer; its title joins model and versionInt, X1 and 21, as
		// X1_21.zip, and its text is the desc_en.
		startApp();
		final Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("X1_21.zip", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("Faster Wi-Fi", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
		// Confirming shows the progress row. The upgrade button appears at 100%, once the file is
		// as long as the 300000-byte source.
		offer.findViewById(R.id.tv_comfirm_btn).performClick();
		assertEquals(View.VISIBLE, offer.findViewById(R.id.ll_progress).getVisibility());
		StandIns.waitFor(() -> offer.findViewById(R.id.tv_upgrade).getVisibility() == View.VISIBLE);
		assertEquals("100%", ((TextView) offer.findViewById(R.id.tv_progress)).getText().toString());
		assertEquals(300000, new File(FileUtil.getDownloadPath(), "X1_21.zip").length());
		offer.findViewById(R.id.tv_upgrade).performClick();
		assertFalse(offer.isShowing());
	}

	@Test
	public void aNewerAppIsOfferedAndLaterIsRemembered() throws Exception {
		MainActivity main = startApp();
		StandIns.waitFor(() -> PreferenceUtil.getString("ModuleInfos_") != null);
		// Called after the module list is stored; the prompt's message is the app entry's desc_en.
		main.checkAppVersion();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New app", "" + shadowOf(prompt).getMessage());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting starts a view of the entry's URL.
		assertEquals("http://127.0.0.1/app.apk", shadowOf(main).getNextStartedActivity().getDataString());

		main.checkAppVersion();
		// Choosing later is remembered. The reset clears the shadow's latest dialog, so the null
		// check sees only what the third check shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		main.checkAppVersion();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
	}
}
