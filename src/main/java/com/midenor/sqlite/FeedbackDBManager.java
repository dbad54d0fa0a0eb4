/*
 * Keeps likes in the feedback table of cloud.db, opening its own writable database through
 * CloudDBHelper; addFeedbackData records a like and getFeedbackData looks it up by post id.
 */
package com.midenor.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The posts that the user has liked on this device.
 */
public class FeedbackDBManager {
	private SQLiteDatabase db;

	public FeedbackDBManager(Context c) {
		db = new CloudDBHelper(c).getWritableDatabase();
	}

	public synchronized void addFeedbackData(int postId) {
		ContentValues cv = new ContentValues();
		cv.put("post_id", postId);
		cv.put("time", System.currentTimeMillis());
		// CONFLICT_REPLACE on the post_id key means liking a post again replaces its row with a
		// new time rather than adding a second.
		db.insertWithOnConflict("feedback", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The like of that post, or null. */
	public FeedbackData getFeedbackData(int postId) {
		Cursor c = db.rawQuery("SELECT post_id, time FROM feedback WHERE post_id = ?", new String[] { postId + "" });
		try {
			return c.moveToNext() ? new FeedbackData(c.getInt(0), c.getLong(1)) : null;
		} finally {
			c.close();
		}
	}
}
