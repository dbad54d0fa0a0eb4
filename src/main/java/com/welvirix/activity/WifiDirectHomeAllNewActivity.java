package com.welvirix.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.ambarella.remotecam.model.DeviceStatus;
import com.bigkoo.pickerview.OptionsPickerView;
import com.drift.lib.R;
import com.welvirix.Fragment.FragmentWifiCamVideoAndCapture;
import com.welvirix.dialog.BottomConfirmDialog1;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.TempImageView;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CameraActionManager;
import com.welvirix.view.component.LoadingDialog;
import com.welvirix.view.component.TabIcsIndicator;
import com.midenor.boss.ctrl.BossController;

import io.vov.vitamio.FFmpegNativeHelper;
import io.vov.vitamio.widget.VideoView;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener,
		HandlerInWeakRef.HandleMessageListener,IChannelListener,VideoView.Zoomlistener {
	boolean isWorking=true;

	private static final String TAG = WifiDirectHomeAllNewActivity.class.getSimpleName();
	public static final int CAM_SETTING_RESULT = 0x112;

	public static final int MSG_TO_GET_CAM_INFO = 0x113;

	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandlerInWeakRef.HandleMessageListener obj) {
			super(obj);
		}
	}

	private int camCmd;
	private int camCmd2;
	private int camCmd3;

	private BossController mBoss;
	RemoteCam mRemoteCam;
	private MyHandler mHandler;
	private FFmpegNativeHelper mFFmpegHelper;
	private WifiInfo mWifiInfo;
	private WifiManager mWifiManager;
	String ssid;

	private boolean bShowCamLoginFailWarnning;

	protected ViewGroup mContentView;

	private static final int CAM_MODE_COMPASS = 0;

	private FragmentWifiCamVideoAndCapture mCurrentFragment;

	private int mResVideo = 0;
	private int mResPhoto = 0;

	private int mBatValue = 0;

	private String SDString = "";
	private int mTimelapse = 0;

	private OptionsPickerView mOptionsPickerView;
	private int indicatorHeight = 0;
	private boolean isTimelapse = false;

	private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();

	private DeviceStatus mDeviceStatus = new DeviceStatus();

	private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();

	private boolean isSetting = false;
	private boolean isStopStream = false;
	private boolean mRestartAppNow = false;
	private boolean bFirstInit = false;
	private int startStreamCount = 0;

	private VideoView mVideoView;
	private Bitmap recodeBm;

	private ImageView iv_switch_mode;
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

	private TextView tv_time_lapse_video;

	private TextView tv_newshoot_speed;
	private ImageView iv_start;
	private ImageView iv_start_land;
	private TextView tv_message_str;
	boolean isSwitchmodeFirst;
	private TempImageView iv_cam_file;
	private TextView tv_cam_setting;
	private ImageView iv_standby_shot;

	private TextView TipString;

	private TextView tv_cam_space;
	private ImageView iv_battery_status;
	private ImageView iv_battery_status_land;

	private ImageView iv_setting;
	private ViewGroup rl_control;
	private ViewGroup rl_title_container;
	private ProgressDialog mDialog;
	int Height_zoom_all;
	int Height_zoom_all_land;
	int width_zoom_all_land;
	private ViewGroup tabicsindicator_land;
	private ViewGroup fl_fun_container;
	private ViewGroup rl_zoom_container_land;
	private ViewGroup fl_blur_container;
	private ViewGroup fl_low_light_container;
	boolean isPopupDevInfo = true;
	private ViewGroup rl_cam_setting;
	private ViewGroup rl_zoom_container;

	int height_zoom_percent,width_zoom_percent;
    ViewGroup.MarginLayoutParams mlp_zoom_percent;
	ViewGroup.LayoutParams para_zoom_percent;

	private ViewGroup videoview_container;
	boolean isCardfull;

    int width_zoom_all;

	private boolean isBack = true;
	private boolean isBurstBack = true;
	private int camMode;
	private int sendCMDTimes;

	boolean isVideo = false;
	boolean isphoto = false;
	boolean isLapse = true;
	boolean isBurst = false;
	BottomConfirmDialog1 bcd;
	private ViewGroup fl_bur_container_setting;
	private ViewGroup fl_blur_container_land;
	LoadingDialog dialog_load;
	int modeNum;
	CameraActionManager manager;
	boolean isVideoMode;
	private enum ACTIVITY_STATE {
		RESUME, PAUSE
	};

	/**
	 * Starts as RESUME.
	 */
	private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;

	Thread thread;

	/**
	 * Message codes 256 to 264, with the SETTING codes at 265, 272 and 273. Keep them distinct
	 * from the other codes in this class: 0x07 to 0x0b, 4 to 6, 0x112 and 0x113.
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

	/**
	 * Intervals in milliseconds: 5 s, 3 s, 2 s and 7 s.
	 */
	private static final int RECORD_STATUS_UPDATE_INTERNAL = 5 * 1000;
	private static final int DELAY_REFRESH_STREAM_TIMEOUT = 3 * 1000;
	private static final int DELAY_DISSMISS_DIALOG_TIMEOUT = 2 * 1000;
	private static final int FADEOUT_MAIN_UI_TIMEOUT = 7 * 1000;

	private ImageView zoom_all;
	private ImageView zoom_percent;

	private boolean isItemSelect = false;

	private static final int[] CAMV4KRES = {R.string.item_4K,
			R.string.item_4KUHD, R.string.item_2_7K,R.string.item_1080P,
			R.string.item_720P, R.string.item_WVGA };
	/**
	 * Parallel to CAMV4KRES: the label at an index is sent as the value at the same index, so 4K
	 * sends 2 and 720P sends 0. Both arrays must keep the same length and order.
	 */
	private static final int[] CAMV4KRESCMD = { 2, 3, 4, 5, 0, 1 };

	private static final int[] CAM4KVRAT = { R.string.item_24,
			R.string.item_25,R.string.item_30, R.string.item_50, R.string.item_60,R.string.item_100,
			R.string.item_120,R.string.item_240};
	/**
	 * The outer index picks a frame-rate list; rows hold between 2 and 9 choices.
	 */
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
	/**
	 * Pairs with CAM4KVRAT: 24 sends 2, 100 sends 7, 120 sends 0 and 240 sends 1.
	 */
	private static final int[] CAM4KVRATCMD = { 2, 3, 4,5,6,7,0,1 };

	private static final int[] TIMELAPSEINTERAL_4K = { R.string.item_1s, R.string.item_2s,R.string.item_3s,R.string.item_5s,R.string.item_10s, R.string.item_30s, R.string.item_1min, R.string.item_2min,
			 R.string.item_5min, R.string.item_10min, R.string.item_30min, R.string.item_60min };
	/**
	 * Pairs with TIMELAPSEINTERAL_4K, twelve entries each: 1s sends 3 and 5s sends 0. From 10s on,
	 * the value equals the index.
	 */
	private static final int[] TIMELAPSEINTERALCMD_4K = { 3,1,2,0,4,5,6,7,8,9,10,11};

	private static final int[] CONTENT = { R.string.mode_shoot_internal_video,
			R.string.mode_shoot_internal_photo,R.string.mode_shoot_internal_time_lapse_photo, R.string.mode_shoot_internal_time_lapse_video  };

	/** indexes of the Mode Value, 9972 */
	private static final int[] CAMVRES_9972 = { R.string.item_720P25,
		R.string.item_720P30, R.string.item_720P50,
		R.string.item_720P60,R.string.item_1080P25,R.string.item_1080P30 };
	/**
	 * Pairs with CAMVRES_9972: 720P25 sends 2 and 1080P25 sends 0.
	 */
	private static final int[] CAMVRESCMD_9972 = { 2, 3,4,5, 0,1 };

	/** indexes of the Mode Value, 9965 */
	private static final int[] CAMVRES_9965 = { R.string.item_720P30,
			R.string.item_720P60,R.string.item_1080P30 };
	/**
	 * Pairs with CAMVRES_9965: 720P60 sends 2 and 1080P30 sends 1, so the order differs from the
	 * label order.
	 */
	private static final int[] CAMVRESCMD_9965 = { 0, 2,1 };

	/** indexes of the Mode Value, 9960 */
	private static final int[][] CAMVRESFL_9960 = { {R.string.item_60, R.string.item_50,
			R.string.item_30,  R.string.item_25,},{R.string.item_60, R.string.item_50, R.string.item_48,
			R.string.item_30,  R.string.item_25,}, {R.string.item_120,R.string.item_100, R.string.item_60,
			 R.string.item_50,   R.string.item_30,  R.string.item_25 }};
	/**
	 * Each row pairs by position with the same row of CAMVRESFL_9960. In row 2, 120 sends 6 and
	 * 100 sends 5, so the values do not follow label order.
	 */
	private static final int[][] CAMVRESFLCMD_9960 = { {2,4,0,1 },{2,4,3,0,1},{6,5,2,4,0,1}};

	private static final int[] CAMVRES_9960 = { R.string.item_1080P,
			R.string.item_960P, R.string.item_720P};
     private static final int[] CAMVRESCMD_9960 = { 0, 1, 2};

	private static final int[] TIMELAPSEINTERAL = { R.string.item_2s, R.string.item_3s,
			R.string.item_5s, R.string.item_10s, R.string.item_30s,
			R.string.item_1min,
			R.string.item_5min, R.string.item_10min, R.string.item_60min};

	/**
	 * Offset by one from the label index: 2s (index 0) sends 1, and 60min (index 8) sends 9.
	 */
	private static final int[] TIMELAPSEINTERALCMD = {1, 2,3,4,5,6,7,8,9};

	private static final int[] TIMELAPSEINTERAL_9960 = { R.string.item_05s,R.string.item_1s, R.string.item_2s,R.string.item_3s,R.string.item_5s, R.string.item_10s, R.string.item_30s, R.string.item_1min};
	private static final int[] CAMPRES_TIMELAPSE = { R.string.item_12MP ,R.string.item_8MP,R.string.item_5MP};
	private static final int[] CAMPRESCMD_TIMELAPSE = { 0,1,2 };
	/**
	 * Pairs with TIMELAPSEINTERAL_9960, eight entries each: 0.5s sends 3, 1s sends 1, 2s sends 2
	 * and 3s sends 0.
	 */
	private static final int[] TIMELAPSEINTERALCMD_9960 = {3,1,2,0,4,5,6,7};

	private static final int[] CAMPRES = { R.string.item_12MP,R.string.item_8MP,R.string.item_5MP };
	private static final int[] CAMPRESCMD = { 0,1,2 };

	private static final int[] CAMPRES_9960 = { R.string.item_12MP,
			R.string.item_8MP,R.string.item_5MP};
	private static final int[] CAMPRESCMD_9960 = { 0, 1, 2 };
	private static final int[][] CAMBURST_9960 = {{ R.string.item_5P1S,R.string.item_5P2S,R.string.item_10P1S},{R.string.item_5P1S,R.string.item_5P2S,R.string.item_5P5S,
			R.string.item_10P1S, R.string.item_10P2S,R.string.item_10P5S},{R.string.item_5P1S,R.string.item_5P2S,R.string.item_5P5S,
			R.string.item_10P1S, R.string.item_10P2S,R.string.item_10P5S,R.string.item_20P1S,R.string.item_20P2S,R.string.item_30P1S,}};
	private static final int[] CAMPRES_BURST = { R.string.item_12MP,R.string.item_8MP,R.string.item_5MP };
	private static final int[] CAMPRESCMD_BURST = { 0,1,2 };
	private static final int[][] CAMBURST_9960_2 = {{ R.string.item_b_5P,R.string.item_b_10P},{R.string.item_b_5P,R.string.item_b_10P},{R.string.item_b_5P,R.string.item_b_10P,
			R.string.item_b_20P,R.string.item_b_30P}};
	/**
	 * Pairs by position with CAMBURST_9960_2, so 5P sends 1 and 10P sends 0 in every row.
	 */
	private static final int[][] CAMBURSTCMD_9960_2 = {{1,0},{1,0},{1,0,2,3}};

