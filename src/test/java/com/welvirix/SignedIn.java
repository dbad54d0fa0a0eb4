package com.welvirix;

import static org.junit.Assert.assertEquals;


import com.welvirix.activity.MainActivity;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;
import com.welvirix.util.PreferenceUtil;

import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Users of the stand-in cloud: another user acts on the cloud straight over its API, and the app's user is
 * signed in the way a login leaves it (prefs LoginSesion and autologin) before the app is launched.
 */
public class SignedIn {

	/** Calls the stand-in cloud as the user of sid; answers {"code":..,"data":{..}}. */
	public static JSONObject api(String method, String sid, Object... keyValues) throws Exception {
		JSONObject args = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			args.put((String) keyValues[i], keyValues[i + 1]);
		}
		args.put("sid", sid == null ? JSONObject.NULL : sid);
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandIns.cloud().getPort() + "/api/" + method).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(args.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		JSONObject res = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		return res;
	}

	/** Logs a user in on the cloud; answers the session (userId, sid, ...). */
	public static JSONObject session(String name, String pwd) throws Exception {
		JSONObject res = api("userLogin", null, "name", name, "pwd", pwd);
		assertEquals(1, res.getInt("code"));
		return res.getJSONObject("data");
	}

	/** Keeps the user's session as a login does, so that the launcher signs the app in; answers it. */
	public static JSONObject as(String name, String pwd) throws Exception {
		JSONObject s = session(name, pwd);
		PreferenceUtil.putString("LoginSesion", s.toString());
		PreferenceUtil.putBoolean("autologin", true);
		return s;
	}

	/** Launches the app from its launcher, as a fresh process (no message poller left from an earlier test). */
	public static ActivityController<MainActivity> launch() throws Exception {
		for (String name : new String[] { "mInstance", "mMsgDao" }) {
			Field f = NewMessageCntReceiver.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		return Accounts.startApp();
	}
}
