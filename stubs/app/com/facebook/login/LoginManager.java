/* Stand-in for the Facebook SDK (a sign-in and share service that this machine cannot reach). */
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	private static final LoginManager sInstance = new LoginManager();
	private CallbackManager mCallbackManager;

	public static LoginManager getInstance() {
		return sInstance;
	}

	public void setLoginBehavior(LoginBehavior behavior) {
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
		mCallbackManager = manager;
		CallbackManager.register(manager, callback);
	}

	/** The sign-in service cannot be reached: the registered callback gets an error. */
	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		CallbackManager.failAll(mCallbackManager);
	}
}
