/*
 * Holds one feed post parsed once from the server's JSON, with writer details, counts, cover,
 * channel and media details. The cover image and channel are optional and stay null when their
 * object is missing. extraData is always assigned a new PostExtraData, so getExtraData never
 * returns null, while getCoverImage and getChannel can.
 */
package com.midenor.netdisk.model;

import com.midenor.cloud.model.InnerChannel;
import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A post of the social feed. attachedObjectType: 2/6 a cloud file, 100 a live, 101 a link.
 * Status 1 means published.
 */
public class Post extends JSONObjectHelper implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int writerId;
	private String writerUsername;
	private String writerAvatarPicHash;
	private int writerFollowersCount;
	private boolean writerMyFriend;
	private String title;
	private String content;
	private String url;
	private String coverImageUrl;
	private String strCreateTime;
	private CoverImage coverImage;
	private int attachedObjectType;
	private long attachedObjectReferenceId;
	private int status;
	private int favouriteCount;
	private int positiveVotes;
	private int viewCount;
	private int commentCount;
	private InnerChannel channel;
	private PostExtraData extraData;

	public Post(JSONObject json) {
		id = getInt(json, "id", 0);
		writerId = getInt(json, "writerId", 0);
		writerUsername = getString(json, "writerUsername");
		writerAvatarPicHash = getString(json, "writerAvatarPicHash");
		writerFollowersCount = getInt(json, "writerFollowersCount", 0);
		writerMyFriend = getBoolean(json, "isWriterMyFriend");
		title = getString(json, "title");
		content = getString(json, "content");
		url = getString(json, "url");
		coverImageUrl = getString(json, "coverImageUrl");
		// The key is "createTime"; the field keeps the server's text as is, without parsing it
		// into a time.
		strCreateTime = getString(json, "createTime");
		// o is reused for both optional nested objects; optJSONObject gives null when the key is
		// absent or not an object, and that leaves the field null.
		JSONObject o = json.optJSONObject("coverImage");
		coverImage = o == null ? null : new CoverImage(o);
		attachedObjectType = getInt(json, "attachedObjectType", 0);
		// Read as a long; for an attached cloud file, NetdiskURLMaker puts this value into the
		// public file address.
		attachedObjectReferenceId = getLong(json, "attachedObjectReferenceId", 0);
		status = getInt(json, "status", 0);
		favouriteCount = getInt(json, "favouriteCount", 0);
		positiveVotes = getInt(json, "positiveVotes", 0);
		viewCount = getInt(json, "viewCount", 0);
		commentCount = getInt(json, "commentCount", 0);
		o = json.optJSONObject("channel");
		channel = o == null ? null : new InnerChannel(o);
		extraData = new PostExtraData(json.optJSONObject("extraData"));
	}

	public int getId() {
		return id;
	}

	public int getWriterId() {
		return writerId;
	}

	public String getWriterUsername() {
		return writerUsername;
	}

	public String getWriterAvatarPicHash() {
		return writerAvatarPicHash;
	}

	public int getWriterFollowersCount() {
		return writerFollowersCount;
	}

	/**
	 * Updates only this in-memory copy; no request is sent from here, and the same holds for
	 * setWriterMyFriend.
	 */
	public void setWriterFollowersCount(int writerFollowersCount) {
		this.writerFollowersCount = writerFollowersCount;
	}

	public boolean isWriterMyFriend() {
		return writerMyFriend;
	}

	public void setWriterMyFriend(boolean writerMyFriend) {
		this.writerMyFriend = writerMyFriend;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	public String getStrCreateTime() {
		return strCreateTime;
	}

	public CoverImage getCoverImage() {
		return coverImage;
	}

	public int getAttachedObjectType() {
		return attachedObjectType;
	}

	/**
	 * Returned as a long, which NetdiskURLMaker turns into text with + "", so 42 becomes "42".
	 */
	public long getAttachedObjectReferenceId() {
		return attachedObjectReferenceId;
	}

	public int getStatus() {
		return status;
	}

	public int getFavouriteCount() {
		return favouriteCount;
	}

	public int getPositiveVotes() {
		return positiveVotes;
	}

	public int getViewCount() {
		return viewCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public InnerChannel getChannel() {
		return channel;
	}

	public PostExtraData getExtraData() {
		return extraData;
	}
}
