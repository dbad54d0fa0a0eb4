/*
 * Registers a new account through the Me tab's register link. It checks the success dialog, that
 * the register screen finishes, and that autologin is saved. The app then restarts through
 * WelcomeActivity into a MainActivity whose Me tab and cloud login carry the new name and e-mail.
 * A second test seeds a user and checks that reusing its e-mail, then its name, brings the
 * matching refusal dialog while the login stays anonymous. mMain is replaced during the first
 * test, so tearDown destroys whichever controller is current.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.Accounts;
import com.welvirix.StandIns;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Register by e-mail from the Me tab (non-Chinese locale), then logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterUserActivityTest {
	/**
	 * Reassigned after the restart in the first test, so it always holds the live MainActivity.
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

	/**
	 * Opens the register screen from the Me tab, fills the three fields and submits. Callers wait
	 * for the dialog, because the answer arrives asynchronously.
	 */
	private RegisterUserActivity fill(String name, String email, String pwd) {
		Accounts.meTab(mMain.get()).getView().findViewById(R.id.tv_regist).performClick();
		RegisterUserActivity reg = Accounts.follow(mMain.get(), RegisterUserActivity.class).get();
		((EditText) reg.findViewById(R.id.dt_user_name)).setText(name);
		((EditText) reg.findViewById(R.id.dt_email)).setText(email);
		((EditText) reg.findViewById(R.id.dt_password)).setText(pwd);
		reg.findViewById(R.id.bt_register).performClick();
		return reg;
	}

	@Test
	public void registerByEmailThenTheAppLogsInWithIt() throws Exception {
		String name = Accounts.unique("maria");
		final RegisterUserActivity reg = fill(name, name + "@mail.test", "secret3");
		Accounts.waitForDialog(reg.getString(R.string.register_user_success));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm_btn).performClick();
		assertTrue(reg.isFinishing());

		// The restart is followed only once autologin has been written, which marks the new login
		// as stored.
		StandIns.waitFor(() -> PreferenceUtil.getBoolean("autologin", false));
		// The app starts again with the new login, whose Me tab shows it.
		mMain.pause().stop().destroy();
		// The old main is destroyed first. The inner follow takes the WelcomeActivity started by
		// reg, and the outer one takes the MainActivity it starts.
		mMain = Accounts.follow(Accounts.follow(reg, WelcomeActivity.class).get(), MainActivity.class);
		assertEquals(name, ((TextView) Accounts.meTab(mMain.get()).getView().findViewById(R.id.tv_username)).getText().toString());
		final UserInfo me = WelvirixApp.getInstance().getCloudController().getLoginInfo();
		assertEquals(name + "@mail.test", me.getEmail());
		// The session saved under "LoginSesion" must carry the same sid as the live login.
		assertEquals(me.getSid(), new org.json.JSONObject(PreferenceUtil.getString("LoginSesion")).getString("sid"));
		// No password is left in preferences after registering.
		assertNull(PreferenceUtil.getString("pw"));
	}

	@Test
	public void aTakenEmailOrNameIsRefused() throws Exception {
		String name = Accounts.unique("taken");
		Accounts.seedUser(name, name + "@mail.test", null, "secret4");
		// The taken e-mail is paired with a fresh name, so only the e-mail check can refuse it.
		RegisterUserActivity reg = fill(Accounts.unique("other"), name + "@mail.test", "secret4");
		Accounts.waitForDialog(reg.getString(R.string.email_exist_hint));
		reg.finish();

		// Then the taken name is paired with a fresh e-mail, so only the name check can refuse it.
		reg = fill(name, Accounts.unique("new") + "@mail.test", "secret4");
		Accounts.waitForDialog(reg.getString(R.string.username_exist_hint));
		// Neither refused attempt logs in, so the login stays anonymous.
		assertEquals("anonymous", WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername());
	}
}
