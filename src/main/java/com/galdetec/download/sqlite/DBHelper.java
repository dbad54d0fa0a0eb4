/*
 * Both tables are created from the single COLUMNS text, so they always share one layout, and the
 * same TaskData mapping serves downloads and uploads.
 */
package com.galdetec.download.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The transfer database: table downloadtask8 for downloads and uploadtask8 for uploads, both with
 * the columns of TaskData.
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * The _id column is AUTOINCREMENT, so ids of deleted rows are not handed out again, and the id
	 * sent with a service command names exactly one row.
	 */
	private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, description TEXT,"
			+ " uri TEXT, mime_type TEXT, media_type INTEGER, total_size INTEGER, local_uri TEXT, status INTEGER,"
			+ " reason INTEGER, bytes_so_far INTEGER, last_modified_timestamp INTEGER, mediaprovider_uri TEXT,"
			+ " insert_key_prefix TEXT, extra_data TEXT, post_extra_data TEXT, showstatus TEXT)";

	public DBHelper(Context context) {
		// Version 1 together with an empty onUpgrade means onCreate runs only when the file is
		// first made, so a change to COLUMNS does not reach an existing database.
		super(context, "galdetec_task.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS leaves a table that is already present as it is.
		db.execSQL("CREATE TABLE IF NOT EXISTS downloadtask8" + COLUMNS);
		db.execSQL("CREATE TABLE IF NOT EXISTS uploadtask8" + COLUMNS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
