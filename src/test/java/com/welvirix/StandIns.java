package com.welvirix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import standin.camera.CameraServer;
import standin.cloud.CloudServer;

/** Starts the stand-in cloud and camera on this machine and points the app's settings at them. */
public class StandIns {
	private static CloudServer sCloud;
	private static CameraServer sCamera;
	private static File sSdDir;

	public static synchronized CloudServer cloud() {
		if (sCloud == null) {
			sCloud = CloudServer.start(0);
		}
		return sCloud;
	}

	public static synchronized CameraServer camera() {
		if (sCamera == null) {
			sSdDir = new File("target/camera_sd").getAbsoluteFile();
			sSdDir.mkdirs();
			sCamera = CameraServer.start(0, sSdDir);
		}
		return sCamera;
	}

	/**
	 * Each test is a fresh start of the app: static state that a process would not keep past its
	 * end (receivers registered on an earlier test's activity, singletons, the login) is cleared.
	 */
	private static void freshProcess() {
		try {
			for (String[] f : new String[][] { { "com.welvirix.util.ActivityUtil", "sOfflineReceiver" },
					{ "com.welvirix.util.ActivityUtil", "sOfflineActivity" },
					{ "com.welvirix.broadcastreceiver.NewMessageCntReceiver", "mInstance" },
					{ "com.welvirix.broadcastreceiver.NewMessageCntReceiver", "mMsgDao" },
					{ "com.welvirix.broadcastreceiver.RemoteCamReceiver", "mInstance" } }) {
				java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		com.midenor.cloud.model.UserInfo login = com.welvirix.app.WelvirixApp.getInstance().getCloudController().getLoginInfo();
		login.setUsername("anonymous");
		login.setSid(null);
	}

	/** Starts both stand-ins (once) and writes the settings that point the app at them. */
	public static void pointAppAtThem() {
		freshProcess();
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences.Editor e = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		e.putString("cloud_host", "127.0.0.1:" + cloud().getPort());
		e.putString("camera_host", "127.0.0.1:" + camera().getPort());
		e.putString("camera_sd_dir", sSdDir.getPath());
		e.commit();
	}

	/** Runs the main looper until the condition holds (the controllers answer on the main thread). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
