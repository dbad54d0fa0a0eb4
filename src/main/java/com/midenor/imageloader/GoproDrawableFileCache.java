package com.midenor.imageloader;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The image file cache: one PNG per key (a cache id, or the URL when the caller gives none) in a
 * folder of the app's cache, shared by ImageLoader and DrawableFileCache.
 */
public class GoproDrawableFileCache {
	static File sDir;

	/** The cached file for this key, or null when nothing is cached under it. */
	public static String getFileCachePath(String key) {
		File file = file(key);
		return file != null && file.exists() ? file.getPath() : null;
	}

	static File file(String key) {
		if (sDir == null || key == null) {
			return null;
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			return new File(sDir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			return null;
		}
	}

	static void put(Bitmap bitmap, String key) {
		File file = file(key);
		if (bitmap == null || file == null) {
			return;
		}
		sDir.mkdirs();
		File temp = new File(file.getPath() + ".tmp");
		try {
			FileOutputStream out = new FileOutputStream(temp);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			temp.renameTo(file);
		} catch (Exception e) {
			temp.delete();
		}
	}
}
