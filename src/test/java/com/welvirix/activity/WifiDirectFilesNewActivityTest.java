package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.StandIns;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Issue 8: the camera's files, reached from the camera home's last-shot thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class WifiDirectFilesNewActivityTest {
	private static final long DAY = 24L * 3600 * 1000;

	private final List<ActivityController<?>> mStarted = new ArrayList<ActivityController<?>>();
	private File mDcim;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
		RemoteCamReceiver.setmInstance(null);
		mDcim = new File(PreferenceUtil.getString("camera_sd_dir", null), "DCIM");
		delete(mDcim.getParentFile());
		mDcim.mkdirs();
	}

	@After
	public void tearDown() {
		for (int i = mStarted.size() - 1; i >= 0; i--) {
			mStarted.get(i).pause().stop().destroy();
		}
	}

	// --- the way the app joins it ------------------------------------------------------------

	private WifiDirectFilesNewActivity openFiles(String ssid) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setConnectionInfo(info);
		// the camera home's last-shot thumbnail starts the file screen with a plain intent
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiDirectFilesNewActivity.class);
		final WifiDirectFilesNewActivity files = start(WifiDirectFilesNewActivity.class, intent);
		StandIns.waitFor(() -> files.getHTMLFileBar().getListData().size() > 0);
		return files;
	}

	private <A extends android.app.Activity> A start(Class<A> cls, Intent intent) {
		ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
		mStarted.add(c);
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	private File shot(String folder, String name, long time) throws IOException {
		File f = new File(new File(mDcim, folder), name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[2048]);
		out.close();
		f.setLastModified(time);
		return f;
	}

	/** The rows of the list: a day title as shown, or the names of the files bound to a row's cells. */
	private static List<String> rows(ListView lv) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			List<String> texts = new ArrayList<String>();
			TextView title = (TextView) row.findViewById(R.id.tv_group_title);
			if (title != null && row.findViewById(R.id.rl_group).getVisibility() == View.VISIBLE) {
				texts.add("day " + title.getText());
			}
			collect(row, R.id.tv_title, texts);
			rows.add(String.join(" ", texts));
		}
		return rows;
	}

	private static void collect(View v, int id, List<String> out) {
		if (v.getId() == id && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/** The thumbnail of the file cell titled name, as a fresh row view of the list. */
	private static View thumbOf(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View found = find(lv.getAdapter().getView(i, null, lv), name);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no file " + name);
	}

	private static View find(View v, String name) {
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			View title = g.findViewById(R.id.tv_title);
			View thumb = g.findViewById(R.id.iv_iamge);
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
			if (title != null && thumb != null && ((TextView) title).getText().toString().equals(name)) {
				return thumb;
			}
		}
		return null;
	}

	private static ListView listOf(WifiDirectFilesNewBaseActivity files) {
		return (ListView) files.getHTMLFileBar().getContentView().findViewById(R.id.lv_list);
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	// --- jobs ----------------------------------------------------------------------------------

	@Test
	public void httpCameraFilesAreGroupedByDayNewestFirst() throws Exception {
		long now = System.currentTimeMillis();
		shot("100MEDIA", "PHOT0001.JPG", now - 2 * DAY);
		shot("100MEDIA", "VIDE0002.MP4", now);
		shot("100MEDIA", "VIDE0002_thm.MP4", now);
		shot("100MEDIA", "VIDE0002.THM", now);
		shot("100MEDIA", "PHOT0003.JPG", now);

		WifiDirectFilesNewActivity files = openFiles("X1-000001");

		List<String> rows = rows(listOf(files));
		assertEquals(rows.toString(), 4, rows.size());
		assertTrue(rows.get(0).startsWith("day "));
		assertEquals("VIDE0002.MP4 PHOT0003.JPG", rows.get(1));
		assertTrue(rows.get(2).startsWith("day ") && !rows.get(2).equals(rows.get(0)));
		assertEquals("PHOT0001.JPG", rows.get(3));
	}

	@Test
	public void ghost4KFilesComeOverTheChannelWithBurstsGroupedAndAddressesOfThisCamera() throws Exception {
		long now = System.currentTimeMillis();
		for (int i = 1; i <= 3; i++) {
			shot("100MEDIA", "BRST000" + i + ".JPG", now - 2 * DAY);
		}
		shot("100MEDIA", "PHOT0004.JPG", now - 60000);
		shot("100MEDIA", "VIDE0005.MP4", now);
		shot("100MEDIA", "VIDE0005_thm.MP4", now);

		WifiDirectFilesNewActivity files = openFiles("GHOST 4K-000001");

		List<String> rows = rows(listOf(files));
		assertEquals(rows.toString(), 4, rows.size());
		assertEquals("VIDE0005.MP4 PHOT0004.JPG", rows.get(1));
		assertEquals("BRST0001.JPG", rows.get(3));
		List<com.zenlaren.GoProController.HTMLFile> list = files.getHTMLFileBar().getListData();
		assertEquals(3, list.get(2).getList().size());
		String camera = "http://" + PreferenceUtil.getString("camera_host", null) + "/DCIM/100MEDIA/";
		assertEquals(camera + "VIDE0005_thm.MP4", list.get(0).getSamllFileUrl());
	}
}
