package com.midenor.cloud.model;

import com.welvirix.util.PreferenceUtil;

/**
 * The cloud host that LoginUtil picks. The preference "cloud_host" (host[:port]) points the
 * requests and web links at another machine.
 */
public class CloudDefine {
	private static String sHost = "api.camcloud.example";

	public static void setHost(String host) {
		sHost = host;
	}

	public static String getHost() {
		return sHost;
	}

	/** The host that requests and web links go to. */
	public static String getApiHost() {
		return PreferenceUtil.getString("cloud_host", sHost);
	}

	public static String getWebSiteHost() {
		return getApiHost();
	}
}
