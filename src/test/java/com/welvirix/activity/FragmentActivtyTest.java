/*
 * Exercises the task list screen for one upload and one download, which the app queues and which
 * run only when LibraryTab.runTaskService is called. Each test logs in through LibraryFragmentTest
 * helpers, queues a task, runs the service and reads progress and titles by binding adapter rows
 * directly. Every activity opened through start is kept in mStarted so tearDown can destroy it.
 * tearDown then stops the task service and clears both the saved session preference and the
 * in-memory login, so the next test starts logged out.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drift.lib.R;
import com.galdetec.download.sqlite.TaskData;
import com.midenor.netdisk.model.NetdiskFile;
import com.welvirix.Fragment.LibraryFragmentTest;
import com.welvirix.LibraryTab;
import com.welvirix.StandIns;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.TaskUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Uploads and downloads run in TaskService and are listed with their progress. */
@RunWith(RobolectricTestRunner.class)
public class FragmentActivtyTest {
	/**
	 * Controllers of every activity opened by start, destroyed together in tearDown.
	 */
	private List<ActivityController<?>> mStarted = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
		// Reports external storage as mounted so the photo, the download target and the external
		// storage directory can be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : mStarted) {
			c.pause().stop().destroy();
		}
		LibraryTab.stopTaskService();
		PreferenceUtil.putString("LoginSesion", null);
		WelvirixApp.getInstance().getCloudController().loadLoginInfo(null);
	}

	/**
	 * Builds, creates and resumes the activity, records it for tearDown, and idles the main looper
	 * so work posted during startup has run before the caller reads views.
	 */
	private <T extends android.app.Activity> T start(Class<T> cls, Intent i) {
		ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
		mStarted.add(c);
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	/**
	 * The fragment container's first child is taken to be the list of the chosen fragment type.
	 */
	private static ListView first(FragmentActivty a) {
		android.view.ViewGroup g = (android.view.ViewGroup) a.findViewById(R.id.fl_fragment_container);
		return (ListView) g.getChildAt(0);
	}

	/**
	 * Binds a fresh row with no view to recycle, so each call reflects the adapter's data at that
	 * moment.
	 */
	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	@Test
	public void anEditedPhotoIsUploadedAsAPostAndTheUploadListShowsItDoneThenDeletes() throws Exception {
		// Logs in, then writes a 20000-byte photo under DCIM for the edit screen to load.
		LibraryFragmentTest.login();
		File photo = LibraryFragmentTest.write(new File(Environment.getExternalStorageDirectory(), "DCIM/p.jpg"), 20000);
		PhotoPrettyActivity pretty = start(PhotoPrettyActivity.class, new Intent().putExtra("localobject", photo.getPath()));
		// The right title button of the edit screen queues the upload, and runTaskService then
		// executes it until one post shows up in the library.
		pretty.findViewById(R.id.rl_title_right).performClick();
		LibraryTab.runTaskService();
		StandIns.waitFor(() -> LibraryTab.myPostTitles().size() == 1);
		assertTrue(LibraryTab.myPostTitles().get(0).startsWith("pretty_"));

		FragmentActivty tasks = start(FragmentActivty.class, new Intent().putExtra("fragmenttype", FragmentActivty.TYPE_TASK));
		// Gives the task screen 200 ms of looper time to load its list before it is counted.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		ListView lv = (ListView) tasks.findViewById(R.id.lv_list);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(100, ((ProgressBar) row(lv, 0).findViewById(R.id.pb_task_progress)).getProgress());
		// Deleting the finished row is followed by another service run before the list becomes
		// empty.
		row(lv, 0).findViewById(R.id.iv_task_delete).performClick();
		LibraryTab.runTaskService();
		StandIns.waitFor(() -> lv.getAdapter().getCount() == 0);
	}

	@Test
	public void anUnfinishedDownloadIsKeptAcrossARestartContinuedAndDeleted() throws Exception {
		LibraryFragmentTest.login("d.jpg");
		final List<NetdiskFile> files = new ArrayList<NetdiskFile>();
		// Asks for page 1 with at most 10 files; the callback collects them, and exactly one file
		// is expected.
		WelvirixApp.getInstance().getNetdiskController().fetchFileList(1, 10, (code, list, total) -> files.addAll(list));
		StandIns.waitFor(() -> files.size() == 1);
		// This queues the download and asks for the service. The loop below pops every
		// started-service intent off the shadow application, so the service never runs and the
		// task stays at 0%.
		TaskUtil.downloadNetFile(RuntimeEnvironment.getApplication(), files);
		// the app is killed before the service runs: the task waits in the table
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}

		// A fresh task screen lists the waiting download with its title and a progress of 0%.
		ListView lv = first(start(FragmentActivty.class, new Intent().putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD)));
		assertEquals("d.jpg  0%", ((TextView) row(lv, 0).findViewById(R.id.tv_task_title)).getText().toString());
		// Clicking the row continues the download, which then runs when the service is started.
		lv.performItemClick(row(lv, 0), 0, 0);
		LibraryTab.runTaskService();
		// The single row stays in the list until its task reaches status 8. At that point the
		// title reads 100% and the file under Drift has the full 20000 bytes.
		StandIns.waitFor(() -> lv.getAdapter().getCount() == 1 && ((TaskData) lv.getAdapter().getItem(0)).getStatus() == 8);
		assertEquals("d.jpg  100%", ((TextView) row(lv, 0).findViewById(R.id.tv_task_title)).getText().toString());
		assertEquals(20000, new File(Environment.getExternalStorageDirectory(), "Drift/d.jpg").length());

		// Deleting the finished download also goes through a service run before the list empties.
		row(lv, 0).findViewById(R.id.iv_task_delete).performClick();
		LibraryTab.runTaskService();
		StandIns.waitFor(() -> lv.getAdapter().getCount() == 0);
	}
}
