/* Stand-in for the Facebook SDK (a sign-in and share service that this machine cannot reach). */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
	private CallbackManager mCallbackManager;

	public ShareDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
		mCallbackManager = manager;
		CallbackManager.register(manager, callback);
	}

	/** The share service cannot be reached: the registered callback gets an error. */
	public void show(ShareContent content) {
		CallbackManager.failAll(mCallbackManager);
	}
}
