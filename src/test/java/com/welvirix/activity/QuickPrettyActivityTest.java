/*
 * Tests the quick video editor with real media. makeVideo and makeMusic run the ffmpeg binary that
 * JavaCPP's Loader provides, and duration reads results back with ffprobe. The other package-level
 * helpers are used by other test classes as well: videoPrepared gives a VideoView a length,
 * onHomeWifi sets mounted storage and an empty DHCP record, and row and listIn find views in
 * lists. The three tests export edited clips to a one-second mp4, pick phone music while a Wi-Fi
 * gateway is set, and download a cloud track before selecting it.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.LibraryTab;
import com.welvirix.StandIns;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.MusicItem;
import com.welvirix.util.FileUtil;
import com.welvirix.util.Player;

import org.bytedeco.javacpp.Loader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import java.util.Scanner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Quick video edit of a phone video, exported by a real ffmpeg; its background music. */
@RunWith(RobolectricTestRunner.class)
public class QuickPrettyActivityTest {

	/** A tiny video (160x120, 2 s, with sound) made by ffmpeg itself. */
	static File makeVideo(File file) throws Exception {
		// Two lavfi sources, a 160x120 test pattern at 10 frames a second and a sine tone, each 2
		// s long. -shortest ends the file with the shorter stream.
		return ffmpeg(file, "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=2", "-f", "lavfi", "-i", "sine=duration=2",
				"-c:v", "mpeg4", "-c:a", "aac", "-shortest");
	}

	/** A tiny tune (3 s) made by ffmpeg itself. */
	static File makeMusic(File file) throws Exception {
		// An 880 Hz tone lasting 3 s, audio only, encoded as AAC.
		return ffmpeg(file, "-f", "lavfi", "-i", "sine=frequency=880:duration=3", "-c:a", "aac");
	}

