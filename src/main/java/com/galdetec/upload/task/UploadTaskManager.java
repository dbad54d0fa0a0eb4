/*
 * Drives one upload at a time on the main thread, with mCurrentId as the single claim on that
 * slot. start sets it before asking the cloud for an address; stop, fail and a successful finish
 * clear it, and flushTasks then picks the first eligible unfinished row. Callbacks from
 * uploadPutFile and from UploadTask are compared with mCurrentId or mCurrent and dropped once
 * their task has been stopped or replaced. mPausedIds keeps paused and failed ids out of the
 * rotation until continueTask removes them.
 */
package com.galdetec.upload.task;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galdetec.download.sqlite.TaskData;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.thoughtworks.xstream.core.util.Base64Encoder;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.PostPublishExtraData;
import com.welvirix.util.SerializeUtil;

import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs the upload tasks of table uploadtask8 for TaskService, one at a time: the cloud gives an
 * address (uploadPutFile), an UploadTask sends the bytes, the table keeps the progress and
 * "com.galdetec.upload.taskupdate" is broadcast with taskid and cmd_type (1 = done, 0 = progress
 * or failure). An upload of mime type "post" is then published as a post. Callbacks come on the main
 * thread.
 */
public class UploadTaskManager {
	private static final String TAG = "UploadTaskManager";
	private Context mContext;
	private UploadManager mManager;
	private UploadTask mCurrent;
	private long mCurrentId = -1;
	/**
	 * Holds failed ids too (see fail), and only continueTask removes an id.
	 */
	private final Set<Long> mPausedIds = new HashSet<Long>();
	private boolean mRunning = false;
	private boolean mPaused = false;

