/*
 * Gives every screen shared helpers: a title bar whose left button closes the screen, a single
 * loading dialog, font changes and toasts. A receiver registered in onCreate and removed in
 * onDestroy finishes the screen on the close-all broadcast. Subclasses therefore keep calling
 * super in both methods.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.midenor.boss.model.DeviceInfo;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.font.FontManager;

/**
 * Base of the app's screens: the title bar, the loading dialog, fonts, and the broadcast
 * "action_finish_all_activity" that closes every open screen (sent after a login or registration).
 */
public class BaseActivity extends AppCompatActivity {

	protected View mContentView;
	protected boolean mSwipeBackEnable = true;
	protected TitleBar mTitleBar;
	private WelvirixLoadingDialog mLoadingDialog;

	/**
	 * Default title handler; only the left button does anything, and subclasses may install their
	 * own runner.
	 */
	protected TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int whichTitle) {
			if (whichTitle == TitleBar.TITLE_LEFT) {
				finish();
			}
		}
	};

	/**
	 * Any intent with the registered action finishes this screen, whatever extras it carries.
	 */
	private final BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(mFinishReceiver, new IntentFilter("action_finish_all_activity"));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the screen is destroyed so the dialog does not outlive its window.
		hideLoadingDialog();
		// Pairs with the registration in onCreate. Unregistering a receiver that was never
		// registered throws, so this relies on onCreate having run.
		unregisterReceiver(mFinishReceiver);
		super.onDestroy();
	}

	/**
	 * Lets code written in the style of fragments call getActivity() on a screen as well.
	 */
	protected Activity getActivity() {
		return this;
	}

	public void addTitleBar(int titleRes, ViewGroup container) {
		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(container);
		mTitleBar.setTitle(titleRes);
		mTitleBar.setTitleBarRunner(runner);
	}

	public void changeFont() {
		FontManager.changeFonts(this);
	}

	public void showFirewareUpgradeDialog(DeviceInfo devInfo, String contentStr) {
	}

	/** Called when the bottom upgrade dialog shown over this screen closes. */
	public void onUpgradeDialogDismiss() {
	}

	public void showLoadingDialog(int msgRes) {
		// Closes any earlier dialog first, so at most one is open and the field always refers to
		// the visible one.
		hideLoadingDialog();
		mLoadingDialog = new WelvirixLoadingDialog(this, msgRes);
		mLoadingDialog.show();
	}

	public void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	public void showToast(int msgRes) {
		Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show();
	}

	public void disAbleSwipeBack() {
		mSwipeBackEnable = false;
	}
}
