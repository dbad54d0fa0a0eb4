/*
 * Registers a new account from a phone number, a verification code and a password, then logs in
 * with the same credentials and opens the welcome screen. Getting a code is a chain: the number is
 * checked locally, then the cloud controller is asked whether it is taken, and only a free number
 * gets a code SMS and starts the countdown on the code button. Registration follows the same
 * pattern: local checks, then register, then login. When login succeeds, preferences are written,
 * the name is saved to the local login table, and a broadcast asks other activities to finish.
 */
package com.welvirix.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.loginsqlite.DBHelper;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.LoginAutoCompleteEdit;
import com.welvirix.view.component.LoginEditText;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.ctrl.NetDiskController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberRegisterActivity extends BaseActivity implements View.OnClickListener{
    
    
    TextView tv_acquire_code;
    PullToFlyRelativeLayout contentView;
    LoginAutoCompleteEdit et_input;
    ImageView iv_new_password,iv_icon_user,iv_icon_code;
    LoginEditText et_new_password;
    EditText et_code;
    /**
     * loc and NO feed the second argument of the SMS request; while loc is 1, NO is reset to "86"
     * before each send.
     */
    int loc = 1;
    String NO = "86";
    private String mMobile;
    TextView bt_next;
    private String userName;
    private ViewGroup rl_title_container;
    
    /**闹钟数值**/
    private static final int TIME_LENGTH = 59;
	/**
	 * The countdown starts at TIME_LENGTH, and runnable puts it back there once it reaches 0.
	 */
	private int timeLen = TIME_LENGTH;
	
	
	/**
	 * One loading dialog is shared by both requests; each listener dismisses it as soon as its
	 * reply arrives.
	 */
	private WelvirixLoadingDialog mDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = (PullToFlyRelativeLayout) LayoutInflater
                .from(getActivity()).inflate(
                        R.layout.activity_phone_register, null);
        setContentView(contentView);
        rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
        addTitleBar(R.string.regist, rl_title_container);
        
        mDialog = new WelvirixLoadingDialog(this, R.string.loading);
        
        initView();
    }

    /** 初始化控件
     * 
     */
    private void initView() {
    	iv_icon_user = (ImageView) findViewById(R.id.iv_icon_user);
    	iv_icon_code = (ImageView) findViewById(R.id.iv_icon_code);
    	iv_new_password = (ImageView) findViewById(R.id.iv_new_password);
        bt_next = (TextView) findViewById(R.id.bt_next);
        et_code = (EditText) findViewById(R.id.et_code);
        et_new_password=(LoginEditText)findViewById(R.id.dt_new_password);
        tv_acquire_code = (TextView)findViewById(R.id.tv_acquire_code);
        et_input = (LoginAutoCompleteEdit) findViewById(R.id.et_input);
        tv_acquire_code.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        // Each of the three watchers keeps its field's icon selected while that field is
        // non-empty: typing one character selects it, and clearing the field deselects it.
        et_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					iv_icon_user.setSelected(true);
				}else{
					iv_icon_user.setSelected(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
        et_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					iv_icon_code.setSelected(true);
				}else{
					iv_icon_code.setSelected(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
        et_new_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					iv_new_password.setSelected(true);
				}else{
					iv_new_password.setSelected(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        //点击下一步注册按钮
        
        if (viewId == R.id.bt_next) {
        	// Only the trimmed length is checked here, so a 10-character entry is rejected and any
        	// 11 or more passes; the stricter verifyPhone pattern applies only when requesting a
        	// code.
        	if (et_input.getText().toString().trim().length()<11) {
        		alertMessage(R.string.phone_format_err);
				return;
			}
			if (et_code.getText().toString().trim().equals("")) {
				alertMessage(R.string.invaild_verificationcode);
				return;
			}
			if (et_new_password.getText().toString().trim().equals("")) {
				alertMessage(R.string.phone_reg_input_password);
				return;
			}
			mDialog.show();
			// The untrimmed text of each field is sent, even though the checks above trimmed it.
			WelvirixApp.getInstance().getNetdiskController().quickMobilePhoneRegisterByMob(
					"86", et_input.getText().toString(), 
					et_new_password.getText().toString(), et_code.getText().toString(), new NetDiskController.quickMobilePhoneRegisterListener() {
						@Override
						public void onRegisterRes(int errCode, String userId,  String userName) {
							mDialog.dismiss();
							if (errCode == 1) {
								// A success with an empty userId does nothing further: the dialog
								// is already dismissed and no message is shown.
								if (!TextUtils.isEmpty(userId)) {
									// Login uses the phone number and password that were just
									// registered.
									WelvirixApp.getInstance().getCloudController().userLogin(
											et_input.getText().toString(), et_new_password.getText().toString(), new CloudController.OnUserLoginListener() {
										@Override
										public void onUserLogin(int code, String loginSession) {
											if (code == 1) {
												//保存登陆返回信息
												//保存第一次登陆档期用通知
												PreferenceUtil.putBoolean("first_login_to_show_personal_info", true);
												//自动登陆保存sessionid
												PreferenceUtil.putString("LoginSesion", loginSession);
												//保存信息显示到登陆信息界面
												PreferenceUtil.putBoolean("autologin", true);
												PreferenceUtil.putString("user", et_input.getText().toString());
												SaveLoginInfoToDb();
												//跳转主界面
												sendBroadcast(new Intent("action_finish_all_activity"));
												Intent intent = new Intent(getActivity(), WelcomeActivity.class);
												startActivity(intent);
												finish();
											} else {
												AlertDialogHelper.showCloudError(getActivity(), code);
											}
										}
									});
								}
							} else {
								AlertDialogHelper.showCloudError(getActivity(), errCode);
							}
						}
					});
        } else if (viewId == R.id.tv_acquire_code) {
        	// An empty field and a badly formed number get different messages; only a number that
        	// passes verifyPhone reaches the server.
        	if (et_input.getText().toString().equals("")) {
				alertMessage(R.string.input_phone_number);
			} else if (!verifyPhone(et_input.getText().toString())) {
				alertMessage(R.string.invalid_phone);
			} else {
				mDialog.show();
				WelvirixApp.getInstance().getCloudController()
						.userPhoneExist(
								et_input.getText().toString().trim(), phoneExistLs);
			}
        }
    }
    
    
	
	private boolean verifyPhone(String input) {
		// The whole string must match: "1" followed by exactly ten digits, eleven characters in
		// all; a leading space fails because the text is not trimmed here, although the existence
		// query trims it.
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}
    
	/**
	 * Ticks once a second: from 59, the first run shows "58s…", and after 59 runs timeLen hits 0,
	 * the button is re-enabled with its plain label, and timeLen returns to 59 for the next
	 * request.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			timeLen--;
			tv_acquire_code.setClickable(false);
			tv_acquire_code.setEnabled(false);
			tv_acquire_code.setText(timeLen
					+ "s"
					+ getActivity().getResources().getString(
							R.string.second_to)
					+ getActivity().getString(
							R.string.get_verificationcode));
			// The next tick is posted before the end check, so the end branch must remove that
			// pending post; otherwise the countdown would keep going from the reset value.
			tv_acquire_code.postDelayed(runnable, 1000);
			if (timeLen <= 0) {
				tv_acquire_code.setClickable(true);
				tv_acquire_code.setEnabled(true);
				tv_acquire_code.setText(""
						+ getActivity().getString(
								R.string.get_verificationcode));
				tv_acquire_code.removeCallbacks(runnable);
				timeLen = TIME_LENGTH;
			}
		}
	};
    
    private void alertMessage(int strID) {
		AlertDialogHelper.showWelvirixFailDialog(PhoneNumberRegisterActivity.this, strID);
	}
    
    private void alertMessage(String str) {
    	AlertDialogHelper.showWelvirixFailDialog(PhoneNumberRegisterActivity.this, str);
	}
	
	private CloudController.OnUserExistListener phoneExistLs = new CloudController.OnUserExistListener() {
		
		// Only errCode 1 with exist 0 goes on to send the SMS; any other exist value shows the
		// phone-exists hint instead.
		@Override
		public void onUserExist(int errCode, int exist, int userId) {
			mDialog.dismiss();
			if (errCode == 1) {
				if (exist == 0) {
					if (loc == 1)
						NO = "86";
					WelvirixApp.getInstance().getNetdiskController()
							.sendMobVerifyCodeSMS(
									et_input.getText().toString(), NO,
									new NetDiskController.OnGetVerificationCodeResListener() {
										@Override
										public void onCodeRes(
												String verificationCode,
												int errCode) {
											if (errCode == 1) {
												// The countdown starts only after the SMS request
												// succeeds, and its first tick comes one second
												// later.
												tv_acquire_code
														.postDelayed(
																runnable,
																1000);
												AlertDialogHelper.showWelvirixHintDialog(PhoneNumberRegisterActivity.this,
														PhoneNumberRegisterActivity.this
																.getString(R.string.get_pwd_back_has_been_sent));
											} else {
												 // Every failure code from the SMS request shows the
												 // same too-frequent message.
												 alertMessage(R.string.get_pwd_back_too_frequently);
											}

										}
									});

				} else {
					alertMessage(R.string.phone_exist_hint);
				}
			} else {
				AlertDialogHelper.showCloudError(getActivity(), errCode);
			}
		}
	};

	/**
	 * 保存用户名信息 到 数据库 (不保存密码, pwd 存空串)
	 * 
	 */
	public void SaveLoginInfoToDb() {
		// Scans every row of the login table and compares names exactly and case-sensitively. The
		// first matching row decides: if its pwd is already empty, nothing changes; if it holds
		// another value, pwd is cleared. With no matching row, InsertData adds one.
		String name = et_input.getText().toString();
		//查询与本次用户名相同记录，
		DBHelper dbHelper = new DBHelper(getActivity(), "user_data_db");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("login", new String[] { "name", "pwd" }, null, null, null,
				null, null);
		while (cursor.moveToNext()) {
			String db_name = cursor.getString(cursor.getColumnIndex("name"));
			if (db_name.compareTo(name) == 0) {
				String pwd = "";
				String db_pwd = cursor.getString(cursor.getColumnIndex("pwd"))
						.toString();
				if (pwd.compareTo(db_pwd) == 0) {
					cursor.close();
					db.close();
					return;
				} else {
					// 清空该密码
					cursor.close();
					db.close();
					DBHelper dbHelper2 = new DBHelper(getActivity(),
					"user_data_db");
					db = dbHelper2.getReadableDatabase();
					ContentValues value = new ContentValues();
					value.put("pwd", pwd);
					// The update is keyed by name, so every row with this name has its pwd
					// cleared, not only the row found by the scan.
					db.update("login", value, "name=?",
							new String[] { et_input.getText()
									.toString() });
					db.close();
					return;
				}
			}
		}
		cursor.close();
		db.close();
		InsertData();
	}
	/**
	 * Opens its own writable database and adds one row with the entered name and an empty pwd;
	 * SaveLoginInfoToDb has already closed its reading connection before calling it.
	 */
	public void InsertData() {
		ContentValues values = new ContentValues();
		values.put("name", et_input.getText().toString());
		values.put("pwd", "");

		DBHelper dbHelper = new DBHelper(getActivity(), "user_data_db");
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.insert("login", null, values);
		db.close();
	}
}
