package com.welvirix.util;

import com.midenor.netdisk.model.Post;

import java.util.Set;

/**
 * The ids of the posts this user added to the favourites, kept in the preference "LocalFavList".
 * PostEdition adds and removes them as the cloud confirms.
 */
public class LocalFavList {
	private static final String KEY = "LocalFavList";
	private static LocalFavList mInstance;

	public static synchronized LocalFavList getInstance() {
		if (mInstance == null) {
			mInstance = new LocalFavList();
		}
		return mInstance;
	}

	public boolean isFavPost(Post post) {
		return PreferenceUtil.getStringSet(KEY).contains("" + post.getId());
	}

	public void addFavPost(Post post) {
		Set<String> ids = PreferenceUtil.getStringSet(KEY);
		ids.add("" + post.getId());
		PreferenceUtil.putStringSet(KEY, ids);
	}

	public void removeFavPost(Post post) {
		Set<String> ids = PreferenceUtil.getStringSet(KEY);
		ids.remove("" + post.getId());
		PreferenceUtil.putStringSet(KEY, ids);
	}
}
