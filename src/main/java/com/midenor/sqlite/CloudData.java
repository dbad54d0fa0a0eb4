/*
 * Holds one row of cache_table5, either built fresh for writing and stamped with the current time,
 * or read back from a Cursor; toContentValues turns it into the column values for an insert.
 */
package com.midenor.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One row of cache_table5: an answer of a cloud command (cmd) for a user and host.
 */
public class CloudData {
	/**
	 * Stays -1 until the row is read from a cursor; toContentValues leaves _id out, so the
	 * database assigns it on insert.
	 */
	private long _id = -1;
	private String user;
	private String host;
	private String cmd;
	private String group_id;
	private String data;
	private long time;

	public CloudData(String user, String host, String cmd, String group_id, String data) {
		this.user = user;
		this.host = host;
		this.cmd = cmd;
		this.group_id = group_id;
		this.data = data;
		this.time = System.currentTimeMillis();
	}

	/**
	 * Reads each column by name, so the cursor must select all seven columns and be positioned on
	 * a row.
	 */
	public CloudData(Cursor c) {
		_id = c.getLong(c.getColumnIndex("_id"));
		user = c.getString(c.getColumnIndex("user"));
		host = c.getString(c.getColumnIndex("host"));
		cmd = c.getString(c.getColumnIndex("cmd"));
		group_id = c.getString(c.getColumnIndex("group_id"));
		data = c.getString(c.getColumnIndex("data"));
		time = c.getLong(c.getColumnIndex("time"));
	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("user", user);
		cv.put("host", host);
		cv.put("cmd", cmd);
		cv.put("group_id", group_id);
		cv.put("data", data);
		cv.put("time", time);
		return cv;
	}

	public long get_id() { return _id; }
	public String getUser() { return user; }
	public String getHost() { return host; }
	public String getCmd() { return cmd; }
	public String getData() { return data; }
}
