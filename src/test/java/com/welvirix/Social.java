package com.welvirix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midenor.cloud.ctrl.CloudController;
import com.welvirix.activity.MainActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.PreferenceUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Seeds the stand-in cloud with users and posts, logs in through the app's controller and starts the app. */
public class Social {
	/** A tag that keeps the names of one test apart from those of the others in the same cloud. */
	public static String tag() {
		return "s" + Integer.toString(new Random().nextInt(1 << 30), 36);
	}

	/** Users (named, password "pw") and, for each writer, posts titled title+i (i from 0), oldest first. */
	public static void seed(String[] users, String writer, String title, int posts) {
		seed(users, writer, title, posts, "");
	}

	/** The same, with more fields of each post (",\"key\":value..."). */
	public static void seed(String[] users, String writer, String title, int posts, String fields) {
		StringBuilder s = new StringBuilder("{\"users\":[");
		for (int i = 0; i < users.length; i++) {
			s.append(i > 0 ? "," : "").append("{\"username\":\"").append(users[i]).append("\",\"pwd\":\"pw\"}");
		}
		s.append("],\"posts\":[");
		for (int i = 0; i < posts; i++) {
			s.append(i > 0 ? "," : "").append("{\"writer\":\"").append(writer).append("\",\"title\":\"").append(title).append(i)
					.append("\",\"content\":\"about ").append(title).append("\",\"attachedObjectType\":2,\"attachedObjectReferenceId\":")
					.append(900 + i).append(fields).append("}");
		}
		StandIns.cloud().loadSeed(s.append("]}").toString());
	}

	/** Logs in as the app's login screen does: the session is kept for the next start. */
	public static void login(String name) throws Exception {
		final String[] session = new String[1];
		WelvirixApp.getInstance().getCloudController().userLogin(name, "pw", new CloudController.OnUserLoginListener() {
			public void onUserLogin(int code, String loginSession) {
				assertEquals(1, code);
				session[0] = loginSession;
			}
		});
		StandIns.waitFor(() -> session[0] != null);
		PreferenceUtil.putString("LoginSesion", session[0]);
		PreferenceUtil.putBoolean("autologin", true);
	}

	/** Launcher, then the main screen it opens. */
	public static ActivityController<MainActivity> startApp() {
		return Accounts.startApp();
	}

	/** The post titles shown by the rows of a post list, in order. */
	public static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView title = (TextView) row.findViewById(com.drift.lib.R.id.tv_post_title);
			if (title != null) {
				out.add(title.getText().toString());
			}
		}
		return out;
	}

	/** The row of the post with this title, laid out as the list would. */
	public static View row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView t = (TextView) row.findViewById(com.drift.lib.R.id.tv_post_title);
			if (t != null && t.getText().toString().equals(title)) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** All texts shown under v, joined by newlines. */
	public static String texts(View v) {
		StringBuilder s = new StringBuilder();
		if (v instanceof TextView) {
			s.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	/** The entries of the post menu now showing (QuickEditDialog), by their labels. */
	public static List<TextView> menu() {
		ViewGroup actions = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.drift.lib.R.id.ll_actions);
		List<TextView> out = new ArrayList<TextView>();
		for (int i = 0; i < actions.getChildCount(); i++) {
			out.add((TextView) actions.getChildAt(i));
		}
		return out;
	}

	public static List<String> menuLabels() {
		List<String> out = new ArrayList<String>();
		for (TextView tv : menu()) {
			out.add(tv.getText().toString());
		}
		return out;
	}

	/** Taps the menu entry with that label. */
	public static void tapMenu(int labelRes) {
		String label = RuntimeEnvironment.getApplication().getString(labelRes);
		for (TextView tv : menu()) {
			if (tv.getText().toString().equals(label)) {
				tv.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no menu entry " + label + " in " + menuLabels());
	}

	/** The texts of the dialog showing last; empty while none has shown (a cloud answer may still be on its way). */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? "" : texts(d.getWindow().getDecorView());
	}

	/** The first view of that class under v. */
	public static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
