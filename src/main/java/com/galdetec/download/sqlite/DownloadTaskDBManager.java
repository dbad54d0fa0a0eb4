/*
 * Keeps one writable SQLite handle on table downloadtask8, opened in the constructor and held
 * until closeDB, and maps its rows to TaskData for lookup by id or uri, insert, update, delete and
 * filtered listing.
 */
package com.galdetec.download.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskDBManager {
	private DBHelper helper;
	private SQLiteDatabase db;

	public DownloadTaskDBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Returns the _id of the first row whose uri matches, or -1 when none does; with duplicate
	 * uris the query has no ORDER BY, so which row wins is not fixed.
	 */
	public long getTaskByURL(String murl) {
		Cursor c = db.rawQuery("SELECT * FROM downloadtask8"
				+ " WHERE uri = ?", new String[] { murl });
		long taskid = -1;
		if (c.moveToNext()) {
			TaskData item = new TaskData(c);
			taskid = item.get_id();
		}
		c.close();
		return taskid;
	}

	/**
	 * Inserts inside a transaction; insert returns -1 on failure, and if it throws, endTransaction
	 * rolls back and the exception propagates.
	 */
	public long addTask(ContentValues values) {
		db.beginTransaction();
		long rowId;
		try {
			rowId = db.insert("downloadtask8", "_id", values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return rowId;
	}

	public void deleteTask(long taskid) {
		db.delete("downloadtask8", "_id = ?",
				new String[] { "" + taskid });
	}

	/**
	 * Title is left out of the values when null, so an update with a null title keeps the stored
	 * one.
	 */
	public void updateTask(TaskData item) {
		db.update("downloadtask8", item.toContentValues(), "_id = ?", new String[] { ""
				+ item.get_id() });
	}

	/**
	 * Returns null when no row has this id; the finally block closes the cursor on both return
	 * paths.
	 */
	public TaskData queryTask(long taskid) {
		TaskData item = null;
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT * FROM downloadtask8"
					+ " WHERE _id = ?", new String[] { taskid + "" });
			if (c.moveToNext()) {
				item = new TaskData(c);
				return item;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	// 获取所有下载任务
	public List<TaskData> queryDownloadTask() {
		Cursor c = null;
		List<TaskData> downloads = new ArrayList<TaskData>();
		try {
			c = db.rawQuery("SELECT * FROM downloadtask8", null);
			while (c.moveToNext()) {
				downloads.add(new TaskData(c));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return downloads;
	}
	
	/**
	 * isFinish picks rows with status 8, otherwise every other status; finished rows come newest
	 * first by last_modified_timestamp, unfinished ones in no set order. With isContainsHide false
	 * only rows whose showstatus is 1 are kept.
	 */
	public List<TaskData> queryDownloadTask(boolean isFinish,boolean isContainsHide) {
		Cursor c = null;
		if (isFinish) {
			if(isContainsHide){
				c = db.rawQuery("SELECT * FROM downloadtask8"
						+ " WHERE status = ? "+" order by last_modified_timestamp desc", new String[] { 8+"" });	
			}else{
				c = db.rawQuery("SELECT * FROM downloadtask8"
						+ " WHERE status = ? AND showstatus = ? " +" order by last_modified_timestamp desc", new String[]{8+"",1+""});	
			}
		} else {
			if(isContainsHide){
				c = db.rawQuery("SELECT * FROM downloadtask8"
						+ " WHERE status <> ? ", new String[] { 8+"" });
			}else{
				c = db.rawQuery("SELECT * FROM downloadtask8"
						+ " WHERE status <> ? AND showstatus = ? ", new String[] { 8+"",1+"" });
			}
		}
		List<TaskData> downloads = new ArrayList<TaskData>();
		while (c.moveToNext()) {
			downloads.add(new TaskData(c));
		}
		c.close();
		return downloads;
	}

	/**
	 * Defaults to leaving out rows whose showstatus is not 1.
	 */
	public List<TaskData> queryDownloadTask(boolean isFinish) {
		return queryDownloadTask(isFinish,false);
	}

	// 关闭数据库并回收相关资源
	public void closeDB() {
		db.close();
	}
}
