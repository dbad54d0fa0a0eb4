package com.midenor.util;

/**
 * The model and firmware version of the camera the app is connected to, for the places whose
 * behaviour differs by camera.
 */
public class ApiCompatible {
	private static String sModule = "";
	private static int sApiVersion;

	public static void setMoudleInfo(String module, String version) {
		sModule = module == null ? "" : module;
		try {
			sApiVersion = Integer.parseInt(version);
		} catch (NumberFormatException e) {
			sApiVersion = 0;
		}
	}

	public static String getModule() {
		return sModule;
	}

	public static int getApiVersion() {
		return sApiVersion;
	}
}
