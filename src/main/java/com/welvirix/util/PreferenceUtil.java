/*
 * Every getter and setter opens the same private file through the application context. Each put
 * writes with commit(), so the value is on disk when the call returns.
 */
package com.welvirix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvirix.app.WelvirixApp;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads and writes the app's settings file "user_info" (the same file RegisterUserActivity writes
 * directly).
 */
public class PreferenceUtil {

	public static final String cam_latest_status = "cam_latest_status_";
	public static final int cam_latest_status_live = 1;

	private static SharedPreferences getPref() {
		return WelvirixApp.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	/**
	 * Builds a per-device key: serial "AB12" gives "HasRemindUpgrade_AB12".
	 */
	public static String HasRemindUpgrade(String serialNumber) {
		return "HasRemindUpgrade_" + serialNumber;
	}

	public static String getString(String key) {
		// An absent key gives null.
		return getString(key, null);
	}

	public static String getString(String key, String defValue) {
		return getPref().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		getPref().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPref().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPref().edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return getPref().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		getPref().edit().putInt(key, value).commit();
	}

	/**
	 * A copy, so the caller may change it and store it again with putStringSet.
	 */
	public static Set<String> getStringSet(String key) {
		// Android forbids changing the set that getStringSet returns, hence the copy; an absent
		// key gives an empty set.
		return new HashSet<String>(getPref().getStringSet(key, new HashSet<String>()));
	}

	public static void putStringSet(String key, Set<String> value) {
		// A copy is stored, so later changes to the caller's set do not reach the stored one.
		getPref().edit().putStringSet(key, new HashSet<String>(value)).commit();
	}
}
