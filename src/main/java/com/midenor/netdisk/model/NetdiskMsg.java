/*
 * Keeps one user message with its content stored as JSON text, which is parsed into MsgContent
 * only when getContent is first called. toJSON rebuilds the server's shape from the fields, in the
 * form the constructor reads. Equality and hash rest on id alone, so two copies of a message with
 * different read states count as the same message in sets and lookups.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A message to the user. Category TYPE_COMMENT holds the post and follow messages (201-206),
 * TYPE_NOTIFY all others (PK 208/209/212, camera 301/302/304, system 501/601). State flag_read
 * once read.
 */
public class NetdiskMsg extends JSONObjectHelper implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int TYPE_COMMENT = 1;
	public static final int TYPE_NOTIFY = 2;
	public static final int flag_unread = 0;
	public static final int flag_read = 1;

	private int id;
	private int type;
	private int state;
	private String createTime;
	private String contentJson;
	/**
	 * Transient: it is dropped on serialization and rebuilt from contentJson by getContent on its
	 * next use.
	 */
	private transient MsgContent content;

	public NetdiskMsg(JSONObject json) {
		id = getInt(json, "id", 0);
		type = getInt(json, "type", 0);
		state = getInt(json, "state", flag_unread);
		createTime = getString(json, "createTime");
		JSONObject c = json.optJSONObject("content");
		// A missing or non-object content becomes "{}", so contentJson is never null and
		// getContent always has text to parse.
		contentJson = c == null ? "{}" : c.toString();
	}

	/** The category (TYPE_COMMENT or TYPE_NOTIFY) of a message type. */
	public static int categoryOf(int type) {
		// Types 201 through 206 inclusive map to TYPE_COMMENT; for example 205 gives 1, while 208
		// or 501 give TYPE_NOTIFY, which is 2.
		return type >= 201 && type <= 206 ? TYPE_COMMENT : TYPE_NOTIFY;
	}

	public JSONObject toJSON() {
		JSONObject o = new JSONObject();
		try {
			o.put("id", id).put("type", type).put("state", state).put("createTime", createTime).put("content", new JSONObject(contentJson));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	public int getId() { return id; }
	public int getType() { return type; }
	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	public String getCreateTime() { return createTime; }

	/**
	 * Parses once and caches the result; if the stored text fails to parse, an empty MsgContent is
	 * cached instead, so later calls do not retry.
	 */
	public MsgContent getContent() {
		if (content == null) {
			try {
				content = new MsgContent(new JSONObject(contentJson));
			} catch (Exception e) {
				content = new MsgContent(new JSONObject());
			}
		}
		return content;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NetdiskMsg && ((NetdiskMsg) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	/** What a message is about; absent fields are -1 or null. */
	public static class MsgContent extends JSONObjectHelper {
		private JSONObject json;

		MsgContent(JSONObject json) {
			this.json = json;
		}

		public long getPostId() { return getLong(json, "postId", -1); }
		public int getUserId() { return getInt(json, "userId", -1); }
		public String getUsername() { return getString(json, "username"); }
		public String getContent() { return getString(json, "content"); }
		public int getRegistered_uid() { return getInt(json, "registered_uid", -1); }
		public String getRegistered_username() { return getString(json, "registered_username"); }
		public long getRegistering_uid() { return getLong(json, "registering_uid", -1); }
		public long getPkEventId() { return getLong(json, "pkEventId", -1); }
		public String getInitiatorUsername() { return getString(json, "initiatorUsername"); }
		/**
		 * Returns null rather than -1 when the key is absent, so callers can tell a missing winner
		 * from a stored value.
		 */
		public Long getWinnerUserId() { return json.has("winnerUserId") ? getLong(json, "winnerUserId", -1) : null; }
	}
}
