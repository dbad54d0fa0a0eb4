/*
 * Covers the firmware list reached from the Me tab. Setup writes a 200000-byte package file, seeds
 * the cloud with a Compass module at version 3.2 (versionInt 32) whose path names that file, and
 * deletes any earlier download. The test registers two connected Compass cameras, one at 3.0 and
 * one at 3.2, starts the app and waits until the module info reaches preferences. In the list the
 * older camera is offered the package, downloads it and goes on to the upgrade tutorial, while the
 * current one is told its firmware is the newest.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.lib.R;
import com.midenor.boss.model.DeviceInfo;
import com.welvirix.Accounts;
import com.welvirix.StandIns;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The firmware list from the Me tab, a camera's package downloaded, then the upgrade tutorial. */
@RunWith(RobolectricTestRunner.class)
public class CamUpgradeListActivityTest {
	private ActivityController<MainActivity> mMain;
	private ActivityController<CamUpgradeListActivity> mList;

	@Before
	public void setUp() throws Exception {
		StandIns.pointAppAtThem();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Kept under target/fw, apart from the download folder, so the cloud serves it through the
		// module's "path" and the download writes a separate copy.
		File pkg = new File("target/fw/Compass_fw.zip").getAbsoluteFile();
		pkg.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(pkg);
		out.write(new byte[200000]);
		out.close();
		StandIns.cloud().loadSeed("{\"modules\":[{\"modal_name\":\"Compass\",\"version\":\"3.2\",\"versionInt\":32,\"desc_en\":\"Steadier\",\"path\":\""
				+ pkg.getPath() + "\"}]}");
		// The download is expected as Compass_32.zip, model plus versionInt; deleting it makes the
		// test see a fresh download, checked by its length of 200000.
		new File(FileUtil.getDownloadPath(), "Compass_32.zip").delete();
	}

	@After
	public void tearDown() {
		// mList stays null when the test fails before opening the list; mMain is set early in the
		// one test.
		if (mList != null) {
			mList.pause().stop().destroy();
		}
		mMain.pause().stop().destroy();
	}

	@Test
	public void aMetCameraWithOlderFirmwareGetsItsPackageThenTheUpgradeTutorial() throws Exception {
		DeviceInfo cam = new DeviceInfo();
		cam.setName("Compass");
		cam.setModelName("Compass");
		cam.setVersion("3.0");
		cam.setSerialNumber("C0001");
		UpdateCheckerNew.addConnectedCamModule(cam);
		DeviceInfo current = new DeviceInfo();
		current.setName("Compass 2");
		current.setModelName("Compass");
		current.setVersion("3.2");
		current.setSerialNumber("C0002");
		UpdateCheckerNew.addConnectedCamModule(current);
		mMain = Accounts.startApp();
		// Module info arrives asynchronously from the cloud; the list can only compare versions
		// once "ModuleInfos_" names Compass.
		StandIns.waitFor(() -> PreferenceUtil.getString("ModuleInfos_") != null && PreferenceUtil.getString("ModuleInfos_").contains("Compass"));

		Accounts.meTab(mMain.get()).getView().findViewById(R.id.li_fireware_upgrade).performClick();
		mList = Accounts.follow(mMain.get(), CamUpgradeListActivity.class);
		ListView list = (ListView) mList.get().findViewById(R.id.lv_list);
		// One row per registered camera, the 3.0 camera first, shown as model plus version.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Compass 3.0", ((TextView) row.findViewById(R.id.device_create_time)).getText().toString());
		row.findViewById(R.id.deivce_edit).performClick();

		final Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("Compass_32.zip", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("Steadier", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
		offer.findViewById(R.id.tv_comfirm_btn).performClick();
		// The upgrade button shows once the download is complete, when progress reads 100%.
		StandIns.waitFor(() -> offer.findViewById(R.id.tv_upgrade).getVisibility() == View.VISIBLE);
		assertEquals("100%", ((TextView) offer.findViewById(R.id.tv_progress)).getText().toString());
		assertEquals(200000, new File(FileUtil.getDownloadPath(), "Compass_32.zip").length());

		offer.findViewById(R.id.tv_upgrade).performClick();
		assertFalse(offer.isShowing());
		// Tapping upgrade closes the offer and starts the tutorial with the model under
		// "Modal_name".
		Intent next = shadowOf(mList.get()).getNextStartedActivity();
		assertEquals(WifiDirectTutorialActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Compass", next.getStringExtra("Modal_name"));

		// The second row, already at 3.2 like the module, gets the fireware_is_newst text instead
		// of a download offer.
		list.getAdapter().getView(1, null, list).findViewById(R.id.deivce_edit).performClick();
		assertEquals(mList.get().getString(R.string.fireware_is_newst), Accounts.dialogText());
	}
}