	/**
	 * Builds the command from the ffmpeg path, -y to overwrite, -v error to limit logging to
	 * errors, the caller's arguments, and last the output path. inheritIO sends ffmpeg's own
	 * output to the test console, and any non-zero exit code fails the assertion.
	 */
	private static File ffmpeg(File out, String... args) throws Exception {
		out.getParentFile().mkdirs();
		List<String> cmd = new ArrayList<String>(Arrays.asList(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class), "-y", "-v", "error"));
		cmd.addAll(Arrays.asList(args));
		cmd.add(out.getPath());
		assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
		return out;
	}

	/** The length of a media file in seconds, as ffprobe tells it. */
	static double duration(File file) throws Exception {
		// format=duration with csv=p=0 prints only the number of seconds, such as 2.000000, which
		// is parsed as a double.
		Process p = new ProcessBuilder(Loader.load(org.bytedeco.ffmpeg.ffprobe.class), "-v", "error", "-show_entries", "format=duration",
				"-of", "csv=p=0", file.getPath()).start();
		// Takes the first whitespace-separated token. If ffprobe printed nothing, Scanner.next
		// throws.
		String out = new Scanner(p.getInputStream()).next();
		p.waitFor();
		return Double.parseDouble(out);
	}

	/** The row of a list whose title is the given text, as the list shows it. */
	static View row(ListView list, int titleId, String title) {
		// Builds each row fresh from the adapter and returns the first whose titleId view shows
		// exactly this text. Rows without that view are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			TextView t = (TextView) v.findViewById(titleId);
			if (t != null && title.equals(t.getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/**
	 * Depth-first search returning the first ListView in the tree, v itself included. It returns
	 * null when there is none or v is null.
	 */
	static ListView listIn(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		// The instanceof check in the loop condition ends the search at views that are not groups,
		// before any cast.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = listIn(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	/** What the renderer stand-in would tell once the video is loaded: its length. */
	static void videoPrepared(android.widget.VideoView view, String path, int durationMs) throws Exception {
		// Registers this path's length with Robolectric's ShadowMediaPlayer, so preparing a player
		// on it succeeds with durationMs. The 0 is the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(path);
		mp.prepare();
		// Hands the prepared player to the listener the view registered, then idles the main
		// looper so posted work runs.
		shadowOf(view).getOnPreparedListener().onPrepared(mp);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone with its storage mounted, on a home Wi-Fi (not the camera's). */
	static void onHomeWifi() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// A default DhcpInfo has gateway 0, unlike the camera test below, which sets a gateway.
		shadowOf(wifi).setDhcpInfo(new DhcpInfo());
	}

	/**
	 * Measures and lays out the strip at 1000x200 before reading child i, so children exist after
	 * the adapter changes. i is the on-screen position.
	 */
	private static View clip(QuickPrettyActivity act, int i) {
		RecyclerView strip = (RecyclerView) act.findViewById(R.id.id_recyclerview_horizontal);
		strip.measure(0, 0);
		strip.layout(0, 0, 1000, 200);
		return strip.getChildAt(i);
	}

	@Test
	public void clipsAreCutSpedUpDeletedAndExportedByFfmpegThenPublished() throws Exception {
		StandIns.pointAppAtThem();
		onHomeWifi();
		File video = makeVideo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.mp4"));
		// Music from the cloud's list, downloaded earlier into the music folder.
		String tune = "tune" + System.nanoTime() + ".m4a";
		File cloudTune = makeMusic(new File(RuntimeEnvironment.getApplication().getCacheDir(), tune));
		StandIns.cloud().loadSeed("{\"music\":[{\"path\":\"" + cloudTune.getPath() + "\",\"artist\":\"a\"}]}");
		Files.copy(cloudTune.toPath(), new File(FileUtil.getMusicPath(), tune).toPath());
		// The phone's files open the editor as LocalFileEdition.quickPrettyFile does.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickPrettyActivity.class).putExtra("localobject", video.getPath());
		ActivityController<QuickPrettyActivity> c = Robolectric.buildActivity(QuickPrettyActivity.class, intent).setup();
		QuickPrettyActivity act = c.get();
		videoPrepared((android.widget.VideoView) act.findViewById(R.id.replay_surface), video.getPath(), 2000);
		// The 2000 ms length shows as 00:02 in the right-hand time field.
		assertEquals("00:02", ((TextView) act.findViewById(R.id.tv_cut_righttime)).getText().toString());

		// Two clips of the whole video; the first at twice the speed, the second deleted again.
		act.findViewById(R.id.iv_cut_save_handle).performClick();
		// Each tap on the save handle adds one clip. The idle lets the strip update before the
		// count is checked.
		act.findViewById(R.id.iv_cut_save_handle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, act.getVgviList().size());
		clip(act, 1).performClick();
		// Dragged to the front, the selected clip stays the selected one, and it is the one deleted.
		Object second = act.getVgviList().get(1);
		RecyclerView strip = (RecyclerView) act.findViewById(R.id.id_recyclerview_horizontal);
		// The drag callback is read from the first item decoration's private mCallback field,
		// since ItemTouchHelper is attached to the strip as an item decoration.
		ItemTouchHelper.Callback drag = ReflectionHelpers.getField(strip.getItemDecorationAt(0), "mCallback");
		// onMove from position 1 to position 0, followed by clearView, is what a finished drag of
		// clip 1 to the front calls.
		drag.onMove(strip, strip.getChildViewHolder(clip(act, 1)), strip.getChildViewHolder(clip(act, 0)));
		drag.clearView(strip, strip.getChildViewHolder(clip(act, 0)));
		assertTrue(clip(act, 0).isSelected());
		act.findViewById(R.id.iv_del).performClick();
		assertEquals(1, act.getVgviList().size());
		// A reference comparison: the remaining clip must not be the object that was second before
		// the drag.
		assertTrue(act.getVgviList().get(0) != second);
		clip(act, 0).performClick();
		assertTrue(clip(act, 0).isSelected());
		act.findViewById(R.id.iv_speed).performClick();
		PopupWindow speeds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		LinearLayout row = (LinearLayout) speeds.getContentView();
		// The fourth child of the speed popup's row sets the speed to 2.0, as the next assertion
		// checks.
		row.getChildAt(3).performClick();
		assertEquals(2.0, act.getVgviList().get(0).getSpeed(), 0);
		assertTrue(clip(act, 0).isSelected());

		act.findViewById(R.id.iv_video_edit_music).performClick();
		Dialog music = ShadowDialog.getLatestDialog();
		ListView tunes = listIn(music.findViewById(R.id.fl_music_list));
		// Waits for more than one row before the tune is looked up by its title.
		StandIns.waitFor(() -> tunes.getAdapter().getCount() > 1);
		Button select = (Button) row(tunes, R.id.image_item_tv_title, tune).findViewById(R.id.bt_select);
		// The tune is already in the music folder, so its button reads Select, not Download as in
		// the last test.
		assertEquals(act.getString(R.string.select), select.getText().toString());
		select.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!music.isShowing());
		// The chosen path is the copy in the music folder, not the cache file seeded to the cloud.
		assertEquals(new File(FileUtil.getMusicPath(), tune).getPath(), act.getMusicPath());

		act.findViewById(R.id.rl_title_right).performClick();
		StandIns.waitFor(() -> act.isFinishing());
		// Exactly one edit_*.mp4. The remaining 2 s clip at twice the speed lasts about 1 s,
		// checked within 0.2 s.
		File[] out = new File(FileUtil.getDownloadPath()).listFiles((d, n) -> n.startsWith("edit_") && n.endsWith(".mp4"));
		assertEquals(1, out.length);
		assertEquals(1.0, duration(out[0]), 0.2);
		assertEquals(act.getString(R.string.save_file_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size());
		c.pause().stop().destroy();
	}

	/** Opens the editor on a phone video as LocalFileEdition.quickPrettyFile does, and its music dialog's list. */
	private static ListView musicList(ActivityController<QuickPrettyActivity> c) {
		// Taps the music button and returns the first ListView inside the latest dialog's music
		// frame.
		c.get().findViewById(R.id.iv_video_edit_music).performClick();
		return listIn(ShadowDialog.getLatestDialog().findViewById(R.id.fl_music_list));
	}

	/**
	 * Builds the editor from the video path alone; the tests below pass /sdcard/DCIM/in.mp4
	 * without creating it.
	 */
	private static ActivityController<QuickPrettyActivity> editor(File video) {
		return Robolectric.buildActivity(QuickPrettyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QuickPrettyActivity.class).putExtra("localobject", video.getPath())).setup();
	}

	@Test
	public void onTheCameraWifiThePhonesOwnMusicIsListedPreviewedAndSelected() throws Exception {
		StandIns.pointAppAtThem();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DhcpInfo camera = new DhcpInfo();
		// With this gateway set, the list holds a single row, and no cloud tracks are waited for.
		camera.gateway = 19572928;
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(camera);
		// The phone's audio in MediaStore; the app's own folder is left out.
		for (String dir : new String[] {"Music/", "welvirix/music/"}) {
			ContentValues row = new ContentValues();
			// dir.length() == 6 only for "Music/", which gets the title Song. The row under
			// welvirix/music/ is titled Own and must not be listed.
			row.put(MediaStore.Audio.Media.TITLE, dir.length() == 6 ? "Song" : "Own");
			row.put(MediaStore.Audio.Media.ARTIST, "a");
			row.put(MediaStore.Audio.Media.RELATIVE_PATH, dir);
			row.put(MediaStore.Audio.Media.DISPLAY_NAME, "song.mp3");
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
		}
		ActivityController<QuickPrettyActivity> c = editor(new File("/sdcard/DCIM/in.mp4"));
		ListView tunes = musicList(c);
		// Only Song is listed, because the row in the app's own folder is left out.
		assertEquals(1, tunes.getAdapter().getCount());
		String path = ((MusicItem) tunes.getAdapter().getItem(0)).getMusicPath();
		assertTrue(path, path.contains("/Music/song"));
		// Gives the preview a 3 s length so the player can prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
		View song = row(tunes, R.id.image_item_tv_title, "Song");
		// Tapping the title starts a preview, while bt_select is what picks the song.
		song.findViewById(R.id.image_item_tv_title).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Player's private mPlayer is the MediaPlayer used for previews. It must be started on the
		// song's path.
		MediaPlayer preview = ReflectionHelpers.getField(Player.getInstance(), "mPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(preview).getState());
		assertEquals(DataSource.toDataSource(path), shadowOf(preview).getDataSource());
		song.findViewById(R.id.bt_select).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(path, c.get().getMusicPath());
		// Player is a single shared instance, so its preview is stopped here before the test ends.
		Player.getInstance().stop();
		c.pause().stop().destroy();
	}

	@Test
	public void aCloudTrackIsDownloadedIntoTheMusicFolderAndThenSelected() throws Exception {
		StandIns.pointAppAtThem();
		onHomeWifi();
		String tune = "dl" + System.nanoTime() + ".m4a";
		File cloudTune = makeMusic(new File(RuntimeEnvironment.getApplication().getCacheDir(), tune));
		StandIns.cloud().loadSeed("{\"music\":[{\"path\":\"" + cloudTune.getPath() + "\",\"artist\":\"a\"}]}");
		ActivityController<QuickPrettyActivity> c = editor(new File("/sdcard/DCIM/in.mp4"));
		ListView tunes = musicList(c);
		StandIns.waitFor(() -> tunes.getAdapter().getCount() > 1);
		View row = row(tunes, R.id.image_item_tv_title, tune);
		final Button button = (Button) row.findViewById(R.id.bt_select);
		// The track is not yet in the music folder, so the button offers Download.
		assertEquals(c.get().getString(R.string.download), button.getText().toString());
		button.performClick();
		// Starts the task service that runs the download; it is stopped at the end of the test.
		LibraryTab.runTaskService();
		final File local = new File(FileUtil.getMusicPath(), tune);
		// Done when the local copy has the cloud file's full length and the same button shows
		// Select.
		StandIns.waitFor(() -> local.length() == cloudTune.length() && button.getText().toString().equals(c.get().getString(R.string.select)));
		// A freshly built row must agree with the reused button.
		assertEquals(c.get().getString(R.string.select),
				((Button) row(tunes, R.id.image_item_tv_title, tune).findViewById(R.id.bt_select)).getText().toString());
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Selecting now gives the downloaded copy's path.
		assertEquals(local.getPath(), c.get().getMusicPath());
		LibraryTab.stopTaskService();
		c.pause().stop().destroy();
	}
}
