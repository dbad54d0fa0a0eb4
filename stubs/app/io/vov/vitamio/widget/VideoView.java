// Stand-in for Vitamio's VideoView (a renderer, not rebuilt): Android's own VideoView with
// Vitamio's listener types, a state, a frame grab and the zoom/swipe gestures that the camera
// preview listens to. A stream that Android's player cannot open (the camera's tcp:// preview) is
// reported prepared at a nominal size, with nothing drawn.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

	/** The camera preview's gestures: a horizontal drag zooms, a fling switches mode. */
	public interface Zoomlistener {
		void gesturesChangeListener(float distanceX);

		void checkListener(boolean onOff);

		void modeZoomListener(float velocityX);
	}

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	/** The sources that Android's player opens; Vitamio plays other streams too. */
	private static final List<String> ANDROID_SCHEMES = Arrays.asList("file", "content", "android.resource", "http", "https", "rtsp");
	private static final int STREAM_WIDTH = 1280;
	private static final int STREAM_HEIGHT = 720;

	private int mState = STATE_IDLE;
	/** The stream that only the renderer plays, or null while Android's player plays the source. */
	private Uri mStream;
	private MediaPlayer mPlayer;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private Zoomlistener mZoomlistener;
	private GestureDetector mGestureDetector;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				mPlayer = new MediaPlayer(mp);
				mState = STATE_PREPARED;
				mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
						if (mOnBufferingUpdateListener != null) {
							mOnBufferingUpdateListener.onBufferingUpdate(mPlayer, percent);
						}
					}
				});
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mPlayer);
				}
			}
		});
		super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				mState = STATE_PLAYBACK_COMPLETED;
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(player(mp));
				}
			}
		});
		super.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				mState = STATE_ERROR;
				return mOnErrorListener != null && mOnErrorListener.onError(player(mp), what, extra);
			}
		});
		super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				return mOnInfoListener != null && mOnInfoListener.onInfo(player(mp), what, extra);
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return mZoomlistener != null;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mZoomlistener.gesturesChangeListener(distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mZoomlistener.modeZoomListener(velocityX);
				return true;
			}
		});
	}

	private MediaPlayer player(android.media.MediaPlayer mp) {
		return mPlayer != null ? mPlayer : new MediaPlayer(mp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mZoomlistener == null) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mZoomlistener.checkListener(true);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			mZoomlistener.checkListener(false);
		}
		return mGestureDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
	}

	public void setListener(Zoomlistener listener) {
		mZoomlistener = listener;
	}

	/** Vitamio picks the colour format of its renderer; Android's renderer chooses its own. */
	public void setVideoChroma(int chroma) {
	}

	/** Vitamio sets its network buffer; Android's player manages its own. */
	public void setBufferSize(int bufSize) {
	}

	public int getState() {
		return mState;
	}

	@Override
	public void setVideoURI(Uri uri, Map<String, String> headers) {
		mState = STATE_PREPARING;
		mPlayer = null;
		mStream = uri != null && uri.getScheme() != null && !ANDROID_SCHEMES.contains(uri.getScheme()) ? uri : null;
		if (mStream == null) {
			super.setVideoURI(uri, headers);
			return;
		}
		// Android's player opens no such stream (the camera's tcp:// preview): the renderer stands
		// in for it, prepared at its nominal size and fully buffered.
		super.stopPlayback();
		post(new Runnable() {
			@Override
			public void run() {
				mPlayer = new MediaPlayer(STREAM_WIDTH, STREAM_HEIGHT);
				if (mState == STATE_PREPARING) {
					mState = STATE_PREPARED;
				}
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mPlayer);
				}
				if (mOnBufferingUpdateListener != null) {
					mOnBufferingUpdateListener.onBufferingUpdate(mPlayer, 100);
				}
			}
		});
	}

	@Override
	public boolean isPlaying() {
		return mStream != null ? mState == STATE_PLAYING : super.isPlaying();
	}

	@Override
	public void start() {
		super.start();
		mState = STATE_PLAYING;
	}

	/** A live stream is not held while paused: resuming with a stream given plays it again. */
	@Override
	public void resume() {
		super.resume();
		if (mState == STATE_PREPARING || mState == STATE_PAUSED) {
			start();
		}
	}

	@Override
	public void pause() {
		super.pause();
		mState = STATE_PAUSED;
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		mState = STATE_IDLE;
	}

	/** The view as it is drawn now. */
	public Bitmap getScreenShot() {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}
}
