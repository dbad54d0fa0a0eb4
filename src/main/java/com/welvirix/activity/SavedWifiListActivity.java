/*
 * Shows the current user's saved Wi-Fi list and lets entries be added, edited and deleted.
 * SavedWiFiData holds the list: it is loaded from preferences on start and saved back after each
 * change. Each change is then pushed through syncDataFromRemote, which goes to the camera directly
 * when the gateway matches a fixed address and to the server otherwise. Sync progress drives the
 * title bar spinner, and a successful sync refreshes the list bar. Edit mode, which allows
 * deletion, is toggled by the title's right button and is left by the back key or after a delete.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.SavedWifiAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.SavedWifiListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.ModifyWifiDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.boss.model.SavedWifi;
import com.midenor.util.NetworkUtil;

public class SavedWifiListActivity extends BaseActivity {

	private SavedWifiListBar mListBar;
	private TitleBar mTitleBar;
	private ViewGroup ll_main;
	private PullToFlyRelativeLayout mContentView;
	private SavedWiFiData mSavedWifiData;
	private View bottomHint;
	private boolean isSyncFile = false;
	
	/**
	 * True only when a network is connected and its gateway equals camIP, compared as the int that
	 * the gateway lookup returns.
	 */
	private boolean checkWifiDirectMode()
	{
		// 192.168.42.1 as returned by the gateway lookup
		int camIP = 0x012AA8C0;
		if(NetworkUtil.isConnected(this))
		{
			int gatewayIP = NetworkUtil.getGatewayAddress(this);
			if(gatewayIP == camIP)
			{
				return true;
			}
		}
		return false;
	}
	
	private void syncDataFromRemote()
	{
		// Picks the sync target; both paths report back through mOnSyncData.
		if(checkWifiDirectMode())
		{
			mSavedWifiData.syncDataFromCam(mOnSyncData);
		} else
		{
			mSavedWifiData.syncDataFromServer(mOnSyncData);
		}
	}
	
	/**
	 * beginSyncData shows the spinner and syncResult hides it; only errCode 1 refreshes the list,
	 * and other codes keep what is already displayed.
	 */
	SavedWiFiData.OnSyncDataListener mOnSyncData=new SavedWiFiData.OnSyncDataListener()
	{

		@Override
		public void syncResult(int errCode) {
			mTitleBar.hideProgressBar();
			if(errCode==1)
			{
				mListBar.refreshAllData();
			}
		}

		@Override
		public void beginSyncData() {
			mTitleBar.showProgressBar();
		}
		
	};




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mTitleBar = new TitleBar(this);
		mListBar = new SavedWifiListBar(getActivity());
		mContentView = (PullToFlyRelativeLayout)LayoutInflater.from(this)
				.inflate(R.layout.activity_savedwifilist, null);
		setContentView(mContentView);
		ll_main = (ViewGroup)mContentView.findViewById(R.id.ll_main);
		// The list bar's view is added first, then the title bar is attached to the same
		// container.
		ll_main.addView(mListBar.getContentView());
		mTitleBar.attachTitleBar(ll_main);
		mTitleBar.setTitle(R.string.saved_wifi_list,false);
		mTitleBar.setLeftIconRes(R.drawable.p_white_arrow_left);
		
		mTitleBar.setRightText(R.string.title_edit);
		mTitleBar.setRightIconSelAndCorAndPad(R.drawable.shape_rect_gray96_and_black, R.color.white, 10, 8);
		mTitleBar.setTitleBarRunner(runner);
		
		
		mListBar.setFuncListner(postFuncClick);
		mListBar.setOnClickAddWifi(mOnAddWifi);
		
		// Data is keyed by the logged-in user's id; the stored list is loaded before the remote
		// sync starts and before the list bar is filled.
		mSavedWifiData = new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId() );
		mSavedWifiData.getListFromPref();
		syncDataFromRemote();
		
		mListBar.initData();
		
		
		// A single footer view is inflated once and returned for every position, so its hint text
		// can still be changed later in onCreate.
		bottomHint = LayoutInflater.from(this).inflate(R.layout.ll_bottom_hint, null);
		mListBar.addBottomView(new BaseFunctionAdapter.OnGetViewListener()
		{
			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return bottomHint;
			}
		});
		
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int direction) {
				boolean handle = true;
				if (direction == 1) {
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				} else
					handle = false;
				return handle;
			}
		});

		// set when opened from the sync-file flow
		isSyncFile = getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false);
		// In sync-file mode only the title and the footer hint change; the rest of the screen
		// behaves the same.
		if (isSyncFile) {
			mTitleBar.setTitle(R.string.saved_wifi_sync_file);
			TextView tv_hint = (TextView) bottomHint.findViewById(R.id.tv_hint);
			tv_hint.setText(R.string.saved_wifi_instruction_sync_file);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Detaches the child views from both containers once the activity is destroyed.
		ll_main.removeAllViews();
		mContentView.removeAllViews();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
	}
	
	View.OnClickListener mOnAddWifi=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			// Re-reads the stored list on each click; at five or more entries adding is refused,
			// otherwise the dialog opens with no item, for a new entry.
			if(mSavedWifiData.getListFromPref().size()>=5)
			{
				AlertDialogHelper.showWelvirixFailDialog(SavedWifiListActivity.this, R.string.max_router_hint);
			}
			else
			{
				//add wifi dialog
				modifyWifi(null);
			}
		}
	};
	
	TitleBar.TitleFunctionRunner runner=new TitleBar.TitleFunctionRunner()
	{
		@Override
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			case TitleBar.TITLE_LEFT:
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				break;
			// The right button toggles edit mode and swaps its label between edit and cancel,
			// keeping the same style in both states.
			case TitleBar.TITLE_RIGHT:
				if(mListBar.isEditing())
				{
					mTitleBar.setRightText(R.string.title_edit);
					mTitleBar.setRightIconSelAndCorAndPad(R.drawable.shape_rect_gray96_and_black, R.color.white, 10, 8);
					mListBar.setIsEditing(false);
				}
				else
				{
					mTitleBar.setRightText(R.string.cancel);
					mTitleBar.setRightIconSelAndCorAndPad(R.drawable.shape_rect_gray96_and_black, R.color.white, 10, 8);
					mListBar.setIsEditing(true);
				}
				
				break;
			}

		}
	};

	SavedWifiAdapter.OnFuncClickListener postFuncClick=new SavedWifiAdapter.OnFuncClickListener() {
		
		@Override
		public void onClickItem(View view, final SavedWifi item) {
			// Outside edit mode a tap opens the editor with the tapped item.
			if(!mListBar.isEditing())// not editing
			{
				modifyWifi(item);
			}
		}

		@Override
		public void onDeleteItem(View view, final SavedWifi item) {
			
			AlertDialogHelper.showConfirmDialog(
					SavedWifiListActivity.this,
					R.string.title_hint,
					R.string.sure_delete,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// After confirmation the item is removed, the list saved, edit mode
							// left, the view refreshed and the new list synced.
							mSavedWifiData.removeFav(item);
							mSavedWifiData.saveListToPref();
							mTitleBar.setRightText(R.string.title_edit);
							mListBar.setIsEditing(false);
							mListBar.refreshAllData();
							syncDataFromRemote();
						}
					});	
		}
	};
	
	private void modifyWifi(SavedWifi item)
	{
		final ModifyWifiDialog mDialogModifyWifi=new ModifyWifiDialog(SavedWifiListActivity.this, item);
		mDialogModifyWifi.show();
		mDialogModifyWifi.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// A null result means the dialog produced no entry, so the list is left unchanged;
				// otherwise both new and edited entries go through addFav, followed by the same
				// save, refresh and sync steps as delete.
				SavedWifi saveWifi = mDialogModifyWifi.getModifiedWifi();
				if (saveWifi != null) {
					mSavedWifiData.addFav(saveWifi);
					mSavedWifiData.saveListToPref();
					mListBar.refreshAllData();
					syncDataFromRemote();
				}
			}
		});
		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handle = true;
		// Back first leaves edit mode if it is active and closes the screen only when not editing;
		// other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mListBar.isEditing()) {
				mTitleBar.setRightText(R.string.title_edit);
				mListBar.setIsEditing(false);
			} else {
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		} else
			handle = super.onKeyUp(keyCode, event);
		return handle;
	}
	
}
