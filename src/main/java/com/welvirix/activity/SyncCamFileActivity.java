/*
 * Tells the user that the camera passed as "cloudcamobject" is syncing its files, showing its
 * camera id with a status text. The library button goes back to MainActivity and closes this
 * screen.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drift.lib.R;
import com.midenor.cloud.model.CloudCamListItem;

/**
 * 相机联网后同步文件到云端的提示(extra "cloudcamobject": CloudCamListItem). 相机自行上传,
 * 同步完成的文件出现在媒体库的云端文件中.
 */
public class SyncCamFileActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_cam_file);
		addTitleBar(R.string.saved_wifi_sync_file, (ViewGroup) findViewById(R.id.rl_title_container));
		CloudCamListItem cam = (CloudCamListItem) getIntent().getSerializableExtra("cloudcamobject");
		TextView tv_cam = (TextView) findViewById(R.id.tv_cam);
		tv_cam.setText(cam.getCamera_id() + "  " + getString(R.string.camera_fragment_syncing));
		Button bt_library = (Button) findViewById(R.id.bt_library);
		bt_library.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				// With CLEAR_TOP, if MainActivity is already in the task, every activity stacked
				// above it is closed instead of a new one being placed on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
}
