package com.midenor.util;

public class StringUtil {

	/** True for null, empty, blank or the text "null". */
	public static boolean isNon(String s) {
		return s == null || s.trim().length() == 0 || s.equals("null");
	}

	/** Size in bytes as a short text, e.g. 1536 gives "1.5KB". */
	public static String getShortSizeString(long size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double value = size;
		int i = 0;
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return i == 0 ? size + units[0] : String.format(java.util.Locale.US, "%.1f%s", value, units[i]);
	}
}
