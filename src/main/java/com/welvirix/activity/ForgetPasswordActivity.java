/*
 * Runs the forgotten-password flow. The user enters a phone number or an email address, requests a
 * verification code, and submits it with a new password through the cloud or net-disk controller,
 * which resets the password remotely. The screens are static nested fragments that share state
 * with the activity through static fields: the host activity, fragment manager, loading dialog,
 * captured account, user id, chosen channel and countdown counter. onCreate must therefore run
 * before any fragment handler or alert uses them. FirstFragment covers the whole flow on one
 * screen, while SecondFragment and ThirdFragment split it into code entry and new-password entry,
 * switching screens through addFragment. A separate login path stores preferences, records the
 * user name in a local SQLite table and opens the welcome screen.
 */
package com.welvirix.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.ctrl.NetDiskController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Static so the fragments' success callbacks can post the delayed finish on it; it is set in
     * onCreate, with the layout inflated without a parent.
     */
    private static View mContentView;
    /**
     * One loading dialog shared by every request that shows it; each of those requests dismisses
     * it at the top of its callback, whatever code comes back.
     */
    private static WelvirixLoadingDialog mDialog;
    ViewGroup f_container;
    /**
     * Static so the static addFragment can start transactions; addFragment fetches it again from
     * activity if it is still null.
     */
    static FragmentManager mFragmentManager ;
    /**
     * Static handle on the running activity, set in onCreate. The fragments use it for resources
     * and finish(), and both alertMessage overloads use it as the dialog owner, so none of them
     * work before onCreate. Because it is static, it keeps pointing at the most recently created
     * instance.
     */
    static ForgetPasswordActivity activity;
    /**
     * New password as last read by a submit handler; it is written before validation runs.
     */
    static String pwd;
    /**
     * Account as typed when a code is requested; SaveLoginInfoToDb and InsertData store it.
     * SaveLoginInfoToDb needs it non-null, because String.compareTo(null) throws
     * NullPointerException.
     */
    static String userName;
    /**
     * Trimmed account captured when a code is requested; it holds an email when isEmail is true.
     * The SMS reset sends this captured value, not what the field holds at submit time.
     */
    static String mMobile = "";
    /**
     * Heading for the code-entry screen, chosen by channel when the code is requested and shown by
     * SecondFragment.
     */
    static String mStep2_content = "";
    /**
     * Code typed on the second screen; ThirdFragment sends it as the verification code.
     */
    static String mStep2_VerifyCode = "";
    /**
     * User id returned by a successful email code request and required by the email reset; it
     * stays empty until such a request succeeds in this process.
     */
    static String mUserId = "";
    /**
     * Channel flag set by the latest code request; every submit handler checks it to choose the
     * email reset or the SMS reset. Static fields outlive the activity, so it carries over to a
     * later instance until a new request sets it.
     */
    static boolean isEmail = false;
    Fragment f1;
    private ViewGroup rl_title_container;
    /**
     * Seconds left on the resend countdown, shared by both fragments' runnables. It starts at 59
     * and is put back to TIME_LENGTH when a countdown ends or when FirstFragment's view is
     * destroyed.
     */
    private static int timeLen = 59;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_forget_password, null);
        setContentView(mContentView);

        f_container = (ViewGroup) findViewById(R.id.ll_frg_container);
        activity = (ForgetPasswordActivity)getActivity();
        mFragmentManager = getSupportFragmentManager();
        rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
        mDialog = new WelvirixLoadingDialog(this, R.string.loading);

        f1 = new FirstFragment();
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =
        mFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.trans_in_right, R.anim.stay, R.anim.trans_in_right, R.anim.stay);
         // Add only on a fresh start: after recreation the fragment manager restores the fragment
         // it already had, and adding f1 again would put a second copy in the container.
         if (savedInstanceState == null) fragmentTransaction.add(R.id.ll_frg_container,f1);
         fragmentTransaction.commit();
        addTitleBar(R.string.get_your_pwd_back,rl_title_container);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_next) {
        }
    }

    /**
     * Replaces whatever fragment fills the container. The transaction is not added to the back
     * stack, so Back does not pop to the previous step.
     */
    private static void addFragment(Fragment fragment, int titleId, int step) {
        // Falls back to the activity's manager when the static reference was never set; this
        // dereferences activity, so onCreate must have run first.
        if(mFragmentManager == null ){
            mFragmentManager = activity.getSupportFragmentManager();
        }
        FragmentTransaction fragmentTransaction =
                mFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.trans_in_right, R.anim.alpha0, R.anim.trans_in_left, R.anim.alpha0);
        fragmentTransaction.replace(R.id.ll_frg_container,fragment);
        fragmentTransaction.commit();
    }

    /**
     * matches() requires the whole string to fit: exactly 11 digits, the first being 1. For
     * example 12345678901 passes, while 1234567890 (10 digits) or input containing a space or +
     * fails. The pattern is compiled again on every call.
     */
    private static boolean verifyPhone(String phone){
        Pattern p = Pattern.compile("1[0-9]{10}");
        Matcher m = p.matcher(phone);
        return m.matches();
    }
    private static boolean isEmail(String s){
        return s.matches(".+@.+\\..+");
    }

    private static final int TIME_LENGTH = 59;
    public static int type_modify = 1;
    public static int type_register = 2;

    /**
     * Logs in with the given credentials. On code 1 it saves the session, the auto-login flag and
     * the name to preferences, records the account locally, broadcasts action_finish_all_activity,
     * opens WelcomeActivity and finishes this activity. Any other code is shown as err:code.
     */
    private void  autoLogin(final String name , final String pwd ){
        WelvirixApp.getInstance().getCloudController().userLogin(name, pwd, new CloudController.OnUserLoginListener() {

            @Override
            public void onUserLogin(int code, String loginSession) {
                if (code == 1) {
                    PreferenceUtil.putString("LoginSesion", loginSession);
                    PreferenceUtil.putBoolean("autologin", true);
                    PreferenceUtil.putString("user", name);
                    // SaveLoginInfoToDb reads the static userName, not the name argument, so
                    // userName must already hold this account.
                    SaveLoginInfoToDb();
                    sendBroadcast(new Intent("action_finish_all_activity"));
                    Intent intent = new Intent(ForgetPasswordActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    alertMessage(getResources().getString(R.string.err) + ":" + code);
                }
            }
        });
    }

    /**
     * Stores the user name locally; no password (pwd is stored empty, cleared on an existing entry).
     */
    public void SaveLoginInfoToDb(){
        String name = userName;
        DBHelper mydb = new DBHelper(this, "user_data_db");
        SQLiteDatabase db = mydb.getReadableDatabase();
        String db_name = "";
        // Scans every row of the login table for a name equal to userName; compareTo()==0 means an
        // exact, case-sensitive match.
        Cursor cursor = db.query("login", new String[]{"name", "pwd"},
                null, null, null, null, null);
        boolean have = false;
        while (cursor.moveToNext()) {
            db_name = cursor.getString(cursor.getColumnIndex("name"));
            if (db_name.compareTo(name) == 0) {
                String pwd = "";
                String db_pwd = cursor.getString(cursor.getColumnIndex("pwd")).toString();
                // Writes only when the stored pwd is not already empty, so a matching row whose
                // pwd is empty causes no update.
                if (pwd.compareTo(db_pwd) != 0) {
                    db.close();
                    DBHelper dbhelper = new DBHelper(this, "user_data_db");
                    db = dbhelper.getReadableDatabase();
                    ContentValues value = new ContentValues();
                    value.put("pwd", pwd);
                    db.update("login", value, "name=?", new String[]{userName});//修改数据的时候用
                }
                db.close();
                have = true;
                // Stops at the first match so the loop never reads the cursor after the database
                // was closed above; any later rows with the same name are left untouched.
                break;
            }
        }
        cursor.close();
        // No matching row was found, so a new row is inserted with the name and an empty pwd.
        if (!have) {
            db.close();
            InsertData();
        }
    }
    /**
     * Adds a row for userName with an empty pwd without looking for an existing one, so calling it
     * directly can create duplicate names. SaveLoginInfoToDb calls it only after its scan found no
     * match.
     */
    public void InsertData(){
        ContentValues values = new ContentValues();
        values.put("name", userName);
        values.put("pwd","");
        DBHelper mydb =new DBHelper(this, "user_data_db");
        SQLiteDatabase db = mydb.getWritableDatabase();
        db.insert("login", null, values);
        db.close();
    }


    /**
     * One-screen version of the flow: account, code and new-password fields, a resend button and a
     * submit button. The resend handler writes mMobile, userName, isEmail and mUserId into the
     * statics that the submit handler reads later.
     */
    public static class FirstFragment extends Fragment {
        Runnable runnable;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v =  inflater.inflate(R.layout.fragment_forget_password_step1, container, false);
            ImageView iv_icon_user = (ImageView)v.findViewById(R.id.iv_icon_user);
            ImageView iv_icon_code = (ImageView)v.findViewById(R.id.iv_icon_code);
            ImageView iv_new_password = (ImageView)v.findViewById(R.id.iv_new_password);
            TextView bt_next = (TextView) v.findViewById(R.id.bt_next);
            EditText et_code = (EditText) v.findViewById(R.id.et_code);
            LoginEditText et_new_password = (LoginEditText) v.findViewById(R.id.dt_new_password);
            final TextView tv_acquire_code = (TextView) v.findViewById(R.id.tv_acquire_code);
            final LoginAutoCompleteEdit et_input = (LoginAutoCompleteEdit) v.findViewById(R.id.et_input);
            et_input.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // This watcher and the two below each mark their field's icon as selected
                    // while the field holds any text, and clear it when the field is empty.
                    if(s.length() > 0 ){
                        iv_icon_user.setSelected(true);
                    }else{
                        iv_icon_user.setSelected(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            et_code.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length() > 0 ){
                        iv_icon_code.setSelected(true);
                    }else{
                        iv_icon_code.setSelected(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            et_new_password.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length() > 0 ){
                        iv_new_password.setSelected(true);
                    }else{
                        iv_new_password.setSelected(false);
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Countdown before a new verification code may be requested
            runnable = new Runnable() {
                @Override
                public void run() {

                    // Trace: the first run comes from post with timeLen 59 and shows 58s, then
                    // reschedules itself every second. The run that brings it to 0 has already
                    // queued the next run, so the removeCallbacks below cancels that queued run
                    // before it fires. It then re-enables the button and resets the counter to 59,
                    // so the label counts 58 down to 1.
                    timeLen--;
                    tv_acquire_code.setClickable(false);
                    tv_acquire_code.setEnabled(false);
                    // Label is the number, then "s", then the second_to and get_verificationcode
                    // strings, e.g. 58s followed by both strings.
                    tv_acquire_code.setText(timeLen + "s" + activity.getResources().getString(R.string.second_to) + activity.getResources().getString(R.string.get_verificationcode));
                    tv_acquire_code.postDelayed(runnable, 1000);
                    if (timeLen <= 0) {
                        tv_acquire_code.setClickable(true);
                        tv_acquire_code.setEnabled(true);
                        tv_acquire_code.setText("" + activity.getResources().getString(R.string.get_verificationcode));
                        tv_acquire_code.removeCallbacks(runnable);
                        timeLen = TIME_LENGTH;
                    }
                }
            };
            tv_acquire_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before validation, so later handlers use the account the code was
                    // actually requested for.
                    mMobile = et_input.getText().toString().trim();
                    if (TextUtils.isEmpty(mMobile)) {
                        alertMessage(R.string.not_empty);
                    } else {
                        userName = mMobile;
                        // The email test comes first. An input containing @ can never match the
                        // all-digit phone pattern anyway.
                        if (isEmail(mMobile)) {
                            mDialog.show();
                            isEmail = true;
                            mStep2_content = activity.getResources().getString(R.string.email_verification_code_has_been_sent_to_your_email);
                            WelvirixApp.getInstance().getCloudController().forgotPwdByEmail(mMobile, new CloudController.OnUserForgotPwdGetCodeAndUserIdListener() {

                                @Override
                                public void onUserForgotPwd(int errCode, String verificationCode, String userId) {
                                    mDialog.dismiss();
                                    if (errCode == 1) {
                                        mUserId = userId;
                                        // The countdown starts only after the server accepts the
                                        // request, so a failed request leaves the button
                                        // clickable.
                                        tv_acquire_code.post(runnable);
                                    } else {
                                        AlertDialogHelper.showCloudError(getActivity(), errCode);
                                    }
                                }
                            });
                        } else if (verifyPhone(mMobile)) {
                            mDialog.show();
                            isEmail = false;
                            mStep2_content = activity.getResources().getString(R.string.phone_verification_code_has_been_sent_to_your_phone);
                            // Requests an SMS code with 86 as the country code. In the reply, 1
                            // starts the countdown, -1 shows the unknown-error text joined with
                            // the invalid-account message, and every other code is reported as
                            // requesting too often.
                            WelvirixApp.getInstance().getNetdiskController().sendMobVerifyCodeSMS(mMobile, "86", new NetDiskController.OnGetVerificationCodeResListener() {

                                @Override
                                public void onCodeRes(String codeId, int errCode) {
                                    mDialog.dismiss();
                                    if (errCode == 1) {
                                        tv_acquire_code.post(runnable);
                                    } else if (errCode == -1) {
                                        alertMessage(getResources().getString(R.string.get_pwd_unkonwn_err) + " :" + getResources().getString(R.string.invalid_phone_or_email));
                                    } else {
                                        alertMessage(R.string.get_pwd_back_too_frequently);
                                    }
                                }
                            });
                        } else {
                            // Input that is neither email-shaped nor 11 digits starting with 1
                            // sends no request.
                            alertMessage(R.string.invalid_phone_or_email);
                        }
                    }
                }
            });
            bt_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwd = et_new_password.getText().toString();
                    if ((et_code.getText().toString()).equals("")){
                        alertMessage(R.string.invaild_verificationcode);
                    }else{
                        // With a code but an empty new password, nothing happens: no alert, no
                        // dialog and no request.
                        if (!(et_new_password.getText().toString()).equals("")){
                            mDialog.show();
                            if(isEmail){
                                // The email reset sends mUserId from the earlier successful code
                                // request. On 1 the activity is finished at once, and a second
                                // finish is also posted on mContentView for one second later.
                                WelvirixApp.getInstance().getCloudController().resetPasswordByEmail(pwd, et_code.getText().toString(), mUserId, new CloudController.OnUserForgotPwdListener() {
                                    @Override
                                    public void onUserForgotPwd(int errCode) {
                                        mDialog.dismiss();
                                        if (errCode == 1) {
                                            mContentView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activity.finish();
                                                }
                                            }, 1000);
                                            getActivity().finish();
                                        } else {
                                            AlertDialogHelper.showCloudError(getActivity(), errCode);
                                        }
                                    }
                                });
                            }else{
                                // The SMS reset sends the mMobile captured at request time, 86,
                                // the typed code and the typed password. On 1 it shows the success
                                // string and finishes the activity after one second.
                                WelvirixApp.getInstance().getNetdiskController().resetPasswordByMobSMS(mMobile,
                                        "86", et_code.getText().toString(),et_new_password.getText().toString()
                                        , new NetDiskController.quickMobilePhoneRegisterListener() {
                                            @Override
                                            public void onRegisterRes(int code, String userId, String userName) {
                                                mDialog.dismiss();
                                                if(code == 1){
                                                    alertMessage(R.string.success);
                                                    mContentView.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            activity.finish();
                                                        }
                                                    }, 1000);
                                                }else{
                                                    AlertDialogHelper.showCloudError(getActivity(), code);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
            });
            return v;
        }

        @Override
        public void onDestroyView() {
            View view = getView();
            if (view != null) {
                // getView still returns the view at this point, so the pending countdown posted on
                // the button can be removed. Otherwise the runnable would keep rescheduling itself
                // against the old view; resetting timeLen makes the next countdown start at 59.
                view.findViewById(R.id.tv_acquire_code).removeCallbacks(runnable);
            }
            timeLen = TIME_LENGTH;
            super.onDestroyView();
        }
    }

    /**
     * Code-entry step: shows the channel heading and the captured account, starts its resend
     * countdown one second after the view is built, and on Next saves the code and replaces itself
     * with ThirdFragment.
     */
    public static class SecondFragment extends Fragment {
        TextView tv_GetCode;
        Runnable runnable;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v =  inflater.inflate(R.layout.fragment_forget_password_step2, container, false);
            TextView btn = (TextView) v.findViewById(R.id.bt_next);
            TextView tv_case = (TextView) v.findViewById(R.id.tv_case);
            TextView tv_content_title = (TextView) v.findViewById(R.id.tv_content_title);
            TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
            final EditText et_code = (EditText) v.findViewById(R.id.et_code);
            tv_GetCode = (TextView) v.findViewById(R.id.tv_GetCode);
            tv_content_title.setText(mStep2_content);
            tv_content.setText(mMobile);
            if(isEmail){
                tv_case.setVisibility(View.VISIBLE);
                // Input type 1 is InputType.TYPE_CLASS_TEXT, the plain text class, used here for
                // email codes.
                et_code.setInputType(1);
            }
            // A successful email resend stores the new user id and swaps in a fresh
            // SecondFragment, whose onCreateView starts its own countdown; every email failure
            // shows the not-registered message. A successful SMS resend schedules this fragment's
            // countdown one second later. Neither branch shows the loading dialog.
            tv_GetCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isEmail){
                        WelvirixApp.getInstance().getCloudController().forgotPwdByEmail(mMobile, new CloudController.OnUserForgotPwdGetCodeAndUserIdListener() {

                            @Override
                            public void onUserForgotPwd(int errCode, String verificationCode, String userId) {
                                if(errCode == 1){
                                    mUserId = userId;
                                    addFragment(new SecondFragment(), R.string.send_verification_code, 2);
                                }else{
                                    alertMessage(R.string.title_email_not_register);
                                }
                            }
                        });
                    }else{
                        WelvirixApp.getInstance().getNetdiskController().sendMobVerifyCodeSMS(mMobile, "86", new NetDiskController.OnGetVerificationCodeResListener() {

                            @Override
                            public void onCodeRes(String codeId, int errCode) {
                                if(errCode == 1){
                                    tv_GetCode.postDelayed(runnable , 1000);
                                    alertMessage(R.string.get_pwd_back_has_been_sent);
                                }else{
                                    alertMessage(R.string.get_pwd_back_too_frequently);
                                }
                            }
                        });
                    }
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                        alertMessage(R.string.get_pwd_back_code_not_null);
                    } else {
                        // The code is only saved here; it is first checked by the server when
                        // ThirdFragment submits it with the new password.
                        mStep2_VerifyCode = et_code.getText().toString().trim();
                        addFragment(new ThirdFragment(), R.string.set_new_pwd, 3);
                    }
                }
            });
            // Same countdown as FirstFragment's, but it reschedules through this and decrements
            // the same static timeLen.
            runnable =new Runnable() {
                @Override
                public void run() {
                    timeLen--;
                    tv_GetCode.setClickable(false);
                    tv_GetCode.setEnabled(false);
                    tv_GetCode.setText(timeLen + "s" + activity.getResources().getString(R.string.second_to) + activity.getResources().getString(R.string.get_verificationcode));
                    tv_GetCode.postDelayed(this, 1000);
                    if (timeLen <= 0) {
                        tv_GetCode.setClickable(true);
                        tv_GetCode.setEnabled(true);
                        tv_GetCode.setText("" + activity.getResources().getString(R.string.get_verificationcode));
                        tv_GetCode.removeCallbacks(this);
                        timeLen = TIME_LENGTH;
                    }

                }
            };
            // The countdown begins one second after the view is built, without waiting for a
            // resend click.
            tv_GetCode.postDelayed(runnable , 1000);
            return v;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onStop() {
            super.onStop();
        }
    }

    /**
     * Final step: reads the new password twice, validates it with checkPwd, and resets it by email
     * or SMS using mStep2_VerifyCode saved by SecondFragment.
     */
    public static class ThirdFragment extends Fragment {
        LoginEditText et_pwd_comfirm;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v =  inflater.inflate(R.layout.fragment_forget_password_step3, container, false);
            final LoginEditText et_pwd = (LoginEditText) v.findViewById(R.id.dt_new_password_first);;
            et_pwd_comfirm = (LoginEditText) v.findViewById(R.id.dt_new_password_second);
            TextView bt_finish = (TextView) v.findViewById(R.id.bt_finish);
            bt_finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwd = et_pwd.getText().toString();
                    // checkPwd compares and measures trimmed values, while the reset requests
                    // below send the first field's text as typed.
                    if (checkPwd(et_pwd.getText().toString(), et_pwd_comfirm.getText().toString())) {
                        mDialog.show();
                        if(isEmail){
                            WelvirixApp.getInstance().getCloudController().resetPasswordByEmail(et_pwd.getText().toString(), mStep2_VerifyCode, mUserId, new CloudController.OnUserForgotPwdListener() {
                                @Override
                                public void onUserForgotPwd(int errCode) {
                                    mDialog.dismiss();
                                    // On 1 the activity finishes immediately and again through the
                                    // delayed post; -10000052 shows the invalid-code message, and
                                    // any other code is shown as err:code.
                                    if(errCode == 1){
                                        mContentView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.finish();
                                            }
                                        }, 1000);
                                        activity.finish();
                                    }else if(errCode == -10000052){
                                        alertMessage(R.string.invaild_verificationcode);
                                    } else {
                                        alertMessage(getResources().getString(R.string.err) + ":" + errCode);
                                    }
                                }
                            });
                        }else{
                            WelvirixApp.getInstance().getNetdiskController().resetPasswordByMobSMS(mMobile, "86", mStep2_VerifyCode, et_pwd.getText().toString(), new NetDiskController.quickMobilePhoneRegisterListener(){
                                @Override
                                public void onRegisterRes(int code, String userId, String useName) {
                                    mDialog.dismiss();
                                    // On 1 the activity finishes after one second. The three
                                    // negative codes below each map to their own string resource,
                                    // and anything else is shown as err:code.
                                    if(code == 1){
                                        mContentView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.finish();
                                            }
                                        }, 1000);
                                    }else if(code == -10000052){
                                        alertMessage(R.string.invaild_verificationcode);
                                    }else if(code == -10000021){
                                        alertMessage(R.string.get_pwd_back_user_not_exist);
                                    }
                                    else if(code == -10000070){
                                        alertMessage(R.string.get_pwd_back_too_frequently);
                                    }
                                    else {
                                        alertMessage(getResources().getString(
                                                R.string.err)
                                                + ":" + code);
                                    }
                                }
                            });
                        }
                    }
                }


            });

            return v;
        }
    }
    /**
     * Returns true only when the two trimmed strings are equal and their trimmed length is between
     * 6 and 32. Equality is checked first, so both halves of the length condition reduce to that
     * range. For example, abc12 shows the length hint, abcdef passes, and abcdef against abcdeg
     * shows the mismatch message.
     */
    private static boolean checkPwd(String pwd, String pwdAgain) {

        pwd = pwd.trim();
        pwdAgain = pwdAgain.trim();
        boolean boolRet = false;
        if (!pwd.equals(pwdAgain)) {
            alertMessage(R.string.password_not_same);
        } else if (pwd.trim().length() >= 6 && pwdAgain.trim().length() <= 32
                || pwd.length() >= 6 && pwdAgain.length() <= 32) {
            boolRet = true;
        } else {
            alertMessage(R.string.password_len_hint);
        }
        return boolRet;
    }
    /**
     * Both overloads show the failure dialog owned by the static activity, whatever the message,
     * including success text.
     */
    private static void alertMessage(int strID) {
        AlertDialogHelper.showWelvirixFailDialog(activity, strID);
    }

    private static void alertMessage(String str) {
        AlertDialogHelper.showWelvirixFailDialog(activity, str);
    }
    String mStep3_PWD = "";
}
