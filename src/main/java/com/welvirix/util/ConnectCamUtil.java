package com.welvirix.util;

import android.app.Activity;
import android.net.wifi.ScanResult;

import com.drift.lib.R;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixLoadingDialog;

/**
 * Joins the phone back to a camera's Wi-Fi found in a scan, behind a loading dialog, and tells
 * the caller whether it worked.
 */
public class ConnectCamUtil {

	public interface OnStatusRes {
		void onSuccess();

		void onFailed();
	}

	private WelvirixLoadingDialog mDialog;
	private OnStatusRes mStatusLs;

	public ConnectCamUtil(Activity activity, NetworkController netCtrl, ScanResult cam) {
		if (!activity.isFinishing()) {
			mDialog = new WelvirixLoadingDialog(activity, R.string.connect_to_camera);
			mDialog.setCancelable(false);
			mDialog.show();
		}
		// type 2: the settled state on a camera's own network
		netCtrl.addConnectConfiguredWiFiTask(2, cam.SSID, new NetworkController.OnModifyNetworkListener() {
			@Override
			public void onModifyNetwork(ErrCode errcode, NetworkStatus status) {
				if (errcode == ErrCode.SUCCESS) {
					mStatusLs.onSuccess();
				} else {
					mStatusLs.onFailed();
				}
			}
		});
	}

	public void setStatusLs(OnStatusRes ls) {
		mStatusLs = ls;
	}

	public void closeLoadingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
