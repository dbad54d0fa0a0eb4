/*
 * Gives the app's fragments a shared base. onCreate takes the cloud and net-disk controllers from
 * the application singleton for subclasses to use. The class also offers a lazily created loading
 * dialog, two broadcast receivers and notification-bar wiring. When a caller invokes onResume1, it
 * registers the online-camera receiver and connects the notification manager to the container the
 * subclass returns from getNotificationContainer; onPause unregisters that receiver.
 * registerReceiver needs the view to exist, because it adds an upload bar to that container and
 * listens for transfer broadcasts that update the bar or call refreshListData; onDestroy
 * unregisters it.
 */
package com.welvirix.Fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drift.lib.R;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.NotificationBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.font.FontManager;
import com.welvirix.notification.NotificationManager;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.sqlite.NotifyData;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.download.task.DownloadManager;
import com.galdetec.upload.task.UploadManager;

import java.util.List;

/**
 * 基类fragment,此类中包含很多公用的方法或变量
 */

public abstract class BaseFragment extends Fragment {
    /**
     * Left null here; OnLineCamReceiver skips updating the camera count while it is null.
     */
    protected TitleBar mTitleBar;
    protected CloudController mCloud = null;
    protected NetDiskController mNetdisk = null;

    private static final String TAG = "BaseFragment";

    /**
     * Turns true the first time registerReceiver runs and is never reset in this class; callers
     * read it through isNeedRegistReceiver.
     */
    private boolean needRegistReceiver = false;//是否注册广播
    /**
     * Built on the first showLoadingDialog call and reused afterwards, so the message id passed to
     * later calls has no effect.
     */
    private WelvirixLoadingDialog mLoadingDlg = null; //loading框
    /**
     * Created in onCreate and replaced in onResume1; onPause unregisters whichever instance is
     * current.
     */
    private OnLineCamReceiver mOnLineCamReceiver = null;//相机广播

    /**
     * Stays null until registerReceiver runs; unregisterReceiver swallows any exception, including
     * when nothing was registered.
     */
    private TaskReceiver mReceiver;

    /**
     * Created in registerReceiver; TaskReceiver shows both upload and download progress on this
     * one bar.
     */
    private NotificationBar mUploadNotificationBar;
    private NotificationBar mDownloadNotificationBar;
    /**
     * Receives each loaded notification after the base handling in onResume1 has run.
     */
    private com.welvirix.notification.NotificationManager.OnLoadNotificationListener mOnLoadNotificationListener;

    //回调Fragment中的金币爆炸动画
    protected OnPopRewardListener onPopRewardListener;

