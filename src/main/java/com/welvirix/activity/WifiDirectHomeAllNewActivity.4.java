package com.welvirix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.drift.lib.R;
import com.welvirix.dialog.BottomConfirmDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.LoadingDialog;
import com.welvirix.view.component.TabIcsIndicator;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.CloudRegInfo;
import com.midenor.util.ApiCompatible;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener,IChannelListener , VideoView.Zoomlistener{

	
	private int camMode;
	private enum ACTIVITY_STATE { RESUME, PAUSE };
	/**
	 * The starting state is RESUME, so buffering may start playback before any pause is recorded.
	 */
	private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;
	private ProgressDialog mDialog;
	private boolean bShowCamLoginFailWarnning;
	
	private ViewGroup fl_blur_container;
	private TabIcsIndicator icsindicator, icsindicator_land;
	private ViewGroup rl_videoview_container,ll_cam_status_container;
	RemoteCam mRemoteCam;
	private ViewGroup videoview_container;
	private ImageView iv_standby_shot;
	private BossController mBoss;
	private MyHandler mHandler;

	/**
	 * This starts non-null, but its model name may still be null. onError checks for that before
	 * comparing.
	 */
	private DeviceInfo2 mNewDeviceInfo=new DeviceInfo2();


	private VideoView mVideoView;



	private MediaPlayer.OnPreparedListener onPreparedListener=new MediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			if (mDialog!=null) {
				mDialog.dismiss();
			}
			
			// vh holds the tallest frame height reported so far, so this block runs only when the
			// stream gets taller. Repeat prepares at the same size skip the layout and status
			// refresh.
			if (vh < mediaPlayer.getVideoHeight()) {
				vh = mediaPlayer.getVideoHeight();
				mBoss.setGenDate();
				ll_cam_status_container.setVisibility(View.VISIBLE);

				// This is the height left under a 16:9 area as wide as the display. For example, a
				// 1600 px container on a 1080 px wide display gives 1080*9/16 = 607 (integer
				// division), so h = 993.
				int h = rl_videoview_container.getMeasuredHeight()
						- getWindowManager().getDefaultDisplay().getWidth() * 9 / 16;
				// With h = 993, the status strip gets 958 px.
				ll_cam_status_container.getLayoutParams().height = h - 35;
				if (getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
					// Only in portrait does the video container take the rest. With the numbers
					// above that is 1600 - 993 + 32 = 639 px.
					videoview_container.getLayoutParams().height = rl_videoview_container
							.getMeasuredHeight() - h + 32;
				}

				mHandler.removeMessages(275);
                iv_standby_shot.setVisibility(View.VISIBLE);
				mRemoteCam.getDevInfo();
				mBoss.getCameraStatusCloud();
			}
		}
	};

	int vh=0;
	private MediaPlayer.OnErrorListener onErrorListener=new MediaPlayer.OnErrorListener() {
		
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// X1/Ghost S (version 3000 and up) and Compass models retry through the handler
			if (mNewDeviceInfo!=null && mNewDeviceInfo.getModelName()!=null
					&& ((mNewDeviceInfo.getVersionInt()>=3000 &&
						(mNewDeviceInfo.getModelName().equals("X1") || mNewDeviceInfo.getModelName().equals("Ghost S")))
						|| mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB") )) {
				mHandler.sendEmptyMessageDelayed(257, 3000);
			} else {
				// For other models, what == 1 waits 2 s on the calling thread and then reloads the
				// stream. -111 is ignored. Any other code retries through the handler after 3 s.
				switch (what) {
				case 1:
					try {
						Thread cThread=new Thread();
						cThread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					reLoadRTSP();
					break;
				case -111:
					break;
				default:
					mHandler.sendEmptyMessageDelayed(257, 3000);
					break;
				
				}
			}
			// Returning true marks the error as handled by this listener.
			return true;
		}
	};	

	
	private MediaPlayer.OnCompletionListener onCompletionListener=new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Only these modules reload the stream when it ends. Others stay stopped.
			if (ApiCompatible.getModule().equals("Drift HD GHOST")
					|| ApiCompatible.getModule().equals("Toshiba A10")
					|| ApiCompatible.getModule().equals("Ghost S")
					|| ApiCompatible.getModule().equals("X1")
					|| ApiCompatible.getModule().equals("Compass")
					|| ApiCompatible.getModule().equals("CompassB")) {

				refreshRTSPStream();
			}
		}
	};

	private BossListener.OnGetCameraRegisterInfoListener onGetDirectCamRegInfoLS=new BossListener.OnGetCameraRegisterInfoListener() {
		
		@Override
		public void onGetCameraRegisterInfo(boolean isSucceed, CloudRegInfo camRegInfo) {
			if (isSucceed)
			{
				/* Cam login failed message*/
				bShowCamLoginFailWarnning=false;
				if (camRegInfo.getLast_errno()!=0 && bShowCamLoginFailWarnning) {
					bShowCamLoginFailWarnning=false;
					AlertDialog.Builder builder=new AlertDialog.Builder(WifiDirectHomeAllNewActivity.this);
					builder.setTitle(R.string.info);
					switch (camRegInfo.getLast_errno()) {
					
					case 1:
                        builder.setMessage(R.string.wifi_no_ssid_found);
						break;
					case 2:
                        builder.setMessage(R.string.wifi_wrong_password);
						break;
					case 3:
                        builder.setMessage(R.string.wifi_connect_router_fail);
						break;
					case 4:
                        builder.setMessage(R.string.login_unregister);
						break;
					case 5:
                        builder.setMessage(R.string.login_unknow_fail);
						break;
					default:
						break;
					}
					builder.setNeutralButton(R.string.known, null);
					builder.setNegativeButton(R.string.dont_remind, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mBoss.clearLastRegisterErrnoFlag(null);
						}
					});
					builder.show();
				} else if(StringUtil.isNon(camRegInfo.getSsid()) 
						&& !mNewDeviceInfo.getModelName().equals("X1")
						&& !mNewDeviceInfo.getModelName().equals("Compass")
						&& !mNewDeviceInfo.getModelName().equals("CompassB") ) { // camera has no SSID registered
					// The registration prompt shows only with auto-login on and the reminder not
					// turned off. An unset reminder counts as on.
					boolean bAutoLogin = PreferenceUtil.getBoolean("autologin", false);
					boolean bRemindRegNextTime = PreferenceUtil.getBoolean("RemindRegNextTime", true);
					if (bAutoLogin && bRemindRegNextTime) {
						
						String hint = WifiDirectHomeAllNewActivity.this.getString(R.string.new_camera_hint);
						final BottomConfirmDialog dialog = new BottomConfirmDialog(getActivity(), hint, mContentView);
						dialog.show();
						dialog.setCamName(NetworkUtil.getCurrentWifiSSID(getActivity()));
						dialog.setCheckBoxVisiable(true);
						dialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// The checkbox state is stored as the reminder flag for later
								// visits.
								PreferenceUtil.putBoolean("RemindRegNextTime", isChecked);
							}
						});
						dialog.setOnConfirmListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								gotoRegCam();
							}
						});
					}
				}
			}
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mBufflistener=new MediaPlayer.OnBufferingUpdateListener() {
		
		@Override
		public void onBufferingUpdate(MediaPlayer mediaPlayer, int BufferPercentage) {
			// Playback starts once at least 3 percent is buffered. It starts only when the
			// activity is not paused and the view is not already playing, so repeated buffering
			// updates do not restart it.
			if (BufferPercentage>=3) {
				
				if (avtivity_state != ACTIVITY_STATE.PAUSE && !mVideoView.isPlaying()) { 
					mVideoView.start();

					// For the listed modules the loading dialog is left open here.
					if (!ApiCompatible.getModule().equals("Drift HD GHOST")
						   && !ApiCompatible.getModule().equals("Ghost S")
						   && !ApiCompatible.getModule().equals("X1")
						   && !ApiCompatible.getModule().equals("Compass")
						   && !ApiCompatible.getModule().equals("CompassB")) {
						if (dialog_load!=null) {
							dialog_load.close();
						}
					}
				};
			}
		}
	};

	LoadingDialog dialog_load;
	/**
     * On tab bar tab item select listener
     */
	private TabIcsIndicator.OnTabselectedListener TABLS=new TabIcsIndicator.OnTabselectedListener() {
		
		@Override
		public void onTabselected(int pos) {
			// Selecting the tab that is already current does nothing.
			if (mType!=pos) {
				// Only camMode 0 moves both indicators. The valid positions are 0-3 for modes 0
				// and 1, 0-2 for mode 2, and 0-4 for mode 3. An out-of-range position, or any
				// other camMode, skips switchMode.
				if (camMode==0) {
					switch (pos) {
						case 0:
							switchMode(pos);
							icsindicator.setCurrentItem(pos);
							icsindicator_land.setCurrentItem(pos);
							break;
						case 1:
							switchMode(pos);
							icsindicator.setCurrentItem(pos);
							icsindicator_land.setCurrentItem(pos);
							break;
						case 2:
							switchMode(pos);
							icsindicator.setCurrentItem(pos);
							icsindicator_land.setCurrentItem(pos);
							break;
						case 3:
							switchMode(pos);
							icsindicator.setCurrentItem(pos);
							icsindicator_land.setCurrentItem(pos);
							break;
					}
				}else if (camMode==2) {
					switch (pos) {
						case 0:
                            switchMode(pos);
						    break;
						case 1:
                            switchMode(pos);
							break;
						case 2:
                            switchMode(pos);
							break;
						default:
							break;
					}
				}else if(camMode==1){
					switch (pos) {
					case 0:
                        switchMode(pos);
						break;
					case 1:
                        switchMode(pos);
						break;
					case 2:
                        switchMode(pos);
						break;
					case 3:
                        switchMode(pos);
						break;
					default:
						break;
                    }
				}else if(camMode==3){
					switch (pos) {
						case 0:
                            switchMode(pos);
							break;
						case 1:
                            switchMode(pos);
							break;
						case 2:
                            switchMode(pos);
							break;
						case 3:
                            switchMode(pos);
							break;
						case 4:
                            switchMode(pos);
							break;
						default:
							break;
					}
				}
				// These steps run for every new position, even when switchMode was skipped.
				setBtnLS(pos);
				mType = pos;
				fl_blur_container.setVisibility(View.GONE);
				iv_standby_shot.setVisibility(View.GONE);
				
				mHandler.sendEmptyMessage(264);
				
			}
			
		}
	};

    protected ViewGroup mContentView;
    private int mType;
}
