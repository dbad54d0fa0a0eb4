/*
 * Opens the camera picker three times, each with EXTRA_IS_FROM_SYNCFILE false, and checks where
 * each entry leads. The X1 icon opens SelectNetworkActivity with camera type X1. The GHOST 4K icon
 * opens Bluetooth pairing once the adapter is enabled. The X1 picture opens the instruction page,
 * which MenuRightCamSettingSetUrlItem loads into its WebView. Each icon pick also stores the model
 * under LIVE_CAMERA_NEW.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.webkit.WebView;

import com.drift.lib.R;
import com.welvirix.StandIns;
import com.welvirix.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Picking the live camera model, and its instruction pages. */
@RunWith(RobolectricTestRunner.class)
public class SelectCameraActivityTest {

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
	}

	private ActivityController<SelectCameraActivity> open() {
		// A fresh picker each time means getNextStartedActivity only sees the intent from the one
		// click made on it.
		return Robolectric.buildActivity(SelectCameraActivity.class, new Intent().putExtra("EXTRA_IS_FROM_SYNCFILE", false)).setup();
	}

	@Test
	public void x1GoesToTheNetworkWizardGhost4kToBluetoothAndPicturesOpenTheModelPage() {
		ActivityController<SelectCameraActivity> c = open();
		SelectCameraActivity a = c.get();
		a.findViewById(R.id.iv_ll_3).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectNetworkActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("X1", next.getStringExtra("EXTRA_CAMERA_TYPE"));
		assertEquals("X1", PreferenceUtil.getString("LIVE_CAMERA_NEW"));
		c.pause().stop().destroy();

		// Bluetooth is enabled before picking GHOST 4K, so the pick goes straight to the connect
		// screen.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		c = open();
		a = c.get();
		a.findViewById(R.id.iv_ll_5).performClick();
		assertEquals(BlueToothConnectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("GHOST 4K", PreferenceUtil.getString("LIVE_CAMERA_NEW"));
		c.pause().stop().destroy();

		c = open();
		a = c.get();
		a.findViewById(R.id.ll_X1_bg).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals("file:///android_asset/camera_upgrade_instruction_x1-en.html", page.getStringExtra("URL"));
		MenuRightCamSettingSetUrlItem shown = Robolectric.buildActivity(MenuRightCamSettingSetUrlItem.class, page).setup().get();
		// The page screen must load exactly the URL passed in the intent.
		assertEquals(page.getStringExtra("URL"), shadowOf((WebView) shown.findViewById(R.id.wv_content)).getLastLoadedUrl());
		c.pause().stop().destroy();
	}
}
