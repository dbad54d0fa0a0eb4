/*
 * Shows the camera tab, made of a polled camera list, a connect-camera entry and a live-stream
 * button whose label and action follow the camera state the list reports. The list's state
 * callback sets camType and mCloudCamListItem, and the live-stream click reads them. With no
 * camera it opens camera selection; otherwise judgeCenter chooses, by the camera's status, between
 * opening a running broadcast's post and publishing the camera to create a live stream. Polling
 * runs while the fragment is resumed and visible. A state saved under CAMSTATE in preferences sets
 * the label once on resume and is then cleared.
 */
package com.welvirix.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.activity.CreateLiveActivity;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.SelectCameraActivity;
import com.welvirix.activity.WifiDirectTutorialActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.CamListBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.font.FontManager;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.util.NetworkUtil;

import java.util.List;

public class CameraFragment extends BaseFragment {
    private static final String TAG = "CameraFragment";
    private ViewGroup rl_container;
    private CamListBar mCamListBar;
    private ViewGroup rl_livestream_2;
    private ViewGroup ll_connectcam;
    private ViewGroup ll_livestream;
    private ViewGroup ll_syncfile;
    private TextView tv_select_wifi;
    private TextView tv_select_mobile;
    private TextView tv_syncfile;
    private TextView tv_connect_cam;
    private TextView tv_livestream;
    private TextView tv_syncfile_state;
    private ImageView iv_connect_cam;
    private ImageView iv_livestream;
    private ImageView iv_syncfile;
    /**
     * Read from preferences in onResume and cleared there; only "online" and "Streaming" change
     * the label.
     */
    String Camstate;
    private boolean isSetViewLoc = false;
    /**
     * Set only when the list reports state 0 or 1 and never cleared here, so it keeps the last
     * online or streaming camera even after camType is reset.
     */
    private CloudCamListItem mCloudCamListItem;//当前选择相机
    /**
     * The live-stream click branches on this value; onResume resets it to -1 until the list
     * reports again.
     */
    private int camType = -1;//相机状态：未选择-1；在线0；直播中1
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, null);
        FontManager.changeFonts(view);
        // The list bar is built here, before onViewCreated sets its listener and adds its view,
        // and before onResume starts polling.
        mCamListBar = new CamListBar(getActivity());
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hiden) {
        super.onHiddenChanged(hiden);
        // Polling stops while the fragment is hidden and restarts when it becomes visible, so the
        // list does not update off screen.
        if (hiden) {
            Log.e(TAG, "startLoopCamList");
            mCamListBar.stopLoopUpdateList();
        } else {
            Log.e(TAG, "stopLoopCamList");
            mCamListBar.startLoopUpdateList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "startLoopCamList");
        // Data is refreshed once before the polling loop starts, so the list is current
        // immediately on resume.
        mCamListBar.refreshAllData();
        mCamListBar.startLoopUpdateList();
        // Resetting to -1 means a click right after resume opens camera selection until the list
        // reports a state again; mCloudCamListItem is kept.
        camType = -1;
        tv_livestream.setText(R.string.start_live_stream);
        Camstate = PreferenceUtil.getString("CAMSTATE");
        if (!TextUtils.isEmpty(Camstate)) {
            if (Camstate.equals("online")) {
                tv_livestream.setText(R.string.cam_is_online);
            } else if (Camstate.equals("Streaming")) {
                tv_livestream.setText(R.string.camera_fragment_streaming);
            }
            // Clearing the key makes the stored state apply only on the first resume after it was
            // saved.
            PreferenceUtil.putString("CAMSTATE", null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "stopLoopCamList");
        mCamListBar.stopLoopUpdateList();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Fonts are applied in onCreateView; super.onViewCreated is not called here.
        ll_connectcam = (ViewGroup) view.findViewById(R.id.ll_connectcam);
        rl_container = (ViewGroup) view.findViewById(R.id.rl_container);
        tv_connect_cam = (TextView) view.findViewById(R.id.tv_connect_cam);
        tv_livestream = (TextView) view.findViewById(R.id.tv_livestream_2);
        iv_connect_cam = (ImageView) view.findViewById(R.id.iv_connect_cam);
        rl_livestream_2 = (ViewGroup) view.findViewById(R.id.rl_livestream_2);
        ll_connectcam.setOnClickListener(mFunClick);
        rl_livestream_2.setOnClickListener(mFunClick);
        // 获取相机listView中相机的状态
        mCamListBar.setGetCamStateListener(new CamListBar.iGetCamState() {
            @Override
            public void camState(int state, CloudCamListItem item) {
                Log.e(TAG, "state:" + state + ";cameraId:" + item.getCamera_id());
                switch (state) {
                    case -1:
                        // State -1 resets the label only if no camera is chosen yet or the report
                        // is for the chosen camera. For example, with camera A chosen and online,
                        // camera B reporting -1 leaves the label at online.
                        if (mCloudCamListItem == null || mCloudCamListItem.getCamera_id().equals(item.getCamera_id())) {
                            camType = -1;
                            tv_livestream.setText(R.string.start_live_stream);
                        }
                        break;
                    case 0://在线
                        // Any online or streaming report replaces the chosen camera, so the last
                        // camera reported wins.
                        mCloudCamListItem = item;
                        camType = 0;
                        tv_livestream.setText(R.string.cam_is_online);
                        break;
                    case 1:
                        camType = 1;
                        mCloudCamListItem = item;
                        tv_livestream.setText(R.string.camera_fragment_streaming);
                        break;

                }
            }
        });
        // The state listener is set before initData, and the list view is added to the container
        // afterwards.
        mCamListBar.initData();
        rl_container.addView(mCamListBar.getContentView());//将相机列表添加到界面中
    }

    /**
     * @return 容器不需要
     */
    @Override
    ViewGroup getNotificationContainer() {
        // No notification container is provided; this fragment itself calls neither onResume1 nor
        // registerReceiver, which add bars to it.
        return null;
    }

    /**
     * Left empty because this fragment registers no transfer receiver whose completion would need
     * a reload.
     */
    @Override
    void refreshListData() {

    }

    //点击事件
    private View.OnClickListener mFunClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_connectcam) {//相机连接
                // Without Wi-Fi, the user is offered the system Wi-Fi settings; with Wi-Fi, the
                // Wi-Fi Direct tutorial opens directly.
                if (!NetworkUtil.isWiFiActive(getActivity())) {//如果没有打开wifi，弹框提示
                    AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.title_hint)
                            , getString(R.string.title_hint_wifi_noenable), getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
                        }
                    }, getString(R.string.no), new DialogInterface.OnClickListener() {
                        // Choosing no only closes the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                } else {//跳到Wifi链接界面
                    Intent intent=new Intent(getActivity(), WifiDirectTutorialActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
                }
            } else if (id == R.id.rl_livestream_2) {
                // Anonymous users are sent to login and the click stops here.
                if (intentLogin())//如果没有登陆，直接跳出
                    return;
                if (camType == -1) {
                    // With no camera state yet, camera selection opens and "wifi" is recorded
                    // under SELECTNETWORK.
                    intentSelectCamActivity(false);
                    String network = "wifi";
                    PreferenceUtil.putString("SELECTNETWORK", network);
                } else if (camType == 0) {
                    // Online and streaming both go to judgeCenter, which then decides by the
                    // camera's own status value.
                    judgeCenter(mCloudCamListItem);
                } else if (camType == 1) {
                    judgeCenter(mCloudCamListItem);
                }
                else {
                    AlertDialogHelper.showAlertDialog(getActivity(), R.string.camera_fragment_syncing, R.string.camera_fragment_syncing, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });


                }
            }
        }
    };


    //判断未登录状态,：未登录界面

    public boolean intentLogin() {
        boolean isAnonymous;
        // Only the exact username "anonymous" counts as not logged in; the login screen opens and
        // true tells the caller to stop.
        if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous")) {
            Intent intent=new Intent(getActivity(),LoginActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
            isAnonymous = true;
        } else {
            isAnonymous = false;
        }
        return isAnonymous;
    }

    /**
     * @param isSysncFile 跳入选择相机界面
     */
    public void intentSelectCamActivity(boolean isSysncFile) {
        Intent intent = new Intent(getActivity(), SelectCameraActivity.class);
        // Tells the selection screen whether it was reached from file sync; the live-stream path
        // passes false.
        intent.putExtra("EXTRA_IS_FROM_SYNCFILE", isSysncFile);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
    }

    //判断跳转
    public void judgeCenter(final CloudCamListItem mCurCam) {
        // Status 2 with channel data opens the running broadcast's post. Status 2 without channel
        // data publishes and creates a new live. Status 1 publishes. Any other status does
        // nothing.
        if (mCurCam.getStatus() == 2) {
            if (mCurCam.getCurrent_channel_data() != null) {
                onClickShot(mCurCam);
            } else {
                intentCreateLive(mCurCam);
            }
        } else if (mCurCam.getStatus() == 1) {
            publishCam(mCurCam);
        }
    }

    public void publishCam(final CloudCamListItem mCurCam) {
        showLoadingDialog(R.string.loading);//进度条
        mCloud.camPublish(mCurCam.getCamera_id(), new CloudController.OnCamPublishListener() {
            @Override
            public void onCamPublish(int code) {
                hideLoadingDialog();
                // Code 1 opens the create-live screen with the camera under request code 4; any
                // other code shows the cloud error for that code.
                if (code == 1) {
                    Intent intent = new Intent(getActivity(), CreateLiveActivity.class);
                    intent.putExtra("cloudcamobject", mCurCam);
                    startActivityForResult(intent, 4);
                    getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
                } else {
                    AlertDialogHelper.showCloudError(getActivity(), code);
                }

            }
        });
    }

    public void intentCreateLive(final CloudCamListItem mCurCam) {
        final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(getActivity(), R.string.loading);
        dlg.show();
        mCloud.camPublish(mCurCam.getCamera_id(), new CloudController.OnCamPublishListener() {
            @Override
            public void onCamPublish(int code) {
                dlg.dismiss();
                if (code == 1) {
                    // A reset_stream broadcast carrying the camera goes out before the create-live
                    // screen opens. On failure the user is sent to camera selection instead of
                    // seeing an error dialog, unlike publishCam.
                    Intent intent = new Intent("reset_stream");
                    intent.putExtra("cloudcamobject", mCurCam);
                    getActivity().sendBroadcast(intent);

                    intent = new Intent(getActivity(), CreateLiveActivity.class);
                    intent.putExtra("cloudcamobject", mCurCam);
                    startActivityForResult(intent, 4);
                    getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
                } else {
                    intentSelectCamActivity(false);
                }
            }
        });
    }

    /**
     * 拍摄项目
     */
    public void onClickShot(final CloudCamListItem item) {
        final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(getActivity(), R.string.open_broast_post);
        loadingDlg.show();
        // The channel's post id is a string parsed as a long, so "42" becomes 42; a non-numeric id
        // throws NumberFormatException before the loading dialog is dismissed.
        WelvirixApp.getInstance().getNetdiskController().refreshMyPostList(Long.parseLong(item.getCurrent_channel_data().getPost_id())
                , new NetDiskController.OnFetchPostListListener() {
                    @Override
                    public void onFetchPostList(int code, List<Post> postList, int total) {
                        loadingDlg.dismiss();
                        if (code == 1) {
                            // A null or empty result means the broadcast's post was not found and
                            // is shown as cloud error -1.
                            if (postList == null || postList.size() <= 0) {
                                AlertDialogHelper.showCloudError(getActivity(), -1);
                            } else {
                                Intent intent = new Intent(getActivity(), CreateLiveActivity.class);
                                // Both the post and the camera are passed, whereas publishCam
                                // passes only the camera.
                                intent.putExtra("postobject", postList.get(0));
                                intent.putExtra("cloudcamobject", item);
                                startActivityForResult(intent, 4);
                                getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
                            }
                        } else {
                            AlertDialogHelper.showCloudError(getActivity(), code);
                        }
                    }
                });
    }

}
