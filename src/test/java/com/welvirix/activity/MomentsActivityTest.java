/*
 * Feeds MomentsActivity a camera video URL whose duration and frames are registered on
 * ShadowMediaMetadataRetriever, then checks the list of moments and the share action on its rows.
 * open prepares the app, the home Wi-Fi state and the video; shareRow binds a row, waits for its
 * frame and returns the file the share chooser points at. Each test destroys its own controller.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.drift.lib.R;
import com.welvirix.StandIns;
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

/** Moments of a camera video, opened as the camera file viewer opens them: frames over its length, each shared as a picture. */
@RunWith(RobolectricTestRunner.class)
public class MomentsActivityTest {

	/**
	 * Video URL set by open; its data source keys the metadata and frames.
	 */
	private String mUrl;

	/** Opens the moments of a minute of video on the camera, with a frame of its own colour each second. */
	private ActivityController<MomentsActivity> open() {
		StandIns.pointAppAtThem();
		QuickPrettyActivityTest.onHomeWifi();
		HTMLFile video = new HTMLFile();
		mUrl = "http://127.0.0.1:" + StandIns.camera().getPort() + "/DCIM/100MEDIA/A.MP4";
		video.setBigFileUrl(mUrl);
		DataSource source = DataSource.toDataSource(mUrl, new HashMap<String, String>());
		// Registers the duration as 60000 ms, one minute.
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
		// 61 frames, one at each whole second from 0 to 60, with times in microseconds. The blue
		// value s * 4 runs from 0 to 240 and stays within one byte, so frames from different
		// seconds have different colours; for s = 10 it is 40.
		for (int s = 0; s <= 60; s++) {
			Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
			frame.eraseColor(0xff000000 | s * 4);
			ShadowMediaMetadataRetriever.addFrame(source, s * 1000000L, frame);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentsActivity.class).putExtra("htmlfileobject", video);
		return Robolectric.buildActivity(MomentsActivity.class, intent).setup();
	}

	/** Binds row i, waits for its frame and taps its share: the picture shared. */
	private static File shareRow(MomentsActivity act, ListView frames, int i) throws Exception {
		// A fresh row, bound without a view to recycle.
		final View row = frames.getAdapter().getView(i, null, frames);
		StandIns.waitFor(() -> row.findViewById(R.id.iv_media_loading).getVisibility() == View.GONE);
		row.findViewById(R.id.iv_share).performClick();
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void framesAtTimeOffsetsAreSharedThroughTheSystemShare() throws Exception {
		ActivityController<MomentsActivity> c = open();
		MomentsActivity act = c.get();

		ListView frames = QuickPrettyActivityTest.listIn(act.findViewById(R.id.rl_list_container));
		// Six moments for the one-minute video.
		assertEquals(6, frames.getAdapter().getCount());
		// The six frames spread over the minute: 5 to 9 s apart, the last one within the video.
		final String step = (String) frames.getAdapter().getItem(5);
		assertTrue(step, Integer.parseInt(step) >= 5 && Integer.parseInt(step) <= 9);
		// The right title button is enabled once the moments are listed.
		assertTrue(act.findViewById(R.id.rl_title_right).isEnabled());
		assertTrue(shareRow(act, frames, 2).isFile());
		c.pause().stop().destroy();
	}

	@Test
	public void eachRowShowsAndSharesItsOwnFrame() throws Exception {
		ActivityController<MomentsActivity> c = open();
		ListView frames = QuickPrettyActivityTest.listIn(c.get().findViewById(R.id.rl_list_container));
		File second = shareRow(c.get(), frames, 1);
		File fourth = shareRow(c.get(), frames, 3);
		assertNotEquals(second, fourth);
		// Differing first pixels show that rows 1 and 3 each shared their own frame.
		assertNotEquals(BitmapFactory.decodeFile(second.getPath()).getPixel(0, 0), BitmapFactory.decodeFile(fourth.getPath()).getPixel(0, 0));
		c.pause().stop().destroy();
	}
}