	public UploadTaskManager(Context context) {
		mContext = context;
		mManager = WelvirixApp.getInstance().getUploadManager();
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void startManage() {
		mRunning = true;
		flushTasks();
	}

	/** Starts the next unfinished task when none is running. */
	public void flushTasks() {
		// mCurrentId also holds the slot during the address request, while mCurrent is still null.
		if (!mRunning || mPaused || mCurrentId != -1) {
			return;
		}
		for (TaskData data : mManager.getTaskDatas(false)) {
			// Example: rows 3 (status 4), 5 (status 16, in mPausedIds) and 7 (status 1) start row
			// 7.
			if (data.getStatus() != 4 && !mPausedIds.contains(data.get_id())) {
				start(data);
				return;
			}
		}
	}

	public void addTask(long id) {
		flushTasks();
	}

	public void pauseTask(long id) {
		mPausedIds.add(id);
		TaskData data = mManager.getTaskData(id);
		if (data != null && data.getStatus() != 8) {
			data.setStatus(4);
			mManager.updateTask(data);
		}
		// stop acts only when this id is the current one; the flush then starts the next eligible
		// row.
		stop(id);
		flushTasks();
	}

	public void continueTask(long id) {
		mPausedIds.remove(id);
		TaskData data = mManager.getTaskData(id);
		// A failed row keeps status 16, but leaving mPausedIds is enough to make it eligible
		// again, since only status 4 is skipped.
		if (data != null && data.getStatus() == 4) {
			data.setStatus(1);
			mManager.updateTask(data);
		}
		flushTasks();
	}

	public void deleteTask(long id) {
		// Stopping first clears the slot, so a late address answer or progress callback for this
		// id is ignored and does not write the deleted row.
		stop(id);
		mManager.removeTask(id);
		broadcast(id, 0);
		flushTasks();
	}

	public void close() {
		mRunning = false;
		// With nothing current, mCurrentId is -1 and stop does nothing.
		stop(mCurrentId);
	}

	public void resumeAllTask() {
		mPaused = false;
		flushTasks();
	}

	public void pauseAllTask() {
		mPaused = true;
		stop(mCurrentId);
	}

	private void stop(long id) {
		// The -1 guard keeps a call with -1 from matching an empty slot.
		if (id != -1 && id == mCurrentId) {
			if (mCurrent != null) {
				// The row stays at status 2 after close or pauseAllTask; since 2 is eligible, a
				// later flush starts it again from byte 0.
				mCurrent.cancel(true);
			}
			mCurrent = null;
			mCurrentId = -1;
		}
	}

	private void start(final TaskData data) {
		final long id = data.get_id();
		mCurrentId = id;
		// Running (2) is saved before the address request, so the row already shows it while
		// waiting.
		data.setStatus(2);
		mManager.updateTask(data);
		WelvirixApp.getInstance().getNetdiskController().uploadPutFile(data.getTitle(), data.getTotal_size(),
				new NetDiskController.OnUploadPutFileListener() {
					@Override
					public void onUploadPutFile(int code, String url, String uploadSessionId) {
						// An answer for a task that is no longer current is dropped.
						if (mCurrentId != id) {
							return;
						}
						// Only code 1 counts as success; anything else marks the task failed.
						if (code != 1) {
							fail(data);
							return;
						}
						data.setUri(url);
						// The cloud's upload session id is kept in extra_data.
						data.setExtraData(uploadSessionId);
						// Each attempt sends the whole file from the start, so progress begins
						// again at 0.
						data.setBytes_so_far(0);
						mManager.updateTask(data);
						try {
							mCurrent = new UploadTask(mContext, data, mTaskListener);
							mCurrent.executeOnThreadPool();
						} catch (MalformedURLException e) {
							fail(data);
						}
					}
				});
	}

	private UploadTaskListener mTaskListener = new UploadTaskListener() {
		@Override
		public void preUpload(UploadTask task) {
		}

		@Override
		public void updateProcess(UploadTask task) {
			// mCurrent is the TaskData holder UploadTask keeps filling, so saving it stores the
			// latest bytes_so_far; updates from a cancelled or replaced task are ignored.
			if (task == mCurrent) {
				mManager.updateTask(task.getTaskData());
				broadcast(task.getTaskData().get_id(), 0);
			}
		}

		@Override
		public void finishUpload(UploadTask task, Long result) {
			if (task != mCurrent) {
				return;
			}
			TaskData data = task.getTaskData();
			if (result.longValue() != 1L) {
				fail(data);
				return;
			}
			data.setStatus(8);
			data.setLast_modified_timestamp(System.currentTimeMillis());
			mManager.updateTask(data);
			// The slot is cleared before publish and the flush, so the next task can start right
			// away.
			mCurrent = null;
			mCurrentId = -1;
			// An upload is published only when its mime type is exactly "post".
			if ("post".equals(data.getMime_type())) {
				publish(task.getFileId(), data);
			}
			broadcast(data.get_id(), 1);
			flushTasks();
		}
	};

	/** An upload of mime type "post" becomes a post: its file is published with the settings it carries. */
	private void publish(int fileId, TaskData data) {
		// post_extra_data holds a Base64 text of a serialized PostPublishExtraData; the publish
		// result is only logged and doesn't change the row.
		PostPublishExtraData extra = (PostPublishExtraData) SerializeUtil.readObject(new Base64Encoder().decode(data.getPostExtraData()));
		WelvirixApp.getInstance().getNetdiskController().publishFile(fileId, data.getTitle(), extra.eventSpecialColumnId,
				new NetDiskController.OnCommonResListener() {
					@Override
					public void onCommonRes(int code) {
						Log.d(TAG, "publish " + code);
					}
				});
	}

	private void fail(TaskData data) {
		Log.e(TAG, "upload " + data.get_id() + " failed");
		data.setStatus(16);
		mManager.updateTask(data);
		// Without this, the flush below would pick the same failed row again at once, since only
		// status 4 is skipped.
		mPausedIds.add(data.get_id());
		mCurrent = null;
		mCurrentId = -1;
		broadcast(data.get_id(), 0);
		flushTasks();
	}

	private void broadcast(long id, int cmdType) {
		Intent intent = new Intent("com.galdetec.upload.taskupdate");
		intent.putExtra("taskid", id);
		intent.putExtra("cmd_type", cmdType);
		mContext.sendBroadcast(intent);
	}
}
