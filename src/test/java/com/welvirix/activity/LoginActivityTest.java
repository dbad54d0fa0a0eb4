/*
 * Covers three cases: login from the Me tab, the saved session that logs in again at the next
 * start, and login started from a notification, which returns to the screen it came from without
 * opening another. Accounts seeds users with unique names and drives the screens. The results are
 * read from the cloud controller's login info, from the "LoginSesion", "autologin" and "pw"
 * preferences, and from the login table of user_data_db. Tests replace mMain while they run, and
 * tearDown destroys whichever main controller is held last.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.Accounts;
import com.welvirix.StandIns;
import com.welvirix.app.WelvirixApp;
import com.welvirix.loginsqlite.DBHelper;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.model.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Log in from the Me tab (a wrong password is refused), and log in again at the next start. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Main activity of the current step; reassigned when a test restarts the app.
	 */
	private ActivityController<MainActivity> mMain;

	@Before
	public void setUp() {
		StandIns.pointAppAtThem();
	}

	@After
	public void tearDown() {
		mMain.pause().stop().destroy();
	}

	@Test
	public void loginFromMeTabRefusesAWrongPasswordThenSavesTheSessionAndRestartsLoggedIn() throws Exception {
		String name = Accounts.unique("lena");
		Accounts.seedUser(name, name + "@mail.test", null, "secret1");
		mMain = Accounts.startApp();
		// One UserInfo reference is read after each step, so these assertions pass only while
		// login updates this same object.
		final UserInfo me = WelvirixApp.getInstance().getCloudController().getLoginInfo();

		final LoginActivity login = Accounts.login(mMain.get(), name, "wrong1");
		// A wrong password shows the error dialog with the cloud's code and leaves the user
		// anonymous.
		Accounts.waitForDialog(login.getString(R.string.err) + ":-10000022");
		assertEquals("anonymous", me.getUsername());
		ShadowDialog.getLatestDialog().dismiss();

		((EditText) login.findViewById(R.id.dt_password)).setText("secret1");
		login.findViewById(R.id.bt_login).performClick();
		StandIns.waitFor(() -> login.isFinishing());
		assertEquals(name, me.getUsername());
		assertNotNull(me.getSid());
		// The session saved in preferences is JSON whose sid matches the live login.
		assertEquals(me.getSid(), new JSONObject(PreferenceUtil.getString("LoginSesion")).getString("sid"));
		assertTrue(PreferenceUtil.getBoolean("autologin", false));
		// The login table keeps a row for the name with an empty pwd, and no password goes into
		// the "pw" preference.
		Cursor c = new DBHelper(login, "user_data_db").getReadableDatabase().rawQuery("select pwd from login where name = ?", new String[] { name });
		assertTrue(c.moveToFirst());
		assertEquals("", c.getString(0));
		c.close();
		assertNull(PreferenceUtil.getString("pw"));

		// The app starts again from its launcher, logged in.
		WelcomeActivity welcome = Accounts.follow(login, WelcomeActivity.class).get();
		// The old main screen is destroyed before the one started by WelcomeActivity takes its
		// place.
		mMain.pause().stop().destroy();
		mMain = Accounts.follow(welcome, MainActivity.class);
		View meView = Accounts.meTab(mMain.get()).getView();
		assertEquals(name, ((TextView) meView.findViewById(R.id.tv_username)).getText().toString());
		// Logged in, the Me tab shows the name and hides its login link.
		assertFalse(meView.findViewById(R.id.tv_login).isShown());
	}

	@Test
	public void theNextStartLogsInWithTheSavedSessionOnlyWhileAutoLoginIsOn() throws Exception {
		String name = Accounts.unique("otto");
		Accounts.seedUser(name, null, null, "secret2");
		mMain = Accounts.startApp();
		final LoginActivity login = Accounts.login(mMain.get(), name, "secret2");
		StandIns.waitFor(() -> login.isFinishing());
		// Kept to show that the next start restores this same session id.
		String sid = WelvirixApp.getInstance().getCloudController().getLoginInfo().getSid();
		mMain.pause().stop().destroy();

		// A new process: the login in memory is gone, the preferences stay.
		WelvirixApp.getInstance().getCloudController().loadLoginInfo("");
		// With autologin on, the start restores the name and sid from preferences, and the Me tab
		// shows the name.
		mMain = Accounts.startApp();
		UserInfo me = WelvirixApp.getInstance().getCloudController().getLoginInfo();
		assertEquals(name, me.getUsername());
		assertEquals(sid, me.getSid());
		assertEquals(name, ((TextView) Accounts.meTab(mMain.get()).getView().findViewById(R.id.tv_username)).getText().toString());
		mMain.pause().stop().destroy();

		// With autologin off, the next start leaves the same UserInfo anonymous, without a sid,
		// and shows the login link.
		PreferenceUtil.putBoolean("autologin", false);
		mMain = Accounts.startApp();
		assertEquals("anonymous", me.getUsername());
		assertEquals(null, me.getSid());
		assertTrue(Accounts.meTab(mMain.get()).getView().findViewById(R.id.tv_login).isShown());
	}

	@Test
	public void startedFromANotificationTheLoginReturnsToThatScreen() throws Exception {
		String name = Accounts.unique("ida");
		Accounts.seedUser(name, null, null, "secret3");
		mMain = Accounts.startApp();
		// Built directly with the "Main" mode extra, as a notification would open it, rather than
		// from the Me tab.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("intoMode", "Main")).setup().get();
		((EditText) login.findViewById(R.id.dt_user_name)).setText(name);
		((EditText) login.findViewById(R.id.dt_password)).setText("secret3");
		login.findViewById(R.id.bt_login).performClick();
		StandIns.waitFor(() -> login.isFinishing());
		// The main screen behind stays alive after the login screen finishes.
		assertFalse(mMain.get().isFinishing());
		assertEquals(name, WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername());
		Intent next = shadowOf(login).getNextStartedActivity();
		// The login screen either starts nothing or starts an intent without a component.
		assertTrue(next == null || next.getComponent() == null);
	}
}
