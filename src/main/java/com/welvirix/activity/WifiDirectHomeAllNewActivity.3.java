package com.welvirix.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.bigkoo.pickerview.OptionsPickerView;
import com.drift.lib.R;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.PreferenceUtil;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;
import java.util.Date;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity
        implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener,
        VideoView.Zoomlistener {

    /**
     * Dispatches on mType. 0 sends video resolution, 1 photo size, 2 timelapse settings, and 3 or
     * 4 burst or interval settings. Other values change nothing and leave isItemSelect untouched.
     */
    private OptionsPickerView.OnOptionsSelectListener mMode9960OnOptionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(final int options1, final int options2, final int options3) {
            switch (mType) {
                case 0:
                    if (!mNewDeviceInfo.getModelName().equals("Compass")
                            && !mNewDeviceInfo.getModelName().equals("CompassB")) {
                        if(mNewDeviceInfo.getModelName().equals("X1")){
                            // Both key and value are sent wrapped in double quotes. For example,
                            // options1=1 sends "video_resolution" with value "2".
                            mRemoteCam.setSetting("\"video_resolution\"","\"" + CAMVRESCMD_9965[options1] + "\"");
                            camCmd = CAMVRESCMD_9965[options1];
                        } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {

                        }
                    } else {
                        mRemoteCam.setSetting("\"video_resolution\"","\"" + CAMVRESCMD_9972[options1] + "\"");
                        camCmd = CAMVRESCMD_9972[options1];
                    }

                    // Camera mode 1 overrides the camCmd value set above and also sends a second
                    // key, video_res.
                    if(camMode == 1)	{
                        mRemoteCam.setSetting("\"video_res\"","\"" + CAMBVRESCMD_9960[options1][options2] + "\"");
                        camCmd = CAMVRESCMD_9960[options1];
                        camCmd2 = CAMVRESFLCMD_9960[options1][options2];
                    } else if (camMode == 3) {
                        // Mode 3 goes through setCamSetting, not mRemoteCam. options1 is limited
                        // to 0..5 and options2 to 0..7 by these tables.
                        camCmd = CAMV4KRESCMD[options1];
                        camCmd2 = CAM4KVRATCMD[options2];
                        setCamSetting(camCmd);
                    }
                    isItemSelect = true;
                    break;
                case 1:
                    if (!mNewDeviceInfo.getModelName().equals("Compass")
                            && !mNewDeviceInfo.getModelName().equals("CompassB")) {
                        if(mNewDeviceInfo.getModelName().equals("X1")){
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
                            // The count is a field shared by every send chain, so a new selection
                            // restarts the count for any chain still pending.
                            sendCMDTimes = 0;
                            // send the settings one after another, 300 ms apart
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // This drops any pending copy of this same runnable, so only
                                    // one delayed post of it is queued at a time.
                                    mHandler.removeCallbacks(this);
                                    if (sendCMDTimes == 0) {
                                        mRemoteCam.setSetting("\"timelapse_resolution\"","\"" + CAMPRESCMD_TIMELAPSE[options1] + "\"");
                                    } else if (sendCMDTimes == 1) {
                                        mRemoteCam.setSetting("\"timelapse_interval\"","\"" + TIMELAPSEINTERALCMD_9960[options2] + "\"");
                                    }
                                    if (sendCMDTimes <= 2) {
                                        mHandler.postDelayed(this, 300);
                                    }
                                    sendCMDTimes++;
                                }
                            });
                            // The chosen values are recorded at once, even though the settings are
                            // still being sent.
                            camCmd = CAMPRESCMD_TIMELAPSE[options1];
                            camCmd2 = TIMELAPSEINTERALCMD_9960[options2];
                        } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                            // GHOST 4K has its own 12-entry interval table. Picker position 0
                            // sends 3.
                            camCmd = TIMELAPSEINTERALCMD_4K[options1];
                            setCamSetting(camCmd);
                        }

                    } else {
                        mRemoteCam.setSetting("\"timelapse_interval\"","\"" + TIMELAPSEINTERALCMD[options1] + "\"");
                        camCmd = TIMELAPSEINTERALCMD[options1];
                    }
                    isItemSelect = true;
                    break;
                // Cases 3 and 4 share the same handling.
                case 3:
                case 4:
                    if (!mNewDeviceInfo.getModelName().equals("Compass")
                            && !mNewDeviceInfo.getModelName().equals("CompassB")) {
                        if (mNewDeviceInfo.getModelName().equals("X1")) {
                            mRemoteCam.setSetting("\"timelapse_interval\"","\"" + TIMELAPSEINTERALCMD[options1] + "\"");
                            camCmd = TIMELAPSEINTERALCMD[options1];
                        } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                            sendCMDTimes = 0;
                            // send the settings one after another, 300 ms apart
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mHandler.removeCallbacks(this);
                                    if (sendCMDTimes == 0) {
                                        mRemoteCam.setSetting("\"burst_resolution\"","\"" + CAMPRESCMD_BURST[options1] + "\"");
                                    } else if (sendCMDTimes == 1) {
                                        // options2 must fit the row chosen by options1, which has
                                        // length 2, 2 or 4. options3 must fit the matching
                                        // innermost row. For example, options1=0 and options2=1
                                        // leave only options3=0.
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
     * Each table maps a picker position to the value sent to the camera. For example, position 0
     * of CAMV4KRESCMD sends 2.
     */
    private static final int[] CAMV4KRESCMD = {2, 3, 4, 5, 0, 1};
    private static final int[] CAM4KVRATCMD = {2, 3, 4, 5, 6, 7, 0, 1};
    private static final int[] TIMELAPSEINTERALCMD_4K = {3, 1 ,2, 0, 4, 5, 6, 7, 8, 9, 10, 11};
    private static final int[] CAMVRESCMD_9972 = {2,3,4,5,0,1};
    private static final int[] CAMVRESCMD_9965 = {0,2,1};
    private static final int[][] CAMVRESFLCMD_9960 = {{2,4,0,1},{2,4,3,0,1},{6,5,2,4,0,1}};
    private static final int[] CAMVRESCMD_9960 = {0,1,2};
    private static final int[] TIMELAPSEINTERALCMD = {1,2,3,4,5,6,7,8,9};
    private static final int[] CAMPRESCMD_TIMELAPSE = {0,1,2};
    private static final int[] TIMELAPSEINTERALCMD_9960 = {3,1,2,0,4,5,6,7};
    private static final int[] CAMPRESCMD = {0,1,2};
    private static final int[] CAMPRESCMD_BURST = {0,1,2};
    private static final int[][] CAMBURSTCMD_9960_2 = {{1,0},{1,0},{1,0,2,3}};
    /**
     * The shape must mirror CAMBURSTCMD_9960_2: one innermost row for each entry of the matching
     * middle row.
     */
    private static final int[][][] CAMBURSTCMD_9960_3 = {{{0,1},{0}},{{0,1,2},{0,1,2}},{{0,1,2},{0,1,2},{0,1},{0}}};
    /**
     * Rows have lengths 4, 5 and 6, matching CAMVRESFLCMD_9960, so one options2 index selects from
     * both tables.
     */
    private static final int[][] CAMBVRESCMD_9960 = {{3,2,0,1},{8,7,6,5,4},{14,13,12,11,10,9}};

    private boolean isTimelapse = false;
    private int camCmd, camCmd2, camCmd3, camMode;

    private boolean isItemSelect = false;

    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
    private ImageView iv_start, iv_start_land;

    boolean isVideo = false, isLapse = true;
    private TextView tv_rec_time, tv_rec_time_land;
    private ImageView iv_recording, iv_recording_land;
    private Bitmap Screenshot;
    private int sendCMDTimes;
    private int mType;

    private BossController mBoss;
    private MyHandler mHandler;
    RemoteCam mRemoteCam;
    private VideoView mVideoView;
    String ssid;

    private enum ACTIVITY_STATE {
        RESUME, PAUSE
    }

    private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;


    private ViewGroup rl_zoom_container;

    private View.OnClickListener ivBtnRecordStopClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isTimelapse) {
                // This matches the SSID by substring, while the other listeners compare the model
                // name exactly. ssid must be set before this runs.
                if (ssid.contains("GHOST 4K")) {
                    mRemoteCam.stop4KPhoto();
                    iv_recording.setEnabled(false);
                    iv_recording_land.setEnabled(false);
                    shootRecSound(2);
                    isLapse = true;
                } else {
                    mRemoteCam.stopPhoto();
                    conShootStatusStart(false);
                    shootRecSound(2);
                }
            } else {
                if (ssid.contains("GHOST 4K")) {
                    iv_recording.setEnabled(false);
                    iv_recording_land.setEnabled(false);
                    // 261 is the message that drives the recording-time display. Removing it stops
                    // the time from updating before the label is cleared.
                    mHandler.removeMessages(261);
                    tv_rec_time_land.setText("");
                    tv_rec_time.setVisibility(View.INVISIBLE);
                    tv_rec_time_land.setVisibility(View.INVISIBLE);
                    mHandler.removeMessages(261);
                    mRemoteCam.stopRecord();
                    isVideo =true;
                } else {
                    onPreClick(v);
                    stopUpdateTimelapseTimer();
                    stopUpdateRecordStatus();
                    mRemoteCam.stopRecord();
                }
            }
        }
    };

    private View.OnClickListener IvBtnCapturePhotoClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onPreClick(v);
            // The order matters: the hard full state shows a toast, the near-full check shows a
            // warning, and an empty card blocks the capture. Only after all three pass is a photo
            // taken.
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
                        iv_start.setEnabled(false);
                        iv_start_land.setEnabled(false);
                        // A frame is grabbed only while the preview plays. Otherwise Screenshot
                        // keeps its previous bitmap.
                        if (mVideoView.isPlaying())
                            Screenshot = mVideoView.getScreenShot();
                    }
                } else {
                    iv_start.setEnabled(false);
                    iv_start_land.setEnabled(false);
                }

                // This runs for every model once the card checks pass, after the model-specific
                // remote call.
                mBoss.startCapture();
            }
        }
    };

    //update record status
    private boolean mIsUpdateRecordStatus = true;

    BossListener.OnGetUpdateStatusListener mOnGetUpdateStatusListener = new BossListener.OnGetUpdateStatusListener() {
        @Override
        public void onGetUpdateStatus(boolean result, int mode, Date datetime) {
        }
    };

    boolean isJumptoActivity = false;

    MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                mp.pause();
                // The compression hint is shown only once, recorded by the preference flag.
                if (!PreferenceUtil.getBoolean("FIRST_TO_SHOW_WIFI_DIRECT_STREAM_COMPRESS_HINT", false)) {
                    Toast.makeText(getActivity(), R.string.wifi_direct_cam_stream_compress_hint,
                            Toast.LENGTH_SHORT).show();
                    PreferenceUtil.putBoolean("FIRST_TO_SHOW_WIFI_DIRECT_STREAM_COMPRESS_HINT", true);
                }
            }

            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                Log.e("CmdChannel", "MediaPlayer.MEDIA_INFO_BUFFERING_END..............");
                // Playback resumes only while the activity is resumed, so buffering that ends
                // after a pause does not restart the stream in the background.
                if (avtivity_state == ACTIVITY_STATE.RESUME) {
                    mVideoView.start();
                }
            }
            // Returning true marks every info event as handled.
            return true;
        }
    };
}
