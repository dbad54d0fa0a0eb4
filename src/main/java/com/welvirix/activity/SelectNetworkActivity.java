/*
 * Runs the phone-side steps that get a camera onto a network, either for live streaming or, when
 * opened from file sync, for syncing files. The screens are static nested fragments swapped by the
 * static switchFragment, which keeps a back stack in mStack, records curFragment and sets the
 * shared route mLiveType. On the mobile-data route the phone opens a hotspot named after its
 * model; on the Wi-Fi route the user enters an SSID and password. The details reach the camera
 * either as a QR code drawn by createQRImage or as a broadcast loop in SmartConfigWaitCamConnect.
 * While a waiting screen shows, the mobile route polls the ARP table from MyThread and the Wi-Fi
 * route runs DetectCamOnline and a UDPMsgReceiver, and a found camera opens CreateLiveActivity or
 * SyncCamFileActivity. Almost all state is static so the fragments can reach the activity, the
 * text fields and the flags, which means onCreate must assign activity before any screen is built.
 */
package com.welvirix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.broadcom.cooee.Cooee;
import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.font.FontManager;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.DetectCamOnline;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.util.UDPMsgReceiver;
import com.welvirix.util.UdpMsg;
import com.welvirix.util.UploadUtil;
import com.welvirix.view.component.SoftKeyboardStateHelper;
import com.midenor.boss.model.SavedWifi;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.CloudDefine;
import com.midenor.network.NetControler;
import com.midenor.network.NetControler.onHotPointOpenListener;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectNetworkActivity extends BaseActivity {
    public static String TAG = "SelectNetworkActivity";
    /**
     * The running instance, set in onCreate. The static switchFragment overloads, both handlers
     * and the fragments use it for context, resources and finish.
     */
    static SelectNetworkActivity activity;
    /**
     * The fragment most recently passed to a replace. Back switches compare popped entries against
     * its class, and onResume picks what to restart by its type.
     */
    private static Fragment curFragment;
    private static FragmentManager mFragmentManager;

    private SelectNetWorkFragment mSelectNetFragment;
    private static NotifyOpenNetworkFragment mNotifyFragment;
    private static SetWiFiFragment mSetWifiFragment;
    private static WaitCamConnect mWaitCamConnect;
    private static SmartConfigInstructionFragment mSmartConfigInstructFragment;

    /**
     * QR image view of the current ScanCodeFragment. The msg_set_bitmap handler draws into it only
     * when it has been set.
     */
    private static ImageView ivScanBg;

    /**
     * Camera model from EXTRA_CAMERA_TYPE. "Compass" selects the Compass texts and images, and any
     * other value selects the X1 ones. The screens call equals on it, so the extra must be
     * present.
     */
    private static String mCamType;
    /**
     * The single ScanCodeFragment, reused each time the instructions are confirmed in QR mode.
     */
    private static Fragment scanFragment;
    private static TextView tvLiveNetwork, tvLiveWifi;
    private String sp_dt_ssid_name = "sp_dt_ssid_name";
    private String sp_dt_pwd_input = "sp_dt_pwd_input";
    private boolean isSoftInputShow = false;
    /**
     * Back stack of screens. Every forward switch pushes, and back switches pop as described in
     * switchFragment; onDestroy clears it.
     */
    private static Stack<Fragment> mStack;
    private SoftKeyboardStateHelper mSoftKeyboardStateHelper;
    private ViewGroup ll_content_container;
    /**
     * Values of mLiveType: 1 means the phone's own hotspot over mobile data, 2 means the Wi-Fi
     * network named in SetWiFiFragment.
     */
    public static int TYPE_MOBILE_DATA = 1;
    public static int TYPE_WIFI_DATA = 2;
    /**
     * Set by switchFragment when SetWiFiFragment or SelectNetWorkFragment is shown, and by
     * selectmobileNetwork. Later screens, createQRImage, the detection choice and the launch
     * intents all read it.
     */
    private static int mLiveType;
    private static LinearLayout mMObileLL;
    private static LinearLayout mWifiLL;
    /**
     * SSID and password fields of SetWiFiFragment. They stay null until that screen builds its
     * view; the broadcaster, createQRImage and the UDP listener read them.
     */
    private static EditText dt_ssid_name, dt_pwd_input;
    /**
     * Saved networks for the logged-in user, rebuilt each time SetWiFiFragment builds its view.
     * The UDP listener adds the entered network to it.
     */
    private static SavedWiFiData mSavedWiFiData;
    private static TitleBar mTitleBar;
    /**
     * Hotspot SSID: the device model, with spaces turned into underscores before the hotspot is
     * opened. The QR payload carries the same value.
     */
    private static String hotPointName = Build.MODEL;
    /**
     * Hotspot password, passed to openHotPoint and put into the QR payload. onCreate sets it to
     * empty.
     */
    private static String hotPointPwd = "";
    /**
     * Results of the last openHotPoint call or hotspot check. NotifyOpenNetworkFragment shows them
     * and acts on them.
     */
    private static boolean isMObileDataOpen = false;
    private static boolean isHotPointOpen = false;
    private static ViewGroup rl_title_container;
    /**
     * Stop signal for MyThread. See switchFragment for when it is set and cleared.
     */
    public static boolean exitFlag = false;
    public static boolean isFirstBack = false;
    public static boolean isFromSyncFile = false;
    /**
     * True while the QR-code route is chosen and false for the broadcast route. The instructions,
     * the broadcaster loop and the timeout dialog read it, and the dialog flips it.
     */
    private static boolean isTryQRmode = true;
    /**
     * The last transaction begun by switchFragment.
     */
    private static FragmentTransaction transaction;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen lit while the user follows the steps and waits on the timers.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_select_network);
        // Published before any fragment is built, because ScanCodeFragment reads it in its field
        // initialisers.
        activity = (SelectNetworkActivity) getActivity();
        // A new stack for each instance of the activity.
        mStack = new Stack();
        // True when opened for file sync. This changes the texts, hides the mobile-data option in
        // the Wi-Fi form, skips UDP listening and sends a found camera to SyncCamFileActivity.
        isFromSyncFile = getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false);
        // Shared controller for hotspot, mobile-data and Wi-Fi queries. It is static because
        // fragments and the MyThread helpers call it.
        netControler = new NetControler(getActivity());
        // Cleared so switchFragment fetches the manager of this instance and not one kept from an
        // earlier activity; so is the detector, whose listener holds the activity it was built with.
        mFragmentManager = null;
        mDetectCamOnline = null;
        // initView must come before the first switchFragment, which needs rl_title_container and
        // the fragment instances. initTitleBar must come before selectmobileNetwork, which shows
        // the title bar's progress bar.
        initView();
        initTitleBar();

        data = PreferenceUtil.getString("SELECTNETWORK");
        // A saved choice of "wifi" or "mobile" skips the network chooser. With no saved choice,
        // as on first use, the chooser is shown.
        if ("wifi".equals(data)) {
            // Wi-Fi choice: the form becomes the bottom entry of the stack.
            switchFragment(mSetWifiFragment);
        } else if ("mobile".equals(data)) {
            // Mobile choice: nothing is pushed until openHotPoint reports back.
            SelectNetworkActivity.activity.selectmobileNetwork();
        } else {
            switchFragment(mSelectNetFragment);
        }
        disAbleSwipeBack();
        // testNek calls through this static controller, so it must be set before a
        // SmartConfigWaitCamConnect view is built.
        mCloudController = WelvirixApp.getInstance().getCloudController();
        //取消密码
        if (Build.VERSION.SDK_INT > 21) {
            hotPointPwd = "";
        } else {
            hotPointPwd = "";
        }
    }
    /**
     * Reads the camera type and finds the containers, then builds one instance of each reused
     * screen. SmartConfigInstructionFragment is built lazily on first use, and the wait screens
     * are built new each time.
     */
    private void initView() {
        mCamType = getIntent().getStringExtra("EXTRA_CAMERA_TYPE");
        rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
        ll_content_container = (ViewGroup) findViewById(R.id.ll_content_container);

        mSelectNetFragment = new SelectNetWorkFragment();
        mNotifyFragment = new NotifyOpenNetworkFragment();
        scanFragment = new ScanCodeFragment();
        mSetWifiFragment = new SetWiFiFragment();
    }

    /** The scan and waiting screens, where the camera is waited for. */
    private static boolean isWaitScreen(Fragment fragment) {
        return fragment instanceof ScanCodeFragment || fragment instanceof WaitCamConnect || fragment instanceof SmartConfigInstructionFragment || fragment instanceof SmartConfigWaitCamConnect;
    }

    /**
     * Forward switch: pushes fragment and shows it.
     */
    private static void switchFragment(Fragment fragment) {
        switchFragment(fragment, false, activity);
    }

    /**
     * Back switch: shows the previous stack entry, or finishes the activity when none remains.
     */
    private static void switchFragment(boolean isBack) {
        switchFragment(null, isBack, activity);
    }

    /**
     * Replaces the content with fragment, or with the previous stack entry when isBack is set, and
     * starts the detection the new screen needs. Back example: with mStack [select, wifi,
     * instruct] and instruct showing, the pop returns instruct, whose class matches curFragment,
     * so wifi is popped, pushed back and shown, leaving [select, wifi]. One more back leaves
     * [select] and shows select. A third back finds select again with nothing under it and
     * finishes the activity.
     */
    private static void switchFragment(Fragment fragment, boolean isBack, SelectNetworkActivity ac) {
        // Undoes the hiding that ScanCodeFragment applies once its steps are dismissed.
        rl_title_container.setVisibility(View.VISIBLE);
        // Setting exitFlag on every switch makes any running MyThread return at its next check. It
        // is cleared again only just below, when a waiting screen in mobile-data mode starts a
        // fresh MyThread; an earlier MyThread then returns because it is no longer mCurThread.
        exitFlag = true;
        if (mFragmentManager == null)
            mFragmentManager = ac.getSupportFragmentManager();
        // A forward switch pushes the new screen itself, so the top of mStack is normally the
        // screen on show.
        if (!isBack) {
            mStack.push(fragment);
            isFirstBack = true;
        } else {
            // Going back with an empty stack closes the activity.
            if (mStack.empty()) {
                ac.finish();
                return;
            } else {
                fragment = mStack.pop();
                // When the top entry is the screen on show, the entry beneath it is shown and
                // stays on the stack. When the top is of another class, as after the timeout
                // dialog pops entries, that entry is shown and left off the stack.
                if (fragment.getClass() == curFragment.getClass()) {
                    if (mStack.empty()) {
                        ac.finish();
                        return;
                    }
                    fragment = mStack.pop();
                    mStack.push(fragment);
                }
            }
        }
        // Forward and back switches use mirrored slide animations.
        if (!isBack)
            transaction = mFragmentManager.beginTransaction().setCustomAnimations(R.anim.trans_in_right, R.anim.trans_out_left, R.anim.trans_in_left, R.anim.trans_out_right);
        else
            transaction = mFragmentManager.beginTransaction().setCustomAnimations(R.anim.trans_in_left, R.anim.trans_out_right, R.anim.trans_in_right, R.anim.trans_out_right);
        // Entering the Wi-Fi form or the chooser fixes the route for the screens that follow.
        // Every other screen keeps the last route.
        if (fragment instanceof SetWiFiFragment) {
            mLiveType = TYPE_WIFI_DATA;
        } else if (fragment instanceof SelectNetWorkFragment) {
            mLiveType = TYPE_MOBILE_DATA;
        } else if (isWaitScreen(fragment)) {
            if (mLiveType == TYPE_MOBILE_DATA) {
                exitFlag = false;
                // Assigned before start, so the new thread sees itself as mCurThread at its first
                // check.
                mCurThread = new MyThread();
                mCurThread.start();
            } else {
                // The detector is built once per activity and kept in a static field. Later
                // waiting screens only call startWork on it again.
                if (mDetectCamOnline == null) {
                    // On a found camera, opens the sync or live screen with the camera, finishes
                    // this activity and stops detection. A null cam is ignored.
                    mDetectCamOnline = new DetectCamOnline(ac, new DetectCamOnline.OnFindNewCamListener() {
                        @Override
                        public void OnFindNewCam(CloudCamListItem cam) {
                            if (cam != null) {
                                if (isFromSyncFile) {
                                    Intent i = new Intent(ac, SyncCamFileActivity.class);
                                    i.putExtra("cloudcamobject", cam);
                                    ac.startActivity(i);

                                } else {
                                    // Marks the Wi-Fi route for the live screen; the mobile route
                                    // stores -1 under the same key.
                                    PreferenceUtil.putInt("LIVE_WIFI_SELECTED", 1);
                                    Intent intent = new Intent(ac, CreateLiveActivity.class);
                                    intent.putExtra("EXTRA_NEED_PUBLISH_STREAM", true);
                                    intent.putExtra("cloudcamobject", cam);
                                    ac.startActivity(intent);
                                }

                                ac.finish();
                                mDetectCamOnline.stopWork();
                            }
                        }
                    });
                }
                mDetectCamOnline.startWork();
                if (!isFromSyncFile) {
                    // Any earlier receiver is stopped and the singleton is started again with the
                    // listener registered, so each waiting screen begins with a restarted
                    // receiver. In sync mode UDP status is not listened for.
                    if (mUdpMsgReceiver != null) {
                        mUdpMsgReceiver.stopReceive();
                        mUdpMsgReceiver = null;
                    }
                    if (mUdpMsgReceiver == null) {
                        mUdpMsgReceiver = UDPMsgReceiver.getInstance();
                        mUdpMsgReceiver.startReceive();
                        mUdpMsgReceiver.setOnReceiveUDPMsgListener(mOnReceiveUDPMsgListener);
                    }
                }
            }
        }
        // The keyboard from the password field is closed whenever any other screen is shown.
        if (!(fragment instanceof SetWiFiFragment) && dt_pwd_input!=null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(dt_pwd_input.getWindowToken(), 0);
        }
        // curFragment is updated together with the replace, before the commit runs.
        // commitAllowingStateLoss lets switches made from callbacks and handlers go through even
        // after the activity has saved its state.
        transaction.replace(R.id.ll_container, fragment);
        curFragment = fragment;
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
        }
    }


    /**
     * Explains how to put the camera into the mode chosen by isTryQRmode, QR or broadcast, and
     * leads to the matching next screen.
     */
    public static class SmartConfigInstructionFragment extends Fragment {
        TextView tvScanStep1;
        @SuppressLint("ResourceAsColor")
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_smartconfig_instruction, null);
            FontManager.changeFonts(view);
            RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.rl_scan);
            TextView tvKnow = (TextView) view.findViewById(R.id.tv_i_know);
            TextView tv_switch_cam = (TextView) view.findViewById(R.id.tv_switch_cam);
            tvScanStep1 = (TextView) view.findViewById(R.id.tv_scan_step1);
            TextView tv_step_title = (TextView) view.findViewById(R.id.tv_step_title);
            ViewGroup group = (ViewGroup) view.findViewById(R.id.ll_dot_container);
            LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.fl_step_instruct);
            ImageView iv_cam_instruction = (ImageView) view.findViewById(R.id.iv_cam_instruction);
            FontManager.changeFonts(tv_step_title, FontManager.TYPE_LARGE);
            TextView tv_back = (TextView) view.findViewById(R.id.tv_back);
            tv_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(true);
                }
            });

            String step1;
            String stepTitle;

            // Texts depend first on the camera model, then on the mode; in broadcast mode the
            // title also depends on sync versus live. For example, Compass with isTryQRmode false
            // and isFromSyncFile true gets switch_to_sync_mode_compass as its title and the
            // live-mode steps.
            if (mCamType.equals("Compass")) {
                if (SelectNetworkActivity.isTryQRmode) {
                    step1 = getResources().getString(R.string.how_to_switch_to_qr_mode_compass);
                    stepTitle = getResources().getString(R.string.switch_to_qr_mode_compass);
                } else {
                    if(isFromSyncFile) {
                        stepTitle = getResources().getString(R.string.switch_to_sync_mode_compass);
                    }else {
                        stepTitle = getResources().getString(R.string.switch_to_live_mode_compass);
                    }
                    step1 = getResources().getString(R.string.how_to_switch_to_live_mode_compass);
                }
                iv_cam_instruction.setImageDrawable(getResources().getDrawable(R.drawable.p_compass_blue_lights));
            } else {
                if (SelectNetworkActivity.isTryQRmode) {
                    step1 = getResources().getString(R.string.how_toswitch_to_qr_mode_x1);
                    stepTitle = getResources().getString(R.string.switch_to_qr_mode_x1);
                } else {
                    if(isFromSyncFile) {
                        stepTitle = getResources().getString(R.string.switch_to_sync_mode_x1);
                    }else {
                        stepTitle = getResources().getString(R.string.switch_to_live_mode_x1);
                    }
                    step1 = getResources().getString(R.string.how_toswitch_to_live_mode_x1);
                }
                iv_cam_instruction.setImageDrawable(getResources().getDrawable(R.drawable.p_x1_red_lights));
            }
            // Html.fromHtml drops plain line breaks, so turn them into <br /> tags
            stepTitle = stepTitle.replace("\n", "<br />");
            tv_step_title.setText(Html.fromHtml(stepTitle));
            step1 = step1.replace("\n", "<br />");
            tvScanStep1.setText(Html.fromHtml(step1));

            tvKnow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Broadcast mode goes to a new waiting screen, whose onResume starts the
                    // broadcaster. QR mode goes to the shared QR screen.
                    if (!SelectNetworkActivity.isTryQRmode)
                        switchFragment(new SmartConfigWaitCamConnect());
                    else {
                        switchFragment(scanFragment);
                    }
                }
            });
            tv_switch_cam.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the stored camera choice before returning to camera selection, and
                    // finishes this activity.
                    PreferenceUtil.putString("LIVE_CAMERA_NEW", "");
                    Intent i = new Intent(getActivity(), SelectCameraActivity.class);
                    i.putExtra("EXTRA_IS_FROM_SYNCFILE", isFromSyncFile);
                    startActivity(i);
                    getActivity().finish();
                }
            });



            return view;
        }



        @Override
        public void onDetach() {
            super.onDetach();
            // Clear the support library's child fragment manager so a re-attached fragment starts fresh
            try {
                java.lang.reflect.Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);

            } catch (NoSuchFieldException e) {
                // A missing field or an access failure ends in a RuntimeException during detach.
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
        }
        @Override
        public void onDestroyView() {
            super.onDestroyView();

        }
    }


    /**
     * Form for the network the camera should join, prefilled with the phone's current Wi-Fi and
     * any password saved for it.
     */
    public static class SetWiFiFragment extends Fragment {
        /**
         * SSID taken from the field when the user confirms, then compared with the phone's current
         * SSID.
         */
        private String mSelectedWifi = "";

        /**
         * The placeholder SSID Android reports when no network is known.
         */
        private String noWifi = "<unknown ssid>";

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Built on each view creation for the logged-in user's id. The static field is what
            // the UDP listener saves into.
            mSavedWiFiData = new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());
            View view = inflater.inflate(R.layout.fragment_setwifi, null);
            FontManager.changeFonts(view);
            ImageView iv_expand_list = (ImageView) view.findViewById(R.id.iv_expand_list);
            TextView tv_type_hint = (TextView) view.findViewById(R.id.tv_type_hint);
            TextView tv_type_title = (TextView) view.findViewById(R.id.tv_type_title);
            TextView tv_standard_config = (TextView) view.findViewById(R.id.tv_standard_config);
            TextView tv_user_mobile_data = (TextView) view.findViewById(R.id.tv_user_mobile_data);
            getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
            ViewGroup group = (ViewGroup) view.findViewById(R.id.ll_dot_container);
            TextView tv_back = (TextView) view.findViewById(R.id.tv_back);
            tv_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(true);
                }
            });
            dt_ssid_name = (EditText) view.findViewById(R.id.dt_ssid_name);
            dt_pwd_input = (EditText) view.findViewById(R.id.dt_pwd_input);

            // Android reports SSIDs in double quotes; they are stripped so the name matches saved
            // entries and reads cleanly in the field.
            String name = NetworkUtil.getCurrentWifiSSID(getActivity()).replace("\"", "");
            final SavedWifi savedwifi=mSavedWiFiData.getSavedWifi(name);

            FontManager.changeFonts(tv_type_title, FontManager.TYPE_LARGE);
            if (mCamType.equals("Compass")) {
                if(isFromSyncFile) {
                    tv_type_hint.setText(getResources().getString(R.string.compass_set_wifi_to_syncfile));
                }else {
                    tv_type_hint.setText(getResources().getString(R.string.compass_set_wifi_to_livestream));
                }
            }    else {
                if(isFromSyncFile) {
                    tv_type_hint.setText(getResources().getString(R.string.compass_set_wifi_to_syncfile));
                }else {
                    tv_type_hint.setText(getResources().getString(R.string.compass_set_wifi_to_livestream));
                }
            }
            // In sync mode only the Wi-Fi route is offered.
            if (isFromSyncFile){
                tv_user_mobile_data.setVisibility(View.GONE);
            }
            // With no saved entry, or a saved password containing the text "null", the field stays
            // empty.
            String pwd=null;
            if (savedwifi!=null){
                pwd=savedwifi.password;
            }
            if ( pwd==null||pwd.contains("null")){
                pwd = "";
            }
            // With no current network, Chinese environments show a hint in place of the
            // placeholder SSID; others show the placeholder itself.
            if (name.equals(noWifi)&&WelvirixApp.isInChinesEnvir()){
                dt_ssid_name.setText(R.string.router_no_connect);
            }else {
                dt_ssid_name.setText(name);
            }
            dt_pwd_input.setText(pwd);
           tv_standard_config.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Nothing happens while the SSID field is empty.
                   if (!dt_ssid_name.getText().toString().equals("")){
                       mSelectedWifi = dt_ssid_name.getText().toString();
                   // When StringUtil.isNon accepts the password text, the user first confirms that
                   // the router has no password. Both paths then continue the same way.
                   if(StringUtil.isNon(dt_pwd_input.getText().toString())){
                       AlertDialogHelper.showConfirmDialog
                               (getActivity(), R.string.title_hint,
                                       R.string.sure_the_router_has_no_password, new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                       // Setup continues only when the phone is already on the
                                       // chosen network. Otherwise the Wi-Fi settings open so the
                                       // user can join it, and onResume refreshes the SSID field
                                       // on return.
                                       if (mSetWifiFragment.getSelectedWifi().equals(NetworkUtil.getCurrentWifiSSID(getActivity()).replace("\"", ""))) {
                                           if (mSmartConfigInstructFragment == null)
                                               mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
                                           switchFragment(mSmartConfigInstructFragment);
                                       } else {
                                           startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                       }
                                   }
                               });
                   }else {
                       // Same continuation as after the confirm dialog.
                       if (mSetWifiFragment.getSelectedWifi().equals(NetworkUtil.getCurrentWifiSSID(getActivity()).replace("\"", ""))) {
                           if (mSmartConfigInstructFragment == null)
                               mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
                           switchFragment(mSmartConfigInstructFragment);
                       } else {
                           startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                       }
                   }
               }
               }
           });

           // The expand arrow only opens the system Wi-Fi list; onResume picks up the new SSID
           // afterwards.
           iv_expand_list.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });


            // Switches to the mobile-data route from this form, handling the hotspot result the
            // same way as the chooser does.
            tv_user_mobile_data.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    netControler.openHotPoint(hotPointName, hotPointPwd, new onHotPointOpenListener() {
                        @Override
                        public void onOpenListener(boolean mobileDataOpenSuccess, boolean hotPointOPenSuccess) {
                            SelectNetworkActivity.mTitleBar.hideProgressBar();
                            SelectNetworkActivity.isMObileDataOpen = mobileDataOpenSuccess;
                            isHotPointOpen = hotPointOPenSuccess;
                            // Both mobile data and the hotspot must be on to continue with the QR
                            // instructions. Otherwise the notice screen shows which one is off.
                            if (isMObileDataOpen && isHotPointOpen) {
                                if (mSmartConfigInstructFragment == null)
                                    mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
                                SelectNetworkActivity.isTryQRmode = true;
                                switchFragment(mSmartConfigInstructFragment);
                            } else {
                                switchFragment(mNotifyFragment);
                                // The switch is committed later, so the notice view does not exist
                                // yet. After 100 ms each of its two rows gets an ok or error icon
                                // from the results.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        Drawable nav_up_ok = getResources().getDrawable(R.drawable.p_network_ok);
                                        Drawable nav_up_error = getResources().getDrawable(R.drawable.p_network_error);
                                        // setCompoundDrawables needs bounds; each drawable is
                                        // given its own minimum size.
                                        nav_up_ok.setBounds(0, 0, nav_up_ok.getMinimumWidth(), nav_up_ok.getMinimumHeight());
                                        nav_up_error.setBounds(0, 0, nav_up_error.getMinimumWidth(), nav_up_error.getMinimumHeight());
                                        ((TextView) mNotifyFragment.getView().findViewById(R.id.tv_mobile_data_open)).setCompoundDrawables(null, null, isMObileDataOpen ? nav_up_ok : nav_up_error, null);
                                        ((TextView) mNotifyFragment.getView().findViewById(R.id.tv_wifi_data_open)).setCompoundDrawables(null, null, isHotPointOpen ? nav_up_ok : nav_up_error, null);
                                    }
                                },100);
                            }
                        }
                    });
                }
            });
            return view;
        }

        public String  getSelectedWifi() {
            return mSelectedWifi;
        }

        private void freshRegCamButtonStatus() {
            String name = dt_ssid_name.getText().toString();
            String pwd = dt_pwd_input.getText().toString();
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Called on each creation of this fragment, before its view is built.
            netControler.wifiSwitch(getActivity(),true);
        }

        @Override
        public void onDetach() {
            super.onDetach();
            try {
                java.lang.reflect.Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waiting screen with a 50-second countdown. In broadcast mode it also sends the network
     * details through Cooee for the first seconds, and at zero it offers the other mode or a
     * retry.
     */
    public static class SmartConfigWaitCamConnect extends Fragment {
        private TextView tv_wait_cam_connect, tv_time_cnt;
        private int dotCnt = 0;
        /**
         * Loop condition for the broadcaster thread, cleared by the countdown and by onPause.
         */
        private boolean mRun = false;
        private Thread mThread;
        /**
         * Payload for the broadcaster, built once per fragment instance; a null sc_ssid means it
         * has not been built yet.
         */
        private String sc_ssid = null, sc_password;
        private int sc_localIp;
        Runnable runDot;
        /**
         * TIME is where the countdown starts; timeCnt goes down by one each second.
         */
        private final int TIME = 50;
        private int timeCnt = 50;

        /**
         * Builds the payload on the first call, then starts a thread that calls Cooee.send back to
         * back while mRun is set and broadcast mode is chosen. In QR mode the thread ends at once.
         */
        private void startSendSmartConfig() {
            if (sc_ssid == null) {
                WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                // The IPv4 address of the phone's Wi-Fi link, as the int WifiInfo gives.
                sc_localIp = info.getIpAddress();

                String str_match = "1|%d|%s|%d|%s";
                String host = CloudDefine.getHost();
                int port = 80;

                // Before any Wi-Fi form has been built there is nothing to send. The method
                // returns without starting a thread and sc_ssid stays null, so the next onResume
                // tries again.
                if (dt_pwd_input == null) {
                    return;
                }
                sc_ssid = dt_ssid_name.getText().toString();
                String pwd = dt_pwd_input.getText().toString();
                String ip = netControler.getWifiIP(getActivity());
                int userId = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();

                // A leading 1, then the user id, cloud host, port 80 and password, joined by '|'.
                // User 42, host H and password pw give 1|42|H|80|pw. The SSID is passed to Cooee
                // separately.
                sc_password = String.format(str_match, userId, host, port, pwd);
            }

            // A new thread starts on each onResume.
            mRun = true;
            mThread = new Thread() {
                @Override
                public void run() {
                    while (mRun && !SelectNetworkActivity.isTryQRmode) {
                        Cooee.send(sc_ssid, sc_password, sc_localIp);
                    }
                }
            };
            mThread.start();
        }

        private void stopSendSmartConfig() {
            mRun = false;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Broadcasting starts on every resume and stops on pause.
            startSendSmartConfig();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            try {
                java.lang.reflect.Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_smartconfig_wait_cam_coonect, null);
            FontManager.changeFonts(view);
            ImageView iv_cam = (ImageView) view.findViewById(R.id.iv_cam);
            TextView tv_lamp_goout = (TextView) view.findViewById(R.id.tv_lamp_goout);
            TextView tv_try_to_upgrade = (TextView) view.findViewById(R.id.tv_try_to_upgrade);
            TextView tv_back = (TextView) view.findViewById(R.id.tv_back);
            TextView tv_close = (TextView) view.findViewById(R.id.tv_close);
            tv_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            tv_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(true);
                }
            });
            if(isFromSyncFile) {
                tv_try_to_upgrade.setText(R.string.once_your_compass_is_sync);
            }else {
                tv_try_to_upgrade.setText(R.string.once_your_compass_is_connected);
            }

            // The link back to the Wi-Fi form is hidden on the mobile-data route.
            if(mLiveType == TYPE_MOBILE_DATA){
                tv_lamp_goout.setVisibility(View.GONE);
            }
            tv_lamp_goout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(mSetWifiFragment, false, activity);
                }
            });

            if (mCamType.equals("Compass")) {
                iv_cam.setBackgroundResource(R.drawable.imageview_animation_campass1);
            } else {
                iv_cam.setBackgroundResource(R.drawable.imageview_animation_x11);
            }
            tv_wait_cam_connect = (TextView) view.findViewById(R.id.tv_wait_cam_connect);
            FontManager.changeFonts(tv_wait_cam_connect, FontManager.TYPE_LARGE);
            tv_wait_cam_connect.setText(activity.getResources().getString(R.string.live_wait_cam_connect) + "...");

            tv_time_cnt = (TextView) view.findViewById(R.id.tv_time_cnt);
            ViewGroup group = (ViewGroup) view.findViewById(R.id.ll_dot_container);
            // The network test runs each time this view is built; it needs mCloudController and
            // activity from onCreate.
            testNek();
            // The ticker is built once per view; onPause drops it so a later view builds a new
            // one.
            if (runDot == null) {
                runDot = new Runnable() {
                    @Override
                    public void run() {
                        titleDotLoading();
                        // stop broadcasting the smart config data after the first 12 seconds
                        if (timeCnt < TIME - 12) {
                            // With TIME at 50, this first holds on the 13th tick, when timeCnt
                            // reaches 37.
                            mRun = false;
                        }
                        // At zero a dialog offers the other mode or a retry, and the ticker is not
                        // posted again.
                        if (timeCnt == 0) {
                                    int mode;
                                    // The first button's text depends on the mode currently in
                                    // use.
                                    if (SelectNetworkActivity.isTryQRmode) {
                                        mode = R.string.connect_fail_try_scmode;
                                    } else {
                                        mode = R.string.connect_fail_try_qrmode;
                                    }
                               String content = String.format(getString(R.string.connect_fail_you_can_click), getString(mode));
                                    AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.connectint, content, mode,R.string.connect_fail_try_again, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                // Case 0 switches mode. From QR mode the
                                                // ScanCodeFragment entry is removed first, so going
                                                // back lands on the instructions, which then show
                                                // the other mode. Example: [select, wifi, instruct,
                                                // scan, wait] becomes [select, wifi, instruct,
                                                // wait], and the back switch shows instruct.
                                                case 0:
                                                    if (SelectNetworkActivity.isTryQRmode){
                                                        for (Fragment e :mStack){
                                                            if (e instanceof ScanCodeFragment){
                                                                mStack.remove(e);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    SelectNetworkActivity.isTryQRmode = !SelectNetworkActivity.isTryQRmode;
                                                  switchFragment(true);
                                                    break;
                                                // Case 1 retries. In QR mode the three pops drop
                                                // wait, scan and instruct, so on the Wi-Fi route
                                                // [select, wifi, instruct, scan, wait] becomes
                                                // [select, wifi], and the back switch shows the
                                                // Wi-Fi form and takes it off the stack. In
                                                // broadcast mode the back switch returns to the
                                                // instructions.
                                                case 1:
                                                    if (SelectNetworkActivity.isTryQRmode){
                                                        mStack.pop();
                                                        mStack.pop();
                                                        mStack.pop();

                                                    }
                                                    switchFragment(true);
                                                    break;
                                            }
                                        }
                                    }).show();
                            // Drops any pending post of this ticker.
                            view.removeCallbacks(this);
                        } else {
                            view.postDelayed(runDot, 1000);
                        }
                    }
                };
            }
            view.postDelayed(runDot, 1000);
            return view;
        }

        /**
         * One countdown tick: decrements timeCnt and shows the seconds left, or clears the label
         * at zero. The label is touched only while the fragment is attached.
         */
        private void titleDotLoading() {
            timeCnt--;
                if (isAdded() && tv_time_cnt != null) {
                    if (timeCnt == 0)
                        tv_time_cnt.setText("");
                    else {
                        tv_time_cnt.setText(timeCnt + getResources().getString(R.string.second_for_simple));
                    }
                }
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onPause() {
            super.onPause();
            // Stops broadcasting and drops the ticker, so the next view builds a fresh one.
            stopSendSmartConfig();
            runDot = null;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

        }
    }

    /**
     * Plain waiting screen with a camera animation and a label whose trailing dots cycle once per
     * second.
     */
    public static class WaitCamConnect extends Fragment {
        private TextView tv_wait_cam_connect;
        private int dotCnt = 0;
        Runnable runDot;
        @Override
        public void onDetach() {
            super.onDetach();
            try {
                java.lang.reflect.Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_wait_cam_coonect, null);
            FontManager.changeFonts(view);
            ImageView iv_cam = (ImageView) view.findViewById(R.id.iv_cam);
            TextView tv_lamp_goout = (TextView) view.findViewById(R.id.tv_lamp_goout);
            // The link back to the Wi-Fi form is hidden on the mobile-data route.
            if(mLiveType == TYPE_MOBILE_DATA){
                tv_lamp_goout.setVisibility(View.GONE);
            }
            tv_lamp_goout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                 switchFragment(mSetWifiFragment,false,activity);
                }
            });
            if (mCamType.equals("Compass")) {
                iv_cam.setBackgroundResource(R.drawable.imageview_animation_campass);
            } else {
                iv_cam.setBackgroundResource(R.drawable.imageview_animation_x1);
            }
            ((AnimationDrawable) iv_cam.getBackground()).start();
            tv_wait_cam_connect = (TextView) view.findViewById(R.id.tv_wait_cam_connect);
            // Reposts itself every second; onPause clears runDot.
            if (runDot == null) {
                runDot =  new Runnable() {
                    @Override
                    public void run() {
                        titleDotLoading();
                        view.postDelayed(runDot, 1000);
                    }
                };
            }
            view.postDelayed(runDot, 1000);
            return view;
        }

        /**
         * Cycles dotCnt through 1, 2, 3 and 0, giving ".", "..", "..." and no dots; from 3 the
         * next tick gives 4 % 4 = 0.
         */
        private void titleDotLoading() {
            dotCnt++;
            dotCnt = dotCnt % 4;
            String strDot = "";
            switch (dotCnt) {
                case 0:
                    strDot = "";
                    break;
                case 1:
                    strDot = ".";
                    break;
                case 2:
                    strDot = "..";
                    break;
                case 3:
                    strDot = "...";
                    break;
            }
            if (tv_wait_cam_connect != null)
                tv_wait_cam_connect.setText(activity.getResources().getString(R.string.live_wait_cam_connect) + strDot);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onPause() {
            super.onPause();
            runDot = null;
        }

    }

    /**
     * Tells the user which of mobile data and the hotspot is off. The status icons are set by the
     * caller after a delay, and onResume starts the once-a-second check that moves on once both
     * are on.
     */
    public static class NotifyOpenNetworkFragment extends Fragment {
        @Override
        public void onDetach() {
            super.onDetach();
            try {
                java.lang.reflect.Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_status_network, null);
            TextView tv_back = (TextView) view.findViewById(R.id.tv_back);
            ImageView iv_mobile_data_open=(ImageView)view.findViewById(R.id.iv_mobile_data_open);
            ImageView iv_wifi_data_open=(ImageView)view.findViewById(R.id.iv_wifi_data_open);
            // Instruction images are chosen by language environment.
            if (WelvirixApp.isInChinesEnvir()) {
                iv_mobile_data_open.setImageResource(R.drawable.p_open_mobile_data);
                iv_wifi_data_open.setImageResource(R.drawable.p_open_hotpoint);
            }else{
                iv_mobile_data_open.setImageResource(R.drawable.p_open_mobile_data_en);
                iv_wifi_data_open.setImageResource(R.drawable.p_open_hotpoint_en);
            }
            FontManager.changeFonts(view);
            mMObileLL = (LinearLayout) view.findViewById(R.id.ll_mobile_data);
            mWifiLL = (LinearLayout) view.findViewById(R.id.ll_wifi_data);
            TextView tv_open_manu=(TextView)view.findViewById(R.id.tv_open_manu);
            tv_open_manu.setOnClickListener(new OnClickListener() {
                @SuppressLint("InlinedApi")
                @Override
                public void onClick(View v) {
                    // If either flag is still off, the main system settings open; with both on,
                    // the tap does nothing.
                    Intent intent = new Intent();
                    if (!isMObileDataOpen) {
                        intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    } else if(!isHotPointOpen){
                        intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                }
            });
            tv_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFragment(true);
                }
            });
            return view;
        }
    }

    /**
     * The network chooser. Public and static like the other screens, because the support library
     * only commits fragments that it could recreate.
     */
    public static class SelectNetWorkFragment extends Fragment {
        @Override
        public void onDetach() {
            super.onDetach();
            try {
                java.lang.reflect.Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_select_network, null);
            FontManager.changeFonts(view);
            tvLiveNetwork = (TextView) view.findViewById(R.id.tv_live_network);
            tvLiveWifi = (TextView) view.findViewById(R.id.tv_live_wifi);
            // Option texts for sync versus live.
            if(isFromSyncFile) {
                tvLiveNetwork.setText(R.string.syncfile_user_network);
                tvLiveWifi.setText(R.string.syncfile_user_wifi);
            }else {
                tvLiveNetwork.setText(R.string.live_user_network);
                tvLiveWifi.setText(R.string.live_user_wifi);
            }
            tvLiveNetwork.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same steps as selectmobileNetwork, except that mLiveType was already set to
                    // mobile by the switch that showed this screen.
                    mTitleBar.showProgressBar();
                    // Spaces become underscores, and the result is stored back in the static name,
                    // so the QR payload carries the same SSID. For example "Model A" becomes
                    // "Model_A".
                    hotPointName = hotPointName.replaceAll(" ", "_");
                    PreferenceUtil.putInt("LIVE_WIFI_SELECTED", -1);
                    // For model names containing "nexus" in any case, the hotspot is not opened
                    // here. A dialog asks the user to set it up under the given name: the first
                    // button goes straight to the QR instructions and dismisses the dialog, while
                    // the second opens settings. The dialog is shown with setAutuoDismiss(false).
                    if (hotPointName.toLowerCase(Locale.getDefault()).contains("nexus")) {
                        String content = getResources().getString(R.string.btn_please_set_hotspot_ssid);
                        content = String.format(content, hotPointName);
                        AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.btn_please_set_hotspot_title, content, R.string.btn_please_set_hotspot_done,R.string.btn_please_set_hotspot_go_to_set, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        if (mSmartConfigInstructFragment == null)
                                            mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
                                        SelectNetworkActivity.isTryQRmode = true;
                                        switchFragment(mSmartConfigInstructFragment);
                                        dialog.dismiss();
                                        break;
                                    case 1:
                                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                        startActivity(intent);
                                        break;
                                }
                            }
                        }).setAutuoDismiss(false).show();
                    } else {
                        // openHotPoint reports separately whether mobile data and the hotspot came
                        // on, and both must succeed to go on.
                        netControler.openHotPoint(hotPointName, hotPointPwd, new onHotPointOpenListener() {
                            @Override
                            public void onOpenListener(boolean mobileDataOpenSuccess, boolean hotPointOPenSuccess) {
                                SelectNetworkActivity.mTitleBar.hideProgressBar();
                                isMObileDataOpen = mobileDataOpenSuccess;
                                isHotPointOpen = hotPointOPenSuccess;
                                if (isMObileDataOpen && isHotPointOpen) {
                                    if (mSmartConfigInstructFragment == null)
                                        mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
                                    SelectNetworkActivity.isTryQRmode = true;
                                    switchFragment(mSmartConfigInstructFragment);
                                } else {
                                    switchFragment(mNotifyFragment);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            Drawable nav_up_ok = getResources().getDrawable(R.drawable.p_network_ok);
                                            Drawable nav_up_error = getResources().getDrawable(R.drawable.p_network_error);
                                            nav_up_ok.setBounds(0, 0, nav_up_ok.getMinimumWidth(), nav_up_ok.getMinimumHeight());
                                            nav_up_error.setBounds(0, 0, nav_up_error.getMinimumWidth(), nav_up_error.getMinimumHeight());
                                            ((TextView) mNotifyFragment.getView().findViewById(R.id.tv_mobile_data_open)).setCompoundDrawables(null, null, isMObileDataOpen ? nav_up_ok : nav_up_error, null);
                                            ((TextView) mNotifyFragment.getView().findViewById(R.id.tv_wifi_data_open)).setCompoundDrawables(null, null, isHotPointOpen ? nav_up_ok : nav_up_error, null);
                                        }
                                    }, 100);
                                }
                            }
                        });
                    }
                }
            });
            tvLiveWifi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Wi-Fi option leads to the form, which switches the route to Wi-Fi.
                    switchFragment(mSetWifiFragment);
                }
            });
            return view;
        }

    }

    /**
     * Shows a QR code holding the network details for the camera to read. A light sensor sets a
     * backdrop overlay, and once the user has read the steps, later visits open straight on the
     * code.
     */
    public static class ScanCodeFragment extends Fragment implements SensorEventListener {

        private View v_bg_trans;
        private int curTrans = 60;
        private ImageView iv_top, iv_bottom;
        /**
         * These initialisers read the static activity, so this class can only be built after
         * onCreate has set it.
         */
        private SensorManager mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        private Sensor mLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        private TextView tv_next_step;

        @Override
        public void onResume() {
            super.onResume();
            // The light sensor listens only while this screen is resumed.
            mSensorManager.registerListener(this, mLight, SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onPause() {
            super.onPause();
            mSensorManager.unregisterListener(this);
        }

        @SuppressLint("ResourceAsColor")
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_scan_code, null);
            FontManager.changeFonts(view);
            RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.rl_scan);
            final LinearLayout ll_scan_bottom = (LinearLayout) view.findViewById(R.id.ll_scan_bottom);
            final ImageView iv_scan_code = (ImageView) view.findViewById(R.id.iv_scan_code);
            tv_next_step = (TextView) view.findViewById(R.id.tv_next_step);
            v_bg_trans = view.findViewById(R.id.v_bg_trans);
            final TextView tvKnow = (TextView) view.findViewById(R.id.tv_i_know);
            TextView tvScanStep1 = (TextView) view.findViewById(R.id.tv_scan_step1);
            ivScanBg = (ImageView) view.findViewById(R.id.iv_scan_bg);
            TextView tvNotify = (TextView) view.findViewById(R.id.tv_next_step_str);
            TextView scanFailed = (TextView) view.findViewById(R.id.tv_not_hear_didi);
            final LinearLayout flStepInstruct = (LinearLayout) view.findViewById(R.id.fl_step_instruct);
            TextView tv_help = (TextView) view.findViewById(R.id.tv_help);

            iv_top = (ImageView) view.findViewById(R.id.iv_top);
            iv_bottom = (ImageView) view.findViewById(R.id.iv_bottom);
            // Code image, step text and hints are chosen by camera model.
            if (mCamType.equals("Compass")) {
                iv_scan_code.setImageResource(R.drawable.p_qr_campass);
                tvScanStep1.setText(R.string.scan_campass_step1);
                tvNotify.setText(R.string.live_next_step_text_compass);
                scanFailed.setText(R.string.scan_code_above_point_your_compass);
            } else {
                iv_scan_code.setImageResource(R.drawable.p_qr_x1);
                tvScanStep1.setText(R.string.scan_x1_step1);
                tvNotify.setText(R.string.live_next_step_text_x1);
                scanFailed.setText(R.string.scan_code_above_point_your_X1);
            }

            final String sp_name = "kown_" + mCamType;
            if (PreferenceUtil.getString(sp_name, "0").equals("1")) {
                rl_title_container.setVisibility(View.GONE);
                flStepInstruct.setVisibility(View.GONE);
                ll_scan_bottom.setVisibility(View.VISIBLE);
                tvKnow.setVisibility(View.GONE);
                tv_next_step.setVisibility(View.VISIBLE);
            }
            tvKnow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl_title_container.setVisibility(View.GONE);
                    flStepInstruct.setVisibility(View.GONE);
                    ll_scan_bottom.setVisibility(View.VISIBLE);
                    tvKnow.setVisibility(View.GONE);
                    tv_next_step.setVisibility(View.VISIBLE);
                    PreferenceUtil.putString(sp_name, "1");
                }
            });
            // Help text depends on the model; a model other than Compass or X1 shows nothing. Both
            // buttons share the same empty handler.
            tv_help.setOnClickListener(new OnClickListener() {
                @SuppressLint("InlinedApi")
                @Override
                public void onClick(View v) {
                    if (mCamType.equals("Compass")) {
                        AlertDialogHelper
                                .showConfirmDialog2(getActivity(), R.string.having_trouble_connecting, R.string.if_the_front_indicator_compass,
                                        R.string.no_comment, R.string.no_comment, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                    } else if (mCamType.equals("X1")) {
                        AlertDialogHelper
                                .showConfirmDialog2(getActivity(), R.string.having_trouble_connecting, R.string.if_the_front_indicator_x1,
                                        R.string.no_comment, R.string.no_comment, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                    }
                }
            });
            // Goes on to a new broadcast waiting screen. Only its countdown and timeout dialog
            // apply here, because the broadcaster loop does not run in QR mode.
            tv_next_step.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mWaitCamConnect == null) {
                        mWaitCamConnect = new WaitCamConnect();
                    }
                    switchFragment(new SmartConfigWaitCamConnect());
                }
            });

            return view;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Log.e(TAG, "bottom:" + iv_bottom.getTop() + "top:" + iv_top.getBottom());
            // The QR code is encoded off the UI thread; createQRImage hands the bitmap back
            // through myHandler.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    createQRImage();
                }
            }.start();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            try {
                java.lang.reflect.Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // For the light sensor, values[0] is illuminance in lux. Above 800 the overlay is
            // transparent; otherwise it is a translucent black.
            float millibars_of_pressure = event.values[0];
            Log.e(TAG, "lightValue:" + millibars_of_pressure);
            if (millibars_of_pressure > 800)
                v_bg_trans.setBackgroundColor(Color.parseColor("#00000000"));
            else
                v_bg_trans.setBackgroundColor(Color.parseColor("#60000000"));
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * Built once per activity in switchFragment. onPause stops it, and onResume restarts it on
     * waiting screens of the Wi-Fi route.
     */
    private static DetectCamOnline mDetectCamOnline;

    /**
     * Only TITLE_LEFT is handled; other title options do nothing.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int titleOption) {
            // The left button is the arrow: it goes back through the stack with a slide-out
            // animation.
            switch (titleOption) {
                case TitleBar.TITLE_LEFT:
                    onBackPressed();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    break;
            }
        }
    };
    /**
     * Assigned in onCreate and used by static code across the class.
     */
    private static NetControler netControler;

    @Override
    protected void onPause() {
        super.onPause();
        // Detection, UDP receiving and the notice screen's network check stop while the activity
        // is paused; onResume starts them again.
        if (mDetectCamOnline != null) {
            mDetectCamOnline.stopWork();
        }
        if (mUdpMsgReceiver != null) {
            mUdpMsgReceiver.stopReceive();
        }
        myHandler.removeMessages(msg_check_network);
    }

    /**
     * The "what" codes handled by myHandler.
     */
    public static int msg_set_bitmap = 0x110;
    public static int msg_find_cam = 0x111;
    public static int msg_check_network = 0x112;
    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that first initialises this class.
     */
    static Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The bitmap comes from createQRImage on a worker thread, and is drawn only if a QR
            // view has been built.
            if (msg.what == msg_set_bitmap) {
                if (ivScanBg != null) {
                    ivScanBg.setImageBitmap(mQrCodeBitmap);
                }

            } else if (msg.what == msg_find_cam) {
                // Sent by MyThread when a hotspot client answers; mLiveType tells the live screen
                // which route was used.
                Intent intent = new Intent(activity, CreateLiveActivity.class);
                intent.putExtra("EXTRA_LIVE_TYPE", mLiveType);
                activity.startActivity(intent);
                activity.finish();
            } else if (msg.what == msg_check_network) {
                // Reposted before the check, so the removeMessages after a success is what ends
                // the loop. onPause also ends it.
                myHandler.sendEmptyMessageDelayed(msg_check_network, 1000);
                // Moves on only when mobile data and the hotspot are both on, returning to the QR
                // instructions.
                if (netControler.getMobileDataStatus("getMobileDataEnabled")) {
                    isHotPointOpen = netControler.getWifiApEnabled();
                    if (isHotPointOpen) {
                        if (mSmartConfigInstructFragment == null)
                            mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
                        SelectNetworkActivity.isTryQRmode = true;
                        switchFragment(mSmartConfigInstructFragment);
                        myHandler.removeMessages(msg_check_network);

                    }
                }
            }
        }
    };

    /** The MyThread started last; only it keeps polling. */
    private static volatile MyThread mCurThread;

    /**
     * Polls every 5 seconds, sleeping before the first check, until exitFlag is set, a newer
     * MyThread has started or a hotspot client answers. On success it posts msg_find_cam to the UI
     * thread. Both stops are checked only at the top of the loop, so stopping can take up to one
     * sleep plus the reachability probes.
     */
    static class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (true) {
                if (exitFlag || this != mCurThread) {
                    return;
                }
                // An interrupt only cuts the sleep short, and the loop goes on.
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checks the ARP table for any hotspot client that answers.
                boolean hasNetWork = getConnectedHotIP();
                if (hasNetWork) {
                    myHandler.sendEmptyMessage(msg_find_cam);
                    break;
                }
            }
        }
    }
    /**
     * Receiver singleton for camera status messages on the Wi-Fi route. It is stopped in onPause
     * and restarted in onResume on the QR and broadcast waiting screens.
     */
    private static UDPMsgReceiver mUdpMsgReceiver;

    static UDPMsgReceiver.OnReceiveUDPMsgListener mOnReceiveUDPMsgListener = new UDPMsgReceiver.OnReceiveUDPMsgListener() {
        @Override
        public void onReceiveUDPMsg(UdpMsg msg) {
            // The status is the integer before the first '|' of the message text; a missing or
            // non-numeric value leaves -1. For example, "12|..." gives 12, which is in range
            // below.
            int status = -1;
            try {
                status = Integer.valueOf(msg.getStatus(activity).split("\\|")[0]);
            } catch (Exception e) {

            }
            // Every message, whatever its status, saves the SSID and password from the form as a
            // favourite and writes the list to preferences.
            SavedWifi data=new SavedWifi();
            data.ssid=dt_ssid_name.getText().toString();
            data.password=dt_pwd_input.getText().toString();
            mSavedWiFiData.addFav(data);
            mSavedWiFiData.saveListToPref();
            // Only a status from 10 to 29, outside sync mode, opens the live screen; -1 and other
            // values only save the network.
            if (status >= 10 && status < 30&&!isFromSyncFile) {
                PreferenceUtil.putInt("LIVE_WIFI_SELECTED", 1);
                Intent intent = new Intent(activity,CreateLiveActivity.class);
                intent.putExtra("EXTRA_LIVE_TYPE", mLiveType);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static stack, and stops MyThread at its next check.
        if (mStack != null) {
            mStack.clear();
        }
        exitFlag = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (curFragment != null) {
            // On the notice screen, the once-a-second check for mobile data and the hotspot starts
            // again, for example after the user returns from settings.
            if (curFragment instanceof NotifyOpenNetworkFragment) {
                if(myHandler!=null){
                    myHandler.sendEmptyMessage(msg_check_network);
                }
            } else if (curFragment instanceof SetWiFiFragment) {
                // The user may have changed network in settings, so the SSID field shows the
                // current one again with quotes removed. The password field is left as it was.
                String name = NetworkUtil.getCurrentWifiSSID(getActivity()).replace("\"", "");
                dt_ssid_name.setText(name);
            }
            // Restarts the UDP listening that onPause stopped.
            if (curFragment != null && (curFragment instanceof ScanCodeFragment || curFragment instanceof SmartConfigWaitCamConnect) && mUdpMsgReceiver != null) {
                mUdpMsgReceiver.startReceive();
            }
            // The waiting screens resume camera detection, which onPause stopped, in Wi-Fi mode.
            if (isWaitScreen(curFragment) && mLiveType != TYPE_MOBILE_DATA && mDetectCamOnline != null) {
                mDetectCamOnline.startWork();
            }
        }
    }
    /**
     * Maps each screen class to its title. The QR screen also hides the title container, and the
     * notice screen shows it.
     */
    private void setTitle(Fragment fragment) {
        if (fragment instanceof SelectNetWorkFragment) {
            mTitleBar.setTitle(R.string.select_network);
        }
        else if (fragment instanceof NotifyOpenNetworkFragment) {
            mTitleBar.setTitle(R.string.network_setting);
            rl_title_container.setVisibility(View.VISIBLE);
        }
        else if (fragment instanceof ScanCodeFragment) {
            mTitleBar.setTitle(R.string.scan_code);
            rl_title_container.setVisibility(View.GONE);
        }
        else if (fragment instanceof SetWiFiFragment) {
            mTitleBar.setTitle(R.string.network_setting);
        }
        else if (fragment instanceof WaitCamConnect) {
            mTitleBar.setTitle(R.string.live_wait_title);
        }
        else if (fragment instanceof SmartConfigInstructionFragment) {
            mTitleBar.setTitle(R.string.set_broadcast_mode);
        }
        else if (fragment instanceof SmartConfigWaitCamConnect) {
            mTitleBar.setTitle(R.string.live_wait_title);
        }
    }
    /**
     * Builds the title bar into rl_title_container and routes its clicks to runner; it needs
     * initView to have found the container first.
     */
    public void initTitleBar() {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitle(R.string.select_network, false);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setRightText(R.string.no_comment);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarRunner(runner);
    }
    /**
     * Starts the mobile-data route without the chooser, when the saved choice is "mobile". It sets
     * mLiveType itself because no chooser switch has done so, then follows the same hotspot steps
     * as the chooser.
     */
    public void selectmobileNetwork() {
        mLiveType = TYPE_MOBILE_DATA;
        mTitleBar.showProgressBar();
        hotPointName = hotPointName.replaceAll(" ", "_");
        // -1 marks the mobile route for later screens; the Wi-Fi detection path stores 1.
        PreferenceUtil.putInt("LIVE_WIFI_SELECTED", -1);
        if (hotPointName.toLowerCase(Locale.getDefault()).contains("nexus")) {
            String content = getResources().getString(R.string.btn_please_set_hotspot_ssid);
            content = String.format(content, hotPointName);
            AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.btn_please_set_hotspot_title, content, R.string.btn_please_set_hotspot_done, R.string.btn_please_set_hotspot_go_to_set, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            if (mSmartConfigInstructFragment == null)
                                mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
                            SelectNetworkActivity.isTryQRmode = true;
                            switchFragment(mSmartConfigInstructFragment);
                            dialog.dismiss();
                            break;
                        case 1:
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                            break;
                    }
                }
            }).setAutuoDismiss(false).show();
        } else {
            // With both on, the flow continues to the QR instructions. Otherwise the notice screen
            // is shown and, 100 ms later when its view exists, each item is marked ok or error.
            netControler.openHotPoint(hotPointName, hotPointPwd, new onHotPointOpenListener() {
                @Override
                public void onOpenListener(boolean mobileDataOpenSuccess, boolean hotPointOPenSuccess) {
                    SelectNetworkActivity.mTitleBar.hideProgressBar();
                    isMObileDataOpen = mobileDataOpenSuccess;
                    isHotPointOpen = hotPointOPenSuccess;
                    if (isMObileDataOpen && isHotPointOpen) {
                        if (mSmartConfigInstructFragment == null)
                            mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
                        SelectNetworkActivity.isTryQRmode = true;
                        switchFragment(mSmartConfigInstructFragment);
                    } else {

                        switchFragment(mNotifyFragment);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Drawable nav_up_ok = activity.getResources().getDrawable(R.drawable.p_network_ok);
                                Drawable nav_up_error = activity.getResources().getDrawable(R.drawable.p_network_error);
                                nav_up_ok.setBounds(0, 0, nav_up_ok.getMinimumWidth(), nav_up_ok.getMinimumHeight());
                                nav_up_error.setBounds(0, 0, nav_up_error.getMinimumWidth(), nav_up_error.getMinimumHeight());
                                ((TextView) mNotifyFragment.getView().findViewById(R.id.tv_mobile_data_open)).setCompoundDrawables(null, null, isMObileDataOpen ? nav_up_ok : nav_up_error, null);
                                ((TextView) mNotifyFragment.getView().findViewById(R.id.tv_wifi_data_open)).setCompoundDrawables(null, null, isHotPointOpen ? nav_up_ok : nav_up_error, null);
                            }
                        }, 100);
                    }
                }
            });
        }
    }
    /**
     * Crops matrix to the bounding box of its set bits. ZXing's getEnclosingRectangle returns
     * left, top, width and height; with [10, 10, 100, 100] the result is 101 by 101, and bit (i,
     * j) comes from (i + 10, j + 10).
     */
    public static BitMatrix deleteWhite(BitMatrix matrix) {
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    /**
     * Crops to the set bits and adds a clear border of margin on each side. With margin 5 and a
     * rectangle of [40, 190, 400, 400], the result is 410 by 410, and positions 5 to 404 are
     * copied from source columns 40 to 439 and rows 190 to 589.
     */
    private static BitMatrix updateBit(BitMatrix matrix, int margin) {
        int tempM = margin * 2;
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + tempM;
        int resHeight = rec[3] + tempM;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = margin; i < resWidth - margin; i++) {
            for (int j = margin; j < resHeight - margin; j++) {
                if (matrix.get(i - margin + rec[0], j - margin + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    /**
     * Builds the QR bitmap for ScanCodeFragment from the current route's network details and posts
     * msg_set_bitmap. It runs on a worker thread and reads the text fields and activity directly.
     */
    public static void createQRImage() {
        // A leading 1, then user id, SSID, password, cloud host, port and phone IP. User 42 on
        // SSID Home with password pw, host H and phone IP M gives 1|42|Home|pw|H|80|M.
        String str_match = "1|%d|%s|%s|%s|%d|%s";
        String name = "";
        String pwd = "";
        String ip = CloudDefine.getHost();
        String mobileIp = "";
        int port = 80;

        // Mobile route: the hotspot name, password and local IP. Wi-Fi route: the form fields and
        // the Wi-Fi IP. Any other mLiveType leaves all three empty.
        if (mLiveType == TYPE_MOBILE_DATA) {
            name = hotPointName;
            pwd = hotPointPwd;
            mobileIp = NetworkUtil.getLocalIpAddress();
        } else if (mLiveType == TYPE_WIFI_DATA) {
            name = dt_ssid_name.getText().toString();
            pwd = dt_pwd_input.getText().toString();
            mobileIp = netControler.getWifiIP(activity);

        }
        int userId = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();

        String geneStr = String.format(str_match, userId, name, pwd, ip, port, mobileIp);
        // The encoder gets the screen width, with the height 300 px more; the square code sits
        // inside that area, and updateBit trims the rest.
        int QR_WIDTH = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight() - 200;
        int QR_HEIGHT = QR_WIDTH + 300;
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(geneStr, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);


            // Adds a 5 px margin on each side. The enclosing rectangle then starts at 5, so rec[2]
            // + 10 equals the trimmed width; a 1000 px code gives a 1010 by 1010 bitmap.
            bitMatrix = updateBit(bitMatrix, 5);
            int[] rec = bitMatrix.getEnclosingRectangle();
            QR_WIDTH = rec[2] + 10;
            QR_HEIGHT = rec[3] + 10;
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // Set bits become opaque black pixels and the others opaque white, row by row.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y))
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    else
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                }
            }
            // Kept in a static field so the UI thread can pick it up in myHandler.
            mQrCodeBitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            mQrCodeBitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            myHandler.sendEmptyMessage(msg_set_bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private static Bitmap mQrCodeBitmap;

    /**
     * The back key and the title arrow both step back through mStack, finishing the activity at
     * the bottom.
     */
    @Override
    public void onBackPressed() {
        switchFragment(true);
    }

    /**
     * Reads the kernel ARP table, whose lines start with a client's IP, and returns true as soon
     * as one valid address answers isReachable within 1000 ms. The header line's first word is not
     * an address, so isIP skips it. Any read or lookup error ends the scan with false.
     */
    private static boolean getConnectedHotIP() {
        boolean hasConnect = false;
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                // Columns are separated by runs of spaces; lines with fewer than four columns are
                // skipped.
                String[] splitted = line.split(" +");
                if (splitted != null && splitted.length >= 4) {
                    String ip = splitted[0];
                    Log.e(TAG, ip);
                    if (isIP(ip)) {
                        boolean isReachable = InetAddress.getByName(splitted[0]).isReachable(1000);
                        if (isReachable) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasConnect;
    }

    /**
     * Accepts addr only while netControler.CheckWifi reports false, and only for 7 to 15
     * characters that match the IPv4 pattern. The first octet must be 1 to 255 and the others 0 to
     * 255. find() accepts a match anywhere in the text.
     */
    public static boolean isIP(String addr) {
        boolean z = false;
        boolean isWifiOpen = netControler.CheckWifi();
        if (!isWifiOpen && addr.length() >= 7 && addr.length() <= 15 && !"".equals(addr)) {
            // 判断IP格式和范围
            String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

            Pattern pat = Pattern.compile(rexp);

            Matcher mat = pat.matcher(addr);

            z = mat.find();
        }
        return z;
    }

    public static long KBSIZE = 1024;
    public static long MBSIZE1 = KBSIZE * KBSIZE;
    public static long MBSIZE10 = MBSIZE1 * 10;

    /**
     * Creates file if needed and fills it with fileLength zero bytes, written in chunks. For
     * testNek's 1024 * 1024 bytes the length is not above 1 MB, so 1024 chunks of 1 KB are
     * written, followed by an empty remainder. Returns false on an IOException.
     */
    public static boolean createFile(File file, long fileLength) {

        FileOutputStream fos = null;
        try {

            if (!file.exists()) {
                file.createNewFile();
            }

            long unit = fileLength;
            // The chunk is the whole length up to 1 KB, then 1 KB, 1 MB above 1 MB and 10 MB above
            // 10 MB. The checks run from smallest to largest, so the last one that holds wins.
            if (fileLength > KBSIZE) {
                unit = KBSIZE;
            }
            if (fileLength > MBSIZE1) {
                unit = MBSIZE1;
            }
            if (fileLength > MBSIZE10) {
                unit = MBSIZE10;
            }
            // count whole chunks first, then a final buffer of last bytes.
            long count = fileLength / unit;
            long last = fileLength % unit;
            fos = new FileOutputStream(file);
            FileChannel fileChannel = fos.getChannel();
            for (int i = 0; i < count; i++) {
                ByteBuffer buffer = ByteBuffer.allocate((int) unit);
                fileChannel.write(buffer);
            }
            ByteBuffer buffer = ByteBuffer.allocate((int) last);
            fileChannel.write(buffer);
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Network check for the wait screen. It makes sure a 1 MB test file exists, asks the cloud for
     * an upload URL, and uploads the file on a worker thread. errCode 1 means a URL was returned;
     * any other code shows the no-network toast. The file is deleted after each upload, so the
     * next check recreates it. mCloudController is set in onCreate.
     */
    public static void testNek() {
        String filepath = FileUtil.getMusicPath() + "/Testnetwork.txt";
        final File file1 = new File(filepath);
        if (!file1.exists())
            createFile(file1, 1024*1024);

        mCloudController.getStreamUploadTestUrl(new CloudController.OnTesturlStringListener() {
            @Override
            public void onTesturlString(int errCode, final String data) {
                if (errCode == 1) {
                    // warn about a slow network unless the test upload finishes within 8 seconds
                    handler.sendEmptyMessageDelayed(5, 1000 * 8);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if (file1 != null) {
                                Long start = System.currentTimeMillis();
                                UploadUtil.uploadFile(file1, data);
                                Long end = System.currentTimeMillis();
                                // Whole seconds by integer division: 7,999 ms gives 7 and cancels
                                // the warning, while 8,500 ms gives 8 and leaves the warning to
                                // show.
                                Long time = (end - start) / 1000;
                                if (time < 8) {
                                    handler.removeMessages(5);
                                }
                                if (file1.isFile() && file1.exists()) {
                                    file1.delete();
                                }
                            }
                        }
                    }).start();
                } else {
                    Toast.makeText(activity,R.string.no_network,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Set in onCreate; testNek calls through it.
     */
    static CloudController mCloudController;
    /**
     * Built the same way as myHandler. It handles only message 5, the slow-network warning posted
     * by testNek.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    Toast.makeText(activity,R.string.test_network_no,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Saved network choice read in onCreate: "wifi", "mobile" or anything else.
     */
    private String data;
}
