package com.midenor.cloud.model;

/**
 * The web addresses of the cloud, built on the host that CloudDefine holds.
 */
public class HostInfo {

	public String getNETDISK_API() {
		return "http://" + CloudDefine.getApiHost();
	}

	public String getPublicSharePostUrl(String postId) {
		return getNETDISK_API() + "/public/post/" + postId;
	}
}
