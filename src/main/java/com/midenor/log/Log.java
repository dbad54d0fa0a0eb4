package com.midenor.log;

/**
 * Debug switches of the cloud and image loading code; messages go to android.util.Log while DEBUG
 * is on.
 */
public class Log {
	public static boolean DEBUG = false;
	public static boolean DEBUG_IMAGE_LOADING = false;
	public static boolean DEBUG_CLOUD_CMD = false;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.d(tag, msg);
		}
	}
}
