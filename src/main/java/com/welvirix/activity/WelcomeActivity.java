package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;

import com.welvirix.util.LoginUtil;

/**
 * The launcher: picks the cloud host, restores the saved login session, then opens the main
 * screen, passing on the extras it was started with (such as EXTRA_POST_ID).
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginUtil.loadServerArea();
		LoginUtil.loadLoginSession();
		Intent intent = new Intent(this, MainActivity.class);
		if (getIntent() != null && getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent);
		finish();
	}
}
