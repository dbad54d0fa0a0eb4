package com.welvirix.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Takes frames of a video (a local file or an http URL) on a worker thread, saves each as a JPEG in
 * the cache folder and shows it in its ImageView on the main thread.
 */
public class VideoThumbCreator {

	public interface OnFinishListener {
		/** outputFileName: the saved frame, or null when none could be taken. */
		void onFinish(ImageView imageView, String outputFileName);
	}

	private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final File mCacheDir;
	private String mPath;

	public VideoThumbCreator(Context context, String path) {
		mCacheDir = new File(context.getCacheDir(), "thumbs");
		mPath = path;
	}

	public void setWorkingPath(String path) {
		mPath = path;
	}

	/** usec: the frame's time in microseconds; w/h of -1 keep the frame's size. */
	public void createThumb(final ImageView iv, final long usec, final int w, final int h,
			final OnFinishListener listener) {
		final String path = mPath;
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap frame = null;
				File out = new File(mCacheDir, Math.abs(path.hashCode()) + "_" + usec + "_" + w + "x" + h + ".jpg");
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					if (path.startsWith("http")) {
						retriever.setDataSource(path, new HashMap<String, String>());
					} else {
						retriever.setDataSource(path);
					}
					frame = retriever.getFrameAtTime(usec, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
					if (frame != null && w > 0 && h > 0) {
						frame = Bitmap.createScaledBitmap(frame, w, h, true);
					}
					if (frame != null) {
						mCacheDir.mkdirs();
						FileOutputStream fos = new FileOutputStream(out);
						frame.compress(Bitmap.CompressFormat.JPEG, 85, fos);
						fos.close();
					}
				} catch (Exception e) {
					frame = null;
				} finally {
					try {
						retriever.release();
					} catch (Exception e) {
					}
				}
				final Bitmap result = frame;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							iv.setImageBitmap(result);
						}
						if (listener != null) {
							listener.onFinish(iv, result != null ? out.getPath() : null);
						}
					}
				});
			}
		});
	}
}
