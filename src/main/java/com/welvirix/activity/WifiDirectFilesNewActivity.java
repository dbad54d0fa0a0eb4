/*
 * Shows the camera's media list, which is loaded and drawn by the base activity, and adds the
 * actions a user can take on it. A two-sided toggle in the title bar switches between list 0 and
 * list 1. A selection bar deletes or downloads the chosen items, and tapping an item opens an
 * HTMLFileViewDialog at that item's position. Deletion runs as a queue in deletingList. Each step
 * removes the front item, and the next step runs when the BossController reports onDelMediaFile.
 * Events from the RemoteCam channel are posted to a weak-reference handler and handled in
 * handleMessage.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.drift.lib.R;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.GroupListHTMLFileBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.dialog.WelvirixConfirmDialog;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.HTMLFileViewDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CamData;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.util.TaskUtil;
import com.welvirix.view.component.ActionItem;
import com.welvirix.view.component.QuickAction;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.zenlaren.GoProController.HTMLFile;
import com.zenlaren.models.GroupViewItem;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.download.task.DownloadManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * WiFi Camera file explorer
 */
public class WifiDirectFilesNewActivity extends WifiDirectFilesNewBaseActivity
        implements HandlerInWeakRef.HandleMessageListener, IChannelListener {

    private static final String TAG = "WifiDirectHomeActivity";
    /**
     * Taken from WelvirixApp in onCreate, where its session is started, and fetched again in every
     * onResume.
     */
    private RemoteCam mRemoteCam;

    /**
     * Action ids for the QuickAction menu; onFileterMenuClick dispatches on these ids, not on the
     * order the items were added.
     */
    private static final int FILTER_MENU_REG_CAM = 0;
    private static final int FILTER_MENU_EXIT = 1;
    private static final int FILTER_MENU_CAM_SETTING = 2;

    TitleBar mTitleBar;
    /**
     * The four toggle views are bound in initBarFun; mTitleOnClickListener reads their selected
     * state to ignore taps on the side already chosen.
     */
    private ImageView iv_btn_photo;
    private ImageView iv_btn_video;
    private ViewGroup ll_btn_photo;
    private ViewGroup ll_btn_video;

    /**
     * Kept so that a later event of type 4129 can dismiss the alert that type 4128 opened.
     */
    private WelvirixConfirmDialog mWelvirixConfirmDialog;
    /**
     * At most one viewer dialog at a time: a new one is built for every item tap, and any one
     * still showing is dismissed first.
     */
    private HTMLFileViewDialog mPhotoViewBar;
    private BossController mBoss;
    private SavedWiFiData mSaveWifiData;
    /**
     * Sent to the camera settings screen; gotoRegCam shows a read-failure dialog while it is null.
     */
    private DeviceInfo mDeviceInfo;
    private CamData mCamdata;

    /**
     * Whether this dialog is showing is the flag loadDeltingProcess uses to tell if a delete batch
     * is in progress.
     */
    WelvirixLoadingDialog deletingdlg;
    /**
     * Items still waiting to be deleted; each delete step takes and removes the item at index 0.
     */
    private List<HTMLFile> deletingList;
    /**
     * event received from remotecam
     */
    private MyHandler mHandler;

    private DownloadManager downloadManager;

    /**
     * The SSID as read in onCreate, quotes included; loadDeltingProcess checks it to choose which
     * camera paths to delete.
     */
    String ssid;
    /**
     * The same SSID with double quotes removed, passed to each viewer dialog.
     */
    private String cam_ssid;

    /**
     * Passes this activity as the listener, so queued channel messages come back to handleMessage
     * here.
     */
    static class MyHandler extends HandlerInWeakRef {
        public MyHandler(HandleMessageListener obj) {
            super(obj);
        }
    }

    /**
     * Registered in onResume with onNetStatusChange, unregistered in onDestroy; it is also handed
     * to each viewer dialog.
     */
    protected NetworkController mNetStatusReceiver;

    @Override
    public void onDestroy() {
        // The dismiss listener is cleared first so that closing the viewer during teardown does
        // not run its reloadDatas or initData call on the list.
        if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
            mPhotoViewBar.setOnDismissListener(null);
            mPhotoViewBar.dismiss();
        }
        super.onDestroy();
        mNetStatusReceiver.unRegisterMessageDetection(this);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    private boolean bShowCamLoginFailWarnning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
        // A session is started on the shared RemoteCam before this screen makes any delete calls
        // through it.
        mRemoteCam.startSession();
        bShowCamLoginFailWarnning = true;
        setisShowDisconnectDialog(false);
        ssid = NetworkUtil.getCurrentWifiSSID(this);
        RemoteCamReceiver.getInstance();
        // Must exist before any channel event arrives, since onChannelEvent posts to it.
        mHandler = new MyHandler(this);
        mCamdata = WelvirixApp.getInstance().getCamdata();
        mCamdata.setReuseList(true);
        deletingdlg = new WelvirixLoadingDialog(this, R.string.deleting);
        deletingList = new ArrayList<HTMLFile>();
        downloadManager = WelvirixApp.getInstance().getDownloadManager();
        // Item taps in the file list go to onHTMLFileItemClick.
        setOnItemClickListener(onHTMLFileItemClick);
        // Controller responses arrive on mMWReceiverAdapter, where only onDelMediaFile does any
        // work.
        mBoss = new BossController(mMWReceiverAdapter);
        // Starts the download service with the fixed task_type and cmd_type extras; setPackage
        // makes the action-only intent explicit to this app's package, as Android requires for
        // starting services.
        Intent localIntent = new Intent(
                "com.galdetec.download.services.IDownloadService");
        localIntent.putExtra("task_type", 0);
        localIntent.putExtra("cmd_type", 2);
        localIntent.setPackage(getPackageName());
        startService(localIntent);
        mNetStatusReceiver = new NetworkController();
        // Any double quotes are removed, so a value read as "abc" with quotes becomes abc.
        cam_ssid = NetworkUtil.getCurrentWifiSSID(this).replace("\"", "");
        // The queued downloads are cleared only when AUTODOWNLOAD is stored with a value other
        // than 0: a stored 1 calls stopdownload, while 0 or an absent key (read as -1) leaves the
        // queue alone.
        if (PreferenceUtil.getInt("AUTODOWNLOAD", -1) != -1 && PreferenceUtil.getInt("AUTODOWNLOAD", -1) != 0) {
            stopdownload();
        }
    }

    /**
     * Deletes every task that the shared download manager returns from getTaskDatas(false),
     * looking the list up again for the loop.
     */
    public void stopdownload() {
        if (WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size() > 0) {
            for (TaskData taskData : WelvirixApp.getInstance().getDownloadManager()
                    .getTaskDatas(false)) {
                WelvirixApp.getInstance().getDownloadManager().deleteTask(taskData.get_id());
            }
        }
    }

    /**
     * Gives anonymous listeners, where this is the listener object, a way to reach the activity.
     */
    protected Activity getActivity() {
        return this;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            this.setNetStatus(true);
        } else {
            this.setNetStatus(false);
        }
    }

    /**
     * Opens the home screen with extra "Tag_" = 1 and finishes this activity so it is not left on
     * the back stack.
     */
    public void intentActivity() {
        Intent intent = new Intent(getActivity(), WifiDirectHomeAllNewActivity.class);
            intent.putExtra("Tag_", 1);

        startActivity(intent);
        finish();
    }

    @Override
    protected void initTitleBar(ViewGroup vp) {
        mTitleBar = new TitleBar(this);
        mTitleBar.attachTitleBar(vp);
        mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.trans0));
        mTitleBar.showUploadIcon();
        mTitleBar.setTitleBarRunner(runner);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void initTitledBar() {
        ViewGroup lay = mTitleBar.getBar_fun_container();
        ((RelativeLayout) lay).addView(initBarFun());

    }

    private View titleFunView;
    /**
     * Toggles between the two lists. Tapping the side that is already selected does nothing. The
     * ll_btn_photo side loads list 0, and the ll_btn_video side sets force refresh before loading
     * list 1. titleFunView's selected state follows the ll_btn_photo side.
     */
    private View.OnClickListener mTitleOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_btn_photo) {
                if (!iv_btn_photo.isSelected()) {
                    titleFunView.setSelected(true);
                    iv_btn_photo.setSelected(true);
                    iv_btn_video.setSelected(false);
                    switchFile(0);
                }
            } else if (id == R.id.ll_btn_video) {
                if (!iv_btn_video.isSelected()) {
                    titleFunView.setSelected(false);
                    iv_btn_photo.setSelected(false);
                    iv_btn_video.setSelected(true);
                    setForceRefresh(true);
                    switchFile(1);
                }
            }

        }
    };

    private View initBarFun() {
        // Inflated with no parent; initBarFun's caller attaches the returned view to the title bar
        // container.
        titleFunView = LayoutInflater.from(getActivity()).inflate(R.layout.bar_btn_photo_video_selector, null);

        iv_btn_photo = (ImageView) titleFunView.findViewById(R.id.iv_btn_photo);
        iv_btn_video = (ImageView) titleFunView.findViewById(R.id.iv_btn_video);
        ll_btn_photo = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_photo);
        ll_btn_video = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_video);
        TextView tv_title_left = (TextView) titleFunView.findViewById(R.id.tv_title_left);
        tv_title_left.setText(R.string.wifi_direct_cam_file_title_CAM);
        TextView tv_title_right = (TextView) titleFunView.findViewById(R.id.tv_title_right);
        tv_title_right.setText(R.string.wifi_direct_cam_file_title_phone);

        // Starts with the ll_btn_photo side selected, so the listener ignores a first tap on that
        // side.
        titleFunView.setSelected(true);
        iv_btn_photo.setSelected(true);
        iv_btn_video.setSelected(false);

        ll_btn_photo.setOnClickListener(mTitleOnClickListener);
        ll_btn_video.setOnClickListener(mTitleOnClickListener);
        return titleFunView;
    }

    private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int titleOption) {
            switch (titleOption) {
                // Back arrow: if any upload or download task is pending, a confirm dialog deletes
                // all of them before leaving; with none pending it leaves at once.
                case TitleBar.TITLE_LEFT:
                    if (WelvirixApp.getInstance().getUploadManager()
                            .getTaskDatas(false).size() > 0 || WelvirixApp.getInstance().getDownloadManager()
                            .getTaskDatas(false).size() > 0)
                        AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.stop_task_to_continue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (WelvirixApp.getInstance().getUploadManager()
                                        .getTaskDatas(false).size() > 0) {
                                    for (TaskData taskData : WelvirixApp.getInstance().getUploadManager()
                                            .getTaskDatas(false)) {
                                        WelvirixApp.getInstance().getUploadManager().deleteTask(taskData.get_id());
                                    }
                                }
                                if (WelvirixApp.getInstance().getDownloadManager()
                                        .getTaskDatas(false).size() > 0) {
                                    for (TaskData taskData : WelvirixApp.getInstance().getDownloadManager()
                                            .getTaskDatas(false)) {
                                        WelvirixApp.getInstance().getDownloadManager().deleteTask(taskData.get_id());
                                    }
                                }
                                intentActivity();
                            }
                        });
                    else {
                        intentActivity();
                    }
                    break;
            }
            // Checked by view id whatever titleOption is, so a tap on rl_upload opens the task
            // dialog.
            if (v.getId() == R.id.rl_upload) {
                showTaskDialog();
            }
        }

    };

    /**
     * Builds a vertical menu with the register, settings and disconnect items, shows it anchored
     * on v, and routes picks to onFileterMenuClick.
     */
    private void popupFilterMenu(View v) {
        QuickAction filterMenu = new QuickAction(getActivity(),
                QuickAction.VERTICAL);
        filterMenu.addActionItem(new ActionItem(FILTER_MENU_REG_CAM,
                getString(R.string.register_camera)));
        filterMenu.addActionItem(new ActionItem(FILTER_MENU_CAM_SETTING,
                getString(R.string.cam_setting)));
        filterMenu.addActionItem(new ActionItem(FILTER_MENU_EXIT,
                getString(R.string.disconnect_cam)));
        filterMenu.show(v);
        filterMenu.setOnActionItemClickListener(onFileterMenuClick);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched again on every resume so this screen uses the RemoteCam currently held by
        // WelvirixApp.
        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
        // Registration happens on each resume, while unregistration happens only in onDestroy.
        mNetStatusReceiver.registerMessageDetection(this, onNetStatusChange);
        if (mPhotoViewBar != null) {
            // Clears any loading state the viewer dialog left showing while the activity was away.
            mPhotoViewBar.closeLoading();
        }
        // Closes the viewer when the shared CamData list exists but is empty; a null list leaves
        // it open. Dismissing also runs the viewer's dismiss listener, which reloads the list.
        if (mPhotoViewBar != null && mCamdata.getList() != null && mCamdata.getList().size() == 0) {
            mPhotoViewBar.dismiss();
        }
    }

    private QuickAction.OnActionItemClickListener onFileterMenuClick = new QuickAction.OnActionItemClickListener() {
        @Override
        public void onItemClick(QuickAction source, int pos, int actionId) {
            switch (actionId) {
                case FILTER_MENU_CAM_SETTING:
                    // mDeviceInfo is passed as it stands, so the settings screen may receive null.
                    Intent intent =
                            new Intent(getActivity(), WifiDirectCamSettingActivity.class);
                    intent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT",
                            mDeviceInfo);
                    startActivity(intent);
                    break;
                case FILTER_MENU_REG_CAM:
                    gotoRegCam();
                    break;
                case FILTER_MENU_EXIT:
                    // Connects to another Wi-Fi network through ActivityUtil, given the current
                    // SSID, then returns to the welcome screen and finishes this one.
                    ActivityUtil.connectAppositeWifi(WifiDirectFilesNewActivity.this,
                            NetworkUtil.getCurrentWifiSSID(WifiDirectFilesNewActivity.this));

                    // The intent variable declared in the settings case is in scope across the
                    // whole switch, so it is reassigned here.
                    intent = new Intent(WifiDirectFilesNewActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };
    /**
     * Does nothing when the network changes; it exists so that registerMessageDetection has a
     * listener.
     */
    private NetworkController.OnNetworkStateChangeListener onNetStatusChange = new NetworkController.OnNetworkStateChangeListener() {
        @Override
        public void onNetworkChange(NetworkStatus netStatus) {
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Stops any list refresh in progress so it does not keep running while the screen is
        // paused.
        getHTMLFileBar().forceStopRefreshing();
    }

    /**
     * go to register device
     */
    private void gotoRegCam() {
        // Registration takes three checks in order: the stored autologin flag must be true, device
        // info must be present, and the model name must exactly match (case-sensitive) one of the
        // fixed names below. Any failed check shows its own failure dialog.
        boolean bAutoLogin = PreferenceUtil.getBoolean("autologin", false);
        if (!bAutoLogin) {
            AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.no_login_account);
        } else if (mDeviceInfo == null) {
            AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.read_cam_info_fail);
        } else {
            String modulename = mDeviceInfo.getModelName();
            int version = mDeviceInfo.getVersionInt();
            if (modulename.equals("Ghost S") || modulename.equals("Drift HD GHOST") || modulename.equals("Stealth 2") ||
                    modulename.equals("HD Spider") || modulename.equals("Toshiba A10") ||
                    modulename.equals("X1") || modulename.equals("Compass") || modulename.equals("GHOST 4K")) {
                Intent intent = new Intent(getActivity(), RegisterCamActivity.class);
                startActivity(intent);
            } else {
                AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.not_support_this_function);
            }
        }
    }

    /**
     * pos indexes the tapped group's own files. The viewer, however, receives the bar's flat list,
     * so the start position is found by matching big-file URLs.
     */
    private GroupListBaseAdapter.OnItemClickListener onHTMLFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(GroupViewItem data, int pos) {
            HTMLFile file = (HTMLFile) data.files.get(pos);
            // Refreshing is stopped before the viewer opens over the list.
            getHTMLFileBar().forceStopRefreshing();

            if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
                mPhotoViewBar.dismiss();
            }
            mPhotoViewBar = new HTMLFileViewDialog(getActivity());
            mPhotoViewBar.setNetworkController(mNetStatusReceiver);
            mPhotoViewBar.setCamSSID(cam_ssid);
            mPhotoViewBar.show();

            // Takes the first entry whose big-file URL equals the tapped file's; if the tapped
            // file is at flat index 2, playback starts at 2. If nothing matches, it starts at 0.
            int position = 0;
            List<HTMLFile> data2 = getHTMLFileBar().getListData();
            for (int i = 0; i < data2.size(); i++) {
                HTMLFile item = data2.get(i);
                if (item.getBigFileUrl().equals(file.getBigFileUrl())) {
                    position = i;
                    break;
                }
            }
            mPhotoViewBar.playPhotos(getHTMLFileBar().getListData(),
                    position);
            mPhotoViewBar
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            HTMLFileViewDialog photoViewDlg = (HTMLFileViewDialog) dialog;
                            if (photoViewDlg.isModifiedData()) {
                                getHTMLFileBar().reloadDatas();
                            } else {
                                getHTMLFileBar().initData();
                            }
                        }
                    });
        }
    };

    /**
     * Receives the BossController's responses; onDelMediaFile is the only callback that acts, and
     * it advances the delete queue.
     */
    private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {

        @Override
        public void onDelMediaFile(int rval) {

            loadDeltingProcess();

        }

        @Override
        public void onGetRecordStatus(boolean success, RecordStatus2 status) {
        }

        @Override
        public void onSetPreviewMode(boolean success, int mode) {
        }

        @Override
        public void onSetConShootMode(boolean success, int mode) {
        }

        @Override
        public void onSetDZoom(boolean success, int ratio) {
        }

        @Override
        public void onGetCameraInfo(boolean success, DeviceInfo info) {
        }

        @Override
        public void onGetCameraStatus(boolean success, CameraStatus status, WifiInfoType wifi) {
        }

        @Override
        public void onStartRecordVideo(int ret) {
        }

        @Override
        public void onStopRecordVideo(boolean success) {
        }

        @Override
        public void onStartCapture(boolean success) {
        }

        @Override
        public void onStartConShoot(boolean success) {
        }

        @Override
        public void onStopConShoot(boolean success) {
        }

        @Override
        public void onEnableDLNA(boolean success, int enable) {
        }

        @Override
        public void onRebootCamera(int rval) {
        }

        @Override
        public void onSetVideoRes(boolean success, int op) {
        }

        @Override
        public void onSetVideFramerate(int rval, int framerate) {
        }

        @Override
        public void onSetVideoFOV(int rval, int FOV) {
        }

        @Override
        public void onSetVideoAntiFlicker(int rval, int antiFlicker) {
        }

        @Override
        public void onSetPhotoRes(boolean success, int op) {
        }

        @Override
        public void onSetPhotoConShooting(int rval, int multiShot) {
        }

        @Override
        public void onSetPhotoAEMeter(int rval, int meter) {
        }

        @Override
        public void onSetPhotoWhiteBalance(int rval, int wb) {
        }

        @Override
        public void onSetPhotoContrast(int rval, int contrast) {
        }

        @Override
        public void onSetPhotoSelftimer(int rval, int timer) {
        }

        @Override
        public void onSetGenMicSen(int rval, int sensitivity) {
        }

        @Override
        public void onSetGenDate(int rval) {
        }

        @Override
        public void onSetGenCameraOff(int rval, int time) {
        }

        @Override
        public void onSetGenRotaingLens(int rval, int on_off) {
        }

        @Override
        public void onSetGenLEDIndicator(int rval, int on_off) {
        }

        @Override
        public void onSetGenBeep(int rval, int on_off) {
        }

        @Override
        public void onRestoreCameraDefaultSetting(int rval) {
        }

        @Override
        public void onGetStreamSetting(int rval, StreamConfig settings) {
        }

        @Override
        public void onResetStream(boolean success) {
        }

        @Override
        public void onSetStreamRes(int rval, int res) {
        }

        @Override
        public void onSetStreamBitRate(boolean success, int bitrate) {
        }

        @Override
        public void onSetStreamMode(boolean success, int mode) {
        }

        @Override
        public void onSetStreamGop(boolean success, int gop_size) {
        }

        @Override
        public void onGetCameraCapacity(boolean success) {
        }

        @Override
        public void onSetStreamEncodeConfig(boolean success) {
        }

        @Override
        public void onSetCameraRegisterInfo(boolean success) {
        }

        @Override
        public void onDeleteFile(boolean success) {
        }

        @Override
        public void onGetLatestFileChangeTime(int error, String modtime) {
        }

        @Override
        public void onListFile(int error, List<CamFile> filelist) {
        }

        @Override
        public void onGetLatestMedia(boolean success, int mediaType, LatestMedia data) {
        }

        @Override
        public void onResponseError(int error) {
        }

        @Override
        public void onDealtResponse(boolean success) {
        }

        @Override
        public void onSet_Cam_Settings(int rval) {
        }

        @Override
        public void onDelMultiMediaFiles(int rval) {
        }

        @Override
        public void onStartFwDownload(int rval) {
        }

        @Override
        public void onStopFwDownload(int rval) {
        }

        @Override
        public void onResetTsBuffer(int rval) {
        }

        @Override
        public void onSetCameraSetting1(boolean success) {
        }

        @Override
        public void onGetCameraStatusCloud(boolean success, CameraStatus status, WifiInfoType wifi) {
        }

        @Override
        public void onSetApSSID(boolean success) {
        }
    };

    /**
     * One step of a delete batch. If the deleting dialog is not showing, no batch is running and
     * any queued items are dropped. An empty queue with the dialog showing schedules the finishing
     * message. Otherwise the front item is deleted on the camera, removed from the list, and
     * dropped from the queue. The next step waits for the next onDelMediaFile callback.
     */
    private void loadDeltingProcess() {

        if (!deletingdlg.isShowing()) {
            deletingList.clear();
        } else {
            if (deletingList.size() == 0) {

                // The dialog stays up for 5000 ms before handler message 1 dismisses it and shows
                // the success hint.
                Message message = new Message();
                message.what = 1;
                handler.sendMessageDelayed(message, 5000);

            } else {

                // Shows how many items remain, counting the one about to be deleted: with 3 queued
                // the message is formatted with 3.
                String deleting = String.format(Locale.getDefault(), getString(R.string.deleting_files),
                        deletingList.size());
                deletingdlg.setMessage(deleting);
                HTMLFile htmlFile = deletingList.get(0);
                String path;
                // This branch is chosen when the SSID read in onCreate contains the model string
                // checked here. Each member of a grouped item, meaning one with more than one
                // entry, is deleted by its big-file path. The item's small file is deleted
                // separately when present.
                if (ssid.contains("GHOST 4K")) {
                    if (htmlFile.getList().size() > 1) {
                        for (int i = 0; i < htmlFile.getList().size(); i++) {
                            String path1 = ((HTMLFile) htmlFile.getList().get(i)).getBigFileUrl().replaceAll(".*/DCIM/", "");
                            mRemoteCam.deleteFile(path1);
                        }
                    }
                    path = htmlFile.getBigFileUrl();
                    String pathSmall = htmlFile.getSamllFileUrl();
                    if (pathSmall != null) {
                        pathSmall = pathSmall.replaceAll(".*/DCIM/", "");
                        mRemoteCam.deleteFile(pathSmall);
                    }
                } else {
                    // For other cameras only one path is used: the small-file URL when it is not
                    // empty, otherwise the big-file URL.
                    if (!StringUtil.isNon(htmlFile.getSamllFileUrl())) {
                        path = htmlFile.getSamllFileUrl();
                    } else {
                        path = htmlFile.getBigFileUrl();
                    }
                }

                // The greedy pattern strips everything up to the last "/DCIM/", so
                // ".../DCIM/100MEDIA/A.JPG" becomes "100MEDIA/A.JPG".
                path = path.replaceAll(".*/DCIM/", "");
                // The same relative path goes to both the BossController and the RemoteCam.
                mBoss.deleteFileFromHtml(path);

                mRemoteCam.deleteFile(path);
                List<HTMLFile> deleteItem = new ArrayList<HTMLFile>();
                deleteItem.add(htmlFile);
                // The item is dropped from the list on screen right away, without waiting for the
                // camera's reply.
                getHTMLFileBar().removeDatas(deleteItem);
                deletingList.remove(htmlFile);
            }
        }
    }

    /**
     * Handles only message 1, the end of a delete batch, which closes the deleting dialog and
     * shows a success hint.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:
                    deletingdlg.dismiss();
                    AlertDialogHelper.showWelvirixHintDialog(
                            WifiDirectFilesNewActivity.this,
                            R.drawable.p_icon_success, R.string.success);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected SelectionBar popupHTMLEditionBar(final GroupListHTMLFileBar editCtrl,
                                               ViewGroup attachView) {
        // The bar's two actions are the delete and download options handled by cases 0 and 1
        // below.
        final SelectionBar editionBar = new SelectionBar(getActivity(), editCtrl);
        editionBar.addAction(R.drawable.sl_action_delete, R.string.delete, 0, 1);
        editionBar.addAction(R.drawable.sl_action_download, R.string.download, 1, 1);

        editionBar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {
            @Override
            public void clickFunc(View v, int titleOption) {
                final List<HTMLFile> list = editCtrl.getAllSelectedFiles();
                // A null selection ends the tap with no message; an empty selection shows a hint
                // to pick files.
                if (list == null) {
                    return;
                }
                if (list.size() == 0) {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
                    return;
                }
                switch (titleOption) {
                    case 0:
                        AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.sure_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is shown before the first step on purpose:
                                // loadDeltingProcess empties the queue whenever the dialog is not
                                // showing.
                                deletingList.addAll(list);
                                deletingdlg.show();
                                loadDeltingProcess();

                            }
                        });

                        break;
                    case 1:

                        // A grouped item with more than one member is downloaded member by member;
                        // any other item is downloaded as itself. The task dialog then shows the
                        // queued downloads.
                        for (HTMLFile htmlFile : list) {
                            if (htmlFile.getList() != null && htmlFile.getList().size() > 1) {
                                for (int i = 0; i < htmlFile.getList().size(); i++) {
                                    TaskUtil.downloadHTMLFile(WifiDirectFilesNewActivity.this,
                                            (HTMLFile) htmlFile.getList().get(i));
                                }
                            } else {
                                TaskUtil.downloadHTMLFile(WifiDirectFilesNewActivity.this,
                                        htmlFile);
                            }
                            }
                        showTaskDialog();

                        break;
                }
            }
        });

        editionBar.attachView(attachView);

        return editionBar;
    }


    /**
     * Wraps a channel event in a Message and queues it on mHandler, which hands it back to
     * handleMessage below. param must be Serializable or null, or the cast throws.
     */
    @Override
    public void onChannelEvent(int rval, int type, Object param, String... array) {
        android.os.Message msg = new android.os.Message();
        // The channel event type becomes msg.what, which handleMessage switches on; rval is not
        // carried into the message.
        msg.what = type;
        Bundle data1 = new Bundle();
        data1.putSerializable("Object", (Serializable) param);
        data1.putStringArray("ARRAY", array);
        msg.setData(data1);
        mHandler.sendMessage(msg);
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            // Opens an alert that cannot be cancelled. Confirming it deletes every pending upload
            // and download task and then finishes the activity.
            case 4128:
                mWelvirixConfirmDialog = AlertDialogHelper.showAlertDialog(getActivity(), R.string.recording_stop_task_to_continue,
                        R.string.recording_stop_task_to_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (WelvirixApp.getInstance().getUploadManager()
                                .getTaskDatas(false).size() > 0) {
                            for (TaskData taskData : WelvirixApp.getInstance().getUploadManager()
                                    .getTaskDatas(false)) {
                                WelvirixApp.getInstance().getUploadManager().deleteTask(taskData.get_id());
                            }
                        }
                        if (WelvirixApp.getInstance().getDownloadManager()
                                .getTaskDatas(false).size() > 0) {
                            for (TaskData taskData : WelvirixApp.getInstance().getDownloadManager()
                                    .getTaskDatas(false)) {
                                WelvirixApp.getInstance().getDownloadManager().deleteTask(taskData.get_id());
                            }
                        }
                        finish();
                    }
                });
                // Not cancelable, so the back key cannot close it; only its button or a later 4129
                // event removes it.
                mWelvirixConfirmDialog.setCancelable(false);
                break;
            case 4129:
                // Closes the alert from a 4128 event if it is still showing; with no such alert
                // this does nothing.
                if (mWelvirixConfirmDialog != null && mWelvirixConfirmDialog.isShowing()) {
                    mWelvirixConfirmDialog.dismiss();
                }
                break;
        }
    }
}
