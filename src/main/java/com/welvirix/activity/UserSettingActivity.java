/*
 * Settings screen for feedback, an auto download switch kept as an int preference, third-party
 * account binding and logout. Binding opens ThirdPartyLoginActivity for a result and reports the
 * outcome in a dialog. Logout clears the saved session and reloads it, broadcasts a request for
 * other activities to finish, and starts over at WelcomeActivity. Bind and logout are hidden when
 * the "autologin" preference is false or unset.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.drift.lib.R;
import com.midenor.cloud.model.CloudDefine;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ListItem;

/**
 * 设置: 意见反馈, 自动下载新照片, 绑定第三方账号 (ThirdPartyLoginActivity), 退出登录
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code matched in onActivityResult; results for any other request code are ignored.
	 */
	private static final int REQUEST_BIND = 1;
	/** ThirdPartyLoginActivity 绑定成功时的结果 */
	private static final int RESULT_BOUND = 9;

	private ListItem li_feedback;
	private ListItem li_bind;
	private ListItem li_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		addTitleBar(R.string.setting, (ViewGroup) findViewById(R.id.rl_title_container));
		li_feedback = (ListItem) findViewById(R.id.li_feedback);
		li_bind = (ListItem) findViewById(R.id.li_bind);
		li_logout = (ListItem) findViewById(R.id.li_logout);
		li_feedback.setOnClickListener(this);
		li_bind.setOnClickListener(this);
		li_logout.setOnClickListener(this);
		Switch sw_autodownload = (Switch) findViewById(R.id.sw_autodownload);
		// The preference is an int: 1 shows the switch on, while 0 or the -1 default for a
		// never-set value shows it off.
		sw_autodownload.setChecked(PreferenceUtil.getInt("AUTODOWNLOAD", -1) == 1);
		sw_autodownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Written on every toggle, so after the first change the stored value is always 0
				// or 1.
				PreferenceUtil.putInt("AUTODOWNLOAD", isChecked ? 1 : 0);
			}
		});
		// 未登录时没有绑定和退出登录
		if (!PreferenceUtil.getBoolean("autologin", false)) {
			li_bind.setVisibility(View.GONE);
			li_logout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.li_feedback) {
			startActivity(new Intent(this, FeedbackActivity.class));
			overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		} else if (id == R.id.li_bind) {
			Intent intent = new Intent(this, ThirdPartyLoginActivity.class);
			// The authorize URL is built from CloudDefine's web host each time the item is
			// clicked.
			intent.putExtra("TPurl", "http://" + CloudDefine.getWebSiteHost() + "/oauth/authorize");
			startActivityForResult(intent, REQUEST_BIND);
			overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		} else if (id == R.id.li_logout) {
			AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.logout_confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							logout();
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only REQUEST_BIND results matter, and RESULT_CANCELED, which backing out produces, shows
		// nothing.
		if (requestCode != REQUEST_BIND || resultCode == RESULT_CANCELED) {
			return;
		}
		if (resultCode == RESULT_BOUND) {
			AlertDialogHelper.showWelvirixSuccessDialog(getActivity(), R.string.success);
		} else {
			// Any other result code is passed to AlertDialogHelper as a cloud error code.
			AlertDialogHelper.showCloudError(getActivity(), resultCode);
		}
	}

	private void logout() {
		// Both preferences are cleared before LoginUtil.loadLoginSession runs, so it runs on the
		// emptied session string.
		PreferenceUtil.putBoolean("autologin", false);
		PreferenceUtil.putString("LoginSesion", "");
		LoginUtil.loadLoginSession();
		// Activities listening for "action_finish_all_activity" are asked to close before
		// WelcomeActivity starts over.
		sendBroadcast(new Intent("action_finish_all_activity"));
		startActivity(new Intent(this, WelcomeActivity.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
	}
}