    public void setOnPopRewardListener(OnPopRewardListener onPopRewardListener) {
        this.onPopRewardListener = onPopRewardListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses use mCloud and mNetdisk, which are only set once onCreate has run.
        mCloud = WelvirixApp.getInstance().getCloudController();//云
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
        mOnLineCamReceiver = new OnLineCamReceiver();//广播
    }
    //隐藏dialog
    public void hideLoadingDialog() {
        // Only dismisses; the dialog object is kept so the next showLoadingDialog reuses it.
        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
        }
    }
    //显示dialog
    public void showLoadingDialog(int msgId) {
        if (mLoadingDlg == null) {
            mLoadingDlg = new WelvirixLoadingDialog(getActivity(), msgId);
            // The back key can cancel the dialog, but a touch outside it cannot.
            mLoadingDlg.setCancelable(true);
            mLoadingDlg.setCanceledOnTouchOutside(false);
        }
        mLoadingDlg.show();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the app fonts to the whole inflated view tree.
        FontManager.changeFonts(view);
    }
    //获得通知
    public void setOnLoadNotificationListener(NotificationManager.OnLoadNotificationListener ls) {
        mOnLoadNotificationListener = ls;
    }

    //在子类中实现
    abstract void refreshListData();
    /**
     * Supplies the ViewGroup that receives notification bars: registerReceiver adds the upload bar
     * to it, and onResume1 hands it to the notification manager. TaskReceiver calls
     * refreshListData above when a transfer finishes.
     */
    abstract  ViewGroup getNotificationContainer();
    //相机广播类
    private class OnLineCamReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields the -1 default and is ignored; any other value becomes the
            // title bar's online camera count.
            int msgCnt = intent.getExtras().getInt("EXTRA_NEW_ONLINE_CAM_VALUE", -1);
            if (msgCnt != -1 && mTitleBar != null) {
                mTitleBar.setCamNum(msgCnt);
            }
        }
    }

    /**
     * Not an override of onResume, so it runs only when code calls it, yet it still calls
     * super.onResume. The receiver is registered on the application context, which matches the
     * context onPause uses to unregister it.
     */
    public void onResume1() {
        super.onResume();
        mOnLineCamReceiver = new OnLineCamReceiver();
        IntentFilter filter = new IntentFilter("ACTION_NEW_ONLINE_CAM");
        getActivity().getApplicationContext().registerReceiver(mOnLineCamReceiver, filter);

        com.welvirix.notification.NotificationManager mNotificationManager = com.welvirix.notification.NotificationManager.getInstance(getActivity().getApplicationContext());
        // Registration and the container are set before the listeners and before
        // loadNotifications, so loaded notifications find everything wired.
        mNotificationManager.register(getActivity().getApplicationContext());
        mNotificationManager.setNotificationBarContaioner(getNotificationContainer());
        //回调
        mNotificationManager.setOnLoadNotificationListener(new com.welvirix.notification.NotificationManager.OnLoadNotificationListener() {
            @Override
            public void onLoadNotifyBar(NotificationBar bar, NotifyData item) {
                // Type 2 first plays the reward animation with 2000 and then forwards the
                // notification; every other type is only forwarded.
                switch (item.getNotify_type()) {
                    case 2://爆炸动画
                        if (onPopRewardListener != null) {
                            onPopRewardListener.onPopAnim(2000);
                        }
                        break;
                }

                if (mOnLoadNotificationListener != null) {
                    mOnLoadNotificationListener.onLoadNotifyBar(bar, item);
                }
            }
        });
        //执行点击事件
        mNotificationManager.setOnClickNotifyBarListener(new com.welvirix.notification.NotificationManager.OnClickNotifyBarListener() {
            @Override
            public void onClickNotifyBar(NotificationBar bar, NotifyData item) {
                // Type 0 opens system Wi-Fi settings, type 2 opens the post whose id is in the
                // extra, and type 4 opens the login screen; other types do nothing.
                switch (item.getNotify_type()) {
                    case 0:{
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }break;
                    case 2:
                        // The extra must hold a decimal long such as "42"; otherwise
                        // Long.parseLong throws NumberFormatException.
                        long postid = Long.parseLong(item.getExtra());//更新帖子
                        final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(getActivity(), R.string.loading);
                        dlg.show();
                        WelvirixApp.getInstance().getNetdiskController().refreshMyPostList(postid, new NetDiskController.OnFetchPostListListener() {
                            @Override
                            public void onFetchPostList(int code, List<Post> postList, int total) {
                                dlg.dismiss();
                                // Code 1 is treated as success. An empty list means no post
                                // matched the id, so a failure dialog is shown instead of opening
                                // playback with the first post.
                                if (code == 1) {
                                    if (postList.size() == 0) {
                                        AlertDialogHelper.showWelvirixFailDialog(getActivity(),R.string.post_not_exist);
                                    }else{
                                        Post value = postList.get(0);
                                        Intent intent = new Intent(getActivity(),PlaybackPostActivity.class);
                                        intent.putExtra("postobject", value);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
                                    }
                                }else{
                                    AlertDialogHelper.showCloudError(getActivity(),code);
                                }
                            }
                        });
                        break;
                    case 4:
                        Intent intent=new Intent(getActivity(),LoginActivity.class);
                        intent.putExtra("intoMode","Main");
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
                        break;
                }
            }
        });
        mNotificationManager.loadNotifications();//获取从服务器传来的通知，并在该界面显示
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws. That happens when onResume1
        // never ran after onCreate, so the exception is swallowed.
        try {
            getActivity().getApplicationContext().unregisterReceiver(mOnLineCamReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 上传/下载任务广播接收
     */
    public class TaskReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }
        private void handleIntent(Intent intent) {
            if (intent != null) {
                // Missing extras default to -1. cmd_type 1 marks a finished transfer in either
                // direction and is checked before the action, so it always hides the bar and asks
                // the subclass to reload its list.
                long taskid = intent.getLongExtra("taskid", -1);
                int type = intent.getIntExtra("cmd_type", -1);
                if (type == 1) {//完成
                    mUploadNotificationBar.getContentView().setVisibility(View.GONE);
                    refreshListData();
                    Log.e(TAG,"upload or download complete");
                } else if (intent.getAction().equals("com.galdetec.upload.taskupdate")) {
                    Log.e(TAG,"upload update");
                    UploadManager manager = WelvirixApp.getInstance().getUploadManager();
                    // A null TaskData means the manager has no record of this task id, so the bar
                    // is hidden instead of showing progress.
                    TaskData data = manager.getTaskData(taskid);
                    if (data == null) {
                        mUploadNotificationBar.getContentView().setVisibility(View.GONE);
                    } else {
                        long allData = data.getTotal_size();
                        long uploaded = data.getBytes_so_far();
                            if (mUploadNotificationBar != null && data != null) {
                                // Percentage in long arithmetic, multiplying before dividing so
                                // integer division keeps precision: 3,000,000 of 12,000,000 bytes
                                // gives 300,000,000 / 12,000,000 = 25.
                                mUploadNotificationBar.setUploadStatus((int) (uploaded * 100 / allData));
                            }
                    }
                } else if (intent.getAction().equals("com.galdetec.download.taskupdate")) {
                    Log.e(TAG,"download update");
                    //下载
                    DownloadManager dManager = WelvirixApp.getInstance().getDownloadManager();
                    // The download manager is looked up with getTaskDatas, and a missing task
                    // hides the same shared bar.
                    TaskData data = dManager.getTaskDatas(taskid);
                    if (data == null) {
                        mUploadNotificationBar.getContentView().setVisibility(View.GONE);
                    } else {
                        if (mUploadNotificationBar != null && data != null) {
                            long allData = data.getTotal_size();
                            long downloaded = data.getBytes_so_far();
                            // Same percentage formula as for uploads: 6,000 of 8,000 bytes gives
                            // 600,000 / 8,000 = 75.
                            mUploadNotificationBar.setDownloadStatus((int) (downloaded * 100 / allData));
                        }

                    }
                }
            }
        }
    }
    public void registerReceiver() {
        needRegistReceiver = true;
        mReceiver = new TaskReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galdetec.upload.taskupdate");//更新上传
        filter.addAction("com.galdetec.download.taskupdate");//更新下载
        // Registered on the activity rather than the application context, so unregisterReceiver
        // must run against the same activity.
        getActivity().registerReceiver(mReceiver, filter);

        mUploadNotificationBar = new NotificationBar(getActivity(), true);//上传通知
        // getNotificationContainer must return a real ViewGroup at this point, because the bar's
        // view is added to it directly.
        getNotificationContainer().addView(mUploadNotificationBar.getContentView());
        mUploadNotificationBar.getContentView().setLayoutParams(new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mUploadNotificationBar.fadeoutNotification();
    }

    public void unregisterReceiver() {
        try {
            // Exceptions are swallowed so repeated calls, or calls before registerReceiver, do not
            // crash.
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    public boolean isNeedRegistReceiver() {
        return needRegistReceiver;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver so the activity-registered receiver does not outlive the
        // fragment.
        unregisterReceiver();
    }

    /**
     * Consumes no key by default; subclasses override it to return true when they handle a key.
     */
    public boolean onKeyUp(int keyCode, KeyEvent e) {
        return false;
    }

    //对话框提示方法
    public void alertMessage(int strID) {
        // Shows a message with one OK button; its null listener means a click only dismisses the
        // dialog.
        new AlertDialog.Builder(getActivity()).setMessage(strID)
                .setNegativeButton(R.string.ok, null).show();
    }

    //金币动画回调接口
    public interface OnPopRewardListener {
        /**
         * onResume1 passes 2000 when a type-2 notification loads.
         */
        void onPopAnim(int duration);
    }
}
