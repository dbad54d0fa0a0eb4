/*
 * Runs the app's main tabbed screen: a fragment tab host built from the MainTab enum, a title bar
 * whose buttons and look change per tab, and an unread badge fed by the new-message receiver. On
 * create it asks for storage permission and loads the user and message data. If storage can be
 * written, it starts an async refresh of the firmware module list and meanwhile offers zip
 * downloads from the list cached on an earlier run. Each download is started through
 * TaskUtilOriginal while a worker thread polls the file size and posts percentages to the handler,
 * which drives the shared mBottomConfirmDialog. Fragments report state back through
 * onHandleMessage, and title clicks reach the attached LibraryFragment through OnMainListener.
 */
package com.welvirix.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.Fragment.LibraryFragment;
import com.welvirix.Fragment.LibraryFragmentBase;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver.OnNewMsgCntChangeListener;
import com.welvirix.dialog.BottomConfirmDialog;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.TaskUtilOriginal;
import com.welvirix.view.component.MainTab;
import com.welvirix.view.component.MyFragmentTabHost;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.ctrl.CloudController.OnGetSoftListener;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.cloud.model.UserInfo;
import com.midenor.dao.MessageContentDao;
import com.midenor.netdisk.ctrl.NetDiskController.OnFetchPostListListener;
import com.midenor.netdisk.model.NetdiskMsg;
import com.midenor.netdisk.model.Post;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.limpoxe.downloads.PermissionChecker;

