package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;

import com.midenor.cloud.ctrl.CloudController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher: picks the cloud host, restores the saved login session, fetches the cloud's tags
 * into the slots that the search guide reads, then opens the main screen, passing on the extras it
 * was started with (such as EXTRA_POST_ID).
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginUtil.loadServerArea();
		LoginUtil.loadLoginSession();
		WelvirixApp.getInstance().getCloudController().fetchTagList(new CloudController.OnFetchTagListListener() {
			public void onFetchTagList(int code, JSONArray tags) {
				// every slot is written, so tags that the cloud dropped leave the guide
				for (int i = 0; code == 1 && i < SearchGuideActivity.TAG_LENGTH; i++) {
					JSONObject tag = tags.optJSONObject(i);
					PreferenceUtil.putString("TAGDATAITEM_EN" + i, tag == null ? "" : tag.optString("nameEn"));
					PreferenceUtil.putString("TAGDATAITEM_CH" + i, tag == null ? "" : tag.optString("nameCh"));
					PreferenceUtil.putInt("TAGID2" + i, tag == null ? -1 : tag.optInt("id"));
				}
			}
		});
		Intent intent = new Intent(this, MainActivity.class);
		if (getIntent() != null && getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent);
		finish();
	}
}
