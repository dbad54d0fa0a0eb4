/*
 * Collects user action entries in an in-memory cache and, once more than five have built up, sends
 * them as one JSON batch through the netdisk controller's client-log call. A private background
 * thread with its own Looper supplies mHandler. The cache is copied and cleared under the instance
 * lock, and the copy is converted and sent by way of that handler, with the network call itself on
 * a further new thread. Every entry carries the same log name, level, user id, client type and
 * version, taken from this instance.
 */
package com.welvirix.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.welvirix.app.WelvirixApp;
import com.midenor.netdisk.ctrl.NetDiskController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户行为收集
 */
public class UserActionManager {

	/**
	 * Starts a thread that prepares a Looper, assigns mHandler and then loops; until that thread
	 * has run, mHandler is null and writeUserCode only adds to the cache.
	 */
	private UserActionManager() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				mHandler = new Handler(Looper.myLooper());
				Looper.loop();
			}
		}).start();
	}

	private int MAXSIZE_CACHE = 5; // 最大缓存数

	private static UserActionManager manager; // manager为单例模式

	private String logName = "AndroidAppLog";
	private int logLevel = 1;
	/**
	 * The user id and the controller are read once, when the singleton is built, from the app's
	 * state at that moment.
	 */
	private int userId = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
	private String clientType = "Android";
	private int clientVersion;
	protected NetDiskController mNet = WelvirixApp.getInstance().getNetdiskController();
	/**
	 * Pending entries; setDatatoJson reads the "name" and "time" keys from each map.
	 */
	private List<Map<String, String>> mCache = new ArrayList<Map<String, String>>();
	private boolean isSend;
	private Handler mHandler;
	/**
	 * 返回实例对象 （单例模式）
	 * 
	 * @return
	 */
	public static synchronized UserActionManager getInstance() {
		if (manager == null) {
			manager = new UserActionManager();
		}
		return manager;
	}

	/**
	 * 写入需要记录的数据
	 * 
	 * @param data
	 */
	public synchronized void writeUserCode(Map<String, String> data) {

		mCache.add(data);
		PackageInfo pi;
		try {
			// Refreshes clientVersion on every write from the app's own package version code; if
			// the lookup fails, the previous value stays, which is 0 at first.
			pi = WelvirixApp.getInstance().getPackageManager().getPackageInfo(WelvirixApp.getInstance().getPackageName(), 0);
			clientVersion = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(); 
		}
		
		// 缓存条数超过最大缓存数时提交到服务器
		if (mCache.size() > MAXSIZE_CACHE && mHandler != null) {
			// A flush happens only when the cache holds more than five entries, e.g. on the sixth
			// write. Copying before clearing lets new writes fill an empty cache while the copy is
			// being sent.
			final List<Map<String, String>> batch = new ArrayList<Map<String, String>>(mCache);
			mCache.clear();
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					sendActionToServer(setDatatoJson(batch));
				}
			});
			
		}
	}

	/**
	 * Posts to the handler thread, which starts another thread for the network call; a callback
	 * flag of 1 sets isSend to true and any other value sets it to false.
	 */
	private void sendActionToServer(final JSONArray array) {
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					new Thread(new Runnable() {

						@Override
						public void run() {
							mNet.batchAddCommonClientLog(array, new NetDiskController.OnBatchAddCommonClientLogListener() {
								@Override
								public void OnBatchAddCommonClientLog(int flag) {
									if (flag == 1) {
										isSend = true;
										android.util.Log.e("size", mCache.size() + "");
									} else {
										isSend = false;
									}
								}
							});
						}
					}).start();
				}
			});
		}
	}

	/**
	 * Builds one JSON object per map with the fixed log fields, a nested data object whose
	 * activityName comes from the "name" key, and createTimeInTimeStamp from the "time" key; any
	 * exception makes the whole result null.
	 */
	public JSONArray setDatatoJson(List<Map<String, String>> data) {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray();
			for (int i = 0; i < data.size(); i++) {
				JSONObject jsonSerializable = new JSONObject();
				jsonSerializable.put("logName", logName);
				jsonSerializable.put("logLevel", logLevel);
				jsonSerializable.put("userId", userId);
				jsonSerializable.put("clientType", clientType);
				jsonSerializable.put("clientVersion", clientVersion);
				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("activityName", data.get(i).get("name"));
				jsonSerializable.put("data", jsonObject1);
				jsonSerializable.put("createTimeInTimeStamp", data.get(i).get("time"));
				jsonArray.put(jsonSerializable);

			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonArray = null;
		}
		return jsonArray;
	}


}
