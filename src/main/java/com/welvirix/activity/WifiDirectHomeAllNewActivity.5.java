package com.welvirix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.drift.lib.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.TabIcsIndicator;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;
import com.midenor.util.ApiCompatible;
import com.midenor.util.NetworkUtil;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.List;

/**
 * Home screen for a camera reached over its own Wi-Fi. Camera replies arrive through
 * mMWReceiverAdapter, and title-bar actions go through runner.
 */
public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements
        View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {
    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
    private int camCmd;
    private boolean mIsUpdateRecordStatus = true;
    /**
     * Only a few callbacks act: settings, status, preview mode, responses, record start and stop,
     * and capture. The rest are deliberately empty.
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

        // Always dismisses the progress dialog and unlocks tab scrolling. camCmd is applied only
        // when the camera accepted the setting and a tab item was selected.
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

        // Maps capture mode to a tab: 1 gives 1, 2 with timelapse mode 0 gives 2, 2 with timelapse
        // mode 1 gives 3, and 3 gives 3. A null status, mode 0 or any other value leaves the
        // indicator unchanged.
        @Override
        public void onGetCameraStatusCloud(boolean bSuccess, CameraStatus camStatus,
                WifiInfoType wifiInfo) {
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

        // The next record-status update is scheduled only while mIsUpdateRecordStatus is true, so
        // clearing it stops the chain after the current response.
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

        // Result codes 1 and 2 both count as success. A successful timelapse start only switches
        // online and skips everything below.
        @Override
        public void onStartRecordVideo(int bSuccess) {
            if ((bSuccess == 1 || bSuccess == 2) && isTimelapse) {
                SwitchToOnLine();
            } else {
                // Cleared on every non-timelapse outcome, including failure, so the next start
                // does not take the timelapse path.
                isTimelapse = false;
                // Posted after 2000 ms whether the start succeeded or failed.
                mHandler.sendEmptyMessageDelayed(260, 2 * 1000);
                if (bSuccess == 1 || bSuccess == 2) {
                    // Code 2 always pauses the preview. Code 1 pauses it except on the listed
                    // modules, which keep streaming while recording.
                    if (bSuccess == 2) {
                        pauseRTSPStream();
                    } else {
                        // Module names are matched exactly and are case-sensitive.
                        if (!ApiCompatible.getModule().equals("Toshiba A10")&&
                        	    !ApiCompatible.getModule().equals("Ghost S")&&
                        	    !ApiCompatible.getModule().equals("X1")&&
                        	    !ApiCompatible.getModule().equals("Compass")&&
                        	    !ApiCompatible.getModule().equals("CompassB"))
                        {
                            pauseRTSPStream();
                        }
                    }
                    // On EGO the screen closes instead of showing the recording view.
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

        // Nothing happens on failure, so the timelapse timer keeps running.
        @Override
        public void onStopRecordVideo(boolean success){
            if (success) {
                stopUpdateTimelapseTimer();
                // Toshiba A10 posts message 257 after 3000 ms instead of restarting the stream
                // here. Other modules restart it only if it is not already playing.
                if (ApiCompatible.getModule().equals("Toshiba A10")) {
                    mHandler.sendEmptyMessageDelayed(257, 3 * 1000);
                } else if (!mVideoView.isPlaying()) {
                    startRTSPStream();
                }
            }
        }

        // Both the portrait and landscape start buttons are re-enabled, and the sound plays only
        // after a successful capture.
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
            // A notification volume of 0 is treated as muted, and no player is created.
            int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            if (volume != 0) {
                android.media.MediaPlayer shootMP = null;
                if (null == shootMP) {
                    File file = new File("/system/media/audio/ui/camera_click.ogg");
                    // If the system click file is absent, the shot is silent.
                    if (file.exists()) {
                        shootMP = android.media.MediaPlayer.create(context,
                                Uri.parse("/system/media/audio/ui/camera_click.ogg"));
                        // MediaPlayer.create returns null when it cannot prepare the file.
                        if (shootMP != null) {
                            shootMP.setVolume(1.0f, 1.0f);
                        }
                    }
                }

                if (shootMP != null) {
                    shootMP.start();
                }
            }
        }
    };

    private ProgressDialog mDialog;

    private BossController mBoss;
    private boolean isTimelapse = false;
    private boolean isItemSelect = false;
    private TabIcsIndicator icsindicator;
    private TabIcsIndicator icsindicator_land;

    /**
     * Title option 0 offers the switch to cloud mode. Option 2 opens camera settings. Any other
     * option is ignored.
     */
    private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int titleOption) {
            switch (titleOption) {
                case 0:
                    WelvirixSwitchtoCloudDialog confirmDlg = new WelvirixSwitchtoCloudDialog(getActivity(), 2);
                    // Compass, X1 and CompassB hide the switch button. With a null device info,
                    // the dialog keeps its default visibility.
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
                                    // Both branches set auto-restart before starting the
                                    // reconnect.
                                    if (which == R.id.tv_comfirm_btn) {
                                        setAutoRestartIfDisconnect(true);
                                        ActivityUtil.connectAppositeWifi(WifiDirectHomeAllNewActivity.this,
                                                NetworkUtil
                                                        .getCurrentWifiSSID(WifiDirectHomeAllNewActivity.this));
                                        WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(
                                                getActivity(), R.string.loading);
                                        dlg.show();
                                    } else if (which == R.id.tv_switch_button) {
                                        // The reconnect runs in the callback whether or not the
                                        // mode switch reported success.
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
                case 2:
                    // The preview stream is stopped before this screen is replaced.
                    stopRTSPStream();
                    Intent intent = new Intent(getActivity(), WifiDirectCamSettingNewActivity.class);
                    // The settings screen must read the device info under this same key.
                    intent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mNewDeviceInfo);
                    startActivity(intent);
                    // finish() keeps this screen off the back stack. The transition override
                    // follows startActivity and finish so that it applies to this switch.
                    finish();
                    overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);

                    break;
                default:
                    break;
            }
        }
    };
    private MyHandler mHandler;
    private ImageView iv_start,iv_start_land;
    private VideoView mVideoView;
    boolean isShow = false;
}
