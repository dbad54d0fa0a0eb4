package com.welvirix.activity;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.DeviceStatus;
import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.TempImageView;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.view.component.TabIcsIndicator;
import com.midenor.boss.ctrl.BossController;
import com.midenor.util.NetworkUtil;
import io.vov.vitamio.widget.VideoView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements
        View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {
    private VideoView mVideoView;
    private MyHandler mHandler;
    private TempImageView iv_cam_file;
    private ImageView iv_battery_status, iv_battery_status_land;
    private TextView tv_cam_space, tv_cam_space_land;
    private ImageView iv_start, iv_recording;
    private ImageView iv_start_land;
    private TextView tv_cam_setting;
    private TextView tv_rec_time, tv_rec_time_land;
    private TextView tv_message_land;
    private ImageView iv_switch_mode;
    private ViewGroup rl_zoom_container;
    private ProgressDialog mDialog;
    RemoteCam mRemoteCam;
    private ViewGroup ll_stream;
    int i_tag;
    private ViewGroup fl_blur_container;
    private ViewGroup fl_bur_container_setting;
    private ViewGroup fl_low_light_container;
    private ViewGroup fl_fun_container;
    private TextView tv_message_str;
    private ViewGroup rl_title_container;
    private TabIcsIndicator icsindicator;
    private TabIcsIndicator icsindicator_land;

    private ImageView iv_back;

    private ImageView iv_setting, iv_recording_land;
    private TextView TipString;
    private TextView tv_time_lapse_video;
    private ViewGroup rl_control;

    private ViewGroup tabicsindicator_land;
    private ViewGroup videoview_container;
    private ViewGroup ll_cam_status_container;
    private ImageView iv_standby_shot;
    private ViewGroup rl_videoview_container;
    private ViewGroup fl_blur_container_land;
    private ViewGroup rl_zoom_container_land;
    private ViewGroup ll_cam_status_container_land;
    private ViewGroup rl_cam_video_fun_land;
    private ViewGroup rl_cam_setting;
    private Bitmap Screenshot;
    private ViewGroup rl_wifi_video_container;
    private ImageView tips_zoom, zoom_all, zoom_percent, zoom_all_land, zoom_percent_land ;

    private BossController mBoss;
    protected ViewGroup mContentView;
    String ssid;
    private int camMode;
    boolean isSwitchmodeFirst;

    private static enum ACTIVITY_STATE {RESUME, PAUSE}

    ;
    int width_zoom_all, width_zoom_all_land, Height_zoom_all_land, Height_zoom_all, width_zoom_percent, height_zoom_percent;
    private boolean bFirstInit;
    private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;
    private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the progress dialog cancels every pending BossController command, not
            // just the one it was shown for.
            mBoss.cancelAllCommand();
        }
    };

    private int mTimelapse = 0;
    private boolean isTimelapse = false;

    private DeviceStatus mDeviceStatus = new DeviceStatus();
    private boolean mRestartAppNow = false;
    private boolean isBack = true;
    private boolean isBurstBack = true;

    boolean isBurst = false;
    private boolean bShowCamLoginFailWarnning;
    boolean isWorking = true;
    boolean isbackgrand = false;
    int zoom_times = 0;
    boolean isOncreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is set, so this stays ahead of
        // super.onCreate and setContentView. Only landscape runs fullscreen without a title bar.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        bFirstInit = true;
        mContentView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.activity_wifidirect_home_new, null);
        this.setContentView(mContentView);
        // -1 when the intent has no "Tag_" extra.
        i_tag = this.getIntent().getIntExtra("Tag_", -1);

        RemoteCamReceiver m = RemoteCamReceiver.getInstance();
        // This activity becomes the channel listener on the shared receiver instance.
        m.setChannelListenerr(WifiDirectHomeAllNewActivity.this);
        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
        mHandler = new MyHandler(this);
        ssid = NetworkUtil.getCurrentWifiSSID(this);


        icsindicator = (TabIcsIndicator) findViewById(R.id.icsindicator);
        icsindicator_land = (TabIcsIndicator) findViewById(R.id.icsindicator_land);
        icsindicator.setOnTabselectedListener(TABLS);

        // 初始化 Controller
        mBoss = new BossController(mMWReceiverAdapter);
        mBoss.setOnNoResponseListener(mOnNoResponseListener);

        initWidget();

        new BTTask().execute();
        initDialog();
        bShowCamLoginFailWarnning = true;

        //根据ssid判断是4K机还是普通机
        if (ssid.contains("X1") && ssid.substring(0, 2).equals("X1")) {//SSID以X1开头
            camMode = 2;
        } else if (ssid.contains("Ghost")) {
            camMode = 1;
        } else if (ssid.contains("GHOST 4K")) {
            camMode = 3;
        } else {
            camMode = 0;
        }

        /**
         * 根据camMode设置tab
         */
        if (camMode == 1) {
            int[] temp = {R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo,
                    R.string.mode_shoot_internal_burst_take_photo};
            icsindicator.setTabText(temp);
            icsindicator_land.setTabText(temp);
        } else if (camMode == 0) {
            //隐藏快速相片模式
            int[] temp = {R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo,
                    R.string.mode_shoot_internal_time_lapse_video};
            icsindicator.setTabText(temp);
            icsindicator_land.setTabText(temp);
        } else if (camMode == 2) {
            //隐藏定时摄像模式
            tv_time_lapse_video.setVisibility(View.GONE);
            int[] temp = {R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo};
            icsindicator.setTabText(temp);
            icsindicator_land.setTabText(temp);

        } else if (camMode == 3) {
            int[] temp = new int[]{R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_Timelapse,
                    R.string.mode_shoot_internal_burst_take_photo};
            icsindicator.setTabText(temp);
            icsindicator_land.setTabText(temp);
        }
        initTest();
    }

    private void initTest() {
    }
    private void initDialog() {
        // Cancellable by back press or touch, which triggers dialogCancelListener.
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(dialogCancelListener);
    }

    private void initWidget() {
        icsindicator.setVisibility(View.VISIBLE);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rl_title_container = (ViewGroup) mContentView.findViewById(R.id.rl_title_container);
            iv_back = (ImageView) findViewById(R.id.iv_back);

            iv_back.setOnClickListener(this);
            iv_setting = (ImageView) findViewById(R.id.iv_setting);
            iv_setting.setOnClickListener(this);

        }


        ll_stream = (ViewGroup) mContentView.findViewById(R.id.ll_stream);
        ll_cam_status_container = (ViewGroup) mContentView.findViewById(R.id.ll_cam_status_container);
        // Portrait status bar starts hidden.
        ll_cam_status_container.setVisibility(View.GONE);
        ll_cam_status_container_land = (ViewGroup) mContentView.findViewById(R.id.ll_cam_status_container_land);

        rl_zoom_container = (ViewGroup) findViewById(R.id.zoom_container);
        rl_zoom_container_land = (ViewGroup) findViewById(R.id.zoom_container_land);
        // Landscape zoom bar starts hidden but keeps its layout space.
        rl_zoom_container_land.setVisibility(View.INVISIBLE);
        fl_blur_container_land = (ViewGroup) findViewById(R.id.fl_blur_container_land);
        mVideoView = (VideoView) findViewById(R.id.newshoot_surface);
        TipString = (TextView) findViewById(R.id.mode_message_str);
        videoview_container = (ViewGroup) findViewById(R.id.mode_blur_container);
        tv_time_lapse_video = (TextView) findViewById(R.id.tv_time_lapse_video);
        iv_standby_shot = (ImageView) findViewById(R.id.iv_standby_shot);
        rl_videoview_container = (ViewGroup) findViewById(R.id.rl_videoview_container);
        iv_battery_status = (ImageView) findViewById(R.id.iv_battery_status);
        iv_battery_status_land = (ImageView) findViewById(R.id.iv_battery_status_land);
        tv_cam_space = (TextView) findViewById(R.id.tv_cam_space);
        tv_cam_space_land = (TextView) findViewById(R.id.tv_cam_space_land);
        tv_message_land = (TextView) findViewById(R.id.tv_message_land);
        fl_fun_container = (ViewGroup) mContentView.findViewById(R.id.fl_fun_container);
        fl_blur_container = (ViewGroup) mContentView.findViewById(R.id.fl_blur_container);
        fl_low_light_container = (ViewGroup) mContentView.findViewById(R.id.fl_low_light_container);
        tv_message_str = (TextView) findViewById(R.id.tv_message_str);
        fl_bur_container_setting = (ViewGroup) mContentView.findViewById(R.id.fl_blur_container_setting);
        rl_control = (ViewGroup) mContentView.findViewById(R.id.rl_control);
        tabicsindicator_land = (ViewGroup) mContentView.findViewById(R.id.tabicsindicator_land);
        zoom_all=(ImageView)findViewById(R.id.zoom_all);
        zoom_all_land=(ImageView)findViewById(R.id.zoom_all_land);
        zoom_percent=(ImageView)findViewById(R.id.zoom_percent);
        zoom_percent_land=(ImageView)findViewById(R.id.zoom_percent_land);

        // Sizes are read once, after the first layout pass, and each listener then removes itself.
        // Until then the width and height fields are 0, and so are getLeft and getTop.
        ViewTreeObserver vto2 = zoom_all.getViewTreeObserver();
        ViewTreeObserver vto1 = zoom_all_land.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                zoom_all_land.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                width_zoom_all_land = zoom_all_land.getWidth();
                Height_zoom_all_land = zoom_all_land.getHeight();

            }
        });
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                zoom_all.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                width_zoom_all = zoom_all.getWidth();
                Height_zoom_all = zoom_all.getHeight();

            }
        });


        rl_cam_video_fun_land= (ViewGroup) mContentView.findViewById(R.id.rl_cam_video_fun_land);
        // INVISIBLE rather than GONE keeps zoom_all in the layout, so the global layout listener
        // above still measures a real width and height. GONE would leave both at 0.
        zoom_all.setVisibility(View.INVISIBLE);
        rl_wifi_video_container= (ViewGroup) mContentView.findViewById(R.id.rl_wifi_video_container);
        fl_blur_container.setOnClickListener(nullLS);
        fl_bur_container_setting.setOnClickListener(nullLS);
        rl_cam_setting = (ViewGroup) mContentView.findViewById(R.id.rl_cam_setting);
        // This local shadows the field of the same name and is read again from the network.
        String ssid = NetworkUtil.getCurrentWifiSSID(WifiDirectHomeAllNewActivity.this);
        // The GHOST 4K model has no camera settings entry here.
        if(ssid.contains("GHOST 4K")){
        rl_cam_setting.setVisibility(View.GONE);
        }
        tips_zoom=(ImageView)findViewById(R.id.tips_zoom);

        if (WelvirixApp.isInChinesEnvir())
        {
            tips_zoom.setImageResource(R.drawable.tip_zoom);
        }else
        {
            tips_zoom.setImageResource(R.drawable.tip_zoom_en);
        }
        // The zoom tip is only shown on GHOST 4K until it has been seen once
        if (ssid.contains("GHOST 4K") && (PreferenceUtil.getInt("ISFIRST_SHOW_ZOOM", -1) != 1))
        {
            
        }else
        {
            tips_zoom.setVisibility(View.GONE);
        }

        iv_switch_mode = (ImageView) mContentView.findViewById(R.id.switch_mode_iv);
        iv_start = (ImageView) mContentView.findViewById(R.id.iv_start);
        iv_recording = (ImageView) mContentView.findViewById(R.id.iv_recording);
        iv_recording_land = (ImageView) mContentView.findViewById(R.id.iv_recording_land);
        iv_start_land = (ImageView) mContentView.findViewById(R.id.iv_start_land);
        iv_cam_file = (TempImageView) mContentView.findViewById(R.id.iv_cam_file_anim);
        tv_cam_setting = (TextView) mContentView.findViewById(R.id.tv_cam_setting);
        tv_rec_time = (TextView) findViewById(R.id.tv_rec_time);
        tv_rec_time_land = (TextView) mContentView.findViewById(R.id.tv_rec_time_land);
        iv_start.setOnClickListener(IvBtnRecordStartClickListener);
        iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
        iv_recording.setOnClickListener(ivBtnRecordStopClickListener);
        iv_recording_land.setOnClickListener(ivBtnRecordStopClickListener);
        iv_cam_file.setOnClickListener(this);
        rl_cam_setting.setOnClickListener(camMode9960SettingLS);
        tips_zoom.setOnClickListener(this);


    }
    /**
     * When b is false, tab listeners are removed as well as disabled, so a tab change cannot
     * switch mode. iv_setting is only looked up in portrait, and onResume calls this only in
     * portrait.
     */
    public  void setEble(boolean b)
    {
        iv_start.setEnabled(b);
        iv_start_land.setEnabled(b);
        iv_recording.setEnabled(b);
        iv_recording_land.setEnabled(b);
        icsindicator.setScollstate(b);
        icsindicator_land.setScollstate(b);
        if(b){
            icsindicator.setOnTabselectedListener(TABLS);
            icsindicator_land.setOnTabselectedListener(TABLS);
        }
        else {
            icsindicator.setOnTabselectedListener(null);
            icsindicator_land.setOnTabselectedListener(null);
        }
        iv_cam_file.setEnabled(b);
        tv_cam_setting.setEnabled(b);
        iv_setting.setEnabled(b);


    }
    /**
     * 拦截遮罩层上的点击
     */
    private View.OnClickListener nullLS = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //什么都不干
        }
    };

    public int getLeft() {
        // Horizontal offset that centres the percent image over the full zoom bar. For example,
        // widths of 300 and 100 give 100. Before layout this is negative or 0.
        int a = (width_zoom_all - width_zoom_percent) / 2;
        return a;
    }

    public int getTop() {
        // Vertical offset uses the landscape bar height, not the portrait one. For example,
        // heights of 60 and 20 give 20.
        int a = (Height_zoom_all_land - height_zoom_percent) / 2;
        return a;
    }

    private void takeTimelapsePhoto(boolean isFromApp) {//延时摄影
        if (mVideoView.isPlaying()) {
            // The preview frame is captured before the overlay covers the video.
            Screenshot = mVideoView.getScreenShot();
        }
        isBack = true;

        isTimelapse = true;
        // When false, the camera started the shot itself, so only the UI and sound are updated.
        if (isFromApp)//来自应用
        {
            mRemoteCam.takePhoto();//每次拍一张照片 连拍
        }
        // The shutter sound is skipped while isbackgrand is true.
        if(isbackgrand==false) {
            shootRecSound(1);
        }
        isWorking = false;
        conShootStatusStart(true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            fl_blur_container_land.setVisibility(View.VISIBLE);
            tv_message_land.setText(R.string.timelapsing);
        } else {
            videoview_container.setVisibility(View.VISIBLE);
            TipString.setText(R.string.timelapsing);
        }
        rl_zoom_container.setVisibility(View.GONE);

    }

    private void conShootStatusStart(boolean isStart) {//设置开始按钮 录像暂停按钮
        // true shows the recording buttons and hides the record UI. false restores the start
        // buttons.
        if (isStart) {
            iv_start.setVisibility(View.GONE);
            iv_recording.setVisibility(View.VISIBLE);
            iv_start_land.setVisibility(View.GONE);
            iv_recording_land.setVisibility(View.VISIBLE);
            setRecordUI(View.GONE);

        } else {
            iv_start.setVisibility(View.VISIBLE);
            iv_recording.setVisibility(View.GONE);
            iv_start_land.setVisibility(View.VISIBLE);
            iv_recording_land.setVisibility(View.GONE);
            setRecordUI(View.VISIBLE);
        }
    }

    private void takeBurstPhoto(boolean isFromApp) {
        // Pending message 10, the stream load check posted by isStreamload, and message 4 are
        // dropped so they do not fire during a burst.
        handler.removeMessages(10);
        if (mVideoView.isPlaying()) {
            Screenshot = mVideoView.getScreenShot();
        }
        handler.removeMessages(4);
        isBurstBack = true;
        isTimelapse = true;
        // Unlike the timelapse path, the sound plays regardless of isbackgrand.
        shootRecSound(1);

        if (isFromApp)//来自应用
        {
            mRemoteCam.takePhoto();//每次拍一张照片 连拍
        }
        isWorking = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            fl_blur_container_land.setVisibility(View.VISIBLE);
            tv_message_land.setText(R.string.bursting);
        } else {
            videoview_container.setVisibility(View.VISIBLE);
            TipString.setText(R.string.bursting);
        }
        setRecordUI(View.GONE);
        rl_zoom_container.setVisibility(View.GONE);

        // Start buttons stay disabled for the burst, and isBurst is set.
        iv_start.setEnabled(false);
        iv_start_land.setEnabled(false);
        isBurst = true;

    }

    /**
     * 判断内存卡
     */
    private boolean checkCardFull() {
        boolean bCardFull = false;
        //空间剩余
        String available = mDeviceStatus.getAvailable();
        if (!TextUtils.isEmpty(available)) {
            // available is multiplied by 1024 before formatting. Long.parseLong throws
            // NumberFormatException on non-numeric text.
            available = StringUtil2.getSizeStr(Long.parseLong(available) * 1024);
            // Only a size string containing M is compared. Any other unit leaves the result false.
            // Dropping the last two characters assumes the number is followed by exactly a
            // two-character unit.
            if (available.indexOf("M") > 0) {
                available = available.substring(0, available.length() - 2);
                System.out.println("available:" + available);
                // Under 50 of that unit counts as full.
                if ((Float.parseFloat(available) < 50)) {
                    bCardFull = true;
                }
            }
        }
        return bCardFull;
    }

    /**
     * 判断内存卡是否没有剩余空间
     */
    private boolean checkCardEmpty() {
        //空间剩余
        String available = mDeviceStatus.getAvailable();
        // Empty or zero means no free space. Integer.parseInt throws NumberFormatException on
        // non-numeric text or values beyond int range.
        if (TextUtils.isEmpty(available) || (Integer.parseInt(available) == 0)) {
            return true;
        } else {
            return false;
        }
    }

    private void showMemCardFullWarning() {
        AlertDialogHelper.showAlertDialog(getActivity(), R.string.card_full,
                R.string.card_full,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    public class BTTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // Only listeners and the buffer size are set here; the URI is applied in
            // onPostExecute.
            initVideoView();
            return true;

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            Map<String, String> mHeaders=new HashMap<String, String>();
            // analyzeduration is an FFmpeg probe option in microseconds, so 200000 limits stream
            // probing to 0.2 s before playback starts.
            mHeaders.put("analyzeduration", "200000");
            mVideoView.setVideoURI(Uri.parse("tcp://192.168.42.1:8001"),mHeaders);
            // onResume checks this flag before starting the stream itself.
            isOncreate=true;
            Message msg = new Message();
            msg.what = 11;
            // Message 11 is posted 1 second after the URI is set.
            handler.sendMessageDelayed(msg, 1000);


        }
    }

    private void initVideoView() {


        mVideoView.setListener(this);
        mVideoView.setVideoChroma(0);
        mVideoView.setOnBufferingUpdateListener(mBufflistener);
        mVideoView.setOnPreparedListener(onPreparedListener);
        mVideoView.setOnCompletionListener(onCompletionListener);
        mVideoView.setOnErrorListener(onErrorListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        // 204800 bytes is a 200 KB buffer.
        mVideoView.setBufferSize(204800);
    }

    private void updateVideoRecTimelapse(int timelapse) {
        // timelapse is in seconds. The L suffix keeps the millisecond product in long range; for
        // example, 125 becomes 125000 ms.
        tv_rec_time.setText(getDuration(timelapse * 1000L));
        tv_rec_time_land.setText(getDuration(timelapse * 1000L));
        // Kept so later updates know the last shown elapsed time.
        mTimelapse = timelapse;
        tv_rec_time.setVisibility(View.VISIBLE);
        tv_rec_time_land.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onRestart is called directly on every resume, not only when the activity returns from
        // stopped.
        onRestart();
        if (mRestartAppNow) {
            mRemoteCam.stopSession();
            ActivityUtil.restartApp(getActivity());
        }
        setMessageStr(0, R.string.loading);//动画在转
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Controls stay disabled while loading. Message 275 is posted 3 seconds later.
            setEble(false);
        }
        iv_standby_shot.setVisibility(View.VISIBLE);
        avtivity_state = ACTIVITY_STATE.RESUME;
        mRemoteCam.startSession();

        Log.e("state", "" + mVideoView.getState());
        mHandler.sendEmptyMessageDelayed(275, 3000);
        // Reset on every resume, together with the zoom count below.
        isSwitchmodeFirst = false;
        getZoompercentWidth(zoom_percent);
        zoom_times=0;

        // The stream starts here only after BTTask has set the URI (isOncreate). On the first
        // resume, BTTask's delayed message 11 starts it instead.
        if(mVideoView.getState()== 0&& isOncreate==true)
        {
            startRTSPStream();
        }
    }
    public void isStreamload(){
        Message msg = new Message();
        msg.what = 10;

        // Message 10 fires 9 seconds later.
        handler.sendEmptyMessageDelayed(10, 9000);
    }
    public void handlerStartStream()
    {
        Message msg = new Message();
        msg.what = 11;
        // Message 11 fires 10 seconds later.
        handler.sendMessageDelayed(msg, 10000);
    }
    public String getTime() {
        // Pattern uses 24-hour time with the default locale and time zone.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sDateFormat.format(new java.util.Date());

        return date;
    }

    static class MyHandler extends HandlerInWeakRef {
        public MyHandler(HandlerInWeakRef.HandleMessageListener obj) {
            super(obj);
        }


    }


}
