/*
 * Shows one web page in a WebView under a title bar with a back arrow; the URL, the optional title
 * and the background choice come from the intent.
 */
package com.welvirix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drift.lib.R;
import com.welvirix.bar.TitleBar;

/**
 * 显示网页(如assets中的相机说明). extras: "URL" 地址, "TITLE" 标题, "bgColor" 为1时白色背景
 */
public class MenuRightCamSettingSetUrlItem extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_url);
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.rl_title_container));
		String title = getIntent().getStringExtra("TITLE");
		// Without TITLE, the bar's title is left as it is.
		if (title != null) {
			titleBar.setTitle(title, false);
		}
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.setRightIconRes(R.color.trans0);
		titleBar.setTitleBarRunner(runner);

		WebView wv_content = (WebView) findViewById(R.id.wv_content);
		if (getIntent().getIntExtra("bgColor", 0) == 1) {
			wv_content.setBackgroundColor(Color.WHITE);
		}
		// With a WebViewClient set, followed links load inside this view instead of opening a
		// browser.
		wv_content.setWebViewClient(new WebViewClient());
		wv_content.loadUrl(getIntent().getStringExtra("URL"));
	}
}
