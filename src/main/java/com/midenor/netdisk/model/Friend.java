/*
 * Holds one user row of the user and rank lists, read once from the server's JSON by the
 * constructor. After that only two values change, through setters that the screens can call. Every
 * int field passes 0 as its fallback to getInt, and the boolean is read with getBoolean.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

import java.io.Serializable;

/** A user as the user lists show it, with the monthly figures of the rank list. */
public class Friend extends JSONObjectHelper implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String userName;
	private String avatarPicHash;
	private int friendsCount;
	private int followersCount;
	private boolean myFriend;
	private int isSpecial;
	private int vip;
	private int kol;
	private int rank;
	private int monthlyRating;
	private int position;
	private int monthlyPostGotViewedCount;
	private int monthlyPostCount;
	private int monthlyPostGotCommentedCount;
	private int monthlyGotFollowedCount;
	private int monthlyPostGotFavouredCount;
	private int monthlyPostGotPositiveVotedCount;

	/**
	 * Leaves every field at Java's default (0, false, null), for callers that build a Friend
	 * without server data.
	 */
	public Friend() {
	}

	public Friend(JSONObject json) {
		id = getInt(json, "id", 0);
		// The JSON key is lower-case "username", while the field is userName.
		userName = getString(json, "username");
		avatarPicHash = getString(json, "avatarPicHash");
		friendsCount = getInt(json, "friendsCount", 0);
		followersCount = getInt(json, "followersCount", 0);
		// The key is "isMyFriend"; the field drops the "is" prefix.
		myFriend = getBoolean(json, "isMyFriend");
		isSpecial = getInt(json, "isSpecial", 0);
		vip = getInt(json, "vip", 0);
		kol = getInt(json, "kol", 0);
		rank = getInt(json, "rank", 0);
		// Rank, rating and the monthly counts are stored exactly as sent; nothing here derives one
		// of them from another.
		monthlyRating = getInt(json, "monthlyRating", 0);
		position = getInt(json, "position", 0);
		monthlyPostGotViewedCount = getInt(json, "monthlyPostGotViewedCount", 0);
		monthlyPostCount = getInt(json, "monthlyPostCount", 0);
		monthlyPostGotCommentedCount = getInt(json, "monthlyPostGotCommentedCount", 0);
		monthlyGotFollowedCount = getInt(json, "monthlyGotFollowedCount", 0);
		monthlyPostGotFavouredCount = getInt(json, "monthlyPostGotFavouredCount", 0);
		monthlyPostGotPositiveVotedCount = getInt(json, "monthlyPostGotPositiveVotedCount", 0);
	}

	public int getId() { return id; }
	public String getUserName() { return userName; }
	public String getAvatarPicHash() { return avatarPicHash; }
	public int getFriendsCount() { return friendsCount; }
	public int getFollowersCount() { return followersCount; }
	public boolean isMyFriend() { return myFriend; }
	/**
	 * Changes only this in-memory copy; no request to the server is made from here.
	 */
	public void setIsMyFriend(boolean myFriend) { this.myFriend = myFriend; }
	public int getIsSpecial() { return isSpecial; }
	/**
	 * Like setIsMyFriend, this updates only the local value, and isSpecial stays the int the
	 * server sent.
	 */
	public void setIsSpecial(int isSpecial) { this.isSpecial = isSpecial; }
	public int getVip() { return vip; }
	public int getKol() { return kol; }
	public int getRank() { return rank; }
	public int getMonthlyRating() { return monthlyRating; }
	public int getPosition() { return position; }
	public int getMonthlyPostGotViewedCount() { return monthlyPostGotViewedCount; }
	public int getMonthlyPostCount() { return monthlyPostCount; }
	public int getMonthlyPostGotCommentedCount() { return monthlyPostGotCommentedCount; }
	public int getMonthlyGotFollowedCount() { return monthlyGotFollowedCount; }
	public int getMonthlyPostGotFavouredCount() { return monthlyPostGotFavouredCount; }
	public int getMonthlyPostGotPositiveVotedCount() { return monthlyPostGotPositiveVotedCount; }
}
