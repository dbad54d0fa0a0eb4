package com.midenor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.midenor.netdisk.model.NetdiskMsg;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of each user kept on the device (table msg_content), newest first.
 */
public class MessageContentDao {
	private static final String TABLE = "msg_content";

	/** The database of the messages. */
	public static class DataHelper extends SQLiteOpenHelper {
		public DataHelper(Context c) {
			super(c, "messages.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
	private SQLiteDatabase db;

	public MessageContentDao(SQLiteOpenHelper helper) throws Exception {
		db = helper.getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER, user TEXT, type INTEGER, category INTEGER, state INTEGER,"
				+ " json TEXT, PRIMARY KEY (id, user))");
	}

	public synchronized void insertMsgList(List<NetdiskMsg> list, String user) {
		if (list == null) {
			return;
		}
		for (NetdiskMsg msg : list) {
			ContentValues cv = new ContentValues();
			cv.put("id", msg.getId());
			cv.put("user", user);
			cv.put("type", msg.getType());
			cv.put("category", NetdiskMsg.categoryOf(msg.getType()));
			cv.put("state", msg.getState());
			cv.put("json", msg.toJSON().toString());
			db.insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/** Stores the state of a message, e.g. after setState(NetdiskMsg.flag_read). */
	public synchronized void updateNetdiskMsg(NetdiskMsg msg) {
		ContentValues cv = new ContentValues();
		cv.put("state", msg.getState());
		cv.put("json", msg.toJSON().toString());
		db.update(TABLE, cv, "id = ?", new String[] { msg.getId() + "" });
	}

	/** The unread messages of a user, newest first, or oldest first when newestFirst is false. */
	public List<NetdiskMsg> getAllUnReadNetdiskMsg(String user, boolean newestFirst) {
		return query("user = ? AND state = ?", new String[] { user, NetdiskMsg.flag_unread + "" }, newestFirst ? "id DESC" : "id ASC", null);
	}

	/** One page of a user's messages of a category (NetdiskMsg.TYPE_COMMENT or TYPE_NOTIFY). */
	public List<NetdiskMsg> getNetdiskMsg(String user, int category, int offset, int limit) {
		return query("user = ? AND category = ?", new String[] { user, category + "" }, "id DESC", offset + "," + limit);
	}

	/** The highest message id stored for a user, or -1. */
	public int getMaxMsgId(String user) {
		return queryInt("SELECT MAX(id) FROM " + TABLE + " WHERE user = ?", new String[] { user });
	}

	/** The lowest message id stored for a user in a category, or -1. */
	public int getMinMsgId(String user, int category) {
		return queryInt("SELECT MIN(id) FROM " + TABLE + " WHERE user = ? AND category = ?", new String[] { user, category + "" });
	}

	private int queryInt(String sql, String[] args) {
		Cursor c = db.rawQuery(sql, args);
		try {
			return c.moveToNext() && !c.isNull(0) ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	private List<NetdiskMsg> query(String where, String[] args, String order, String limit) {
		List<NetdiskMsg> list = new ArrayList<NetdiskMsg>();
		Cursor c = db.query(TABLE, new String[] { "json" }, where, args, null, null, order, limit);
		try {
			while (c.moveToNext()) {
				list.add(new NetdiskMsg(new JSONObject(c.getString(0))));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}
}
