/*
 * Reuses the SelectLocalFileNewActivity picker but overrides returnFiles, which both selection
 * routes call, to return only the first path under "Image".
 */
package com.welvirix.activity;

import android.content.Intent;

import java.util.ArrayList;

/**
 * 从手机中选择一张图片, 返回 RESULT_OK 和 extra "Image": 图片路径
 */
public class SelectImageOfLocalFileActivity extends SelectLocalFileNewActivity {

	@Override
	protected void returnFiles(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putExtra("Image", paths.get(0));
		setResult(RESULT_OK, data);
		finish();
	}
}
