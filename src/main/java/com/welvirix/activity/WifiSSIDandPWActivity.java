/*
 * Collects the router name and password the camera should use. Both are prefilled from the phone's
 * current WiFi and from the logged-in user's saved password for it. On Next, the pair is stored in
 * that user's saved WiFi list and passed to SetBTliveActivity as wifi_name and password, then the
 * screen closes.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.SavedWiFiData;
import com.midenor.boss.model.SavedWifi;
import com.midenor.util.NetworkUtil;

/**
 * 蓝牙连上GHOST 4K后, 输入相机推流要连接的路由器名称和密码, 然后进入直播设置(SetBTliveActivity)
 */
public class WifiSSIDandPWActivity extends BaseActivity {

	private EditText dt_ssid_name;
	private EditText dt_pwd_input;
	private SavedWiFiData mSavedWiFiData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_ssid_pw);
		addTitleBar(R.string.select_network, (ViewGroup) findViewById(R.id.rl_title_container));
		dt_ssid_name = (EditText) findViewById(R.id.dt_ssid_name);
		dt_pwd_input = (EditText) findViewById(R.id.dt_pwd_input);
		Button bt_next = (Button) findViewById(R.id.bt_next);

		// Saved networks are keyed by the logged-in user's id, so each user sees only their own
		// entries.
		mSavedWiFiData = new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());
		// 默认填入手机当前连接的Wi-Fi及保存过的密码
		String name = NetworkUtil.getCurrentWifiSSID(getActivity()).replace("\"", "");
		SavedWifi saved = mSavedWiFiData.getSavedWifi(name);
		// The platform reports <unknown ssid> when it cannot read the name, and the field is then
		// left blank for the user to type.
		if (!name.equals("<unknown ssid>")) {
			dt_ssid_name.setText(name);
		}
		if (saved != null) {
			dt_pwd_input.setText(saved.password);
		}

		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ssid = dt_ssid_name.getText().toString().trim();
				String pwd = dt_pwd_input.getText().toString();
				// Only the name is trimmed and checked; the password is stored and sent exactly as
				// typed.
				if (ssid.length() == 0) {
					AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.wifi_no_ssid_found);
					return;
				}
				SavedWifi data = new SavedWifi();
				data.ssid = ssid;
				data.password = pwd;
				// addFav changes the list in memory, and the entry persists only once
				// saveListToPref writes it.
				mSavedWiFiData.addFav(data);
				mSavedWiFiData.saveListToPref();
				Intent intent = new Intent(getActivity(), SetBTliveActivity.class);
				intent.putExtra("wifi_name", ssid);
				intent.putExtra("password", pwd);
				startActivity(intent);
				finish();
			}
		});
	}
}
