/*
 * Every callback here has an empty body, so a subclass overrides only the events it cares about,
 * and any event it does not override has no effect. Results come in two shapes. Most report a
 * boolean success, while others report an int (rval, error or ret) whose values are not read
 * anywhere in this class. Several callbacks also carry a second value, such as a mode, ratio,
 * timer or list. The class is abstract but declares no abstract methods, so it is only used
 * through a subclass, which may be anonymous.
 */
package com.midenor.middleware.ctrl;

import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;

import java.util.List;

/**
 * Callbacks of BossController's camera requests, on the main thread; callers override the ones they need.
 */
public abstract class ReceiverAdapter {

	public void onDealtResponse(boolean success) {
	}

	public void onDelMediaFile(int rval) {
	}

	public void onDelMultiMediaFiles(int rval) {
	}

	public void onDeleteFile(boolean success) {
	}

	public void onEnableDLNA(boolean success, int enable) {
	}

	public void onGetCameraCapacity(boolean success) {
	}

	public void onGetCameraInfo(boolean success, DeviceInfo info) {
	}

	/**
	 * Same parameters as onGetCameraStatusCloud but a separate method, so overriding one does not
	 * receive the status that arrives through the other.
	 */
	public void onGetCameraStatus(boolean success, CameraStatus status, WifiInfoType wifi) {
	}

	public void onGetCameraStatusCloud(boolean success, CameraStatus status, WifiInfoType wifi) {
	}

	public void onGetLatestFileChangeTime(int error, String modtime) {
	}

	public void onGetLatestMedia(boolean success, int mediaType, LatestMedia data) {
	}

	public void onGetRecordStatus(boolean success, RecordStatus2 status) {
	}

	public void onGetStreamSetting(int rval, StreamConfig settings) {
	}

	/**
	 * Success here is only known from the int error, since there is no boolean, so a subclass
	 * should check it before reading filelist.
	 */
	public void onListFile(int error, List<CamFile> filelist) {
	}

	public void onRebootCamera(int rval) {
	}

	public void onResetStream(boolean success) {
	}

	public void onResetTsBuffer(int rval) {
	}

	/**
	 * Only an int arrives, with nothing in the signature saying which request it belongs to.
	 */
	public void onResponseError(int error) {
	}

	public void onRestoreCameraDefaultSetting(int rval) {
	}

	public void onSetApSSID(boolean success) {
	}

	public void onSetCameraRegisterInfo(boolean success) {
	}

	public void onSetCameraSetting1(boolean success) {
	}

	public void onSetConShootMode(boolean success, int mode) {
	}

	public void onSetDZoom(boolean success, int ratio) {
	}

	public void onSetGenBeep(int rval, int on_off) {
	}

	public void onSetGenCameraOff(int rval, int time) {
	}

	public void onSetGenDate(int rval) {
	}

	public void onSetGenLEDIndicator(int rval, int on_off) {
	}

	public void onSetGenMicSen(int rval, int sensitivity) {
	}

	public void onSetGenRotaingLens(int rval, int on_off) {
	}

	public void onSetPhotoAEMeter(int rval, int meter) {
	}

	public void onSetPhotoConShooting(int rval, int multiShot) {
	}

	public void onSetPhotoContrast(int rval, int contrast) {
	}

	public void onSetPhotoRes(boolean success, int op) {
	}

	public void onSetPhotoSelftimer(int rval, int timer) {
	}

	public void onSetPhotoWhiteBalance(int rval, int wb) {
	}

	public void onSetPreviewMode(boolean success, int mode) {
	}

	public void onSetStreamBitRate(boolean success, int bitrate) {
	}

	public void onSetStreamEncodeConfig(boolean success) {
	}

	public void onSetStreamGop(boolean success, int gop_size) {
	}

	public void onSetStreamMode(boolean success, int mode) {
	}

	public void onSetStreamRes(int rval, int res) {
	}

	public void onSetVideFramerate(int rval, int framerate) {
	}

	public void onSetVideoAntiFlicker(int rval, int antiFlicker) {
	}

	public void onSetVideoFOV(int rval, int FOV) {
	}

	public void onSetVideoRes(boolean success, int op) {
	}

	public void onSet_Cam_Settings(int rval) {
	}

	public void onStartCapture(boolean success) {
	}

	public void onStartConShoot(boolean success) {
	}

	public void onStartFwDownload(int rval) {
	}

	/**
	 * Starting a recording reports an int ret, while onStopRecordVideo reports a boolean, so a
	 * subclass handling both must read each result in its own form.
	 */
	public void onStartRecordVideo(int ret) {
	}

	public void onStopConShoot(boolean success) {
	}

	public void onStopFwDownload(int rval) {
	}

	public void onStopRecordVideo(boolean success) {
	}
}
