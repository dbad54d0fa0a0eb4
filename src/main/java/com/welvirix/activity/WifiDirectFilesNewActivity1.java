/*
 * Lists the camera's media files over a Wi-Fi link, lets the user view, download or delete them,
 * and leaves the screen once pending transfer tasks are cleared. onCreate builds the
 * BossController with mMWReceiverAdapter and starts the download service. A tap on a list item
 * opens an HTMLFileViewDialog1 over the bar's flat file list. A delete removes one file per
 * loadDeltingProcess call, and each onDelMediaFile callback from the adapter triggers the next
 * call until deletingList is empty. Channel events reach handleMessage through mHandler, which
 * shows or dismisses a blocking alert.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.drift.lib.R;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.GroupListHTMLFileBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.dialog.WelvirixConfirmDialog;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.HTMLFileViewDialog1;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CamData;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.util.TaskUtil;
import com.welvirix.view.component.ActionItem;
import com.welvirix.view.component.QuickAction;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.zenlaren.GoProController.HTMLFile;
import com.zenlaren.models.GroupViewItem;
import com.galdetec.download.task.DownloadManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WifiDirectFilesNewActivity1 extends WifiDirectFilesNewBaseActivity implements HandlerInWeakRef.HandleMessageListener, IChannelListener{

	private static final String TAG = "WifiDirectHomeActivity";
	/**
	 * Built in onCreate around mMWReceiverAdapter, so delete replies from this controller come
	 * back to onDelMediaFile and drive the delete queue.
	 */
	private BossController mBoss;

	/***
	 * QuickAction 菜单操作
	 */
	private static final int FILTER_MENU_REG_CAM = 0;
	/**
	 * These ids are only compared in onFileterMenuClick; popupFilterMenu adds the items in the
	 * order REG_CAM, CAM_SETTING, EXIT, so screen order differs from id order.
	 */
	private static final int FILTER_MENU_EXIT = 1;
	private static final int FILTER_MENU_CAM_SETTING = 2;
	TitleBar mTitleBar;

	/**
	 * The viewer dialog is recreated on every item tap and dismissed in onDestroy with its dismiss
	 * listener cleared first.
	 */
	private HTMLFileViewDialog1 mPhotoViewBar;
	private boolean bShowCamLoginFailWarnning;
	/**
	 * Read by gotoRegCam and passed to the camera-setting screen; when it is null the register
	 * path shows a read-failure dialog instead.
	 */
	private DeviceInfo mDeviceInfo;
	private DownloadManager downloadManager;
	private CamData mCamdata;
	/**
	 * Queue of files still to delete; loadDeltingProcess always works on element 0 and removes it
	 * once that file's delete has been sent.
	 */
	private List<HTMLFile> deletingList;
	private RemoteCam mRemoteCam;
	/**
	 * Whether this dialog is showing also tells loadDeltingProcess whether a delete run is active,
	 * so it must be shown before the first step.
	 */
	WelvirixLoadingDialog deletingdlg;
	/**
	 * Registered in onResume, unregistered in onDestroy, and also handed to each viewer dialog.
	 */
	protected NetworkController mNetStatusReceiver;
	private MyHandler mHandler;
	/**
	 * ssid keeps the raw value read in onCreate and picks the delete branch; cam_ssid has its
	 * quote characters stripped and goes to the viewer.
	 */
	private String ssid,cam_ssid;
	private SavedWiFiData mSaveWifiData;
	private View titleFunView;
	private ViewGroup ll_btn_photo,ll_btn_video;
	private ImageView iv_btn_photo,iv_btn_video;
	String titleName;
	/**
	 * Kept so that event 0x1021 can dismiss the alert that event 0x1020 opened.
	 */
	private WelvirixConfirmDialog mWelvirixConfirmDialog;
	@Override
	public void onDestroy() {
		// The listener is removed before dismissing so that the reload it would run on the file
		// bar does not happen while the activity is being destroyed.
		if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
			mPhotoViewBar.setOnDismissListener(null);
			mPhotoViewBar.dismiss();
		}
		super.onDestroy();
		// Pairs with the registration in onResume.
		mNetStatusReceiver.unRegisterMessageDetection(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bShowCamLoginFailWarnning = true;
		setisShowDisconnectDialog(false);
		// Read once, so a network change after creation does not change which delete branch
		// loadDeltingProcess takes.
		ssid = NetworkUtil.getCurrentWifiSSID(this);
		RemoteCamReceiver.getInstance();
		mHandler = new MyHandler(this);
		// App-wide camera data whose list is trimmed by the GHOST 4K delete path.
		mCamdata=WelvirixApp.getInstance().getCamdata();
		deletingdlg=new WelvirixLoadingDialog(this, R.string.deleting);
		deletingList = new ArrayList<HTMLFile>();
		downloadManager = WelvirixApp.getInstance().getDownloadManager();
		setOnItemClickListener(onHTMLFileItemClick);
		// The adapter must be a field initialised before this line runs; field initialisers run
		// before onCreate, so it is already set.
		mBoss=new BossController(mMWReceiverAdapter);
		// Starts the download service by action name with task_type 0 and cmd_type 2; setPackage
		// limits the intent to this app, because Android 5.0 and later reject implicit service
		// intents.
		Intent intent = new Intent(
				"com.galdetec.download.services.IDownloadService");
		intent.putExtra("task_type", 0);
		intent.putExtra("cmd_type", 2);
		intent.setPackage(getPackageName());
		startService(intent);

		mNetStatusReceiver=new NetworkController();
		// Wi-Fi SSIDs are reported inside double quotes, so "\"MyCam\"" becomes MyCam here.
		cam_ssid = NetworkUtil.getCurrentWifiSSID(WifiDirectFilesNewActivity1.this).replace("\"", "");
	}
	@Override
	protected Activity getActivity() {
		return this;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Network status reporting follows window focus, so it is on only while this window has
		// focus.
		if(hasFocus) {
			setNetStatus(true);
		} else {
			setNetStatus(false);
		}
	}

	@Override
	protected void initTitleBar(ViewGroup vp) {
		 // The title comes from the launching intent's "photoType" extra and is reused by
		 // initBarFun; it is null when the extra is absent.
		 titleName = getIntent().getStringExtra("photoType");
		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(vp);
		mTitleBar.setTitle(titleName, false);


		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setBackgroundColor(getResources().getColor(R.color.gray));
		mTitleBar.setTitleBarRunner(runner);
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}



	/**
	 * Inflates the header holding the photo button and a white left title showing titleName, and
	 * keeps its views in fields for mTitleOnClickListener.
	 */
	private View initBarFun(){
		titleFunView = View.inflate(getActivity(), R.layout.layout_phototype_titile_bar, null);
		ll_btn_photo = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_photo);
		iv_btn_photo = (ImageView) titleFunView.findViewById(R.id.iv_btn_photo);
		TextView tv_title_left = (TextView) titleFunView.findViewById(R.id.tv_title_left);
		tv_title_left.setText(titleName);
		tv_title_left.setTextColor(getResources().getColor(R.color.white));

		return titleFunView;
	}

	private View.OnClickListener mTitleOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.ll_btn_photo) {
				// The guard stops a tap on the tab that is already selected from running
				// switchFile again.
				if (!iv_btn_photo.isSelected()) {
					titleFunView.setSelected(true);
					iv_btn_photo.setSelected(true);
					iv_btn_video.setSelected(false);
					switchFile(0);
				}
			} else if (id == R.id.ll_btn_video) {
				if (!iv_btn_video.isSelected()) {
					titleFunView.setSelected(false);
					iv_btn_photo.setSelected(false);
					iv_btn_video.setSelected(true);
					// Only the video tab forces a refresh before switching; switchFile(0) selects
					// photos and switchFile(1) selects videos.
					setForceRefresh(true);
					switchFile(1);
				}
			}
		}
	};

	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int titleOption) {
			// The left button closes the screen. When upload or download tasks are pending it asks first,
			// and confirming deletes all of them before finishing.
			switch (titleOption) {
			case TitleBar.TITLE_LEFT:
				// Leaving is blocked while either the upload or the download manager still holds
				// tasks; confirming deletes every task by id in both managers and then finishes.
				if(WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size()>0||
						WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size()>0){
					AlertDialogHelper.showConfirmDialog(
							WifiDirectFilesNewActivity1.this, 
							R.string.title_hint, 
							R.string.stop_task_to_continue, 
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// The task list is fetched again for each check and each loop,
									// so the loop works on the current tasks, not a snapshot taken
									// when the dialog opened.
									if(WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size()>0){
										for (com.galdetec.download.sqlite.TaskData element : WelvirixApp.getInstance().getUploadManager().getTaskDatas(false)) {
											WelvirixApp.getInstance().getUploadManager().deleteTask(element.get_id());
										}
									}
									if(WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size()>0){
										for (com.galdetec.download.sqlite.TaskData element : WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false)) {
											WelvirixApp.getInstance().getDownloadManager().deleteTask(element.get_id());
										}
									}
									finish();
								}
							});
				}
				else
				{
					finish();
				}
				
				break;
			}
			
			// This check runs after the switch for every click, so a click whose view id is
			// rl_upload opens the task dialog whatever titleOption was.
			int i = v.getId();
			if(i == R.id.rl_upload){
				showTaskDialog();		
			}
		}
	};

	/**
	 * 显示QuickAction Menu列表
	 */
	private void popupFilterMenu(View anchor) {
		// Builds a vertical menu whose item ids are the FILTER_MENU constants, which
		// onFileterMenuClick dispatches on.
		QuickAction filterMenu = new QuickAction(getActivity(), QuickAction.VERTICAL);
		filterMenu.addActionItem(new ActionItem(FILTER_MENU_REG_CAM, getString(R.string.register_camera)));
		filterMenu.addActionItem(new ActionItem(FILTER_MENU_CAM_SETTING, getString(R.string.cam_setting)));
		filterMenu.addActionItem(new ActionItem(FILTER_MENU_EXIT, getString(R.string.disconnect_cam)));

		filterMenu.show(anchor);
		filterMenu.setOnActionItemClickListener(onFileterMenuClick);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The RemoteCam is fetched again from the application on every resume rather than kept
		// from onCreate.
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
		// The listener passed here does nothing, so registering only links this activity to the
		// controller until onDestroy.
		mNetStatusReceiver.registerMessageDetection(this, onNetStatusChange);

		if(mPhotoViewBar != null) {
			// A viewer left open across a pause has its loading indicator closed on return.
			mPhotoViewBar.closeLoading();
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		// Stops any pull-to-refresh so it does not keep running while the screen is hidden.
		this.getHTMLFileBar().forceStopRefreshing();
	}

	private QuickAction.OnActionItemClickListener onFileterMenuClick = new QuickAction.OnActionItemClickListener() {
		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {

			switch(actionId) {
			case FILTER_MENU_REG_CAM:
				gotoRegCam();
				break;
			case FILTER_MENU_EXIT:
				// Disconnecting asks ActivityUtil to move off the current SSID, then opens the
				// welcome screen and closes this one.
				ActivityUtil.connectAppositeWifi(WifiDirectFilesNewActivity1.this,
						NetworkUtil.getCurrentWifiSSID(WifiDirectFilesNewActivity1.this));
				Intent in = new Intent(WifiDirectFilesNewActivity1.this, WelcomeActivity.class);
				startActivity(in);
				finish();
				break;
			case FILTER_MENU_CAM_SETTING:
				Intent camSettingIntent = new Intent(getActivity(), WifiDirectCamSettingActivity.class);
				// mDeviceInfo is passed as it is, which may be null.
				camSettingIntent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mDeviceInfo);
				startActivity(camSettingIntent);
				break;
			}
		}
	};
	/**
	 * 进入用户注册产品 界面的条件
	 */
	private void gotoRegCam() {
		// The checks run in order (auto-login, then device info, then model name), and the first
		// one that fails shows its own failure dialog.
		boolean bAutoLogin=PreferenceUtil.getBoolean("autologin", false);
		if(!bAutoLogin)
		{
			AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.no_login_account);
		}
		else if(mDeviceInfo==null)
		{
			AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.read_cam_info_fail);
		}
		else
		{
			String modulename=mDeviceInfo.getModelName();
			mDeviceInfo.getVersionInt();
			// Registration opens only for a model name that exactly matches one of the eight
			// listed names; any other name, including a different case, shows the not-supported
			// dialog.
			if(!modulename.equals("Ghost S")&&!modulename.equals("Drift HD GHOST")&&!modulename.equals("Stealth 2")&&!modulename.equals("HD Spider")
					&&!modulename.equals("Toshiba A10")&&!modulename.equals("X1")&&!modulename.equals("Compass")&&!modulename.equals("GHOST 4K"))
			{
				AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.not_support_this_function);
			}
			else
			{
				Intent intent = new Intent(getActivity(),RegisterCamActivity.class);
				startActivity(intent);
			}
		}

	}
	/**
	 * Each call deletes at most one file; the rest of the queue is handled by later calls from
	 * onDelMediaFile.
	 */
	private void loadDeltingProcess()
	{
		// With the dialog hidden no run is active, so any leftover queue is dropped instead of
		// being deleted.
		if(!deletingdlg.isShowing())
		{
			deletingList.clear();
		}
		else
		{
			// An empty queue while the dialog is up means the run has finished, so the dialog is
			// closed.
			if(deletingList.size()==0)
			{
				deletingdlg.dismiss();
			}
			else
			{
				// The message shows how many files remain, counting the one about to be deleted;
				// with three queued it shows 3.
				String msg=String.format(Locale.getDefault(), getString(R.string.deleting_files), deletingList.size());				
				deletingdlg.setMessage(msg);
				HTMLFile file=deletingList.get(0);
				String deletePath="";
				// When the SSID read at creation contains "GHOST 4K", the large file is the
				// target, its small copy is also deleted through RemoteCam, and the file leaves
				// the shared camera list; the activity finishes once that list is empty.
				if(ssid.contains("GHOST 4K")){
					deletePath=file.getBigFileUrl();
					String deleteSmallPath = file.getSamllFileUrl();
					if(deleteSmallPath!=null){
						mRemoteCam.deleteFile(deleteSmallPath);
					}
					if(mCamdata.getList().size()>0){
						mCamdata.getList().remove(file);
					}					
					if(mCamdata.getList().size()==0){
						finish();
					}
				}				 
				else if(!StringUtil.isNon(file.getSamllFileUrl()))
				{
					deletePath=file.getSamllFileUrl();
				}
				else
				{
					deletePath=file.getBigFileUrl();
				}
				deletePath = deletePath.replaceAll(".*/DCIM/", "");
				// The same relative path is sent both to the controller, whose reply continues the
				// queue, and to RemoteCam.
				mBoss.deleteFileFromHtml(deletePath);
				mRemoteCam.deleteFile(deletePath);

				// The file leaves the visible list and the queue right after its delete is sent,
				// without waiting for the camera's answer.
				List<HTMLFile> deleteItem = new ArrayList<HTMLFile>();
				deleteItem.add(file);
				this.getHTMLFileBar().removeDatas(deleteItem);
				deletingList.remove(file);
			}
		}
	}

	@Override
	protected SelectionBar popupHTMLEditionBar(final GroupListHTMLFileBar editCtrl, ViewGroup attachView) {
		SelectionBar editionBar = new SelectionBar(getActivity(), editCtrl);        
		// Action ids 0 and 1 are what clickFunc receives as titleOption, for delete and download.
		editionBar.addAction(R.drawable.sl_action_delete, R.string.delete, 0, 1);
		editionBar.addAction(R.drawable.sl_action_download, R.string.download, 1, 1);

		editionBar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {

			@Override
			public void clickFunc(View v, int titleOption) {
				final List<HTMLFile> list = editCtrl.getAllSelectedFiles();
				if(list.size() == 0) { // 如果没有选中文件 则提示用户重新选择
					AlertDialogHelper.showWelvirixHintDialog(WifiDirectFilesNewActivity1.this.getActivity(), R.string.please_select_file);
					return;
				}

				switch(titleOption) {
				case 0: // 删除
					AlertDialogHelper.showConfirmDialog(
							WifiDirectFilesNewActivity1.this, 
							R.string.title_hint, 
							R.string.sure_delete, 
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The dialog is shown before the first step because
									// loadDeltingProcess clears the queue when the dialog is
									// hidden.
									deletingList.addAll(list);
									deletingdlg.show();
									loadDeltingProcess();
								}
							});
					break;

				case 1: // 下载
					// A grouped entry with more than one member queues a download for each member;
					// an entry with one member or fewer downloads itself.
					for(HTMLFile hf: list) {
						if(hf.getList().size() > 1) {
							for(int j = 0; j < hf.getList().size(); j++) {
								TaskUtil.downloadHTMLFile(WifiDirectFilesNewActivity1.this, (HTMLFile) hf.getList().get(j));
							}
						} else {
							TaskUtil.downloadHTMLFile(WifiDirectFilesNewActivity1.this, hf);
						}
					}
					// The task dialog opens after all downloads are queued so the user sees them.
					showTaskDialog();
					break;
				}
			}
		}); 
		editionBar.attachView(attachView);

		return editionBar;
	}

	private GroupListBaseAdapter.OnItemClickListener onHTMLFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(GroupViewItem data, int pos) {
			// pos indexes into the tapped group's files, not into the flat list used below.
			final HTMLFile file = (HTMLFile) data.files.get(pos);
			WifiDirectFilesNewActivity1.this.getHTMLFileBar().forceStopRefreshing();

			// A viewer that is already open is closed before a new one replaces it.
			if(mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
				mPhotoViewBar.dismiss();
			}
			mPhotoViewBar = new HTMLFileViewDialog1(getActivity());
			mPhotoViewBar.setNetworkController(mNetStatusReceiver);
			mPhotoViewBar.setCamSSID(cam_ssid);
			mPhotoViewBar.show();

			// The start index is found by matching the large-file URL in the bar's flat list; if
			// no entry matches, the viewer starts at index 0.
			int ipos = 0;
			List<HTMLFile> list = WifiDirectFilesNewActivity1.this.getHTMLFileBar().getListData();
			for(int i = 0; i < list.size(); i++) {
				HTMLFile htmlFile = list.get(i);
				if(htmlFile.getBigFileUrl().equals(file.getBigFileUrl())) {
					ipos = i;
					break;
				}
			}

			mPhotoViewBar.playPhotos(WifiDirectFilesNewActivity1.this.getHTMLFileBar().getListData(), ipos);
			mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					HTMLFileViewDialog1 photoViewDlg = (HTMLFileViewDialog1)dialog;
					// If the viewer changed data (for example, deleted a file) the list is
					// reloaded; otherwise initData refreshes it.
					if (photoViewDlg.isModifiedData()) {
						WifiDirectFilesNewActivity1.this.getHTMLFileBar().reloadDatas();
					} else {
						WifiDirectFilesNewActivity1.this.getHTMLFileBar().initData();
					}
				}
			});
		}
	};

	@Override
	protected void initTitledBar() {
	}

	@Override
	public void onChannelEvent(int rval, int type, Object param, String... array) {
		// The event type becomes msg.what and the other values go into a Bundle; param must be
		// Serializable or null, because the cast throws otherwise.
		Message msg = new Message();
		
		msg.what = type;
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("Object", (Serializable) param);
		bundle.putStringArray("ARRAY", array);
		
		msg.setData(bundle);
		
		// Routed through mHandler so that handleMessage handles it.
		mHandler.sendMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Event type 0x1020 opens an alert that cannot be cancelled; its only button deletes every
		// upload and download task and closes the activity.
		case 0x1020:
			mWelvirixConfirmDialog=AlertDialogHelper.showAlertDialog(getActivity(), R.string.recording_stop_task_to_continue,R.string.recording_stop_task_to_continue, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size()>0){
						for (com.galdetec.download.sqlite.TaskData element : WelvirixApp.getInstance().getUploadManager().getTaskDatas(false)) {
							WelvirixApp.getInstance().getUploadManager().deleteTask(element.get_id());
						}
					}
					if(WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size()>0){
						for (com.galdetec.download.sqlite.TaskData element : WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false)) {
							WelvirixApp.getInstance().getDownloadManager().deleteTask(element.get_id());
						}
					}
					WifiDirectFilesNewActivity1.this.finish();
				}
			});

			mWelvirixConfirmDialog.setCancelable(false);
			break;
		// Event type 0x1021 dismisses that alert if it is still on screen.
		case 0x1021:
			if(mWelvirixConfirmDialog!=null&&mWelvirixConfirmDialog.isShowing())
			{
				mWelvirixConfirmDialog.dismiss();
			}
			break;
		}
	}
	/**
	 * Only passes the listener to HandlerInWeakRef, which delivers messages to this activity's
	 * handleMessage.
	 */
	static class MyHandler extends HandlerInWeakRef {

		public MyHandler(HandlerInWeakRef.HandleMessageListener obj) {
			super(obj);
		}
	}
	private NetworkController.OnNetworkStateChangeListener onNetStatusChange = new NetworkController.OnNetworkStateChangeListener() {

		@Override
		public void onNetworkChange(NetworkStatus status) {
		}

	};
	/**
	 * Of all these callbacks only onDelMediaFile does any work; the rest are empty.
	 */
	private ReceiverAdapter mMWReceiverAdapter=new ReceiverAdapter()
	{
		@Override
		public void onStartRecordVideo(int rval) {
		}

		@Override
		public void onStopRecordVideo(boolean rval) {
		}

		@Override
		public void onGetRecordStatus(boolean rval, RecordStatus2 recStatus) {
		}

		@Override
		public void onGetCameraStatus(boolean rval,	CameraStatus camStatus, WifiInfoType wifiInfo) {
		}

		@Override
		public void onGetCameraInfo(boolean rval, DeviceInfo cameraInfo) {
			
		}

		@Override
		public void onListFile(int rval, List<CamFile> list) {
			
		}

		@Override
		public void onDeleteFile(boolean rval) {
			
		}
		@Override
		public void onDelMediaFile(int rval) {
			// The reply's rval is not checked, so the queue moves to the next file whether or not
			// the camera reported success.
			loadDeltingProcess();
		}
		@Override
		public void onSet_Cam_Settings(int iResult) {
			
		}

		@Override
		public void onSetPreviewMode(boolean bSuccess, int mode) {
		}

		@Override
		public void onSetConShootMode(boolean bSuccess, int mode) {
		}

		@Override
		public void onSetDZoom(boolean bSuccess, int value) {
		}

		@Override
		public void onStartCapture(boolean bSuccess) {
		}

		@Override
		public void onStartConShoot(boolean bSuccess) {
		}

		@Override
		public void onStopConShoot(boolean bSuccess) {
		}

		@Override
		public void onEnableDLNA(boolean bSuccess, int enable) {
		}

		@Override
		public void onRebootCamera(int bSuccess) {
		}

		@Override
		public void onSetVideoRes(boolean bSuccess, int res) {
		}

		@Override
		public void onSetVideFramerate(int errCode, int frate) {
		}

		@Override
		public void onSetVideoFOV(int errCode, int fov) {
		}

		@Override
		public void onSetVideoAntiFlicker(int errCode, int flicker) {
		}

		@Override
		public void onSetPhotoRes(boolean bSuccess, int res) {
		}

		@Override
		public void onSetPhotoConShooting(int errCode, int internal) {
		}

		@Override
		public void onSetPhotoAEMeter(int errCode, int value) {
		}

		@Override
		public void onSetPhotoWhiteBalance(int errCode, int value) {
		}

		@Override
		public void onSetPhotoContrast(int errCode, int value) {
		}

		@Override
		public void onSetPhotoSelftimer(int errCode, int value) {
		}

		@Override
		public void onSetGenMicSen(int errCode, int value) {
		}

		@Override
		public void onSetGenDate(int errCode) {
		}

		@Override
		public void onSetGenCameraOff(int errCode, int value) {
		}

		@Override
		public void onSetGenRotaingLens(int errCode, int value) {
		}

		@Override
		public void onSetGenLEDIndicator(int errCode, int value) {
		}

		@Override
		public void onSetGenBeep(int errCode, int value) {
		}

		@Override
		public void onRestoreCameraDefaultSetting(int errCode) {
		}

		@Override
		public void onGetStreamSetting(int errCode, StreamConfig settings) {
		}

		@Override
		public void onResetStream(boolean bSuccess) {
		}

		@Override
		public void onSetStreamRes(int errCode, int res) {
		}

		@Override
		public void onSetStreamBitRate(boolean bSuccess, int value) {
		}

		@Override
		public void onSetStreamMode(boolean bSuccess, int value) {
		}

		@Override
		public void onSetStreamGop(boolean bSuccess, int value) {
		}

		@Override
		public void onGetCameraCapacity(boolean bSuccess) {
		}

		@Override
		public void onSetStreamEncodeConfig(boolean bSuccess) {
		}

		@Override
		public void onSetCameraRegisterInfo(boolean bSuccess) {
		}

		@Override
		public void onGetLatestFileChangeTime(int errCode, String time) {
		}

		@Override
		public void onGetLatestMedia(boolean bSuccess, int mediaType, LatestMedia value) {
		}

		@Override
		public void onResponseError(int errCode) {
		}

		@Override
		public void onDealtResponse(boolean bSuccess) {
		}

		@Override
		public void onDelMultiMediaFiles(int errCode) {
		}

		@Override
		public void onStartFwDownload(int bSuccess) {
		}

		@Override
		public void onStopFwDownload(int bSuccess) {
		}

		@Override
		public void onResetTsBuffer(int errCode) {
		}

		@Override
		public void onSetCameraSetting1(boolean errCode) {
		}

		@Override
		public void onGetCameraStatusCloud(boolean bSuccess, CameraStatus camStatus, WifiInfoType wifiInfo) {
		}

		@Override
		public void onSetApSSID(boolean errCode) {
		}
	};
}
