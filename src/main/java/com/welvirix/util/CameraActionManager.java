/*
 * Each call to writeCameraCode wraps one log string in a one-element JSON array, stamped with the
 * logged-in user's id, the client type and the current time in milliseconds. It posts the array
 * through the netdisk controller, and the answer is only logged.
 */
package com.welvirix.util;

import com.welvirix.app.WelvirixApp;
import com.midenor.netdisk.ctrl.NetDiskController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Camera log collection: hands a log of the camera to the cloud's client log.
 */
public class CameraActionManager {

	private static CameraActionManager manager;

	private String logName = "AndroidCameraLog";
	private String clientType = "Android";

	private CameraActionManager() {
	}

	/**
	 * Created lazily under the class lock, so concurrent first calls share one instance.
	 */
	public static synchronized CameraActionManager getInstance() {
		if (manager == null) {
			manager = new CameraActionManager();
		}
		return manager;
	}

	/**
	 * Sends one camera log to the server.
	 */
	public void writeCameraCode(String log) {
		JSONArray array = new JSONArray();
		try {
			JSONObject json = new JSONObject();
			json.put("logName", logName);
			json.put("userId", WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());
			json.put("clientType", clientType);
			JSONObject data = new JSONObject();
			data.put("log", log);
			json.put("data", data);
			json.put("createTimeInTimeStamp", String.valueOf(System.currentTimeMillis()));
			array.put(json);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		WelvirixApp.getInstance().getNetdiskController().batchAddCommonClientLog(array,
				new NetDiskController.OnBatchAddCommonClientLogListener() {
					@Override
					public void OnBatchAddCommonClientLog(int flag) {
						android.util.Log.d("CameraActionManager", "log sent: " + flag);
					}
				});
	}
}
