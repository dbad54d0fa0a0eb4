package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;

/**
 * Tells that the phone could not join a network, with a button to the Wi-Fi settings and one for
 * the password.
 */
public class WelvirixConnectCamFailedDialog extends Dialog implements View.OnClickListener {

	public interface OnBtnClick {
		void onSettings();

		void onPwdBtn();
	}

	private TextView tv_settings;
	private OnBtnClick mOnBtnClick;

	/** pwdBtnVisibility is a View visibility for the password button. */
	public WelvirixConnectCamFailedDialog(Context context, int iconRes, String message, int pwdBtnVisibility,
			OnBtnClick onBtnClick) {
		super(context);
		mOnBtnClick = onBtnClick;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_connect_cam_failed);
		((ImageView) findViewById(R.id.iv_icon)).setImageResource(iconRes);
		((TextView) findViewById(R.id.tv_message)).setText(message);
		tv_settings = (TextView) findViewById(R.id.tv_settings);
		TextView tv_pwd = (TextView) findViewById(R.id.tv_pwd_btn);
		tv_pwd.setVisibility(pwdBtnVisibility);
		tv_settings.setOnClickListener(this);
		tv_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mOnBtnClick == null) {
			return;
		}
		if (v == tv_settings) {
			mOnBtnClick.onSettings();
		} else {
			mOnBtnClick.onPwdBtn();
		}
	}
}
