/*
 * Writes a 160x120 JPEG into the cache, opens PhotoPrettyActivity on it through the localobject
 * extra, rotates it once and saves. The rotation swaps width and height, so the shown bitmap must
 * be 120x160. Saving must then leave one non-empty pretty_ file in the download folder, queue one
 * upload task and send a media-scan broadcast.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.drift.lib.R;
import com.welvirix.StandIns;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** Photo editing of a camera photo's cached copy, opened as the file viewer opens it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPrettyActivityTest {

	@Test
	public void rotatedPhotoIsSavedAndPublished() throws Exception {
		StandIns.pointAppAtThem();
		QuickPrettyActivityTest.onHomeWifi();
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(cached);
		// Quality 90; only the image's size is checked, not its pixels.
		Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPrettyActivity.class).putExtra("localobject", cached.getPath());
		ActivityController<PhotoPrettyActivity> c = Robolectric.buildActivity(PhotoPrettyActivity.class, intent).setup();
		PhotoPrettyActivity act = c.get();

		// One tap swaps the sides: 160 wide by 120 high becomes 120 by 160.
		act.findViewById(R.id.iv_rotate).performClick();
		Bitmap shown = ((BitmapDrawable) ((ImageView) act.findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
		assertEquals(120, shown.getWidth());
		assertEquals(160, shown.getHeight());

		act.findViewById(R.id.rl_title_right).performClick();
		// Only names starting with pretty_ are listed, so other files in the download folder do
		// not count, and exactly one must match.
		File[] saved = new File(FileUtil.getDownloadPath()).listFiles((d, n) -> n.startsWith("pretty_"));
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		assertEquals(1, WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size());
		// The first recorded broadcast must be a media-scanner request.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		c.pause().stop().destroy();
	}
}
