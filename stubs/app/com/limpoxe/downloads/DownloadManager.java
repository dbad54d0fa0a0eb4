// Stand-in for the limpoxe downloads library's DownloadManager (not served): a small working
// replacement that fetches each enqueued URL over HTTP into its destination file on a worker thread.
package com.limpoxe.downloads;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadManager {

	public static class Request {
		private Uri uri;
		private Uri destination;
		private String title;

		public Request(Uri uri) {
			this.uri = uri;
		}

		public Request setDestinationUri(Uri destination) {
			this.destination = destination;
			return this;
		}

		public Request setTitle(CharSequence title) {
			this.title = title == null ? null : title.toString();
			return this;
		}

		/** Accepted for the caller; this replacement shows no download list or notification. */
		public Request setVisibleInDownloadsUi(boolean visible) {
			return this;
		}

		public Request setShowRunningNotification(boolean show) {
			return this;
		}
	}

	private static DownloadManager sInstance;
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final AtomicLong mNextId = new AtomicLong(1);

	public static synchronized DownloadManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DownloadManager();
		}
		return sInstance;
	}

	public long enqueue(final Request request) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				File dest = new File(request.destination.getPath());
				File part = new File(dest.getPath() + ".part");
				try {
					dest.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(part);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					conn.disconnect();
					part.renameTo(dest);
				} catch (Exception e) {
					part.delete();
					Log.e("DownloadManager", "download failed: " + request.title, e);
				}
			}
		});
		// The id is only a counter starting at 1 that no other call here reads, and nothing is
		// broadcast when a download ends. A finished file appears at its destination only once the
		// whole body is written, renamed from its ".part" file.
		return mNextId.getAndIncrement();
	}
}
