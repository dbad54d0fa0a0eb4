package com.welvirix.adapter;

import com.midenor.netdisk.model.Friend;

import java.util.List;

/**
 * Holds the friends picked to share a live post with; null while none were picked.
 */
public class SelectFriendBaseAdapter {
	public static List<Friend> mSelectFriend = null;
}
