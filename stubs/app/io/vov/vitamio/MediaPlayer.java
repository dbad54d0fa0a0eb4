// Stand-in for Vitamio's MediaPlayer (a player, not rebuilt): it hands on to Android's own
// android.media.MediaPlayer that the stand-in VideoView plays with.
package io.vov.vitamio;

public class MediaPlayer {

	public static final int VIDEOCHROMA_RGB565 = 0;
	public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
	public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}

	private final android.media.MediaPlayer mPlayer;
	private final int mWidth;
	private final int mHeight;

	public MediaPlayer(android.media.MediaPlayer player) {
		mPlayer = player;
		mWidth = -1;
		mHeight = -1;
	}

	/** A live stream that only the renderer plays, of this size, with no Android player behind it. */
	public MediaPlayer(int width, int height) {
		mPlayer = null;
		mWidth = width;
		mHeight = height;
	}

	public long getDuration() {
		return mPlayer == null ? 0 : mPlayer.getDuration();
	}

	public int getVideoWidth() {
		return mPlayer == null ? mWidth : mPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		return mPlayer == null ? mHeight : mPlayer.getVideoHeight();
	}

	public void pause() {
		if (mPlayer != null) {
			mPlayer.pause();
		}
	}

	public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
		if (mPlayer == null) {
			return;
		}
		mPlayer.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(android.media.MediaPlayer mp) {
				listener.onSeekComplete(MediaPlayer.this);
			}
		});
	}
}
