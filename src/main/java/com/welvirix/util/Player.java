/*
 * playUrl releases any earlier player, prepares a new one asynchronously and starts it once
 * prepared; stop releases it.
 */
package com.welvirix.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * One shared audio player for previews of background music: a local path or an http URL.
 */
public class Player {
	private static Player sInstance;
	private MediaPlayer mPlayer;

	public static synchronized Player getInstance() {
		if (sInstance == null) {
			sInstance = new Player();
		}
		return sInstance;
	}

	public void playUrl(String url) {
		stop();
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		try {
			mPlayer.setDataSource(url);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e("Player", "cannot play " + url, e);
			// A failed setDataSource leaves no player behind, so a later stop() does nothing.
			stop();
		}
	}

	public void stop() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
