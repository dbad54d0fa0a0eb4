package com.midenor.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Bitmaps that the app makes itself (the watermark), kept in the image file cache by key.
 */
public class DrawableFileCache {

	public static void initFileCache(Context context) {
		if (GoproDrawableFileCache.sDir == null) {
			GoproDrawableFileCache.sDir = new File(context.getCacheDir(), "imagecache");
		}
	}

	/** The cached file for this key, or null when nothing is cached under it. */
	public static String getFileCachePath(String key) {
		return GoproDrawableFileCache.getFileCachePath(key);
	}

	public static void addFileCache(Bitmap bitmap, String key) {
		GoproDrawableFileCache.put(bitmap, key);
	}
}
