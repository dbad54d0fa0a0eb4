/* Stand-in for the Facebook SDK (a sign-in and share service that this machine cannot reach). */
package com.facebook;

public class AccessToken {
	private static AccessToken sCurrent;

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		sCurrent = token;
	}
}
