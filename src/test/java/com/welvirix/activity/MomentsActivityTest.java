package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.StandIns;
import com.zenlaren.GoProController.HTMLFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 10, job 5: moments of a camera video, opened as the camera file viewer opens them. */
@RunWith(RobolectricTestRunner.class)
public class MomentsActivityTest {

	@Test
	public void framesAtTimeOffsetsAreSharedThroughTheSystemShare() throws Exception {
		StandIns.pointAppAtThem();
		QuickPrettyActivityTest.onHomeWifi();
		HTMLFile video = new HTMLFile();
		video.setBigFileUrl("http://127.0.0.1:" + StandIns.camera().getPort() + "/DCIM/100MEDIA/A.MP4");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentsActivity.class).putExtra("htmlfileobject", video);
		ActivityController<MomentsActivity> c = Robolectric.buildActivity(MomentsActivity.class, intent).setup();
		MomentsActivity act = c.get();

		ListView frames = QuickPrettyActivityTest.listIn(act.findViewById(R.id.rl_list_container));
		assertEquals(6, frames.getAdapter().getCount());
		assertTrue(act.findViewById(R.id.rl_title_right).isEnabled());
		View row = frames.getAdapter().getView(2, null, frames);
		row.findViewById(R.id.iv_share).performClick();
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		c.pause().stop().destroy();
	}
}
