/*
 * Declares the callbacks through which answers to camera requests come back. Each is a one-method
 * interface, and most pass a success flag with either a parsed model (DeviceInfo, SelfRegInfo,
 * CloudRegInfo) or raw values such as a JSONArray list.
 */
package com.midenor.boss.ctrl;

import com.midenor.boss.model.CloudRegInfo;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.SelfRegInfo;

import org.json.JSONArray;

import java.util.Date;

/**
 * Answers of the camera to BossController's requests.
 */
public class BossListener {

	/**
	 * This is the only callback here with no arguments, so it carries neither a success flag nor
	 * data.
	 */
	public interface OnNoResponseListener {
		void onNoResponse();
	}

	public interface OnGetCameraInfoListener {
		void onGetCameraInfo(boolean success, DeviceInfo info);
	}

	public interface UploadStatusListener {
		void onUploadStatusChange(int progress);
	}

	public interface OnSetCameraUpgradeListener {
		void onSetCameraUpgradeListener(boolean success);
	}

	public interface OnGetCameraSelfRegisterInfoListener {
		void onGetCameraSelfRegisterInfo(boolean success, SelfRegInfo info);
	}

	public interface OnSwitchWifiModeListener {
		void onSwitchWifiMode(boolean success);
	}

	public interface OnGetUpdateStatusListener {
		void onGetUpdateStatus(boolean success, int rec_status, Date last_update);
	}

	public interface OnGetCameraRegisterInfoListener {
		void onGetCameraRegisterInfo(boolean success, CloudRegInfo info);
	}

	public interface OnSyncWifiListListener {
		void onSyncWifiList(boolean success, JSONArray list);
	}
}
