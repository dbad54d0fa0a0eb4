package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.StandIns;
import com.midenor.imageloader.GoproDrawableFileCache;
import com.zenlaren.GoProController.HTMLFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashMap;

/** Issue 10, job 5: moments of a camera video, opened as the camera file viewer opens them: frames over its length, each shared as a picture. */
@RunWith(RobolectricTestRunner.class)
public class MomentsActivityTest {

	@Test
	public void framesAtTimeOffsetsAreSharedThroughTheSystemShare() throws Exception {
		StandIns.pointAppAtThem();
		QuickPrettyActivityTest.onHomeWifi();
		HTMLFile video = new HTMLFile();
		String url = "http://127.0.0.1:" + StandIns.camera().getPort() + "/DCIM/100MEDIA/A.MP4";
		video.setBigFileUrl(url);
		// A minute of video on the camera, with a frame each second.
		DataSource source = DataSource.toDataSource(url, new HashMap<String, String>());
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
		for (int s = 0; s <= 60; s++) {
			ShadowMediaMetadataRetriever.addFrame(source, s * 1000000L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentsActivity.class).putExtra("htmlfileobject", video);
		ActivityController<MomentsActivity> c = Robolectric.buildActivity(MomentsActivity.class, intent).setup();
		MomentsActivity act = c.get();

		ListView frames = QuickPrettyActivityTest.listIn(act.findViewById(R.id.rl_list_container));
		assertEquals(6, frames.getAdapter().getCount());
		// The six frames spread over the minute: 5 to 9 s apart, the last one within the video.
		final String step = (String) frames.getAdapter().getItem(5);
		assertTrue(step, Integer.parseInt(step) >= 5 && Integer.parseInt(step) <= 9);
		assertTrue(act.findViewById(R.id.rl_title_right).isEnabled());
		View row = frames.getAdapter().getView(2, null, frames);
		StandIns.waitFor(() -> GoproDrawableFileCache.getFileCachePath(url + step) != null);
		row.findViewById(R.id.iv_share).performClick();
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
		c.pause().stop().destroy();
	}
}
