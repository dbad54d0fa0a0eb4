/*
 * Checks the cloud video editor. A generated two-second video is seeded as the cloud file of a
 * user, and that user logs in. The editor is opened with the intent NetFileEdition.prettyVideo
 * starts, and one clip is saved. Sending must then show a confirmation, finish with result code 3
 * and leave two files in the cloud list. files() reads that list and is polled until the result
 * file is there.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.drift.lib.R;
import com.midenor.netdisk.model.NetdiskFile;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.StandIns;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Cloud video edit; the cloud runs the cut task and its result file appears. */
@RunWith(RobolectricTestRunner.class)
public class NetDiskVideoPrettyActivityTest {

	/**
	 * Calls fetchFileList(1, 50, ...) and waits until its callback has run. The one-element array
	 * lets the lambda set a flag that the waiting code reads. The callback's code and total are
	 * not checked.
	 */
	private static List<NetdiskFile> files() throws Exception {
		final List<NetdiskFile> out = new ArrayList<NetdiskFile>();
		final boolean[] done = {false};
		WelvirixApp.getInstance().getNetdiskController().fetchFileList(1, 50, (code, list, total) -> {
			out.addAll(list);
			done[0] = true;
		});
		StandIns.waitFor(() -> done[0]);
		return out;
	}

	@Test
	public void clipIsCutByTheCloudAndItsResultAppearsInTheFiles() throws Exception {
		StandIns.pointAppAtThem();
		QuickPrettyActivityTest.onHomeWifi();
		File video = QuickPrettyActivityTest.makeVideo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cloud.mp4"));
		// One user and one file whose path is the generated video, so the list fetched below has
		// exactly that file at index 0.
		StandIns.cloud().loadSeed("{\"users\":[{\"username\":\"editor\",\"pwd\":\"pw1\"}],\"files\":[{\"user\":\"editor\",\"path\":\"" + video.getPath() + "\"}]}");
		final boolean[] in = {false};
		// Login counts only when the callback reports code 1. Any other code leaves the flag
		// false, so the wait below cannot pass.
		WelvirixApp.getInstance().getCloudController().userLogin("editor", "pw1", (code, session) -> in[0] = code == 1);
		StandIns.waitFor(() -> in[0]);
		NetdiskFile file = files().get(0);

		// The cloud files open the editor as NetFileEdition.prettyVideo does.
		ActivityController<?> list = Robolectric.buildActivity(MainActivity.class).setup();
		new NetFileEdition().prettyVideo(list.get(), file, null);
		Intent intent = shadowOf(list.get()).getNextStartedActivity();
		ActivityController<NetDiskVideoPrettyActivity> c = Robolectric.buildActivity(NetDiskVideoPrettyActivity.class, intent).setup();
		NetDiskVideoPrettyActivity act = c.get();
		// Reports the video as prepared with a 2000 ms length, using the path the VideoView was
		// given, so the editor has a duration before a clip is saved.
		QuickPrettyActivityTest.videoPrepared((android.widget.VideoView) act.findViewById(R.id.replay_surface),
				shadowOf((android.widget.VideoView) act.findViewById(R.id.replay_surface)).getVideoPath(), 2000);
		act.findViewById(R.id.iv_cut_save_handle).performClick();
		// The first clip's thumbnail appears only after some delay. Waiting for it makes sure the
		// clip is in place before sending.
		StandIns.waitFor(() -> act.getVgviList().get(0).getDrawable() != null);

		act.findViewById(R.id.rl_title_right).performClick();
		StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WelvirixConfirmDialog);
		Dialog sent = ShadowDialog.getLatestDialog();
		assertEquals(act.getString(R.string.send_video_task_success), ((TextView) sent.findViewById(R.id.tv_message)).getText().toString());
		sent.findViewById(R.id.tv_comfirm_btn).performClick();
		assertTrue(act.isFinishing());
		assertEquals(3, shadowOf(act).getResultCode());
		// Two files: the original plus the cut result. The count is polled because the result can
		// appear after the editor has closed.
		StandIns.waitFor(() -> files().size() == 2);
		list.pause().stop().destroy();
		c.pause().stop().destroy();
	}
}
