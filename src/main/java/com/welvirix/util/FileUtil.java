package com.welvirix.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage, made on first use; null when no storage is mounted.
 */
public class FileUtil {

	public static String getDownloadPath() {
		return folder("download");
	}

	public static String getMusicPath() {
		return folder("music");
	}

	private static String folder(String name) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "dlion/" + name);
		dir.mkdirs();
		return dir.getPath();
	}
}
