package com.welvirix.activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.ambarella.remotecam.model.DeviceStatus;
import com.drift.lib.R;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.TempImageView;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.TabIcsIndicator;
import com.midenor.util.ApiCompatible;
import com.midenor.util.NetworkUtil;
import io.vov.vitamio.widget.VideoView;

import java.io.File;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener,
		HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {
	private VideoView mVideoView;
	private ImageView iv_recording;
	private ImageView iv_recording_land;
	private ImageView iv_start;
	private ImageView iv_start_land;
	private TempImageView iv_cam_file;
	private TextView tv_cam_setting;
	private int mBatValue = 0;
	private TabIcsIndicator icsindicator;
	private TabIcsIndicator icsindicator_land;
	private String SDString = "";
	private MyHandler mHandler;
	private ProgressDialog mDialog;
	private Bitmap Screenshot;
	/**
	 * Indexed by the GHOST 4K video_resolution code, so the order must match the camera's codes.
	 * CAM4KVRAT below is indexed by frame rate code the same way.
	 */
	private static final int CAMV4KRES[] = { R.string.item_4K, R.string.item_4KUHD, R.string.item_2_7K,
			R.string.item_1080P, R.string.item_720P, R.string.item_WVGA };
	private static final int CAM4KVRAT[] = { R.string.item_24, R.string.item_25, R.string.item_30, R.string.item_50,
			R.string.item_60, R.string.item_100, R.string.item_120, R.string.item_240 };

	private ViewGroup fl_blur_container;
	private ViewGroup fl_low_light_container;
	private ImageView iv_standby_shot;
	private TextView tv_message_str;
	RemoteCam mRemoteCam;
	String ssid;

	/**
	 * These start as empty objects so refresh code can read them before the camera reports; the
	 * model name can still be null.
	 */
	private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
	private DeviceStatus mDeviceStatus = new DeviceStatus();
	private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
	private boolean isSetting = false;
	private boolean mIsUpdateRecordStatus = true;
	private int mType;
	boolean isWorking = true;
	boolean isDoAnim = true;
	boolean isbackgrand = false;

	public void freshCamSetting(AllCurrentSettings camSetting) {

		// Nothing is refreshed, including the start-button listener and disappeared(), until the
		// device info carries a model name.
		if (null != mNewDeviceInfo && null != mNewDeviceInfo.getModelName()) {
			setBtnLS(mType);

			// Mode 4 shares mode 3's labels. The field itself is overwritten, so later reads of
			// mType see 3. setBtnLS above still received the value before this change.
			if (mType == 4)
				mType = 3;

			switch (mType) {
			case 0:
				if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
					// Codes with no case leave the previous label in place. This applies to every
					// switch in this method.
					switch (camSetting.getVideo_resolution()) {
					case 0:
						tv_cam_setting.setText("1080p\n25fps");
						break;
					case 1:
						tv_cam_setting.setText("1080p\n30fps");
						break;
					case 2:
						tv_cam_setting.setText("720p\n25fps");
						break;
					case 3:
						tv_cam_setting.setText("720p\n30fps");
						break;
					case 4:
						tv_cam_setting.setText("720p\n50fps");
						break;
					case 5:
						tv_cam_setting.setText("720p\n60fps");
						break;
					}
				} else if (mNewDeviceInfo.getModelName().equals("X1")) {
					switch (camSetting.getVideo_resolution()) {
					case 0:
						tv_cam_setting.setText("720p\n30fps");
						break;
					case 1:
						tv_cam_setting.setText("1080p\n30fps");
						break;
					case 2:
						tv_cam_setting.setText("720p\n60fps");
						break;
					}
				}else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
					switch (camSetting.getVideo_resolution()) {
					case 0:// "1080P",
						switch (camSetting.getVideo_frame_rate()) {
						case 0:
							tv_cam_setting.setText("1080p\n30fps");
							break;
						case 1:
							tv_cam_setting.setText("1080p\n25fps");
							break;
						case 2:
							tv_cam_setting.setText("1080p\n60fps");
							break;
						case 4:
							tv_cam_setting.setText("1080p\n50fps");
							break;
						}
						break;
					case 1:// "960P",
						switch (camSetting.getVideo_frame_rate()) {
						case 0:
							tv_cam_setting.setText("960p\n30fps");
							break;
						case 1:
							tv_cam_setting.setText("960p\n25fps");
							break;
						case 2:
							tv_cam_setting.setText("960p\n60fps");
							break;
						case 3:
							// Frame rate code 3 (48fps) is listed only under 960p.
							tv_cam_setting.setText("960p\n48fps");
							break;
						case 4:
							tv_cam_setting.setText("960p\n50fps");
							break;

						}
						break;
					case 2:// "720p",
						switch (camSetting.getVideo_frame_rate()) {
						case 0:
							tv_cam_setting.setText("720p\n30fps");
							break;
						case 1:
							tv_cam_setting.setText("720p\n25fps");
							break;
						case 2:
							tv_cam_setting.setText("720p\n60fps");
							break;
						case 4:
							tv_cam_setting.setText("720p\n50fps");
							break;
						case 5:
							tv_cam_setting.setText("720p\n100fps");
							break;
						case 6:
							tv_cam_setting.setText("720p\n120fps");
							break;
						}
						break;
					}
				} else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
					// The raw codes index the two arrays directly, so resolution must be 0..5 and
					// frame rate 0..7. For example, 3 and 2 give item_1080P and item_30 on two
					// lines.
					tv_cam_setting.setText(getResources().getString(CAMV4KRES[camSetting.getVideo_resolution()]) + "\n"
							+ getResources().getString(CAM4KVRAT[camSetting.getVideo_frame_rate()]));
				}
				break;
			case 1:
				switch (camSetting.getPhoto_size()) {
				case 0:
					tv_cam_setting.setText("12MP");
					break;
				case 1:
					tv_cam_setting.setText("8MP");
					break;
				case 2:
					tv_cam_setting.setText("5MP");
					break;
				}
				break;
			case 2: {
				int strId = 0;
				// strId stays 0 when no row matches or when the model has no table.
				if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB") || mNewDeviceInfo.getModelName().equals("X1")) {

					int time[][] = { { 0, R.string.item_1s }, { 1, R.string.item_2s }, { 2, R.string.item_3s },
							{ 3, R.string.item_5s }, { 4, R.string.item_10s }, { 5, R.string.item_30s },
							{ 6, R.string.item_1min }, { 7, R.string.item_5min }, { 8, R.string.item_10min },
							{ 9, R.string.item_60min } };

					for (int i = 0; i < time.length; i++) {
						if (time[i][0] == camSetting.getTimelapse_interval()) {
							strId = time[i][1];
						}
					}

				} else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
					// Codes are looked up by the first column, not by position; for Ghost S, code
					// 0 means 3s, 1 means 1s and 2 means 2s.
					int time[][] = { { 1, R.string.item_1s }, { 2, R.string.item_2s }, { 0, R.string.item_3s },
							{ 3, R.string.item_05s }, { 4, R.string.item_5s }, { 5, R.string.item_10s },
							{ 6, R.string.item_30s }, { 7, R.string.item_1min } };

					for (int i = 0; i < time.length; i++) {
						if (time[i][0] == camSetting.getTimelapse_interval()) {
							strId = time[i][1];
						}
					}

				} else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
					// Same lookup by code: here 3 is 2min and 8 is 60min, so the codes do not
					// follow duration order.
					int time[][] = { { 1, R.string.item_1s }, { 2, R.string.item_2s }, { 0, R.string.item_3s },
							{ 3,  R.string.item_2min }, { 4, R.string.item_5s }, { 5, R.string.item_10s },
							{ 6, R.string.item_30s }, { 7, R.string.item_1min }, { 8,  R.string.item_60min},
							{ 9,  R.string.item_5min},{ 10,  R.string.item_10min},
							{ 11,  R.string.item_30min}};
					for (int i = 0; i < time.length; i++) {
						if (time[i][0] == camSetting.getTimelapse_interval()) {
							strId = time[i][1];
						}
					}
				}
				tv_cam_setting.setText(strId);
				break;
			}
			case 3:
				if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {

					int time[][] = { { 0, R.string.item_1s }, { 1, R.string.item_2s }, { 2, R.string.item_3s },
							{ 3, R.string.item_5s }, { 4, R.string.item_10s }, { 5, R.string.item_30s },
							{ 6, R.string.item_1min }, { 7, R.string.item_5min }, { 8, R.string.item_10min },
							{ 9, R.string.item_60min } };
					int strId = 0;

					for (int i = 0; i < time.length; i++) {
						if (time[i][0] == camSetting.getTimelapse_interval()) {
							strId = time[i][1];
						}
					}

					tv_cam_setting.setText(getResources().getString(strId));

				} else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {

					switch (camSetting.getBurst_resolution()) {
					case 0:
						// For resolution 0 the rate and duration codes are added together. Rate 1
						// + duration 1 = 2 and rate 0 + duration 2 = 2 both show item_5P2S.
						switch (camSetting.getBurst_capture_rate() + camSetting.getBurst_duration()) {
						case 0:
							tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));
							break;
						case 1:
							tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));
							break;
						case 2:
							tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));
							break;

						}
						break;
					case 1:
						switch (camSetting.getBurst_capture_rate()) {
						case 0:
							switch (camSetting.getBurst_duration()) {
							case 0:
								tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));
								break;
							case 1:
								tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));
								break;
							case 2:
								tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));
								break;

							}
							break;
						case 1:
							switch (camSetting.getBurst_duration()) {
							case 0:
								tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));
								break;
							case 1:
								tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));
								break;
							case 2:
								tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));
								break;

							}
							break;

						}
						break;
					case 2:
						switch (camSetting.getBurst_capture_rate()) {
						case 0:
							switch (camSetting.getBurst_duration()) {
							case 0:
								tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));
								break;
							case 1:
								tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));
								break;
							case 2:
								tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));
								break;

							}
							break;
						case 1:
							switch (camSetting.getBurst_duration()) {
							case 0:
								tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));
								break;
							case 1:
								tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));
								break;
							case 2:
								tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));
								break;

							}
							break;
						case 2:
							switch (camSetting.getBurst_duration()) {
							case 0:
								tv_cam_setting.setText(getResources().getString(R.string.item_20P1S));
								break;
							case 1:
								tv_cam_setting.setText(getResources().getString(R.string.item_20P2S));
								break;

							}
							break;
						case 3:
							switch (camSetting.getBurst_duration()) {
							case 0:
								tv_cam_setting.setText(getResources().getString(R.string.item_30P1S));
								break;
							}
							break;
						}
						break;
					}

				}
				break;
			}
			disappeared();
		}
	}

	public void disappeared() {
		// While the preview is not playing and the app is not back from background, only the
		// stream check runs. The overlay stays up and isbackgrand is left unchanged.
		if (!mVideoView.isPlaying() && !isbackgrand) {
			jugdeStreamStart();
		} else {
			setMessageStr(View.GONE, R.string.no_comment);
			Log.e("WifiDirectHomeAllNewActivity", "disappeared");
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setEble(true);
			}
			// A value of 1 shows the recording icon and values of 0 or below show the start
			// button. Values above 1 show neither.
			if (mDeviceStatus.getRec_timelapse() <= 0 || mDeviceStatus.getRec_timelapse() == 1) {
				if (mDeviceStatus.getRec_timelapse() == 1) {
					iv_recording.setVisibility(View.VISIBLE);
					iv_recording_land.setVisibility(View.VISIBLE);
				} else {
					iv_start.setVisibility(View.VISIBLE);
					iv_start_land.setVisibility(View.VISIBLE);
				}
			}
			isbackgrand = false;
		}
	}

	@Override
	public void onChannelEvent(int rval, int type, final Object param, String... array) {
		switch (type) {
		// Event 49 is handled here and never forwarded. On success it re-enables both start
		// buttons and posts what=5 to handler, not mHandler. A non-zero rval drops the event.
		case 49:
			if (rval == 0) {
				iv_start.setEnabled(true);
				iv_start_land.setEnabled(true);
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			}
			break;
		default:
			// Forward every other event to the activity's handler
			Message msg = new Message();
			msg.what = type;
			msg.obj = param;
			Bundle abundle = new Bundle();
			// Receivers read the varargs strings back under the key "ARRAY".
			abundle.putStringArray("ARRAY", array);
			msg.setData(abundle);
			mHandler.sendMessage(msg);
			break;
		}
	}

	private void setRecordUI(int vis) {
		iv_cam_file.setVisibility(vis);
		tv_cam_setting.setVisibility(vis);
		icsindicator.setVisibility(vis);
		icsindicator_land.setVisibility(vis);
		if (vis == View.GONE) {
			// Resolution codes 4 and 5 cover the live preview with the low-light panel and pause
			// the stream while recording.
			if (mDeviceStatus.getVideo_res() == 4
					|| mDeviceStatus.getVideo_res() == 5) {
				fl_low_light_container.setVisibility(View.VISIBLE);
				pauseRTSPStream();
			} else {
				fl_low_light_container.setVisibility(View.GONE);
			}
		} else {
			fl_low_light_container.setVisibility(View.GONE);
		}

	}

	private void startREC() {
		int bSuccess = 1;
		if (bSuccess == 1 || bSuccess == 2) {
			if (bSuccess == 2) {
				pauseRTSPStream();
			} else {
				// Only modules outside this list pause the preview when recording starts; listed
				// modules keep streaming.
				if (!(ApiCompatible.getModule().equals("Toshiba A10") || ApiCompatible.getModule().equals("Ghost S")
						|| ApiCompatible.getModule().equals("X1") || ApiCompatible.getModule().equals("Compass")
						|| ApiCompatible.getModule().equals("CompassB") || ApiCompatible.getModule().equals("GHOST 4K"))) {
					pauseRTSPStream();
				}
			}
			// The EGO module leaves this screen instead of showing the recording state.
			if (ApiCompatible.getModule().equals("EGO")) {
				finish();
			} else {
				mDeviceStatus.setRec_status(1);
				switchToRecordingVideo();
			}
			mIsUpdateRecordStatus = true;
			setRecordUI(View.GONE);
		} else {
			AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.camera_deal_command_fail);
		}
	}

	private void stopREC() {
		// mDialog must already exist when recording stops.
		mDialog.dismiss();
		delayUpdateRecordStatus(1500);
		mDeviceStatus.setRec_status(0);
		stopUpdateTimelapseTimer();
		mIsUpdateRecordStatus = false;
		setRecordUI(View.VISIBLE);
		switchPreviewMode();
		// Toshiba A10 restarts the preview through message 257 after 3000 ms. Other modules
		// restart it at once, and only if it is not already playing.
		if (ApiCompatible.getModule().equals("Toshiba A10")) {
			mHandler.sendEmptyMessageDelayed(257, 3000);
		} else {
			if (!mVideoView.isPlaying()) {
				startRTSPStream();
			}
		}
	}


	private void setIndicator(int pos) {
		// mType is stored even when there are no settings to show.
		mType = pos;
		if (null == mAllCurrentSettings)
			return;

		freshCamSetting(mAllCurrentSettings);

		if (icsindicator != null || icsindicator_land != null) {
			icsindicator.setCurrentItem(pos);
			icsindicator_land.setCurrentItem(pos);
		}
		// The first call only sets the flag, so the initial mode is shown without animation.
		// Clearing isDoAnim suppresses exactly one later animation.
		if (!isSwitchmodeFirst) {
			isSwitchmodeFirst = true;
		} else if (isDoAnim) {
			switchmodeAnim(pos);
		} else
			isDoAnim = true;
		// Depends only on ssid, not on pos, and ssid must be set before the first call.
		if (ssid.contains("GHOST 4K"))
			isVideoMode = true;
		else
			isVideoMode = false;
	}

	boolean isSwitchmodeFirst;
	boolean isVideoMode;


	private void SwitchToOnLine() {
		setAutoRestartIfDisconnect(true);
		ActivityUtil.connectAppositeWifi(WifiDirectHomeAllNewActivity.this, NetworkUtil.getCurrentWifiSSID(this));
		WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(getActivity(), R.string.loading);
		dlg.show();
	}

	/*
	 * Bind the start buttons' click listener for the given capture mode
	 */
	private void setBtnLS(int position_left) {
		// Modes 0 and 3 share the record listener. Any other value leaves the previous listener
		// bound.
		switch (position_left) {
		case 0:
			isWorking = true;
			iv_start.setOnClickListener(IvBtnRecordStartClickListener);
			iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
			break;
		case 1:
			isWorking = true;
			iv_start.setOnClickListener(IvBtnCapturePhotoClickListner);
			iv_start_land.setOnClickListener(IvBtnCapturePhotoClickListner);
			break;
		case 2:
			isWorking = true;
			iv_start.setOnClickListener(IvBtnConShootClickListener);
			iv_start_land.setOnClickListener(IvBtnConShootClickListener);
			break;
		case 3:
			isWorking = true;
			iv_start.setOnClickListener(IvBtnRecordStartClickListener);
			iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// data must be non-null here. Either flag triggers a fresh status and settings
			// request.
			if (requestCode == 0x112) {
				isSetting = data.getBooleanExtra("CAM_SETTING_RESULT_CAMERASTATUS", false);
				if (isSetting || data.getBooleanExtra("CAM_SETTING_RESULT_FORMAT", false)) {
					mRemoteCam.getDeviceStatus();
					mRemoteCam.getAllSettings();
				}
			}
		}
	}

	private void freshDeviceStatus(DeviceStatus deviceStatus) {
		SDString = deviceStatus.getAvailable();
		freshTvSD();
		System.out.println("deviceStatus.getAdapter()" + deviceStatus.getAdapter());
		// While on the adapter, mBatValue keeps the last battery reading.
		if (deviceStatus.getAdapter() == 1) {
			freshIvBattery(true);
		} else {
			mBatValue = deviceStatus.getBattery();
			freshIvBattery(false);
		}
	}

	private void setMessageStr(int vis, int strId) {
		fl_blur_container.setVisibility(vis);
		iv_standby_shot.setVisibility(vis);
		tv_message_str.setText(strId);

	}

	public void shootRecSound(int type) {
		Context context = getApplicationContext();
		AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int volumn = mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		// Plays nothing when notification volume is 0 or the system sound file is missing. Type 1
		// plays the record sound and any other value the stop sound.
		if (0 != volumn) {
			MediaPlayer shootMP2 = null;
			// shootMP2 is a local just set to null, so each call creates a new player.
			if (null == shootMP2) {
				String shootMoverd = "";
				if (type == 1) {
					shootMoverd = "/system/media/audio/ui/VideoRecord.ogg";
				} else {
					shootMoverd = "/system/media/audio/ui/VideoStop.ogg";
				}
				File file = new File(shootMoverd);
				if (file.exists()) {
					shootMP2 = MediaPlayer.create(context, Uri.parse(shootMoverd));
					shootMP2.setVolume(1, 1);
				}
			}
			if (null != shootMP2) {
				shootMP2.start();
			}
		}
	}

	/**
	 * 让view闪一下 以做出快门闪关的效果
	 * 
	 * @param v
	 *            要闪的view
	 */
	public void getFlash(View v) {
		// The frame is captured only on the first flash, and later calls reuse that bitmap.
		if (Screenshot == null) {
			Screenshot = mVideoView.getScreenShot();
		}
		AlphaAnimation anim = new AlphaAnimation(0.1f, 0.6f);
		anim.setDuration(200);
		anim.setRepeatMode(Animation.RESTART);
		v.startAnimation(anim);
	}
}
