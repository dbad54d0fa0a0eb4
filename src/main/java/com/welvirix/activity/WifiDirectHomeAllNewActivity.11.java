package com.welvirix.activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.drift.lib.R;
import com.welvirix.Fragment.FragmentWifiCamVideoAndCapture;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.TempImageView;
import com.welvirix.view.component.TabIcsIndicator;
import io.vov.vitamio.ThumbnailUtils;
import io.vov.vitamio.widget.VideoView;
import java.util.HashMap;
import java.util.Map;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener,
        IChannelListener, VideoView.Zoomlistener {


    /**
     * The order sets the tab positions 0..3 that mType and changeMode use: video, photo,
     * time-lapse photo, time-lapse video.
     */
    private static final int[] CONTENT = new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
            R.string.mode_shoot_internal_time_lapse_photo, R.string.mode_shoot_internal_time_lapse_video};

    boolean isVideoMode;
    private ImageView zoom_all, zoom_all_land, zoom_percent, zoom_percent_land;
    private ViewGroup fl_blur_container_land;
    private ImageView iv_recording, iv_start, iv_recording_land, iv_start_land;
    private ViewGroup rl_title_container, rl_control;
    private ViewGroup ll_cam_status_container_land, rl_cam_video_fun_land;
    private TextView TipString, tv_rec_time_land, tv_message_land;
    ViewGroup.LayoutParams para_zoom_percent;
    int height_zoom_percent;
    int width_zoom_percent;
    int Height_zoom_all;
    int width_zoom_all_land;
    Thread thread;
    private VideoView mVideoView;
    RemoteCam mRemoteCam;
    boolean isOncreate = false;
    private TabIcsIndicator icsindicator;
    private TempImageView iv_cam_file;
    private TabIcsIndicator icsindicator_land;
    private ViewGroup videoview_container;
    private ViewGroup tabicsindicator_land, rl_zoom_container, rl_zoom_container_land;
    boolean isDelay = false;
    int zoom_times = 0;

    boolean isWorking = true, isDoAnim = true, isbackgrandCome = true;
    private int mType;//用于横竖屏切换，模式切换时，记录当前的模式type

    public void showAnim(Bitmap contentBitmap) {
        Animation tempViewShowAnim = AnimationUtils.loadAnimation(this, R.anim.tempview_show);
        final Bitmap roundBitmap = drawCircleView01(ThumbnailUtils.extractThumbnail(contentBitmap, 150, 150));
        iv_cam_file.setImageBitmap(roundBitmap);
        iv_cam_file.startAnimation(tempViewShowAnim);
        tempViewShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bitmap is set again when the animation ends, so the final frame shows the
                // thumbnail whatever the animation did to the view.
                iv_cam_file.setImageBitmap(roundBitmap);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    public void showSwitchmode(final View view) {
        Animation switchMode = AnimationUtils.loadAnimation(this, R.anim.switch_mode);
        view.startAnimation(switchMode);
        switchMode.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view stays visible for the whole animation and is removed from layout only
                // when it ends.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

//把图片裁成圆形
    public Bitmap drawCircleView01(Bitmap bitmap) {
// 圆的半径
        int radius = 100;
// 先创建方形位图
        Bitmap m_tempPhoto = Bitmap.createScaledBitmap(bitmap, radius * 2, radius * 2, true);
// 创建一个空白位图
        Bitmap mask = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
// 创建一个画布
        Canvas c = new Canvas(mask);
// 画笔
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
// 设置图片画笔
        BitmapShader b = new BitmapShader(m_tempPhoto, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        p.setShader(b);
// 画图片
        c.drawCircle(radius, radius, radius, p);
        return mask;
    }

    public void getZoompercentWidth(View zoom) {
        // UNSPECIFIED specs measure the view at its natural size. height_zoom_percent must be set
        // here before getaddress_land can give non-zero steps.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        zoom.measure(w, h);
        int height = zoom.getMeasuredHeight();
        height_zoom_percent = height;
        int width = zoom.getMeasuredWidth();
        width_zoom_percent = width;
        para_zoom_percent = zoom.getLayoutParams();
        // In portrait the bar grows vertically, so its width starts at 0 and its height matches
        // the full zoom bar. In landscape it is the other way round.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            para_zoom_percent.width = 0;
            para_zoom_percent.height = Height_zoom_all;
        } else {
            para_zoom_percent.height = 0;
            para_zoom_percent.width = width_zoom_all_land;
            Log.d("WifiDirectHomeAllNewActivity", "横屏了：" + width_zoom_all_land);
        }
        zoom.setLayoutParams(para_zoom_percent);
        // INVISIBLE keeps the view in layout while it is hidden, unlike GONE.
        zoom.setVisibility(View.INVISIBLE);
    }
    @Override
    protected void onStop() {
        super.onStop();
        isbackgrandCome = false;
    }

    @Override
    protected void onStart(){
        super.onStart();

    }
    @Override
    public void gesturesChangeListener(float distanceX) {
        if (isVideoMode) {
            // A positive distance zooms out and a negative one zooms in. Gestures are ignored
            // outside video mode.
            if (distanceX > 0) {
                if (zoom_times > 0) {
                    zoom_times--;
                    getZoomCommend(zoom_times);
                    Message message=new Message();
                    // 8: zoom level changed
                    message.what=8;
                    handler.sendMessage(message);
                } else {
                    Message message=new Message();
                    // 9: hide the zoom indicator
                    message.what= 9;
                    handler.sendMessageDelayed(message, 2000);
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_smaller), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Zoom level is held between 0 and 5, the range getZoomCommend maps. At either end
                // the camera is left alone; message 9 is posted after 2000 ms and a toast says no
                // further zoom is possible.
                if (zoom_times < 5) {
                    zoom_times++;
                    getZoomCommend(zoom_times);
                    Message message=new Message();
                    message.what=8;
                    message.obj=zoom_times;
                    handler.sendMessage(message);
                } else {

                    Message message=new Message();
                    message.what= 9;
                    handler.sendMessageDelayed(message, 2000);
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_bigger), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void checkListener(boolean onOff) {
        if (onOff) {//控制监听的开启
            if (isVideoMode) {
                if (isDelay) {
                    // A pending message 9 is dropped only while isDelay is set, so a new touch can
                    // cancel it.
                    handler.removeMessages(9);
                    isDelay = false;
                }
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    zoom_all.setVisibility(View.VISIBLE);
                    zoom_percent.setVisibility(View.VISIBLE);
                } else {
                    rl_zoom_container_land.setVisibility(View.VISIBLE);
                    zoom_all_land.setVisibility(View.VISIBLE);
                    zoom_percent_land.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    @Override
    public void modeZoomListener(float velocityX) {
        if (isWorking) {
            // A fling must pass 200 in either direction to switch mode. mType only ever moves one
            // step at a time and stays within 0..3, the same range as the four CONTENT tabs.
            if (velocityX < -200) {
                if (mType <= 3 && mType > 0) {
                    changeMode(mType - 1);
                }
            } else if (velocityX > 200) {
                if (mType >= 0 && mType < 3) {
                    changeMode(mType + 1);
                }
            }
        }
    }

    public void changeMode(int mode){
        switchMode(mode);
        // isDoAnim is cleared before setIndicator runs, so anything that reads it during that call
        // sees false.
        isDoAnim = false;
        setIndicator(mode);
    }

    public int getaddress_land(int change) {
        int height = 0;
        switch (change) {
            case 0:
                height = height_zoom_percent;
                break;
            case 1:

                // Integer division happens before the multiply, so the step is rounded down first:
                // a measured height of 103 gives 103/5 = 20, then 80 for level 1, 60 for level 2,
                // 40 for level 3 and 20 for level 4. Level 0 gives the full measured height; level
                // 5 and any other value give 0.
                height = height_zoom_percent / 5 * 4;
                break;
            case 2:
                height = height_zoom_percent / 5 * 3;
                break;
            case 3:
                height = height_zoom_percent / 5 * 2;
                break;
            case 4:
                height = height_zoom_percent / 5;
                break;
        }
        return height;
    }

    /**
     * Maps zoom level 0..5 to the camera's zoom argument, which is twice the level ("0" to "10").
     * Any other level sends nothing to the camera.
     */
    public void getZoomCommend(int level) {
        switch (level) {
            case 0:
                mRemoteCam.Zoom("0");
                break;
            case 1:
                mRemoteCam.Zoom("2");
                break;
            case 2:
                mRemoteCam.Zoom("4");
                break;
            case 3:
                mRemoteCam.Zoom("6");
                break;
            case 4:
                mRemoteCam.Zoom("8");
                break;
            case 5:
                mRemoteCam.Zoom("10");
                break;
        }
    }

    public void setV(int gone_visible) {
        rl_title_container.setVisibility(gone_visible);
        rl_control.setVisibility(gone_visible);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The tab position is read from the portrait indicator before any views change, so the
            // landscape indicator can select the same tab below.
            int curPosition = icsindicator.getmCurPosition();
            //横向
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ViewGroup.LayoutParams params1 = mVideoView.getLayoutParams();
            // The real screen size includes the status and navigation bars, so the video fills the
            // whole display under FLAG_LAYOUT_NO_LIMITS.
            params1.width = getRealWidth(getActivity());
            params1.height = getRealHeight(getActivity());
            int uiOptions=View.SYSTEM_UI_FLAG_LOW_PROFILE;
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
            mVideoView.setLayoutParams(params1);

            rl_zoom_container.setVisibility(View.GONE);

            rl_cam_video_fun_land.setVisibility(View.VISIBLE);
            icsindicator_land.setVisibility(View.VISIBLE);
            icsindicator_land.getmCurPosition();
            tabicsindicator_land.setVisibility(View.VISIBLE);
            icsindicator_land.setOnTabselectedListener(TABLS);
            // The start and recording buttons are mirrored onto their landscape copies. While
            // recording, the mode tabs are hidden so the mode cannot change.
            if (iv_start.getVisibility() == View.VISIBLE) {
                iv_start_land.setVisibility(View.VISIBLE);
                iv_recording_land.setVisibility(View.INVISIBLE);
                icsindicator_land.setVisibility(View.VISIBLE);
            } else if (iv_recording.getVisibility() == View.VISIBLE) {
                iv_start_land.setVisibility(View.GONE);
                iv_recording_land.setVisibility(View.VISIBLE);
                icsindicator_land.setVisibility(View.GONE);
            }
            if (videoview_container.getVisibility() == View.VISIBLE) {
                fl_blur_container_land.setVisibility(View.VISIBLE);
                // Only the time-lapse and burst messages are carried over to the landscape label;
                // other text is not copied.
                if (getResources().getString(R.string.timelapsing).equals(TipString.getText().toString())) {
                    tv_message_land.setText(getResources().getString(R.string.timelapsing));
                } else if (getResources().getString(R.string.bursting).equals(TipString.getText().toString())) {
                    tv_message_land.setText(getResources().getString(R.string.bursting));

                }
            }
            videoview_container.setVisibility(View.GONE);
                 getZoompercentWidth(zoom_percent_land);

            zoom_percent_land.setVisibility(View.VISIBLE);
            tv_rec_time_land.setVisibility(View.VISIBLE);
            ll_cam_status_container_land.setVisibility(View.VISIBLE);
            icsindicator_land.setCurrentItem(curPosition);
            setV(View.GONE);

        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // In portrait the video takes its height back from the container's layout params.
            int h = videoview_container.getLayoutParams().height;
            ViewGroup.LayoutParams params1 = mVideoView.getLayoutParams();
            params1.height = h;
            mVideoView.setLayoutParams(params1);

            if (iv_start_land.getVisibility() == View.VISIBLE) {
                iv_start.setVisibility(View.VISIBLE);
                iv_recording.setVisibility(View.GONE);
                icsindicator.setVisibility(View.VISIBLE);
            } else if (iv_recording_land.getVisibility() == View.VISIBLE) {
                iv_start.setVisibility(View.GONE);
                iv_recording.setVisibility(View.VISIBLE);
                icsindicator.setVisibility(View.GONE);
            }
            setV(View.VISIBLE);
            if (fl_blur_container_land.getVisibility() == View.VISIBLE) {
                videoview_container.setVisibility(View.VISIBLE);
                if (getResources().getString(R.string.timelapsing).equals(tv_message_land.getText().toString())) {
                    TipString.setText(getResources().getString(R.string.timelapsing));
                } else if (getResources().getString(R.string.bursting).equals(tv_message_land.getText().toString())) {
                    TipString.setText(getResources().getString(R.string.bursting));
                }

            } else {
                videoview_container.setVisibility(View.GONE);
            }
            fl_blur_container_land.setVisibility(View.GONE);
            rl_zoom_container.setVisibility(View.VISIBLE);
            Log.e("WifiDirectHomeAllNewActivity", "icsindicator_land.getmCurPosition():" + icsindicator_land.getmCurPosition());
            // The landscape indicator's position is copied back, so a tab chosen in landscape
            // survives the rotation.
            icsindicator.setCurrentItem(icsindicator_land.getmCurPosition());
            tabicsindicator_land.setVisibility(View.INVISIBLE);
            icsindicator_land.setVisibility(View.GONE);

            getZoompercentWidth(zoom_percent);

            rl_cam_video_fun_land.setVisibility(View.GONE);
            rl_zoom_container_land.setVisibility(View.GONE);
            tv_rec_time_land.setVisibility(View.GONE);
            ll_cam_status_container_land.setVisibility(View.GONE);


        }
        super.onConfigurationChanged(newConfig);
    }

    private Thread getThread() {
        // interrupt only signals the old thread; it is not waited for. The new thread is returned
        // without being started, so the caller must start it.
        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread(new QueueRunnable());
        return thread;
    }

    public static int getRealWidth(Context context) {

        int screenWidth = 0;
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            screenWidth = dm.widthPixels;

        } else if (Build.VERSION.SDK_INT >= 14) {
            try {

                screenWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            } catch (Exception e) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                screenWidth = dm.widthPixels;
            }
        }

        return screenWidth;
    }

    public static int getRealHeight(Context context) {

        int screenHeight = 0;
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            screenHeight = dm.heightPixels;

        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                screenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                screenHeight = dm.heightPixels;
            }
        }

        return screenHeight;
    }

    class QueueRunnable implements Runnable {

        @Override
        public void run() {
            // Runs off the UI thread. Message 11 is posted 2000 ms after initVideoView returns.
            initVideoView();
            Message message = new Message();
            // 11: continue the live video
            message.what = 11;
            handler.sendMessageDelayed(message, 2000);

        }
    }

    public class BTTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            // initVideoView runs in the background. The stream URI is set in onPostExecute, which
            // runs on the UI thread.
            initVideoView();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Map<String, String> mHeaders = new HashMap<String, String>();
            // The FFmpeg analyzeduration option is in microseconds, so 200000 limits stream
            // probing to 0.2 s and the preview starts sooner.
            mHeaders.put("analyzeduration", "200000");
            mVideoView.setVideoURI(Uri.parse("tcp://192.168.42.1:8001"), mHeaders);
            isOncreate = true;
            Message message = new Message();
            message.what = 11;
            // Message 11 comes 1000 ms after the URI is set, and isOncreate is already true by
            // then.
            handler.sendMessageDelayed(message, 1000);

        }

    }

    class CamFunAdapter extends FragmentPagerAdapter {


        public CamFunAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built for each position that the pager asks for.
            return FragmentWifiCamVideoAndCapture.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside CONTENT for any position.
            return getString(CONTENT[position % CONTENT.length]);
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

    }

    private enum ACTIVITY_STATE {
        RESUME, PAUSE;
    }


    static class MyHandler extends HandlerInWeakRef {
        public MyHandler(HandleMessageListener listener) {
            super(listener);
        }
    }

}
