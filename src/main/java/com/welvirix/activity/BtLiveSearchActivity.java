/*
 * Waits for a camera-driven live stream to start after Bluetooth setup, showing an 80-second
 * countdown and reacting to status callbacks from the shared RemoteCam. Camera status ids arrive
 * through sendMsgId and become messages on handler. The same handler runs the one-second countdown
 * ticks and, in the "drift" model, the five-second retries of searchLivePost. For "drift", success
 * means the newest published post was created after the start time passed in the intent, which
 * opens PlaybackPostActivity. timeCnt and isCreate are the shared state that stops ticks and
 * retries, and onPause and onResume cancel and restart them.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.drift.lib.R;
import com.welvirix.Fragment.PopupMessageFragment;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BtLiveSearchActivity extends BaseActivity implements RemoteCam.SendMsg, PopupMessageFragment.PopUpMessageBtnClickListener {
    private static final String TAG = BtLiveSearchActivity.class.getSimpleName();
    /**
     * Values of Message.what for handler; the countdown tick uses the literal 2, which falls
     * between these codes.
     */
    private static final int TRYANGAIN = 0;
    private static final int WRONGSSID = 1;
    private static final int WRONGPWD = 3;
    private static final int FAILCONNECTSERVER = 4;
    private static final int WIFICONNECT = 5;
    private static final int SEVERCONNECT = 6;
    private static final int BEGINRTMP = 7;
    private static final int STARTSESSION = 8;

    /**
     * Countdown length in seconds; the first tick in onCreate already decrements it, so 79 is the
     * first value shown for the models that start it there.
     */
    private final int TIME = 80;
    /**
     * Set once a post newer than the start time is found; after that, no more ticks or searches
     * are queued.
     */
    private boolean isCreate = false;

    /**
     * Remaining seconds; -1 marks a stopped countdown, so titleDotLoading returns before
     * decrementing and queues no further tick.
     */
    private int timeCnt = TIME;
    private TextView tv_status;
    private ImageView iv_connecting;
    private TextView tv_time_cnt;

    Button bt;
    ImageView imageView;
    NetDiskController mNetdisk;
    int bit;
    String model;
    String liveCreateTime;
    int userID;
    String wifi_name;
    String pwd;
    String res;
    String rtmp_drift;
    RemoteCam remoteCam;
    /**
     * Token from the most recent sendMsgId call.
     */
    int token_new;
    /**
     * Created while the activity is being constructed on the main thread, so messages posted here
     * update views on that thread; onPause clears its whole queue.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRYANGAIN:
                    searchLivePost();
                    break;
                case WRONGSSID:
                    stopTimer();
                    showDialog(getResources().getString(R.string.wrong_ssid));
                    break;
                case WRONGPWD:
                    stopTimer();
                    showDialog(getResources().getString(R.string.wrong_pwd));
                    break;
                case FAILCONNECTSERVER:
                    stopTimer();
                    showDialog(getResources().getString(R.string.fail_connect_server));
                    break;
                case WIFICONNECT:
                    tv_status.setText(getResources().getString(R.string.connect_to_server));
                    break;
                case BEGINRTMP:
                    // For "drift" this only updates the status text, because success is decided by
                    // the post search, not by this callback.
                    if (model.equals("drift")) {
                        tv_status.setText(getResources().getString(R.string.rtmp_start));
                    } else {
                        if(model.equals("facebook")){
                            // Stopping the countdown first keeps a late tick from showing the
                            // failure dialog over the popup.
                            stopTimer();
                            showFacebookPopupMessage();
                        }
                        else{
                            stopTimer();
                            AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.live_success);
                            // The delay lets the success hint show for a second before leaving;
                            // this Runnable is posted on a separate Handler, so clearing handler
                            // does not cancel it.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity();
                                }
                            }, 1000);
                        }
                    }
                    break;
                // Countdown tick queued by Timer.
                case 2:
                    titleDotLoading();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_smartconfig_wait_cam_coonect_bt);

        Intent i = getIntent();

        tv_status = (TextView) findViewById(R.id.tv_wait_cam_connect);
        iv_connecting = (ImageView) findViewById(R.id.iv_cam);

        // The image spans the full screen width, its height follows the content, and it is capped
        // at five times the width.
        int screenWidth = com.mob.tools.utils.R.getScreenWidth(this);
        ViewGroup.LayoutParams lp = iv_connecting.getLayoutParams();
        lp.width = screenWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_connecting.setLayoutParams(lp);
        iv_connecting.setMaxWidth(screenWidth);
        iv_connecting.setMaxHeight(screenWidth * 5);

        remoteCam = WelvirixApp.getInstance().getRemoteCam();
        // Paired with unregistListener in onDestroy.
        remoteCam.addListener(this);

        model = i.getStringExtra("model");
        tv_time_cnt = (TextView) findViewById(R.id.tv_time_cnt);

        // The intent must carry a "model" extra, since equals is called on it directly.
        if (model.equals("drift")) {
            liveCreateTime = i.getStringExtra("createtime");//获取启动直播时间
            bit = i.getIntExtra("bit", -1);
            pwd = i.getStringExtra("pwd");
            wifi_name = i.getStringExtra("wifi_name");
            res = i.getStringExtra("res");
            rtmp_drift = i.getStringExtra("rtmp_drift");
            // The password is masked in the log.
            Log.d(TAG, liveCreateTime + ":" + "bit:" + bit + ":" + "pwd:" + "***" + ":" + "wifi_name:" + wifi_name + ":" + "res:" + res + ":" + "rtmp_drift:" + rtmp_drift);
            mNetdisk = WelvirixApp.getInstance().getNetdiskController();
            userID = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
            // The countdown and the first search start at once; later searches are queued again
            // from searchLivePost's callback.
            titleDotLoading();
            searchLivePost();
        } else {
            if (model.equals("custom")) {
                titleDotLoading();
            } else {
                if(model.equals("facebook")){
                    titleDotLoading();
                }
            }
        }
    }

    /**
     * Schedules one tick a second later; each tick queues the next from titleDotLoading, giving a
     * chain of one tick per second.
     */
    public void Timer() {
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Only marks the countdown stopped; a tick already queued still runs and then returns early.
     */
    private void stopTimer() {
        timeCnt = -1;
    }

    /**
     * Example: with timeCnt at 80, the first call shows 79 and queues a tick; the call that brings
     * it to 0 clears the text, turns off Bluetooth and shows the failure dialog instead of queuing
     * another tick.
     */
    private void titleDotLoading() {
        if (timeCnt == -1) {
            return;
        }
        timeCnt--;
        if (tv_time_cnt == null) {
            return;
        }
        if (isCreate) {
            return;
        }
        if (timeCnt == 0) {
            tv_time_cnt.setText("");

            turnOffBluetooth();
            showDialog(getResources().getString(R.string.Live_Streaming_failed_please_try_again));
        } else {
            tv_time_cnt.setText(timeCnt + getResources().getString(R.string.second_for_simple));
            Timer();
        }
    }

    /**
     * Leaves for MainActivity, clearing pending ticks and retries so none fire on the finishing
     * activity.
     */
    private void startActivity() {
        Intent i = new Intent(getActivity(), MainActivity.class);
        startActivity(i);
        handler.removeCallbacksAndMessages(null);
        finish();
        overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
    }

    //拉取直播记录，取第一个，与intent传过来的时间相比，如果生成的post时间大于启动直播的时间，即认为直播成功，否则再次调用此方法查询记录
    private void searchLivePost() {
        // Fetches the user's published post list; only the first entry is read.
        mNetdisk.fetchPublishedPostList(userID, -1, null, 701, 1, 1,
                new NetDiskController.OnFetchPostListListener() {
                    @Override
                    public void onFetchPostList(int code, List<Post> publicfileList, int totalCount) {
                        if (publicfileList != null && publicfileList.size() > 0) {
                            String postCreateTime = publicfileList.get(0).getStrCreateTime();
                            Log.d(TAG, postCreateTime);
                            // The post counts as the live stream only when it was created strictly
                            // after liveCreateTime.
                            boolean b = compare(liveCreateTime, postCreateTime);
                            if (b) {
                                // Set before starting playback so titleDotLoading and onResume
                                // stop queuing ticks and searches.
                                isCreate = true;
                                Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
                                intent.putExtra("postobject", publicfileList.get(0));
                                intent.putExtra("bt", true);
                                startActivity(intent);
                                handler.removeCallbacksAndMessages(null);
                            } else {
                                // Drops any retry already queued, for example one from onResume,
                                // so at most one is pending after sendMSG.
                                handler.removeMessages(TRYANGAIN);
                                Log.d(TAG, "帖子还未生成");
                                // Retries only while time remains; once the countdown reaches 0 or
                                // is stopped, polling ends.
                                if (timeCnt > 0 && !isCreate) {
                                    sendMSG();
                                }
                            }
                        } else {
                            Log.d(TAG, "未有帖子");
                            if (timeCnt > 0 && !isCreate) {
                                sendMSG();
                            }
                        }
                    }
                });

    }

    /**
     * Parses both strings as "yyyy-MM-dd HH:mm:ss" and returns true only when time1 is earlier
     * than time2. Example: on the same day, 10:00:00 and 10:00:05 give m = -5000 ms, so true;
     * equal times give 0, so false.
     */
    public boolean compare(String time1, String time2) {
        boolean b = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date a = null, b1 = null;
        try {
            a = sdf.parse(time1);
            b1 = sdf.parse(time2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long m = a.getTime() - b1.getTime();
        if (m < 0) {
            b = true;
        } else {
            b = false;
        }
        return b;
    }

    /**
     * Queues the next searchLivePost call five seconds later through handler.
     */
    public void sendMSG() {
        Message msg = new Message();
        msg.what = TRYANGAIN;
        handler.sendMessageDelayed(msg, 5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the countdown chain and pending searches while the screen is hidden; onResume
        // restarts them.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts what onPause removed; on the first resume the tick from onCreate is still queued.
        if (timeCnt > 0 && !isCreate && !handler.hasMessages(2)) {
            // Removes a queued retry so that sendMSG below leaves just one pending.
            handler.removeMessages(TRYANGAIN);
            Timer();
            if (model.equals("drift")) {
                sendMSG();
            }
        }
    }

    /**
     * Error dialog whose only button finishes the activity.
     */
    public void showDialog(String str_message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.err));
        builder.setMessage(str_message);
        builder.setPositiveButton(getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BtLiveSearchActivity.this.finish();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, Bluetooth is turned off and MainActivity is opened;
        // handler is cleared so no tick or retry runs afterwards.
        turnOffBluetooth();
        Intent i = new Intent(getActivity(), MainActivity.class);
        startActivity(i);
        handler.removeCallbacksAndMessages(null);
        overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
    }

    /**
     * Returns false when the device has no Bluetooth adapter, otherwise the result of disable().
     */
    public static boolean turnOffBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null ? bluetoothAdapter.disable() : false;
    }

    @Override
    public void sendMsgId(int i, int token) {
        token_new = token;
        switch (i) {
            case 4178: {
                Message message = new Message();
                message.what = WRONGSSID;
                handler.sendMessage(message);
                break;
            }
            case 4179: {
                Message message1 = new Message();
                message1.what = WRONGPWD;
                handler.sendMessage(message1);
                break;
            }
            case 4180: {
                Message message2 = new Message();
                message2.what = FAILCONNECTSERVER;
                handler.sendMessage(message2);
                break;
            }
            case 4181: {
                Message message3 = new Message();
                message3.what = WIFICONNECT;
                handler.sendMessage(message3);
                break;
            }
            case 4183: {
                Message message4 = new Message();
                message4.what = BEGINRTMP;
                handler.sendMessage(message4);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate so RemoteCam stops calling this activity once it
        // is destroyed.
        remoteCam.unregistListener(this);
    }

    Fragment mPopupFragment;
    FragmentManager mFragmentManager;

    /**
     * Adds a PopupMessageFragment to ll_container; button clicks reach onContinueBtnClick and
     * onBackBtnClick through the listener interface this activity implements.
     */
    void showFacebookPopupMessage() {
        mPopupFragment = new PopupMessageFragment();

        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.ll_container, mPopupFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onContinueBtnClick(){
        Log.e(TAG, "kc test: come to onContinueBtnClick");
        IntentFB();
        finish();
    }

    @Override
    public void onBackBtnClick(){
        Log.e(TAG, "kc test: come to onBackBtnClick");
        finish();
    }

    /**
     * Uses the installed Facebook app's launch intent in a fresh task, or falls back to viewing
     * the web address when no launch intent exists.
     */
    public void IntentFB() {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
        if (intent == null) {
            Uri content_url = Uri.parse("http://facebook.com/");
            intent = new Intent(Intent.ACTION_VIEW, content_url);
            intent.setData(content_url);
            startActivity(intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        }
    }
}
