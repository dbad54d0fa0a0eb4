/*
 * Opens the named database at schema version 1. onCreate makes the login table, keyed by name so
 * each account name has one row, and onUpgrade changes nothing.
 */
package com.welvirix.loginsqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The accounts used on this device: table login(name, pwd).
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS login (name TEXT PRIMARY KEY, pwd TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
