/*
 * Shows the details of one camera, taken from the DeviceInfo passed in the launching intent: name,
 * model, firmware version, serial number, and free space over total. A tap on the saved WiFi entry
 * opens the list of saved routers.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;
import com.midenor.boss.model.DeviceInfo;

/**
 * 相机信息(extra "EXTRA_DIRECTCAM_INFO_OBJECT": DeviceInfo): 名称、型号、固件版本、序列号和存储卡空间; 已存路由器
 */
public class WifiDirectCamSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cam_info);
		addTitleBar(R.string.cam_setting, (ViewGroup) findViewById(R.id.rl_title_container));
		DeviceInfo info = (DeviceInfo) getIntent().getSerializableExtra("EXTRA_DIRECTCAM_INFO_OBJECT");
		// With no extra, the five info fields keep whatever the layout gives them, but the saved
		// WiFi entry still works. Space is shown as available then capacity with no unit added,
		// e.g. 12 / 64.
		if (info != null) {
			((TextView) findViewById(R.id.tv_cam_name)).setText(info.getName());
			((TextView) findViewById(R.id.tv_cam_model)).setText(info.getModelName());
			((TextView) findViewById(R.id.tv_cam_version)).setText(info.getVersion());
			((TextView) findViewById(R.id.tv_cam_serial)).setText(info.getSerialNumber());
			((TextView) findViewById(R.id.tv_cam_space)).setText(info.getAvailable() + " / " + info.getCapacity());
		}
		// 相机联网和同步文件用的路由器, 在相机 Wi-Fi 上与相机同步
		findViewById(R.id.tv_saved_wifi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SavedWifiListActivity.class));
			}
		});
	}
}
