/*
 * Opens cloud.db at version 1 and, when the file is first created, creates cache_table5 and
 * feedback, both guarded by IF NOT EXISTS.
 */
package com.midenor.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cloud database: cache_table5 of CloudDBManager and feedback of FeedbackDBManager.
 */
public class CloudDBHelper extends SQLiteOpenHelper {

	public CloudDBHelper(Context c) {
		super(c, "cloud.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS cache_table5 (_id INTEGER PRIMARY KEY AUTOINCREMENT, user TEXT, host TEXT, cmd TEXT,"
				+ " group_id TEXT, data TEXT, time INTEGER)");
		// post_id is the primary key, so each post has at most one row and a REPLACE insert
		// overwrites it.
		db.execSQL("CREATE TABLE IF NOT EXISTS feedback (post_id INTEGER PRIMARY KEY, user TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
