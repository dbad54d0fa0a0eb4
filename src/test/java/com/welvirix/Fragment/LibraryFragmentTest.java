/*
 * Exercises MainActivity's Library tab: its two pager pages (cloud files in FragmentNetdiskFiles,
 * phone files in FragmentLocalFiles), the title bar's selection mode, actions on cloud files,
 * video thumbnails, folder grouping and paging. Each test first calls login, which seeds a fresh
 * user with real files under target/cloud and stores that user's session in prefs. startLibrary
 * then launches WelcomeActivity, follows it into MainActivity and switches to tab 1. tearDown
 * destroys that MainActivity and clears the session, so every test must have called startLibrary.
 */
package com.welvirix.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drift.lib.R;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.model.NetdiskFile;
import com.welvirix.LibraryTab;
import com.welvirix.StandIns;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.WelcomeActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.NetFileViewDialog;
import com.welvirix.util.PreferenceUtil;

import org.bytedeco.javacpp.Loader;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The Library tab, its cloud and phone pages, selection and the cloud files' actions. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {
	private static int sUser;
	private ActivityController<MainActivity> mMain;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
		// With storage mounted, the phone page and the downloads can use the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// mMain is set only by startLibrary, so a test that never called it would fail here.
		mMain.pause().stop().destroy();
		// Clears the stored session and passes null to the controller, so the next test's
		// WelcomeActivity does not sign in as this user.
		PreferenceUtil.putString("LoginSesion", null);
		WelvirixApp.getInstance().getCloudController().loadLoginInfo(null);
	}

	/** A new user logged in with the given files in the cloud (written into target/ first). */
	public static String login(String... fileNames) throws Exception {
		final String name = "libuser" + (++sUser) + System.nanoTime();
		StringBuilder files = new StringBuilder();
		for (String f : fileNames) {
			// Each file holds 20000 zero bytes. The seed names it by its absolute path, which is
			// why the video test can later overwrite that file in place.
			File file = write(new File("target/cloud/" + name, f), 20000);
			// Entries are joined with commas: for a.jpg and b.jpg this gives {..a..},{..b..}. With
			// no names the files array stays empty.
			files.append(files.length() == 0 ? "" : ",").append("{\"user\":\"" + name + "\",\"path\":\"" + file.getAbsolutePath() + "\"}");
		}
		StandIns.cloud().loadSeed("{\"users\":[{\"username\":\"" + name + "\",\"pwd\":\"pw\"}],\"files\":[" + files + "]}");
		final String[] session = new String[1];
		WelvirixApp.getInstance().getCloudController().userLogin(name, "pw", new CloudController.OnUserLoginListener() {
			public void onUserLogin(int code, String loginSession) {
				session[0] = loginSession;
			}
		});
		// A login that never delivers a session would not end this wait.
		StandIns.waitFor(() -> session[0] != null);
		// These are the prefs a login leaves behind, which lets the launched app sign in on its
		// own.
		PreferenceUtil.putString("LoginSesion", session[0]);
		PreferenceUtil.putBoolean("autologin", true);
		return name;
	}

	/**
	 * Creates the parent folders and writes size zero bytes. It returns f, so callers can chain
	 * setLastModified.
	 */
	public static File write(File f, int size) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		return f;
	}

	private LibraryFragment startLibrary() {
		// WelcomeActivity starts MainActivity. That recorded Intent is then built by hand, since
		// Robolectric does not launch it.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
		mMain = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
		TabHost tabs = (TabHost) mMain.get().findViewById(android.R.id.tabhost);
		// Tab 1 is Library. Idling adds its fragment, which is looked up by the current tab's tag.
		tabs.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		return (LibraryFragment) mMain.get().getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
	}

	private static ListView list(BaseFragment page) {
		return (ListView) page.getView().findViewById(R.id.lv_list);
	}

	/** The thumbnail of file i in the page's list (rows of files after a header row). */
	private static View cell(BaseFragment page, int row, int i) {
		ListView lv = list(page);
		return ((ViewGroup) lv.getAdapter().getView(row, null, lv)).getChildAt(i).findViewById(R.id.iv_iamge);
	}

	/** Whether the cell shows a picture of 160 pixels' width (the test's video) rather than its placeholder. */
	private static boolean showsPicture(View row, int i) {
		// The placeholder is not a 160-wide BitmapDrawable, so only the video's snapshot passes
		// this check.
		ImageView iv = (ImageView) ((ViewGroup) row).getChildAt(i).findViewById(R.id.iv_iamge);
		return iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 160;
	}

	private String title(int id) {
		return ((TextView) mMain.get().findViewById(id)).getText().toString();
	}

	@Test
	public void selectorAndPagingSwitchBetweenCloudAndPhonePages() throws Exception {
		login();
		LibraryFragment lib = startLibrary();
		assertTrue(lib.mTabsAdapter.getFragment(0) instanceof FragmentNetdiskFiles);
		assertEquals(0, lib.mViewPager.getCurrentItem());

		// The video button moves the pager to page 1 and the photo button moves it back to 0.
		mMain.get().findViewById(R.id.ll_btn_video).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, lib.mViewPager.getCurrentItem());
		assertTrue(lib.mTabsAdapter.getFragment(1) instanceof FragmentLocalFiles);

		mMain.get().findViewById(R.id.ll_btn_photo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, lib.mViewPager.getCurrentItem());

		// Paging by swipe must update the buttons the other way round, so the photo button is
		// selected only on page 0.
		lib.mViewPager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(mMain.get().findViewById(R.id.ll_btn_photo).isSelected());
		lib.mViewPager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mMain.get().findViewById(R.id.ll_btn_photo).isSelected());

		// away to another tab and back: both pages show their lists again
		TabHost tabs = (TabHost) mMain.get().findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		tabs.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list((BaseFragment) lib.mTabsAdapter.getFragment(0)).isShown());
		lib.mViewPager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list((BaseFragment) lib.mTabsAdapter.getFragment(1)).isShown());
	}

	@Test
	public void selectFromTheTitleOpensTheSelectionBarAndCancelClosesIt() throws Exception {
		login("a.jpg");
		LibraryFragment lib = startLibrary();
		FragmentNetdiskFiles cloud = (FragmentNetdiskFiles) lib.mTabsAdapter.getFragment(0);
		StandIns.waitFor(() -> cloud.mNetFileBar.getListData().size() == 1);
		// Building row 0's first cell throws if the file is not bound yet.
		cell(cloud, 0, 0);

		// Select shows the edition bar and turns the left title into Cancel. Cancel removes the
		// bar, so getEditionBar returns null again.
		mMain.get().findViewById(R.id.rl_title_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(cloud.mNetFileBar.getEditionBar());
		assertEquals("Cancel", title(R.id.tv_title_left));

		mMain.get().findViewById(R.id.tv_title_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, cloud.mNetFileBar.getEditionBar());
		assertEquals("Select", ((TextView) mMain.get().findViewById(R.id.rl_title_right).findViewById(R.id.tv_title_right)).getText().toString());
	}

	@Test
	public void cloudFilesAreViewedDeletedDownloadedAndPublished() throws Exception {
		login("a.jpg", "b.jpg", "c.mp4");
		LibraryFragment lib = startLibrary();
		FragmentNetdiskFiles cloud = (FragmentNetdiskFiles) lib.mTabsAdapter.getFragment(0);
		StandIns.waitFor(() -> cloud.mNetFileBar.getListData().size() == 3);
		List<NetdiskFile> files = cloud.mNetFileBar.getListData();
		// Names are shown without their extension, and c, the last file seeded, comes first.
		assertEquals("c", files.get(0).getName());

		// A plain tap on b, at index 1, opens its viewer dialog rather than selecting it.
		cell(cloud, 0, 1).performClick();
		NetFileViewDialog viewer = (NetFileViewDialog) ShadowDialog.getLatestDialog();
		assertTrue(viewer.isShowing());
		viewer.dismiss();

		// long press b: delete
		cell(cloud, 0, 1).performLongClick();
		ViewGroup actions = (ViewGroup) cloud.getView().findViewById(R.id.ll_actions);
		actions.getChildAt(0).performClick();
		StandIns.waitFor(() -> cloud.mNetFileBar.getListData().size() == 2);
		assertEquals("a", files.get(1).getName());

		// still selecting: tap a, download it to the phone
		cell(cloud, 0, 1).performClick();
		actions.getChildAt(1).performClick();
		// Robolectric records startService calls without running them, so runTaskService hands
		// them to TaskService. The file is complete when all 20000 bytes are in Drift/a.jpg.
		LibraryTab.runTaskService();
		File got = new File(Environment.getExternalStorageDirectory(), "Drift/a.jpg");
		StandIns.waitFor(() -> got.length() == 20000);

		// publish a as a post
		actions.getChildAt(2).performClick();
		StandIns.waitFor(() -> LibraryTab.myPostTitles().contains("a"));
	}
	@Test
	public void aCloudVideosCellShowsTheCloudsPictureAndKeepsItWhenTheListBindsItAgain() throws Exception {
		// ffmpeg replaces the 20000 zero bytes with one second of 160x120 test video. Its exit
		// code must be 0.
		String user = login("c.mp4");
		// The seeded file made a real video, 160x120: the cloud's snapshot of it is its cell's picture.
		assertEquals(0, new ProcessBuilder(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class), "-y", "-v", "error", "-f", "lavfi", "-i",
				"testsrc=size=160x120:duration=1", "-c:v", "mpeg4", "target/cloud/" + user + "/c.mp4").start().waitFor());
		ListView lv = list((BaseFragment) startLibrary().mTabsAdapter.getFragment(0));
		// Waits until the row is attached and its first cell shows the 160-wide picture.
		StandIns.waitFor(() -> lv.getChildCount() == 1 && showsPicture(lv.getChildAt(0), 0));
		// The list binds its row again, as on new data or a new size: the cell keeps its picture meanwhile.
		assertTrue(showsPicture(lv.getAdapter().getView(0, lv.getChildAt(0), lv), 0));
	}

	@Test
	public void phonePageGroupsPhotosAndVideosByFolderNewestFirst() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		long now = System.currentTimeMillis();
		// The timestamps put new.png newest, then clip.mp4, then old.jpg. notes.txt is neither a
		// photo nor a video, so only three files are listed.
		write(new File(sd, "DCIM/old.jpg"), 20000).setLastModified(now - 300000);
		write(new File(sd, "Drift/clip.mp4"), 20000).setLastModified(now - 200000);
		write(new File(sd, "DCIM/new.png"), 20000).setLastModified(now - 100000);
		write(new File(sd, "DCIM/notes.txt"), 20000);
		login();
		LibraryFragment lib = startLibrary();
		// The phone page is page 1.
		mMain.get().findViewById(R.id.ll_btn_video).performClick();
		FragmentLocalFiles phone = (FragmentLocalFiles) lib.mTabsAdapter.getFragment(1);
		StandIns.waitFor(() -> phone.mLocalFileBar.getListData().size() == 3);
		ListView lv = list(phone);
		StringBuilder shown = new StringBuilder();
		for (int row = 0; row < lv.getAdapter().getCount(); row++) {
			View v = lv.getAdapter().getView(row, null, lv);
			TextView header = (TextView) v.findViewById(R.id.tv_group_title);
			// Header rows print their folder in brackets, and other rows print 2 or 1 depending on
			// whether their second cell is visible. DCIM holds new.png and old.jpg, Drift holds
			// clip.mp4, so the expected string is [DCIM]2[Drift]1.
			shown.append(header != null ? "[" + header.getText() + "]" : ((ViewGroup) v).getChildAt(1).getVisibility() == View.VISIBLE ? "2" : "1");
		}
		assertEquals("[DCIM]2[Drift]1", shown.toString());
		assertEquals("new.png", phone.mLocalFileBar.getListData().get(0).getName());
	}

	@Test
	public void twoAsksForTheNextPageBeforeItArrivesListItOnce() throws Exception {
		// 61 files means the first page holds 60 and the next page holds the last one.
		String[] names = new String[61];
		for (int i = 0; i < names.length; i++) {
			names[i] = "p" + i + ".jpg";
		}
		login(names);
		final FragmentNetdiskFiles cloud = (FragmentNetdiskFiles) startLibrary().mTabsAdapter.getFragment(0);
		StandIns.waitFor(() -> cloud.mNetFileBar.getListData().size() == 60);
		// Two asks are made before the next page arrives. After the 61st file shows up, the sleep
		// and idle give a second answer time to land, and the count must still be exactly 61.
		cloud.mNetFileBar.requestMoreData();
		cloud.mNetFileBar.requestMoreData();
		StandIns.waitFor(() -> cloud.mNetFileBar.getListData().size() >= 61);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(61, cloud.mNetFileBar.getListData().size());
	}
}
