/*
 * Lists cameras for firmware upgrade and, when an item's function is tapped, decides whether that
 * device needs an upgrade or a firmware download by way of UpdateCheckerNew. Model records come
 * from a pipe-separated JSON list in preferences and are matched to the device by model name. If
 * the firmware zip is already on disk, the user goes straight to the WiFi Direct tutorial;
 * otherwise a confirm dialog offers to download it. A download starts a background thread that
 * polls the file size and posts percentages to the main-thread handler, which passes them to the
 * shared bottomConfirmDialog. The threads are kept so that onDestroy can interrupt them and drop
 * any queued messages.
 */
package com.welvirix.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.adapter.EditCamListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditCamListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.BottomConfirmDialog;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.TaskUtilOriginal;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.util.StringUtil;
import com.galdetec.download.sqlite.TaskData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CamUpgradeListActivity extends WelvirixOnlineBaseActivity {
    private String TAG = "EDITCAMACTIVITY";

    /**
     * Assigned in onCreate and assigned again in initTitleBar; the instance made in initTitleBar
     * is the one attached and wired to the runner.
     */
    private TitleBar mTitleBar;
    private EditCamListBar mListBar;

    private ViewGroup ll_main;
    private boolean isDownload = false;
    private ViewGroup rl_title_container;
    /**
     * Shared between download(), which replaces it on every call, and the handler, which sends
     * progress to whichever dialog was created last.
     */
    BottomConfirmDialog bottomConfirmDialog;
    /**
     * Each progress thread started by downloadModule is kept here so onDestroy can interrupt it.
     */
    private final List<Thread> mProgressThreads = new ArrayList<Thread>();
    private static final int UPDATE_PROGRESS = 1;
    private static final int UPDATE_ALL = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleBar = new TitleBar(getActivity());
        mListBar = new EditCamListBar(getActivity());
        mContentView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.activity_editcam, null);
        setContentView(mContentView);

        // Both containers must be looked up before initTitleBar, which attaches the title bar to
        // rl_title_container and adds the list view to ll_main.
        ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
        rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
        initTitleBar();

        mListBar.refreshAllData();
        mListBar.setFuncListner(postFuncClick);
    }

    public void initTitleBar() {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitle(R.string.fireware_upgrade, false);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setRightText(R.string.no_comment);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarRunner(runner);

        ll_main.addView(mListBar.getContentView());
    }

    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int titleOption) {
            switch (titleOption) {
                case TitleBar.TITLE_LEFT:
                    CamUpgradeListActivity.this.finish();
                    CamUpgradeListActivity.this.overridePendingTransition(
                            R.anim.stay, R.anim.trans_out_right);
                    break;
                case TitleBar.TITLE_RIGHT:
                    // The cache is cleared first so that refreshAllData reloads the list instead
                    // of reusing what it already holds.
                    mListBar.cleanListCache();
                    mListBar.refreshAllData();
                    break;
                default:
            }
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back closes the screen with the same slide-out animation as the left title button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An interrupted thread that is sleeping ends through its InterruptedException catch and
        // returns.
        for (Thread progressThread : mProgressThreads) {
            progressThread.interrupt();
        }
        // Drops queued UPDATE_PROGRESS and UPDATE_ALL messages so the handler stops updating the
        // dialog once the activity is gone.
        handler.removeCallbacksAndMessages(null);
        ll_main.removeAllViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads list data each time the screen returns to the foreground.
        mListBar.initData();
    }

    @Override
    public void onUpgradeDialogDismiss() {
        mListBar.onResume();
    }

    /**
     * Removes spaces from the model name and appends the version; for example, model "Cam X2" at
     * version 105 gives "CamX2_105.zip", and a null module gives "". The same name is used for the
     * file path checked in download and for the downloader's target.
     */
    public static String getDownloadFileName(ModuleInfo ModuleConf) {
        return ModuleConf == null ? "" : ModuleConf.getModal_name().replaceAll(
                " ", "")
                + "_" + ModuleConf.getVersionInt() + ".zip";
    }

    EditCamListAdapter.OnFuncClickListener postFuncClick = new EditCamListAdapter.OnFuncClickListener() {
        @Override
        public void onClickDeleteItem(View view, final DeviceInfo deviceInfo) {
            // Both branches run the same lookup; every ModuleInfo whose model name equals the
            // device's calls download, so two matches would open two dialogs, and the second one
            // replaces the shared field.
            if (UpdateCheckerNew.isNeedUpgrade(deviceInfo)) { // 该设备需要升级
                List<ModuleInfo> moduleInfos = getModuleInfosFromPref();
                for (int i = 0; i < moduleInfos.size(); i++) {
                    if (moduleInfos.get(i).getModal_name()
                            .equals(deviceInfo.getModelName())) { // 保证该device在
                                                                  // ModuleInfo中具有记录
                        download(moduleInfos.get(i));
                    }
                }
            } else if (UpdateCheckerNew.isNeedDownloadFireWare(deviceInfo)) { // 需要下载固件
                List<ModuleInfo> moduleInfos = getModuleInfosFromPref();
                for (int i = 0; i < moduleInfos.size(); i++) {
                    if (moduleInfos.get(i).getModal_name()
                            .equals(deviceInfo.getModelName())) { // 保证该device在
                                                                  // ModuleInfo中具有记录
                        download(moduleInfos.get(i));
                    }
                }
            } else { // 版本已是最高版本
                // Reached when neither check asks for new firmware, so the user is told the
                // version is already current.
                AlertDialogHelper.showWelvirixHintDialog(getActivity(),
                        R.string.fireware_is_newst);
            }
        }
    };

    public void download(final ModuleInfo info) {
        // The task list is captured here and handed unchanged to downloadModule when the user
        // confirms.
        final List<TaskData> TaskDatas = WelvirixApp.getInstance()
                .getDownloadManager().getTaskDatas(false, true);
        final String name = getDownloadFileName(info);
        final File file = new File(FileUtil.getDownloadPath() + "/" + name);
        // A zip already present at the download path skips the dialog and goes to the else branch.
        if (!file.exists()) {
            // The dialog shows the Chinese or the English module description, depending on the
            // app's environment check.
            if (WelvirixApp.isInChinesEnvir()) {
                bottomConfirmDialog = new BottomConfirmDialog(getActivity(),
                        name, mContentView,info.getDesc_cn());
            } else {
                bottomConfirmDialog = new BottomConfirmDialog(getActivity(),
                        name, mContentView,info.getDesc_en());
            }
            /* 确认下载 */
            bottomConfirmDialog
                    .setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomConfirmDialog.setVisible();
                            // When WiFi is not the active network, the settings screen is opened,
                            // but the download still starts straight away without waiting for the
                            // user.
                            if (!isWifiConnected()) {
                                // 打开网络设置
                                startActivity(new Intent(
                                        Settings.ACTION_WIFI_SETTINGS));
                            }
                            downloadModule(TaskDatas, name, info, file,
                                    bottomConfirmDialog);

                            // Disabling the button keeps a second tap from starting another
                            // download and another progress thread.
                            v.setEnabled(false);
                        }
                    });
            /* 取消下载 */
            bottomConfirmDialog
                    .setOnConcellListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomConfirmDialog.dismiss();
                        }
                    });
            /* 点击升级 WIFIDirect */
            bottomConfirmDialog
                    .setOnUpgradelListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            bottomConfirmDialog.dismiss();

                            Intent intent = new Intent(getActivity(),
                                    WifiDirectTutorialActivity.class);
                            intent.putExtra("Modal_name", info.getModal_name());
                            startActivity(intent);
                            getActivity().overridePendingTransition(
                                    R.anim.trans_in_right, R.anim.stay);
                        }
                    });
            bottomConfirmDialog.show();
        } else {
            // The model name goes under the "Modal_name" extra, the same key the dialog's upgrade
            // button uses.
            Intent intent = new Intent(getActivity(),
                    WifiDirectTutorialActivity.class);
            intent.putExtra("Modal_name", info.getModal_name());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.trans_in_right,
                    R.anim.stay);
        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both message types pass arg1 to the dialog; UPDATE_ALL always carries 100.
                case UPDATE_PROGRESS:
                    Log.e(TAG, "UPDATE_PROGRESS");
                    bottomConfirmDialog.downLoadModule(msg.arg1);
                    break;
                case UPDATE_ALL:
                    Log.e(TAG, "UPDATE_ALL");
                    bottomConfirmDialog.downLoadModule(msg.arg1);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Returns true only when an active network exists and is of WiFi type; a missing
     * ConnectivityManager or no active network gives false.
     */
    private boolean isWifiConnected() {
        boolean isMatch = true;
        ConnectivityManager connectManager = 
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectManager != null) {
            NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
            if (networkInfo == null
                    || networkInfo.getType() != ConnectivityManager.TYPE_WIFI)
                isMatch = false;
        } else {
            isMatch = false;
        }
        return isMatch;
    }

    public void downloadModule(List<TaskData> TaskDatas, String name,
            final ModuleInfo info, final File file,BottomConfirmDialog bottomConfirmDialog) {
        boolean isDownloading = false;
        // Built from the same path as the file passed in by download, so file1 and file refer to
        // the same location.
        final File file1 = new File(FileUtil.getDownloadPath() + "/" + name);
        if (file1.exists()) {
            // A file shorter than the size recorded in ModuleInfo is deleted so that the download
            // writes a fresh copy; a file of full size or larger is kept.
            if (file1.length() < info.getFilesize()) {
                file1.delete();
            }
        }
        if (!isDownloading) {/* 开始下载 */
            TaskUtilOriginal.downloadFile(this, info.getUrl(), name, false);
        }

        Thread progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Taken before the wait for the file, so progress messages can only start 500 ms
                // or more after the thread begins.
                Long time = System.currentTimeMillis();
                // Waits, checking once a second, for the download manager to create the file. If
                // the file never appears, this loop runs until the activity is destroyed.
                while (!file.exists()) {// 这个线程目的是看下文件是否下载好
                    try {
                        // 没有下载下来，过一秒在看看
                        Thread.sleep(1000);

                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        return;
                    }
                }

                if (file.exists()) {/* 文件已开始下载 */
                    Log.e(TAG, "if (file.exists())");
                    // The first reading is taken before the loop, so each message reports the size
                    // measured on the previous pass.
                    long nowSize = file.length();
                    long allSize = info.getFilesize();
                    // Polls every 500 ms until the file reaches the size from ModuleInfo or
                    // disappears. Either way 100 is sent afterwards, unless the activity is
                    // destroyed first.
                    while (file.exists()) {
                        Log.e(TAG, "while (file.exists()) nowSize is " + nowSize
                                + "allSize is " + allSize);
                        // Until 500 ms have passed since the thread started, the loop restarts at
                        // once without sleeping.
                        if (System.currentTimeMillis() - time < 500) {
                            continue;
                        }
                        // When the recorded size is zero, this is true on the first check, so the
                        // thread goes straight to sending 100.
                        if (nowSize >= allSize) {
                            break;
                        }
                        Message msg = new Message();
                        // Multiplying by 1.0 first does the work in double, so nowSize * 100
                        // cannot overflow long; for example, 2,500,000 of 10,000,000 bytes gives
                        // 25.
                        msg.arg1 = (int) (1.0 * nowSize * 100 / allSize);

                        msg.what = UPDATE_PROGRESS;
                        handler.sendMessage(msg);
                        // Read after sending, so the next pass compares and reports the newer
                        // size.
                        nowSize = file.length();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // Sent once the size check is met or the file disappears, so the dialog always
                    // ends at 100 unless the thread was interrupted.
                    Message msg = new Message();
                    msg.what = UPDATE_ALL;
                    msg.arg1 = 100;
                    handler.sendMessage(msg);
                    return;
                }
            }
        });
        mProgressThreads.add(progressThread);
        progressThread.start();
    }

    private static List<ModuleInfo> getModuleInfosFromPref() {
        String infosStr = PreferenceUtil
                .getString("ModuleInfos_");
        List<ModuleInfo> infos = new ArrayList<ModuleInfo>();
        // When StringUtil.isNon reports the stored string as blank, the result is an empty list,
        // so no device matches and nothing is downloaded.
        if (!StringUtil.isNon(infosStr)) {
            String[] infosStrs = infosStr.split("\\|");
            for (int i = 0; i < infosStrs.length; i++) {
                try {
                    // An entry that fails to parse is skipped silently, while the valid entries
                    // are still returned in their stored order.
                    infos.add(new ModuleInfo(new JSONObject(infosStrs[i])));
                } catch (JSONException e) {
                }
            }
        }
        return infos;
    }

}
