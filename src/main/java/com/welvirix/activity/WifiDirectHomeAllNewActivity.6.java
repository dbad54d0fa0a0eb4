package com.welvirix.activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.drift.lib.R;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.TaskUtil;
import com.welvirix.view.component.LoadingDialog;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import io.vov.vitamio.widget.VideoView;
import java.util.Date;

/**
 * Home screen for a camera reached over Wi-Fi. Camera and channel events arrive by code in
 * handleMessage on mHandler. The separate handler carries local delayed work: stream reload
 * checks, zoom-bar hiding and burst fallbacks.
 */
public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener,
        HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {
    private MyHandler mHandler;

    private VideoView mVideoView;

    private ViewGroup rl_zoom_container;

    private int mBatValue = 0;

    private String SDString = "";

    private int mTimelapse = 0;
    private BossController mBoss;

    private boolean isTimelapse = false;
    private boolean isItemSelect = false;
    private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
    private DeviceStatus mDeviceStatus = new DeviceStatus();

    private ProgressDialog mDialog;

    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
    private boolean isSetting = false;
    private boolean isStopStream = false;
    private boolean isBurstBack = true;
    private Bitmap Screenshot;
    private Bitmap recodeBm;
    LoadingDialog dialog_load;
    private ViewGroup fl_blur_container_land, videoview_container;

    private ImageView iv_recording_land, iv_recording;
    private ImageView iv_start_land, iv_start;
    private TextView tv_rec_time, tv_rec_time_land;
    private ViewGroup fl_bur_container_setting;

    private ImageView iv_switch_mode;
    private ImageView zoom_all, zoom_all_land;
    private ImageView zoom_percent, zoom_percent_land;


    ViewGroup.LayoutParams para_zoom_percent;
    ViewGroup.MarginLayoutParams mlp_zoom_percent;


    int height_zoom_percent;
    int Height_zoom_all;
    int width_zoom_percent;
    int width_zoom_all_land;
    boolean isLapse = true;

    RemoteCam mRemoteCam;

    private enum ACTIVITY_STATE {RESUME, PAUSE}

    String ssid;
    /**
     * Starts as RESUME. The device status case checks it before applying record status.
     */
    private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;

    BossListener.OnGetUpdateStatusListener mOnGetUpdateStatusListener = new BossListener.OnGetUpdateStatusListener() {
        @Override
        public void onGetUpdateStatus(boolean success, int rec_status, Date last_update) {

        }
    };

    /**
     * Codes not listed here are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 132:
                if (mRemoteCam != null) {
                    mRemoteCam.reset();
                }
                break;
            case 256:
                mBoss.getCameraUpdateStatus(mOnGetUpdateStatusListener);
                break;
            case 275:
                mRemoteCam.getDevInfo();
                // 同步相机和APP时间的请求。
                mRemoteCam.settingCamtime(getTime(), "date");
                mBoss.getCameraStatusCloud();
                break;
            case 4128:
                isWorking = false;
                if (mVideoView.isPlaying()) {
                    // Frame grabbed before recording starts. showAnim plays it when the
                    // video-complete message 4172 arrives.
                    recodeBm = mVideoView.getScreenShot();
                }
                shootRecSound(1);
                startREC();
                break;
            case 4129:
                shootRecSound(2);
                stopREC();

                break;
            case 4116:
            case 4147:
                mRemoteCam.takePhotoTimelapse();
                conShootStatusStart(true);
                break;
            case 4148:
                mRemoteCam.stopPhoto();
                conShootStatusStart(false);

                break;
            case 4135:
                String[] mArray_BatValue = msg.getData().getStringArray("ARRAY");
                // The first array entry must be a decimal integer, since Integer.parseInt throws
                // on anything else.
                mBatValue = Integer.parseInt(mArray_BatValue[0]);

                freshIvBattery(false);
                break;
            case 4134:

                freshIvBattery(true);
                break;
            case 4176:
                freshIvBattery(false);
                break;
            case 4177:
                freshIvBattery(true);
                break;
            case 4132:
                if (msg.getData().getStringArray("ARRAY").toString() != null) {
                    String sdState = msg.getData().getStringArray("ARRAY")[0];
                    // Any state other than "insert", including null, counts as removal. It clears
                    // the SD text and the available space.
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
            case 261:

                // Each tick reposts itself one second later. The counter keeps running until
                // message 261 is removed, as the 4172 video-complete and 4171 SD-full cases do.
                updateVideoRecTimelapse(mTimelapse + 1);
                mHandler.sendEmptyMessageDelayed(261, 1000);
                break;
            case 260:
                mDialog.dismiss();
                break;
            case 264:
                freshCamSetting(mAllCurrentSettings);
                break;
            case 4137:

                mDeviceStatus = (DeviceStatus) msg.obj;
                if (mDeviceStatus != null) {

                    // Record status is applied only while the activity state is RESUME.
                    if (avtivity_state == ACTIVITY_STATE.RESUME) {
                        UpdateRecordStatus(mDeviceStatus, false);
                    }

                    if (mDeviceStatus.getCapture_mode() != 4)
                        setIndicator(mDeviceStatus.getCapture_mode());
                    else {
                        // Capture mode 4 skips setIndicator. Only an SSID containing "GHOST 4K"
                        // shows the settings container, so ssid must be set before status arrives.
                        if (ssid.contains("GHOST 4K")) {
                            fl_bur_container_setting.setVisibility(View.VISIBLE);
                        }
                    }

                    // A rec_timelapse of 2 or more puts the UI in the shooting state. A value of 1
                    // is handled as a timelapse photo below, and 0 or less does nothing here.
                    if (mDeviceStatus.getRec_timelapse() > 0 && mDeviceStatus.getRec_timelapse() != 1) {

                        isWorking = true;
                        conShootStatusStart(true);

                        if (isbackgrandCome) {

                            // Resumes the on-screen counter from the camera's value plus one, so
                            // 42 shows 43. It then ticks every second through message 261.
                            updateVideoRecTimelapse(mDeviceStatus.getRec_timelapse() + 1);
                            mHandler.sendEmptyMessageDelayed(261, 1000);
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
                // camCmd is applied only after an item has been selected.
                if (isItemSelect) {
                    setCamSetting(camCmd);
                }
                break;
            case 4106:
                mAllCurrentSettings = (AllCurrentSettings) msg.obj;
                if (mAllCurrentSettings != null) {

                    freshCamSetting(mAllCurrentSettings);
                    isSetting = false;

                }
                break;
            case 4152:
                isStopStream = true;
                stopRTSPStream();
                break;
            case 257:
                refreshRTSPStream();
                break;
            case 4153:
                updateVideoRecTimelapse(0);
                startUpdateTimelapseTimer();
                break;
            case 4164:
                if (mVideoView.isPlaying()) {
                    // This frame is what showAnim plays once 4160, 4162 or 4161 reports the
                    // result.
                    Screenshot = mVideoView.getScreenShot();
                }
                takeTimelapsePhoto(false);
                isLapse = true;
                break;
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
            case 4166:
                fl_bur_container_setting.setVisibility(View.GONE);
                // Same test as the 4137 status case: start buttons return only when rec_timelapse
                // is not 2 or more.
                if (mDeviceStatus.getRec_timelapse() <= 0 || mDeviceStatus.getRec_timelapse() == 1) {
                    iv_start.setVisibility(View.VISIBLE);
                    iv_start_land.setVisibility(View.VISIBLE);
                }
                setIndicator(0);
                break;
            case 4175:
                fl_bur_container_setting.setVisibility(View.VISIBLE);
                break;
            case 4173:
                takeBurstPhoto(false);
                break;
            case 4160:
                isWorking = true;
                rl_zoom_container.setVisibility(View.VISIBLE);
                String param_b = (String) msg.obj;
                // Only a string long enough for substring(8, 16), at least 16 characters, updates
                // DCIMADDRESS. A shorter one keeps the previous value.
                if (param_b.length() > 15) {
                    String photourl_b = param_b.substring(8, 16);
                    PreferenceUtil.putString("DCIMADDRESS", photourl_b);
                }
                isBurstBack = false;
                // Cancels any queued message 4. Clearing isBurstBack above also makes a 4 that
                // still runs leave the UI alone.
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
                reloadstream();
                break;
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
                String url1 = "http://192.168.42.1/DCIM/";
                // Characters 8 to 15 are the folder. Character 16 is dropped in favour of the "/"
                // added below, and the rest is the file name. The string needs at least 17
                // characters.
                String photourl1 = param1.substring(8, 16);
                PreferenceUtil.putString("DCIMADDRESS", photourl1);
                String photoName = param1.substring(17, param1.length());
                String bigurl = url1 + photourl1 + "/" + photoName;
                Log.d("WifiDirectHomeAllNewActivity", "bigurl:" + bigurl);

                iv_start.setEnabled(true);
                iv_start_land.setEnabled(true);
                if (PreferenceUtil.getInt("AUTODOWNLOAD", -1) != -1) {
                    // Only a stored value of 1 starts the download. The default -1 and any other
                    // value skip it.
                    if (PreferenceUtil.getInt("AUTODOWNLOAD", -1) == 1) {

                        TaskUtil.downloadTakephotoHTMLFile(getActivity(), bigurl);
                    }
                }

                break;
            case 4172:
                isWorking = true;
                if (!mVideoView.isPlaying()) {
                    reLoadRTSP();
                }
                iv_recording.setEnabled(true);
                iv_recording_land.setEnabled(true);
                tv_rec_time.setVisibility(View.INVISIBLE);
                tv_rec_time_land.setVisibility(View.INVISIBLE);
                mHandler.removeMessages(261);

                conShootStatusStart(false);
                if (recodeBm != null) {
                    showAnim(recodeBm);
                }
                String param_v = (String) msg.obj;

                // Characters 8 to 15 are kept as the DCIM folder name, so the string needs at
                // least 16 characters.
                String photourl_v = param_v.substring(8, 16);
                PreferenceUtil.putString("DCIMADDRESS", photourl_v);
                setMessageStr(View.GONE, R.string.no_comment);
                Log.d("WifiDirectHomeAllNewActivity", "video_complete");
                break;
            case 4174:
                getFlash(mVideoView);

                mVideoView.pause();
                break;

            case 4171:

                iv_start.setVisibility(View.VISIBLE);
                iv_start.setEnabled(true);
                iv_start_land.setVisibility(View.VISIBLE);
                iv_start_land.setEnabled(true);
                tv_rec_time.setVisibility(View.INVISIBLE);
                tv_rec_time_land.setVisibility(View.INVISIBLE);
                mHandler.removeMessages(261);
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
     * Bound to the looper of the thread that constructs the activity. Every case here runs on that
     * thread, so views can be touched directly.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    startRTSPStream();
                    break;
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
                case 5:
                    // Only a device reporting the model "GHOST 4K" gets the post-shot reset here.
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
                case 7:
                    // Reloads only when the stream is not playing and both isTimelapse and
                    // isBurstBack are false. Otherwise this check is dropped, not retried.
                    if (!mVideoView.isPlaying() && !isTimelapse && !isBurstBack) {
                        mVideoView.stopPlayback();
                        Log.e("CmdChannel", "play is false");
                        reLoadRTSP();
                    }
                    break;
                case 8:
                    // Resize the zoom bar to zoom_times fifths of its full length
                    if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        para_zoom_percent = zoom_percent.getLayoutParams();
                        // The division runs first, so its remainder is lost. A width of 503 with
                        // zoom_times 3 gives 100 * 3 = 300, and zoom_times 5 gives 500, not the
                        // full 503.
                        para_zoom_percent.width = width_zoom_percent / 5 * zoom_times;
                        para_zoom_percent.height = Height_zoom_all;
                        zoom_percent.setLayoutParams(para_zoom_percent);
                        mlp_zoom_percent = (ViewGroup.MarginLayoutParams) zoom_percent.getLayoutParams();
                        mlp_zoom_percent.leftMargin = getLeft();
                        zoom_percent.setLayoutParams(mlp_zoom_percent);
                    } else {


                        para_zoom_percent = zoom_percent_land.getLayoutParams();
                        para_zoom_percent.width = width_zoom_all_land;
                        // Same truncation as the portrait width. A height of 252 at zoom_times 2
                        // gives 50 * 2 = 100.
                        para_zoom_percent.height = height_zoom_percent / 5 * zoom_times;

                        Log.e("WifiDirectHomeAllNewActivity", "para_zoom_percent.height:" + para_zoom_percent.height);
                        zoom_percent_land.setLayoutParams(para_zoom_percent);
                        mlp_zoom_percent = (ViewGroup.MarginLayoutParams) zoom_percent_land.getLayoutParams();
                        mlp_zoom_percent.topMargin = getTop() + getaddress_land(zoom_times);
                        zoom_percent_land.setLayoutParams(mlp_zoom_percent);
                    }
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
                case 10:
                    // No dialog is shown once the activity is finishing, since it could no longer
                    // attach to the window.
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
                        // dialog_load is assigned only in handler case 10, so this poll relies on
                        // case 10 having created it.
                        dialog_load.close();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private int camCmd;
    boolean isDelay = false;
    boolean isWorking = true;
    boolean isDoAnim = true;
    boolean isbackgrand = false;
    boolean isbackgrandCome = true;
    int zoom_times = 0;
    boolean isOncreate = false;

    /**
     * Values 0 to 3 select the video, photo, timelapse and burst icons. Any other value changes
     * nothing.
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

    public void jugdeStreamStart() {
        // Message 7 rechecks playback five seconds later.
        handler.sendEmptyMessageDelayed(7, 5 * 1000);
    }

    public void reloadstream() {
        // Case 10 on handler runs three seconds later. It shows the loading dialog and reloads
        // only if the stream is not playing by then.
        handler.sendEmptyMessageDelayed(10, 3 * 1000);
    }

    // Reads four bytes as a little-endian int (byteNum[0] is the lowest byte).
    public static int bytes2Int(byte[] byteNum) {
        int num = 0;
        // Needs at least four bytes. For example, {0x10, 0x27, 0x00, 0x00} gives 0x2710 = 10000.
        for (int ix = 3; ix >= 0; --ix) {
            num <<= 8;
            // Masking with 0xff stops a negative byte from sign-extending and overwriting the
            // higher bytes already shifted in.
            num |= (byteNum[ix] & 0xff);
        }
        return num;
    }
}
