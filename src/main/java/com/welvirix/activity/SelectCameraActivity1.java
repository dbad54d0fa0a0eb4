/*
 * Offers only X1 and Compass, built on the activity_select_camera layout. Tapping either tile
 * saves the choice under LIVE_CAMERA_NEW and opens SelectNetworkActivity with the camera type and
 * the forwarded EXTRA_IS_FROM_SYNCFILE flag. The instruction links open a bundled HTML page
 * through intentInstruct. Unlike SelectCameraActivity, it never touches Bluetooth and does not
 * finish after navigating, so Back returns here. initView must run before initTitleBar because the
 * bar attaches to a container found there.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.ctrl.CloudController;

import java.util.Locale;

public class SelectCameraActivity1 extends BaseActivity {
	public static String TAG = SelectCameraActivity.class.getSimpleName();

	protected CloudController mCloud = null;

	private ViewGroup ll_content3;
	private ViewGroup ll_content4;
	private TextView howUpgrade3;
	private TextView howUpgrade4;

	private TitleBar mTitleBar;
	private ViewGroup ll_compass_bg;
	private ViewGroup ll_x1_bg;
	private ViewGroup rl_title_container;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_camera);

		initView();
		initTitleBar();
	}

	private void initView() {
		rl_title_container=(ViewGroup) findViewById(R.id.rl_title_container);
		ll_content3 = (ViewGroup) findViewById(R.id.ll_content3);
		ll_content4 = (ViewGroup) findViewById(R.id.ll_content4);
		howUpgrade3 = (TextView) findViewById(R.id.tv_how_upgrade3);
		howUpgrade4 = (TextView) findViewById(R.id.tv_how_upgrade4);
		ll_compass_bg = (ViewGroup) findViewById(R.id.ll_compass_bg);
		ll_x1_bg = (ViewGroup) findViewById(R.id.ll_x1_bg);
		// Starts the next screen without finish(), keeping this picker on the back stack. The
		// forwarded flag defaults to false when absent.
		ll_content3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceUtil.putString("LIVE_CAMERA_NEW", "X1");
				Intent jump = new Intent(getActivity(), SelectNetworkActivity.class);
				jump.putExtra("EXTRA_IS_FROM_SYNCFILE",
						getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE",false));
				jump.putExtra("EXTRA_CAMERA_TYPE", "X1");
				startActivity(jump);
			}
		});
		// Same as the X1 tile, with the type "Compass" stored and passed instead.
		ll_content4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceUtil.putString("LIVE_CAMERA_NEW", "Compass");
				Intent jump = new Intent(getActivity(), SelectNetworkActivity.class);
				jump.putExtra("EXTRA_CAMERA_TYPE", "Compass");
				jump.putExtra("EXTRA_IS_FROM_SYNCFILE",
						getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE",false));
				startActivity(jump);
			}
		});

		// Opens the instruction page on top of this screen, which stays open.
		ll_compass_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intentInstruct("Compass");

			}
		});
		
		ll_x1_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intentInstruct("X1");

			}
		});
	}

	/**
	 * There are two choices per language: "Compass" gets the compass page and any other value gets
	 * the X1 page. Matching uses Locale.CHINESE's code "zh", so zh_CN and zh_TW both get the
	 * Chinese files; for example, "X1" on zh_CN opens camera_upgrade_instruction_x1.html.
	 */
	public void intentInstruct(String type) {
		Intent intent = new Intent(getActivity(), MenuRightCamSettingSetUrlItem.class);
		Locale curLoc = Locale.CHINESE;
		String host = "";
		if (curLoc.getLanguage().equals(getActivity().getResources().getConfiguration().locale.getLanguage())) {
			if(type.equals("Compass")) {
				host = "file:///android_asset/camera_upgrade_instruction-compass.html";
			}else {
				host = "file:///android_asset/camera_upgrade_instruction_x1.html";
			}
			
		} else {
			if(type.equals("Compass")) {
				host = "file:///android_asset/camera_upgrade_instruction-compass-en.html";
			}else {
				host = "file:///android_asset/camera_upgrade_instruction_x1-en.html";
			}
		}
		// These extras go to MenuRightCamSettingSetUrlItem under the keys URL, bgColor and TITLE.
		intent.putExtra("URL", host);
		intent.putExtra("bgColor", 1);
		intent.putExtra("TITLE", getActivity().getString(R.string.instruction));
		startActivity(intent);
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			// The left button closes with a slide-out-right transition; other options do nothing.
			case TitleBar.TITLE_LEFT:
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Configures the bar before attaching it to rl_title_container, then installs runner so bar
	 * taps reach it.
	 */
	public void initTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitle(R.string.select_live_camera, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.no_comment);

		mTitleBar.attachTitleBar(rl_title_container);

		mTitleBar.setTitleBarRunner(runner);
	}
}
