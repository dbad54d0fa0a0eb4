package com.welvirix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.drift.lib.R;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.util.NetworkUtil;
import com.welvirix.util.AlertDialogHelper;

/**
 * Base of the screens that talk to a camera over its own WiFi. When the camera stops answering, or
 * the phone leaves the camera's WiFi while the screen has focus, the screen tells the user and
 * closes, or, after setAutoRestartIfDisconnect(true), starts the app again from its first screen.
 */
public class WifiDirectBaseActivity extends BaseActivity {

	private boolean mShowDisconnectDialog = true;
	private boolean mAutoRestart = false;
	private boolean mNetStatus = true;
	private boolean mDisconnectShown = false;

	protected BossListener.OnNoResponseListener mOnNoResponseListener = new BossListener.OnNoResponseListener() {
		@Override
		public void onNoResponse() {
			onCameraDisconnected();
		}
	};

	private final BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isInitialStickyBroadcast() && NetworkUtil.getCurrentNetworkType(context) != ConnectivityManager.TYPE_WIFI) {
				onCameraDisconnected();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(mWifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mWifiReceiver);
		super.onDestroy();
	}

	public void setisShowDisconnectDialog(boolean show) {
		mShowDisconnectDialog = show;
	}

	public void setAutoRestartIfDisconnect(boolean autoRestart) {
		mAutoRestart = autoRestart;
	}

	/** Whether the screen follows the camera connection now (it does while it has focus). */
	public void setNetStatus(boolean status) {
		mNetStatus = status;
	}

	private void onCameraDisconnected() {
		if (isFinishing() || mDisconnectShown) {
			return;
		}
		if (mAutoRestart) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else if (mNetStatus && mShowDisconnectDialog) {
			mDisconnectShown = true;
			AlertDialogHelper.showWelvirixSuccessDialogWithConfirm(this, R.string.disconnect_cam,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		}
	}
}