/**
 * Indexed first by row. The second index is the position of the chosen shot count in the same row
 * of CAMBURST_9960_2, whose rows hold 2, 2 and 4 counts to match. The third index is the interval.
 * In row 2 the 20P choice offers only 1s and 2s.
 */
private static final int[][][] CAMBURST_9960_3 = {	{{ R.string.item_1s,R.string.item_2s},{R.string.item_1s}},{{R.string.item_1s,R.string.item_2s,R.string.item_5s},{R.string.item_1s,R.string.item_2s,
		R.string.item_5s}},{{R.string.item_1s,R.string.item_2s,R.string.item_5s},{R.string.item_1s,R.string.item_2s,R.string.item_5s},{R.string.item_1s,R.string.item_2s},{R.string.item_1s}}};
	/**
	 * Same shape as CAMBURST_9960_3, entry for entry; every innermost list here counts up from 0.
	 */
	private static final int[][][] CAMBURSTCMD_9960_3 = {	{{ 0,1},{0}},{{0,1,2},{0,1,2}},{{0,1,2},{0,1,2},{0,1},{0}}};
	private static final int[][] CAMBURSTCMD_9960 = {{ 2,4,0,1},{2,4,3,0,1},{6,5,2,4,0,1}};
	/**
	 * Rows have 4, 5 and 6 values, the same lengths as the rows of CAMVRESFL_9960 and
	 * CAMVRESFLCMD_9960.
	 */
	private static final int[][] CAMBVRESCMD_9960 = {{ 3,2,0,1},{8,7,6,5,4},{14,13,12,11,10,9}};

	/**
	 * Shared listener whose click does nothing.
	 */
	private View.OnClickListener nullLS = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	private View.OnClickListener IvBtnConShootClickListener = new View.OnClickListener() {

		int times;

		@Override
		public void onClick(View v) {
			// Checked first and returns, so a full card never reaches the card checks or
			// model-specific shooting below.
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
				// Only these three models get a confirmation, and the timelapse recording starts
				// only when the user answers yes. A model name other than the four named here
				// makes the click do nothing.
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
					isTimelapse = true;
					// Reset only on this path; the other models leave the counter as it was.
					times = 0;
					mRemoteCam.takePhotoTimelapse();
					shootRecSound(1);
					conShootStatusStart(true);
				}else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {

					takeTimelapsePhoto(true);
					isLapse = true;
				}
			}
		}
	};

	private View.OnClickListener IvBtnRecordStartClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isCardFull()) {
				Toast.makeText(getActivity(), R.string.card_full, Toast.LENGTH_SHORT).show();
				return;
			}
			isWorking=true;
			// Only 0 and 3 act. Any other mode still passes the card-full check and sets
			// isWorking, then does nothing.
			switch (mType) {
			case 0://视频模式
				onPreClick(v);
				if (checkCardFull()) {
					showMemCardFullWarning();
				} else if (checkCardEmpty()) {
					Toast.makeText(getActivity(),
							getString(R.string.sdcard_is_null),
							Toast.LENGTH_SHORT).show();
				} else {
					isTimelapse = false;

					// The screenshot is taken only while the stream plays; otherwise recodeBm
					// keeps its previous value.
					if (mVideoView.isPlaying()) {

						recodeBm = mVideoView.getScreenShot();
					}
					mRemoteCam.startRecord();
				}
				break;

			case 3:// 连拍模式
				// Unlike the video branch, these checks return, so no model branch runs after a
				// warning.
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
					// As in the continuous-shoot listener, the burst recording starts only after
					// the user answers yes.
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
					isTimelapse = true;


					// The shutter sound is played before the photo command is sent.
					shootRecSound(1);
					mRemoteCam.takePhoto();
				}else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
					takeBurstPhoto(true);
				}
				break;
			default:
				break;
			}
		}
	};

	int i_tag;


	/**
	 * Together with CAM_MODE_COMPASS = 0, these give each model family its own value from 0 to 3.
	 */
	private static final int CAM_MODE_GHOST = 1;
	private static final int CAM_MODE_X1= 2;
	private static final int CAM_MODE_GHOST4K = 3;



	/**
	 * Cancelling the dialog drops every pending command in mBoss.
	 */
	private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			mBoss.cancelAllCommand();
		}
	};
	private Bitmap Screenshot;


	private static final int RELOADRTSP = 0x07;
	private static final int ZOOM = 0x08;
	private static final int ZOOM_DISAPPEAR = 0x09;
	private static final int RELOADRTSP_OTHER = 0x0a;
	private static final int STARTSTREAM = 0x0b;

	private static final int STOP_PHOTO = 6;

	private static final int STOP_BURST_PHOTO = 4;
	private static final int STOP_TIMELAPSE_PHOTO = 5;


	private int mType;
	boolean hasMeasure=false;

	private boolean isRecording=false;
	String rtsp_addr="";

	private static final int TIMELAPSE_INTERNAL = 1000;

}
