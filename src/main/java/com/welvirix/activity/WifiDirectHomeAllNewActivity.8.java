package com.welvirix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.ambarella.remotecam.model.DeviceStatus;
import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.dialog.BottomConfirmDialog1;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.util.ApiCompatible;
import com.midenor.util.NetworkUtil;
import io.vov.vitamio.widget.VideoView;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Home screen for a Wi-Fi connected camera: recording status, battery and
 * storage indicators, mode switching, stream control and connection teardown.
 */
public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements
        View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {

    /**
     * Only -1 allows the firmware upgrade dialog.
     */
    int i_tag;

    private ImageView iv_back;
    private ImageView iv_setting;
    private ImageView iv_recording;
    private ImageView iv_start;

    private ImageView tips_zoom;

    private TextView tv_rec_time;
    private ImageView iv_battery_status;
    private TextView tv_cam_space;


    private ImageView iv_recording_land;//横屏录像图标
    private ImageView iv_start_land;//横屏开始录像
    private TextView tv_rec_time_land;

    private TextView tv_cam_space_land;
    private ImageView iv_battery_status_land;


    private VideoView mVideoView;
    private MyHandler mHandler;
    protected ViewGroup mContentView;

    private BossController mBoss;
    RemoteCam mRemoteCam;
    String ssid;

    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;
    boolean isCardfull;
    boolean isPopupDevInfo = true;


    private int mResVideo = 0;
    private int mResPhoto = 0;
    private int mBatValue = 0;
    private String SDString = "";
    private boolean isTimelapse = false;
    private DeviceStatus mDeviceStatus = new DeviceStatus();
    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();

    private boolean isStopStream = false;
    private boolean mRestartAppNow = false;
    private boolean bFirstInit = false;

    /**
     * While PAUSE, startRTSPStream has no effect.
     */
    private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;

    boolean isJumptoActivity = false;
    boolean isbackgrand = false;

    private enum ACTIVITY_STATE {
        RESUME, PAUSE
    }

    /**
     * Formats milliseconds as HH:MM:SS. For example, 3725000 ms becomes 01:02:05. Hours do not
     * wrap at 24 and can exceed two digits.
     */
    public String getDuration(long millisecond) {
        DecimalFormat df = new DecimalFormat("00");

        long second = millisecond / 1000;
        return (df.format(second / 3600) + ":" + df.format((second / 60) % 60) + ":" + df
                .format(second % 60));
    }

    private boolean mIsUpdateRecordStatus = true;

    private void UpdateRecordStatus(DeviceStatus recStatus, boolean bForceRefresh) {
        freshDeviceStatus(recStatus);
        //收到强制录像的消息
        if (mDeviceStatus.getRec_status() != recStatus.getRec_status() || bForceRefresh) {
            // This tests the status stored before this update, not the incoming recStatus.
            if (mDeviceStatus.getRec_status() == 1) {
                //先暂停播放
                if (ApiCompatible.getApiVersion() < 20130601) {
                    pauseRTSPStream();
                } else {
                    if(ApiCompatible.getModule().equals("Toshiba A10")){
                        mHandler.sendEmptyMessageDelayed(257, 3000);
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

        // This block runs on every update, not only when the status changed, so the time and its
        // tick are re-applied each poll.
        if (recStatus.getRec_status() == 1 && recStatus.getCapture_mode() == 0) {
            // switchToRecordingMode resets the shown time to 0, so the time from the camera has to
            // be set after it, never before. For example, a reported rec_timelapse of 10 shows as
            // 12 s rather than 0.
            switchToRecordingMode();
            setRecordUI(View.GONE);
            //强制录像，实际时间从2s开始
            updateVideoRecTimelapse(recStatus.getRec_timelapse() + 2);
            startUpdateTimelapseTimer();
        } else if (recStatus.getRec_status() == 1 && recStatus.getCapture_mode() == 2) {
            isTimelapse = true;
            conShootStatusStart(true);
        }

        // The stored status is replaced only at the end, because the change check above compares
        // it against recStatus. Assigning it earlier would make every update look unchanged.
        mDeviceStatus = recStatus;
    }


    /**
     * Removing first keeps at most one 261 message pending, no matter how often this is called.
     */
    private void startUpdateTimelapseTimer() {

        mHandler.removeMessages(261);
        mHandler.sendEmptyMessageDelayed(261, 1000);
    }


    private void freshIvBattery(boolean isConnectAdapter) {

        // Without a model name, both battery icons are left unchanged.
        if (mNewDeviceInfo.getModelName() != null) {


            // Index 4 is the adapter icon in both tables, so isConnectAdapter selects it for every
            // model. A model matching no branch keeps index 0.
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
                // Thresholds for these models: below 20 gives 0, 20–59 gives 1, 60–89 gives 2, 90
                // and up gives 3.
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
                    // The reported level is used directly as the index into bat.
                    tmpBattery = mBatValue;
                } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                    // GHOST 4K skips index 4, because that is the adapter icon. For example, 55
                    // gives index 3 and 80 gives index 5.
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
     * SDString holds kilobytes, which are converted to bytes for display. For example, "2048"
     * becomes 2097152 bytes. An empty string or "0" shows the placeholder text.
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
     * The card counts as full below 400 MiB. For example, "409600" KB is exactly 400 MiB and is
     * not full, while "409599" is. An empty string is never full, but "0" is.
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
     * Callers that need a time other than 0 must set it after this call.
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
        super.onPause();
        avtivity_state = ACTIVITY_STATE.PAUSE;
        if (bcd != null) {
            bcd.dismiss();
        }
    }

    /**
     * Any click postpones the record-status update by 5 s and drops a pending 259.
     */
    private void onPreClick(View v) {
        delayUpdateRecordStatus();
        mHandler.removeMessages(259);
    }

    private void stopUpdateRecordStatus() {
        mIsUpdateRecordStatus = false;
        mHandler.removeMessages(258);
    }

    private void delayUpdateRecordStatus() {
        delayUpdateRecordStatus(5000);
    }

    /**
     * Rescheduling replaces any pending 258, so repeated calls push the update back instead of
     * queuing several.
     */
    private void delayUpdateRecordStatus(int delay_time) {
        mIsUpdateRecordStatus = true;
        mHandler.removeMessages(258);
        mHandler.sendEmptyMessageDelayed(258, delay_time);
    }

    private void stopLoopCameraUpdateStatus() {
        mHandler.removeMessages(256);
    }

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
        int id = v.getId();
        if (id == R.id.iv_cam_file_anim) {
            isJumptoActivity = true;
            Intent intent = new Intent(getActivity(), WifiDirectFilesNewActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
        } else if (id == R.id.iv_back) {
            final WelvirixSwitchtoCloudDialog confirmDlg = new WelvirixSwitchtoCloudDialog(getActivity(),2);
            // With no known model the switch button is left untouched. Every known model hides it.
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
                                // For this SSID the session is stopped, MainActivity opens at
                                // once, and the Wi-Fi disconnect runs 1 s later on a Timer thread.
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
                                    // Other cameras send the user to the system Wi-Fi settings and
                                    // mark the app for restart.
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
            // Setting this makes the next startRTSPStream set the stream URI again.
            isStopStream = true;
            isJumptoActivity = true;
            Intent intent = new Intent(getActivity(),
                    WifiDirectCamSettingNewActivity.class);
            intent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mNewDeviceInfo);

            startActivityForResult(intent, 0x112);
            finish();
            overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
        }
        else if (id == R.id.tips_zoom) {
            // Storing 1 records that the zoom tip was dismissed.
            PreferenceUtil.putInt("ISFIRST_SHOW_ZOOM", 1);
            tips_zoom.setVisibility(View.GONE);
        }
    }

    public void disconnectWifi() {


        // The connection info is read before getNetworkId, so the network that is disabled is the
        // current one. With no info, id 0 is used.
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

    @Override
    public void onBackPressed() {
        // Portrait goes through the back button's confirmation dialog. Landscape stops the session
        // and leaves without asking.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            iv_back.performClick();
        } else {
            mRemoteCam.stopSession();
            Intent i = new Intent(getActivity(), MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    private void initDirectCamInfo(DeviceInfo2 deviceInfo) {
        // The upgrade check runs at most once, because bFirstInit is cleared here. The dialog also
        // needs i_tag == -1 and no upgrade already in progress.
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
        // deviceInfo is dereferenced here without a check, so it must not be null.
        ApiCompatible.setMoudleInfo(deviceInfo.getModelName(),
                deviceInfo.getVersion());
        // If the stream is not yet playing, message 10000 is posted to handler after 7 s.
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
        // Status and camera info are requested only after the views are enabled.
        mRemoteCam.getDeviceStatus();
        mRemoteCam.getCameraInfo("3");

    }

    /******************************************************************************************
     * RTSP Streaming
     ******************************************************************************************/

    private void enableViews(boolean value) {
        mContentView.setEnabled(value);
    }

    private void refreshRTSPStream() {
        pauseRTSPStream();
        startRTSPStream();
    }

    private void stopRTSPStream() {
        isStopStream = true;
        mVideoView.stopPlayback();
    }

    /**
     * Pausing also goes through stopRTSPStream, so the next start reloads the URI and waits the
     * full 4 s.
     */
    private void pauseRTSPStream() {
        mVideoView.pause();
        stopRTSPStream();
    }

    /**
     * This does nothing while paused or already playing. The URI is set again only after a stop.
     * Before that, the calling thread sleeps 4 s.
     */
    private void startRTSPStream() {
        if (avtivity_state != ACTIVITY_STATE.PAUSE) {
            if (!mVideoView.isPlaying()) {
                if (isStopStream) {
                    Map<String, String> mHeaders = new HashMap<String, String>();
                    mHeaders.put("analyzeduration", "200000");
                    // 204800 is 200 × 1024.
                    mVideoView.setBufferSize(204800);
                    try {
                        Thread thread = new Thread();
                        thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mVideoView.setVideoURI(Uri.parse("tcp://192.168.42.1:8001"), mHeaders);
                    // This is cleared only after the URI is set, so a later start just resumes
                    // instead of reloading.
                    isStopStream = false;
                }
                mVideoView.resume();
            }
        }
    }

    /**
     * This uses the same headers and buffer as startRTSPStream, but has no state check and no
     * wait, and leaves isStopStream as it was.
     */
    public void reLoadRTSP() {
        Map<String, String> mHeaders = new HashMap<String, String>();
        mHeaders.put("analyzeduration", "200000");
        mVideoView.setBufferSize(204800);
        mVideoView.setVideoURI(Uri.parse("tcp://192.168.42.1:8001"), mHeaders);
        mVideoView.resume();
    }


    /**
     * Cancelling the tick and hiding both time labels puts the recording UI back to idle.
     */
    private void stopUpdateTimelapseTimer() {
        mHandler.removeMessages(261);
        tv_rec_time.setVisibility(View.INVISIBLE);
        tv_rec_time_land.setVisibility(View.INVISIBLE);
        setRecordUI(View.VISIBLE);
    }

    BottomConfirmDialog1 bcd;

}
