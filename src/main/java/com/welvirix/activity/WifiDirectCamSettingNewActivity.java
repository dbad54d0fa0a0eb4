/*
 * Activity screen for viewing and editing the settings of a camera passed in through the launching
 * intent. onCreate starts a RemoteCam session, builds the layout around a CamSettingNewListBar and
 * wires its callbacks to the title bar. Each onResume asks BossController for self-registration
 * info before the bar loads its data. Edits mark the screen as modified and enable the right title
 * button. Leaving through the left icon or the Back key either offers to save first or returns to
 * WifiDirectHomeAllNewActivity. Two shared flags, mIsGoBack and mIsModifiedData, tie the end of a
 * save to leaving the screen.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.CamSettingNewListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.SelfRegInfo;

public class WifiDirectCamSettingNewActivity extends WifiDirectBaseActivity implements IChannelListener{
    @SuppressWarnings("unused")
    private static final String TAG = "DirectCamSettingActivity";

    //layout ui control
    private ViewGroup ll_main;
    private ViewGroup mContentView;
    private ViewGroup ll_mainsub;
    private ViewGroup fl_blur_container;

    private TitleBar mTitleBar;
    private CamSettingNewListBar mCamSettingBar;
    private BossController mBoss;
    
    protected DeviceInfo2 mCurCam;
    RemoteCam mRemoteCam;
   
    private boolean mIsGoBack = false;
    private boolean mIsModifiedData = false;

    public void showLoading(){
        mTitleBar.showProgressBar();
    }
    public void hideLoading(){
        mTitleBar.hideProgressBar();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // initData runs whether or not the lookup succeeded, so the list still loads when no
        // registration info arrives; setSelfRegInfo is applied first so initData can use it.
        mBoss.getCameraSelfRegisterInfo(new BossListener.OnGetCameraSelfRegisterInfoListener(){

            @Override
            public void onGetCameraSelfRegisterInfo(boolean isSuccess, SelfRegInfo selfRegisterInfo) {
                if(isSuccess){
                    mCamSettingBar.setSelfRegInfo(selfRegisterInfo);
                }
                
                mCamSettingBar.initData();
            }});
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();   
        mRemoteCam.startSession();
        // The launcher must supply this extra, because initTitleBar calls getModelName on mCurCam
        // during onCreate.
        mCurCam = (DeviceInfo2) getIntent().getSerializableExtra("EXTRA_DIRECTCAM_INFO_OBJECT");
        //layout ui
        mContentView= (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_directcam_setting, null);
        ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
        ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
        
        // The bar is created and added before initTitleBar and setContentView, so its view is
        // already part of the layout when the screen is shown.
        mCamSettingBar = new CamSettingNewListBar(this,mCurCam);
        ll_mainsub.addView(mCamSettingBar.getContentView());
        
        // The title bar is attached to ll_main inside the inflated layout before that layout
        // becomes the content view.
        initTitleBar(ll_main); 
        setContentView(mContentView);
        mCamSettingBar.setOnChangeSettingListener(mSettingChange);
        
        mBoss = new BossController();
        mBoss.setOnNoResponseListener(mOnNoResponseListener);
        mCamSettingBar.setOnNoResponseListener(mOnNoResponseListener);
    }
    
    /**
     * Callbacks from the settings list that keep the title bar and the two navigation flags in
     * step with the list.
     */
    CamSettingNewListBar.OnChangeSettingListener mSettingChange = new CamSettingNewListBar.OnChangeSettingListener() {
        
        @Override
        public void onSwitchToDirectMode() {
            finish();
        }
        
        @Override
        public void onModifyCamName(String camName) {
            mTitleBar.setTitle(camName);
        }
        
        @Override
        public void showLoadingUi() {
            showLoading();
        }
        
        @Override
        public void hideLoadingUi() {
            hideLoading();
        }

        @Override
        public void onDataChange() {
            mTitleBar.setRightEnable(true);
            mIsModifiedData = true;
        }

        @Override
        public void onUpgrading() {
        }

        @Override
        public void onSaveData() {
            // If the save was started from the back dialog (mIsGoBack is true), leaving is delayed
            // until the save completes. For example: edit, press Back, choose Yes, saveSetting
            // runs, this callback fires, and the screen closes.
            mIsModifiedData = false;
            if(mIsGoBack){
                _goback();
            }
        }


        @Override
        public void onMenuPop() {
        }
        @Override
        public void onMenuClose() {
            // Reloads every value after a menu closes, so the list shows current settings.
            if(mCamSettingBar != null)
                mCamSettingBar.refreshAllData();
        }
    };
    protected void initTitleBar(ViewGroup vp){
        mTitleBar = new TitleBar(this);
        mTitleBar.attachTitleBar(vp);
        mTitleBar.setTitle(R.string.cam_setting,false);
        // These five model names get the no_comment text on the right button, and every other
        // model gets save.
        if(mCurCam.getModelName().equals("X1") ||
           mCurCam.getModelName().equals("Compass") ||  
                   mCurCam.getModelName().equals("CompassB") ||
                   mCurCam.getModelName().equals("Ghost S") ||
           mCurCam.getModelName().equals("GHOST 4K")){
            mTitleBar.setRightText(R.string.no_comment);
        }else{
            mTitleBar.setRightText(R.string.save);
        }
        
        // The right button starts disabled and is enabled only by onDataChange.
        mTitleBar.setRightEnable(false);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setTitleBarRunner(runner);
    }
    
    private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v,int titleOption) {
            // Any other option than the left and right buttons is ignored.
            switch(titleOption){
                case TitleBar.TITLE_LEFT:
                    goBack();
                    break;
                case TitleBar.TITLE_RIGHT:
                    // The button disables itself until the next change, while mIsModifiedData is
                    // cleared only when onSaveData reports the save.
                    mCamSettingBar.saveSetting();
                    mTitleBar.setRightEnable(false);
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Releases the bar's camera listeners after the activity is destroyed.
        mCamSettingBar.removeCamLs();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        final int kEvent = keyCode;
        boolean bProc = false;
        switch(kEvent){
            case KeyEvent.KEYCODE_BACK:
                bProc = true;
                goBack();
                break;
        }
        
        // Back is consumed and routed through goBack; every other key goes to the superclass.
        return bProc ? bProc : super.onKeyUp(keyCode, event);
    }

    private void goBack(){
        // The flag is set before the dialog, so a save chosen with Yes ends in navigation through
        // onSaveData.
        mIsGoBack = true;
        if(mIsModifiedData){
            AlertDialogHelper.showConfirmDialog(this,
                    getString(R.string.title_hint), getString(R.string.save_modified_setting),
                    getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mCamSettingBar.saveSetting();
                        }
                    },
                    getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            _goback();
                        }
                    });
        }
        else{
            _goback();
        }
    }
    
    public void intentActivity(){
        // Opens the home screen with extra "Tag_" set to 1, then finishes this activity so it is
        // not left on the back stack.
        Intent intent = new Intent(getActivity(),WifiDirectHomeAllNewActivity.class);
        intent.putExtra("Tag_", 1);
        startActivity(intent);
        finish();
        return;
    }
    
    private void _goback(){
        intentActivity();
        
        // Called after startActivity and finish, so the left and right slide animations apply to
        // this change of screen.
        overridePendingTransition(R.anim.trans_in_left, R.anim.trans_out_right);
    }

    @Override
    public void onChannelEvent(int rval, int type, Object param, String... array) {
    }
}
