/*
 * Runs queued downloads on a single worker thread, so they go one at a time in the order they were
 * queued. Two id sets are shared between callers and that worker under this object's lock: mQueued
 * holds ids that are submitted and not yet finished, and mStopped holds ids whose transfer has to
 * end. Nothing is queued until startManage sets mRunning. Pause, delete, close and pauseAllTask
 * only mark ids as stopped; the worker checks that mark before it starts and again between reads,
 * and leaves the row as the caller set it.
 */
package com.galdetec.download.task;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galdetec.download.sqlite.DownloadTaskDBManager;
import com.galdetec.download.sqlite.TaskData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Runs the download tasks of table downloadtask8 for TaskService, one at a time, over HTTP into
 * their local files (resuming a partial file), keeps their progress in the table and broadcasts
 * "com.galdetec.download.taskupdate" with taskid and cmd_type (1 = done, 0 = progress or failure).
 */
public class DownloadTaskManager {
	private static final String TAG = "DownloadTaskManager";
	private Context mContext;
	private DownloadTaskDBManager mDB;
	/**
	 * A single thread means a later task waits until the one before it returns from download.
	 */
	private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final Set<Long> mQueued = new HashSet<Long>();
	private final Set<Long> mStopped = new HashSet<Long>();
	private boolean mRunning = false;
	private boolean mPaused = false;

