/*
 * Drives the password-reset screen twice for one seeded account, first by its e-mail address and
 * then by its phone number, and checks after each reset that the login screen refuses the previous
 * password. Only the newest password logs in. setUp points the app at StandIns and starts it
 * through Accounts before each test, and tearDown winds that main activity down. The reset helper
 * reads back the code the cloud recorded as sent to the account, so it has to wait until the
 * acquire-code click has reached the cloud.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.drift.lib.R;
import com.welvirix.Accounts;
import com.welvirix.StandIns;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Reset a forgotten password from the login screen, by e-mail code and by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
	/**
	 * Main activity started in setUp. The login screen is reached from it, and tearDown destroys
	 * it after each test.
	 */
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

	/** Opens the reset screen from the login screen, asks for a code for account and resets to pwd with it. */
	private void reset(LoginActivity login, String account, String pwd) throws Exception {
		// The forgot-password link starts ForgetPasswordActivity, and Accounts.follow builds that
		// started screen so the test can fill it in.
		login.findViewById(R.id.tv_forget_password).performClick();
		ActivityController<ForgetPasswordActivity> screen = Accounts.follow(login, ForgetPasswordActivity.class);
		final ForgetPasswordActivity forget = screen.get();
		((EditText) forget.findViewById(R.id.et_input)).setText(account);
		forget.findViewById(R.id.tv_acquire_code).performClick();
		// Fills the code field only once the cloud holds a sent code for this account and the
		// screen has disabled its acquire button.
		StandIns.waitFor(() -> StandIns.cloud().getSentCode(account) != null && !forget.findViewById(R.id.tv_acquire_code).isEnabled());
		((EditText) forget.findViewById(R.id.et_code)).setText(StandIns.cloud().getSentCode(account));
		((EditText) forget.findViewById(R.id.dt_new_password)).setText(pwd);
		forget.findViewById(R.id.bt_next).performClick();
		// Each poll advances the main looper by 100 ms, so work the screen posts with a delay can
		// run until it finishes itself.
		StandIns.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return forget.isFinishing();
		});
		// The finished screen goes away; the delayed finish of its step must not crash after that.
		screen.pause().stop().destroy();
		// Two more seconds of looper time let any delayed finish posted by the screen run after it
		// has been destroyed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private void tryLogin(LoginActivity login, String name, String pwd) {
		((EditText) login.findViewById(R.id.dt_user_name)).setText(name);
		((EditText) login.findViewById(R.id.dt_password)).setText(pwd);
		login.findViewById(R.id.bt_login).performClick();
	}

	@Test
	public void resetByEmailCodeThenBySmsCodeAndOnlyTheNewestPasswordLogsIn() throws Exception {
		String name = Accounts.unique("hans");
		// For a non-negative nanoTime, the remainder keeps the suffix in 10000000..99999999, so
		// the phone is "137" plus eight digits (eleven digits in all) and differs between runs.
		String phone = "137" + (10000000L + System.nanoTime() % 90000000L);
		Accounts.seedUser(name, name + "@mail.test", phone, "first1");
		Accounts.meTab(mMain.get()).getView().findViewById(R.id.tv_login).performClick();
		final LoginActivity login = Accounts.follow(mMain.get(), LoginActivity.class).get();
		// The text of the error dialog the login screen shows for a refused password: the error
		// string, a colon and the cloud's code.
		String refused = login.getString(R.string.err) + ":-10000022";

		reset(login, name + "@mail.test", "second2");
		tryLogin(login, name, "first1");
		Accounts.waitForDialog(refused);
		ShadowDialog.getLatestDialog().dismiss();

		reset(login, phone, "third3");
		// A reset must leave no password saved in the "pw" preference.
		assertNull(PreferenceUtil.getString("pw"));
		tryLogin(login, name, "second2");
		Accounts.waitForDialog(refused);
		ShadowDialog.getLatestDialog().dismiss();

		tryLogin(login, name, "third3");
		StandIns.waitFor(() -> login.isFinishing());
		// The successful login fills the cloud controller's login info with the seeded name.
		assertEquals(name, WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername());
	}
}
