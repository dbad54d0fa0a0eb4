/* Stand-in for the Facebook SDK (a sign-in and share service that this machine cannot reach). */
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
