/*
 * Turns a Request into a pending row in the download table, then wakes TaskService with two
 * intents: an add command naming the new row and a start command with id -1. continueTask and
 * deleteTask are also sent only as intents; the reads go straight to DownloadTaskDBManager.
 * Request gathers the URL, destination, title, visibility and headers through chained setters.
 */
package com.galdetec.download.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galdetec.download.sqlite.DownloadTaskDBManager;
import com.galdetec.download.sqlite.TaskData;
import com.welvirix.util.FileUtil;

import java.util.List;

/**
 * Keeps download tasks in table downloadtask8 and hands them to TaskService, which runs them.
 * Status follows Android's DownloadManager: 1 pending, 2 running, 4 paused, 8 done, 16 failed.
 */
public class DownloadManager {
	public static final String ACTION_SERVICE = "com.galdetec.download.services.IDownloadService";
	private Context mContext;
	private DownloadTaskDBManager mDB;

	public static class Request {
		private Uri mUri;
		private Uri mDestination;
		private String mTitle;
		private boolean mVisible = true;
		/**
		 * Headers are kept as newline-separated "Name: value" lines, the form that
		 * DownloadTaskManager.download splits back at the first ": ".
		 */
		private StringBuilder mHeaders = new StringBuilder();

		public Request(Uri uri) {
			mUri = uri;
		}

		public Request setDestinationUri(Uri uri) {
			mDestination = uri;
			return this;
		}

		public Request setTitle(String title) {
			mTitle = title;
			return this;
		}

		/** The task's notification follows setVisibleInDownloadsUi (showstatus). */
		public Request setShowRunningNotification(boolean show) {
			return this;
		}

		public Request setVisibleInDownloadsUi(boolean visible) {
			mVisible = visible;
			return this;
		}

		public Request addRequestHeader(String header, String value) {
			mHeaders.append(header).append(": ").append(value).append('\n');
			return this;
		}
	}

	public DownloadManager(Context context) {
		// Falls back to the given context when getApplicationContext returns null.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mDB = new DownloadTaskDBManager(mContext);
	}

	public long enqueue(Request request) {
		TaskData data = new TaskData();
		data.setUri(request.mUri.toString());
		// Without a title or a destination, the URL's file name is the title, and the file lands
		// in the download folder under it.
		String name = request.mUri.getLastPathSegment();
		data.setTitle(request.mTitle == null ? name : request.mTitle);
		data.setLocal_uri(request.mDestination == null ? FileUtil.getDownloadPath() + "/" + name : request.mDestination.getPath());
		data.setStatus(1);
		data.setTotal_size(0);
		// showstatus is stored as text, "1" for visible and "2" for hidden.
		data.setShowstatus(request.mVisible ? "1" : "2");
		data.setExtraData(request.mHeaders.toString());
		data.setLast_modified_timestamp(System.currentTimeMillis());
		// The row id returned by addTask is the id every later command for this task carries.
		long id = mDB.addTask(data.toContentValues());
		// Add (6) names the new row, and start (2) with -1 names no particular task; the service
		// receives them in this order as two separate intents.
		sendCommand(mContext, 0, 6, id);
		sendCommand(mContext, 0, 2, -1);
		return id;
	}

	public void continueTask(long id) {
		// The same pair that enqueue sends: continue names the task, then a start without an id.
		sendCommand(mContext, 0, 5, id);
		sendCommand(mContext, 0, 2, -1);
	}

	public void deleteTask(long id) {
		// Nothing is removed here; the row is deleted by the side that handles the command.
		sendCommand(mContext, 0, 4, id);
	}

	public List<TaskData> getTaskDatas() {
		return mDB.queryDownloadTask();
	}

	public List<TaskData> getTaskDatas(boolean isFinish) {
		return mDB.queryDownloadTask(isFinish);
	}

	public List<TaskData> getTaskDatas(boolean isFinish, boolean isContainsHide) {
		return mDB.queryDownloadTask(isFinish, isContainsHide);
	}

	public TaskData getTaskDatas(long id) {
		return mDB.queryTask(id);
	}

	/** task_type 0 download, 1 upload; cmd_type 2 start, 3 pause, 4 delete, 5 continue, 6 add, 7 close. */
	public static void sendCommand(Context context, int taskType, int cmdType, long taskId) {
		Intent intent = new Intent(ACTION_SERVICE);
		// Limiting the intent to this app's package keeps it explicit enough for startService,
		// which rejects implicit service intents on newer Android versions.
		intent.setPackage(context.getPackageName());
		intent.putExtra("task_type", taskType);
		intent.putExtra("cmd_type", cmdType);
		intent.putExtra("taskid", taskId);
		context.startService(intent);
	}
}
