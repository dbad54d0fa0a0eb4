/* Stand-in for the Facebook SDK (a sign-in and share service that this machine cannot reach). */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {
	private final Callback mCallback;

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public GraphRequest(AccessToken token, String graphPath, Bundle params, HttpMethod method, Callback callback) {
		mCallback = callback;
	}

	public void executeAsync() {
		if (mCallback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mCallback.onCompleted(new GraphResponse(new FacebookException("Facebook is not reachable")));
			}
		});
	}
}
