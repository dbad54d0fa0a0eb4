/*
 * Collects a username, email and password, checks their format locally, then asks the cloud
 * controller whether the email and then the username is taken before it registers the account. The
 * three text watchers keep each field's icon selected while the field has text, and re-evaluate
 * the register button, which stays disabled until all fields are non-empty. The checks chain
 * through callbacks: emailExistLs starts the username check, userExistLs starts registration, and
 * userRegListener ends the flow. The shared non-cancelable progress dialog stays up until one of
 * them reaches a terminal branch. On success the email is stored as the user in the user_info
 * preferences, and a background login runs with the typed password before the screen closes.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.LoginAutoCompleteEdit;
import com.welvirix.view.component.LoginEditText;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudDefine;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class RegisterUserActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "RegisterUserActivity";

	private LoginAutoCompleteEdit dt_email;
	private LoginEditText dt_username, dt_password;
	private Button bt_register;
	private ImageView iv_icon_user, iv_icon_pwd, iv_icon_email;
	private TextView tv_term_of_use;
	
	private TitleBar mTitleBar;
	private CloudController mCloud;

	private ViewGroup rl_title_container;
	
	private ProgressDialog mDialog ;


	/**
	 * Last step of the chain: dismisses the progress dialog opened in onClick, then treats code 1
	 * as success and any other code as failure.
	 */
	private CloudController.OnUserRegisterListener userRegListener = new CloudController.OnUserRegisterListener() {

		@Override
		public void onUserRegister(int code, JSONObject jobj) {
			mDialog.dismiss();
			if (code == 1) {
				registerSuccess();
			} else {
				registerFail();
			}
		}
	};

	/**
	 * Selects the username icon while the field is non-empty; afterTextChanged re-runs the button
	 * check on the final text.
	 */
	TextWatcher onUserTextChange = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.length()>0)
			{
				iv_icon_user.setSelected(true);
			} else
			{
				iv_icon_user.setSelected(false);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {
			freshRegisterButton();
		}

	};
	/**
	 * Same pattern as the username watcher, driving the email icon.
	 */
	TextWatcher onEmailTextChange = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.length()>0)
			{
				iv_icon_email.setSelected(true);
			} else
			{
				iv_icon_email.setSelected(false);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {
			freshRegisterButton();
		}

	};
	/**
	 * Same pattern again for the password icon.
	 */
	TextWatcher onPwdTextChange = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.length()>0)
			{
				iv_icon_pwd.setSelected(true);
			} else
			{
				iv_icon_pwd.setSelected(false);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			freshRegisterButton();
		}

	};

	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			freshRegisterButton();
		}
	};
	

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	
		 // The root is inflated as a PullToFlyLinearLayout so the pull-to-close listener below can
		 // be attached to it.
		 PullToFlyLinearLayout contentView = (PullToFlyLinearLayout)LayoutInflater.from(this)
				 .inflate(R.layout.activity_register_user, null);

		 setContentView(contentView);
	
		 // Must run before freshRegisterButton, which reads the fields and the button that
		 // initView looks up.
		 initView();
	 
		 addTitleBar(R.string.register, rl_title_container);
		 
		 mCloud = WelvirixApp.getInstance().getCloudController();
		 // Reads the stored network value and writes it back, so a missing key is persisted as its
		 // default 0.
		 setNetworkMode(getNetworkMode());
		 
		 mDialog = new ProgressDialog(RegisterUserActivity.this);
		 // Because it is non-cancelable, every callback branch that ends the request must dismiss
		 // it explicitly.
		 mDialog.setCancelable(false);
	
		 freshRegisterButton();
	
		contentView.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int direction) {
				boolean handle = true;
				// Direction 1 closes the screen with the slide-out animation; other directions
				// return false so the layout keeps handling the gesture.
				if (direction == 1) {
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				} else
					handle = false;
				return handle;
			}
		});
	}

	private void initView() {
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);

		dt_username = (LoginEditText) findViewById(R.id.dt_user_name);
		dt_email = (LoginAutoCompleteEdit) findViewById(R.id.dt_email);
		dt_password = (LoginEditText) findViewById(R.id.dt_password);
		bt_register = (Button) findViewById(R.id.bt_register);
		iv_icon_user = (ImageView) findViewById(R.id.iv_icon_user);
		iv_icon_pwd = (ImageView) findViewById(R.id.iv_icon_pwd);
		iv_icon_email = (ImageView) findViewById(R.id.iv_icon_email);
		tv_term_of_use = (TextView) findViewById(R.id.tv_drift_terms);

		ViewGroup view = (ViewGroup) findViewById(R.id.rl_title_container);
		
		bt_register.setOnClickListener(this);
		tv_term_of_use.setOnClickListener(this);
		dt_email.addTextChangedListener(onEmailTextChange);
		dt_username.addTextChangedListener(onUserTextChange);
		dt_password.addTextChangedListener(onPwdTextChange);
		
	}

	public void onClick(View v) {
		// 关闭按钮的返回监听
		if (v.getId() == R.id.iv_close) {
			finish();
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
		} else if (v.getId() == R.id.iv_portrait) {
			new Intent(this, SelectImageOfLocalFileActivity.class);
		}

		if (v.getId() == bt_register.getId()) {

			String username = dt_username.getText().toString();
			String email = dt_email.getText().toString();
			String password = dt_password.getText().toString();

			// Length is counted in bytes of the named encoding, not in characters; if the encoding
			// throws, dataLen stays 0 and the lower bound rejects the username.
			int dataLen = 0;
			try {
				dataLen = username.getBytes("unicode").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Rejects usernames outside 8 to 40 bytes or containing a space; each check returns on
			// failure, so only the first bad field is reported.
			if (dataLen < 8 || dataLen > 40 || username.contains(" ")) {
				alertMessage(R.string.username_format_hint);
				return;
			}

			if (!email.matches(".+@.+\\..+")) {
				alertMessage(R.string.email_format_hint);
				return;
			}

			// Bounds are in characters: 6 and 32 pass, while 5 or 33 fail.
			if (password.length() < 6 || password.length() > 32) {
				alertMessage(R.string.password_len_hint);
				return;
			}

			// Starts the availability chain with the email, then blocks the screen with the
			// progress dialog until a callback dismisses it.
			mCloud.userExist(email, emailExistLs);
			mDialog.setMessage(getResources().getString(R.string.register_new_user));
			mDialog.show();
		} else if( v.getId() == tv_term_of_use.getId()) {
			// The terms page URL is http plus the cloud web host plus a path from string
			// resources, opened by whatever app handles ACTION_VIEW.
			Uri uri = Uri.parse("http://" + CloudDefine.getWebSiteHost() +getString(R.string.termsofuse_url));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			startActivity(intent);
		}

	}
	
	private void alertMessage(int strID) {
		AlertDialogHelper.showWelvirixFailDialog(this, strID);
	}

	private void returnResultValue() {
		// Two separate edits, each committed synchronously: autologin is turned off and the
		// registered email becomes the stored user.
		SharedPreferences shareInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		shareInfo.edit().putBoolean("autologin", false).commit();
		shareInfo.edit().putString("user", dt_email.getText().toString()).commit();

		// The background login takes the password still held in the field, then the screen closes
		// with the usual slide-out.
		ActivityUtil.loginInBackground(dt_password.getText().toString());
		finish();
		overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
	}

	private void registerSuccess() {

		// Credentials are stored and the screen closed only after the user confirms the success
		// dialog.
		AlertDialogHelper.showWelvirixSuccessDialogWithConfirm(RegisterUserActivity.this,
				R.string.register_user_success, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						returnResultValue();
					}
				});
	}

	private void registerFail() {
		alertMessage(R.string.register_fail);
	}

	private CloudController.OnUserExistListener emailExistLs = new CloudController.OnUserExistListener() {

		@Override
		public void onUserExist(int code, int exist, int userID) {

			// Code 1 means the query succeeded and exist 0 means the email is free, so the
			// username is checked next; a failed query only dismisses the dialog and shows no
			// alert.
			if (code == 1) {

				if (exist == 0) {
					String username = dt_username.getText().toString();
					mCloud.userExist(username, userExistLs);
				} else {
					mDialog.dismiss();
					alertMessage(R.string.email_exist_hint);
				}
			} else {
				mDialog.dismiss();
			}
		}

	};

	private CloudController.OnUserExistListener userExistLs = new CloudController.OnUserExistListener() {

		@Override
		public void onUserExist(int code, int exist, int userID) {
			if (code == 1) {

				// Username is free too, so registration is sent with type 1 and the field values
				// read again at this point.
				if (exist == 0) {

					String username = dt_username.getText().toString();
					String email = dt_email.getText().toString();
					String pw = dt_password.getText().toString();

					int type = 1;
					mCloud.userRegister(type, username, email, pw, userRegListener);

				} else {
					mDialog.dismiss();
					alertMessage(R.string.username_exist_hint);
				}
			} else {
				mDialog.dismiss();
			}
		}
	};

	/**
	 * Selection index shared between the server dialog's choice listener and its button listener.
	 */
	int sele_id = 0;

	/**
	 * The left title action closes with the same slide-out as the other exits; other options are
	 * ignored.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			case TitleBar.TITLE_LEFT:
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				break;
			}

		}
	};


	private int getNetworkMode() {

		SharedPreferences shareInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		// Returns 0 when the network key has never been stored.
		return shareInfo.getInt("network", 0);
	}

	private void setNetworkMode(int value) {

		SharedPreferences shareInfo = getSharedPreferences("user_info", MODE_PRIVATE);
		shareInfo.edit().putInt("network", value).commit();
	}

	private void popupAreaServerDialog() {

		final String[] mItems = { getResources().getString(R.string.china_server),
				getResources().getString(R.string.usa_server) };

		// Reset to 0 on each call so the dialog always preselects the first item, whatever was
		// chosen before.
		sele_id = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.choose_server).setSingleChoiceItems(mItems, sele_id, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						sele_id = whichButton;
					}
				})
				.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
					// The button labelled ok is the negative button and stores the chosen index as
					// the network mode; the cancel-labelled positive button does nothing.
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						setNetworkMode(sele_id);
					}
				})
				.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		AlertDialog alertDialog = builder.create();

		alertDialog.show();
	}

	/**
	 * Enables registration only when all three fields are non-empty; format rules are checked
	 * later in onClick, so a non-empty but invalid entry still enables the button.
	 */
	void freshRegisterButton() {
		boolean enable = true;
		String username = dt_username.getText().toString();
		String email = dt_email.getText().toString();
		String password = dt_password.getText().toString();

		if (username.length() == 0) {
			enable = false;
		}

		if (email.length() == 0) {
			enable = false;
		}

		if (password.length() == 0) {
			enable = false;
		}

		bt_register.setEnabled(enable);
	}
}
