/*
 * A single-button screen that starts camera registration. Anonymous users are sent to
 * LoginActivity and this screen stays open. Others move on to SelectNetworkActivity with a camera
 * type chosen from the current Wi-Fi SSID, and this screen closes.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.StringUtil2;
import com.midenor.util.NetworkUtil;

/**
 * 把当前连接的相机注册到账号: 需要登录, 然后进入设置相机网络的流程(SelectNetworkActivity),
 * 相机扫描二维码后以当前用户注册到云端
 */
public class RegisterCamActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_cam);
		addTitleBar(R.string.register_camera, (ViewGroup) findViewById(R.id.rl_title_container));
		Button bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The username "anonymous" counts as not logged in; returning here keeps this
				// screen so the button can be tapped again after login.
				if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous")) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
					return;
				}
				String ssid = NetworkUtil.getCurrentWifiSSID(getActivity());
				Intent intent = new Intent(getActivity(), SelectNetworkActivity.class);
				// An SSID that StringUtil2.isX1SSid accepts sends "X1", and any other SSID sends
				// "Compass".
				intent.putExtra("EXTRA_CAMERA_TYPE", StringUtil2.isX1SSid(ssid) ? "X1" : "Compass");
				startActivity(intent);
				finish();
			}
		});
	}
}