	public DownloadTaskManager(Context context) {
		mContext = context;
		mDB = new DownloadTaskDBManager(context);
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void startManage() {
		mRunning = true;
		flushTasks();
	}

	/** Queues every unfinished task that is neither paused nor already queued. */
	public synchronized void flushTasks() {
		if (!mRunning || mPaused) {
			return;
		}
		// Whatever the query returns is offered to submit; submit itself drops ids that are
		// already queued.
		for (TaskData data : mDB.queryDownloadTask(false, true)) {
			// Only paused rows (4) are skipped, so a failed row (16) is submitted again on every
			// flush.
			if (data.getStatus() != 4) {
				submit(data.get_id());
			}
		}
	}

	public void addTask(long id) {
		// The id is not used: the new row is found by the scan in flushTasks.
		flushTasks();
	}

	public synchronized void pauseTask(long id) {
		// The stop mark ends a running transfer at its next read, and status 4 keeps flushTasks
		// from queueing it again.
		mStopped.add(id);
		setStatus(id, 4);
	}

	public synchronized void continueTask(long id) {
		mStopped.remove(id);
		// Back to pending (1), so the flush that follows submits it; submit clears the stop mark.
		setStatus(id, 1);
		flushTasks();
	}

	public synchronized void deleteTask(long id) {
		// The mark is set under the same lock that the worker holds while it writes progress, so
		// no progress write can land after the row has been deleted.
		mStopped.add(id);
		mDB.deleteTask(id);
		broadcast(id, 0);
	}

	public synchronized void close() {
		mRunning = false;
		// Every queued id is marked: the one running ends at its next read, and the waiting ones
		// return at the top of download. Their rows keep their status (2 for the one running).
		mStopped.addAll(mQueued);
	}

	public synchronized void resumeAllTask() {
		mPaused = false;
		flushTasks();
	}

	public synchronized void pauseAllTask() {
		mPaused = true;
		// The same as close, except that mRunning stays true; resumeAllTask clears mPaused and
		// flushes, and submit removes the stop marks again.
		mStopped.addAll(mQueued);
	}

	private void setStatus(long id, int status) {
		TaskData data = mDB.queryTask(id);
		// A finished row (8) is never changed, so pausing or continuing a done task leaves it
		// done.
		if (data != null && data.getStatus() != 8) {
			data.setStatus(status);
			mDB.updateTask(data);
		}
	}

	private synchronized boolean isStopped(long id) {
		return mStopped.contains(id);
	}

	private void submit(final long id) {
		// add returns false for an id that is already queued or running, so repeated flushes never
		// queue one download twice. submit is called only from flushTasks, under the lock.
		if (!mQueued.add(id)) {
			return;
		}
		// Clears a mark left by close or pauseAllTask, which would otherwise end the new run at
		// once.
		mStopped.remove(id);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					download(id);
				} finally {
					// Taken under the lock because flushTasks and close read mQueued on other
					// threads.
					synchronized (DownloadTaskManager.this) {
						mQueued.remove(id);
					}
				}
			}
		});
	}

	private void download(long id) {
		TaskData data = mDB.queryTask(id);
		// Checked again on the worker, since the task may have been stopped, deleted or finished
		// while it waited in the queue.
		if (data == null || isStopped(id) || data.getStatus() == 8) {
			return;
		}
		File file = new File(data.getLocal_uri());
		try {
			// A bare file name with no parent gives a null getParentFile; the exception that
			// follows lands in the catch and marks the task failed.
			file.getParentFile().mkdirs();
			// Only a task that has already written to its file resumes it; a new task starts afresh
			// over a file left by an earlier one.
			long done = file.exists() && data.getBytes_so_far() > 0 ? file.length() : 0;
			HttpURLConnection conn = (HttpURLConnection) new URL(data.getUri()).openConnection();
			if (data.getExtraData() != null) {
				for (String line : data.getExtraData().split("\n")) {
					int colon = line.indexOf(": ");
					// A line with no ": " after its first character is skipped.
					if (colon > 0) {
						conn.setRequestProperty(line.substring(0, colon), line.substring(colon + 2));
					}
				}
			}
			if (done > 0) {
				// Example: 1000 bytes already on disk sends "Range: bytes=1000-".
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				conn.disconnect();
				throw new java.io.IOException("HTTP " + code);
			}
			// Only a 206 appends. A 200 means the server sent the whole file, so done goes back to
			// 0 and the file is rewritten from the start.
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				done = 0;
			}
			long length = conn.getContentLengthLong();
			// Example: 1000 bytes on disk and a 206 with a Content-Length of 4000 gives a total of
			// 5000; an unknown length (-1) stores 0.
			data.setTotal_size(length < 0 ? 0 : done + length);
			data.setBytes_so_far(done);
			data.setStatus(2);
			mDB.updateTask(data);
			InputStream in = conn.getInputStream();
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			OutputStream out;
			try {
				out = new FileOutputStream(file, append);
			} catch (java.io.IOException e) {
				in.close();
				conn.disconnect();
				throw e;
			}
			byte[] buf = new byte[16384];
			long lastReport = 0;
			int n;
			try {
				while ((n = in.read(buf)) > 0) {
					if (isStopped(id)) {
						// Returning here skips the status update after the loop, so a stopped task
						// keeps whatever status the stopper set; the finally block still closes
						// everything.
						return;
					}
					out.write(buf, 0, n);
					done += n;
					// Progress is saved and broadcast at most every 500 ms, and the first chunk is
					// always reported because lastReport starts at 0.
					if (System.currentTimeMillis() - lastReport > 500) {
						lastReport = System.currentTimeMillis();
						// The check and the write happen under one lock, so a pauseTask or
						// deleteTask can't slip in between and then be overwritten with status 2.
						synchronized (DownloadTaskManager.this) {
							if (isStopped(id)) {
								return;
							}
							data.setBytes_so_far(done);
							mDB.updateTask(data);
						}
						broadcast(id, 0);
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			data.setBytes_so_far(done);
			data.setTotal_size(done);
			data.setStatus(8);
			data.setLast_modified_timestamp(System.currentTimeMillis());
			mDB.updateTask(data);
			broadcast(id, 1);
		} catch (Exception e) {
			Log.e(TAG, "download " + id + " failed", e);
			// A stopped task keeps the state its stopper left (paused, or deleted); any other
			// failure, including an HTTP error code, becomes 16.
			if (!isStopped(id)) {
				data.setStatus(16);
				mDB.updateTask(data);
				broadcast(id, 0);
			}
		}
	}

	private void broadcast(long id, int cmdType) {
		Intent intent = new Intent("com.galdetec.download.taskupdate");
		intent.putExtra("taskid", id);
		intent.putExtra("cmd_type", cmdType);
		mContext.sendBroadcast(intent);
	}
}