import io.vov.vitamio.LibsChecker;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
		OnTabChangeListener, OnTouchListener,
		LibraryFragmentBase.FragmentHandleListener {
	private static final String TAG = "MainActivity";
	/**
	 * Handler message codes: UPDATE_PROGRESS and UPDATE_ALL carry a percentage in arg1, INFO_X1
	 * and INFO_COMPASS carry a ModuleInfo in obj, and DOWNLOAD starts the stored X1 module.
	 */
	private final static int UPDATE_PROGRESS = 0x01;
	private final static int UPDATE_ALL = 0x02;
	private final static int INFO_X1 = 0x03;
	private final static int INFO_COMPASS = 0x04;
	private final static int DOWNLOAD = 0x05;

	private MyFragmentTabHost myTabHost;
	private TitleBar mTitleBar;

	private RelativeLayout rl_title_container;
	private FrameLayout fl_tab_container;
    private MessageContentDao msgDao = null;
	/**
	 * Tab index that onResume restores; onTabChanged updates it on every switch, and
	 * onActivityResult forces it to 1 after a sync or message screen returns RESULT_OK.
	 */
	private int mCurTabId = 0;

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		// Left button: when titleFunType is -1 (set by onHandleMessage(-1)) it sends action 1 to
		// the fragment, otherwise it opens search. Right button: nothing on tab 0, action 2 on tab
		// 1, and the message screen on any other tab.
		@Override
		public void clickFunc(View view, int whichTitle) {
			switch (whichTitle) {
			case TitleBar.TITLE_LEFT:
				if(MainActivity.this.titleFunType == -1){
					// mainListener is set only in onAttachFragment, so this relies on a
					// LibraryFragment having been attached.
					mainListener.onMainAction(1);
				}else{
					Intent i = new Intent(getActivity(), SearchGuideActivity.class);
					MainActivity.this.startActivity(i);
					getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
				}
				break;
			case TitleBar.TITLE_RIGHT:
				switch (myTabHost.getCurrentTab()) {
				case 0:
					break;
				case 1:
					mainListener.onMainAction(2);
					mTitleBar.setRightText(R.string.no_comment);
					break;
				default:
					// The username "anonymous" marks a user who is not logged in; mUserInfo is
					// loaded in initData.
					if(mUserInfo.getUsername().equals("anonymous")){
						ActivityUtil.loginActivity(getActivity());
					}else{
						Intent ser = new Intent(getActivity(),FragmentActivty.class);
						ser.putExtra("fragmenttype",FragmentActivty.TYPE_MESSAGE);
						// Started for a result so that onActivityResult can send the user back to
						// tab 1.
						startActivityForResult(ser, REQUEST_MESSAGE);
						getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
					}
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Holds -1 or -2 as set by onHandleMessage and decides what the left title button does.
	 */
	private int titleFunType;
	private View titleFunView;
	private ImageView iv_btn_photo;
	private ImageView iv_btn_video;
	private ViewGroup ll_btn_photo;
	private ViewGroup ll_btn_video;
	private View mBvNotice;
	private OnMainListener mainListener;
	
	private OnClickListener mTitleOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = v.getId();
			if (i == R.id.ll_btn_photo) {
				// Selecting titleFunView also selects its child views, so
				// ll_btn_photo.isSelected() reads the photo mode; each branch acts only when the
				// mode really changes, switching tab 1's fragment to 0 for photo or 1 for video.
				if (!ll_btn_photo.isSelected()) {
					titleFunView.setSelected(true);
					myTabHost.setTabFragLs(1, 0);
				}

			} else if (i == R.id.ll_btn_video) {
				if (ll_btn_video.isSelected()) {
					titleFunView.setSelected(false);
					myTabHost.setTabFragLs(1, 1);
				}
			}
		}
	};
	private NewMessageCntReceiver msgCntManager;
    /**
     * Request codes matched in onActivityResult.
     */
    public static int REQUEST_SYNC_FILE = 291;
    public static int REQUEST_MESSAGE = 292;
    private UserInfo mUserInfo;
	// Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Checks if the app has permission to write to device storage
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have read or write permission
        if(!PermissionChecker.writeExternalStoragePermission(getActivity())){
            // requestPermissions is asynchronous, so initDownloadModule, called next in onCreate,
            // sees only the permission state held before the prompt.
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

	 /**
	  * Returns false when the device has no Bluetooth adapter; otherwise it returns the adapter's
	  * disable() result, which reports whether shutting the radio off was started.
	  */
	 public static boolean turnOffBluetooth() {
	        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	        if (bluetoothAdapter != null) {
	            return bluetoothAdapter.disable();
	        }
	        return false;
	    }
	/**
	 * Views are built first because later steps use mContentView as the dialog anchor and
	 * mTitleBar for styling; the download offer runs only after initData has loaded its data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮

		setContentView(R.layout.activity_main);
		initView();
        verifyStoragePermissions(this);
        initData();
        initDownloadModule();
		changeFont();
		checkFirmUpgrade();
		/////for welvirix china release////
		if (WelvirixApp.ispkgchina()){
			checkAppVersion();
		}
		
		intentPost();//进去post回放

		if (!LibsChecker.checkVitamioLibs(getActivity())) {
		}

	}

	/**
	 * Opens playback for a post whose id comes as the string extra EXTRA_POST_ID. Fetch code 1
	 * means success, and an empty list ends silently; other codes show a cloud error. A
	 * non-numeric id makes Long.parseLong throw NumberFormatException.
	 */
	private void intentPost() {
		if(getIntent() == null){
			return;
			
		}
		if(getIntent().getExtras() == null)
			return;
		String post_id = getIntent().getExtras().getString(
				"EXTRA_POST_ID"); 
		if(post_id != null){
			WelvirixApp.getInstance().getNetdiskController().fetchPublishedPostList(Long.parseLong(post_id), new OnFetchPostListListener() {
				@Override
				public void onFetchPostList(int code, List<Post> postList, int total) {
					if(code == 1){
						if(postList == null || postList.size() == 0){
							return;
						}
						Post postinfo = postList.get(0);
						Intent intentpost = new Intent(
								getActivity(),
								PlaybackPostActivity.class);
						intentpost.putExtra("postobject", postinfo);
						MainActivity.this.startActivity(intentpost);
					}else{
						AlertDialogHelper.showCloudError(getActivity(), code);
					}
				}
			});
		}
	}

	/**
	 * Reads the first four bytes as a little-endian int: the loop starts at byteNum[3] and shifts
	 * each lower byte in below it, so {0x01,0x02,0x03,0x04} gives 0x04030201. Needs at least four
	 * bytes, or it throws ArrayIndexOutOfBoundsException.
	 */
	public static int bytes2Int(byte[] byteNum) {
		int num = 0;
		for (int ix = 3; ix >= 0; --ix) {
			num <<= 8;
			num |= (byteNum[ix] & 0xff);
		}
		return num;
	}
	/**
	 * Runs after onActivityResult, so the tab forced there takes effect here; on Wi-Fi it also
	 * records the current SSID under lastWifiInLogin.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ActivityUtil.regOfflineListener(this);
		if(this.msgCntManager != null){
			this.msgCntManager.startDetectNewMessage();
		}
		if(myTabHost !=  null){
			myTabHost.setCurrentTab(mCurTabId);
		}
		if (ConnectivityManager.TYPE_WIFI == NetworkUtil.getCurrentNetworkType(getActivity())) {
			String wifiSSID = NetworkUtil.getCurrentWifiSSID(getActivity());
			PreferenceUtil.putString("lastWifiInLogin", wifiSSID);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		ActivityUtil.unregOfflineListener();
	}
	/**
	 * msgDao stays null if its constructor throws; the new-message listener checks for that before
	 * writing.
	 */
	private void initData() {
		msgCntManager = NewMessageCntReceiver.getInstance();
		msgCntManager.setOnNewMsgCntChangeListener(mOnNewMsgCntChangeListener);
		mUserInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
		try {
			msgDao = new MessageContentDao(WelvirixApp.getDataHelper());
		} catch (Exception e) {
		}
	}
	private OnScrollListener mOnscrollListener;
	
	public interface OnScrollListener {
		public void onScrollChange(int systemtype);
	}
	
	/**
	 * Captures a LibraryFragment as the OnMainListener that the title runner calls; a failing cast
	 * is rethrown as a ClassCastException naming this activity.
	 */
	@Override  
	public void onAttachFragment(Fragment fragment) {  
	    try {  
	        if (fragment instanceof LibraryFragment) {  
	        	mainListener = (OnMainListener) fragment;
	        }  
	    } catch (Exception e) {  
	        throw new ClassCastException(toString() + " must implementOnMainListener");  
	    }  
	    super.onAttachFragment(fragment);  
	}  
	
	public interface OnMainListener {
		public void onMainAction(int action);
	}

	/**
	 * mContentView, the window's decor view, anchors every BottomConfirmDialog. initTitleBar must
	 * run before initTabs, because initTabs ends by calling onTabChanged, which writes to
	 * mTitleBar.
	 */
	public void initView() {
		myTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
		rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);
		fl_tab_container = (FrameLayout) findViewById(R.id.fl_tab_container);
		mContentView = getWindow().getDecorView();
		initTitleBar();
		initTabs();
	}

	
	/**
	 * Adds one tab per MainTab value in enum order, so tab index i always matches
	 * MainTab.values()[i], which onTabChanged relies on. The content views are empty placeholders;
	 * the real screen is the fragment class passed to addTab.
	 */
	public void initTabs() {
		myTabHost.setup(this, getSupportFragmentManager(), R.id.fl_content_container);
		// setShowDividers exists from API 11 on.
		if (Build.VERSION.SDK_INT > 10) {
			myTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		}
		MainTab[] values = MainTab.values();
		for (int i = 0; i < values.length; i++) {
			final MainTab mainTab = values[i];
			TabSpec tab = myTabHost.newTabSpec(getString(mainTab.getName()));
			View indi = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.layout_tab_indicator, null);
			TextView title = (TextView) indi.findViewById(R.id.tab_title);
			Drawable recIcon = this.getResources().getDrawable(mainTab.getRecIcon());

			title.setCompoundDrawablesWithIntrinsicBounds(null, recIcon, null, null); // 设置图片在文字的哪个方向
			title.setText(getString(mainTab.getName()));
			tab.setIndicator(indi);
			tab.setContent(new TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return new View(MainActivity.this);
				}
			});
			// Only the EXPLORE indicator's badge is kept in mBvNotice; the message listener and
			// changeTabColor show or hide it.
			if (mainTab.equals(MainTab.EXPLORE)) {
				mBvNotice = indi.findViewById(R.id.tab_mes);
				mBvNotice.setVisibility(View.GONE);
			}

			myTabHost.addTab(tab, mainTab.getCls(), null);
			// Each indicator gets onTouch, which swallows presses on the tab already shown.
			myTabHost.getTabWidget().getChildAt(i).setOnTouchListener(this);
		}
		myTabHost.setOnTabChangedListener(this);
		// Called once by hand to style the starting tab; the tabId argument is not read.
		onTabChanged("");
	};

	/**
	 * The photo/video selector from initBarFun goes into the bar's function container and starts
	 * hidden; changeTabColor shows it only on tab 1.
	 */
	public void initTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitle(R.string.tab_bar_camera, false);
		mTitleBar.setRightText(R.string.menu_msg);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarRunner(runner);
		((RelativeLayout) mTitleBar.getBar_fun_container()).addView(initBarFun());
		((RelativeLayout) mTitleBar.getBar_fun_container()).setVisibility(View.GONE);
	}

	/**
	 * Sets each indicator's selected and activated state and styles the title for the current tab.
	 * Only when tab 0 is current does isFirst turn true, and since index 0 is visited first, every
	 * other indicator is then just marked activated rather than cleared.
	 */
	@Override
	public void onTabChanged(String tabId) {
		mCurTabId = myTabHost.getCurrentTab();
		int size = myTabHost.getTabWidget().getTabCount();
		boolean isFirst = false;
		for (int i = 0; i < size; i++) {
			View v = myTabHost.getTabWidget().getChildAt(i);
			if (i == myTabHost.getCurrentTab()) {
				v.setSelected(true);
				v.setActivated(false);
				MainTab mainTabs[] = MainTab.values();
				final MainTab mainTab = mainTabs[i];
				mTitleBar.setTitle(mainTab.getName());
				changeTabColor(i);
				if (i == 0) {
					isFirst = true;
					TextView tv = (TextView) v.findViewById(R.id.tab_title);
					tv.setSelected(false);
				}
			} else {
				if (isFirst) {
					v.setActivated(true);
				} else {
					v.setSelected(false);
					v.setActivated(false);
				}
			}
		}
	}

	/**
	 * Title bar setup per tab index: 0 gets the camera background with blank texts, 1 shows the
	 * photo/video selector, 2 shows search and message icons with the unread count, 3 clears icons
	 * and left text, and any other index gets a gray bar. The tab host and container use
	 * base_color on tab 0 and windows_bg elsewhere.
	 */
	private void changeTabColor(int i) {
		if (i == 0) {
			myTabHost.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_color));
			fl_tab_container.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.base_color));
		} else {
			myTabHost.setBackgroundDrawable(getResources().getDrawable(R.color.windows_bg));
			fl_tab_container.setBackgroundDrawable(getResources().getDrawable(R.color.windows_bg));
		}
		if (i == 1) {
			((RelativeLayout) mTitleBar.getBar_fun_container()).setVisibility(View.VISIBLE);
			mTitleBar.setTitle("");
			((RelativeLayout) mTitleBar.getBar_fun_container()).setVisibility(View.VISIBLE);
			mTitleBar.setRightText(R.string.select1, R.color.black_404040, R.color.trans0);
		} else {
			mTitleBar.getBar_fun_container().setVisibility(View.GONE);
		}
		// Resets the count on every switch; only the tab 2 branch sets a real count.
		mTitleBar.setMessageCount(-1);
		if (i == 0) {
			mTitleBar.setMainBackgroundDwd(R.drawable.p_fg_camera_title_bg);
			mTitleBar.setTitle("");
			mTitleBar.setLeftIconRes(-1);
			mTitleBar.setLefttext(R.string.no_comment, R.color.trans0);
			mTitleBar.setRightText(R.string.no_comment);
		} else if (i == 2) {
			mTitleBar.setRightIconRes(-1);
			mTitleBar.setLeftIconRes(-1);
			mTitleBar.setMainBackgroundDwd(-1);
			mTitleBar.setLefttext(R.string.no_comment, R.color.black_404040);
			mTitleBar.setLeftIconRes(R.color.trans0);
			mTitleBar.setTitleBarBgColor(R.color.gray_e1e1e1);
			mTitleBar.setTitleTextColor(getResources().getColor(R.color.black_404040));
			mTitleBar.setLeftIconRes(R.drawable.p_search_search_icon);
			mTitleBar.setRightIconRes(R.drawable.sl_message);
			// Counts unread messages for the logged-in user's id, so msgDao and mUserInfo from
			// initData must be set before tab 2 is shown.
			List<NetdiskMsg> msgs = msgDao.getAllUnReadNetdiskMsg(""+mUserInfo.getUserId(), false);
			int unReadCount = msgs.size();
			mTitleBar.setMessageCount(unReadCount);
			// Only hides the badge; showing it again is left to the new-message listener.
			if(unReadCount == 0){
				mBvNotice.setVisibility(View.GONE);
			}
		} else if (i == 3) {
			mTitleBar.setRightIconRes(-1);
			mTitleBar.setLeftIconRes(-1);
			mTitleBar.setMainBackgroundDwd(-1);
			mTitleBar.setLefttext(-1,-1);
		} else {
			mTitleBar.setLeftIconRes(-1);
			mTitleBar.setTitleBarBgColor(R.color.gray_e1e1e1);
			mTitleBar.setMainBackgroundDwd(-1);
		}
	}
	/**
	 * Starts in photo mode: selecting titleFunView selects its children too, which
	 * mTitleOnClickListener reads.
	 */
	private View initBarFun() {
		titleFunView = LayoutInflater.from(getActivity()).inflate(
				R.layout.bar_btn_photo_video_selector, null);
		iv_btn_photo = (ImageView) titleFunView.findViewById(R.id.iv_btn_photo);
		iv_btn_video = (ImageView) titleFunView.findViewById(R.id.iv_btn_video);
		ll_btn_photo = (ViewGroup)titleFunView.findViewById(R.id.ll_btn_photo);
		ll_btn_video = (ViewGroup)titleFunView.findViewById(R.id.ll_btn_video);
		titleFunView.setSelected(true);
		
		ll_btn_photo.setOnClickListener(mTitleOnClickListener);
		ll_btn_video.setOnClickListener(mTitleOnClickListener);
		return titleFunView;
	}

	/**
	 * Returns true on ACTION_DOWN over the current tab's indicator, so tapping the shown tab is
	 * consumed and does nothing; other presses fall through to normal tab switching.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v.equals(myTabHost.getCurrentTabView())) {
				consumed = true;
			} else
				consumed = false;
		}
		return consumed;
	}
	
	OnNewMsgCntChangeListener mOnNewMsgCntChangeListener = new OnNewMsgCntChangeListener() {
		// The badge is shown whenever lastMsg is non-empty; the title count changes only while tab
		// 2 is shown, where -1 means no count. When msgCnt > 0 and a message has type 301, the
		// receiver switches to its longer interval through setUpdateLongInternal, and the first
		// type-301 message is marked read and stored. Both loops break after the first match, so
		// one such message is handled per call.
		@Override
		public void onNewMessageCntChange(List<NetdiskMsg> lastMsg, int msgCnt) {
			List<Integer> camRegMsg = new ArrayList<>();
			boolean findRegCamMsg = false;
			if (lastMsg == null || lastMsg.size() == 0) {
				mBvNotice.setVisibility(View.GONE);
			} else {
				mBvNotice.setVisibility(View.VISIBLE);
			}
			if(myTabHost.getCurrentTab() == 2){
				if (lastMsg == null || lastMsg.size() == 0) {
					mTitleBar.setMessageCount(-1);
				} else {
					mTitleBar.setMessageCount(lastMsg.size());
				}
			}
			if(msgCnt > 0){//只修改未读消息
				for (NetdiskMsg msg : lastMsg) {
					if (msg.getType() == 301) {//相机注册
						msgCntManager.setUpdateLongInternal();
						findRegCamMsg = true;
						break;
					}
				}
				if(findRegCamMsg){
					for (NetdiskMsg msg : lastMsg) {
						if(msg.getType() == 301){
							camRegMsg.add(msg.getId());
							msg.setState(NetdiskMsg.flag_read);
							if (msgDao != null) {
								msgDao.updateNetdiskMsg(msg);
							}
							break;
						}
					}
				}
			}
		}
	};
	/**
	 * Fragment callbacks: -1 puts Cancel on the left, after which the runner sends action 1; -2 on
	 * tab 1 restores Select on the right and the normal left action; -3 and -4 set the photo or
	 * video selector state. Any other flag is ignored.
	 */
	@Override
	public void onHandleMessage(int flags) {

		if (flags == -1) {
			titleFunType = -1;
			mTitleBar.setLefttext(R.string.cancel, R.color.black_404040);
			mTitleBar.setLeftIconRes(R.color.trans0);
			mTitleBar.setRightText(R.string.no_comment);
		} else if (flags == -2) {
			if(myTabHost.getCurrentTab()==1){
				titleFunType = -2;
				mTitleBar.setLefttext(R.string.no_comment, R.color.black_404040);
				mTitleBar.setLeftIconRes(R.color.trans0);
				mTitleBar.setRightText(R.string.select1,R.color.black_404040, R.color.trans0);
			}
		} else if(flags == -3){
			titleFunView.setSelected(true);
		} else if(flags == -4){
			titleFunView.setSelected(false);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){ // 返回
			if(requestCode == REQUEST_SYNC_FILE || requestCode == REQUEST_MESSAGE){
				mCurTabId = 1;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	//////camera firmware upgrade package
	public void checkFirmUpgrade() {
		// Registers the camera that UpdateCheckerNew reports for upgrade, if any.
		DeviceInfo devInfo = UpdateCheckerNew.getUpgradeCamInfo();
		if (devInfo != null) {
			UpdateCheckerNew.addConnectedCamModule(devInfo);
		}
	}
	
	/**
	 * Skipped when the preference "ISCLICKCANCEL" plus the version is "1", which the cancel button
	 * writes, so a declined version is not offered again while a newer one gets a fresh key, e.g.
	 * "ISCLICKCANCEL2.1". Confirm opens the Wi-Fi direct tutorial in upgrade mode with the device
	 * passed along.
	 */
	@Override
	public void showFirewareUpgradeDialog(final DeviceInfo devInfo, String contentStr) {
		String isclickCancel = PreferenceUtil.getString("ISCLICKCANCEL"+ devInfo.getVersion(), "0");
		if(!isclickCancel.equals("1")){
			String name = String.format(getString(R.string.has_new_fireware),devInfo.getName());
			final BottomConfirmDialog bcd = new BottomConfirmDialog(getActivity(),name,mContentView,contentStr);
			bcd.setOnConfirmListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),WifiDirectTutorialActivity.class);
					intent.putExtra("auto", devInfo.getName());
					intent.putExtra("auto_model", devInfo.getModelName());
					intent.putExtra("isupgrade", true);
					intent.putExtra("cloudcamobject", devInfo);
					startActivity(intent);
					bcd.dismiss();
				}
			});
			bcd.setOnConcellListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PreferenceUtil.putString("ISCLICKCANCEL"+ devInfo.getVersion(), "1");
					bcd.dismiss();
				}
			});
			bcd.show();	
		}	
	}
	
	/////for welvirix china release////
	public void checkAppVersion() {
		// Skipped if the user chose to upgrade later for this version code; otherwise, when a
		// newer version exists, the popup's button opens the latest module's url through an
		// ACTION_VIEW intent.
		String currentVersionCode = ActivityUtil.getVersionCode();
		if (!UpdateCheckerNew.isUserCheckUpgradeLater(this, WelvirixApp.getInstance().getAppModuleName(), currentVersionCode)) {
			if (UpdateCheckerNew.checkExistNewVersion(this, WelvirixApp.getInstance().getAppModuleName(), currentVersionCode)) {
				UpdateCheckerNew.upgradeMsgPopup(this, getResources().getString(R.string.app_name), WelvirixApp.getInstance().getAppModuleName(), currentVersionCode, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ModuleInfo info = UpdateCheckerNew.getLatestFirmwareInfo(getActivity(),WelvirixApp.getInstance().getAppModuleName());
						Uri url = Uri.parse(info.getUrl());
						Intent it = new Intent(Intent.ACTION_VIEW,url);
						startActivity(it);
					}
				});
			}
		}
	}
	/**
	 * finish() after super closes the screen even when super only popped a fragment back stack
	 * entry.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		getActivity().finish();
	}
	
	/**
	 * True only when the active network is Wi-Fi; a camera's own access point also counts, so
	 * download checks its SSID separately.
	 */
	private boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Dialog shared by download, the handler and the polling thread; download replaces it on each
	 * call, so progress goes to the newest one.
	 */
	BottomConfirmDialog mBottomConfirmDialog;
	Boolean isX1;
	Boolean isCompass;
	Boolean isDialog;
	ModuleInfo info_X1;
	ModuleInfo info_Compass;

	/**
	 * Created with no Looper argument on the thread that builds the activity, the main thread, so
	 * sizes posted by the polling thread update the dialog on the UI thread. The GHOST 4K path
	 * posts no progress, so progress messages only follow a dialog set up by download().
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PROGRESS:
				mBottomConfirmDialog.downLoadModule(msg.arg1);
				break;
			case UPDATE_ALL:
				mBottomConfirmDialog.downLoadModule(msg.arg1);
				break;
			
			case INFO_X1:
				info_X1 = (ModuleInfo)msg.obj;
				break;
			case INFO_COMPASS:
				isX1 =false;
				info_Compass = (ModuleInfo)msg.obj;
				download(info_Compass);
				break;
			case DOWNLOAD:
				if(info_X1!=null){
					isX1 =true;
					download(info_X1);
				}
			default:
				break;

			}
			super.handleMessage(msg);
		}

	};
	
	
	/**
	 * Needs storage permission. downloadUpdateInfo refreshes the cache asynchronously, so this
	 * pass reads the list stored on an earlier run, which is empty on first launch.
	 */
	private void initDownloadModule(){//下载相机模块
		if (PermissionChecker.writeExternalStoragePermission(getActivity())) {	
			isDialog = false;
			downloadUpdateInfo();

			String lastSelectedCam = PreferenceUtil.getString("LIVE_CAMERA_NEW", "");
			List<ModuleInfo> listdata = getModuleInfosFromPref();
			judgmentUploadModule(lastSelectedCam, listdata);
		}
	}
	/**
	 * Every GHOST 4K entry is downloaded without a dialog, whatever camera was saved; other
	 * entries are offered only when their model name equals the saved camera, which must be
	 * exactly Compass or X1. Example: saved X1 with [Compass, X1] shows one dialog, for X1; a
	 * saved empty string offers nothing but GHOST 4K.
	 */
	public synchronized void judgmentUploadModule(String lastSelectedCam, List<ModuleInfo> listdata){
		Log.d(TAG, lastSelectedCam + ":::");
		for (int i = 0; i < listdata.size(); i++){
			if(listdata.get(i).getModal_name().equals("GHOST 4K")){
				downloadForGhost4K(listdata.get(i));
				continue;
			}
			if (0 == lastSelectedCam.length()) {
				continue;
			}
			if (lastSelectedCam.equals("Compass")) {

				if (listdata.get(i).getModal_name().equals("Compass")) {
					download(listdata.get(i));
				}

			}else if (lastSelectedCam.equals("X1")) {
				if (listdata.get(i).getModal_name().equals("X1")) {
					download(listdata.get(i));
				}
			}
		}
	}
	/**
	 * On code 1 it rewrites the cache: an empty list stores an empty string, otherwise the
	 * entries' toString values are joined by "|", e.g. three modules give a|b|c.
	 * getModuleInfosFromPref parses each piece back as JSON, so this format depends on toString
	 * giving JSON with no "|". Other codes leave the cache alone.
	 */
	public static void downloadUpdateInfo() {
		WelvirixApp.getInstance().getCloudController().getSoft(new OnGetSoftListener() {
			@Override
			public void onGetSoft(int code, List<ModuleInfo> list, int total) {
				if(code == 1){
					if(list.size() == 0){
						PreferenceUtil.putString("ModuleInfos_","");
					}else{
						String value = "";
						value = list.get(0).toString();
						for (int i = 1; i < list.size(); i++) {
							value += "|" + list.get(i).toString();
						}
						PreferenceUtil.putString("ModuleInfos_",value);
					}
				}
			}
		});
	}

	/**
	 * A file whose size differs from the expected size is treated as partial and removed. Then
	 * every .zip whose name contains the model prefix is deleted, including a complete copy of
	 * this same version, before the download is started. The worker thread then waits for the file
	 * and, for non-GHOST 4K modules, reports progress about every 500 ms.
	 */
	public void downloadModule(final String firmwareName, final ModuleInfo info) {

		final File file = new File(FileUtil.getDownloadPath() + "/" + firmwareName);

		if (file.exists() && file.length() != info.getFilesize()) {
			Log.e(TAG, "kc test: download not completed, we will remove the old one.");
			file.delete();
		}
		deleteOldVersionFirmware(getDownloadedFileNamePrefix(info));
		TaskUtilOriginal.downloadFile(this,
				info.getUrl(),
				firmwareName, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				long nowSize = 0;
				long allSize = 0;
				Long lastTime = System.currentTimeMillis();

				String fileNamePrefix = getDownloadedFileNamePrefix(info);
				Log.e(TAG, "kc test: fileNamePrefix is " + fileNamePrefix);

				// The waits end with the activity, as a failed download never makes or fills the file.
				while (!file.exists() && !isDestroyed()) {
					// waite file download
					try {
						// Polls once a second until the download creates the file.
						Thread.sleep(1 * 1000);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (file.exists()) {

					nowSize = file.length();
					allSize = info.getFilesize();
					if(!info.getModal_name().equals("GHOST 4K")){
						while (file.exists() && !isDestroyed()) {
							Log.e(TAG, "while (file.exists()) nowSize is " + nowSize + "allSize is " + allSize);
							if (System.currentTimeMillis() - lastTime < 500) {
								continue;
							}
							if (nowSize >= allSize) {
								break;
							}
	
							Message msg = new Message();
							// Computed in double so nowSize*100 cannot overflow a long; e.g.
							// 45,000,000 of 90,000,000 bytes gives 50.
							msg.arg1 = (int) (1.00 * nowSize * 100 / allSize);
							msg.what = UPDATE_PROGRESS;
							handler.sendMessage(msg);
							nowSize = file.length();
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Sent once the loop ends, whether the size reached the total, the file
						// vanished or the activity was destroyed.
						Message msg = new Message();
						msg.what = UPDATE_ALL;
						msg.arg1 = 100;
						handler.sendMessage(msg);
					}
				}
			}
		}).start();

	}

	
	/**
	 * Model name with spaces removed, then "_", the version and ".zip": GHOST 4K at version 12
	 * becomes GHOST4K_12.zip. Null info gives an empty name.
	 */
	public static String getDownloadFileName(ModuleInfo info) {
		if (info == null) {
			return "";
		}

		String moduleName = info.getModal_name().replaceAll(" ", "");
		String versionCode = info.getVersionInt() + "";
		return moduleName + "_" + versionCode + ".zip";
	}

	/**
	 * The part of getDownloadFileName before "_", so deleteOldVersionFirmware matches every
	 * version of one model.
	 */
	public static String getDownloadedFileNamePrefix(ModuleInfo info) {
		if (info == null) {
			return "";
		}
		return info.getModal_name().replaceAll(" ", "");
	}

	/**
	 * Returns an empty list when StringUtil.isNon(value) holds; pieces that fail to parse as JSON
	 * are skipped, so one bad entry does not drop the rest.
	 */
	private static List<ModuleInfo> getModuleInfosFromPref(){
		String value = PreferenceUtil.getString("ModuleInfos_");
		List<ModuleInfo> result = new ArrayList<ModuleInfo>();
		if(StringUtil.isNon(value)){
			return result;
		}
		String str[] = value.split("\\|");
		for (int i = 0; i < str.length; i++) {
			try {
				result.add(new ModuleInfo(new JSONObject(str[i])));
			} catch (JSONException e) {
			}
		}
		return result;
	}
	/**
	 * Offers the download only when the zip for this exact version is absent, with a Chinese or
	 * English description. Confirm opens Wi-Fi settings when not on Wi-Fi or when joined to a
	 * camera's network, starts downloadModule and disables the button so it runs once. Upgrade
	 * opens the tutorial for this model.
	 */
	public void download(final ModuleInfo info) {
		final String firmwareName = getDownloadFileName(info);
		final File firmwareFile = new File(FileUtil.getDownloadPath() + "/" + firmwareName);

		Log.d(TAG,PreferenceUtil.getInt("ISCLICKCANCEL", 0)
				+ ":" + info.getVersionInt());
		if(!firmwareFile.exists()){
			//没下载，导航下载
			if(WelvirixApp.isInChinesEnvir()){
				mBottomConfirmDialog = new BottomConfirmDialog(getActivity(),firmwareName,mContentView,info.getDesc_cn());
			}else{
				mBottomConfirmDialog = new BottomConfirmDialog(getActivity(),firmwareName,mContentView,info.getDesc_en());
			}
			mBottomConfirmDialog
					.setOnConfirmListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									mBottomConfirmDialog.setVisible();
									if (!isWifiConnected()
											|| StringUtil2.isWelvirixCamSSid(NetworkUtil.getCurrentWifiSSID(getActivity())))
										startActivity(new Intent(
												android.provider.Settings.ACTION_WIFI_SETTINGS));
									downloadModule(
											firmwareName,
											info);
									v.setEnabled(false);
								}
							});
			mBottomConfirmDialog.setOnConcellListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mBottomConfirmDialog.dismiss();
				}
			});
			mBottomConfirmDialog.setOnUpgradelListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mBottomConfirmDialog.dismiss();
					Intent intent = new Intent(getActivity(),
							WifiDirectTutorialActivity.class);
					intent.putExtra(
							"Modal_name",
							info.getModal_name());
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.trans_in_right, R.anim.stay);
				}
			});
			// A dialog cannot be shown on a destroyed activity's window.
			if (!getActivity().isDestroyed()) {
				mBottomConfirmDialog.show();
			}
		}
	}
	
	/**
	 * Downloads with no dialog unless a file of exactly the expected size is already there.
	 */
	public void downloadForGhost4K(final ModuleInfo info) {
		final String firmwareName = getDownloadFileName(info);
		final File firmwareFile = new File(FileUtil.getDownloadPath() + "/" + firmwareName);

		Log.e(TAG,PreferenceUtil.getInt("ISCLICKCANCEL", 0) + ":" + info.getVersionInt());
		if (firmwareFile.exists() && firmwareFile.length() == info.getFilesize()) {
			Log.e(TAG,"kc test: downloadForGhost4K, firmware is downloaded.");
		} else {
			Log.e(TAG, "kc test: downloadForGhost4K, come to downloadModule");
			downloadModule(firmwareName, info);
		}
	}

	public void deleteOldVersionFirmware(final String fileNamePrefix) {

		File firmwareDownloadFolder = new File(FileUtil.getDownloadPath());

		FilenameFilter fileNameFilter = new FilenameFilter() {
			// Accepts names whose last dot is past position 0 and whose extension is exactly
			// ".zip"; matching is case-sensitive, so a.ZIP and a bare ".zip" are skipped.
			@Override
			public boolean accept(File dir, String name) {
				//判断是zip文件
				if (name.lastIndexOf('.') > 0) { // 检查文件名中是否有“.”
					// get last index for '.' char
					int lastIndex = name.lastIndexOf('.');

					String str = name.substring(lastIndex);
					// match path name extension
					if (str.equals(".zip")) {
						return true;
					}
				}
				return false;
			}
		};
		File[] files = firmwareDownloadFolder.listFiles(fileNameFilter);
		for (File file: files) {
			Log.e(TAG, "kc test: file is " + file.getName());
			// Matching uses contains, so any zip name holding the prefix anywhere is removed.
			if (file.getName().contains(fileNamePrefix)) {  //如果有相应的固件（有一样的前缀的），删除
				Log.e(TAG, "kc test: file found, need to delete" + file.getName());
				file.delete();
			}
		}
	}
}
