package com.welvirix.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.drift.lib.R;
import com.welvirix.dialog.BottomConfirmDialog1;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.midenor.boss.model.DeviceInfo;
import io.vov.vitamio.widget.VideoView;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener,HandlerInWeakRef.HandleMessageListener,IChannelListener,VideoView.Zoomlistener {

	boolean isVideoMode ;
	
	protected ViewGroup mContentView;
	
	String ssid ;
	
	BottomConfirmDialog1 bcd;
	private boolean isItemSelect=false;
	private TextView tv_cam_setting;
	private int mType;
	private int camCmd;
	private int camCmd2;
	private int camCmd3;
	private ViewGroup fl_bur_container_setting;
	RemoteCam mRemoteCam;
	private AllCurrentSettings mAllCurrentSettings= new AllCurrentSettings();
	private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
	boolean				isJumptoActivity = false;
	
	/**
	 * Indexed by the resolution code on GHOST 4K; the order must match the camera's codes.
	 */
	private static final int CAMV4KRES[] =	{
		R.string.item_4K,
		R.string.item_4KUHD,
		R.string.item_2_7K,
		R.string.item_1080P,
		R.string.item_720P,
		R.string.item_WVGA};
	
	/**
	 * Indexed by the frame-rate code (camCmd2) on GHOST 4K.
	 */
	private static final int CAM4KVRAT[] = {
		R.string.item_24,
		R.string.item_25,
		R.string.item_30,
		R.string.item_50,
		R.string.item_60,
		R.string.item_100,
		R.string.item_120,
		R.string.item_240};
	
	/**
	 * Stores cmd1 in the setting that mType selects and updates tv_cam_setting to match. Model
	 * names are compared exactly and are case-sensitive. Unknown codes leave the label as it was.
	 */
	private void setCamSetting(int cmd1){
		// type 4 is labelled like type 3
		if(mType==4){
			// mType itself is overwritten, so code that reads it afterwards sees 3, not 4.
			mType=3;
		}
		
		switch (mType) {
		case 0:
			mAllCurrentSettings.setVideo_resolution(cmd1);
			if(mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")){
				switch (cmd1) {
				case 0:
					tv_cam_setting.setText("1080p\n25fps");
					break;
				case 1:
					tv_cam_setting.setText("1080p\n30fps");
					break;
				case 2:
					tv_cam_setting.setText("720p\n25fps");
					break;
				case 3:
					tv_cam_setting.setText("720p\n30fps");
					break;
				case 4:
					tv_cam_setting.setText("720p\n50fps");
					break;
				case 5:
					tv_cam_setting.setText("720p\n60fps");
					break;
				default:
					break;
				}
			}else if(mNewDeviceInfo.getModelName().equals("X1")){
				switch (cmd1) {
				case 0:
					tv_cam_setting.setText("720p\n30fps");
					break;
				case 1:
					tv_cam_setting.setText("1080p\n30fps");
					break;
				case 2:
					tv_cam_setting.setText("720p\n60fps");
					break;	
				default:
					break;
				}	
			}else if(mNewDeviceInfo.getModelName().equals("Ghost S")) {
				// Ghost S stores the frame rate from camCmd2, so camCmd2 must hold the current
				// rate before this call.
				mAllCurrentSettings.setVideo_frame_rate(camCmd2);
				switch (cmd1) {
				case 0:
					switch (camCmd2) {
					case 0:
						tv_cam_setting.setText("1080p\n30fps");
						break;
					case 1:
						tv_cam_setting.setText("1080p\n25fps");
						break;
					case 2:
						tv_cam_setting.setText("1080p\n60fps");
						break;
					case 4:
						tv_cam_setting.setText("1080p\n50fps");
						break;
				
					default:
						break;
					}
				
					break;
					
				case 1:
					switch (camCmd2) {
					case 0:
						tv_cam_setting.setText("960p\n30fps");
						break;	
					case 1:
						tv_cam_setting.setText("960p\n25fps");
						break;	
					case 2:
						tv_cam_setting.setText("960p\n60fps");
						break;	
					case 3:
						tv_cam_setting.setText("960p\n48fps");
						break;	
					case 4:
						tv_cam_setting.setText("960p\n50fps");
						break;	
						default:
					break;
					}
					break;
				case 2:
					switch (camCmd2) {
					case 0:
						tv_cam_setting.setText("720p\n30fps");
						break;	
					case 1:
						tv_cam_setting.setText("720p\n25fps");
						break;	
					case 2:
						tv_cam_setting.setText("720p\n60fps");
						break;	
					case 4:
						tv_cam_setting.setText("720p\n50fps");
						break;	
					case 5:
						tv_cam_setting.setText("720p\n100fps");
						break;	
					case 6:
						tv_cam_setting.setText("720p\n120fps");
						break;
						default:
					break;
					}
					break;
				default:
					break;
				}
					
			}else if(mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
				// On GHOST 4K, cmd1 indexes CAMV4KRES (0 to 5) and camCmd2 indexes CAM4KVRAT (0 to
				// 7); any other value throws ArrayIndexOutOfBoundsException. For example, cmd1=3
				// and camCmd2=2 give item_1080P, a newline, then item_30.
				tv_cam_setting.setText(getResources().getString(CAMV4KRES[cmd1])+"\n"+getResources().getString(CAM4KVRAT[camCmd2]));				
			}
			break;
		case 1:
			mAllCurrentSettings.setPhoto_size(cmd1);
			switch (cmd1) {
			case 0:
				tv_cam_setting.setText("12MP");
				break;
			case 1:
				tv_cam_setting.setText("8MP");
				break;
			case 2:
				tv_cam_setting.setText("5MP");
				break;
			default:
				break;
			}			
			break;
		case 2: {
			mAllCurrentSettings.setTimelapse_interval(cmd1);
			int [][] time1=null;
			int cmd=0;
			if(mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")||mNewDeviceInfo.getModelName().equals("X1")){
				 time1=new int[][]{	{0,R.string.item_1s},
						{1,R.string.item_2s},
						{2,R.string.item_3s},
						{3,R.string.item_5s},
						{4,R.string.item_10s},
						{5,R.string.item_30s},
						{6,R.string.item_1min},
						{7,R.string.item_5min},
						{8,R.string.item_10min},
						{9,R.string.item_60min}};
			
			// Codes in each table are unique, so at most one pair matches and sets cmd.
			for (int i = 0; i < time1.length; i++) {
				if(time1[i][0]==cmd1){
					cmd=time1[i][1];
				}
				
			}
			}else if(mNewDeviceInfo.getModelName().equals("Ghost S")) {
				// Ghost S also records the timelapse resolution from camCmd alongside the
				// interval.
				mAllCurrentSettings.setTimelapse_resolution(camCmd);
				 // Ghost S interval codes are not in display order. Code 0 is item_3s and code 1
				 // is item_1s, so look values up in this table rather than by position.
				 time1=new int[][]{		{1,R.string.item_1s},
						{2,R.string.item_2s},
						{0,R.string.item_3s},
						{3,R.string.item_05s},
						{4,R.string.item_5s},
						{5,R.string.item_10s},
						{6,R.string.item_30s},
						{7,R.string.item_1min}
						};
			
			for (int i = 0; i < time1.length; i++) {
				if(time1[i][0]==cmd1){
					cmd=time1[i][1];
				}
				
			}				
				
			}else if(mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
				 // GHOST 4K shares the Ghost S order for codes 0 to 2, but code 3 here is
				 // item_2min, not item_05s.
				 time1 = new int[][] {
						{ 1, R.string.item_1s },
						{ 2, R.string.item_2s },
						{ 0, R.string.item_3s },
						{ 3, R.string.item_2min },
						{ 4, R.string.item_5s },
						{ 5, R.string.item_10s },
						{ 6, R.string.item_30s },
						{ 7, R.string.item_1min },
						{ 8, R.string.item_60min },
						{ 9, R.string.item_5min },
						{ 10,R.string.item_10min },
						{ 11, R.string.item_30min } 
						};

				
				for (int i = 0; i < time1.length; i++) {
					if(time1[i][0]==cmd1){
						cmd=time1[i][1];
					}
					
				}
				
			}
			tv_cam_setting.setText(getResources().getString(cmd));
			break;
		}
		case 3:
			if(mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")){
				mAllCurrentSettings.setTimelapse_interval(cmd1);
				int[][] time1={	{0,R.string.item_1s},
						{1,R.string.item_2s},
						{2,R.string.item_3s},
						{3,R.string.item_5s},
						{4,R.string.item_10s},
						{5,R.string.item_30s},
						{6,R.string.item_1min},
						{7,R.string.item_5min},
						{8,R.string.item_10min},
						{9,R.string.item_60min}};
			int cmd=0;
			for (int i = 0; i < time1.length; i++) {
				if(time1[i][0]==cmd1){
					cmd=time1[i][1];
				}
				
			}
			tv_cam_setting.setText(getResources().getString(cmd));
			}else if(mNewDeviceInfo.getModelName().equals("Ghost S")) {
				// Burst keeps three values: camCmd is the resolution, camCmd2 the capture rate and
				// camCmd3 the duration.
				mAllCurrentSettings.setBurst_resolution(camCmd);
				mAllCurrentSettings.setBurst_capture_rate(camCmd2);
				mAllCurrentSettings.setBurst_duration(camCmd3);
				switch (camCmd) {
				case 0:
					// For resolution 0 the label depends only on the sum of rate and duration.
					// Rate 1 with duration 1 and rate 0 with duration 2 both sum to 2 and show
					// item_5P2S.
					switch (camCmd2+camCmd3) {			
					case 0:
						tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));	
						break;
					case 1:
						tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));	
						break;
					case 2:
						tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));	
						break;
				
					default:
						break;
					}
					break;
				case 1:
					switch (camCmd2) {	
					case 0:
						switch (camCmd3) {	
						case 0:
							tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));	
							break;
						case 1:
							tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));	
							break;
						case 2:
							tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));	
							break;
						default:
							break;
						}
						break;
					case 1:
						switch (camCmd3) {	
						case 0:
							tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));	
							break;
						case 1:
							tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));	
							break;
						case 2:
							tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));	
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
					break;
				case 2:
					switch (camCmd2) {
					case 0:
						switch (camCmd3) {	
						case 0:
							tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));	
							break;
						case 1:
							tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));	
							break;
						case 2:
							tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));	
							break;
						default:
							break;
						}
						break;
					case 1:
						switch (camCmd3) {	
						case 0:
							tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));	
							break;
						case 1:
							tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));	
							break;
						case 2:
							tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));	
							break;
						default:
							break;
						}
						break;
					// Rate 2 allows only durations 0 and 1, and rate 3 only duration 0. Any other
					// combination falls to a default branch and leaves the label unchanged.
					case 2:
						switch (camCmd3) {						
						case 0:
							tv_cam_setting.setText(getResources().getString(R.string.item_20P1S));	
							break;
						case 1:
							tv_cam_setting.setText(getResources().getString(R.string.item_20P2S));	
							break;					
						default:
							break;
						}
						break;
					case 3:
						switch (camCmd3) {						
						case 0:
							tv_cam_setting.setText(getResources().getString(R.string.item_30P1S));	
							break;						
						default:
							break;
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				
			}else if(mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
				
			}
			
			break;
			
			default:
			break;
		}
		
	}

	/**
	 * isVideoMode comes from the SSID text, not the model name, so ssid must be set before this
	 * call. The mode animation runs before the camera command is sent.
	 */
	private void switchMode(int type){
		
		if(ssid.contains("GHOST 4K")){
			isVideoMode=true;
		}else {
			isVideoMode=false;
		}
		
		switchmodeAnim(type);
		switch (type) {
		case 0:
			if(!mNewDeviceInfo.getModelName().equals("GHOST 4K")){				 
				mRemoteCam.switchMode(0);	
				}			
			else{
				mRemoteCam.switch4KMode(0);	
			}	
			break;
		case 1:
			if(!mNewDeviceInfo.getModelName().equals("GHOST 4K")){				 		
				mRemoteCam.switchMode(1);
				}
			else{						
				mRemoteCam.switch4KMode(1);
			}
			break;
		case 2:
			
			if(!mNewDeviceInfo.getModelName().equals("GHOST 4K")){				 
				mRemoteCam.switchMode(2);	
				}
			else{
				mRemoteCam.switch4KMode(2);	
			}
			
			// Types 2 and 3 clear the selection flag; types 0 and 1 leave it as it was.
			isItemSelect=false;
			break;
		case 3:
			// UI type 3 maps to mode 3 on Compass, X1 and CompassB, to mode 4 on Ghost S, and to
			// 4K mode 4 on any other model.
			if(mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("X1")||mNewDeviceInfo.getModelName().equals("CompassB")){				 
				mRemoteCam.switchMode(3);
			}else if(mNewDeviceInfo.getModelName().equals("Ghost S")) {
				mRemoteCam.switchMode(4);	
			}else{		
				mRemoteCam.switch4KMode(4);	
			}
			isItemSelect=false;
			break;
		case 4:
			// Type 4 sends no camera command; it only shows the burst settings overlay.
			fl_bur_container_setting.setVisibility(ViewGroup.VISIBLE);
			fl_bur_container_setting.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			break;
			
		default:
			break;
		}
	
	}
	
	private void gotoRegCam() {
		
		boolean bAutoLogin = PreferenceUtil.getBoolean("autologin", false);
		
		// Registering a camera needs a logged-in account, so this is checked before the camera
		// info.
		if (!bAutoLogin) {
			// no logged-in account
			AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.no_login_account);
		} else {
			if (mNewDeviceInfo == null) {
				// could not get the camera info
				AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.read_cam_info_fail);
			} else {
				String modulename = mNewDeviceInfo.getModelName();
				mNewDeviceInfo.getVersionInt();
				
				// Only these exact model names open registration; every other model gets the
				// not-supported dialog.
				if (modulename.equals("Ghost S") 
						|| modulename.equals("Drift HD GHOST")
						|| modulename.equals("Stealth 2")
						|| modulename.equals("HD Spider")
						|| modulename.equals("Toshiba A10")
						|| modulename.equals("X1")
						|| modulename.equals("Compass")
						|| modulename.equals("CompassB")
						) {
					Intent intent = new Intent(getActivity(), RegisterCamActivity.class);
					startActivity(intent);
				} else {
					AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.not_support_this_function);
				}
				
			}
		}
	}
	
	boolean isShow = false;
	public void showFirewareUpgradeDialog(String infoJson, DeviceInfo devInfo) {
		// isShow stops a second dialog from stacking while one is open. Nothing is shown once the
		// activity is destroyed.
		if(isDestroyed()|| isShow) return;
		
		String name = String.format(getString(R.string.has_new_fireware), devInfo.getName());
		bcd = new BottomConfirmDialog1(getActivity(), name, mContentView,infoJson);
		bcd.backStageViewDisableAnimation(true);
		bcd.setOnConfirmListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Set before the upgrade screen starts, so it already holds true when this
				// activity goes to the background.
				isJumptoActivity = true;
				Intent i = new Intent(getActivity(),  CamFirmwareUpgradeActivity.class);
				i.putExtra("EXTRA_ISFROM_INDIRECT", true);
				startActivity(i);
				bcd.dismiss();
				// Both buttons reset isShow, so a later update notice can show the dialog again.
				isShow = false;
			}
		});
		bcd.setOnConcellListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bcd.dismiss();
				isShow = false;
			}
		});
		bcd.show();
		// Set only after show(), so a return at the guard above never marks a dialog as open.
		isShow = true;
		}
}
