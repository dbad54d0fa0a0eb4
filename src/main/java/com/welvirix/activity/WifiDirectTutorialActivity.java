/*
 * Guides the user onto a camera's WiFi and opens the camera home screen once the phone's gateway
 * matches a camera. While resumed, it listens for network changes through NetworkController and
 * checks the gateway again on each one; onPause stops listening. openCamHomeIfConnected is the
 * single way out, and its isOpened flag makes the home screen start once even if the listener,
 * onResume and the connect callback all fire. connectCam asks the controller to join a named
 * network and reports failure only if the gateway still does not match afterwards.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.util.NetworkUtil;

/**
 * 连接相机Wi-Fi的引导页. Wi-Fi关闭时提示打开Wi-Fi设置; 手机连上相机的Wi-Fi(网关192.168.42.1或10.98.32.1)后
 * 打开相机主界面(WifiDirectHomeAllNewActivity).
 * extras: "auto" 相机的Wi-Fi名(自动连接), "auto_model"/"Modal_name" 相机型号, "isupgrade" 为升级固件而连接,
 * "cloudcamobject" 相机信息.
 */
public class WifiDirectTutorialActivity extends BaseActivity {

	private NetworkController mNetCtrl;
	/**
	 * This is the SSID to join automatically. onResume clears it after one try with WiFi on, so
	 * later resumes skip the join and the button falls back to the system WiFi settings.
	 */
	private String mAutoSsid;
	/**
	 * Guards against starting the home screen twice. It is never reset, because the screen
	 * finishes right after setting it.
	 */
	private boolean isOpened = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_direct_tutorial);
		addTitleBar(R.string.connect_to_camera, (ViewGroup) findViewById(R.id.rl_title_container));
		mNetCtrl = new NetworkController(this);

		mAutoSsid = getIntent().getStringExtra("auto");
		// The model may come from either of two extras, and auto_model takes precedence.
		String model = getIntent().getStringExtra("auto_model");
		if (model == null) {
			model = getIntent().getStringExtra("Modal_name");
		}
		TextView tv_model = (TextView) findViewById(R.id.tv_model);
		if (model != null) {
			tv_model.setText(model);
		}
		if (getIntent().getBooleanExtra("isupgrade", false)) {
			((TextView) findViewById(R.id.tv_tutorial_hint)).setText(R.string.wifi_direct_tutorial_upgrade_hint);
		}
		Button bt_connect = (Button) findViewById(R.id.bt_connect);
		bt_connect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtil.isWiFiActive(getActivity())) {
					offerWifiSettings();
				} else if (mAutoSsid != null) {
					connectCam(mAutoSsid);
				} else {
					startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mNetCtrl.registerMessageDetection(getActivity(), new NetworkController.OnNetworkStateChangeListener() {
			@Override
			public void onNetworkChange(NetworkStatus status) {
				openCamHomeIfConnected();
			}
		});
		// On resume, an existing camera connection wins. Otherwise, WiFi being off brings up the
		// settings offer, and a pending auto SSID is joined once.
		if (!openCamHomeIfConnected()) {
			if (!NetworkUtil.isWiFiActive(getActivity())) {
				offerWifiSettings();
			} else if (mAutoSsid != null) {
				connectCam(mAutoSsid);
				mAutoSsid = null;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mNetCtrl.unRegisterMessageDetection(getActivity());
	}

	/**
	 * Matches on the gateway address alone, against two fixed values, not on the SSID, so any
	 * network with one of those gateways counts as a camera.
	 */
	private boolean isOnCamWifi() {
		int gateway = NetworkUtil.getGatewayAddress(getActivity());
		return gateway == 19572928 || gateway == 18899466;
	}

	private boolean openCamHomeIfConnected() {
		if (isOpened || !isOnCamWifi()) {
			return false;
		}
		isOpened = true;
		startActivity(new Intent(getActivity(), WifiDirectHomeAllNewActivity.class));
		overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		finish();
		return true;
	}

	/**
	 * Yes opens the system WiFi settings, and No only closes the dialog.
	 */
	private void offerWifiSettings() {
		AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.title_hint), getString(R.string.title_hint_wifi_noenable),
				getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
				}, getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	private void connectCam(String ssid) {
		final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(getActivity(), R.string.connect_to_camera);
		dlg.show();
		mNetCtrl.addConnectConfiguredWiFiTask(2, ssid, new NetworkController.OnModifyNetworkListener() {
			@Override
			public void onModifyNetwork(ErrCode errcode, NetworkStatus status) {
				dlg.dismiss();
				// An error still counts as success when the gateway already matches, e.g. when the
				// phone joined the camera on its own meanwhile. openCamHomeIfConnected checks
				// again and ignores a repeat.
				if (errcode == ErrCode.SUCCESS || isOnCamWifi()) {
					openCamHomeIfConnected();
				} else {
					AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.connect_camera_fail);
				}
			}
		});
	}
}
