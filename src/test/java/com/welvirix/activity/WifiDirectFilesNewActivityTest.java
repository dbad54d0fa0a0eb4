/*
 * Writes files into a DCIM folder under the camera_sd_dir preference, sets the shadow WiFi
 * connection to a camera SSID, and opens WifiDirectFilesNewActivity, which lists those files
 * grouped by day. The tests read the list through rows, thumbOf and find, which build row views
 * afresh from the adapter. They open the viewer dialog from a thumbnail, tap actions by their
 * label with tapAction, and accept alerts with confirm. Downloads need runServiceCommands to pass
 * the app's started service intents to a TaskService built here. tearDown destroys the service and
 * every started activity, newest first.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.StandIns;
import com.galdetec.download.services.TaskService;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.dialog.HTMLFileViewDialog;
import com.welvirix.dialog.HTMLFileViewDialog1;
import com.welvirix.dialog.LocalFileViewDialog;
import com.welvirix.util.FileUtil;
import com.zenlaren.GoProController.HTMLFile;
import com.welvirix.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The camera's files, reached from the camera home's last-shot thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class WifiDirectFilesNewActivityTest {
	/**
	 * One day in milliseconds, 24 * 3600 * 1000 = 86,400,000; a shot stamped now - 2 * DAY falls
	 * in a different day group than one stamped now.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/**
	 * Controllers built by start, in creation order; index 0 is the first screen a test opened.
	 */
	private final List<ActivityController<?>> mStarted = new ArrayList<ActivityController<?>>();
	/**
	 * Folder that shot writes into. setUp wipes its parent and recreates it empty before each
	 * test.
	 */
	private File mDcim;
	/**
	 * Built on first use by runServiceCommands; stays null in tests that run no service commands.
	 */
	private ServiceController<TaskService> mService;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
		RemoteCamReceiver.setmInstance(null);
		// Reports external storage as mounted to the code under test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mDcim = new File(PreferenceUtil.getString("camera_sd_dir", null), "DCIM");
		// Removes everything left under the camera folder, so each test lists only the files it
		// writes.
		delete(mDcim.getParentFile());
		mDcim.mkdirs();
	}

	@After
	public void tearDown() {
		// The service exists only if runServiceCommands ran.
		if (mService != null) {
			mService.destroy();
		}
		for (int i = mStarted.size() - 1; i >= 0; i--) {
			mStarted.get(i).pause().stop().destroy();
		}
	}

	// --- the way the app joins it ------------------------------------------------------------

	private WifiDirectFilesNewActivity openFiles(String ssid) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The screen reads this connection info, so the SSID passed by each test, such as
		// "X1-000001", is the one it sees.
		shadowOf(info).setSSID(ssid);
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setConnectionInfo(info);
		// the camera home's last-shot thumbnail starts the file screen with a plain intent
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiDirectFilesNewActivity.class);
		final WifiDirectFilesNewActivity files = start(WifiDirectFilesNewActivity.class, intent);
		// Returns only once at least one file is listed, so every test writes a camera shot before
		// calling this.
		StandIns.waitFor(() -> files.getHTMLFileBar().getListData().size() > 0);
		return files;
	}

	private <A extends android.app.Activity> A start(Class<A> cls, Intent intent) {
		ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
		mStarted.add(c);
		// The extra idle runs tasks posted during startup before the test touches the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	/**
	 * Writes 2048 zero bytes; the download tests check for this same length on the copy.
	 */
	private File shot(String folder, String name, long time) throws IOException {
		File f = new File(new File(mDcim, folder), name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[2048]);
		out.close();
		// Set after the stream is closed, since writing would change the time again; this time
		// decides the file's day group.
		f.setLastModified(time);
		return f;
	}

	/** The rows of the list: a day title as shown, or the names of the files bound to a row's cells. */
	private static List<String> rows(ListView lv) {
		// One string per adapter position: "day <title>" when that row's group header is visible,
		// then the tv_title texts of its cells joined by spaces. For example, today's header then
		// a row of two cells gives ["day …", "VIDE0002.MP4 PHOT0003.JPG"].
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			List<String> texts = new ArrayList<String>();
			TextView title = (TextView) row.findViewById(R.id.tv_group_title);
			// The title view alone is not enough: rl_group must be VISIBLE, so a hidden header
			// adds no day entry.
			if (title != null && row.findViewById(R.id.rl_group).getVisibility() == View.VISIBLE) {
				texts.add("day " + title.getText());
			}
			collect(row, R.id.tv_title, texts);
			rows.add(String.join(" ", texts));
		}
		return rows;
	}

	/**
	 * Depth-first in child order, so cell names come out left to right.
	 */
	private static void collect(View v, int id, List<String> out) {
		// Empty titles are skipped, so cells with no file bound add nothing.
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
		// Clicking the returned view runs the listeners the adapter bound for that position.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View found = find(lv.getAdapter().getView(i, null, lv), name);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no file " + name);
	}

	/**
	 * Children are searched before the group itself, so the innermost group holding both a title
	 * and a thumbnail wins. Otherwise a row of several cells would match through findViewById,
	 * which only sees its first cell's title.
	 */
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

	private HTMLFileViewDialog openViewer(WifiDirectFilesNewBaseActivity files, String name) {
		thumbOf(listOf(files), name).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The cast fails with ClassCastException if the tap opened a different dialog type.
		return (HTMLFileViewDialog) ShadowDialog.getLatestDialog();
	}

	/** Taps the action labelled text in a viewer's or selection bar's row of actions. */
	private static void tapAction(View root, int text) {
		List<View> hits = new ArrayList<View>();
		findText(root, root.getContext().getString(text), hits);
		assertFalse("no action " + root.getContext().getString(text), hits.isEmpty());
		// When the label occurs more than once, the last match in depth-first order is tapped.
		hits.get(hits.size() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void findText(View v, String text, List<View> out) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				findText(((ViewGroup) v).getChildAt(i), text, out);
			}
		}
	}

	/**
	 * Runs the looper after the positive button, so the confirmed action's posted tasks run.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Android's part: the service commands the app sent go to the download service. */
	private void runServiceCommands() {
		if (mService == null) {
			// Created once per test; later calls send their commands to the same instance.
			mService = Robolectric.buildService(TaskService.class).create();
		}
		Intent cmd;
		// Pops every service intent started so far and runs it with flags 0 and startId 1.
		while ((cmd = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			mService.get().onStartCommand(cmd, 0, 1);
		}
	}

	private static List<String> names(List<HTMLFile> list) {
		List<String> names = new ArrayList<String>();
		for (HTMLFile f : list) {
			names.add(f.getNameWithExtend());
		}
		return names;
	}

	private static ListView listOf(WifiDirectFilesNewBaseActivity files) {
		// The list lives in the file bar's content view, so it is looked up there rather than on
		// the activity.
		return (ListView) files.getHTMLFileBar().getContentView().findViewById(R.id.lv_list);
	}

	/**
	 * listFiles returns null for a plain file or a missing path; those are only deleted.
	 */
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
		// The _thm.MP4 and .THM files are not listed by name in the expected rows, so five shots
		// show as three files.
		shot("100MEDIA", "VIDE0002_thm.MP4", now);
		shot("100MEDIA", "VIDE0002.THM", now);
		shot("100MEDIA", "PHOT0003.JPG", now);

		WifiDirectFilesNewActivity files = openFiles("X1-000001");

		List<String> rows = rows(listOf(files));
		// Four rows: today's header, today's two cells, the header for two days back, and the
		// older photo.
		assertEquals(rows.toString(), 4, rows.size());
		assertTrue(rows.get(0).startsWith("day "));
		assertEquals("VIDE0002.MP4 PHOT0003.JPG", rows.get(1));
		assertTrue(rows.get(2).startsWith("day ") && !rows.get(2).equals(rows.get(0)));
		assertEquals("PHOT0001.JPG", rows.get(3));
	}

	@Test
	public void aDaysFilesLieSideBySideEachShowingItsPicture() throws Exception {
		long now = System.currentTimeMillis();
		// Each photo gets its own colour, so the two thumbnails can be told apart.
		photo("PHOT0001.JPG", 160, 120, Color.RED, now);
		photo("PHOT0002.JPG", 4000, 3000, Color.BLUE, now);
		ListView lv = listOf(openFiles("X1-000001"));
		ViewGroup row = (ViewGroup) lv.getAdapter().getView(1, null, lv);
		// An exact width of 720 px with unspecified height. Row 0 is the day header, so row 1
		// holds the cells.
		row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		row.layout(0, 0, 720, row.getMeasuredHeight());
		// three cells a row, the day's two files first
		assertEquals(240, row.getChildAt(1).getWidth());
		assertEquals(240, row.getChildAt(2).getLeft());
		// each photo's cell shows that photo (told apart by its colour); the large one reduced, its shape kept
		for (int i = 1; i <= 2; i++) {
			final ImageView thumb = (ImageView) row.getChildAt(i).findViewById(R.id.iv_iamge);
			boolean small = ((TextView) row.getChildAt(i).findViewById(R.id.tv_title)).getText().toString()
					.equals("PHOT0001.JPG");
			// Thumbnails are decoded asynchronously, so the test waits for a bitmap to appear.
			StandIns.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
			Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
			// Thresholds of 200 and 50 instead of exact values leave room for JPEG colour shifts.
			int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
			assertTrue(Integer.toHexString(middle), (small ? Color.red(middle) : Color.blue(middle)) > 200
					&& (small ? Color.blue(middle) : Color.red(middle)) < 50);
			// The 160x120 photo must stay 160 wide. The 4000x3000 one must be 240 to 1000 px wide
			// with width * 3 == height * 4, so 800x600 passes and 800x601 fails.
			assertTrue(shown.getWidth() + "x" + shown.getHeight(), small ? shown.getWidth() == 160
					: shown.getWidth() >= 240 && shown.getWidth() <= 1000 && shown.getWidth() * 3 == shown.getHeight() * 4);
		}
	}

	private void photo(String name, int width, int height, int color, long time) throws IOException {
		picture(shot("100MEDIA", name, time), width, height, color);
	}

	private static void picture(File file, int width, int height, int color) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		// Encodes the filled bitmap as JPEG at quality 90 over the bytes shot wrote.
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	@Test
	public void ghost4KFilesComeOverTheChannelWithBurstsGroupedAndAddressesOfThisCamera() throws Exception {
		long now = System.currentTimeMillis();
		// Three burst frames two days old. They show as a single cell, BRST0001.JPG, whose entry
		// holds all three.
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
		List<HTMLFile> list = files.getHTMLFileBar().getListData();
		// The list data holds files only, no headers: video, photo, burst, so the burst is at
		// index 2.
		assertEquals(3, list.get(2).getList().size());
		// Small URLs are built from the camera_host preference; the video's small URL points at
		// its _thm.MP4 on the camera.
		String camera = "http://" + PreferenceUtil.getString("camera_host", null) + "/DCIM/100MEDIA/";
		assertEquals(camera + "VIDE0005_thm.MP4", list.get(0).getSamllFileUrl());
	}

	@Test
	public void viewerShowsAnImageAndPlaysAVideoFromTheCameraOrItsDownloadedCopy() throws Exception {
		long now = System.currentTimeMillis();
		shot("100MEDIA", "PHOT0001.JPG", now - 60000);
		shot("100MEDIA", "VIDE0002.MP4", now);
		shot("100MEDIA", "VIDE0002_thm.MP4", now);
		WifiDirectFilesNewActivity files = openFiles("X1-000001");

		HTMLFileViewDialog viewer = openViewer(files, "PHOT0001.JPG");
		assertTrue(viewer.isShowing());
		// tapAction asserts that the share label exists; the click's outcome is not checked.
		tapAction(viewer.getWindow().getDecorView(), R.string.share); // image actions are offered
		viewer.dismiss();

		viewer = openViewer(files, "VIDE0002.MP4");
		viewer.findViewById(R.id.iv_play).performClick();
		// Playing from the camera passes the HTMLFile itself, whose small URL is the camera's
		// _thm.MP4.
		Intent play = shadowOf(files).getNextStartedActivity();
		HTMLFile clip = (HTMLFile) play.getSerializableExtra("htmlfileobject");
		assertEquals("http://" + PreferenceUtil.getString("camera_host", null) + "/DCIM/100MEDIA/VIDE0002_thm.MP4", clip.getSamllFileUrl());
		// Builds the player from that intent, so it must start without error.
		start(PlaybackVideoActivity.class, play);

		// An empty file at the name generateSaveFileName gives, under the download path, makes the
		// next play use the local path extra instead.
		File copy = new File(FileUtil.getDownloadPath(), clip.generateSaveFileName());
		copy.getParentFile().mkdirs();
		copy.createNewFile();
		viewer.findViewById(R.id.iv_play).performClick();
		// replace("//", "/") folds a doubled separator so the two paths compare equal.
		assertEquals(copy.getPath(), shadowOf(files).getNextStartedActivity().getStringExtra("localobject").replace("//", "/"));
		copy.delete();
	}

	@Test
	public void deletingInTheViewerRemovesTheFileFromTheCameraAndTheList() throws Exception {
		long now = System.currentTimeMillis();
		shot("100MEDIA", "PHOT0001.JPG", now - 60000);
		File gone = shot("100MEDIA", "PHOT0002.JPG", now);
		final WifiDirectFilesNewActivity files = openFiles("X1-000001");

		HTMLFileViewDialog viewer = openViewer(files, "PHOT0002.JPG");
		tapAction(viewer.getWindow().getDecorView(), R.string.delete);
		confirm();
		// The camera-side delete is asynchronous.
		StandIns.waitFor(() -> !gone.exists());
		viewer.dismiss();
		StandIns.waitFor(() -> files.getHTMLFileBar().getListData().size() == 1);
		// subList(1, 2) skips the day header row.
		assertEquals("[PHOT0001.JPG]", rows(listOf(files)).subList(1, 2).toString());
	}

	@Test
	public void downloadingFromTheViewerFillsThePhoneAndTheDownloadListWhileTheStatusBarCounts() throws Exception {
		shot("100MEDIA", "PHOT0001.JPG", System.currentTimeMillis());
		WifiDirectFilesNewActivity files = openFiles("X1-000001");
		// Child 0 of rl_bottom_status is the status bar, hidden before any download.
		View statusBar = ((ViewGroup) files.findViewById(R.id.rl_bottom_status)).getChildAt(0);
		assertEquals(View.GONE, statusBar.getVisibility());

		HTMLFileViewDialog viewer = openViewer(files, "PHOT0001.JPG");
		tapAction(viewer.getWindow().getDecorView(), R.string.download);
		// Kept to start the download list screen later.
		Intent list = shadowOf(files).getNextStartedActivity();
		assertEquals(FragmentActivty.TYPE_DOWNLOAD, list.getIntExtra("fragmenttype", -1));
		viewer.dismiss();
		// The files screen is paused and resumed so that its resume-time code runs, after which
		// the status bar is visible.
		mStarted.get(0).pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, statusBar.getVisibility());

		// The download makes progress only once its queued service commands run.
		runServiceCommands();
		final File local = new File(FileUtil.getDownloadPath(), ((HTMLFile) files.getHTMLFileBar().getListData().get(0)).generateSaveFileName());
		// 2048 is the size shot wrote, so a complete copy has that length.
		StandIns.waitFor(() -> local.length() == 2048);
		// The bar hides once no download is left.
		StandIns.waitFor(() -> statusBar.getVisibility() == View.GONE);
		FragmentActivty tasks = start(FragmentActivty.class, list);
		List<View> rows = new ArrayList<View>();
		// A finished task's row reads the name, two spaces, then 100%.
		findText(tasks.getWindow().getDecorView(), "PHOT0001.JPG  100%", rows);
		assertEquals(1, rows.size());
		local.delete();

		// Tapping the status bar also opens the download list.
		statusBar.performClick();
		assertEquals(FragmentActivty.TYPE_DOWNLOAD, shadowOf(files).getNextStartedActivity().getIntExtra("fragmenttype", -1));
	}

	@Test
	public void aBurstOpensItsFramesAndAFrameOpensInTheFrameViewer() throws Exception {
		long now = System.currentTimeMillis();
		for (int i = 1; i <= 3; i++) {
			shot("100MEDIA", "BRST000" + i + ".JPG", now);
		}
		WifiDirectFilesNewActivity files = openFiles("GHOST 4K-000001");
		HTMLFileViewDialog viewer = openViewer(files, "BRST0001.JPG");
		final View tag = viewer.findViewById(R.id.iv_filelist_photo_tag);
		// The burst tag becomes visible asynchronously.
		StandIns.waitFor(() -> tag.getVisibility() == View.VISIBLE);
		tag.performClick();
		Intent frames = shadowOf(files).getNextStartedActivity();
		assertEquals("Burst", frames.getStringExtra("photoType"));

		final WifiDirectFilesNewActivity1 burst = start(WifiDirectFilesNewActivity1.class, frames);
		// The frame screen lists all three frames of the burst.
		StandIns.waitFor(() -> burst.getHTMLFileBar().getListData().size() == 3);
		thumbOf(listOf(burst), "BRST0002.JPG").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Frames open in HTMLFileViewDialog1, not the main viewer's dialog class.
		assertTrue(ShadowDialog.getLatestDialog() instanceof HTMLFileViewDialog1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void selectedFilesAreDownloadedAndDeletedTogether() throws Exception {
		long now = System.currentTimeMillis();
		File a = shot("100MEDIA", "PHOT0001.JPG", now);
		File b = shot("100MEDIA", "PHOT0002.JPG", now);
		final WifiDirectFilesNewActivity files = openFiles("X1-000001");

		// A long click enters selection mode.
		thumbOf(listOf(files), "PHOT0001.JPG").performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		files.findViewById(R.id.tv_select_all).performClick();
		TextView count = (TextView) files.findViewById(R.id.tv_select_num);
		// After select all, the count shows both files.
		assertEquals("2", count.getText().toString());

		tapAction(files.findViewById(R.id.tv_select_num).getRootView(), R.string.download);
		// Both selected files are queued as download tasks at once.
		assertEquals(2, com.welvirix.app.WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size());

		tapAction(files.findViewById(R.id.tv_select_num).getRootView(), R.string.delete);
		confirm();
		// The files go at once; the dialog's 5 s close is set by the camera's answer to the last delete.
		StandIns.waitFor(() -> !a.exists() && !b.exists() && files.getHTMLFileBar().getListData().isEmpty() && files.handler.hasMessages(1));
		// Runs the clock 6 s forward, past the 5 s close, before checking that the deleting dialog
		// has closed.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		assertFalse(files.deletingdlg.isShowing());
	}

	@Test
	public void phoneFilesShowOpenAndDelete() throws Exception {
		File drift = new File(Environment.getExternalStorageDirectory(), "Drift");
		drift.mkdirs();
		// a large photo where downloads land
		File photo = new File(drift, "IMG0001.jpg");
		picture(photo, 4000, 3000, Color.BLUE);
		// A camera shot is still needed, since openFiles waits for a listed camera file.
		shot("100MEDIA", "PHOT0001.JPG", System.currentTimeMillis());
		final WifiDirectFilesNewActivity files = openFiles("X1-000001");

		// Switches to the phone's files bar.
		files.findViewById(R.id.ll_btn_video).performClick();
		StandIns.waitFor(() -> files.mLocalFileBar.getListData().size() == 1);
		ListView lv = (ListView) files.mLocalFileBar.getContentView().findViewById(R.id.lv_list);
		// The local list is attached to the activity's own window.
		assertEquals(lv.getRootView(), files.getWindow().getDecorView());
		// Position 0 is the day header, so position 1 holds the photo's cell.
		View row = lv.getAdapter().getView(1, null, lv);
		// its cell shows that photo, reduced with its shape kept
		final ImageView thumb = (ImageView) row.findViewById(R.id.iv_iamge);
		// The placeholder is kept so the wait can tell when the real thumbnail replaces it.
		final android.graphics.drawable.Drawable placeholder = thumb.getDrawable();
		StandIns.waitFor(() -> thumb.getDrawable() != placeholder);
		Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
		int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		assertTrue(Integer.toHexString(middle), Color.blue(middle) > 200 && Color.red(middle) < 50);
		assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getWidth() >= 240 && shown.getWidth() <= 1000
				&& shown.getWidth() * 3 == shown.getHeight() * 4);
		thumb.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LocalFileViewDialog);
		ShadowDialog.getLatestDialog().dismiss();

		// A long click selects the photo; deleting it must remove it from disk and from the list.
		thumb.performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		tapAction(files.findViewById(R.id.tv_select_num).getRootView(), R.string.delete);
		confirm();
		StandIns.waitFor(() -> !photo.exists() && files.mLocalFileBar.getListData().isEmpty());
	}

	@Test
	public void viewerMenuSharesAnImageOffTheCameraWiFiAndOpensTheEditors() throws Exception {
		long now = System.currentTimeMillis();
		shot("100MEDIA", "PHOT0001.JPG", now - 60000);
		shot("100MEDIA", "VIDE0002.MP4", now);
		shot("100MEDIA", "VIDE0002_thm.MP4", now);
		PreferenceUtil.putBoolean("autologin", true);
		WifiDirectFilesNewActivity files = openFiles("X1-000001");

		HTMLFileViewDialog viewer = openViewer(files, "PHOT0001.JPG");
		View root = viewer.getWindow().getDecorView();
		tapAction(root, R.string.title_edit);
		Intent edit = shadowOf(files).getNextStartedActivity();
		// The edit intent carries a local path that is filled asynchronously.
		final File cached = new File(edit.getStringExtra("localobject"));
		StandIns.waitFor(() -> cached.length() > 0);
		// The photo editor must accept the intent rather than finishing at once.
		assertFalse(start(PhotoPrettyActivity.class, edit).isFinishing());

		tapAction(root, R.string.share); // still on the camera's WiFi: refused with a hint
		// On the camera's WiFi nothing starts; a dialog shows choose_wifi_internet instead.
		assertNull(shadowOf(files).getNextStartedActivity());
		List<View> hint = new ArrayList<View>();
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), files.getString(R.string.choose_wifi_internet), hint);
		assertEquals(1, hint.size());
		WifiInfo home = ShadowWifiInfo.newInstance();
		shadowOf(home).setSSID("HomeNet");
		// With the shadow connection on a home SSID, the next share goes ahead.
		shadowOf((WifiManager) files.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
		tapAction(root, R.string.share);
		Intent chooser = shadowOf(files).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an ACTION_SEND intent.
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		viewer.dismiss();

		viewer = openViewer(files, "VIDE0002.MP4");
		tapAction(viewer.getWindow().getDecorView(), R.string.share);
		Intent moments = shadowOf(files).getNextStartedActivity();
		assertEquals(MomentsActivity.class.getName(), moments.getComponent().getClassName());
		// Sharing a video opens MomentsActivity with the camera's full-size URL.
		assertTrue(((HTMLFile) moments.getSerializableExtra("htmlfileobject")).getBigFileUrl().endsWith("/DCIM/100MEDIA/VIDE0002.MP4"));
		tapAction(viewer.getWindow().getDecorView(), R.string.title_edit);
		Intent cut = shadowOf(files).getNextStartedActivity();
		assertEquals(QuickPrettyActivity.class.getName(), cut.getComponent().getClassName());
		// Editing a video opens QuickPrettyActivity with the camera's _thm.MP4 URL.
		assertTrue(cut.getStringExtra("EXTRA_URL").endsWith("/DCIM/100MEDIA/VIDE0002_thm.MP4"));
		start(QuickPrettyActivity.class, cut);
	}
}
