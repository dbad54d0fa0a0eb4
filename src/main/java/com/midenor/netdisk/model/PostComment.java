/*
 * Reads one post comment from JSON into read-only fields: its id, the author's id and name, the
 * text, and the creation time as the server's string, with the ids falling back to 0.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/** A comment on a post. */
public class PostComment extends JSONObjectHelper {
	private int id;
	private int userId;
	private String username;
	private String content;
	private String createTime;

	public PostComment(JSONObject json) {
		id = getInt(json, "id", 0);
		userId = getInt(json, "userId", 0);
		username = getString(json, "username");
		content = getString(json, "content");
		createTime = getString(json, "createTime");
	}

	public int getId() { return id; }
	public int getUserId() { return userId; }
	public String getUsername() { return username; }
	public String getContent() { return content; }
	public String getCreateTime() { return createTime; }
}
