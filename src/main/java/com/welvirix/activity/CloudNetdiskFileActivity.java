/*
 * Lists the user's cloud files and returns the tapped one to the caller. The list bar loads
 * through an async helper and reloads on every resume. A tap writes the file out as JSON, wraps it
 * in a one-item list and finishes with result code 4.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.bar.GroupListNetFileBar;
import com.welvirix.uihelper.NetdiskFileSelectListAsyncHelper;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.models.GroupViewItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 从云端文件中选择一个视频加入剪辑. 以结果码4返回, extra "netdiskfilemerge": 所选文件的JSON字符串列表
 */
public class CloudNetdiskFileActivity extends BaseActivity {

	private GroupListNetFileBar mNetFileBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		addTitleBar(R.string.netdisk_files, (ViewGroup) findViewById(R.id.rl_title_container));
		mNetFileBar = new GroupListNetFileBar(getActivity());
		mNetFileBar.setOnItemClickListener(new GroupListBaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(GroupViewItem data, int pos) {
				NetdiskFile file = (NetdiskFile) data.files.get(pos);
				// The extra is a list, but a tap always puts exactly one entry in it.
				ArrayList<String> list = new ArrayList<String>();
				list.add(toJson(file));
				Intent intent = new Intent();
				intent.putStringArrayListExtra("netdiskfilemerge", list);
				setResult(4, intent);
				finish();
			}
		});
		mNetFileBar.setOnItemLongClickListener(null);
		mNetFileBar.setAsyncHelper(new NetdiskFileSelectListAsyncHelper(this));
		((ViewGroup) findViewById(R.id.fl_fragment_container)).addView(mNetFileBar.getContentView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list is refreshed whenever the screen comes back.
		mNetFileBar.initData();
	}

	/**
	 * Writes eight fields by name. If put throws, the error is printed and the fields written so
	 * far are still returned. org.json drops any key whose value is null.
	 */
	private static String toJson(NetdiskFile file) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", file.getId());
			json.put("status", file.getStatus());
			json.put("type", file.getType());
			json.put("name", file.getName());
			json.put("ext", file.getExt());
			json.put("downloadUrl", file.getDownloadUrl());
			json.put("thumbnailUrl", file.getThumbnailUrl());
			json.put("mediaDuration", file.getMediaDuration());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
