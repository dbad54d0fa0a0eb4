package com.midenor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDate {

	/** The current time as a text fit for a file name, e.g. 20240131_235959. */
	public static String getCurTime() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}
}
