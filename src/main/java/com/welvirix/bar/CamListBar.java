/*
 * Shows a camera list and refreshes it on a timer. absLoadData turns strong Wi-Fi scan results
 * into direct entries and, for a user other than "anonymous", fetches the cloud camera list. From
 * that list it broadcasts the online and total counts, replaces the shown rows and queues the next
 * MSG_UPDATE_LIST. handleMessage calls refreshAllData only while mLoopUpdate is true, so clearing
 * the flag ends the cycle at the next message. Each cloud item's status is turned into a state
 * code for an optional iGetCamState listener.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.adapter.AbsCamAdapter;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.AbsCamData;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;

import java.util.ArrayList;
import java.util.List;

public class CamListBar extends ListBar<AbsCamData> implements HandlerInWeakRef.HandleMessageListener{

	private static final String TAG = "CamListBar";
    /**
     * Delays in milliseconds for updateCamList; mIntenal holds whichever of the long or short
     * values was last chosen.
     */
    public static final int LONG_INTENAL = 15000;
	public static final int SHORT_INTENAL = 5000;
	public static final int AFTER_CHANGE_STATUS_INTERNAL = 15000;
	private static final int PAGE_SIZE = 30;
	/**
	 * Built with this bar as its listener, so queued messages come back through handleMessage.
	 */
	private final MyHandler mHandler;
	private static final int MSG_UPDATE_LIST=1;
	public boolean mLoopUpdate = true;

	CloudController mCloud;
	private List<AbsCamData> mCloudCams ;
	private List<AbsCamData> mDirectCams ;
	protected AbsCamAdapter mAdapter;
	/**
	 * Starts at the short delay until setLongUpdateList is called.
	 */
	private int mIntenal = SHORT_INTENAL;

	public CamListBar(Activity ct) {
		super(ct,0);
		mHandler = new MyHandler(this);
		mCloud = WelvirixApp.getInstance().getCloudController();
		mAdapter = new AbsCamAdapter(ct);
		this.setListAdapter(mAdapter);
		mAdapter.setLoadingMoreView( new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});

	}
	/**
	 * With no interval change the first update fires after 5000 ms.
	 */
	public void startLoopUpdateList(){
		Log.e(TAG,"startLoopUpdateList");
		mLoopUpdate = true;
		updateCamList(mIntenal);
	}
	/**
	 * A message already queued still arrives, but handleMessage then skips the refresh, which ends
	 * the loop.
	 */
	public void stopLoopUpdateList(){
		Log.e(TAG,"stopLoopUpdateList");
		mLoopUpdate = false;
	}
	/**
	 * Like setLongUpdateList, this only affects later updateCamList calls; a queued message keeps
	 * its old delay.
	 */
	public void setQuickUpdateList(){
		mIntenal = SHORT_INTENAL;
	}
	public void setLongUpdateList(){
		mIntenal = LONG_INTENAL;
	}
	static class MyHandler extends HandlerInWeakRef{

		public MyHandler(HandlerInWeakRef.HandleMessageListener obj) {
			super(obj);
		}
	}
	@Override
	public void handleMessage(Message msg) {
		 switch (msg.what) {
		case MSG_UPDATE_LIST:
			if(mLoopUpdate)
				refreshAllData();
			break;
		}
	}

	public void setFuncListner(AbsCamAdapter.OnFuncClickListener ls){
		mAdapter.setOnFuncClickListener(ls);
	}


	/**
	 * Copies the cloud entries into a new list and returns an empty one while no cloud fetch has
	 * finished.
	 */
	private List<AbsCamData> getAbsCamList(){
        List<AbsCamData> value = new ArrayList<>();
		if(mCloudCams !=null)
        value.addAll(mCloudCams);
        return value;
    }
	public void cleanListCache(){
		mCloud.removeCache(521);
	}

	public void setOnFindNewFirmwareListener(AbsCamAdapter.OnFindNewFirmwareListener ls){
		mAdapter.setOnFindNewFirmwareListener(ls);
	}
	private void checkUpgradeVersion(CloudCamListItem item){
		
	}

	@Override
	protected void absLoadData(final int offset) {
		// calculateSignalLevel with 5 levels gives 0 to 4, so only results at level 3 or 4 become
		// type-0 direct entries.
		List<ScanResult> results = ScanWifiListBar.getWifi(mContext, 3);
		List<AbsCamData> directCams = new ArrayList<>();
		for (int i = 0; i < results.size(); i++) {
			ScanResult item = results.get(i);
			int level = WifiManager.calculateSignalLevel(item.level, 5);
			if (level > 2) {
				directCams.add(new AbsCamData(0, item));
			}
		}
		mDirectCams = directCams;

		// The anonymous branch clears the rows and shows the current cloud list, but it does not
		// queue another update here.
		if(!mCloud.getLoginInfo().getUsername().equals("anonymous")) {
			mCloud.camGetCameralist(new CloudController.OnCamGetCameralistListener() {
				
				@Override
				public void onCamGetCameralist(int code,
						ArrayList<CloudCamListItem> obj) {

					ArrayList<AbsCamData> allCloudCams = new ArrayList<AbsCamData>();
					// Code 1 is handled as success; for any other code the list stays empty, but
					// that code is still passed to onFetchData.
					if(code == 1){
						int onLineCamCnt = 0;
						for (int i = 0; i < obj.size(); i++) {
							CloudCamListItem item = obj.get(i);
							// Reports the state to the listener before the item is counted as
							// online.
							getCamState(item);
							// status 0 means the camera is offline
							if(item.getStatus() != 0){
								onLineCamCnt ++;
								checkUpgradeVersion(item);
							}
							allCloudCams.add(new AbsCamData(1,item));
						}
						// For example, 5 items with two at status 0 broadcast an online count of 3
						// and a total of 5.
						Intent intent = new Intent("ACTION_NEW_ONLINE_CAM");
						intent.putExtra("EXTRA_NEW_ONLINE_CAM_VALUE", onLineCamCnt);
						WelvirixApp.getInstance().sendBroadcast(intent);


						int allCamCnt = obj.size();
						Intent intent2 = new Intent("ACTION_ALL_CAM_COUNT");
						intent2.putExtra("EXTRA_ALL_CAM_COUNT_VALUE", allCamCnt);
						WelvirixApp.getInstance().sendBroadcast(intent2);
					}
					// A failed call also replaces the cloud list, so the shown rows become empty.
					mCloudCams = allCloudCams;
					List<AbsCamData> allCams = getAbsCamList();
					// Clears the old rows first, then passes the whole list with offset 0 and its
					// full size.
					clearData();
					onFetchData(code, allCams, 0, allCams.size(), null);
					// Queuing the next update from this callback means the loop waits for each
					// cloud reply.
					updateCamList(mIntenal);
				}
			});
		}else{
			clearData();
			List<AbsCamData> allCams = getAbsCamList();
			onFetchData(1, allCams, 0, allCams.size(), null);
		}

	}




	/**
	 * Drops any queued update before posting, so at most one is pending and each call restarts the
	 * delay.
	 */
	public void updateCamList(int millseconds){
		mHandler.removeMessages(MSG_UPDATE_LIST);
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIST, millseconds);
	}

	/**
	 * Inflates and labels the loading-more row only when there is no view to reuse.
	 */
	private View initLoadingMoreUi(View convertView) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loading_more, null);
			TextView tv_loading_more = (TextView)convertView.findViewById(R.id.tv_loading_more);
			String items_loading = mContext.getString(R.string.loading);
			tv_loading_more.setText(items_loading);
		}
		return convertView;
	}
	private iGetCamState mGetCamState;

	public void setGetCamStateListener(iGetCamState getCloudCam) {
		mGetCamState = getCloudCam;
	}
	public interface iGetCamState {
		public void camState(int state,CloudCamListItem postInfo);
		
	}

	// Maps the cloud status and file sync codes to the state passed to the listener
	private void getCamState(CloudCamListItem postInfo) {
		// Status 2 maps to 1, status 0 to -1 and status 1 to 0; statuses 3 and 6 depend on the
		// file sync code, and any other status reports nothing.
		if(mGetCamState != null){
		if (postInfo.getStatus() == 2) {
			if(mGetCamState != null)
				mGetCamState.camState(1, postInfo);
		} else if (postInfo.getStatus() == 0) {
			if(mGetCamState != null)
				mGetCamState.camState(-1, postInfo);
		} else if (postInfo.getStatus() == 1) {
			if(mGetCamState != null)
				mGetCamState.camState(0, postInfo);
		} else if (postInfo.getStatus() == 6||postInfo.getStatus() == 3) {
			// Sync codes -2, -1 and 2 map to 0, while 0 and 1 map to 2; for example, status 6 with
			// sync 1 reports 2, and other sync codes report nothing.
			switch (postInfo.getFile_sync()) {
			case -2:
				if(mGetCamState != null)
					mGetCamState.camState(0, postInfo);
				break;
			case -1:
				if(mGetCamState != null)
					mGetCamState.camState(0, postInfo);
				break;
			case 0:
				if (postInfo.getStatus() == 3) {
					if(mGetCamState != null)
						mGetCamState.camState(2, postInfo);
				} else {
					if(mGetCamState != null)
						mGetCamState.camState(2, postInfo);
				}
				break;
			case 1:
				if(mGetCamState != null)
					mGetCamState.camState(2, postInfo);
				mContext.getString(R.string.cam_description_hint);
				break;
			case 2:
				if(mGetCamState != null)
					mGetCamState.camState(0, postInfo);
				break;
			default:
				break;
			}
		}
		}
	}
}
