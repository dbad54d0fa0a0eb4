/*
 * Drives the live-control screen for a camera reached over its own Wi-Fi network. It plays the
 * camera's TCP preview in a VideoView, shows battery, card space and the current setting, switches
 * capture modes, and starts or stops video, photo, timelapse and burst shooting. Camera events
 * arrive through onChannelEvent, which forwards them as Messages to handleMessage on mHandler,
 * while a second plain Handler named handler runs timed stream, zoom and burst steps; commands go
 * out through mRemoteCam and mBoss. Mode state lives in mType (the selected tab), camMode (derived
 * from the SSID in onCreate) and the model name in mNewDeviceInfo, and most methods branch on all
 * three; comments below name model branches by the video table each uses in camMode9960SettingLS:
 * the 9972 names, the 9965 name, the 9960 name and the 4K name. Order matters: onCreate builds
 * views and starts BTTask, onResume opens the session and schedules message 275, and onDestroy
 * stops the stream and the polling messages.
 */
package com.welvirix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.DeviceStatus;
import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.TempImageView;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.view.component.TabIcsIndicator;
import com.midenor.boss.ctrl.BossController;
import com.midenor.util.NetworkUtil;
import io.vov.vitamio.widget.VideoView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;
import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.bigkoo.pickerview.OptionsPickerView;
import com.welvirix.Fragment.FragmentWifiCamVideoAndCapture;
import com.welvirix.dialog.BottomConfirmDialog1;
import com.welvirix.util.CameraActionManager;
import com.welvirix.view.component.LoadingDialog;
import io.vov.vitamio.FFmpegNativeHelper;
import java.util.ArrayList;
import com.midenor.boss.ctrl.BossListener;
import io.vov.vitamio.MediaPlayer;
import android.app.AlertDialog;
import android.widget.CompoundButton;
import com.welvirix.dialog.BottomConfirmDialog;
import com.midenor.boss.model.CloudRegInfo;
import com.midenor.util.ApiCompatible;
import com.midenor.util.StringUtil;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog;
import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;
import java.io.File;
import java.util.List;
import android.os.Handler;
import com.welvirix.util.TaskUtil;
import com.welvirix.upgrade.UpdateCheckerNew;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.animation.AnimationUtils;
import io.vov.vitamio.ThumbnailUtils;

/*
 * Home screen for a Wi-Fi connected camera: recording status, battery and
 * storage indicators, mode switching, stream control and connection teardown.
 */
public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements
        View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {

	/**
	 * Gates swipe mode changes in modeZoomListener. It is cleared while a shot, burst or timelapse
	 * is under way and set again when handleMessage handles a completion case (4160, 4161, 4162,
	 * 4172) or setBtnLS rebinds a start listener.
	 */
	boolean isWorking=true;

	private static final String TAG = WifiDirectHomeAllNewActivity.class.getSimpleName();

	/**
	 * Request code for the camera settings screen opened from onClick; onActivityResult matches on
	 * it before re-reading device status and settings.
	 */
	public static final int CAM_SETTING_RESULT = 0x112;

	public static final int MSG_TO_GET_CAM_INFO = 0x113;

	/**
	 * Thin HandlerInWeakRef subclass. The activity passes itself in as the HandleMessageListener,
	 * and handleMessage below is where messages sent to mHandler are handled.
	 */
	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandlerInWeakRef.HandleMessageListener obj) {
			super(obj);
		}
	}

	/**
	 * Command value of the first setting the user picked in the option picker.
	 * setCamSetting(camCmd) later writes it into mAllCurrentSettings and the label, once
	 * onSetCameraSetting1 or message 4108 arrives.
	 */
	private int camCmd;

	/**
	 * Second-level picker value: frame rate, timelapse interval or burst capture rate, depending
	 * on the tab. setCamSetting reads it directly instead of taking it as a parameter.
	 */
	private int camCmd2;

	/**
	 * Burst duration command; only the 9960 burst chain sets it and only setCamSetting's burst
	 * case reads it.
	 */
	private int camCmd3;

	/**
	 * Controller built in onCreate with mMWReceiverAdapter as its callback sink. It handles cloud
	 * status, capture, video start for the 9972 and 9965 names, the Wi-Fi mode switch and command
	 * cancel.
	 */
	private BossController mBoss;

	/**
	 * Shared camera channel taken from WelvirixApp. onResume starts its session, and the back
	 * paths stop it. onDestroy closes it only in landscape.
	 */
	RemoteCam mRemoteCam;

	private MyHandler mHandler;

	private FFmpegNativeHelper mFFmpegHelper;

	private WifiInfo mWifiInfo;

	private WifiManager mWifiManager;

	/**
	 * SSID read once in onCreate. Many branches test it with contains, which is case-sensitive.
	 * initWidget and initDirectCamInfo read the SSID again into locals of the same name.
	 */
	String ssid;

	/**
	 * Set in onCreate and cleared when the first login-failure dialog is built, so that dialog
	 * appears at most once per activity instance.
	 */
	private boolean bShowCamLoginFailWarnning;

	/**
	 * Root view inflated in onCreate; the bottom confirm dialogs are attached to it.
	 */
	protected ViewGroup mContentView;

	/**
	 * Default camMode. onCreate falls back to it when no SSID test matches, and it is the only
	 * camMode for which TABLS moves both indicators itself.
	 */
	private static final int CAM_MODE_COMPASS = 0;

	private FragmentWifiCamVideoAndCapture mCurrentFragment;

	private int mResVideo = 0;

	private int mResPhoto = 0;

	/**
	 * Last battery level, from message 4135 or from a DeviceStatus in freshDeviceStatus.
	 * freshIvBattery turns it into an icon index per model.
	 */
	private int mBatValue = 0;

	/**
	 * Card space as the decimal string from DeviceStatus.getAvailable; empty means unknown.
	 * isCardFull and freshTvSD parse it with Long.parseLong, so any non-empty value must be
	 * digits.
	 */
	private String SDString = "";

	/**
	 * Seconds shown on the record timer. Each MSG_UPDATE_TIMELAPSE tick passes mTimelapse + 1 to
	 * updateVideoRecTimelapse, which stores it back here.
	 */
	private int mTimelapse = 0;

	/**
	 * Rebuilt from scratch on each tap of rl_cam_setting, so no column data carries over from an
	 * earlier picker.
	 */
	private OptionsPickerView mOptionsPickerView;

	private int indicatorHeight = 0;

	/**
	 * True while a continuous shot (timelapse or burst) is running rather than a plain video. The
	 * stop button and onStartRecordVideo both branch on it.
	 */
	private boolean isTimelapse = false;

	/**
	 * Replaced whole by message 4106 and changed in place by setCamSetting. setIndicator checks it
	 * for null because 4106 may deliver null.
	 */
	private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();

	/**
	 * Starts as an empty DeviceStatus, so checkCardFull, checkCardEmpty and setRecordUI can read
	 * it before the first status arrives. Message 4137 and UpdateRecordStatus replace it.
	 */
	private DeviceStatus mDeviceStatus = new DeviceStatus();

	/**
	 * Starts empty and is replaced by message 4113. Its model name can be null until then, which
	 * freshIvBattery, onErrorListener, the back button and freshCamSetting test before branching.
	 */
	private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();

	/**
	 * Taken from the settings screen's result extra and cleared when message 4106 delivers fresh
	 * settings.
	 */
	private boolean isSetting = false;

	/**
	 * Set by stopRTSPStream. While true, startRTSPStream reloads the stream URI after a delay
	 * instead of just resuming, and the delayed runnable clears it.
	 */
	private boolean isStopStream = false;

	/**
	 * Set when the back dialog sends the user to the system Wi-Fi settings. The next onResume then
	 * stops the session and restarts the app.
	 */
	private boolean mRestartAppNow = false;

	/**
	 * True from onCreate until the first device info is handled, so the firmware upgrade check in
	 * initDirectCamInfo runs once per activity.
	 */
	private boolean bFirstInit = false;

	private int startStreamCount = 0;

	/**
	 * Player for the camera's TCP preview. initVideoView sets its listeners and buffer; BTTask and
	 * reLoadRTSP set its URI.
	 */
	private VideoView mVideoView;

	/**
	 * Preview frame grabbed when a video starts (the record listener or message 4128). Message
	 * 4172 turns it into the thumbnail animation.
	 */
	private Bitmap recodeBm;

	private ImageView iv_switch_mode;

	/**
	 * Portrait tab bar; icsindicator_land is its landscape twin. TABLS, setIndicator, setEble and
	 * onConfigurationChanged keep the two in step.
	 */
	private TabIcsIndicator icsindicator;

	private TabIcsIndicator icsindicator_land;

	private ViewGroup mode_container;

	private ViewGroup ll_stream;

	private ViewGroup ll_cam_status_container;

	private ViewGroup rl_cam_video_fun_land;

	private ViewGroup ll_cam_status_container_land;

	private ViewGroup rl_videoview_container;

	private ViewGroup rl_wifi_video_container;

	private TextView tv_cam_space_land;

	private ImageView zoom_all_land;

	private ImageView zoom_percent_land;

	private ImageView iv_back;

	private ImageView iv_recording;

	private ImageView iv_recording_land;

	private ImageView iv_zoom_now;

	private ImageView tips_zoom;

	private ImageView iv_zoom;

	private TextView tv_rec_time;

	private TextView tv_rec_time_land;

	private TextView tv_message_land;

	/**
	 * Hidden in onCreate for CAM_MODE_X1, whose tab list has no fourth mode.
	 */
	private TextView tv_time_lapse_video;

	private TextView tv_newshoot_speed;

	private ImageView iv_start;

	private ImageView iv_start_land;

	private TextView tv_message_str;

	/**
	 * Cleared in onResume so that the first setIndicator call afterwards moves the tabs without
	 * playing the mode icon animation.
	 */
	boolean isSwitchmodeFirst;

	/**
	 * Thumbnail button. It opens the file browser, and showAnim draws the round preview of the
	 * last capture on it.
	 */
	private TempImageView iv_cam_file;

	private TextView tv_cam_setting;

	/**
	 * Standby image shown with the loading overlay by setMessageStr, and hidden when a tab is
	 * chosen.
	 */
	private ImageView iv_standby_shot;

	/**
	 * Portrait overlay text. onConfigurationChanged compares it with the timelapsing and bursting
	 * strings to carry the overlay text across rotation.
	 */
	private TextView TipString;

	private TextView tv_cam_space;

	private ImageView iv_battery_status;

	private ImageView iv_battery_status_land;

	private ImageView iv_setting;

	private ViewGroup rl_control;

	private ViewGroup rl_title_container;

	/**
	 * ProgressDialog built in initDialog. Cancelling it cancels every pending mBoss command
	 * through dialogCancelListener.
	 */
	private ProgressDialog mDialog;

	/**
	 * Full zoom track sizes, measured once by global-layout listeners in initWidget. Handler case
	 * 8, getLeft and getTop derive the bar size and offsets from them.
	 */
	int Height_zoom_all;

	int Height_zoom_all_land;

	int width_zoom_all_land;

	private ViewGroup tabicsindicator_land;

	private ViewGroup fl_fun_container;

	private ViewGroup rl_zoom_container_land;

	private ViewGroup fl_blur_container;

	private ViewGroup fl_low_light_container;

	/**
	 * While true, initDirectCamInfo registers the connected module with UpdateCheckerNew on every
	 * device info.
	 */
	boolean isPopupDevInfo = true;

	private ViewGroup rl_cam_setting;

	private ViewGroup rl_zoom_container;

	/**
	 * Natural size of the zoom bar, measured with unspecified specs in getZoompercentWidth.
	 * Handler case 8 grows the bar in fifths of this size.
	 */
	int height_zoom_percent,width_zoom_percent;

    ViewGroup.MarginLayoutParams mlp_zoom_percent;

	ViewGroup.LayoutParams para_zoom_percent;

	private ViewGroup videoview_container;

	/**
	 * Cached result of the last isCardFull call.
	 */
	boolean isCardfull;

    int width_zoom_all;

	private boolean isBack = true;

	/**
	 * Controls handler cases 4 and 7. While it is true, case 4 restores the shooting UI and case 7
	 * skips its reload. takeBurstPhoto sets it and message 4160 clears it.
	 */
	private boolean isBurstBack = true;

	/**
	 * One of the CAM_MODE_ constants, chosen from the SSID in onCreate. It picks the tab labels,
	 * the positions TABLS accepts and the 9960 picker and video-setting branches.
	 */
	private int camMode;

	/**
	 * Step counter shared by the two chained runnables in mMode9960OnOptionsSelectListener. It is
	 * reset to 0 before each chain starts.
	 */
	private int sendCMDTimes;

	boolean isVideo = false;

	boolean isphoto = false;

	boolean isLapse = true;

	boolean isBurst = false;

	/**
	 * Firmware upgrade dialog from showFirewareUpgradeDialog, dismissed in onPause.
	 */
	BottomConfirmDialog1 bcd;

	/**
	 * Overlay shown for burst setting states (switchMode position 4, messages 4137 and 4175) and
	 * hidden by message 4166. It gets a no-op click listener so taps stop at it.
	 */
	private ViewGroup fl_bur_container_setting;

	private ViewGroup fl_blur_container_land;

	/**
	 * Loading dialog shown by handler case 10 while the stream reconnects. Buffering updates and
	 * handler case 100000 close it.
	 */
	LoadingDialog dialog_load;

	int modeNum;

	CameraActionManager manager;

	/**
	 * Enables pinch zoom in gesturesChangeListener and checkListener. switchMode and setIndicator
	 * set it true only when the SSID contains the 4K name's text.
	 */
	boolean isVideoMode;

	/**
	 * Foreground state. Stream callbacks check it so playback is not started while the activity is
	 * paused.
	 */
	private enum ACTIVITY_STATE {
		RESUME, PAUSE
	};

	private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;

	Thread thread;

	/**
	 * What-values for mHandler. handleMessage also receives the raw event types that
	 * onChannelEvent forwards, so these ids share one number space with them.
	 */
	private static final int MSG_GET_CAMERA_UPDATE_STATUS = 256;

	private static final int MSG_DELAY_REFRESH_STREAM = 257;

	private static final int MSG_GET_RECORD_STATUS = 258;

	private static final int MSG_FADEOUT_MAINUI = 259;

	private static final int MSG_DELAY_DISMISS_DIALOG = 260;

	private static final int MSG_UPDATE_TIMELAPSE = 261;

	private static final int MSG_START_REC = 262;

	private static final int MSG_STOP_REC = 263;

	private static final int MSG_SET_CAMESTATUS_UI = 264;

	private static final int SETTING_VIDO = 265;

	private static final int SETTING_CAPTURE = 272;

	private static final int SETTING_TIMELAPSE = 273;

	private static final int RECORD_STATUS_UPDATE_INTERNAL = 5 * 1000;

	private static final int DELAY_REFRESH_STREAM_TIMEOUT = 3 * 1000;

	private static final int DELAY_DISSMISS_DIALOG_TIMEOUT = 2 * 1000;

	private static final int FADEOUT_MAIN_UI_TIMEOUT = 7 * 1000;

	/**
	 * Full zoom track in portrait; zoom_percent is the bar that handler case 8 resizes and centres
	 * on it.
	 */
	private ImageView zoom_all;

	private ImageView zoom_percent;

	/**
	 * Set once the user confirms a picker choice. Only then do onSetCameraSetting1 and message
	 * 4108 apply camCmd to the label. switchMode clears it for positions 2 and 3.
	 */
	private boolean isItemSelect = false;

	/**
	 * Video resolution labels for the 4K picker, paired by position with CAMV4KRESCMD; position i
	 * sends CAMV4KRESCMD[i].
	 */
	private static final int[] CAMV4KRES = {R.string.item_4K,
			R.string.item_4KUHD, R.string.item_2_7K,R.string.item_1080P,
			R.string.item_720P, R.string.item_WVGA };

	/**
	 * Example: picking position 4 (720P) sends 0, and a reported resolution of 2 is found at
	 * position 0, so the 4K label starts selected.
	 */
	private static final int[] CAMV4KRESCMD = { 2, 3, 4, 5, 0, 1 };

	/**
	 * Frame-rate labels for the 4K picker's single shared second column, paired by position with
	 * CAM4KVRATCMD.
	 */
	private static final int[] CAM4KVRAT = { R.string.item_24,
			R.string.item_25,R.string.item_30, R.string.item_50, R.string.item_60,R.string.item_100,
			R.string.item_120,R.string.item_240};

	private static final int[][] CAM4KVRATNEW = { {R.string.item_24,R.string.item_25},{R.string.item_24,
			R.string.item_25,R.string.item_30},{R.string.item_24,R.string.item_25,R.string.item_30,R.string.item_60},
			{R.string.item_24,
					R.string.item_25,R.string.item_30, R.string.item_50,
					R.string.item_100,R.string.item_120},{R.string.item_25,R.string.item_30, R.string.item_48, R.string.item_50,
					R.string.item_60,R.string.item_100,
					R.string.item_120,R.string.item_200,R.string.item_240}, {R.string.item_25,R.string.item_30,  R.string.item_100,
					R.string.item_120,R.string.item_200,R.string.item_240},};

	private static final int[][] CAM4KVRATCMDNEW = {{ 0,1 },{0, 1, 2}, {0, 1, 2,5},{0, 1,2, 4,5,6,7},
			{1, 2,3, 4,5,6,7,8,9},{1, 2, 6,7,8,9}};

	private static final int[] CAM4KVRATCMD = { 2, 3, 4,5,6,7,0,1 };

	/**
	 * Timelapse interval labels for the 4K picker; position i sends TIMELAPSEINTERALCMD_4K[i], and
	 * the picker search runs through that array to preselect a position.
	 */
	private static final int[] TIMELAPSEINTERAL_4K = { R.string.item_1s, R.string.item_2s,R.string.item_3s,R.string.item_5s,R.string.item_10s, R.string.item_30s, R.string.item_1min, R.string.item_2min,
			 R.string.item_5min, R.string.item_10min, R.string.item_30min, R.string.item_60min };

	private static final int[] TIMELAPSEINTERALCMD_4K = { 3,1,2,0,4,5,6,7,8,9,10,11};

	/**
	 * Mode titles for CamFunAdapter; its page count is the length of this array.
	 */
	private static final int[] CONTENT = { R.string.mode_shoot_internal_video,
			R.string.mode_shoot_internal_photo,R.string.mode_shoot_internal_time_lapse_photo, R.string.mode_shoot_internal_time_lapse_video  };

	/** indexes of the Mode Value, 9972 */
	private static final int[] CAMVRES_9972 = { R.string.item_720P25,
		R.string.item_720P30, R.string.item_720P50,
		R.string.item_720P60,R.string.item_1080P25,R.string.item_1080P30 };

	/**
	 * Pairs with CAMVRES_9972 by position. The 720P25 label at position 0 sends 2 and the 1080P25
	 * label at position 4 sends 0, which matches setCamSetting's labels for the 9972 names (0 is
	 * 1080p 25fps, 2 is 720p 25fps).
	 */
	private static final int[] CAMVRESCMD_9972 = { 2, 3,4,5, 0,1 };

	/** indexes of the Mode Value, 9965 */
	private static final int[] CAMVRES_9965 = { R.string.item_720P30,
			R.string.item_720P60,R.string.item_1080P30 };

	/**
	 * Pairs with CAMVRES_9965: 720P30 sends 0, 720P60 sends 2 and 1080P30 sends 1, matching
	 * setCamSetting's 9965 cases.
	 */
	private static final int[] CAMVRESCMD_9965 = { 0, 2,1 };

	/** indexes of the Mode Value, 9960 */
	private static final int[][] CAMVRESFL_9960 = { {R.string.item_60, R.string.item_50,
			R.string.item_30,  R.string.item_25,},{R.string.item_60, R.string.item_50, R.string.item_48,
			R.string.item_30,  R.string.item_25,}, {R.string.item_120,R.string.item_100, R.string.item_60,
			 R.string.item_50,   R.string.item_30,  R.string.item_25 }};

	/**
	 * Row r lists the frame-rate commands for resolution row r of CAMVRESFL_9960. Example: row 0's
	 * labels 60, 50, 30 and 25 send 2, 4, 0 and 1, which setCamSetting shows as 60, 50, 30 and 25
	 * fps.
	 */
	private static final int[][] CAMVRESFLCMD_9960 = { {2,4,0,1 },{2,4,3,0,1},{6,5,2,4,0,1}};

	/**
	 * Resolution column for the 9960 video picker; CAMVRESCMD_9960 is the identity, so position
	 * and command are equal.
	 */
	private static final int[] CAMVRES_9960 = { R.string.item_1080P,
			R.string.item_960P, R.string.item_720P};

     private static final int[] CAMVRESCMD_9960 = { 0, 1, 2};

	/**
	 * Interval labels shared by the 9972 and 9965 timelapse and burst pickers. Position 0 (2 s)
	 * sends 1, which setCamSetting's table shows again as 2 s.
	 */
	private static final int[] TIMELAPSEINTERAL = { R.string.item_2s, R.string.item_3s,
			R.string.item_5s, R.string.item_10s, R.string.item_30s,
			R.string.item_1min,
			R.string.item_5min, R.string.item_10min, R.string.item_60min};

	private static final int[] TIMELAPSEINTERALCMD = {1, 2,3,4,5,6,7,8,9};

	/**
	 * Interval column of the 9960 timelapse picker, paired with TIMELAPSEINTERALCMD_9960.
	 */
	private static final int[] TIMELAPSEINTERAL_9960 = { R.string.item_05s,R.string.item_1s, R.string.item_2s,R.string.item_3s,R.string.item_5s, R.string.item_10s, R.string.item_30s, R.string.item_1min};

	/**
	 * Photo size column of the 9960 timelapse picker. It is sent as timelapse_resolution.
	 */
	private static final int[] CAMPRES_TIMELAPSE = { R.string.item_12MP ,R.string.item_8MP,R.string.item_5MP};

	private static final int[] CAMPRESCMD_TIMELAPSE = { 0,1,2 };

	/**
	 * Example: position 0 (0.5 s) sends 3 and position 3 (3 s) sends 0, matching setCamSetting's
	 * 9960 table, where key 3 is 0.5 s and key 0 is 3 s.
	 */
	private static final int[] TIMELAPSEINTERALCMD_9960 = {3,1,2,0,4,5,6,7};

	/**
	 * Photo size labels; CAMPRESCMD is the identity, so the reported photo_size is used as the
	 * picker position directly.
	 */
	private static final int[] CAMPRES = { R.string.item_12MP,R.string.item_8MP,R.string.item_5MP };

	private static final int[] CAMPRESCMD = { 0,1,2 };

	private static final int[] CAMPRES_9960 = { R.string.item_12MP,
			R.string.item_8MP,R.string.item_5MP};

	private static final int[] CAMPRESCMD_9960 = { 0, 1, 2 };

	private static final int[][] CAMBURST_9960 = {{ R.string.item_5P1S,R.string.item_5P2S,R.string.item_10P1S},{R.string.item_5P1S,R.string.item_5P2S,R.string.item_5P5S,
			R.string.item_10P1S, R.string.item_10P2S,R.string.item_10P5S},{R.string.item_5P1S,R.string.item_5P2S,R.string.item_5P5S,
			R.string.item_10P1S, R.string.item_10P2S,R.string.item_10P5S,R.string.item_20P1S,R.string.item_20P2S,R.string.item_30P1S,}};

	/**
	 * First burst column for the 9960 picker, sent as burst_resolution through the identity
	 * CAMPRESCMD_BURST.
	 */
	private static final int[] CAMPRES_BURST = { R.string.item_12MP,R.string.item_8MP,R.string.item_5MP };

	private static final int[] CAMPRESCMD_BURST = { 0,1,2 };

	/**
	 * Second burst column, one row per burst resolution; only row 2 offers the 20P and 30P counts.
	 */
	private static final int[][] CAMBURST_9960_2 = {{ R.string.item_b_5P,R.string.item_b_10P},{R.string.item_b_5P,R.string.item_b_10P},{R.string.item_b_5P,R.string.item_b_10P,
			R.string.item_b_20P,R.string.item_b_30P}};

	/**
	 * Row r pairs with CAMBURST_9960_2 row r. The 5P label sends 1 and the 10P label sends 0,
	 * matching setCamSetting, where capture rate 0 shows the 10P labels and 1 the 5P labels.
	 */
	private static final int[][] CAMBURSTCMD_9960_2 = {{1,0},{1,0},{1,0,2,3}};

