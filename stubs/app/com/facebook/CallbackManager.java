/* Stand-in for the Facebook SDK (a sign-in and share service that this machine cannot reach). */
package com.facebook;

import android.content.Intent;

public class CallbackManager {
	FacebookCallback<?> callback;

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	/** Answers the registered callback, on the main thread, with the service's unreachability. */
	static void fail(final FacebookCallback<?> callback) {
		if (callback == null) {
			return;
		}
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onError(new FacebookException("Facebook is not reachable"));
			}
		});
	}

	public static void register(CallbackManager manager, FacebookCallback<?> callback) {
		if (manager != null) {
			manager.callback = callback;
		}
	}

	public static void failAll(CallbackManager manager) {
		if (manager != null) {
			fail(manager.callback);
		}
	}
}
