/*
 * Logs the user in with a name and password through the cloud controller. Saved account names from
 * the login table fill the name field's dropdown, and picking one fills the password field from
 * that row. The last successful name is prefilled. On success the session, autologin flag and name
 * are stored and the name is saved to the table. The screen then either just closes or closes
 * every screen and starts the welcome screen.
 */
package com.welvirix.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.loginsqlite.DBHelper;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.LoginAutoCompleteEdit;
import com.welvirix.view.component.LoginEditText;
import com.midenor.cloud.ctrl.CloudController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 登录界面: 用户名 + 密码, 登录成功后保存会话, 账号存入数据库
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private LoginAutoCompleteEdit dt_username;
	private LoginEditText dt_password;
	private Button bt_login;
	private TextView tv_register, tv_forget_password;
	private TitleBar mTitleBar;
	/** "Main": 从主界面的通知进入, 登录后回到原界面 */
	private String intoMode;
	private HashMap<String, String> mAccounts = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		intoMode = getIntent().getStringExtra("intoMode");

		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar((ViewGroup) findViewById(R.id.rl_title_container));
		mTitleBar.setTitle(R.string.login, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);

		dt_username = (LoginAutoCompleteEdit) findViewById(R.id.dt_user_name);
		dt_password = (LoginEditText) findViewById(R.id.dt_password);
		bt_login = (Button) findViewById(R.id.bt_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		bt_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);

		loadAccounts();
		// The dropdown is built from HashMap keys, so its order need not match the table's order.
		dt_username.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				new ArrayList<String>(mAccounts.keySet())));
		dt_username.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the password by the chosen entry's text.
				dt_password.setText(mAccounts.get(parent.getItemAtPosition(position).toString()));
			}
		});
		// Prefills the name from the last successful login.
		dt_username.setText(PreferenceUtil.getString("user", ""));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_login) {
			login();
		} else if (id == R.id.tv_register) {
			Intent intent;
			// Compares only the language, so every Chinese locale, whatever its region, gets phone
			// number registration.
			if (Locale.CHINESE.getLanguage().equals(getResources().getConfiguration().locale.getLanguage())) {
				intent = new Intent(this, PhoneNumberRegisterActivity.class);
			} else {
				intent = new Intent(this, RegisterUserActivity.class);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		} else if (id == R.id.tv_forget_password) {
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		}
	}

	private void login() {
		// The name is trimmed, but the password is used exactly as typed.
		final String name = dt_username.getText().toString().trim();
		final String pwd = dt_password.getText().toString();
		if (name.length() == 0 || pwd.length() == 0) {
			AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.login_input_hint);
			return;
		}
		showLoadingDialog(R.string.loading);
		WelvirixApp.getInstance().getCloudController().userLogin(name, pwd, new CloudController.OnUserLoginListener() {
			@Override
			public void onUserLogin(int code, String loginSession) {
				hideLoadingDialog();
				if (code == 1) {
					PreferenceUtil.putString("LoginSesion", loginSession);
					PreferenceUtil.putBoolean("autologin", true);
					PreferenceUtil.putString("user", name);
					saveLoginInfoToDb(name);
					// From Main, the session is loaded into the controller and the earlier screen
					// stays. Any other mode closes every open screen, this one included, and
					// starts the welcome screen.
					if ("Main".equals(intoMode)) {
						WelvirixApp.getInstance().getCloudController().loadLoginInfo(loginSession);
						finish();
					} else {
						sendBroadcast(new Intent("action_finish_all_activity"));
						startActivity(new Intent(getActivity(), WelcomeActivity.class));
						finish();
					}
				} else {
					AlertDialogHelper.showCloudError(getActivity(), code);
				}
			}
		});
	}

	private void loadAccounts() {
		SQLiteDatabase db = new DBHelper(this, "user_data_db").getReadableDatabase();
		Cursor cursor = db.query("login", new String[] { "name", "pwd" }, null, null, null, null, null);
		// If a name appears in two rows, the later row's password is the one kept.
		while (cursor.moveToNext()) {
			mAccounts.put(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();
		db.close();
	}

	/**
	 * 保存用户名到数据库 (不保存密码, pwd 存空串): 同名记录清空密码, 否则新增
	 */
	private void saveLoginInfoToDb(String name) {
		SQLiteDatabase db = new DBHelper(this, "user_data_db").getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put("pwd", "");
		// update returns the number of changed rows; 0 means the name is new, so the name is added
		// to the values and a row is inserted. A second login as amy updates the existing row
		// instead of adding another.
		if (db.update("login", value, "name = ?", new String[] { name }) == 0) {
			value.put("name", name);
			db.insert("login", null, value);
		}
		db.close();
	}
}
