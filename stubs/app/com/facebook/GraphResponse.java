/* Stand-in for the Facebook SDK (a sign-in and share service that this machine cannot reach). */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final FacebookException mError;

	GraphResponse(FacebookException error) {
		mError = error;
	}

	/** The service answered nothing: an empty object. */
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	public FacebookException getError() {
		return mError;
	}
}
