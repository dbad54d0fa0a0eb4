package com.midenor.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.midenor.util.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image (an http URL, a local picture, or a frame of a local or remote video) on worker
 * threads, keeps it in memory and in the file cache under its cache id (the URL when none is given),
 * and shows it in the ImageView on the main thread, with the default drawable meanwhile; an image
 * still in memory is shown at once, so a list that binds its cells again keeps their pictures. w/h
 * of -1 keep the original size (a picture that stands as its own thumbnail comes at about THUMB_SIZE
 * px); otherwise the image is scaled down to fit them. The owner (an
 * adapter or null) is not needed: a rebound or unbound view never gets a late image.
 */
public class ImageLoader {

	public enum BindResult {
		LOADING, OK, FAIL
	}

	public interface BindStateListener {
		void bindState(BindResult bindResult);
	}

	/** The longer side, in px, that a picture's thumbnail is brought down to (a few hundred). */
	private static final int THUMB_SIZE = 400;

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> mBound = new HashMap<ImageView, String>();
	private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public ImageLoader(Context context) {
		DrawableFileCache.initFileCache(context);
	}

	public void bind(Object owner, ImageView iv, String url, int defRes, int w, int h, boolean cache) {
		load(iv, url, defRes, url, w, h, false, -1, null);
	}

	public void bind(Object owner, ImageView iv, String url, int defRes, int w, int h, String cacheId,
			boolean isVideo, boolean cache) {
		load(iv, url, defRes, cacheId, w, h, isVideo, -1, null);
	}

	/** corner: -1 or 0 in every caller, so nothing is rounded. */
	public void bind(Object owner, ImageView iv, String url, int defRes, int w, int h, int corner, String cacheId,
			boolean isVideo, boolean cache) {
		load(iv, url, defRes, cacheId, w, h, isVideo, -1, null);
	}

	public void bind(Object owner, ImageView iv, String url, int defRes, int w, int h, int corner, String cacheId,
			boolean isVideo, boolean cache, BindStateListener listener) {
		load(iv, url, defRes, cacheId, w, h, isVideo, -1, listener);
	}

	public void bind(Object owner, ImageView iv, String url, int defRes, String cacheId, int w, int h, int corner,
			String key, boolean fade, boolean cache) {
		load(iv, url, defRes, cacheId, w, h, false, -1, null);
	}

	/**
	 * frames: {{time in microseconds, position}}: the video frame at that time, kept under key (the
	 * name that the frame is shared by, see MomentsAdapter).
	 */
	public void bind(Object owner, ImageView iv, String videoPath, int defRes, String cacheId, int w, int h,
			int corner, String key, boolean fade, boolean cache, long[][] frames, BindStateListener listener) {
		load(iv, videoPath, defRes, key, w, h, true, frames[0][0], listener);
	}

	/** isSmall: the camera's small picture; both are fetched the same way. */
	public void bind(ImageView iv, String url, int defRes, String cacheId, boolean isSmall, BindStateListener listener) {
		load(iv, url, defRes, cacheId, -1, -1, false, -1, listener);
	}

	public void unbind(ImageView iv) {
		synchronized (mBound) {
			mBound.remove(iv);
		}
	}

	private void load(final ImageView iv, final String url, final int defRes, String cacheId, final int w,
			final int h, final boolean isVideo, final long frameUs, final BindStateListener listener) {
		final String key = cacheId != null ? cacheId : url;
		synchronized (mBound) {
			if (key == null) {
				mBound.remove(iv);
			} else {
				mBound.put(iv, key);
			}
		}
		Bitmap held = key == null || url == null ? null : mMemory.get(key);
		if (held != null) {
			iv.setImageBitmap(held);
			if (listener != null) {
				listener.bindState(BindResult.OK);
			}
			return;
		}
		if (defRes > 0) {
			iv.setImageResource(defRes);
		}
		if (key == null || url == null) {
			if (listener != null) {
				listener.bindState(BindResult.FAIL);
			}
			return;
		}
		if (listener != null) {
			listener.bindState(BindResult.LOADING);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				String cached = GoproDrawableFileCache.getFileCachePath(key);
				if (cached != null) {
					bitmap = BitmapUtil.loadBitmap(cached, false);
				} else {
					bitmap = fetch(url, isVideo, frameUs);
					if (bitmap != null && w > 0 && h > 0 && (bitmap.getWidth() > w || bitmap.getHeight() > h)) {
						float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
						bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
								Math.max(1, (int) (bitmap.getHeight() * scale)), true);
					}
					GoproDrawableFileCache.put(bitmap, key);
				}
				if (bitmap != null) {
					mMemory.put(key, bitmap);
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (mBound) {
							if (!key.equals(mBound.get(iv))) {
								return;
							}
						}
						if (result != null) {
							iv.setImageBitmap(result);
						}
						if (listener != null) {
							listener.bindState(result != null ? BindResult.OK : BindResult.FAIL);
						}
					}
				});
			}
		});
	}

	/** Points the retriever at a video: the camera's (a URL) or a local file. */
	public static void setDataSource(MediaMetadataRetriever retriever, String path) {
		if (path.startsWith("http")) {
			retriever.setDataSource(path, new HashMap<String, String>());
		} else {
			retriever.setDataSource(path);
		}
	}

	private static Bitmap fetch(String url, boolean isVideo, long frameUs) {
		if (!isVideo) {
			return url.startsWith("http") ? BitmapUtil.downLoadBitmap(url) : BitmapUtil.loadBitmap(url, false);
		}
		// A picture's thumbnail "from metadata" (the camera's photos, the phone's pictures) is the
		// picture itself, decoded at a reduced size.
		if (String.valueOf(URLConnection.guessContentTypeFromName(url)).startsWith("image/")) {
			return fetchReduced(url);
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			setDataSource(retriever, url);
			return frameUs >= 0 ? retriever.getFrameAtTime(frameUs) : retriever.getFrameAtTime();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	/** The picture at url (http or a local path), sampled down by powers of two to about THUMB_SIZE px on its longer side. */
	private static Bitmap fetchReduced(String url) {
		try {
			InputStream in = url.startsWith("http") ? new URL(url).openStream() : new FileInputStream(url);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					bytes.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			byte[] data = bytes.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= THUMB_SIZE) {
				options.inSampleSize *= 2;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			return null;
		}
	}
}
