/*
 * Runs every cloud call. post builds the URL from CloudDefine's API host and the method name and
 * captures the current sid. Then, on a cached thread pool, it adds the sid to the arguments, sends
 * them with send and parses the reply. The listener runs on the main looper through a shared
 * Handler, with a code and a non-null data object.
 */
package com.midenor.cloud.ctrl;

import android.os.Handler;
import android.os.Looper;

import com.midenor.cloud.model.CloudDefine;
import com.midenor.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one request helper of the cloud clients. It posts {"sid":..., args...} as JSON to
 * http://host/api/method on a background thread, reads {"code":int, "data":{...}} and answers
 * on the main thread. A failed request answers CODE_NETWORK_ERROR.
 */
public class CloudRequest {
	public static final int CODE_SUCCESS = 1;
	public static final int CODE_NETWORK_ERROR = -1;

	private static final String TAG = "CloudRequest";
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	public interface OnResponse {
		void onResponse(int code, JSONObject data);
	}

	/** Builds the argument object from key, value pairs. */
	public static JSONObject args(Object... keyValues) {
		JSONObject o = new JSONObject();
		try {
			// Arguments must come in key, value pairs with String keys; an odd count throws
			// ArrayIndexOutOfBoundsException, which the JSONException catch does not stop. A null
			// value is stored as JSONObject.NULL, so args("a", null) gives {"a":null}.
			for (int i = 0; i < keyValues.length; i += 2) {
				o.put((String) keyValues[i], keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	public static void post(final String method, final JSONObject args, final OnResponse listener) {
		// The sid is read on the caller's thread when post is called, not when the request runs,
		// so a login that finishes later does not change requests already queued.
		final String sid = CloudController.sLoginInfo.getSid();
		final String url = "http://" + CloudDefine.getApiHost() + "/api/" + method;
		sExecutor.execute(new Runnable() {
			public void run() {
				int code = CODE_NETWORK_ERROR;
				JSONObject data = new JSONObject();
				try {
					args.put("sid", sid == null ? JSONObject.NULL : sid);
					JSONObject res = new JSONObject(send(url, args.toString()));
					// A missing code counts as a network error, and data stays an empty object
					// unless the reply holds an object under "data".
					code = res.optInt("code", CODE_NETWORK_ERROR);
					if (res.optJSONObject("data") != null) {
						data = res.getJSONObject("data");
					}
				} catch (Exception e) {
					Log.d(TAG, method + " failed: " + e);
				}
				final int fCode = code;
				final JSONObject fData = data;
				if (Log.DEBUG_CLOUD_CMD) {
					Log.d(TAG, method + " " + args + " -> " + code + " " + data);
				}
				if (listener != null) {
					sMainHandler.post(new Runnable() {
						public void run() {
							listener.onResponse(fCode, fData);
						}
					});
				}
			}
		});
	}

	private static String send(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// A status of 400 or above makes getInputStream throw, which post reports as
			// CODE_NETWORK_ERROR.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
