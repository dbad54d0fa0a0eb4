package com.welvirix.util;

/**
 * The app's "upload file test" debug switch, kept in the preferences beside the other debug
 * options of the debug dialog.
 */
public class Log {

	public static boolean checkIsDebug() {
		return PreferenceUtil.getBoolean("DebugUploadFile", false);
	}

	public static void setIsDebug(boolean debug) {
		PreferenceUtil.putBoolean("DebugUploadFile", debug);
	}
}
