package com.welvirix.util;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.welvirix.app.WelvirixApp;

import java.io.File;

/**
 * Users' portraits: the cloud address of a portrait, and the portrait this user cut last on this
 * phone (PhotoCutDialog), shown until the cloud copy is loaded again.
 */
public class HeadPortraitUtil {

	public static String getPublicURL(String userId, String picHash) {
		return WelvirixApp.getInstance().getHostInfo().getNETDISK_API() + "/public/avatar/" + userId + "?hash="
				+ (picHash == null ? "" : picHash);
	}

	/** A cache id that changes each time a new portrait is cut, so an old cached image is not reused. */
	public static String getNewCacheId(String id) {
		return id + "_" + PreferenceUtil.getInt("HeadPortraitStamp", 0);
	}

	public static File getLatestCacheFile(String userId) {
		return new File(WelvirixApp.getInstance().getCacheDir(), "head_portrait_" + userId + ".png");
	}

	/** Marks a new portrait as cut (see getNewCacheId). */
	public static void onNewPortrait() {
		PreferenceUtil.putInt("HeadPortraitStamp", PreferenceUtil.getInt("HeadPortraitStamp", 0) + 1);
	}

	public static void loadLatestCache(ImageView iv, String userId) {
		File file = getLatestCacheFile(userId);
		if (file.exists()) {
			iv.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		}
	}
}
