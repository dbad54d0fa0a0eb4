/*
 * Shows a moments screen for one media item passed in the intent, either a camera-side HTMLFile or
 * a local File, and lets the user refresh or share it while moving the phone between the camera
 * wifi and an internet wifi. onCreate reads the extras and records the SSID the phone is on at
 * launch as the camera's; initView builds the title bar and a MomentsBar that renders the item.
 * Title clicks and Back compare the current SSID with that recorded one: on a match they act at
 * once, otherwise connectCam rejoins the camera, and the isFinish flag set just before decides
 * whether its callback finishes or refreshes. ShareDialogClick moves to the saved home wifi when
 * needed and then hands off to _share.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drift.lib.R;
import com.welvirix.adapter.MomentsAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.MomentsBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.InviteFriendDialog;
import com.welvirix.share.SocialShare;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.ConnectCamUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.midenor.util.NetworkUtil;
import com.zenlaren.GoProController.HTMLFile;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MomentsActivity extends BaseActivity {
    /**
     * Quote-stripped SSID captured in onCreate; compared with the current SSID to detect that the
     * phone has left the camera wifi, and matched against scan-result SSIDs in connectCam.
     */
    String cam_ssid;
    /**
     * Loading dialog created by ShareDialogClick; onResume dismisses it when the user comes back,
     * for example from a share screen or the wifi settings page.
     */
    WelvirixLoadingDialog dlg;
    private ViewGroup rl_title_container;
    private ViewGroup rl_list_container;
    private ImageView iv1;
    private ImageView iv2;
    private View view;
    private TitleBar mTitleBar;
    /**
     * Set from the intent in onCreate; initView needs at least one of this and mLocalFile to build
     * mMomentsBar.
     */
    private HTMLFile mHTMLFile = null;
    private InviteFriendDialog mInviteFriendDialog;
    private MomentsBar mMomentsBar;
    private ScanResult mScanResult;
    /**
     * True when the user asked to leave, false after a refresh request; read later by the
     * connectCam callbacks to choose between finish and refresh.
     */
    private boolean isFinish = false;

    /**
     * Set true when the switch to the home wifi succeeds and false when the camera reconnect
     * succeeds or a home-wifi switch fails.
     */
    boolean isConnectInternet = false;
    private File mLocalFile;

	/* 网络状态的变化 */
    protected NetworkController mNetStatusReceiver;
    /**
     * 网络状态改变的消息
     */
    private NetworkController.OnNetworkStateChangeListener onNetStatusChange = new NetworkController.OnNetworkStateChangeListener() {
        @Override
        public void onNetworkChange(NetworkStatus status) {
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        LayoutInflater inflater = LayoutInflater.from(this);
        view = inflater.inflate(R.layout.activity_select_cover, null);
        setContentView(view);
        // A missing extra reads as null here; getExtras() itself must be present for these calls.
        mHTMLFile = (HTMLFile) getIntent().getExtras().getSerializable("htmlfileobject");
        mLocalFile =(File)getIntent().getExtras().getSerializable("localfileobject");
        // Strips the double quotes around the current SSID so it compares equal to the plain SSID
        // strings of scan results.
        cam_ssid = NetworkUtil.getCurrentWifiSSID(this).replace("\"", "");

		/* 监视网络状态 */
        mNetStatusReceiver = new NetworkController();
        // Runs after mNetStatusReceiver exists, since the share flow and connectCam use it.
        initView();
    }

    private void initView() {
        rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
        rl_list_container = (ViewGroup) findViewById(R.id.rl_list_container);
        iv1 = (ImageView) findViewById(R.id.iv1);
        mTitleBar = new TitleBar(this);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarRunner(runner);
        mTitleBar.setLeftIconRes(R.drawable.sl_pretty_title_round_back);
        mTitleBar.setTitle(R.string.wifi_direct_cam_moments, false);
        mTitleBar.setRightText(R.string.wifi_direct_cam_moments_change_one);
        // Stays disabled until MomentsBar reports through DataInitedListener that its data has
        // loaded.
        mTitleBar.setRightEnable(false);
        if (mHTMLFile != null) {
            mMomentsBar = new MomentsBar(getActivity(),mHTMLFile);
        }
        // If both extras are present the local file wins, because this assignment runs second.
        if (mLocalFile != null){
            mMomentsBar = new MomentsBar(getActivity(),mLocalFile);
        }
        mMomentsBar.setImageView(iv1);
        mMomentsBar.initData();
        // init disables and inited re-enables the right button, so a new "change one" request
        // cannot be made while a load is in progress.
        mMomentsBar.setDataInitedListener(new MomentsBar.DataInitedListener() {
            @Override
            public void inited() {
                mTitleBar.setRightEnable(true);
            }

            @Override
            public void init() {
                mTitleBar.setRightEnable(false);
            }
        });
        mMomentsBar.setOnFuncClickListener(new ShareFuncListener(this));
        rl_list_container.addView(mMomentsBar.getContentView());
    }

    /**
     * Keeps the activity in a field so callbacks reach its context; onSharePath shows a hint to
     * choose an internet wifi and then starts the system moments share for the given path without
     * switching networks itself.
     */
    class ShareFuncListener implements MomentsAdapter.OnFuncClickListener{
    	final MomentsActivity activity;
    	ShareFuncListener (MomentsActivity activity0) {
    		activity = activity0;
    	}
        @Override
        public void onSharePath(String path) {
        	AlertDialogHelper.showWelvirixHintDialog(activity.getActivity(), R.string.choose_wifi_internet);
        	SocialShare ss = new SocialShare();
        	ss.systemMomentShare(activity.getActivity(), path);
        }
    }

    private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int titleOption) {
            switch (titleOption) {
            case TitleBar.TITLE_LEFT:
                isFinish = true;
                // Still on the camera wifi: close now. Otherwise reconnect first, and the success
                // or failure callback finishes because isFinish is true; the return of connectCam
                // is ignored here, so if the camera is not in the scan the screen stays open.
                if (cam_ssid != null && cam_ssid.equals(NetworkUtil.getCurrentWifiSSID(MomentsActivity.this).replace("\"", ""))) {
                    finish();
                } else {
                    connectCam();
                }

                break;

            case TitleBar.TITLE_RIGHT:
                isFinish = false;
                // Refreshing needs the camera network; when the phone is elsewhere the reconnect's
                // success callback refreshes instead, as isFinish is false.
                if (cam_ssid != null &&cam_ssid.equals(NetworkUtil.getCurrentWifiSSID(MomentsActivity.this).replace("\"", ""))) {
                    mMomentsBar.refreshMomentsData();
                } else {
                    connectCam();
                }
                break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        /* 注册网络状态的变化后的通知 */
        mNetStatusReceiver.registerMessageDetection(this, onNetStatusChange);

        // Closes a share loading dialog left open while the user was in another screen.
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen while off the camera wifi starts a reconnect; isFinish makes its
        // success path finish instead of refreshing. Without the camera in the scan it leaves at once.
        isFinish = true;
        // Parsed as (on camera wifi) || !connectCam(), so connectCam runs only when the phone is
        // off the camera wifi; e.g. current SSID differs and the camera is found, so the
        // expression is false and finishing waits for the callback.
        if (cam_ssid != null && cam_ssid.equals(NetworkUtil.getCurrentWifiSSID(MomentsActivity.this).replace("\"", "")) || !connectCam()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onResume.
        mNetStatusReceiver.unRegisterMessageDetection(this);
    }

    /**
     * Only the first scan result whose SSID equals cam_ssid is used; if none matches, nothing
     * happens, neither callback fires and false is returned.
     */
    private boolean connectCam() {
        // The camera must appear in the current scan list; cam_ssid alone is not enough to
        // reconnect.
        List<ScanResult> scanList = NetworkUtil.getScanedWifi(getActivity());
        for (final ScanResult item : scanList) {
            if (item.SSID.equals(cam_ssid)) {
                mScanResult = item;
                // Built from the matching scan result and the shared receiver; the callbacks set
                // below decide what happens once the attempt ends.
                final ConnectCamUtil mConnectCamUtil = new ConnectCamUtil(getActivity(), mNetStatusReceiver,
                        item);
                mConnectCamUtil.setStatusLs(new ConnectCamUtil.OnStatusRes() {
                    @Override
                    public void onSuccess() {
                        isConnectInternet = false;
                        // Starts the remote camera session as soon as the camera wifi is back,
                        // before the screen closes or the moments data is refreshed.
                        WelvirixApp.getInstance().getRemoteCam().startSession();
                        // The dialog is only closed while the activity is not already finishing.
                        if (!getActivity().isFinishing()) {
                            mConnectCamUtil.closeLoadingDialog();
                        }
                        if (isFinish) {
                            finish();
                        } else {
                            mMomentsBar.refreshMomentsData();
                        }
                    }

                    @Override
                    public void onFailed() {
                        Toast.makeText(getActivity(), R.string.connect_camera_fail, Toast.LENGTH_SHORT).show();
                        if (!getActivity().isFinishing()) {
                            mConnectCamUtil.closeLoadingDialog();
                        }
                        // A failed reconnect still closes the screen when the user was leaving;
                        // after a refresh request it only shows the toast and stays.
                        if (isFinish) {
                            finish();
                        }
                    }
                });
                // True means a matching camera was found and the attempt was set up; the outcome
                // arrives through the callbacks, not this value.
                return true;
            }
        }
        return false;
    }

    /**
     * pos picks the target by index: 0 WechatMoments, 1 Wechat, 2 QZone, 3 SinaWeibo; any other
     * value does nothing. Each share uses a new SocialShare and reports to
     * mPlatformActionListener.
     */
    final void _share(String path, int pos) {
        switch (pos) {
            case 0:
                SocialShare ss = new SocialShare();
                ss.shareWifiDirectMomentsToPlatForm(getActivity(), path, WechatMoments.NAME,
                        mPlatformActionListener);
                break;
            case 1:
                ss = new SocialShare();
                ss.shareWifiDirectMomentsToPlatForm(getActivity(), path, Wechat.NAME, mPlatformActionListener);
                break;
            case 2:
                ss = new SocialShare();
                ss.shareWifiDirectMomentsToPlatForm(getActivity(), path, QZone.NAME,
                        mPlatformActionListener);
                break;
            case 3:
                ss = new SocialShare();
                ss.shareWifiDirectMomentsToPlatForm(getActivity(), path, SinaWeibo.NAME,
                        mPlatformActionListener);
                break;
        }
    }

    /**
     * Reaches the activity through the ShareFuncListener it wraps, and keeps the path to share for
     * whichever platform index is clicked.
     */
    class ShareDialogClick implements InviteFriendDialog.DiaLogClickFun {
    	//主要为了调用share
        final ShareFuncListener listener;
        final String path;

        ShareDialogClick(ShareFuncListener listener0, String path0) {
        	listener = listener0;
        	path = path0;
        }
        
        @Override
        public void onClick(final int pos) {
        	// The dialog is cancelable and is stored on the activity so that onResume can dismiss
        	// it after the share or settings screen returns.
        	listener.activity.dlg = new WelvirixLoadingDialog(listener.activity.getActivity(), R.string.loading);
        	listener.activity.dlg.setCancelable(true);
        	listener.activity.dlg.show();
            //检查当前是否已连接外网，没有就连接
            String lastWifi = PreferenceUtil.getString("lastWifiInLogin");
            // A non-null SSID that is not a camera SSID means an internet wifi is already
            // connected, so sharing starts at once; a null SSID or a camera SSID leads to the
            // home-wifi switch below.
            if (NetworkUtil.getCurrentWifiSSID(listener.activity) != null
                    && !StringUtil2.isWelvirixCamSSid(NetworkUtil.getCurrentWifiSSID(listener.activity))) {//connect ext net
            	listener.activity._share(path, pos);
            } else {//connect home wifi
            	// Asks the receiver to move to the last wifi saved at login, passing the camera
            	// SSID with it; sharing continues only from the callback.
            	listener.activity.mNetStatusReceiver.addConnectConfiguredWiFiTask(1, lastWifi,
            		listener.activity.cam_ssid, new com.welvirix.broadcastreceiver.NetworkController.OnModifyNetworkListener() {
                        @Override
                        public void onModifyNetwork(ErrCode errorCode,
                                NetworkStatus networkStatus) {
                            if (errorCode == ErrCode.SUCCESS) {
                                listener.activity.isConnectInternet = true;
                                listener.activity._share(path, pos);
                            } else {
                                // 连接家里wifi失败，需要跳转到wifi连接界面
                                listener.activity.isConnectInternet = false;
                                // On failure the user is sent to the system wifi settings to
                                // connect by hand; the loading dialog stays until onResume
                                // dismisses it.
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                listener.activity.getActivity().startActivity(intent);
                            }
                        }
                    });
            }
        }
    }

    /**
     * Receives the share outcome from each platform; error, completion and cancel all take no
     * action.
     */
    PlatformActionListener mPlatformActionListener = new PlatformActionListener() {

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
        }

        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {

        }
    };
}
