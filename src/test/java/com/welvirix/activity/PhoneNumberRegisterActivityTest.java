/*
 * Runs phone registration in the zh-rCN locale from the Me tab of a freshly started main activity.
 * A code is requested for a random 139 number, and a wrong code must be refused. The real code,
 * read back from the cloud, then completes registration. Afterwards the app must be logged in as
 * that number, with auto-login on and no password stored, and must open WelcomeActivity.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.widget.EditText;

import com.drift.lib.R;
import com.welvirix.Accounts;
import com.welvirix.StandIns;
import com.welvirix.app.WelvirixApp;
import com.welvirix.loginsqlite.DBHelper;
import com.welvirix.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Register by phone from the Me tab (Chinese locale): SMS code, register, log in, back to the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PhoneNumberRegisterActivityTest {
	private ActivityController<MainActivity> mMain;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
		mMain = Accounts.startApp();
	}

	@After
	public void tearDown() {
		mMain.pause().stop().destroy();
	}

	@Test
	public void registerByPhoneWithTheSmsCodeThenLoggedInAndBackToTheStart() throws Exception {
		// An 11-digit number: 139 followed by eight digits from 10000000 to 99999999. For example,
		// nanoTime % 90000000 = 12345678 gives 22345678, so the number is 13922345678.
		String phone = "139" + (10000000L + System.nanoTime() % 90000000L);
		Accounts.meTab(mMain.get()).getView().findViewById(R.id.tv_regist).performClick();
		final PhoneNumberRegisterActivity reg = Accounts.follow(mMain.get(), PhoneNumberRegisterActivity.class).get();
		((EditText) reg.findViewById(R.id.et_input)).setText(phone);
		reg.findViewById(R.id.tv_acquire_code).performClick();
		Accounts.waitForDialog(reg.getString(R.string.get_pwd_back_has_been_sent));
		ShadowDialog.getLatestDialog().dismiss();
		// The code the backend recorded as sent to this number, read directly instead of from the
		// screen.
		String code = StandIns.cloud().getSentCode(phone);

		// A wrong code is refused.
		((EditText) reg.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
		((EditText) reg.findViewById(R.id.dt_new_password)).setText("secret5");
		// The code entered here always differs from the real one: 111111 is used only when the
		// real code is 000000.
		reg.findViewById(R.id.bt_next).performClick();
		Accounts.waitForDialog(reg.getString(R.string.invaild_verificationcode));
		ShadowDialog.getLatestDialog().dismiss();

		((EditText) reg.findViewById(R.id.et_code)).setText(code);
		reg.findViewById(R.id.bt_next).performClick();
		// The screen finishing marks the end of the flow, and the checks below read the state it
		// left.
		StandIns.waitFor(() -> reg.isFinishing());
		assertEquals(phone, WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername());
		assertTrue(PreferenceUtil.getBoolean("autologin", false));
		assertEquals(phone, PreferenceUtil.getString("user"));
		// No password is kept in preferences, and the login table's pwd column holds an empty
		// string for this name.
		assertNull(PreferenceUtil.getString("pw"));
		assertEquals("", DatabaseUtils.stringForQuery(new DBHelper(reg, "user_data_db").getReadableDatabase(),
				"select pwd from login where name = ?", new String[] { phone }));
		// The registration screen must have started WelcomeActivity.
		Accounts.follow(reg, WelcomeActivity.class);
	}
}
