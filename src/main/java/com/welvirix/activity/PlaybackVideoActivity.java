/*
 * Plays one video full screen in a VideoPlayerBar, taking either a local path from "localobject"
 * or an HTMLFile from "htmlfileobject". The back button only finishes, configuration changes are
 * forwarded to the player, and playback stops on destroy.
 */
package com.welvirix.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.bar.VideoPlayerBar;
import com.zenlaren.GoProController.HTMLFile;

/**
 * 全屏播放视频: extra "localobject" 为本地文件路径, 或 "htmlfileobject" 为相机上的文件(HTMLFile)
 */
public class PlaybackVideoActivity extends BaseActivity {

	private VideoPlayerBar mVideoPlayerBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playback_video);
		mVideoPlayerBar = new VideoPlayerBar(this);
		((ViewGroup) findViewById(R.id.fl_player_container)).addView(mVideoPlayerBar.getView(),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mVideoPlayerBar.setOnClickBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String localPath = getIntent().getStringExtra("localobject");
		// A non-null "localobject" wins, and "htmlfileobject" is read only without it, so a caller
		// that sets both gets the local file.
		if (localPath != null) {
			mVideoPlayerBar.playVideo(localPath);
		} else {
			mVideoPlayerBar.playVideo((HTMLFile) getIntent().getSerializableExtra("htmlfileobject"));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mVideoPlayerBar.onConfigureChange();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideoPlayerBar.stopPlayback();
	}
}
