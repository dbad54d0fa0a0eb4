/*
 * Stores upload tasks through direct SQLite calls on table uploadtask8, and asks TaskService,
 * through DownloadManager.sendCommand with task type 1, to add and start them. enqueue records the
 * local file's current length as total_size. The package-private updateTask and removeTask are how
 * UploadTaskManager writes progress and drops rows, and each query maps its cursor rows to
 * TaskData.
 */
package com.galdetec.upload.task;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galdetec.download.sqlite.DBHelper;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.download.task.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps upload tasks in table uploadtask8 and hands them to TaskService, which runs them.
 * Status 1 pending, 2 running, 4 paused, 8 done, 16 failed.
 */
public class UploadManager {
	private Context mContext;
	private SQLiteDatabase mDB;

	public static class Request {
		private String mUri;
		private Uri mDestination;
		private String mTitle;
		private String mDescription;
		private String mMimeType;
		private String mPostExtraData;

		/** uri: where the file goes; "" lets the cloud give the address (uploadPutFile). */
		public Request(String uri) {
			mUri = uri;
		}

		/** The local file to send. */
		public Request setDestinationUri(Uri uri) {
			mDestination = uri;
			return this;
		}

		public Request setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Request setDescription(String description) {
			mDescription = description;
			return this;
		}

		public Request setMimeType(String mimeType) {
			mMimeType = mimeType;
			return this;
		}

		public Request setPostExtraData(String postExtraData) {
			mPostExtraData = postExtraData;
			return this;
		}
	}

	public UploadManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// One writable database is opened here and kept for the manager's whole life.
		mDB = new DBHelper(mContext).getWritableDatabase();
	}

	public long enqueue(Request request) {
		TaskData data = new TaskData();
		data.setUri(request.mUri);
		// A destination is required: its path is the file that UploadTask reads and whose length
		// is stored below.
		data.setLocal_uri(request.mDestination.getPath());
		data.setTitle(request.mTitle);
		data.setDescription(request.mDescription);
		data.setMime_type(request.mMimeType);
		data.setPostExtraData(request.mPostExtraData);
		// File.length gives 0 for a missing file, so such a task is stored with size 0.
		data.setTotal_size(new java.io.File(data.getLocal_uri()).length());
		data.setStatus(1);
		data.setShowstatus("1");
		data.setLast_modified_timestamp(System.currentTimeMillis());
		// insert returns the new row id, or -1 when the insert fails; that value goes out in both
		// commands.
		long id = mDB.insert("uploadtask8", "_id", data.toContentValues());
		// Task type 1 is upload: add (6) for this row, then start (2) without an id.
		DownloadManager.sendCommand(mContext, 1, 6, id);
		DownloadManager.sendCommand(mContext, 1, 2, -1);
		return id;
	}

	public TaskData getTaskData(long id) {
		// The id goes in as a bind argument. An unknown id gives an empty list and so null.
		List<TaskData> list = query("SELECT * FROM uploadtask8 WHERE _id = ?", id + "");
		return list.isEmpty() ? null : list.get(0);
	}

	/** Finished tasks newest first, or the unfinished ones. */
	public List<TaskData> getTaskDatas(boolean isFinish) {
		// Finished means status 8, newest first by last_modified_timestamp; every other status
		// (pending, running, paused, failed) counts as unfinished and keeps table order.
		return isFinish ? query("SELECT * FROM uploadtask8 WHERE status = ? ORDER BY last_modified_timestamp DESC", "8")
				: query("SELECT * FROM uploadtask8 WHERE status <> ?", "8");
	}

	public void deleteTask(long id) {
		// The row itself is removed by removeTask when the command is handled.
		DownloadManager.sendCommand(mContext, 1, 4, id);
	}

	void updateTask(TaskData data) {
		// The whole row is rewritten from the TaskData's values, so the object has to hold the
		// current state of every column.
		mDB.update("uploadtask8", data.toContentValues(), "_id = ?", new String[] { "" + data.get_id() });
	}

	void removeTask(long id) {
		mDB.delete("uploadtask8", "_id = ?", new String[] { "" + id });
	}

	private List<TaskData> query(String sql, String arg) {
		List<TaskData> list = new ArrayList<TaskData>();
		Cursor c = mDB.rawQuery(sql, new String[] { arg });
		while (c.moveToNext()) {
			list.add(new TaskData(c));
		}
		c.close();
		return list;
	}
}