/**
 * Third burst column, indexed [resolution][count position], giving the durations allowed for each
 * count.
 */
private static final int[][][] CAMBURST_9960_3 = {	{{ R.string.item_1s,R.string.item_2s},{R.string.item_1s}},{{R.string.item_1s,R.string.item_2s,R.string.item_5s},{R.string.item_1s,R.string.item_2s,
		R.string.item_5s}},{{R.string.item_1s,R.string.item_2s,R.string.item_5s},{R.string.item_1s,R.string.item_2s,R.string.item_5s},{R.string.item_1s,R.string.item_2s},{R.string.item_1s}}};

	/**
	 * Every row here is 0, 1, 2 in order, so the duration position equals the command. The picker
	 * therefore preselects the reported burst_duration directly.
	 */
	private static final int[][][] CAMBURSTCMD_9960_3 = {	{{ 0,1},{0}},{{0,1,2},{0,1,2}},{{0,1,2},{0,1,2},{0,1},{0}}};

	private static final int[][] CAMBURSTCMD_9960 = {{ 2,4,0,1},{2,4,3,0,1},{6,5,2,4,0,1}};

	/**
	 * Single video_res values sent for the 9960 model, indexed [resolution position][frame-rate
	 * position]. Each row has the same length as the matching CAMVRESFL_9960 row.
	 */
	private static final int[][] CAMBVRESCMD_9960 = {{ 3,2,0,1},{8,7,6,5,4},{14,13,12,11,10,9}};

	/**
	 * No-op click listener. Setting it on the blur overlays makes them consume taps, so the views
	 * beneath do not receive them.
	 */
	private View.OnClickListener nullLS = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Start-button listener for tab 2, bound by setBtnLS. It checks space in order: isCardFull
	 * (the 400 threshold), then checkCardFull, then checkCardEmpty. Only then does it start a
	 * timelapse in the model's own way.
	 */
	private View.OnClickListener IvBtnConShootClickListener = new View.OnClickListener() {

		int times;

		@Override
		public void onClick(View v) {
			if (isCardFull()) {
				Toast.makeText(getActivity(), R.string.card_full, Toast.LENGTH_SHORT).show();
				return;
			}

			if (checkCardFull()) {
				showMemCardFullWarning();
			} else if (checkCardEmpty()) {
				Toast.makeText(getActivity(),
						getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT)
						.show();
			} else {
				// 9972 and 9965 names: the start goes through mBoss.startRecordVideo(3) only after
				// the user confirms. onStartRecordVideo then sees isTimelapse and calls
				// SwitchToOnLine.
				if (mNewDeviceInfo.getModelName().equals("Compass")
						|| mNewDeviceInfo.getModelName().equals("CompassB") || mNewDeviceInfo.getModelName().equals("X1")) {
					AlertDialogHelper
							.showConfirmDialog(
									getActivity(),
									getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi),
									getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi),
									getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											isTimelapse = true;
											mBoss.startRecordVideo(3);

										}
									},
									getString(R.string.no),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
				} else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
					// 9960 name: starts the camera's own timelapse and switches to the stop
					// buttons at once, without waiting for a camera reply.
					isTimelapse = true;
					times = 0;
					mRemoteCam.takePhotoTimelapse();
					shootRecSound(1);
					conShootStatusStart(true);
				}else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {

					// 4K name: takeTimelapsePhoto(true) sends the photo command itself and shows
					// the timelapsing overlay.
					takeTimelapsePhoto(true);
					isLapse = true;
				}
			}
		}
	};

	/**
	 * Start listener bound for tabs 0 and 3 by setBtnLS. It switches on mType, so only mType 0
	 * (video) and 3 (burst) act, and mType 4 falls to default.
	 */
	private View.OnClickListener IvBtnRecordStartClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isCardFull()) {
				Toast.makeText(getActivity(), R.string.card_full, Toast.LENGTH_SHORT).show();
				return;
			}
			isWorking=true;
			switch (mType) {
			case 0://视频模式
				// Reschedules the record-status poll and drops any pending MSG_FADEOUT_MAINUI
				// before the card checks.
				onPreClick(v);
				if (checkCardFull()) {
					showMemCardFullWarning();
				} else if (checkCardEmpty()) {
					Toast.makeText(getActivity(),
							getString(R.string.sdcard_is_null),
							Toast.LENGTH_SHORT).show();
				} else {
					isTimelapse = false;

					// The frame taken here becomes the thumbnail when message 4172 is handled.
					if (mVideoView.isPlaying()) {

						recodeBm = mVideoView.getScreenShot();
					}
					// Only the command is sent. The UI is switched to recording later, in
					// handleMessage's 4128 case, which calls startREC.
					mRemoteCam.startRecord();
				}
				break;

			case 3:// 连拍模式
				// Unlike the video case, a full or empty card returns early here.
				if (checkCardFull()) {
					showMemCardFullWarning();
					return;
				} else if (checkCardEmpty()) {
					Toast.makeText(getActivity(),
							getString(R.string.sdcard_is_null),
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (mNewDeviceInfo.getModelName().equals("Compass")
						|| mNewDeviceInfo.getModelName().equals("CompassB")
						|| mNewDeviceInfo.getModelName().equals("X1")) {
					AlertDialogHelper
							.showConfirmDialog(
									getActivity(),
									getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi),
									getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi),
									getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											isTimelapse = true;
											mBoss.startRecordVideo(4);

										}
									},
									getString(R.string.no),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
				} else if(mNewDeviceInfo.getModelName().equals("Ghost S")){
					// 9960 name: plays the start sound and sends one takePhoto. No overlay or
					// button change happens here.
					isTimelapse = true;


					shootRecSound(1);
					mRemoteCam.takePhoto();
				}else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
					// 4K name: takeBurstPhoto(true) sends the photo and shows the bursting overlay
					// with the start buttons disabled.
					takeBurstPhoto(true);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Value of the Tag_ intent extra, -1 when absent. initDirectCamInfo shows the upgrade dialog
	 * only when it is -1.
	 */
	int i_tag;

	private static final int CAM_MODE_GHOST = 1;

	private static final int CAM_MODE_X1= 2;

	private static final int CAM_MODE_GHOST4K = 3;

	/**
	 * Cancelling mDialog cancels every command queued in mBoss.
	 */
	private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			mBoss.cancelAllCommand();
		}
	};

	/**
	 * Preview frame grabbed before a photo, burst or timelapse. showAnim turns it into the
	 * thumbnail when handleMessage's 4160, 4161 or 4162 case runs. getFlash fills it only if it is
	 * still null.
	 */
	private Bitmap Screenshot;

	/**
	 * These equal the literal what-values 7 to 11 that handler.handleMessage switches on.
	 */
	private static final int RELOADRTSP = 0x07;

	private static final int ZOOM = 0x08;

	private static final int ZOOM_DISAPPEAR = 0x09;

	private static final int RELOADRTSP_OTHER = 0x0a;

	private static final int STARTSTREAM = 0x0b;

	/**
	 * STOP_BURST_PHOTO and STOP_TIMELAPSE_PHOTO have the values of handler cases 4 and 5;
	 * onChannelEvent posts case 5 itself.
	 */
	private static final int STOP_PHOTO = 6;

	private static final int STOP_BURST_PHOTO = 4;

	private static final int STOP_TIMELAPSE_PHOTO = 5;

	/**
	 * Index of the selected mode tab: 0 video, 1 photo, 2 timelapse, 3 burst. setCamSetting and
	 * freshCamSetting fold 4 into 3. It picks the start listener, the picker branch and the
	 * setting label.
	 */
	private int mType;

	boolean hasMeasure=false;

	private boolean isRecording=false;

	String rtsp_addr="";

	/**
	 * Tick period of the on-screen record timer in ms.
	 */
	private static final int TIMELAPSE_INTERNAL = 1000;

    /**
     * Builds and shows a picker for the current tab and model, with up to three linked columns,
     * and preselects the camera's current values. Each reported command value is turned back into
     * a picker position by a linear search of the matching CMD array; if no entry matches, the raw
     * value is left as the position. The choice goes to mMode9960OnOptionsSelectListener.
     */
    private View.OnClickListener camMode9960SettingLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            mOptionsPickerView = new OptionsPickerView(getActivity());

            // 三级联动效果
            ArrayList<String> settingRES = new ArrayList<String>();
            // settingRES feeds the first column; options2Items and options3Items hold the per-row
            // second and third columns. settingRES1 inside settingRES2 gives the 4K video picker
            // one shared second column.
            ArrayList<String> settingRES1 = new ArrayList<String>();
            ArrayList<ArrayList<String>> settingRES2 = new ArrayList<ArrayList<String>>();

            ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
            ArrayList<ArrayList<ArrayList<String>>> options3Items = new
                    ArrayList<ArrayList<ArrayList<String>>>();

            // Positions to preselect; they stay 0 unless a branch sets them.
            int pos1 = 0;
            int pos2 = 0;

            // derive the model from the SSID when the camera has not reported it
            if (mNewDeviceInfo.getModelName() == null) {
                if (ssid.contains("Compass") || ssid.contains("CompassB")) {
                    mNewDeviceInfo.setModelName("Compass");
                } else if (ssid.contains("X1")) {
                    mNewDeviceInfo.setModelName("X1");
                } else if (ssid.contains("Ghost S")) {
                    mNewDeviceInfo.setModelName("Ghost S");
                } else if (ssid.contains("GHOST 4K")) {
                    mNewDeviceInfo.setModelName("GHOST 4K");
                }
            }

            switch (mType) {
                case 0: // video
                    if (mNewDeviceInfo.getModelName().equals("Compass") ||
                            mNewDeviceInfo.getModelName().equals("CompassB")) {
                        for (int i : CAMVRES_9972) {
                            settingRES.add(getResources().getString(i));
                        }
                        // Example: a reported resolution of 0 is found at position 4 of
                        // CAMVRESCMD_9972, so the 1080P25 label starts selected.
                        pos1 = mAllCurrentSettings
                                .getVideo_resolution();
                        int k1 = 0;
                        for (int i : CAMVRESCMD_9972) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                        mOptionsPickerView.setPicker(settingRES);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setSelectOptions(pos1);
                        mOptionsPickerView.setOnoptionsSelectListener
                                (mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        for (int i : CAMVRES_9965) {
                            settingRES.add(getResources().getString(i));
                        }
                        mOptionsPickerView.setPicker(settingRES);
                        mOptionsPickerView.setCyclic(false);
                        // The reported resolution is mapped to its picker position through
                        // CAMVRESCMD_9965.
                        pos1 = mAllCurrentSettings.getVideo_resolution();
                        int k1 = 0;
                        for (int i : CAMVRESCMD_9965) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                        mOptionsPickerView.setSelectOptions(pos1);
                        mOptionsPickerView.setOnoptionsSelectListener
                                (mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                        // 9960 name: one second-column row per resolution, built from
                        // CAMVRESFL_9960.
                        for (int i = 0; i < CAMVRESFL_9960.length; i++) {
                            ArrayList<String> tmpAL = new ArrayList<String>();
                            for (int j = 0; j < CAMVRESFL_9960[i].length; j++) {
                                tmpAL.add(getResources().getString(CAMVRESFL_9960[i][j]));
                            }
                            options2Items.add(tmpAL);
                        }
                        // Only the final else applies to the 9960 name here. It fills the
                        // resolution column and looks up both positions only when camMode is
                        // CAM_MODE_GHOST.
                        if (mNewDeviceInfo.getModelName().equals("Compass") ||
                                mNewDeviceInfo.getModelName().equals("CompassB")) {
                            for (int i : CAMVRES_9972) {
                                settingRES.add(getResources().getString(i));
                            }
                        } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                            for (int i : CAMVRES_9965) {
                                settingRES.add(getResources().getString(i));
                            }
                        } else {
                            if (camMode == CAM_MODE_GHOST) {
                                int k1 = 0;
                                pos1 = mAllCurrentSettings.getVideo_resolution();
                                for (int i : CAMVRES_9960) {
                                    settingRES.add(getResources().getString(i));
                                }
                                // pos1 becomes the resolution position and then selects the
                                // CAMVRESFLCMD_9960 row searched for pos2. Example: reported
                                // resolution 1 and frame rate 3 give positions 1 and 2, the 48
                                // label.
                                for (int j : CAMVRESCMD_9960) {
                                    if (pos1 == j) {
                                        pos1 = k1;
                                        break;
                                    }
                                    k1++;
                                }
                                k1 = 0;
                                pos2 = mAllCurrentSettings.getVideo_frame_rate();
                                for (int i : CAMVRESFLCMD_9960[pos1]) {
                                    if (pos2 == i) {
                                        pos2 = k1;
                                        break;
                                    }
                                    k1++;
                                }
                            }
                        }
                        // The true argument links the columns, so the second column shows the row
                        // of the chosen resolution.
                        mOptionsPickerView.setPicker(settingRES, options2Items, true);
                        mOptionsPickerView.setSelectOptions(pos1, pos2);
                        mOptionsPickerView.setCyclic(false, false, false);
                        mOptionsPickerView.setOnoptionsSelectListener
                                (mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                        // 4K name: the second column is the single shared CAM4KVRAT row, so
                        // setPicker is called with linkage false.
                        int k1 = 0;
                        for (int i : CAMV4KRES) {
                            settingRES.add(getResources().getString(i));
                        }
                        pos1 = mAllCurrentSettings.getVideo_resolution();
                        for (int i : CAMV4KRESCMD) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                        for (int i : CAM4KVRAT) {
                            settingRES1.add(getResources().getString(i));
                        }
                        settingRES2.add(settingRES1);
                        k1 = 0;
                        pos2 = mAllCurrentSettings.getVideo_frame_rate();
                        for (int i : CAM4KVRATCMD) {
                            if (pos2 == i) {
                                pos2 = k1;
                                break;
                            }
                            k1++;
                        }
                        mOptionsPickerView.setPicker(settingRES, settingRES2, false);
                        mOptionsPickerView.setSelectOptions(pos1, pos2);
                        mOptionsPickerView.setCyclic(false, false, false);
                        mOptionsPickerView.setOnoptionsSelectListener
                                (mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    }
                    break;
                case 1: // photo
                    if (mNewDeviceInfo.getModelName().equals("Compass") ||
                            mNewDeviceInfo.getModelName().equals("CompassB")) {
                        for (int i : CAMPRES) {
                            settingRES.add(getResources().getString(i));
                        }
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        for (int i : CAMPRES) {
                            settingRES.add(getResources().getString(i));
                        }
                    } else if (mNewDeviceInfo.getModelName().equals("Ghost S") ||
                            mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                        for (int i : CAMPRES_9960) {
                            settingRES.add(getResources().getString(i));
                        }
                    }
                    // The reported photo_size is used as the position directly; every CAMPRES
                    // command array is 0, 1, 2, so no search is needed.
                    mOptionsPickerView.setPicker(settingRES);
                    pos1 = mAllCurrentSettings.getPhoto_size();
                    mOptionsPickerView.setSelectOptions(pos1);
                    mOptionsPickerView.setCyclic(false);
                    mOptionsPickerView.setOnoptionsSelectListener
                            (mMode9960OnOptionsSelectListener);
                    mOptionsPickerView.show();
                    break;
                case 2: // timelapse
                    // interval
                    if (mNewDeviceInfo.getModelName().equals("Compass") ||
                            mNewDeviceInfo.getModelName().equals("CompassB")) {

                        // Example: a reported interval of 1 is found at position 0 of
                        // TIMELAPSEINTERALCMD, so the 2 s label starts selected.
                        for (int i : TIMELAPSEINTERAL) {
                            settingRES.add(getResources().getString(i));
                        }
                        int k1 = 0;
                        pos1 = mAllCurrentSettings.getTimelapse_interval();
                        for (int i : TIMELAPSEINTERALCMD) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        for (int i : TIMELAPSEINTERAL) {
                            settingRES.add(getResources().getString(i));
                        }
                        int k1 = 0;
                        pos1 = mAllCurrentSettings.getTimelapse_interval();
                        for (int i : TIMELAPSEINTERALCMD) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                    } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                        // 9960 name: a two-column picker, photo size then interval. It shows the
                        // picker and returns early so the single-column setup after the if chain
                        // does not replace it.
                        for (int i : CAMPRES_TIMELAPSE) {
                            settingRES.add(getResources().getString(i));
                        }
                        ArrayList<String> tmpAL = new ArrayList<String>();
                        for (int j = 0; j < TIMELAPSEINTERAL_9960.length; j++) {
                            tmpAL.add(getResources().getString(TIMELAPSEINTERAL_9960[j]));
                        }
                        options2Items.add(tmpAL);

                        int k1 = 0;
                        pos1 = mAllCurrentSettings.getTimelapse_interval();
                        for (int i : TIMELAPSEINTERALCMD_9960) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                        mOptionsPickerView.setPicker(settingRES, options2Items, false);
                        // The first column preselects the reported timelapse_resolution directly;
                        // the second uses the searched position. Example: a reported interval of 0
                        // becomes position 3, the 3 s label.
                        mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getTimelapse_resolution(), pos1);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setOnoptionsSelectListener
                                (mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                        return;
                    } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                        // 4K name: a single interval column, searched through
                        // TIMELAPSEINTERALCMD_4K.
                        for (int i : TIMELAPSEINTERAL_4K) {
                            settingRES.add(getResources().getString(i));
                        }
                        int k1 = 0;
                        pos1 = mAllCurrentSettings.getTimelapse_interval();
                        for (int i : TIMELAPSEINTERALCMD_4K) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                    }
                    mOptionsPickerView.setPicker(settingRES);
                    mOptionsPickerView.setSelectOptions(pos1);
                    mOptionsPickerView.setCyclic(false);
                    mOptionsPickerView.setOnoptionsSelectListener
                            (mMode9960OnOptionsSelectListener);
                    mOptionsPickerView.show();
                    break;
                case 3: // multi
                case 4: // burst
                    // Burst tabs: the 9972 and 9965 names reuse the timelapse interval picker and
                    // its TIMELAPSEINTERALCMD search.
                    if (mNewDeviceInfo.getModelName().equals("Compass") ||
                            mNewDeviceInfo.getModelName().equals("CompassB")) {
                        for (int i : TIMELAPSEINTERAL) {
                            settingRES.add(getResources().getString(i));
                        }
                        int k1 = 0;
                        pos1 = mAllCurrentSettings.getTimelapse_interval();
                        for (int i : TIMELAPSEINTERALCMD) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                        mOptionsPickerView.setPicker(settingRES);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setSelectOptions(pos1);
                        mOptionsPickerView.setOnoptionsSelectListener
                                (mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        for (int i : TIMELAPSEINTERAL) {
                            settingRES.add(getResources().getString(i));
                        }
                        int k1 = 0;
                        pos1 = mAllCurrentSettings.getTimelapse_interval();
                        for (int i : TIMELAPSEINTERALCMD) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                        mOptionsPickerView.setPicker(settingRES);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setSelectOptions(pos1);
                        mOptionsPickerView.setOnoptionsSelectListener
                                (mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                        // 9960 burst: three linked columns. They are resolution, the shot count
                        // from the CAMBURST_9960_2 row, and the duration from
                        // CAMBURST_9960_3[row][count].
                        for (int i = 0; i < CAMBURST_9960_2.length; i++) {
                            ArrayList<String> tmpAL = new ArrayList<String>();
                            for (int j = 0; j < CAMBURST_9960_2[i].length; j++) {
                                tmpAL.add(getResources().getString(CAMBURST_9960_2[i][j]));
                            }
                            options2Items.add(tmpAL);
                        }

                        for (int i = 0; i < CAMBURST_9960_3.length; i++) {
                            ArrayList<ArrayList<String>> tmp2 = new ArrayList<ArrayList<String>>();
                            for (int j = 0; j < CAMBURST_9960_3[i].length; j++) {
                                ArrayList<String> tmp1 = new ArrayList<String>();
                                for (int k = 0; k < CAMBURST_9960_3[i][j].length; k++) {
                                    tmp1.add(getResources().getString(CAMBURST_9960_3[i][j][k]));
                                }
                                tmp2.add(tmp1);
                            }
                            options3Items.add(tmp2);
                        }
                        for (int i : CAMPRES_BURST) {
                            settingRES.add(getResources().getString(i));
                        }
                        int k1 = 0;
                        // The capture rate is searched in the row chosen by the reported
                        // burst_resolution. Example: resolution 2 and rate 2 give position 2, the
                        // 20P label.
                        pos1 = mAllCurrentSettings.getBurst_capture_rate();
                        for (int i : CAMBURSTCMD_9960_2[mAllCurrentSettings.getBurst_resolution()]) {
                            if (pos1 == i) {
                                pos1 = k1;
                                break;
                            }
                            k1++;
                        }
                        mOptionsPickerView.setPicker(settingRES, options2Items, options3Items,
                                true);
                        // Resolution and duration are passed through as positions. This works
                        // because CAMPRESCMD_BURST and every CAMBURSTCMD_9960_3 row count 0, 1, 2
                        // in order.
                        mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getBurst_resolution(),
                                pos1, mAllCurrentSettings.getBurst_duration());
                        mOptionsPickerView.setCyclic(false, false, false);
                        mOptionsPickerView.setOnoptionsSelectListener
                                (mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns the picked positions into command values and sends them. Each sent value is also kept
     * in camCmd (and camCmd2, camCmd3) so setCamSetting can update the label when
     * onSetCameraSetting1 or message 4108 arrives. isItemSelect is set at the end of every tab
     * case so those replies know a user choice is pending.
     */
    private OptionsPickerView.OnOptionsSelectListener mMode9960OnOptionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(final int options1, final int options2, final int options3) {
            switch (mType) {
                case 0:
                    if (!mNewDeviceInfo.getModelName().equals("Compass")
                            && !mNewDeviceInfo.getModelName().equals("CompassB")) {
                        if(mNewDeviceInfo.getModelName().equals("X1")){
                            // Key and value are both sent wrapped in double quotes. Example:
                            // position 1 on the 9965 name sends "video_resolution" with "2", which
                            // setCamSetting later shows as 720p at 60fps.
                            mRemoteCam.setSetting("\"video_resolution\"","\"" + CAMVRESCMD_9965[options1] + "\"");
                            camCmd = CAMVRESCMD_9965[options1];
                        } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {

                        }
                    } else {
                        mRemoteCam.setSetting("\"video_resolution\"","\"" + CAMVRESCMD_9972[options1] + "\"");
                        camCmd = CAMVRESCMD_9972[options1];
                    }

                    // CAM_MODE_GHOST overrides the camCmd value set above and also sends a second
                    // key, video_res.
                    if(camMode == CAM_MODE_GHOST)	{
                        // Example: positions 1 and 2 send video_res 6 and leave camCmd 1 and
                        // camCmd2 3, which setCamSetting shows as 960p at 48fps.
                        mRemoteCam.setSetting("\"video_res\"","\"" + CAMBVRESCMD_9960[options1][options2] + "\"");
                        camCmd = CAMVRESCMD_9960[options1];
                        camCmd2 = CAMVRESFLCMD_9960[options1][options2];
                    } else if (camMode == CAM_MODE_GHOST4K) {
                        // CAM_MODE_GHOST4K goes through setCamSetting, not mRemoteCam. options1 is limited
                        // to 0..5 and options2 to 0..7 by these tables.
                        camCmd = CAMV4KRESCMD[options1];
                        camCmd2 = CAM4KVRATCMD[options2];
                        // The label and mAllCurrentSettings are updated here at once rather than
                        // on a camera reply.
                        setCamSetting(camCmd);
                    }
                    isItemSelect = true;
                    break;
                case 1:
                    if (!mNewDeviceInfo.getModelName().equals("Compass")
                            && !mNewDeviceInfo.getModelName().equals("CompassB")) {
                        if(mNewDeviceInfo.getModelName().equals("X1")){
                            // Every branch sends photo_size from the identity CAMPRESCMD, so the
                            // sent value equals the position.
                            mRemoteCam.setSetting("\"photo_size\"","\"" + CAMPRESCMD[options1] + "\"");
                            camCmd = CAMPRESCMD[options1];
                        } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                            mRemoteCam.setSetting("\"photo_size\"","\"" + CAMPRESCMD[options1] + "\"");
                            camCmd = CAMPRESCMD[options1];
                        } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                            mRemoteCam.setSetting("\"photo_size\"","\"" + CAMPRESCMD[options1] + "\"");
                            camCmd = CAMPRESCMD[options1];
                        }
                    } else {

                        mRemoteCam.setSetting("\"photo_size\"","\"" + CAMPRESCMD[options1] + "\"");
                        camCmd = CAMPRESCMD[options1];

                    }

                    isItemSelect = true;
                    break;
                case 2:
                    if (!mNewDeviceInfo.getModelName().equals("Compass")
                            && !mNewDeviceInfo.getModelName().equals("CompassB")) {
                        if(mNewDeviceInfo.getModelName().equals("X1")){
                            mRemoteCam.setSetting("\"timelapse_interval\"","\"" + TIMELAPSEINTERALCMD[options1] + "\"");
                            camCmd = TIMELAPSEINTERALCMD[options1];
                        } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                            // Sends timelapse_resolution, then timelapse_interval 300 ms later,
                            // through the runnable below. camCmd and camCmd2 are set right away,
                            // before either command goes out.
                            sendCMDTimes = 0;
                            // send the settings one after another, 300 ms apart
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Removing this runnable first drops any copy of it still
                                    // queued before it reposts itself.
                                    mHandler.removeCallbacks(this);
                                    if (sendCMDTimes == 0) {
                                        mRemoteCam.setSetting("\"timelapse_resolution\"","\"" + CAMPRESCMD_TIMELAPSE[options1] + "\"");
                                    } else if (sendCMDTimes == 1) {
                                        mRemoteCam.setSetting("\"timelapse_interval\"","\"" + TIMELAPSEINTERALCMD_9960[options2] + "\"");
                                    }
                                    // The chain runs four times. Steps 0 and 1 send, step 2 only
                                    // reposts, and step 3 ends without reposting.
                                    if (sendCMDTimes <= 2) {
                                        mHandler.postDelayed(this, 300);
                                    }
                                    sendCMDTimes++;
                                }
                            });
                            camCmd = CAMPRESCMD_TIMELAPSE[options1];
                            camCmd2 = TIMELAPSEINTERALCMD_9960[options2];
                        } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                            // 4K name: only the label and mAllCurrentSettings change, through
                            // setCamSetting.
                            camCmd = TIMELAPSEINTERALCMD_4K[options1];
                            setCamSetting(camCmd);
                        }

                    } else {
                        mRemoteCam.setSetting("\"timelapse_interval\"","\"" + TIMELAPSEINTERALCMD[options1] + "\"");
                        camCmd = TIMELAPSEINTERALCMD[options1];
                    }
                    isItemSelect = true;
                    break;
                case 3:
                case 4:
                    if (!mNewDeviceInfo.getModelName().equals("Compass")
                            && !mNewDeviceInfo.getModelName().equals("CompassB")) {
                        if (mNewDeviceInfo.getModelName().equals("X1")) {
                            mRemoteCam.setSetting("\"timelapse_interval\"","\"" + TIMELAPSEINTERALCMD[options1] + "\"");
                            camCmd = TIMELAPSEINTERALCMD[options1];
                        } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                            // Sends three settings 300 ms apart: burst_resolution at step 0,
                            // burst_capture_rate at step 1 and burst_duration at step 2; step 3
                            // stops. Example: positions 2, 2 and 1 send 2, 2 and 1, which
                            // setCamSetting shows as 20P2S.
                            sendCMDTimes = 0;
                            // send the settings one after another, 300 ms apart
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mHandler.removeCallbacks(this);
                                    if (sendCMDTimes == 0) {
                                        mRemoteCam.setSetting("\"burst_resolution\"","\"" + CAMPRESCMD_BURST[options1] + "\"");
                                    } else if (sendCMDTimes == 1) {
                                        mRemoteCam.setSetting("\"burst_capture_rate\"","\"" + CAMBURSTCMD_9960_2[options1][options2] + "\"");
                                    } else if (sendCMDTimes == 2) {
                                        mRemoteCam.setSetting("\"burst_duration\"", "\""  + CAMBURSTCMD_9960_3[options1][options2][options3] + "\"");
                                    }
                                    if (sendCMDTimes <= 2) {
                                        mHandler.postDelayed(this, 300);

                                    }
                                    sendCMDTimes++;
                                }
                            });
                            camCmd = CAMPRESCMD_BURST[options1];
                            camCmd2 = CAMBURSTCMD_9960_2[options1][options2];
                            camCmd3 = CAMBURSTCMD_9960_3[options1][options2][options3];

                        }
                    } else {
                        mRemoteCam.setSetting("\"timelapse_interval\"","\"" + TIMELAPSEINTERALCMD[options1] + "\"");
                        camCmd = TIMELAPSEINTERALCMD[options1];
                    }
                    isItemSelect = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stop button for both orientations. isTimelapse picks between ending a continuous shot and
     * ending a video, and the SSID picks the command set.
     */
    private View.OnClickListener ivBtnRecordStopClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isTimelapse) {
                // 4K SSID: both stop buttons stay disabled until handleMessage's 4162 or 4172 case
                // enables them again.
                if (ssid.contains("GHOST 4K")) {
                    mRemoteCam.stop4KPhoto();
                    iv_recording.setEnabled(false);
                    iv_recording_land.setEnabled(false);
                    shootRecSound(2);
                    isLapse = true;
                } else {
                    // Other SSIDs restore the start buttons here without waiting for a camera
                    // reply.
                    mRemoteCam.stopPhoto();
                    conShootStatusStart(false);
                    shootRecSound(2);
                }
            } else {
                if (ssid.contains("GHOST 4K")) {
                    iv_recording.setEnabled(false);
                    iv_recording_land.setEnabled(false);
                    // MSG_UPDATE_TIMELAPSE is the message that drives the recording-time display. Removing it stops
                    // the time from updating before the label is cleared.
                    mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
                    tv_rec_time_land.setText("");
                    tv_rec_time.setVisibility(View.INVISIBLE);
                    tv_rec_time_land.setVisibility(View.INVISIBLE);
                    mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
                    mRemoteCam.stopRecord();
                    isVideo =true;
                } else {
                    // Other SSIDs: stopUpdateTimelapseTimer hides the timer and restores the mode
                    // controls, and record-status polling is switched off before stopRecord is
                    // sent.
                    onPreClick(v);
                    stopUpdateTimelapseTimer();
                    stopUpdateRecordStatus();
                    mRemoteCam.stopRecord();
                }
            }
        }
    };

    /**
     * Photo listener for tab 1. takePhoto and the flash effect run only for the 4K, 9960 and 9965
     * names. Every model then also goes through mBoss.startCapture, whose onStartCapture reply
     * enables the buttons and plays the shutter sound.
     */
    private View.OnClickListener IvBtnCapturePhotoClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onPreClick(v);
            if (isCardFull()) {
                Toast.makeText(getActivity(),
                        R.string.card_full, Toast.LENGTH_SHORT).show();
            } else if (checkCardFull()) {
                showMemCardFullWarning();
            } else if (checkCardEmpty()) {
                Toast.makeText(getActivity(),
                        getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT).show();
            } else {
                if (mNewDeviceInfo.getModelName().equals("GHOST 4K") || mNewDeviceInfo.getModelName().equals("Ghost S") || mNewDeviceInfo.getModelName().equals("X1")) {
                    mRemoteCam.takePhoto();
                    rl_zoom_container.setVisibility(View.GONE);
                    getFlash(mVideoView);
                    if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                        // 4K name: the start buttons stay disabled until message 4161 or
                        // onStartCapture enables them; the frame grabbed here becomes the
                        // thumbnail.
                        iv_start.setEnabled(false);
                        iv_start_land.setEnabled(false);
                        if (mVideoView.isPlaying())
                            Screenshot = mVideoView.getScreenShot();
                    }
                } else {
                    iv_start.setEnabled(false);
                    iv_start_land.setEnabled(false);
                }

                mBoss.startCapture();
            }
        }
    };

    //update record status
    private boolean mIsUpdateRecordStatus = true;

    /**
     * Callback for mBoss.getCameraUpdateStatus, run from message MSG_GET_CAMERA_UPDATE_STATUS; it
     * ignores the result.
     */
    BossListener.OnGetUpdateStatusListener mOnGetUpdateStatusListener = new BossListener.OnGetUpdateStatusListener() {
        @Override
        public void onGetUpdateStatus(boolean result, int mode, Date datetime) {
        }
    };

    boolean isJumptoActivity = false;

    /**
     * Pauses the player when buffering starts and shows a one-time hint, recorded in preferences
     * so it appears once per install. When buffering ends it restarts playback only if the
     * activity is resumed.
     */
    MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                mp.pause();
                if (!PreferenceUtil.getBoolean("FIRST_TO_SHOW_WIFI_DIRECT_STREAM_COMPRESS_HINT", false)) {
                    Toast.makeText(getActivity(), R.string.wifi_direct_cam_stream_compress_hint,
                            Toast.LENGTH_SHORT).show();
                    PreferenceUtil.putBoolean("FIRST_TO_SHOW_WIFI_DIRECT_STREAM_COMPRESS_HINT", true);
                }
            }

            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                Log.e("CmdChannel", "MediaPlayer.MEDIA_INFO_BUFFERING_END..............");
                if (avtivity_state == ACTIVITY_STATE.RESUME) {
                    mVideoView.start();
                }
            }
            return true;
        }
    };

	/**
	 * Runs its layout work only when the stream reports a taller frame than any seen before. vh
	 * starts at 0, so the first prepare always qualifies and later prepares at the same height
	 * skip it.
	 */
	private MediaPlayer.OnPreparedListener onPreparedListener=new MediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			if (mDialog!=null) {
				mDialog.dismiss();
			}
			
			if (vh < mediaPlayer.getVideoHeight()) {
				vh = mediaPlayer.getVideoHeight();
				mBoss.setGenDate();
				ll_cam_status_container.setVisibility(View.VISIBLE);

				// h is the space left under a 16:9 frame as wide as the display. Example: a 1500
				// px container on a 1080 px wide display gives 1500 - 607 = 893, so the status bar
				// gets 858 and, in portrait, the video area gets 1500 - 893 + 32 = 639.
				int h = rl_videoview_container.getMeasuredHeight()
						- getWindowManager().getDefaultDisplay().getWidth() * 9 / 16;
				ll_cam_status_container.getLayoutParams().height = h - 35;
				if (getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
					videoview_container.getLayoutParams().height = rl_videoview_container
							.getMeasuredHeight() - h + 32;
				}

				// Cancels message 275 queued by onResume and sends its device-info and
				// cloud-status requests now, without the clock sync that 275 also sends.
				mHandler.removeMessages(275);
                iv_standby_shot.setVisibility(View.VISIBLE);
				mRemoteCam.getDevInfo();
				mBoss.getCameraStatusCloud();
			}
		}
	};

	/**
	 * Tallest video height reported so far by onPrepared; it starts at 0.
	 */
	int vh=0;

	private MediaPlayer.OnErrorListener onErrorListener=new MediaPlayer.OnErrorListener() {
		
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// X1/Ghost S (version 3000 and up) and Compass models retry through the handler
			if (mNewDeviceInfo!=null && mNewDeviceInfo.getModelName()!=null
					&& ((mNewDeviceInfo.getVersionInt()>=3000 &&
						(mNewDeviceInfo.getModelName().equals("X1") || mNewDeviceInfo.getModelName().equals("Ghost S")))
						|| mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB") )) {
				mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, 3000);
			} else {
				// For other models, what == 1 reloads the stream after 2 s through the handler.
				// -111 is ignored. Any other code retries through the handler after 3 s.
				switch (what) {
				case 1:
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							reLoadRTSP();
						}
					}, 2000);
					break;
				case -111:
					break;
				default:
					mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, 3000);
					break;
				
				}
			}
			return true;
		}
	};	

	/**
	 * When the stream ends, refreshRTSPStream stops it and schedules a reload, but only for the
	 * module names listed from ApiCompatible.
	 */
	private MediaPlayer.OnCompletionListener onCompletionListener=new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			if (ApiCompatible.getModule().equals("Drift HD GHOST")
					|| ApiCompatible.getModule().equals("Toshiba A10")
					|| ApiCompatible.getModule().equals("Ghost S")
					|| ApiCompatible.getModule().equals("X1")
					|| ApiCompatible.getModule().equals("Compass")
					|| ApiCompatible.getModule().equals("CompassB")) {

				refreshRTSPStream();
			}
		}
	};

	/**
	 * Handles the camera's registration info. A nonzero last_errno shows one dialog with a
	 * per-code message, at most once per activity. Otherwise an empty SSID may offer registration
	 * for models other than the 9972 and 9965 names.
	 */
	private BossListener.OnGetCameraRegisterInfoListener onGetDirectCamRegInfoLS=new BossListener.OnGetCameraRegisterInfoListener() {
		
		@Override
		public void onGetCameraRegisterInfo(boolean isSucceed, CloudRegInfo camRegInfo) {
			if (isSucceed)
			{
				/* Cam login failed message*/
				if (camRegInfo.getLast_errno()!=0 && bShowCamLoginFailWarnning) {
					bShowCamLoginFailWarnning=false;
					AlertDialog.Builder builder=new AlertDialog.Builder(WifiDirectHomeAllNewActivity.this);
					builder.setTitle(R.string.info);
					// Codes 1 to 5 pick the message; any other code shows the dialog with its
					// title and buttons only.
					switch (camRegInfo.getLast_errno()) {
					
					case 1:
                        builder.setMessage(R.string.wifi_no_ssid_found);
						break;
					case 2:
                        builder.setMessage(R.string.wifi_wrong_password);
						break;
					case 3:
                        builder.setMessage(R.string.wifi_connect_router_fail);
						break;
					case 4:
                        builder.setMessage(R.string.login_unregister);
						break;
					case 5:
                        builder.setMessage(R.string.login_unknow_fail);
						break;
					default:
						break;
					}
					builder.setNeutralButton(R.string.known, null);
					// The don't-remind button asks mBoss to clear the camera's stored error flag.
					builder.setNegativeButton(R.string.dont_remind, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mBoss.clearLastRegisterErrnoFlag(null);
						}
					});
					builder.show();
				} else if(StringUtil.isNon(camRegInfo.getSsid()) 
						&& !mNewDeviceInfo.getModelName().equals("X1")
						&& !mNewDeviceInfo.getModelName().equals("Compass")
						&& !mNewDeviceInfo.getModelName().equals("CompassB") ) { // camera has no SSID registered
					// The prompt appears only for a logged-in user who has not turned reminders
					// off; the checkbox writes RemindRegNextTime straight to preferences.
					boolean bAutoLogin = PreferenceUtil.getBoolean("autologin", false);
					boolean bRemindRegNextTime = PreferenceUtil.getBoolean("RemindRegNextTime", true);
					if (bAutoLogin && bRemindRegNextTime) {
						
						String hint = WifiDirectHomeAllNewActivity.this.getString(R.string.new_camera_hint);
						final BottomConfirmDialog dialog = new BottomConfirmDialog(getActivity(), hint, mContentView);
						dialog.show();
						dialog.setCamName(NetworkUtil.getCurrentWifiSSID(getActivity()));
						dialog.setCheckBoxVisiable(true);
						dialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								PreferenceUtil.putBoolean("RemindRegNextTime", isChecked);
							}
						});
						dialog.setOnConfirmListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								gotoRegCam();
							}
						});
					}
				}
			}
		}
	};

	/**
	 * Starts playback once at least 3 percent is buffered, if the activity is not paused and
	 * nothing is playing. For module names outside the listed ones it also closes the loading
	 * dialog.
	 */
	private MediaPlayer.OnBufferingUpdateListener mBufflistener=new MediaPlayer.OnBufferingUpdateListener() {
		
		@Override
		public void onBufferingUpdate(MediaPlayer mediaPlayer, int BufferPercentage) {
			if (BufferPercentage>=3) {
				
				if (avtivity_state != ACTIVITY_STATE.PAUSE && !mVideoView.isPlaying()) { 
					mVideoView.start();

					if (!ApiCompatible.getModule().equals("Drift HD GHOST")
						   && !ApiCompatible.getModule().equals("Ghost S")
						   && !ApiCompatible.getModule().equals("X1")
						   && !ApiCompatible.getModule().equals("Compass")
						   && !ApiCompatible.getModule().equals("CompassB")) {
						if (dialog_load!=null) {
							dialog_load.close();
						}
					}
				};
			}
		}
	};

	/**
     * On tab bar tab item select listener
     */
	private TabIcsIndicator.OnTabselectedListener TABLS=new TabIcsIndicator.OnTabselectedListener() {
		
		@Override
		public void onTabselected(int pos) {
			// Reselecting the current tab does nothing. Otherwise the start listener and mType
			// follow pos even when pos is out of range for camMode and no mode switch is sent.
			if (mType!=pos) {
				// Only CAM_MODE_COMPASS moves both indicators. The valid positions are 0-3 for it
				// and CAM_MODE_GHOST, 0-2 for CAM_MODE_X1, and 0-4 for CAM_MODE_GHOST4K. An out-of-range position, or any
				// other camMode, skips switchMode.
				if (camMode == CAM_MODE_COMPASS) {
					switch (pos) {
						case 0:
							switchMode(pos);
							icsindicator.setCurrentItem(pos);
							icsindicator_land.setCurrentItem(pos);
							break;
						case 1:
							switchMode(pos);
							icsindicator.setCurrentItem(pos);
							icsindicator_land.setCurrentItem(pos);
							break;
						case 2:
							switchMode(pos);
							icsindicator.setCurrentItem(pos);
							icsindicator_land.setCurrentItem(pos);
							break;
						case 3:
							switchMode(pos);
							icsindicator.setCurrentItem(pos);
							icsindicator_land.setCurrentItem(pos);
							break;
					}
				}else if (camMode == CAM_MODE_X1) {
					switch (pos) {
						case 0:
                            switchMode(pos);
						    break;
						case 1:
                            switchMode(pos);
							break;
						case 2:
                            switchMode(pos);
							break;
						default:
							break;
					}
				}else if(camMode == CAM_MODE_GHOST){
					switch (pos) {
					case 0:
                        switchMode(pos);
						break;
					case 1:
                        switchMode(pos);
						break;
					case 2:
                        switchMode(pos);
						break;
					case 3:
                        switchMode(pos);
						break;
					default:
						break;
                    }
				}else if(camMode == CAM_MODE_GHOST4K){
					switch (pos) {
						case 0:
                            switchMode(pos);
							break;
						case 1:
                            switchMode(pos);
							break;
						case 2:
                            switchMode(pos);
							break;
						case 3:
                            switchMode(pos);
							break;
						case 4:
                            switchMode(pos);
							break;
						default:
							break;
					}
				}
				// setBtnLS runs before mType changes. MSG_SET_CAMESTATUS_UI then relabels the
				// setting text for the new mType.
				setBtnLS(pos);
				mType = pos;
				fl_blur_container.setVisibility(View.GONE);
				iv_standby_shot.setVisibility(View.GONE);
				
				mHandler.sendEmptyMessage(MSG_SET_CAMESTATUS_UI);
				
			}
			
		}
	};

    /**
     * Receives mBoss replies. Most callbacks are empty; only the setting, status, record, capture
     * and command-dealt replies act.
     */
    private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {

        @Override
        public void onSet_Cam_Settings(final int errCode) {

        }

        @Override
        public void onGetCameraCapacity(boolean success) {
        }

        @Override
        public void onStartFwDownload(int bSuccess) {
        }

        @Override
        public void onStopFwDownload(int bSuccess) {
        }

        @Override
        public void onSetStreamMode(boolean bSuccess, int value) {
        }

        @Override
        public void onGetLatestFileChangeTime(final int errCode, final String fileChangeTime) {
        }

        @Override
        public void onSetStreamRes(int errCode, int value) {
        }

        @Override
        public void onSetStreamGop(boolean bSuccess, int value) {
        }

        @Override
        public void onSetStreamEncodeConfig(boolean bSuccess) {
        }

        @Override
        public void onSetPhotoWhiteBalance(final int errCode, final int value) {
        }

        @Override
        public void onSetPhotoSelftimer(final int errCode, final int value) {
        }

        @Override
        public void onSetGenRotaingLens(final int errCode, final int value) {
        }

        @Override
        public void onSetGenMicSen(final int errCode, final int value) {
        }

        @Override
        public void onSetGenLEDIndicator(final int errCode, final int value) {
        }

        @Override
        public void onSetGenDate(final int errCode) {
        }

        @Override
        public void onSetGenCameraOff(final int errCode, final int value) {
        }

        @Override
        public void onSetGenBeep(final int errCode, final int value) {
        }

        @Override
        public void onSetPhotoAEMeter(final int errCode, final int value) {
        }

        @Override
        public void onSetPhotoContrast(final int errCode, final int value) {
        }

        @Override
        public void onSetCameraRegisterInfo(boolean errCode) {
        }

        @Override
        public void onEnableDLNA(boolean bSuccess, int value) {

        }

        @Override
        public void onSetVideoFOV(final int errCode, final int value) {


        }

        @Override
        public void onSetVideoAntiFlicker(final int errCode, final int value) {


        }

        @Override
        public void onSetVideFramerate(final int errCode, final int value) {
        }

        @Override
        public void onSetVideoRes(boolean bSuccess, int res) {
        }

        @Override
        public void onSetPhotoConShooting(final int errCode, final int value) {
        }

        @Override
        public void onRebootCamera(int bSuccess) {
        }

        @Override
        public void onResponseError(int msgId) {
        }

        @Override
        public void onDelMultiMediaFiles(final int errCode) {
        }

        // Closes the progress dialog and unlocks tab scrolling. It applies the pending picker
        // choice to the label only when the camera accepted it and a choice is pending.
        @Override
        public void onSetCameraSetting1(boolean errCode) {
            mDialog.dismiss();
            if (icsindicator != null||icsindicator_land!=null) {
                icsindicator.setScollstate(false);
            }
            icsindicator_land.setScollstate(false);
            if (errCode && isItemSelect) {
                setCamSetting(camCmd);
            }
        }

        @Override
        public void onGetCameraStatusCloud(boolean bSuccess, CameraStatus camStatus,
                WifiInfoType wifiInfo) {
            // capture_mode 0 is left alone. 1 selects tab 1; 2 selects tab 2 when timelapse_mode
            // is 0 and tab 3 when it is 1; 3 selects tab 3.
            if (camStatus != null && camStatus.getCapture_mode() != 0) {
                if (camStatus.getCapture_mode() == 1) {
                    setIndicator(1);
                } else if (camStatus.getCapture_mode() == 2) {
                    if (camStatus.getTimelapse_mode() == 0) {
                        setIndicator(2);
                    } else if (camStatus.getTimelapse_mode() == 1) {
                        setIndicator(3);
                    }
                } else if (camStatus.getCapture_mode() == 3) {
                    setIndicator(3);
                }
            }

        }

        @Override
        public void onGetCameraStatus(boolean bSuccess, CameraStatus camStatus,
                WifiInfoType wifistatus) {

        }

        @Override
        public void onSetPreviewMode(boolean bSuccess, int res) {
            if (icsindicator != null||icsindicator_land!=null) {
                icsindicator.setScollstate(false);
            }
            icsindicator_land.setScollstate(false);

        }

        @Override
        public void onSetPhotoRes(boolean bSuccess, int res) {
        }

        @Override
        public void onRestoreCameraDefaultSetting(int errCode) {
        }

        @Override
        public void onResetTsBuffer(int errCode) {
        }

        @Override
        public void onSetDZoom(boolean bSuccess, int value) {
        }

        @Override
        public void onSetConShootMode(boolean bSuccess, int res) {
        }

        @Override
        public void onSetApSSID(boolean bSuccess) {
        }

        @Override
        public void onSetStreamBitRate(boolean bSuccess, int value) {
        }

        @Override
        public void onStartConShoot(boolean bSuccess) {
        }

        // Each handled command pushes the record-status poll back to 5 s while polling is enabled.
        @Override
        public void onDealtResponse(boolean bSuccess) {
            if (mIsUpdateRecordStatus) {
                delayUpdateRecordStatus();
            }
        }

        @Override
        public void onGetStreamSetting(final int errCode, final StreamConfig streamSetting) {
        }

        @Override
        public void onResetStream(boolean bSuccess) {
        }

        @Override
        public void onStopConShoot(boolean bSuccess) {

        }

        @Override
        public void onGetCameraInfo(boolean bSuccess, DeviceInfo camInfo) {
        }

        @Override
        public void onGetLatestMedia(boolean bSuccess, int errorcode, final LatestMedia lastestInfo) {
        }

        // Results 1 and 2 count as success. A continuous shot started this way hands off to
        // SwitchToOnLine. A video clears isTimelapse, schedules the progress-dialog dismissal in 2
        // s and switches the UI to recording. Result 2 always pauses the preview; result 1 pauses
        // it only for module names outside the listed ones; one module name finishes the activity
        // instead.
        @Override
        public void onStartRecordVideo(int bSuccess) {
            if ((bSuccess == 1 || bSuccess == 2) && isTimelapse) {
                SwitchToOnLine();
            } else {
                isTimelapse = false;
                mHandler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS_DIALOG, 2 * 1000);
                if (bSuccess == 1 || bSuccess == 2) {
                    if (bSuccess == 2) {
                        pauseRTSPStream();
                    } else {
                        if (!ApiCompatible.getModule().equals("Toshiba A10")&&
                        	    !ApiCompatible.getModule().equals("Ghost S")&&
                        	    !ApiCompatible.getModule().equals("X1")&&
                        	    !ApiCompatible.getModule().equals("Compass")&&
                        	    !ApiCompatible.getModule().equals("CompassB"))
                        {
                            pauseRTSPStream();
                        }
                    }
                    if (ApiCompatible.getModule().equals("EGO"))
                    {
                        finish();
                    }
                    else
                    {
                        switchToRecordingVideo();
                    }
                } else {
                    AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.camera_deal_command_fail);
                }
            }
        }

        @Override
        public void onListFile(int errCode, List<CamFile> fileList) {
        }

        @Override
        public void onDelMediaFile(int errCode) {
        }

        @Override
        public void onDeleteFile(boolean bSuccess) {
        }

        @Override
        public void onGetRecordStatus(boolean bSuccessed, RecordStatus2 recStatus) {
        }

        @Override
        public void onStopRecordVideo(boolean success){
            if (success) {
                stopUpdateTimelapseTimer();
                // Toshiba A10 posts message MSG_DELAY_REFRESH_STREAM after 3000 ms instead of restarting the stream
                // here. Other modules restart it only if it is not already playing.
                if (ApiCompatible.getModule().equals("Toshiba A10")) {
                    mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, 3 * 1000);
                } else if (!mVideoView.isPlaying()) {
                    startRTSPStream();
                }
            }
        }

        // A successful capture enables the start buttons again and plays the shutter sound.
        @Override
        public void onStartCapture(boolean bSuccess) {
            if (bSuccess) {
                iv_start.setEnabled(true);
                iv_start_land.setEnabled(true);
                shootSound();
            }
        }

        // Plays the system shutter sound unless the notification volume is muted
        public void shootSound() {
            Context context = getApplicationContext();
            AudioManager meng = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            if (volume != 0) {
                // A new player is made on each call and releases itself when playback completes.
                android.media.MediaPlayer shootMP = null;
                if (null == shootMP) {
                    // The sound plays only if the system click sound file exists on the device.
                    File file = new File("/system/media/audio/ui/camera_click.ogg");
                    if (file.exists()) {
                        shootMP = android.media.MediaPlayer.create(context,
                                Uri.parse("/system/media/audio/ui/camera_click.ogg"));
                        if (shootMP != null) {
                            shootMP.setVolume(1.0f, 1.0f);
                            shootMP.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(android.media.MediaPlayer mp) {
                                    mp.release();
                                }
                            });
                        }
                    }
                }

                if (shootMP != null) {
                    shootMP.start();
                }
            }
        }
    };

    /**
     * The left title button offers the switch to cloud mode. The right one opens camera settings. Any other
     * option is ignored.
     */
    private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int titleOption) {
            switch (titleOption) {
                case TitleBar.TITLE_LEFT:
                    // The switch button is hidden for the 9972 and 9965 names and shown for
                    // others.
                    WelvirixSwitchtoCloudDialog confirmDlg = new WelvirixSwitchtoCloudDialog(getActivity(), 2);
                    if (mNewDeviceInfo != null) {
                        if (mNewDeviceInfo.getModelName().equals("Compass")||
                        	    mNewDeviceInfo.getModelName().equals("X1")||
                                mNewDeviceInfo.getModelName().equals("CompassB")) {
                            confirmDlg.setSwitchBtnVis(View.GONE);
                        } else {
                            confirmDlg.setSwitchBtnVis(View.VISIBLE);
                        }
                    }

                    confirmDlg.setData(R.drawable.p_icon_warning, getResources().getString(R.string.no_comment), -1, -1,

                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirm: marks the session to restart on disconnect, calls
                                    // connectAppositeWifi with the current SSID and shows a
                                    // loading dialog.
                                    if (which == R.id.tv_comfirm_btn) {
                                        setAutoRestartIfDisconnect(true);
                                        ActivityUtil.connectAppositeWifi(WifiDirectHomeAllNewActivity.this,
                                                NetworkUtil
                                                        .getCurrentWifiSSID(WifiDirectHomeAllNewActivity.this));
                                        WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(
                                                getActivity(), R.string.loading);
                                        dlg.show();
                                    } else if (which == R.id.tv_switch_button) {
                                        // Switch: asks the camera for Wi-Fi mode 1. On the reply,
                                        // whatever its result, it takes the same
                                        // restart-and-connect steps.
                                        mBoss.switchWifiMode(1,
                                                new BossListener.OnSwitchWifiModeListener() {
                                                    @Override
                                                    public void onSwitchWifiMode(boolean success) {
                                                        setAutoRestartIfDisconnect(true);
                                                        ActivityUtil
                                                                .connectAppositeWifi(
                                                                        WifiDirectHomeAllNewActivity.this,
                                                                        NetworkUtil
                                                                                .getCurrentWifiSSID(WifiDirectHomeAllNewActivity.this));
                                                    }
                                                });
                                    }
                                }
                            });
                    confirmDlg.show();
                    break;
                case TitleBar.TITLE_RIGHT:
                    // Stops the stream before passing the device info to the settings screen and
                    // finishing.
                    stopRTSPStream();
                    Intent intent = new Intent(getActivity(), WifiDirectCamSettingNewActivity.class);
                    intent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mNewDeviceInfo);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);

                    break;
                default:
                    break;
            }
        }
    };

    boolean isShow = false;

    /**
     * Dispatches both the private MSG_ ids and the raw event types that onChannelEvent forwards,
     * with the event param in obj and the string array under ARRAY in the data bundle.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Resets the camera channel if it exists.
            case 132:
                if (mRemoteCam != null) {
                    mRemoteCam.reset();
                }
                break;
            case MSG_GET_CAMERA_UPDATE_STATUS:
                mBoss.getCameraUpdateStatus(mOnGetUpdateStatusListener);
                break;
            // Posted by onResume 3 s after the session starts. onPrepared cancels it and sends the
            // info and status requests itself.
            case 275:
                mRemoteCam.getDevInfo();
                // 同步相机和APP时间的请求。
                mRemoteCam.settingCamtime(getTime(), "date");
                mBoss.getCameraStatusCloud();
                break;
            // Locks swipe mode changes, keeps a frame for the later thumbnail, plays the start
            // sound and switches to the recording UI through startREC.
            case 4128:
                isWorking = false;
                if (mVideoView.isPlaying()) {
                    recodeBm = mVideoView.getScreenShot();
                }
                shootRecSound(1);
                startREC();
                break;
            case 4129:
                shootRecSound(2);
                stopREC();

                break;
            // 4116 and 4147 share one body: start the camera's timelapse and show the stop
            // buttons.
            case 4116:
            case 4147:
                mRemoteCam.takePhotoTimelapse();
                conShootStatusStart(true);
                break;
            case 4148:
                mRemoteCam.stopPhoto();
                conShootStatusStart(false);

                break;
            // ARRAY[0] must be an integer string; it becomes the battery level, shown without the
            // adapter icon.
            case 4135:
                String[] mArray_BatValue = msg.getData().getStringArray("ARRAY");
                mBatValue = Integer.parseInt(mArray_BatValue[0]);

                freshIvBattery(false);
                break;
            // 4134 and 4177 show the adapter icon; 4176 redraws from the last battery level.
            case 4134:

                freshIvBattery(true);
                break;
            case 4176:
                freshIvBattery(false);
                break;
            case 4177:
                freshIvBattery(true);
                break;
            // Any SD state other than insert clears the space text and the cached available value.
            // checkCardEmpty then treats the card as empty.
            case 4132:
                if (msg.getData().getStringArray("ARRAY").toString() != null) {
                    String sdState = msg.getData().getStringArray("ARRAY")[0];
                    if (!"insert".equals(sdState)) {
                        Toast.makeText(getActivity(), getString(R.string.sd_card_removed), Toast.LENGTH_SHORT).show();
                        SDString = "";
                        freshTvSD();
                        mDeviceStatus.setAvailable("");
                    }
                }
                break;
            case 4169:
                Toast.makeText(getActivity(), getString(R.string.sdcard_is_insert), Toast.LENGTH_SHORT).show();
                break;
            case 4170:
                Toast.makeText(getActivity(), getString(R.string.sdcard_is_remove), Toast.LENGTH_SHORT).show();
                break;
            // Pauses the stream and shows the setting overlay; case 4150 hides it.
            case 4149:
                pauseRTSPStream();
                setMessageStr(View.VISIBLE, R.string.setting);

                break;
            case 4150:
                setMessageStr(View.GONE, R.string.no_comment);
                break;
            case 4139:
                mRemoteCam.getAllSettings();
                break;
            case MSG_UPDATE_TIMELAPSE:

                // Each tick reposts itself one second later. The counter keeps running until
                // message MSG_UPDATE_TIMELAPSE is removed, as the 4172 video-complete and 4171 SD-full cases do.
                updateVideoRecTimelapse(mTimelapse + 1);
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
                break;
            case MSG_DELAY_DISMISS_DIALOG:
                mDialog.dismiss();
                break;
            case MSG_SET_CAMESTATUS_UI:
                freshCamSetting(mAllCurrentSettings);
                break;
            // Status update. It is applied to the UI only while resumed, but it is stored in
            // mDeviceStatus either way.
            case 4137:

                DeviceStatus newStatus = (DeviceStatus) msg.obj;
                if (newStatus != null && avtivity_state == ACTIVITY_STATE.RESUME) {
                    UpdateRecordStatus(newStatus, false);
                }
                mDeviceStatus = newStatus;
                if (mDeviceStatus != null) {

                    // capture_mode 4 does not move the tab. On the 4K SSID it shows the blocking
                    // burst-setting overlay instead.
                    if (mDeviceStatus.getCapture_mode() != 4)
                        setIndicator(mDeviceStatus.getCapture_mode());
                    else {
                        if (ssid.contains("GHOST 4K")) {
                            fl_bur_container_setting.setVisibility(View.VISIBLE);
                        }
                    }

                    // rec_timelapse above 1 counts as a running continuous shot. Exactly 1
                    // re-enters the timelapse UI without sending a command, and isbackgrand keeps
                    // takeTimelapsePhoto silent.
                    if (mDeviceStatus.getRec_timelapse() > 0 && mDeviceStatus.getRec_timelapse() != 1) {

                        isWorking = true;
                        conShootStatusStart(true);

                        // isbackgrandCome starts true and onStop clears it, so the counter resumes
                        // only if the activity has not been stopped since creation.
                        if (isbackgrandCome) {

                            // Resumes the on-screen counter from the camera's value plus one, so
                            // 42 shows 43. It then ticks every second through message MSG_UPDATE_TIMELAPSE.
                            updateVideoRecTimelapse(mDeviceStatus.getRec_timelapse() + 1);
                            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
                            if (mVideoView.isPlaying()) {
                                recodeBm = mVideoView.getScreenShot();
                            }
                        }
                    } else if (mDeviceStatus.getRec_timelapse() == 1) {

                        isbackgrand = true;
                        takeTimelapsePhoto(false);
                    }
                }
                break;
            // New device info runs initDirectCamInfo. On the 4K SSID it also stores the version
            // under ISCLICKCANCEL, so Integer.valueOf needs an integer version string.
            case 4113:
                mNewDeviceInfo = (DeviceInfo2) msg.obj;
                if (mNewDeviceInfo != null) {

                    initDirectCamInfo(mNewDeviceInfo);
                    if (ssid.contains("GHOST 4K")) {
                        PreferenceUtil.putInt("ISCLICKCANCEL",
                                Integer.valueOf(mNewDeviceInfo.getVersion()));
                    }
                }
                break;
            case 4108:
                // Applies the pending picker choice to the label, as onSetCameraSetting1 does.
                if (isItemSelect) {
                    setCamSetting(camCmd);
                }
                break;
            case 4106:
                // Fresh settings replace the local copy, relabel the setting text and clear
                // isSetting.
                mAllCurrentSettings = (AllCurrentSettings) msg.obj;
                if (mAllCurrentSettings != null) {

                    freshCamSetting(mAllCurrentSettings);
                    isSetting = false;

                }
                break;
            // Marks the stream stopped so a later startRTSPStream takes the delayed reload path.
            case 4152:
                isStopStream = true;
                stopRTSPStream();
                break;
            case MSG_DELAY_REFRESH_STREAM:
                refreshRTSPStream();
                break;
            // Restarts the record timer from 00:00:00.
            case 4153:
                updateVideoRecTimelapse(0);
                startUpdateTimelapseTimer();
                break;
            // Grabs a frame for the thumbnail and shows the timelapse UI without sending a
            // command, since isFromApp is false.
            case 4164:
                if (mVideoView.isPlaying()) {
                    Screenshot = mVideoView.getScreenShot();
                }
                takeTimelapsePhoto(false);
                isLapse = true;
                break;
            // These event types only move the tab: 4131 and 4165 to 1, 4133 and 4167 to 2, and
            // 4136, 4138 and 4168 to 3.
            case 4131:
                setIndicator(1);
                break;
            case 4165:
                setIndicator(1);
                break;
            case 4133:
                setIndicator(2);
                break;
            case 4167:
                setIndicator(2);
                break;
            case 4136:
                setIndicator(3);
                break;
            case 4138:
                setIndicator(3);
                break;
            case 4168:
                setIndicator(3);
                break;
            // Hides the burst overlay, shows the start buttons unless a continuous shot is marked
            // as running, and selects tab 0.
            case 4166:
                fl_bur_container_setting.setVisibility(View.GONE);
                if (mDeviceStatus.getRec_timelapse() <= 0 || mDeviceStatus.getRec_timelapse() == 1) {
                    iv_start.setVisibility(View.VISIBLE);
                    iv_start_land.setVisibility(View.VISIBLE);
                }
                setIndicator(0);
                break;
            case 4175:
                fl_bur_container_setting.setVisibility(View.VISIBLE);
                break;
            // Shows the burst overlay without sending a command, since isFromApp is false.
            case 4173:
                takeBurstPhoto(false);
                break;
            // Burst done. When param is longer than 15 characters, its eight characters at indexes
            // 8 to 15 are saved as DCIMADDRESS. Clearing isBurstBack and removing handler message
            // 4 keeps case 4's UI restore from running again.
            case 4160:
                isWorking = true;
                rl_zoom_container.setVisibility(View.VISIBLE);
                String param_b = (String) msg.obj;
                if (param_b.length() > 15) {
                    String photourl_b = param_b.substring(8, 16);
                    PreferenceUtil.putString("DCIMADDRESS", photourl_b);
                }
                isBurstBack = false;
                handler.removeMessages(4);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    fl_blur_container_land.setVisibility(View.GONE);
                } else {
                    videoview_container.setVisibility(View.GONE);
                }
                setRecordUI(View.VISIBLE);
                iv_start.setEnabled(true);
                iv_start_land.setEnabled(true);
                if (Screenshot != null) {
                    showAnim(Screenshot);
                }
                // reloadstream checks 3 s later that the preview plays and reloads it if not.
                reloadstream();
                break;
            // Timelapse done: isLapse is cleared, the stop state ends and both button pairs are
            // enabled; param is handled as in 4160.
            case 4162:
                isWorking = true;
                if (isLapse) {
                    isLapse = false;
                }
                rl_zoom_container.setVisibility(View.VISIBLE);
                conShootStatusStart(false);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    fl_blur_container_land.setVisibility(View.GONE);
                } else {
                    videoview_container.setVisibility(View.GONE);
                }
                iv_recording.setEnabled(true);
                iv_recording_land.setEnabled(true);
                iv_start.setEnabled(true);
                iv_start_land.setEnabled(true);
                if (Screenshot != null) {
                    showAnim(Screenshot);
                }
                String param = (String) msg.obj;
                if (param.length() > 15) {
                    String photourl = param.substring(8, 16);
                    PreferenceUtil.putString("DCIMADDRESS", photourl);
                }
                reloadstream();

                break;
            // Photo done. The full-size URL is built from the camera_host preference, the DCIM
            // path, the characters at indexes 8 to 15 of param and everything from index 17 on.
            // Unlike 4160 there is no length check, so param must have at least 17 characters.
            case 4161:
                isWorking = true;
                rl_zoom_container.setVisibility(View.VISIBLE);

                if (!mVideoView.isPlaying()) {
                    reLoadRTSP();
                }
                if (Screenshot != null) {
                    showAnim(Screenshot);
                }
                String param1 = (String) msg.obj;
                String url1 = "http://" + PreferenceUtil.getString("camera_host", "192.168.42.1") + "/DCIM/";
                String photourl1 = param1.substring(8, 16);
                PreferenceUtil.putString("DCIMADDRESS", photourl1);
                String photoName = param1.substring(17, param1.length());
                String bigurl = url1 + photourl1 + "/" + photoName;
                Log.d("WifiDirectHomeAllNewActivity", "bigurl:" + bigurl);

                iv_start.setEnabled(true);
                iv_start_land.setEnabled(true);
                // Downloads the photo only when AUTODOWNLOAD is 1; -1 means the preference was
                // never set.
                if (PreferenceUtil.getInt("AUTODOWNLOAD", -1) != -1) {
                    if (PreferenceUtil.getInt("AUTODOWNLOAD", -1) == 1) {

                        TaskUtil.downloadTakephotoHTMLFile(getActivity(), bigurl);
                    }
                }

                break;
            // Video done: reloads the preview if needed, enables the stop buttons, stops the
            // timer, restores the start buttons and shows recodeBm as the thumbnail.
            case 4172:
                isWorking = true;
                if (!mVideoView.isPlaying()) {
                    reLoadRTSP();
                }
                iv_recording.setEnabled(true);
                iv_recording_land.setEnabled(true);
                tv_rec_time.setVisibility(View.INVISIBLE);
                tv_rec_time_land.setVisibility(View.INVISIBLE);
                mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);

                conShootStatusStart(false);
                if (recodeBm != null) {
                    showAnim(recodeBm);
                }
                String param_v = (String) msg.obj;

                String photourl_v = param_v.substring(8, 16);
                PreferenceUtil.putString("DCIMADDRESS", photourl_v);
                setMessageStr(View.GONE, R.string.no_comment);
                Log.d("WifiDirectHomeAllNewActivity", "video_complete");
                break;
            // Flashes the preview and pauses it.
            case 4174:
                getFlash(mVideoView);

                mVideoView.pause();
                break;

            // Restores the start buttons and mode controls, stops the timer and hides the overlay
            // for the current orientation, then shows the card-full toast.
            case 4171:

                iv_start.setVisibility(View.VISIBLE);
                iv_start.setEnabled(true);
                iv_start_land.setVisibility(View.VISIBLE);
                iv_start_land.setEnabled(true);
                tv_rec_time.setVisibility(View.INVISIBLE);
                tv_rec_time_land.setVisibility(View.INVISIBLE);
                mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    fl_blur_container_land.setVisibility(View.GONE);
                } else {
                    videoview_container.setVisibility(View.GONE);
                }
                setRecordUI(View.VISIBLE);
                Toast.makeText(getActivity(), getString(R.string.sdcard_is_full), Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * Second handler with literal what-values for stream, zoom and burst timers. It is separate
     * from mHandler, so removeMessages on one never touches the other's queue.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 11 starts the stream; BTTask, QueueRunnable and handlerStartStream post it.
                case 11:
                    startRTSPStream();
                    break;
                // Restores the shooting UI after a burst unless message 4160 has already cleared
                // isBurstBack.
                case 4:
                    if (isBurstBack) {
                        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            fl_blur_container_land.setVisibility(View.GONE);
                        } else {
                            videoview_container.setVisibility(View.GONE);
                        }
                        setRecordUI(View.VISIBLE);
                        iv_start.setEnabled(true);
                        iv_start_land.setEnabled(true);
                    }
                    break;
                // Posted by onChannelEvent for event 49 with rval 0. On the 4K name it ends the
                // stop state, hides the overlay and shows Screenshot as the thumbnail.
                case 5:
                    if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                        conShootStatusStart(false);
                        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            fl_blur_container_land.setVisibility(View.GONE);
                        } else {
                            videoview_container.setVisibility(View.GONE);
                        }
                        iv_start.setEnabled(true);
                        iv_start_land.setEnabled(true);
                        showAnim(Screenshot);
                    } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                    }
                    break;
                // Posted 5 s after jugdeStreamStart. It reloads only if nothing plays and no
                // timelapse or burst is active.
                case 7:
                    if (!mVideoView.isPlaying() && !isTimelapse && !isBurstBack) {
                        mVideoView.stopPlayback();
                        Log.e("CmdChannel", "play is false");
                        reLoadRTSP();
                    }
                    break;
                case 8:
                    // Resize the zoom bar to zoom_times fifths of its full length
                    if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // Example: width_zoom_percent 250 and zoom_times 3 give 250 / 5 * 3 = 150
                        // px. The division runs first, so 248 gives 49 * 3 = 147.
                        para_zoom_percent = zoom_percent.getLayoutParams();
                        para_zoom_percent.width = width_zoom_percent / 5 * zoom_times;
                        para_zoom_percent.height = Height_zoom_all;
                        zoom_percent.setLayoutParams(para_zoom_percent);
                        mlp_zoom_percent = (ViewGroup.MarginLayoutParams) zoom_percent.getLayoutParams();
                        mlp_zoom_percent.leftMargin = getLeft();
                        zoom_percent.setLayoutParams(mlp_zoom_percent);
                    } else {


                        // Landscape grows the bar vertically and pushes its top margin down by
                        // getaddress_land, so its bottom edge stays put. Example: height 200 at
                        // level 2 gives an 80 px bar placed 120 px below getTop.
                        para_zoom_percent = zoom_percent_land.getLayoutParams();
                        para_zoom_percent.width = width_zoom_all_land;
                        para_zoom_percent.height = height_zoom_percent / 5 * zoom_times;

                        Log.e("WifiDirectHomeAllNewActivity", "para_zoom_percent.height:" + para_zoom_percent.height);
                        zoom_percent_land.setLayoutParams(para_zoom_percent);
                        mlp_zoom_percent = (ViewGroup.MarginLayoutParams) zoom_percent_land.getLayoutParams();
                        mlp_zoom_percent.topMargin = getTop() + getaddress_land(zoom_times);
                        zoom_percent_land.setLayoutParams(mlp_zoom_percent);
                    }
                    // Hides the zoom bars 2 s later. isDelay lets checkListener cancel that hide
                    // while the user keeps zooming.
                    Message msg_zoom = new Message();
                    msg_zoom.what = 9;
                    handler.sendMessageDelayed(msg_zoom, 2 * 1000);
                    isDelay = true;
                    break;
                case 9:
                    zoom_all.setVisibility(View.INVISIBLE);
                    zoom_percent.setVisibility(View.INVISIBLE);
                    zoom_all_land.setVisibility(View.INVISIBLE);
                    zoom_percent_land.setVisibility(View.INVISIBLE);
                    break;
                // Posted 3 s after reloadstream or 9 s after isStreamload. Unless the activity is
                // finishing, it shows a loading dialog and reloads when the preview is not
                // playing.
                case 10:
                    if (!isFinishing()) {
                        if (!mVideoView.isPlaying()) {
                            Log.e("CmdChannel", "play is false_other");
                            dialog_load = new LoadingDialog(getActivity(), getResources().getString(R.string.loading_stream));
                            dialog_load.setCanceledOnTouchOutside(false);
                            dialog_load.show();
                            reLoadRTSP();
                        }
                    }
                    break;
                // Posted by initDirectCamInfo 7 s after device info when nothing was playing.
                case 10000:
                    if (!mVideoView.isPlaying()) {
                        reLoadRTSP();
                    }
                    break;
                case 100000:
                    // Poll until the stream plays, then close the loading dialog
                    if (!mVideoView.isPlaying()) {
                        Message message_timeout = new Message();
                        message_timeout.what = 100000;
                        handler.sendMessageDelayed(message_timeout, 2 * 1000);
                    } else {
                        dialog_load.close();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * True while case 8's delayed hide (case 9) is queued; checkListener cancels it.
     */
    boolean isDelay = false;

    /**
     * changeMode clears it because switchMode has already animated; setIndicator skips its own
     * animation once and sets it again.
     */
    boolean isDoAnim = true;

    /**
     * Marks a continuous shot picked up from the camera rather than started here. It silences the
     * start sound and lets disappeared hide the loading overlay even before the preview plays.
     */
    boolean isbackgrand = false;

    /**
     * Cleared by onStop, after which status updates no longer resume the on-screen counter.
     */
    boolean isbackgrandCome = true;

    /**
     * Current zoom level, 0 to 5; onResume resets it to 0.
     */
    int zoom_times = 0;

    /**
     * Set by BTTask once the stream URI is in place; onResume starts the stream only after that.
     */
    boolean isOncreate = false;

    /**
     * Shows and animates the mode icon for positions 0 to 3. showSwitchmode hides it when the
     * animation ends; other positions leave it untouched.
     */
    public void switchmodeAnim(int i) {
        switch (i) {
            case 0:
                iv_switch_mode.setVisibility(View.VISIBLE);
                iv_switch_mode.setImageResource(R.drawable.video);
                showSwitchmode(iv_switch_mode);
                break;
            case 1:
                iv_switch_mode.setVisibility(View.VISIBLE);
                iv_switch_mode.setImageResource(R.drawable.photo);
                showSwitchmode(iv_switch_mode);
                break;
            case 2:
                iv_switch_mode.setVisibility(View.VISIBLE);
                iv_switch_mode.setImageResource(R.drawable.timelapse);
                showSwitchmode(iv_switch_mode);
                break;
            case 3:
                iv_switch_mode.setVisibility(View.VISIBLE);
                iv_switch_mode.setImageResource(R.drawable.burst);
                showSwitchmode(iv_switch_mode);
                break;
        }
    }

    /**
     * Schedules handler case 7 in 5 s to check that the preview is playing.
     */
    public void jugdeStreamStart() {
        handler.sendEmptyMessageDelayed(7, 5 * 1000);
    }

    /**
     * Schedules handler case 10 in 3 s to reload the preview if it is not playing.
     */
    public void reloadstream() {
        handler.sendEmptyMessageDelayed(10, 3 * 1000);
    }

    // Reads four bytes as a little-endian int (byteNum[0] is the lowest byte).
    public static int bytes2Int(byte[] byteNum) {
        // Example: {1, 2, 0, 0} gives 0x0201 = 513. The array must hold at least four bytes.
        int num = 0;
        for (int ix = 3; ix >= 0; --ix) {
            num <<= 8;
            num |= (byteNum[ix] & 0xff);
        }
        return num;
    }

    /**
     * Landscape creation hides the title and goes fullscreen before super.onCreate and
     * setContentView, since requestWindowFeature must run before the content is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        bFirstInit = true;
        mContentView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.activity_wifidirect_home_new, null);
        this.setContentView(mContentView);
        i_tag = this.getIntent().getIntExtra("Tag_", -1);

        // Registers this activity as the channel listener so camera events reach onChannelEvent;
        // onDestroy clears the receiver singleton.
        RemoteCamReceiver m = RemoteCamReceiver.getInstance();
        m.setChannelListenerr(WifiDirectHomeAllNewActivity.this);
        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
        mHandler = new MyHandler(this);
        ssid = NetworkUtil.getCurrentWifiSSID(this);


        icsindicator = (TabIcsIndicator) findViewById(R.id.icsindicator);
        icsindicator_land = (TabIcsIndicator) findViewById(R.id.icsindicator_land);
        icsindicator.setOnTabselectedListener(TABLS);

        // 初始化 Controller
        mBoss = new BossController(mMWReceiverAdapter);
        mBoss.setOnNoResponseListener(mOnNoResponseListener);

        // initWidget must run before BTTask, whose doInBackground configures mVideoView.
        initWidget();

        new BTTask().execute();
        initDialog();
        bShowCamLoginFailWarnning = true;

        //根据ssid判断是4K机还是普通机
        if (ssid.contains("X1") && ssid.substring(0, 2).equals("X1")) {//SSID以X1开头
            camMode = CAM_MODE_X1;
        } else if (ssid.contains("Ghost")) {
            camMode = CAM_MODE_GHOST;
        } else if (ssid.contains("GHOST 4K")) {
            camMode = CAM_MODE_GHOST4K;
        } else {
            camMode = CAM_MODE_COMPASS;
        }

        /**
         * 根据camMode设置tab
         */
        if (camMode == CAM_MODE_GHOST) {
            // Tab labels per camMode: four labels except for CAM_MODE_X1, which gets three and
            // also hides tv_time_lapse_video.
            int[] temp = {R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo,
                    R.string.mode_shoot_internal_burst_take_photo};
            icsindicator.setTabText(temp);
            icsindicator_land.setTabText(temp);
        } else if (camMode == CAM_MODE_COMPASS) {
            //隐藏快速相片模式
            int[] temp = {R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo,
                    R.string.mode_shoot_internal_time_lapse_video};
            icsindicator.setTabText(temp);
            icsindicator_land.setTabText(temp);
        } else if (camMode == CAM_MODE_X1) {
            //隐藏定时摄像模式
            tv_time_lapse_video.setVisibility(View.GONE);
            int[] temp = {R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo};
            icsindicator.setTabText(temp);
            icsindicator_land.setTabText(temp);

        } else if (camMode == CAM_MODE_GHOST4K) {
            int[] temp = new int[]{R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_Timelapse,
                    R.string.mode_shoot_internal_burst_take_photo};
            icsindicator.setTabText(temp);
            icsindicator_land.setTabText(temp);
        }
        initTest();
    }

    private void initTest() {
    }

    /**
     * A cancellable ProgressDialog whose cancel cancels pending mBoss commands.
     */
    private void initDialog() {
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(dialogCancelListener);
    }

    /**
     * Binds views from mContentView. The back and setting buttons are looked up only in portrait,
     * so they stay null in a landscape-created activity; setEble and onBackPressed touch them only
     * in portrait.
     */
    private void initWidget() {
        icsindicator.setVisibility(View.VISIBLE);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rl_title_container = (ViewGroup) mContentView.findViewById(R.id.rl_title_container);
            iv_back = (ImageView) findViewById(R.id.iv_back);

            iv_back.setOnClickListener(this);
            iv_setting = (ImageView) findViewById(R.id.iv_setting);
            iv_setting.setOnClickListener(this);

        }


        ll_stream = (ViewGroup) mContentView.findViewById(R.id.ll_stream);
        ll_cam_status_container = (ViewGroup) mContentView.findViewById(R.id.ll_cam_status_container);
        ll_cam_status_container.setVisibility(View.GONE);
        ll_cam_status_container_land = (ViewGroup) mContentView.findViewById(R.id.ll_cam_status_container_land);

        rl_zoom_container = (ViewGroup) findViewById(R.id.zoom_container);
        rl_zoom_container_land = (ViewGroup) findViewById(R.id.zoom_container_land);
        rl_zoom_container_land.setVisibility(View.INVISIBLE);
        fl_blur_container_land = (ViewGroup) findViewById(R.id.fl_blur_container_land);
        mVideoView = (VideoView) findViewById(R.id.newshoot_surface);
        TipString = (TextView) findViewById(R.id.mode_message_str);
        videoview_container = (ViewGroup) findViewById(R.id.mode_blur_container);
        tv_time_lapse_video = (TextView) findViewById(R.id.tv_time_lapse_video);
        iv_standby_shot = (ImageView) findViewById(R.id.iv_standby_shot);
        rl_videoview_container = (ViewGroup) findViewById(R.id.rl_videoview_container);
        iv_battery_status = (ImageView) findViewById(R.id.iv_battery_status);
        iv_battery_status_land = (ImageView) findViewById(R.id.iv_battery_status_land);
        tv_cam_space = (TextView) findViewById(R.id.tv_cam_space);
        tv_cam_space_land = (TextView) findViewById(R.id.tv_cam_space_land);
        tv_message_land = (TextView) findViewById(R.id.tv_message_land);
        fl_fun_container = (ViewGroup) mContentView.findViewById(R.id.fl_fun_container);
        fl_blur_container = (ViewGroup) mContentView.findViewById(R.id.fl_blur_container);
        fl_low_light_container = (ViewGroup) mContentView.findViewById(R.id.fl_low_light_container);
        tv_message_str = (TextView) findViewById(R.id.tv_message_str);
        fl_bur_container_setting = (ViewGroup) mContentView.findViewById(R.id.fl_blur_container_setting);
        rl_control = (ViewGroup) mContentView.findViewById(R.id.rl_control);
        tabicsindicator_land = (ViewGroup) mContentView.findViewById(R.id.tabicsindicator_land);
        zoom_all=(ImageView)findViewById(R.id.zoom_all);
        zoom_all_land=(ImageView)findViewById(R.id.zoom_all_land);
        zoom_percent=(ImageView)findViewById(R.id.zoom_percent);
        zoom_percent_land=(ImageView)findViewById(R.id.zoom_percent_land);

        // The zoom track sizes are read once after the first layout. Each listener removes itself
        // so later layouts do not overwrite them.
        ViewTreeObserver vto2 = zoom_all.getViewTreeObserver();
        ViewTreeObserver vto1 = zoom_all_land.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                zoom_all_land.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                width_zoom_all_land = zoom_all_land.getWidth();
                Height_zoom_all_land = zoom_all_land.getHeight();

            }
        });
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                zoom_all.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                width_zoom_all = zoom_all.getWidth();
                Height_zoom_all = zoom_all.getHeight();

            }
        });


        rl_cam_video_fun_land= (ViewGroup) mContentView.findViewById(R.id.rl_cam_video_fun_land);
        zoom_all.setVisibility(View.INVISIBLE);
        rl_wifi_video_container= (ViewGroup) mContentView.findViewById(R.id.rl_wifi_video_container);
        fl_blur_container.setOnClickListener(nullLS);
        fl_bur_container_setting.setOnClickListener(nullLS);
        rl_cam_setting = (ViewGroup) mContentView.findViewById(R.id.rl_cam_setting);
        // This local shadows the ssid field with a fresh read of the current SSID.
        String ssid = NetworkUtil.getCurrentWifiSSID(WifiDirectHomeAllNewActivity.this);
        if(ssid.contains("GHOST 4K")){
        rl_cam_setting.setVisibility(View.GONE);
        }
        tips_zoom=(ImageView)findViewById(R.id.tips_zoom);

        if (WelvirixApp.isInChinesEnvir())
        {
            tips_zoom.setImageResource(R.drawable.tip_zoom);
        }else
        {
            tips_zoom.setImageResource(R.drawable.tip_zoom_en);
        }
        // The zoom tip is only shown on GHOST 4K until it has been seen once
        if (ssid.contains("GHOST 4K") && (PreferenceUtil.getInt("ISFIRST_SHOW_ZOOM", -1) != 1))
        {
            
        }else
        {
            tips_zoom.setVisibility(View.GONE);
        }

        iv_switch_mode = (ImageView) mContentView.findViewById(R.id.switch_mode_iv);
        iv_start = (ImageView) mContentView.findViewById(R.id.iv_start);
        iv_recording = (ImageView) mContentView.findViewById(R.id.iv_recording);
        iv_recording_land = (ImageView) mContentView.findViewById(R.id.iv_recording_land);
        iv_start_land = (ImageView) mContentView.findViewById(R.id.iv_start_land);
        iv_cam_file = (TempImageView) mContentView.findViewById(R.id.iv_cam_file_anim);
        tv_cam_setting = (TextView) mContentView.findViewById(R.id.tv_cam_setting);
        tv_rec_time = (TextView) findViewById(R.id.tv_rec_time);
        tv_rec_time_land = (TextView) mContentView.findViewById(R.id.tv_rec_time_land);
        // The video listener is bound first; setBtnLS rebinds both start buttons per tab.
        iv_start.setOnClickListener(IvBtnRecordStartClickListener);
        iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
        iv_recording.setOnClickListener(ivBtnRecordStopClickListener);
        iv_recording_land.setOnClickListener(ivBtnRecordStopClickListener);
        iv_cam_file.setOnClickListener(this);
        // Each shoot, stop and mode button's frame, with its word, shows and hides with the button.
        mContentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                for (View button : new View[] {iv_start, iv_recording, iv_start_land, iv_recording_land, iv_switch_mode}) {
                    ((View) button.getParent()).setVisibility(button.getVisibility());
                }
                return true;
            }
        });
        // Tapping the setting area opens the option picker for the current tab.
        rl_cam_setting.setOnClickListener(camMode9960SettingLS);
        tips_zoom.setOnClickListener(this);


    }

    /**
     * Enables or disables all controls together and detaches TABLS while disabled, so tab taps
     * during loading are ignored. onResume and disappeared call it only in portrait, where
     * iv_setting is bound.
     */
    public  void setEble(boolean b)
    {
        iv_start.setEnabled(b);
        iv_start_land.setEnabled(b);
        iv_recording.setEnabled(b);
        iv_recording_land.setEnabled(b);
        icsindicator.setScollstate(b);
        icsindicator_land.setScollstate(b);
        if(b){
            icsindicator.setOnTabselectedListener(TABLS);
            icsindicator_land.setOnTabselectedListener(TABLS);
        }
        else {
            icsindicator.setOnTabselectedListener(null);
            icsindicator_land.setOnTabselectedListener(null);
        }
        iv_cam_file.setEnabled(b);
        tv_cam_setting.setEnabled(b);
        iv_setting.setEnabled(b);


    }

    /**
     * Horizontal offset that centres the zoom bar on the track, e.g. (300 - 250) / 2 = 25.
     */
    public int getLeft() {
        int a = (width_zoom_all - width_zoom_percent) / 2;
        return a;
    }

    /**
     * Vertical counterpart of getLeft for the landscape track, using its height.
     */
    public int getTop() {
        int a = (Height_zoom_all_land - height_zoom_percent) / 2;
        return a;
    }

    /**
     * Shows the timelapsing overlay for the current orientation and switches to the stop buttons.
     * With isFromApp false it mirrors a shot the camera already started and sends nothing. The
     * start sound is skipped while isbackgrand is set.
     */
    private void takeTimelapsePhoto(boolean isFromApp) {//延时摄影
        if (mVideoView.isPlaying()) {
            Screenshot = mVideoView.getScreenShot();
        }
        isBack = true;

        isTimelapse = true;
        if (isFromApp)//来自应用
        {
            mRemoteCam.takePhoto();//每次拍一张照片 连拍
        }
        if(isbackgrand==false) {
            shootRecSound(1);
        }
        isWorking = false;
        conShootStatusStart(true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            fl_blur_container_land.setVisibility(View.VISIBLE);
            tv_message_land.setText(R.string.timelapsing);
        } else {
            videoview_container.setVisibility(View.VISIBLE);
            TipString.setText(R.string.timelapsing);
        }
        rl_zoom_container.setVisibility(View.GONE);

    }

    /**
     * Swaps start and stop buttons in both orientations and hides or restores the mode controls
     * through setRecordUI.
     */
    private void conShootStatusStart(boolean isStart) {//设置开始按钮 录像暂停按钮
        if (isStart) {
            iv_start.setVisibility(View.GONE);
            iv_recording.setVisibility(View.VISIBLE);
            iv_start_land.setVisibility(View.GONE);
            iv_recording_land.setVisibility(View.VISIBLE);
            setRecordUI(View.GONE);

        } else {
            iv_start.setVisibility(View.VISIBLE);
            iv_recording.setVisibility(View.GONE);
            iv_start_land.setVisibility(View.VISIBLE);
            iv_recording_land.setVisibility(View.GONE);
            setRecordUI(View.VISIBLE);
        }
    }

    /**
     * Cancels pending handler messages 10 and 4 first, so a stream reload or a delayed UI restore
     * cannot cut into the burst overlay.
     */
    private void takeBurstPhoto(boolean isFromApp) {
        handler.removeMessages(10);
        if (mVideoView.isPlaying()) {
            Screenshot = mVideoView.getScreenShot();
        }
        handler.removeMessages(4);
        isBurstBack = true;
        isTimelapse = true;
        shootRecSound(1);

        if (isFromApp)//来自应用
        {
            mRemoteCam.takePhoto();//每次拍一张照片 连拍
        }
        isWorking = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            fl_blur_container_land.setVisibility(View.VISIBLE);
            tv_message_land.setText(R.string.bursting);
        } else {
            videoview_container.setVisibility(View.VISIBLE);
            TipString.setText(R.string.bursting);
        }
        setRecordUI(View.GONE);
        rl_zoom_container.setVisibility(View.GONE);

        iv_start.setEnabled(false);
        iv_start_land.setEnabled(false);
        isBurst = true;

    }

    /**
     * 判断内存卡
     */
    private boolean checkCardFull() {
        // Scales available by 1024 and formats it with StringUtil2.getSizeStr. Only results
        // containing M after the first character are tested: the last two characters are dropped
        // and the rest, below 50, counts as full. Results in other units never count as full here.
        boolean bCardFull = false;
        //空间剩余
        String available = mDeviceStatus.getAvailable();
        if (!TextUtils.isEmpty(available)) {
            available = StringUtil2.getSizeStr(Long.parseLong(available) * 1024);
            if (available.indexOf("M") > 0) {
                available = available.substring(0, available.length() - 2);
                System.out.println("available:" + available);
                if ((Float.parseFloat(available) < 50)) {
                    bCardFull = true;
                }
            }
        }
        return bCardFull;
    }

    /**
     * 判断内存卡是否没有剩余空间
     */
    private boolean checkCardEmpty() {
        //空间剩余
        String available = mDeviceStatus.getAvailable();
        // Empty or zero counts as no space. Integer.parseInt needs available to be an integer
        // string that fits an int.
        if (TextUtils.isEmpty(available) || (Integer.parseInt(available) == 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Single-button alert; its button only dismisses it.
     */
    private void showMemCardFullWarning() {
        AlertDialogHelper.showAlertDialog(getActivity(), R.string.card_full,
                R.string.card_full,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sets up mVideoView's listeners and buffer in doInBackground. onPostExecute then runs on the
     * main thread, sets the stream URI, marks isOncreate so onResume may start the stream later,
     * and posts handler case 11 after 1 s.
     */
    public class BTTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            initVideoView();
            return true;

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            Map<String, String> mHeaders=new HashMap<String, String>();
            mHeaders.put("analyzeduration", "200000");
            // The URI takes only the host part of camera_host (the text before the first colon)
            // and a fixed port, and passes an analyzeduration header.
            mVideoView.setVideoURI(Uri.parse("tcp://" + PreferenceUtil.getString("camera_host", "192.168.42.1").split(":")[0] + ":8001"),mHeaders);
            isOncreate=true;
            Message msg = new Message();
            msg.what = 11;
            handler.sendMessageDelayed(msg, 1000);


        }
    }

    /**
     * Binds this activity's zoom callbacks and every player listener, then sets the buffer size
     * used by each reload.
     */
    private void initVideoView() {


        mVideoView.setListener(this);
        mVideoView.setVideoChroma(0);
        mVideoView.setOnBufferingUpdateListener(mBufflistener);
        mVideoView.setOnPreparedListener(onPreparedListener);
        mVideoView.setOnCompletionListener(onCompletionListener);
        mVideoView.setOnErrorListener(onErrorListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setBufferSize(204800);
    }

    /**
     * Sets both timer labels to hh:mm:ss for the given seconds and shows them. The value is kept
     * in mTimelapse for the next tick.
     */
    private void updateVideoRecTimelapse(int timelapse) {
        tv_rec_time.setText(getDuration(timelapse * 1000L));
        tv_rec_time_land.setText(getDuration(timelapse * 1000L));
        mTimelapse = timelapse;
        tv_rec_time.setVisibility(View.VISIBLE);
        tv_rec_time_land.setVisibility(View.VISIBLE);
    }

    /**
     * onRestart is also called directly on each resume. The method restarts the app if flagged,
     * shows the loading overlay, disables controls in portrait, opens the session and schedules
     * message 275 in 3 s. It resets zoom, and starts the stream only when the player state is 0
     * and BTTask has finished.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onRestart();
        if (mRestartAppNow) {
            mRemoteCam.stopSession();
            ActivityUtil.restartApp(getActivity());
        }
        // 0 equals View.VISIBLE, so the loading overlay and standby image are shown.
        setMessageStr(0, R.string.loading);//动画在转
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setEble(false);
        }
        iv_standby_shot.setVisibility(View.VISIBLE);
        avtivity_state = ACTIVITY_STATE.RESUME;
        mRemoteCam.startSession();

        Log.e("state", "" + mVideoView.getState());
        mHandler.sendEmptyMessageDelayed(275, 3000);
        isSwitchmodeFirst = false;
        getZoompercentWidth(zoom_percent);
        zoom_times=0;

        if(mVideoView.getState()== 0&& isOncreate==true)
        {
            startRTSPStream();
        }
    }

    /**
     * Schedules handler case 10 in 9 s.
     */
    public void isStreamload(){
        Message msg = new Message();
        msg.what = 10;

        handler.sendEmptyMessageDelayed(10, 9000);
    }

    /**
     * Schedules handler case 11 in 10 s.
     */
    public void handlerStartStream()
    {
        Message msg = new Message();
        msg.what = 11;
        handler.sendMessageDelayed(msg, 10000);
    }

    /**
     * Current local time as yyyy-MM-dd HH:mm:ss; message 275 sends it to the camera.
     */
    public String getTime() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sDateFormat.format(new java.util.Date());

        return date;
    }

    /**
     * Example: 3725000 ms is 3725 s, shown as 01:02:05. Hours do not wrap, so 100 hours shows as
     * 100:00:00.
     */
    public String getDuration(long millisecond) {
        DecimalFormat df = new DecimalFormat("00");

        long second = millisecond / 1000;
        return (df.format(second / 3600) + ":" + df.format((second / 60) % 60) + ":" + df
                .format(second % 60));
    }

    /**
     * freshDeviceStatus redraws battery and space first, then the change test runs against the old
     * mDeviceStatus. On a rec_status change, or when forced, 1 switches to recording and anything
     * else restarts the preview. The final block runs on every call, so a running video keeps
     * re-syncing the timer to the camera's value plus 2.
     */
    private void UpdateRecordStatus(DeviceStatus recStatus, boolean bForceRefresh) {
        freshDeviceStatus(recStatus);
        //收到强制录像的消息
        if (mDeviceStatus.getRec_status() != recStatus.getRec_status() || bForceRefresh) {
            if (recStatus.getRec_status() == 1) {
                //先暂停播放
                if (ApiCompatible.getApiVersion() < 20130601) {
                    pauseRTSPStream();
                } else {
                    if(ApiCompatible.getModule().equals("Toshiba A10")){
                        mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, 3000);
                    }
                }
                switchToRecordingMode();
            } else {
                if (!mVideoView.isPlaying()) {
                    startRTSPStream();
                }
                if (!isbackgrand) {
                    switchPreviewMode();
                }
            }

            if (recStatus.getRec_status() == 1 && recStatus.getCapture_mode() == 0) {
                //强制录像，实际时间从2s开始
                updateVideoRecTimelapse(recStatus.getRec_timelapse() + 2);
                switchToRecordingMode();
            } else if (recStatus.getRec_status() == 1 && recStatus.getCapture_mode() == 2) {
                isTimelapse = true;
                conShootStatusStart(true);
            } else {
                stopUpdateTimelapseTimer();
            }
        }
        // Replaced only after the change check above, which compares it against recStatus.
        mDeviceStatus = recStatus;

        if (recStatus.getRec_status() == 1 && recStatus.getCapture_mode() == 0) {
            switchToRecordingMode();
            setRecordUI(View.GONE);
            //强制录像，实际时间从2s开始
            updateVideoRecTimelapse(recStatus.getRec_timelapse() + 2);
            startUpdateTimelapseTimer();
        } else if (recStatus.getRec_status() == 1 && recStatus.getCapture_mode() == 2) {
            isTimelapse = true;
            conShootStatusStart(true);
        }
    }

    /**
     * Removing first keeps at most one MSG_UPDATE_TIMELAPSE message pending, no matter how often this is called.
     */
    private void startUpdateTimelapseTimer() {

        mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
    }

    /**
     * Picks an icon index by model. The 9972 and 9965 names use bat with steps at 20, 60 and 90.
     * The 9960 name uses the level itself as the index, so it must be 0 to 4. The 4K name uses
     * bat_4k with steps at 6, 26, 51 and 76 and skips index 4, the adapter icon. Example: level 55
     * on the 4K name gives index 3. An adapter connection always uses index 4.
     */
    private void freshIvBattery(boolean isConnectAdapter) {

        if (mNewDeviceInfo.getModelName() != null) {


            int bat[] = {
                    R.drawable.p_wifi_cam_battery0,
                    R.drawable.p_wifi_cam_battery1,
                    R.drawable.p_wifi_cam_battery2,
                    R.drawable.p_wifi_cam_battery3,
                    R.drawable.p_wifi_cam_adapter
            };
            int bat_4k[] = {
                    R.drawable.battery_0,    //小于6
                    R.drawable.battery_25,    //小于26
                    R.drawable.battery_50,    //小于51
                    R.drawable.battery_75,    //小于76
                    R.drawable.p_wifi_cam_adapter,
                    R.drawable.battery_100     //大于75
            };

            int tmpBattery = 0;
            Log.d("WifiDirectHomeAllNewActivity", "mBatValue:" + mBatValue);
            if (!isConnectAdapter) {
                if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("X1") || mNewDeviceInfo.getModelName().equals("CompassB")) {
                    if (mBatValue < 20) {
                        tmpBattery = 0;
                    } else if (mBatValue < 60) {
                        tmpBattery = 1;
                    } else if (mBatValue < 90) {
                        tmpBattery = 2;
                    } else if (mBatValue > 89) {
                        tmpBattery = 3;
                    }

                } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                    tmpBattery = mBatValue;
                } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                    if (mBatValue < 6) {
                        tmpBattery = 0;
                    } else if (mBatValue < 26) {
                        tmpBattery = 1;
                    } else if (mBatValue < 51) {
                        tmpBattery = 2;
                    } else if (mBatValue < 76) {
                        tmpBattery = 3;
                    } else if (mBatValue > 75) {
                        tmpBattery = 5;
                    }
                }

            } else {
                tmpBattery = 4;
            }
            if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                iv_battery_status.setImageResource(bat_4k[tmpBattery]);
                iv_battery_status_land.setImageResource(bat_4k[tmpBattery]);
            } else {
                iv_battery_status.setImageResource(bat[tmpBattery]);
                iv_battery_status_land.setImageResource(bat[tmpBattery]);
            }
        }
    }

    /**
     * Empty or 0 shows the placeholder. Otherwise the value times 1024 is formatted by getSizeStr
     * into the space string for both orientations.
     */
    private void freshTvSD() {
        if (TextUtils.isEmpty(SDString) || SDString.equals("0")) {
            tv_cam_space.setText(R.string.no_comment);
            tv_cam_space_land.setText(R.string.no_comment);
        } else {
            tv_cam_space.setText(String.format(Locale.getDefault(),
                    getString(R.string.wifi_cam_card_space), StringUtil2
                            .getSizeStr(Long.parseLong(SDString) * 1024)));


            tv_cam_space_land.setText(String.format(Locale.getDefault(),
                    getString(R.string.wifi_cam_card_space), StringUtil2
                            .getSizeStr(Long.parseLong(SDString) * 1024)));
        }

    }

    /**
     * After scaling, full means below 400: the value times 1024 divided by 1024 * 1024, so
     * SDString under 409600. Example: 409599 gives about 399.999 and counts as full; an empty
     * SDString counts as not full.
     */
    public boolean isCardFull() {
        if (SDString.equals("")) {
            isCardfull = false;
        } else {
            Long size = Long.parseLong(SDString) * 1024;
            if (size / (1024f * 1024) < 400) {
                isCardfull = true;
            } else {
                isCardfull = false;
            }
        }
        return isCardfull;
    }

    /**
     * Shows the start buttons and hides the stop buttons in both orientations.
     */
    private void switchPreviewMode() {
        iv_start.setVisibility(View.VISIBLE);
        iv_recording.setVisibility(View.GONE);

        iv_start_land.setVisibility(View.VISIBLE);
        iv_recording_land.setVisibility(View.GONE);
    }

    private void switchToRecordingMode() {
        switchToRecordingVideo();
    }

    /**
     * Also restarts the timer at zero. Callers that know the elapsed time overwrite it afterwards,
     * as UpdateRecordStatus does.
     */
    private void switchToRecordingVideo() {
        iv_start.setVisibility(View.GONE);
        iv_recording.setVisibility(View.VISIBLE);

        iv_start_land.setVisibility(View.GONE);
        iv_recording_land.setVisibility(View.VISIBLE);
        updateVideoRecTimelapse(0);
        startUpdateTimelapseTimer();
    }

    private void freshIvPhotoRes() {
        switch (mResPhoto) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            default:
                break;
        }

    }

    private void freshIvVideoRes() {
        switch (mResVideo) {
            case 0:
                break;
            case 1:
                break;
            case 3:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Marks the activity paused so stream callbacks stop starting playback, and closes an open
        // upgrade dialog.
        super.onPause();
        avtivity_state = ACTIVITY_STATE.PAUSE;
        if (bcd != null) {
            bcd.dismiss();
        }
    }

    /**
     * Pushes the record-status poll 5 s out and cancels a pending MSG_FADEOUT_MAINUI.
     */
    private void onPreClick(View v) {
        delayUpdateRecordStatus();
        mHandler.removeMessages(MSG_FADEOUT_MAINUI);
    }

    /**
     * Clears the poll flag so onDealtResponse stops rescheduling, and drops the queued poll.
     */
    private void stopUpdateRecordStatus() {
        mIsUpdateRecordStatus = false;
        mHandler.removeMessages(MSG_GET_RECORD_STATUS);
    }

    private void delayUpdateRecordStatus() {
        delayUpdateRecordStatus(5000);
    }

    /**
     * Removing first keeps only one poll pending; the no-argument form uses 5000 ms.
     */
    private void delayUpdateRecordStatus(int delay_time) {
        mIsUpdateRecordStatus = true;
        mHandler.removeMessages(MSG_GET_RECORD_STATUS);
        mHandler.sendEmptyMessageDelayed(MSG_GET_RECORD_STATUS, delay_time);
    }

    private void stopLoopCameraUpdateStatus() {
        mHandler.removeMessages(MSG_GET_CAMERA_UPDATE_STATUS);
    }

    /**
     * Stops the stream and the polling messages. The camera channel is closed only when the
     * activity is destroyed in landscape.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopRTSPStream();
        stopLoopCameraUpdateStatus();
        stopUpdateRecordStatus();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            mRemoteCam.close();
        }
        RemoteCamReceiver.setmInstance(null);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Handles the file thumbnail, back button, setting button and zoom tip. The file and
        // setting paths finish this activity after starting the next screen.
        int id = v.getId();
        if (id == R.id.iv_cam_file_anim) {
            isJumptoActivity = true;
            Intent intent = new Intent(getActivity(), WifiDirectFilesNewActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
        } else if (id == R.id.iv_back) {
            final WelvirixSwitchtoCloudDialog confirmDlg = new WelvirixSwitchtoCloudDialog(getActivity(),2);
            // The switch button ends up hidden whatever the model.
            if (mNewDeviceInfo == null || mNewDeviceInfo.getModelName() == null) {
            } else {
                if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("X1") || mNewDeviceInfo.getModelName().equals("CompassB") || mNewDeviceInfo.getModelName().equals("Ghost S") || mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                    confirmDlg.setSwitchBtnVis(View.GONE);
                } else {
                    confirmDlg.setSwitchBtnVis(View.GONE);
                }
            }

            confirmDlg.setData(R.drawable.p_icon_warning, getResources().getString(R.string.no_comment), -1,
                    -1,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (which == R.id.tv_comfirm_btn) {
                                // 4K SSID: stops the session, schedules disconnectWifi 1 s later
                                // on a Timer thread and returns to MainActivity at once. Other
                                // SSIDs open the system Wi-Fi settings and set mRestartAppNow, so
                                // the next onResume restarts the app.
                                if (ssid.contains("GHOST 4K")) {
                                    mRemoteCam.stopSession();
                                    TimerTask task = new TimerTask() {
                                        public void run() {
                                            disconnectWifi();
                                        }
                                    };
                                    new Timer().schedule(task, 1000);
                                    Intent i = new Intent(
                                            getActivity(),
                                            MainActivity.class);
                                    startActivity(i);
                                    finish();
                                } else {
                                    mRestartAppNow = true;
                                    startActivity(new Intent(
                                            android.provider.Settings.ACTION_WIFI_SETTINGS));
                                }
                            } else if (which == R.id.tv_switch_button) {
                                mBoss.switchWifiMode(1, new BossListener.OnSwitchWifiModeListener() {
                                    @Override
                                    public void onSwitchWifiMode(boolean success) {
                                        setAutoRestartIfDisconnect(true);
                                        ActivityUtil.connectAppositeWifi(WifiDirectHomeAllNewActivity.this, NetworkUtil.getCurrentWifiSSID(WifiDirectHomeAllNewActivity.this));
                                    }
                                });
                            }

                        }
                    });
            confirmDlg.show();
        } else if (id == R.id.iv_setting) {
            isStopStream = true;
            isJumptoActivity = true;
            Intent intent = new Intent(getActivity(),
                    WifiDirectCamSettingNewActivity.class);
            intent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mNewDeviceInfo);

            startActivityForResult(intent, CAM_SETTING_RESULT);
            finish();
            overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
        }
        else if (id == R.id.tips_zoom) {
            // Storing 1 keeps the tip hidden the next time initWidget runs.
            PreferenceUtil.putInt("ISFIRST_SHOW_ZOOM", 1);
            tips_zoom.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the current connection, then disables and disconnects that network id. getNetworkId
     * gives 0 when no connection info was read.
     */
    public void disconnectWifi() {


        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mWifiInfo = mWifiManager.getConnectionInfo();
        int netId = getNetworkId();
        mWifiManager.disableNetwork(netId);
        mWifiManager.disconnect();
        mWifiInfo = null;


    }

    public int getNetworkId() {
        return (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
    }

    /**
     * Portrait reuses the back button's dialog. Landscape, where iv_back is not bound, stops the
     * session and returns to MainActivity.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            iv_back.performClick();
        } else {
            mRemoteCam.stopSession();
            Intent i = new Intent(getActivity(), MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * The first info after onCreate offers a firmware upgrade if UpdateCheckerNew reports one, no
     * upgrade is running and no Tag_ extra was given. Every call then records the module in
     * ApiCompatible, schedules a stream check in 7 s if nothing plays, and asks the camera for
     * status and info.
     */
    private void initDirectCamInfo(DeviceInfo2 deviceInfo) {
        if (bFirstInit) {
            if (deviceInfo != null && UpdateCheckerNew.isNeedUpgrade(
                    mNewDeviceInfo.toDevInfo(mNewDeviceInfo, mDeviceStatus))
                    && (!WelvirixApp.getInstance().isUpgrade())) {
                if (i_tag == -1)
                    showFirewareUpgradeDialog(
                            UpdateCheckerNew.getUpgradeInfo(getActivity(),
                                    mNewDeviceInfo
                                            .toDevInfo(mNewDeviceInfo, mDeviceStatus)),
                            mNewDeviceInfo.toDevInfo(mNewDeviceInfo,
                                    mDeviceStatus));
            }
            bFirstInit = false;
        }

        String ssid = NetworkUtil.getCurrentWifiSSID(this);
        ApiCompatible.setMoudleInfo(deviceInfo.getModelName(),
                deviceInfo.getVersion());
        if (!mVideoView.isPlaying()) {
            Message m = new Message();
            m.what = 10000;
            handler.sendMessageDelayed(m, 7000);
        }
        if (ssid != null) {
            ssid = ssid.replace("\"", "");
        }

        if (isPopupDevInfo) {
            UpdateCheckerNew.addConnectedCamModule(mNewDeviceInfo.toDevInfo(mNewDeviceInfo, mDeviceStatus));
        }

        ApiCompatible.setMoudleInfo(deviceInfo.getModelName(),
                deviceInfo.getVersion());
        enableViews(true);
        mRemoteCam.getDeviceStatus();
        mRemoteCam.getCameraInfo("3");

    }

    /******************************************************************************************
     * RTSP Streaming
     ******************************************************************************************/

    private void enableViews(boolean value) {
        // Enables or disables the root content view.
        mContentView.setEnabled(value);
    }

    /**
     * The pause also stops playback and sets isStopStream, so the start call takes the delayed
     * reload path.
     */
    private void refreshRTSPStream() {
        pauseRTSPStream();
        startRTSPStream();
    }

    private Runnable mStreamUriRunnable;

    /**
     * Cancels any queued reload before stopping playback, so a pending runnable cannot restart the
     * stream afterwards.
     */
    private void stopRTSPStream() {
        isStopStream = true;
        mHandler.removeCallbacks(mStreamUriRunnable);
        mVideoView.stopPlayback();
    }

    private void pauseRTSPStream() {
        mVideoView.pause();
        stopRTSPStream();
    }

    /**
     * This does nothing while paused or already playing. The URI is set again only after a stop.
     * Before that, it waits 4 s on mHandler.
     */
    private void startRTSPStream() {
        if (avtivity_state != ACTIVITY_STATE.PAUSE) {
            if (!mVideoView.isPlaying()) {
                if (isStopStream) {
                    mVideoView.setBufferSize(204800);
                    mHandler.removeCallbacks(mStreamUriRunnable);
                    // The previous reload runnable is removed before this one is posted, so at
                    // most one is pending.
                    mStreamUriRunnable = new Runnable() {
                        @Override
                        public void run() {
                            reLoadRTSP();
                            isStopStream = false;
                        }
                    };
                    mHandler.postDelayed(mStreamUriRunnable, 4000);
                } else {
                    mVideoView.resume();
                }
            }
        }
    }

    /**
     * Sets the stream's headers, buffer and URI and resumes; startRTSPStream runs it after its
     * wait. It has no state check and leaves isStopStream as it was.
     */
    public void reLoadRTSP() {
        Map<String, String> mHeaders = new HashMap<String, String>();
        mHeaders.put("analyzeduration", "200000");
        mVideoView.setBufferSize(204800);
        // Same URI and header as BTTask.onPostExecute.
        mVideoView.setVideoURI(Uri.parse("tcp://" + PreferenceUtil.getString("camera_host", "192.168.42.1").split(":")[0] + ":8001"), mHeaders);
        mVideoView.resume();
    }

    /**
     * Cancels the timer ticks, hides both timer labels and restores the mode controls.
     */
    private void stopUpdateTimelapseTimer() {
        mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
        tv_rec_time.setVisibility(View.INVISIBLE);
        tv_rec_time_land.setVisibility(View.INVISIBLE);
        setRecordUI(View.VISIBLE);
    }

	/**
	 * Writes cmd1 (and, for some models, camCmd2 and camCmd3) into mAllCurrentSettings and shows
	 * the matching label. Unlike freshCamSetting it reads the pending camCmd fields rather than a
	 * settings object.
	 */
	private void setCamSetting(int cmd1){
		// type 4 is labelled like type 3
		if(mType==4){
			mType=3;
		}
		
		switch (mType) {
		case 0:
			// Case labels are command values, not picker positions. On the 9972 names, for
			// example, cmd1 0 shows 1080p 25fps.
			mAllCurrentSettings.setVideo_resolution(cmd1);
			if(mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")){
				switch (cmd1) {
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
				default:
					break;
				}
			}else if(mNewDeviceInfo.getModelName().equals("X1")){
				switch (cmd1) {
				case 0:
					tv_cam_setting.setText("720p\n30fps");
					break;
				case 1:
					tv_cam_setting.setText("1080p\n30fps");
					break;
				case 2:
					tv_cam_setting.setText("720p\n60fps");
					break;	
				default:
					break;
				}	
			}else if(mNewDeviceInfo.getModelName().equals("Ghost S")) {
				// 9960 name: the frame rate comes from camCmd2, and the value 3 (48fps) is
				// labelled only under 960p.
				mAllCurrentSettings.setVideo_frame_rate(camCmd2);
				switch (cmd1) {
				case 0:
					switch (camCmd2) {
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
				
					default:
						break;
					}
				
					break;
					
				case 1:
					switch (camCmd2) {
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
						tv_cam_setting.setText("960p\n48fps");
						break;	
					case 4:
						tv_cam_setting.setText("960p\n50fps");
						break;	
						default:
					break;
					}
					break;
				case 2:
					switch (camCmd2) {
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
						default:
					break;
					}
					break;
				default:
					break;
				}
					
			}else if(mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
				// 4K name: cmd1 and camCmd2 index CAMV4KRES and CAM4KVRAT directly.
				tv_cam_setting.setText(getResources().getString(CAMV4KRES[cmd1])+"\n"+getResources().getString(CAM4KVRAT[camCmd2]));				
			}
			break;
		case 1:
			mAllCurrentSettings.setPhoto_size(cmd1);
			switch (cmd1) {
			case 0:
				tv_cam_setting.setText("12MP");
				break;
			case 1:
				tv_cam_setting.setText("8MP");
				break;
			case 2:
				tv_cam_setting.setText("5MP");
				break;
			default:
				break;
			}			
			break;
		case 2: {
			// Interval label by linear search of a per-model key/label table. Keys are unique, so
			// at most one entry matches; cmd stays 0 when cmd1 is not a key.
			mAllCurrentSettings.setTimelapse_interval(cmd1);
			int [][] time1=null;
			int cmd=0;
			if(mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")||mNewDeviceInfo.getModelName().equals("X1")){
				 time1=new int[][]{	{0,R.string.item_1s},
						{1,R.string.item_2s},
						{2,R.string.item_3s},
						{3,R.string.item_5s},
						{4,R.string.item_10s},
						{5,R.string.item_30s},
						{6,R.string.item_1min},
						{7,R.string.item_5min},
						{8,R.string.item_10min},
						{9,R.string.item_60min}};
			
			for (int i = 0; i < time1.length; i++) {
				if(time1[i][0]==cmd1){
					cmd=time1[i][1];
				}
				
			}
			}else if(mNewDeviceInfo.getModelName().equals("Ghost S")) {
				// 9960 name: camCmd is also stored as timelapse_resolution. Example: cmd1 3 shows
				// item_05s.
				mAllCurrentSettings.setTimelapse_resolution(camCmd);
				 time1=new int[][]{		{1,R.string.item_1s},
						{2,R.string.item_2s},
						{0,R.string.item_3s},
						{3,R.string.item_05s},
						{4,R.string.item_5s},
						{5,R.string.item_10s},
						{6,R.string.item_30s},
						{7,R.string.item_1min}
						};
			
			for (int i = 0; i < time1.length; i++) {
				if(time1[i][0]==cmd1){
					cmd=time1[i][1];
				}
				
			}				
				
			}else if(mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
				 time1 = new int[][] {
						{ 1, R.string.item_1s },
						{ 2, R.string.item_2s },
						{ 0, R.string.item_3s },
						{ 3, R.string.item_2min },
						{ 4, R.string.item_5s },
						{ 5, R.string.item_10s },
						{ 6, R.string.item_30s },
						{ 7, R.string.item_1min },
						{ 8, R.string.item_60min },
						{ 9, R.string.item_5min },
						{ 10,R.string.item_10min },
						{ 11, R.string.item_30min } 
						};

				
				for (int i = 0; i < time1.length; i++) {
					if(time1[i][0]==cmd1){
						cmd=time1[i][1];
					}
					
				}
				
			}
			tv_cam_setting.setText(getResources().getString(cmd));
			break;
		}
		case 3:
			// Burst label. The 9972 names use the interval table. The 9960 name stores all three
			// burst fields and nests switches on resolution, capture rate and duration; for
			// example 2, 2, 1 shows item_20P2S.
			if(mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")){
				mAllCurrentSettings.setTimelapse_interval(cmd1);
				int[][] time1={	{0,R.string.item_1s},
						{1,R.string.item_2s},
						{2,R.string.item_3s},
						{3,R.string.item_5s},
						{4,R.string.item_10s},
						{5,R.string.item_30s},
						{6,R.string.item_1min},
						{7,R.string.item_5min},
						{8,R.string.item_10min},
						{9,R.string.item_60min}};
			int cmd=0;
			for (int i = 0; i < time1.length; i++) {
				if(time1[i][0]==cmd1){
					cmd=time1[i][1];
				}
				
			}
			tv_cam_setting.setText(getResources().getString(cmd));
			}else if(mNewDeviceInfo.getModelName().equals("Ghost S")) {
				mAllCurrentSettings.setBurst_resolution(camCmd);
				mAllCurrentSettings.setBurst_capture_rate(camCmd2);
				mAllCurrentSettings.setBurst_duration(camCmd3);
				switch (camCmd) {
				case 0:
					// For resolution 0 the rate and duration are summed; rate 1 and duration 0
					// give 1, item_5P1S.
					switch (camCmd2+camCmd3) {			
					case 0:
						tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));	
						break;
					case 1:
						tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));	
						break;
					case 2:
						tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));	
						break;
				
					default:
						break;
					}
					break;
				case 1:
					switch (camCmd2) {	
					case 0:
						switch (camCmd3) {	
						case 0:
							tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));	
							break;
						case 1:
							tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));	
							break;
						case 2:
							tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));	
							break;
						default:
							break;
						}
						break;
					case 1:
						switch (camCmd3) {	
						case 0:
							tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));	
							break;
						case 1:
							tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));	
							break;
						case 2:
							tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));	
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
					break;
				case 2:
					switch (camCmd2) {
					case 0:
						switch (camCmd3) {	
						case 0:
							tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));	
							break;
						case 1:
							tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));	
							break;
						case 2:
							tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));	
							break;
						default:
							break;
						}
						break;
					case 1:
						switch (camCmd3) {	
						case 0:
							tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));	
							break;
						case 1:
							tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));	
							break;
						case 2:
							tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));	
							break;
						default:
							break;
						}
						break;
					case 2:
						switch (camCmd3) {						
						case 0:
							tv_cam_setting.setText(getResources().getString(R.string.item_20P1S));	
							break;
						case 1:
							tv_cam_setting.setText(getResources().getString(R.string.item_20P2S));	
							break;					
						default:
							break;
						}
						break;
					case 3:
						switch (camCmd3) {						
						case 0:
							tv_cam_setting.setText(getResources().getString(R.string.item_30P1S));	
							break;						
						default:
							break;
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				
			}else if(mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
				
			}
			
			break;
			
			default:
			break;
		}
		
	}

	/**
	 * Sends the mode change and plays the mode icon. The 4K name uses switch4KMode and the others
	 * switchMode. Position 3 maps to camera mode 3 for the 9972 and 9965 names, 4 for the 9960
	 * name and 4K mode 4 otherwise. Position 4 only shows the burst-setting overlay, whose touch
	 * listener swallows every touch.
	 */
	private void switchMode(int type){
		
		if(ssid.contains("GHOST 4K")){
			isVideoMode=true;
		}else {
			isVideoMode=false;
		}
		
		switchmodeAnim(type);
		switch (type) {
		case 0:
			if(!mNewDeviceInfo.getModelName().equals("GHOST 4K")){				 
				mRemoteCam.switchMode(0);	
				}			
			else{
				mRemoteCam.switch4KMode(0);	
			}	
			break;
		case 1:
			if(!mNewDeviceInfo.getModelName().equals("GHOST 4K")){				 		
				mRemoteCam.switchMode(1);
				}
			else{						
				mRemoteCam.switch4KMode(1);
			}
			break;
		case 2:
			
			if(!mNewDeviceInfo.getModelName().equals("GHOST 4K")){				 
				mRemoteCam.switchMode(2);	
				}
			else{
				mRemoteCam.switch4KMode(2);	
			}
			
			isItemSelect=false;
			break;
		case 3:
			if(mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("X1")||mNewDeviceInfo.getModelName().equals("CompassB")){				 
				mRemoteCam.switchMode(3);
			}else if(mNewDeviceInfo.getModelName().equals("Ghost S")) {
				mRemoteCam.switchMode(4);	
			}else{		
				mRemoteCam.switch4KMode(4);	
			}
			isItemSelect=false;
			break;
		case 4:
			fl_bur_container_setting.setVisibility(ViewGroup.VISIBLE);
			fl_bur_container_setting.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			break;
			
		default:
			break;
		}
	
	}

	/**
	 * Requires autologin and device info, and opens registration only for the listed module names;
	 * every other case shows a failure dialog.
	 */
	private void gotoRegCam() {
		
		boolean bAutoLogin = PreferenceUtil.getBoolean("autologin", false);
		
		if (!bAutoLogin) {
			// no logged-in account
			AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.no_login_account);
		} else {
			if (mNewDeviceInfo == null) {
				// could not get the camera info
				AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.read_cam_info_fail);
			} else {
				String modulename = mNewDeviceInfo.getModelName();
				mNewDeviceInfo.getVersionInt();
				
				if (modulename.equals("Ghost S") 
						|| modulename.equals("Drift HD GHOST")
						|| modulename.equals("Stealth 2")
						|| modulename.equals("HD Spider")
						|| modulename.equals("Toshiba A10")
						|| modulename.equals("X1")
						|| modulename.equals("Compass")
						|| modulename.equals("CompassB")
						) {
					Intent intent = new Intent(getActivity(), RegisterCamActivity.class);
					startActivity(intent);
				} else {
					AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.not_support_this_function);
				}
				
			}
		}
	}

	/**
	 * Returns if the activity is destroyed or an upgrade dialog is up. isShow is set after show
	 * and cleared by either button, so at most one upgrade dialog shows at a time.
	 */
	public void showFirewareUpgradeDialog(String infoJson, DeviceInfo devInfo) {
		if(isDestroyed()|| isShow) return;
		
		String name = String.format(getString(R.string.has_new_fireware), devInfo.getName());
		bcd = new BottomConfirmDialog1(getActivity(), name, mContentView,infoJson);
		bcd.backStageViewDisableAnimation(true);
		bcd.setOnConfirmListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isJumptoActivity = true;
				Intent i = new Intent(getActivity(),  CamFirmwareUpgradeActivity.class);
				i.putExtra("EXTRA_ISFROM_INDIRECT", true);
				startActivity(i);
				bcd.dismiss();
				isShow = false;
			}
		});
		bcd.setOnConcellListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bcd.dismiss();
				isShow = false;
			}
		});
		bcd.show();
		isShow = true;
		}

	/**
	 * Relabels tv_cam_setting from a full settings object for the current tab, rebinding the start
	 * listener first. mType 4 is turned into 3 after setBtnLS has run with 4. It ends with
	 * disappeared, which hides the loading overlay once the preview plays.
	 */
	public void freshCamSetting(AllCurrentSettings camSetting) {

		if (null != mNewDeviceInfo && null != mNewDeviceInfo.getModelName()) {
			setBtnLS(mType);

			if (mType == 4)
				mType = 3;

			switch (mType) {
			case 0:
				if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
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
					// 4K name: the reported values index the label tables directly.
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
				// Same key/label tables as setCamSetting; strId stays 0 when nothing matches.
				int strId = 0;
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
					int time[][] = { { 1, R.string.item_1s }, { 2, R.string.item_2s }, { 0, R.string.item_3s },
							{ 3, R.string.item_05s }, { 4, R.string.item_5s }, { 5, R.string.item_10s },
							{ 6, R.string.item_30s }, { 7, R.string.item_1min } };

					for (int i = 0; i < time.length; i++) {
						if (time[i][0] == camSetting.getTimelapse_interval()) {
							strId = time[i][1];
						}
					}

				} else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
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
			// Runs only when device info with a model name is present.
			disappeared();
		}
	}

	/**
	 * If the preview is not playing and no background shot is flagged, it only schedules handler
	 * case 7 and leaves the overlay up. Otherwise it hides the overlay, enables controls in
	 * portrait, restores the right button and clears isbackgrand.
	 */
	public void disappeared() {
		if (!mVideoView.isPlaying() && !isbackgrand) {
			jugdeStreamStart();
		} else {
			setMessageStr(View.GONE, R.string.no_comment);
			Log.e("WifiDirectHomeAllNewActivity", "disappeared");
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setEble(true);
			}
			// A value of 1 shows the recording icon and values of 0 or below show the start
			// button, unless a recording the app started is running. Values above 1 show neither.
			if (mDeviceStatus.getRec_timelapse() <= 0 || mDeviceStatus.getRec_timelapse() == 1) {
				if (mDeviceStatus.getRec_timelapse() == 1) {
					iv_recording.setVisibility(View.VISIBLE);
					iv_recording_land.setVisibility(View.VISIBLE);
				} else if (mDeviceStatus.getRec_status() != 1) {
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
		// Event 49 with rval 0 enables the start buttons and posts handler case 5; a nonzero rval
		// is dropped without forwarding.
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
			// The varargs array travels under ARRAY; handleMessage reads ARRAY[0] for the battery
			// level and SD state.
			Bundle abundle = new Bundle();
			abundle.putStringArray("ARRAY", array);
			msg.setData(abundle);
			mHandler.sendMessage(msg);
			break;
		}
	}

	/**
	 * Hides or shows the mode controls. When hiding, a video_res of 4 or 5 also shows the
	 * low-light overlay and pauses the preview.
	 */
	private void setRecordUI(int vis) {
		iv_cam_file.setVisibility(vis);
		tv_cam_setting.setVisibility(vis);
		icsindicator.setVisibility(vis);
		icsindicator_land.setVisibility(vis);
		if (vis == View.GONE) {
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

	/**
	 * Marks the cached status as recording so later status comparisons see no change, and pauses
	 * the preview except for the listed module names. switchToRecordingVideo starts the timer at
	 * zero.
	 */
	private void startREC() {
		int bSuccess = 1;
		if (bSuccess == 1 || bSuccess == 2) {
			if (bSuccess == 2) {
				pauseRTSPStream();
			} else {
				if (!(ApiCompatible.getModule().equals("Toshiba A10") || ApiCompatible.getModule().equals("Ghost S")
						|| ApiCompatible.getModule().equals("X1") || ApiCompatible.getModule().equals("Compass")
						|| ApiCompatible.getModule().equals("CompassB") || ApiCompatible.getModule().equals("GHOST 4K"))) {
					pauseRTSPStream();
				}
			}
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

	/**
	 * Schedules a status poll in 1.5 s but then clears mIsUpdateRecordStatus, so onDealtResponse
	 * does not keep rescheduling it. The preview restarts as in onStopRecordVideo.
	 */
	private void stopREC() {
		mDialog.dismiss();
		delayUpdateRecordStatus(1500);
		mDeviceStatus.setRec_status(0);
		stopUpdateTimelapseTimer();
		mIsUpdateRecordStatus = false;
		setRecordUI(View.VISIBLE);
		switchPreviewMode();
		// Toshiba A10 restarts the preview through message MSG_DELAY_REFRESH_STREAM after 3000 ms. Other modules
		// restart it at once, and only if it is not already playing.
		if (ApiCompatible.getModule().equals("Toshiba A10")) {
			mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, 3000);
		} else {
			if (!mVideoView.isPlaying()) {
				startRTSPStream();
			}
		}
	}

	/**
	 * Sets mType, relabels, moves both tab bars and plays the mode icon. The icon is skipped on
	 * the first call after onResume and once after changeMode, which already animated through
	 * switchMode.
	 */
	private void setIndicator(int pos) {
		mType = pos;
		if (null == mAllCurrentSettings)
			return;

		freshCamSetting(mAllCurrentSettings);

		if (icsindicator != null || icsindicator_land != null) {
			icsindicator.setCurrentItem(pos);
			icsindicator_land.setCurrentItem(pos);
		}
		if (!isSwitchmodeFirst) {
			isSwitchmodeFirst = true;
		} else if (isDoAnim) {
			switchmodeAnim(pos);
		} else
			isDoAnim = true;
		if (ssid.contains("GHOST 4K"))
			isVideoMode = true;
		else
			isVideoMode = false;
	}

	/**
	 * Marks the session to restart on disconnect, calls connectAppositeWifi with the current SSID
	 * and shows a loading dialog.
	 */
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
		// Positions 0 and 3 share the record listener, which branches on mType itself. Position 4
		// or any other value leaves the current listener bound.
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
		// Only OK results for CAM_SETTING_RESULT act. A status change or a format flag re-reads
		// device status and all settings.
		if (resultCode == RESULT_OK) {
			if (requestCode == CAM_SETTING_RESULT) {
				isSetting = data.getBooleanExtra("CAM_SETTING_RESULT_CAMERASTATUS", false);
				if (isSetting || data.getBooleanExtra("CAM_SETTING_RESULT_FORMAT", false)) {
					mRemoteCam.getDeviceStatus();
					mRemoteCam.getAllSettings();
				}
			}
		}
	}

	/**
	 * Copies the space string and redraws it. Adapter 1 shows the adapter icon; otherwise the
	 * battery level is stored and bucketed.
	 */
	private void freshDeviceStatus(DeviceStatus deviceStatus) {
		SDString = deviceStatus.getAvailable();
		freshTvSD();
		System.out.println("deviceStatus.getAdapter()" + deviceStatus.getAdapter());
		if (deviceStatus.getAdapter() == 1) {
			freshIvBattery(true);
		} else {
			mBatValue = deviceStatus.getBattery();
			freshIvBattery(false);
		}
	}

	/**
	 * Shows or hides the blur overlay and standby image together and sets the overlay text.
	 */
	private void setMessageStr(int vis, int strId) {
		fl_blur_container.setVisibility(vis);
		iv_standby_shot.setVisibility(vis);
		tv_message_str.setText(strId);

	}

	/**
	 * Type 1 plays the record sound and any other type the stop sound. Nothing plays when the
	 * notification volume is 0 or the file is absent, and each player releases itself on
	 * completion.
	 */
	public void shootRecSound(int type) {
		Context context = getApplicationContext();
		AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int volumn = mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		if (0 != volumn) {
			android.media.MediaPlayer shootMP2 = null;
			if (null == shootMP2) {
				String shootMoverd = "";
				if (type == 1) {
					shootMoverd = "/system/media/audio/ui/VideoRecord.ogg";
				} else {
					shootMoverd = "/system/media/audio/ui/VideoStop.ogg";
				}
				File file = new File(shootMoverd);
				if (file.exists()) {
					shootMP2 = android.media.MediaPlayer.create(context, Uri.parse(shootMoverd));
					if (shootMP2 != null) {
						shootMP2.setVolume(1, 1);
						shootMP2.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(android.media.MediaPlayer mp) {
								mp.release();
							}
						});
					}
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
		// Grabs a preview frame only if none is held, so a frame grabbed earlier for the same shot
		// is kept.
		if (Screenshot == null) {
			Screenshot = mVideoView.getScreenShot();
		}
		// A single 200 ms fade from 10 to 60 percent opacity. The repeat count stays at its
		// default of 0, so it plays once.
		AlphaAnimation anim = new AlphaAnimation(0.1f, 0.6f);
		anim.setDuration(200);
		anim.setRepeatMode(Animation.RESTART);
		v.startAnimation(anim);
	}

    /**
     * Crops a 150 px thumbnail to a 200 px circle, shows it on iv_cam_file and plays
     * tempview_show; the image is set again when the animation ends.
     */
    public void showAnim(Bitmap contentBitmap) {
        Animation tempViewShowAnim = AnimationUtils.loadAnimation(this, R.anim.tempview_show);
        final Bitmap roundBitmap = drawCircleView01(ThumbnailUtils.extractThumbnail(contentBitmap, 150, 150));
        iv_cam_file.setImageBitmap(roundBitmap);
        iv_cam_file.startAnimation(tempViewShowAnim);
        tempViewShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_cam_file.setImageBitmap(roundBitmap);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Plays switch_mode on the view and hides it when the animation ends.
     */
    public void showSwitchmode(final View view) {
        Animation switchMode = AnimationUtils.loadAnimation(this, R.anim.switch_mode);
        view.startAnimation(switchMode);
        switchMode.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

//把图片裁成圆形
    public Bitmap drawCircleView01(Bitmap bitmap) {
// 圆的半径
        int radius = 100;
// 先创建方形位图
        Bitmap m_tempPhoto = Bitmap.createScaledBitmap(bitmap, radius * 2, radius * 2, true);
// 创建一个空白位图
        Bitmap mask = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
// 创建一个画布
        Canvas c = new Canvas(mask);
// 画笔
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
// 设置图片画笔
        BitmapShader b = new BitmapShader(m_tempPhoto, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The clamped shader paints the scaled square only inside the circle of radius 100 centred
        // at (100, 100), so the corners of the ARGB_8888 mask stay transparent.
        p.setShader(b);
// 画图片
        c.drawCircle(radius, radius, radius, p);
        return mask;
    }

    /**
     * Measures the view with unspecified specs to get its natural size, then collapses it to zero
     * along the zoom axis and hides it. Portrait zeroes the width and landscape the height;
     * handler case 8 grows it again.
     */
    public void getZoompercentWidth(View zoom) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        zoom.measure(w, h);
        int height = zoom.getMeasuredHeight();
        height_zoom_percent = height;
        int width = zoom.getMeasuredWidth();
        width_zoom_percent = width;
        para_zoom_percent = zoom.getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            para_zoom_percent.width = 0;
            para_zoom_percent.height = Height_zoom_all;
        } else {
            para_zoom_percent.height = 0;
            para_zoom_percent.width = width_zoom_all_land;
            Log.d("WifiDirectHomeAllNewActivity", "横屏了：" + width_zoom_all_land);
        }
        zoom.setLayoutParams(para_zoom_percent);
        zoom.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStop() {
        // After a stop, message 4137 no longer resumes the on-screen counter.
        super.onStop();
        isbackgrandCome = false;
    }

    @Override
    protected void onStart(){
        super.onStart();

    }

    /**
     * Acts only when isVideoMode is set. Positive distanceX zooms out, anything else zooms in,
     * within levels 0 to 5. Each step sends the level to the camera and posts handler case 8; at
     * either limit it only schedules the hide and shows a toast.
     */
    @Override
    public void gesturesChangeListener(float distanceX) {
        if (isVideoMode) {
            if (distanceX > 0) {
                if (zoom_times > 0) {
                    zoom_times--;
                    // Example: level 3 sends Zoom("6"), twice the level.
                    getZoomCommend(zoom_times);
                    Message message=new Message();
                    // 8: zoom level changed
                    message.what=8;
                    handler.sendMessage(message);
                } else {
                    Message message=new Message();
                    // 9: hide the zoom indicator
                    message.what= 9;
                    handler.sendMessageDelayed(message, 2000);
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_smaller), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (zoom_times < 5) {
                    zoom_times++;
                    getZoomCommend(zoom_times);
                    Message message=new Message();
                    message.what=8;
                    message.obj=zoom_times;
                    handler.sendMessage(message);
                } else {

                    Message message=new Message();
                    message.what= 9;
                    handler.sendMessageDelayed(message, 2000);
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_bigger), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * On touch start in zoom mode it cancels a queued hide and shows the zoom bars for the current
     * orientation.
     */
    @Override
    public void checkListener(boolean onOff) {
        if (onOff) {//控制监听的开启
            if (isVideoMode) {
                if (isDelay) {
                    handler.removeMessages(9);
                    isDelay = false;
                }
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    zoom_all.setVisibility(View.VISIBLE);
                    zoom_percent.setVisibility(View.VISIBLE);
                } else {
                    rl_zoom_container_land.setVisibility(View.VISIBLE);
                    zoom_all_land.setVisibility(View.VISIBLE);
                    zoom_percent_land.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A fling faster than 200 in either direction steps one tab, only while isWorking and only
     * within tabs 0 to 3. Example: mType 2 with velocityX 300 calls changeMode(3); with -300 it
     * calls changeMode(1).
     */
    @Override
    public void modeZoomListener(float velocityX) {
        if (isWorking) {
            if (velocityX < -200) {
                if (mType <= 3 && mType > 0) {
                    changeMode(mType - 1);
                }
            } else if (velocityX > 200) {
                if (mType >= 0 && mType < 3) {
                    changeMode(mType + 1);
                }
            }
        }
    }

    /**
     * Sends the switch and animates it, then updates the tabs without a second animation.
     */
    public void changeMode(int mode){
        switchMode(mode);
        isDoAnim = false;
        setIndicator(mode);
    }

    /**
     * Returns (5 - change) fifths of height_zoom_percent, dividing first; level 5 and any other
     * value return 0. Example: height 200 and change 2 give 40 * 3 = 120.
     */
    public int getaddress_land(int change) {
        int height = 0;
        switch (change) {
            case 0:
                height = height_zoom_percent;
                break;
            case 1:

                height = height_zoom_percent / 5 * 4;
                break;
            case 2:
                height = height_zoom_percent / 5 * 3;
                break;
            case 3:
                height = height_zoom_percent / 5 * 2;
                break;
            case 4:
                height = height_zoom_percent / 5;
                break;
        }
        return height;
    }

    /**
     * Sends twice the level as a string: 0, 2, 4, 6, 8 or 10; other levels send nothing.
     */
    public void getZoomCommend(int level) {
        switch (level) {
            case 0:
                mRemoteCam.Zoom("0");
                break;
            case 1:
                mRemoteCam.Zoom("2");
                break;
            case 2:
                mRemoteCam.Zoom("4");
                break;
            case 3:
                mRemoteCam.Zoom("6");
                break;
            case 4:
                mRemoteCam.Zoom("8");
                break;
            case 5:
                mRemoteCam.Zoom("10");
                break;
        }
    }

    /**
     * Shows or hides the title and control containers together.
     */
    public void setV(int gone_visible) {
        rl_title_container.setVisibility(gone_visible);
        rl_control.setVisibility(gone_visible);
    }

    /**
     * Mirrors state across orientations: button state, overlay text and tab position are copied
     * from the outgoing views to the incoming ones. The preview and zoom bar are then resized.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape goes fullscreen with a low-profile decor, sizes the preview to the real
            // display and shows the landscape controls.
            int curPosition = icsindicator.getmCurPosition();
            //横向
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ViewGroup.LayoutParams params1 = mVideoView.getLayoutParams();
            params1.width = getRealWidth(getActivity());
            params1.height = getRealHeight(getActivity());
            int uiOptions=View.SYSTEM_UI_FLAG_LOW_PROFILE;
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
            mVideoView.setLayoutParams(params1);

            rl_zoom_container.setVisibility(View.GONE);

            rl_cam_video_fun_land.setVisibility(View.VISIBLE);
            icsindicator_land.setVisibility(View.VISIBLE);
            icsindicator_land.getmCurPosition();
            tabicsindicator_land.setVisibility(View.VISIBLE);
            icsindicator_land.setOnTabselectedListener(TABLS);
            if (iv_start.getVisibility() == View.VISIBLE) {
                iv_start_land.setVisibility(View.VISIBLE);
                iv_recording_land.setVisibility(View.INVISIBLE);
                icsindicator_land.setVisibility(View.VISIBLE);
            } else if (iv_recording.getVisibility() == View.VISIBLE) {
                iv_start_land.setVisibility(View.GONE);
                iv_recording_land.setVisibility(View.VISIBLE);
                icsindicator_land.setVisibility(View.GONE);
            }
            if (videoview_container.getVisibility() == View.VISIBLE) {
                fl_blur_container_land.setVisibility(View.VISIBLE);
                // The overlay text carries over only when it equals the timelapsing or bursting
                // string; other text is not copied.
                if (getResources().getString(R.string.timelapsing).equals(TipString.getText().toString())) {
                    tv_message_land.setText(getResources().getString(R.string.timelapsing));
                } else if (getResources().getString(R.string.bursting).equals(TipString.getText().toString())) {
                    tv_message_land.setText(getResources().getString(R.string.bursting));

                }
            }
            videoview_container.setVisibility(View.GONE);
                 getZoompercentWidth(zoom_percent_land);

            zoom_percent_land.setVisibility(View.VISIBLE);
            tv_rec_time_land.setVisibility(View.VISIBLE);
            ll_cam_status_container_land.setVisibility(View.VISIBLE);
            icsindicator_land.setCurrentItem(curPosition);
            setV(View.GONE);

        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Portrait reuses the height set on videoview_container in onPrepared.
            int h = videoview_container.getLayoutParams().height;
            ViewGroup.LayoutParams params1 = mVideoView.getLayoutParams();
            params1.height = h;
            mVideoView.setLayoutParams(params1);

            if (iv_start_land.getVisibility() == View.VISIBLE) {
                iv_start.setVisibility(View.VISIBLE);
                iv_recording.setVisibility(View.GONE);
                icsindicator.setVisibility(View.VISIBLE);
            } else if (iv_recording_land.getVisibility() == View.VISIBLE) {
                iv_start.setVisibility(View.GONE);
                iv_recording.setVisibility(View.VISIBLE);
                icsindicator.setVisibility(View.GONE);
            }
            setV(View.VISIBLE);
            if (fl_blur_container_land.getVisibility() == View.VISIBLE) {
                videoview_container.setVisibility(View.VISIBLE);
                if (getResources().getString(R.string.timelapsing).equals(tv_message_land.getText().toString())) {
                    TipString.setText(getResources().getString(R.string.timelapsing));
                } else if (getResources().getString(R.string.bursting).equals(tv_message_land.getText().toString())) {
                    TipString.setText(getResources().getString(R.string.bursting));
                }

            } else {
                videoview_container.setVisibility(View.GONE);
            }
            fl_blur_container_land.setVisibility(View.GONE);
            rl_zoom_container.setVisibility(View.VISIBLE);
            Log.e("WifiDirectHomeAllNewActivity", "icsindicator_land.getmCurPosition():" + icsindicator_land.getmCurPosition());
            icsindicator.setCurrentItem(icsindicator_land.getmCurPosition());
            tabicsindicator_land.setVisibility(View.INVISIBLE);
            icsindicator_land.setVisibility(View.GONE);

            getZoompercentWidth(zoom_percent);

            rl_cam_video_fun_land.setVisibility(View.GONE);
            rl_zoom_container_land.setVisibility(View.GONE);
            tv_rec_time_land.setVisibility(View.GONE);
            ll_cam_status_container_land.setVisibility(View.GONE);


        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Interrupts any previous thread and returns a new, unstarted one that runs QueueRunnable.
     */
    private Thread getThread() {
        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread(new QueueRunnable());
        return thread;
    }

    /**
     * API 17 and later read the real display size, which includes system bars. API 14 to 16 call
     * getRawWidth by reflection and fall back to getMetrics; below 14 it returns 0.
     */
    public static int getRealWidth(Context context) {

        int screenWidth = 0;
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            screenWidth = dm.widthPixels;

        } else if (Build.VERSION.SDK_INT >= 14) {
            try {

                screenWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            } catch (Exception e) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                screenWidth = dm.widthPixels;
            }
        }

        return screenWidth;
    }

    /**
     * Same scheme as getRealWidth, for the height.
     */
    public static int getRealHeight(Context context) {

        int screenHeight = 0;
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            screenHeight = dm.heightPixels;

        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                screenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                screenHeight = dm.heightPixels;
            }
        }

        return screenHeight;
    }

    /**
     * Reapplies the player setup and posts handler case 11 after 2 s to start the stream.
     */
    class QueueRunnable implements Runnable {

        @Override
        public void run() {
            initVideoView();
            Message message = new Message();
            // 11: continue the live video
            message.what = 11;
            handler.sendMessageDelayed(message, 2000);

        }
    }

    /**
     * Pager adapter with one FragmentWifiCamVideoAndCapture per CONTENT entry. Titles use position
     * modulo the CONTENT length, so any position maps to a label.
     */
    class CamFunAdapter extends FragmentPagerAdapter {


        public CamFunAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentWifiCamVideoAndCapture.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(CONTENT[position % CONTENT.length]);
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

    }
}
