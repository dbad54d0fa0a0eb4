package com.welvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.Fragment.MeFragment;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the account tests: users in the stand-in cloud, the start, the Me tab, the dialogs shown. */
public class Accounts {
	private static int sCount;

	/** A name that no other test uses (the stand-in cloud lives as long as the test run). */
	public static String unique(String prefix) {
		return prefix + System.currentTimeMillis() % 100000 + (sCount++);
	}

	public static void seedUser(String name, String email, String phone, String pwd) {
		StandIns.cloud().loadSeed("{\"users\":[{\"username\":\"" + name + "\",\"email\":" + (email == null ? "null" : "\"" + email + "\"")
				+ ",\"phone\":" + (phone == null ? "null" : "\"" + phone + "\"") + ",\"pwd\":\"" + pwd + "\"}]}");
	}

	/** Launches the launcher as the system does and follows it to the main screen. */
	public static ActivityController<MainActivity> startApp() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent()).setup().get();
		ActivityController<MainActivity> main = follow(welcome, MainActivity.class);
		assertTrue(welcome.isFinishing());
		return main;
	}

	/** The next screen that the activity started, which must be of class cls, set up with its Intent. */
	public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** Logs in through the Me tab's Login; answers the login screen after the click. */
	public static LoginActivity login(MainActivity main, String name, String pwd) {
		meTab(main).getView().findViewById(R.id.tv_login).performClick();
		LoginActivity login = follow(main, LoginActivity.class).get();
		((EditText) login.findViewById(R.id.dt_user_name)).setText(name);
		((EditText) login.findViewById(R.id.dt_password)).setText(pwd);
		login.findViewById(R.id.bt_login).performClick();
		return login;
	}

	/** A new user, logged in from the Me tab of a started app, and the app started again as the login does. */
	public static ActivityController<MainActivity> startLoggedIn(String name, String pwd) throws Exception {
		seedUser(name, name + "@mail.test", null, pwd);
		ActivityController<MainActivity> main = startApp();
		final LoginActivity login = login(main.get(), name, pwd);
		StandIns.waitFor(() -> login.isFinishing());
		WelcomeActivity welcome = follow(login, WelcomeActivity.class).get();
		main.pause().stop().destroy();
		return follow(welcome, MainActivity.class);
	}

	public static MeFragment meTab(MainActivity main) {
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		return (MeFragment) main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
	}

	/** The message of the dialog shown last (the app's own dialogs and Android's AlertDialog), or null. */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		if (d instanceof AlertDialog) {
			return "" + shadowOf((AlertDialog) d).getMessage();
		}
		TextView tv = (TextView) d.findViewById(R.id.tv_message);
		return tv == null ? null : tv.getText().toString();
	}

	/** Runs the main looper until a dialog shows text. */
	public static void waitForDialog(final String text) throws Exception {
		try {
			StandIns.waitFor(() -> text.equals(dialogText()));
		} catch (AssertionError e) {
			throw new AssertionError("dialog shows " + dialogText() + ", not " + text);
		}
	}
}
