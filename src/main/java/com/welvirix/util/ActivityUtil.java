package com.welvirix.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drift.lib.R;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.UserPostsActivity;
import com.welvirix.activity.WelcomeActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.share.SocialShare;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.model.Post;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small jobs that several screens share: opening screens, the app's version, logging in again in
 * the background, leaving the camera's Wi-Fi.
 */
public class ActivityUtil {

	/** Broadcast that the notification bars listen to; type 4 asks the user to log in. */
	public static final String ACTION_NOTIFY = "com.welvirix.notification.ACTION_NOTIFY";

	private static BroadcastReceiver sOfflineReceiver;
	private static Activity sOfflineActivity;

	public static void startUserPostsActivity(Activity activity, String userName, int userId) {
		Intent intent = new Intent(activity, UserPostsActivity.class);
		intent.putExtra("userName", userName);
		intent.putExtra("userId", userId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
	}

	public static void loginActivity(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
	}

	/**
	 * Logs in with the stored "user" and the given password (which is not stored); on success the
	 * session is stored, auto-login is turned on and the app starts again with it, as after a login
	 * from LoginActivity.
	 */
	public static void loginInBackground(String pw) {
		final CloudController cloud = WelvirixApp.getInstance().getCloudController();
		cloud.userLogin(PreferenceUtil.getString("user"), pw,
				new CloudController.OnUserLoginListener() {
					@Override
					public void onUserLogin(int code, String loginSession) {
						if (code == 1) {
							PreferenceUtil.putString("LoginSesion", loginSession);
							PreferenceUtil.putBoolean("autologin", true);
							Context ctx = WelvirixApp.getInstance();
							ctx.sendBroadcast(new Intent("action_finish_all_activity"));
							ctx.startActivity(new Intent(ctx, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						}
					}
				});
	}

	/** The app's version name. */
	public static String getVersionCode() {
		Context ctx = WelvirixApp.getInstance();
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isDebugVersion() {
		return (WelvirixApp.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** True when the url's "expire" parameter (seconds since 1970) has passed. */
	public static boolean isExpireOutOfDate(String url) {
		Matcher m = Pattern.compile("[?&]expire=(\\d+)").matcher(url == null ? "" : url);
		return m.find() && Long.parseLong(m.group(1)) <= System.currentTimeMillis() / 1000;
	}

	public static void sharePost(Activity activity, Post post) {
		new SocialShare().sharePostToSystem(activity, post);
	}

	/**
	 * Leaves the camera's Wi-Fi (camSsid) for the Wi-Fi stored as "lastWifiInLogin", or without
	 * one for the strongest configured network that is not a camera.
	 */
	public static void connectAppositeWifi(Activity activity, String camSsid) {
		new NetworkController(activity.getApplicationContext()).addConnectConfiguredWiFiTask(1,
				PreferenceUtil.getString("lastWifiInLogin"), camSsid, null);
	}

	/** Starts the app again from its first screen. */
	public static void restartApp(Activity activity) {
		Intent intent = new Intent(activity, WelcomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	public static void sendAnonymousNotificaiotn() {
		Intent intent = new Intent(ACTION_NOTIFY);
		intent.putExtra("notify_type", 4);
		WelvirixApp.getInstance().sendBroadcast(intent);
	}

	/**
	 * While the activity is resumed, losing the network shows a hint on it.
	 */
	public static void regOfflineListener(Activity activity) {
		unregOfflineListener();
		sOfflineActivity = activity;
		sOfflineReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (isInitialStickyBroadcast()) {
					return;
				}
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info == null || !info.isConnected()) {
					AlertDialogHelper.showWelvirixHintDialog(sOfflineActivity, R.string.network_disconnect);
				}
			}
		};
		activity.registerReceiver(sOfflineReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static void unregOfflineListener() {
		if (sOfflineReceiver != null) {
			sOfflineActivity.unregisterReceiver(sOfflineReceiver);
			sOfflineReceiver = null;
			sOfflineActivity = null;
		}
	}
}
