// Stand-in for Vitamio's FFmpegNativeHelper: instead of Vitamio's native FFmpeg it runs each command
// with the real ffmpeg program that the served package org.bytedeco:ffmpeg ships, then broadcasts
// "com.welvirix.finishcmd" as the command queue waits for. A command that fails sends nothing, so
// the queue's own timeout reports the failure.
package io.vov.vitamio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.bytedeco.javacpp.Loader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FFmpegNativeHelper {

	private static final String TAG = "FFmpegNativeHelper";
	private static FFmpegNativeHelper sInstance;

	public static synchronized FFmpegNativeHelper getInstance() {
		if (sInstance == null) {
			sInstance = new FFmpegNativeHelper();
		}
		return sInstance;
	}

	public void startService(final Context context, final String cmd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String out = FFmpegNativeHelper.run(cmd);
				if (out != null) {
					context.sendBroadcast(new Intent("com.welvirix.finishcmd"));
				}
			}
		}).start();
	}

	/** Runs one command line ("ffmpeg ..." with double-quoted paths); gives its log, or null if it failed. */
	static String run(String cmd) {
		try {
			List<String> args = split(cmd);
			args.set(0, Loader.load(org.bytedeco.ffmpeg.ffmpeg.class));
			Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
			InputStream in = process.getInputStream();
			ByteArrayOutputStream log = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				log.write(buf, 0, n);
			}
			int code = process.waitFor();
			if (code != 0) {
				Log.e(TAG, "exit " + code + ": " + cmd + "\n" + log);
				return null;
			}
			return log.toString();
		} catch (Exception e) {
			Log.e(TAG, "cannot run " + cmd, e);
			return null;
		}
	}

	private static List<String> split(String cmd) {
		List<String> args = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		boolean any = false;
		for (char c : cmd.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				any = true;
			} else if (c == ' ' && !quoted) {
				if (any) {
					args.add(cur.toString());
				}
				cur.setLength(0);
				any = false;
			} else {
				cur.append(c);
				any = true;
			}
		}
		if (any) {
			args.add(cur.toString());
		}
		return args;
	}
}
