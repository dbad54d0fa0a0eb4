/* Stand-in for the Facebook SDK (a sign-in and share service that this machine cannot reach). */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
