package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.drift.lib.R;
import com.midenor.boss.model.SavedWifi;

/**
 * Adds a router, or edits a saved router's password. getModifiedWifi is null unless confirmed.
 */
public class ModifyWifiDialog extends Dialog implements View.OnClickListener {
	private EditText dt_ssid_name;
	private EditText dt_pwd_input;
	private View tv_comfirm_btn;
	private SavedWifi mModifiedWifi;

	public ModifyWifiDialog(Context context, SavedWifi wifi) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_modify_wifi);
		dt_ssid_name = (EditText) findViewById(R.id.dt_ssid_name);
		dt_pwd_input = (EditText) findViewById(R.id.dt_pwd_input);
		// null adds a router; a saved one keeps its name (the key it is saved under) and changes its password
		if (wifi != null) {
			dt_ssid_name.setText(wifi.ssid);
			dt_ssid_name.setEnabled(false);
			dt_pwd_input.setText(wifi.password);
		}
		tv_comfirm_btn = findViewById(R.id.tv_comfirm_btn);
		tv_comfirm_btn.setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	public SavedWifi getModifiedWifi() {
		return mModifiedWifi;
	}

	@Override
	public void onClick(View v) {
		if (v == tv_comfirm_btn) {
			mModifiedWifi = new SavedWifi();
			mModifiedWifi.ssid = dt_ssid_name.getText().toString();
			mModifiedWifi.password = dt_pwd_input.getText().toString();
		}
		dismiss();
	}
}
