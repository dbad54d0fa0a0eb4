package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;

import com.drift.lib.R;
import com.welvirix.bar.MusicListBar;

/**
 * Picks the background music of an edit. The dialog types are the MusicListBar types: on the
 * camera's Wi-Fi (no internet) the phone's music, for a local video the cloud's music downloaded
 * first, for a cloud video the cloud's music by id. The choice stays in mSelectPath ("" or null for
 * none).
 */
public class SelectMusicDialog extends Dialog {
	public static final int DIALOG_TYPE_CAM = MusicListBar.TYPE_LOCALFILE;
	public static final int DIALOG_TYPE_NETFILE = MusicListBar.TYPE_NETFILE;
	public static final int DIALOG_TYPE_LOCAL = MusicListBar.TYPE_NET_NEED_DOWNLOAD;

	public static String mSelectPath;

	public interface OnMusicSelectLisenter {
		void onMusicSelect(String path);
	}

	public SelectMusicDialog(Activity activity, int type) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_music);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		MusicListBar bar = new MusicListBar(activity, type);
		((ViewGroup) findViewById(R.id.fl_music_list)).addView(bar.getContentView());
		bar.getmAdapter().setmLisenter(new OnMusicSelectLisenter() {
			@Override
			public void onMusicSelect(String path) {
				mSelectPath = path;
				dismiss();
			}
		});
		bar.initData();
	}
}
