package com.welvirix.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage, made on first use; null when no storage is mounted.
 * Downloads go to the Drift folder, which the camera files screen shows as the phone's files.
 */
public class FileUtil {

	public static String getDownloadPath() {
		return folder("Drift");
	}

	public static String getMusicPath() {
		return folder("dlion/music");
	}

	private static String folder(String name) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		dir.mkdirs();
		return dir.getPath();
	}
}
