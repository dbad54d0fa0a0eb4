/*
 * Keeps CloudData rows in cache_table5 of one SQLite database, opened writable through
 * CloudDBHelper when the manager is built. A row is found either by its user, host and cmd columns
 * or by its _id. replaceCache inserts or overwrites by that triple, queryTask reads the first
 * match back, and the other methods insert, update or delete rows directly. Every method except
 * queryTask is synchronized on the manager, and none may be called after closeDB.
 */
package com.midenor.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CloudDBManager {
	
	private SQLiteDatabase db;
	private CloudDBHelper helper;
	
	public CloudDBManager(Context c) {
		helper=new CloudDBHelper(c);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * Returns the _id of the first row matching the object's user, host and cmd, after overwriting
	 * that row. If no row matches, it inserts a new row and returns the id from insert, which is
	 * -1 when the insert fails. An exception from the update is swallowed and the transaction
	 * still commits, so the old _id is returned either way.
	 */
	public synchronized long replaceCache(CloudData o) {
		long row;
		db.beginTransaction();
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM cache_table5 WHERE user = ? AND host = ? AND cmd = ?", new String[] {
					o.getUser(), o.getHost() , o.getCmd() });
			if (cursor.moveToNext()) {
				CloudData old = new CloudData(cursor);
				row = old.get_id();
				cursor.close();
				try {
					db.update("cache_table5", o.toContentValues(),
							"_id = ?", new String[] { old.get_id() + "" });
				} catch (Exception e) {
				}
			} else {
				cursor.close();
				row = db.insert("cache_table5", "_id",
						o.toContentValues());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return row;
	}
	
	public synchronized long addCache(ContentValues cv) {
		long row = -1;
		db.beginTransaction();
		try {
			row = db.insert("cache_table5", "_id", cv);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return row;
	}
	
	/**
	 * Matches on user and group_id, not on host and cmd, so every row of that user in that group
	 * is deleted.
	 */
	public synchronized void removeCache(String u, String c) {
		db.delete("cache_table5", "user = ? AND group_id = ?",
				new String[] { u + "", c });
	}
	
	public synchronized void updateCache(CloudData o) {
		db.update("cache_table5", o.toContentValues(), "_id = ?",
				new String[] { o.get_id() + "" });
	}
	
	/**
	 * Only the first matching row is returned. The result is null when nothing matches or when the
	 * cursor throws IllegalStateException.
	 */
	public CloudData queryTask(String user , String host , String cmd){
		  CloudData obj = null;
		  Cursor cursor = null;
		  db.beginTransaction();
		  try {
		   cursor = db.rawQuery("SELECT * FROM cache_table5 WHERE user = ? AND host = ? AND cmd = ?", new String[]{user , host , cmd});
		   if(cursor.moveToNext()){
		    obj = new CloudData(cursor);
		   }
		  } catch (java.lang.IllegalStateException e) {
		   e.printStackTrace();
		   obj = null;
		  } finally {
		   if (cursor != null)
		    cursor.close();
		   db.endTransaction();
		  }
		  return obj;
	}
	
	public synchronized void closeDB() {
		db.close();
	}
	
}
