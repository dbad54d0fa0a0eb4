/*
 * A connectivity broadcast receiver that also tracks at most one pending Wi-Fi connection task.
 * Each broadcast recomputes mCurStatus, notifies the listener, and restarts an 800 ms delayed
 * stable message. When that message fires, the status is marked stable (MsgType 1), checked
 * against the running task's target, and sent to the listener again. A task ends either with
 * SUCCESS when a stable status matches its target, or with ERR_TIMEOUT when the timeout message
 * fires first. Adding a new task replaces the old one without calling it back.
 */
package com.welvirix.broadcastreceiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.StringUtil2;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.midenor.util.WifiAdmin;

import java.util.List;

public class NetworkController extends BroadcastReceiver implements HandlerInWeakRef.HandleMessageListener{
	private final static String TAG = "NetworkController";
    
    /**此时间用来表示wifi信号稳定的延时，当收到广播后，延迟该时间的消息再处理数据*/
    private static final int WAIT_STABLE_TIME = 800;
    
    /**Network Task 超时设置*/
    private static final int TASK_TIMEOUT = 20 * 1000;
    
    /**
     * A shorter timeout that callers can pass to the timeout overload of
     * addConnectConfiguredWiFiTask.
     */
    public static final int TASK_TIMEOUT_SHORT = 3 * 1000;
    
    private static final int MSG_WAIT_FOR_NETWORK_STABLE = 1;
    
    private static final int MSG_TASK_TIMEOUT = 2;
    
    /**
     * NetStatus is 1 when connected and 0 otherwise. NetType is 0 for mobile, 1 for Wi-Fi, 2 for
     * the gateway-matched network, and -1 when there is none. MsgType becomes 1 only after the
     * stability wait.
     */
    private NetworkStatus mCurStatus;
    
    private Context mContext;
    
    private Task mRunningTask = null;
    
    private boolean mIsActive;
    
    private OnNetworkStateChangeListener mOnNetworkChange;
    
    public interface OnNetworkStateChangeListener{
    	void onNetworkChange(NetworkStatus status);
    }
    
    public interface OnModifyNetworkListener{
    	void onModifyNetwork(ErrCode errcode, NetworkStatus status);
    }
    
    /**
     * Changed only by the overload that takes a timeout, and then kept for every later task.
     */
    private int timeout = TASK_TIMEOUT;
    
    private class Task{
    	NetworkStatus targetStatus;
    	OnModifyNetworkListener listener;
    	
    	public Task(NetworkStatus status, OnModifyNetworkListener listener){
    		this.targetStatus = status;
    		this.listener = listener;
    	}
    }
    
    public NetworkController(){
    	// Starts as not connected with MsgType 1, using the same (status, type, msgType) argument
    	// order as convertNetworkInfo.
    	mCurStatus = new NetworkStatus(0, 0, 1);
    }
    
    public NetworkController(Context ctx){
    	mContext = ctx;
    	mCurStatus = new NetworkStatus(0, 0, 1);
    }

	@Override
	public void handleMessage(Message msg) {
		
		// The stable branch sets MsgType to 1 before dealTask, because dealTask only accepts a
		// stable status. The timeout branch reports failure with the current status and clears the
		// task, so a later match cannot also report success.
		switch(msg.what){
		case MSG_WAIT_FOR_NETWORK_STABLE:
			mCurStatus.MsgType = 1;
			dealTask(mCurStatus);
			if ( mOnNetworkChange != null  && mIsActive){
				mOnNetworkChange.onNetworkChange(mCurStatus);
			}
			break;
		case MSG_TASK_TIMEOUT:
			if ( mRunningTask != null){
				if ( mRunningTask.listener != null){
					mRunningTask.listener.onModifyNetwork(ErrCode.ERR_TIMEOUT, mCurStatus);
				}
				
				mRunningTask = null;
			}
			break;
		}
	}
	
	private final MyHandler mHandler = new MyHandler(this);
	static class MyHandler extends HandlerInWeakRef{
		public MyHandler(HandleMessageListener obj) {
			super(obj);
		}
	}
	
	/**
	 * mIsActive gates every listener callback, so the listener hears nothing until this has run.
	 */
	public void registerMessageDetection(Context context, OnNetworkStateChangeListener ls){
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(this, filter);
		mOnNetworkChange = ls;
		mContext = context;
		mIsActive = true;
	}
	
	/**
	 * Swallows the exception that unregisterReceiver throws when the receiver is not registered;
	 * in that case mIsActive keeps its old value.
	 */
	public void unRegisterMessageDetection(Context context){
		try{
			context.unregisterReceiver(this);
			mIsActive = false;
		}catch(Exception e){
			
		}
	}
    
    
	@Override
	public void onReceive(Context context, Intent intent) {
		// Both branches produce MsgType 0, so this first notification is marked as not yet stable.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			//less than 5.0
			mCurStatus = getConnectState(context);
			
		} else {
			//if more than 5.0
			mCurStatus = getConnectState21(context);
		}
		
		if ( mOnNetworkChange != null  && mIsActive){
			mOnNetworkChange.onNetworkChange(mCurStatus);
		}
		
		// Restarting the wait means a burst of broadcasts yields a single stable message, 800 ms
		// after the last one.
		sendWaitForNetworkStableMsg();
	}
	
    /**
     * Wi-Fi wins over mobile. isAvailable means the network could be used, not that it is
     * connected. NetType starts at 1 and stays 1 when neither network is available.
     */
    private NetworkStatus getConnectState(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    NetworkStatus status = new NetworkStatus(0,1,0);
	    
	    if ( wifi.isAvailable()){
	    	status.NetStatus = 1;
	    	status.SSID = NetworkUtil.getCurrentWifiSSID(mContext).replace("\"", "");
	    	// a camera's gateway address marks the camera's own network
	    	if ( NetworkUtil.getGatewayAddress(mContext) == 19572928 || NetworkUtil.getGatewayAddress(mContext) == 18899466 ){
	    		status.NetType = 2;
	    	} else {
	    		status.NetType = 1;
	    	}
	    	
	    } else if( mobile.isAvailable()){
	    	status.NetStatus = 1;
	    	status.NetType = 0;
	    } else {
	    	status.NetStatus = 0;
	    }
		return status;
    	
    }
    
    /**
     * Takes the first connected Wi-Fi network and stops. Otherwise it keeps the last connected
     * mobile network in array order. With no connected network, null becomes a status of 0 and
     * type -1.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private NetworkStatus getConnectState21(Context context) {
    	
    	ConnectivityManager connectivityManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo lastFinallyNetwork = null;
    	Network[] networks = connectivityManager.getAllNetworks();
        if (networks != null) {
            for (int i = 0; i < networks.length; i++) {
            	NetworkInfo netWorkInfo = connectivityManager.getNetworkInfo(networks[i]);
                if (netWorkInfo != null && netWorkInfo.getState() != null && netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
                	if ( netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI ){
                		lastFinallyNetwork = netWorkInfo;
                		break;
                	} else if ( netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                		lastFinallyNetwork = netWorkInfo;
                	}
                }
            }
        }
        
        return convertNetworkInfo(lastFinallyNetwork, 0);
	}
    
	/**
	 * Removing before sending keeps at most one pending message of this kind.
	 */
	private void sendWaitForNetworkStableMsg(){
    	mHandler.removeMessages(MSG_WAIT_FOR_NETWORK_STABLE);
    	mHandler.sendEmptyMessageDelayed(MSG_WAIT_FOR_NETWORK_STABLE, WAIT_STABLE_TIME);
    }
    
    /**
     * Re-arms the single task timeout using the current timeout field.
     */
    private void sendTaskTimeoutMsg(){
    	mHandler.removeMessages(MSG_TASK_TIMEOUT);
    	mHandler.sendEmptyMessageDelayed(MSG_TASK_TIMEOUT, timeout); 
    }
    
    /**
     * Quotes are stripped from the Wi-Fi SSID so it compares equal to the task SSIDs, which are
     * stripped the same way. A null SSID stays null and leaves NetType at 1. Connected types other
     * than mobile or Wi-Fi give status 1 with type -1.
     */
    private NetworkStatus convertNetworkInfo(NetworkInfo netinfo, int msgType){
    	
    	String SSID = "";
    	int NetType = -1;
    	int NetStatus = 0;
    	
    	if ( netinfo != null && NetworkInfo.State.CONNECTED == netinfo.getState()) {
    		NetStatus = 1;
    		switch (netinfo.getType()) {
    		case ConnectivityManager.TYPE_MOBILE:
    			NetType = 0;
    			break;
    			
    		case ConnectivityManager.TYPE_WIFI:
    			SSID = NetworkUtil.getCurrentWifiSSID(mContext);
        		NetType = 1;
    			if (SSID != null){
        			SSID = SSID.replace("\"", "");
        			if ( NetworkUtil.getGatewayAddress(mContext) == 19572928 || NetworkUtil.getGatewayAddress(mContext) == 18899466){
        				NetType = 2;
        			}
        		}
    			
    			break;
    		default:
    			Log.d(TAG, "Other netowrk.Not deal with it");
    			break;
    		}
		} else {
			NetStatus = 0;
			NetType = -1;
		}
		
    	NetworkStatus netStatus = new NetworkStatus(NetStatus, NetType, msgType);
    	netStatus.SSID = SSID;
    	return netStatus;
    }
    
    /**
     * The task is installed before connecting starts, so an early stable broadcast can already
     * match it. An empty password goes through NetworkUtil.connectWifi; otherwise WifiAdmin builds
     * and adds a configuration with the password.
     */
    public void addConnectWiFiTask(int ConnType, String ssid, String pwd, OnModifyNetworkListener ls){
    	ssid = ssid.replace("\"","");
    	flushTask(new Task(new NetworkStatus(ConnType, ssid), ls));
    	
    	if (StringUtil.isNon(pwd)){
    		NetworkUtil.connectWifi(mContext, ssid);
    	} else {
    		WifiAdmin wificon = new WifiAdmin(mContext);
    		WifiConfiguration new_net = wificon.CreateWifiInfo(ssid, pwd, 3);
    		wificon.addNetwork(new_net);
    	}
    	
    }
    
    public void addConnectConfiguredWiFiTask(int ConnType, String ssid, OnModifyNetworkListener ls){
    	ssid = ssid.replace("\"","");
    	flushTask(new Task(new NetworkStatus(ConnType, ssid), ls));
    	
    	NetworkUtil.connectConfiguredWifi(mContext, ssid);
    }
    
    /**
     * With srcssid null, it picks the configured scan result with the highest level, skipping
     * camera SSIDs; on equal levels the first one found is kept. If no candidate exists, no task
     * is created and the listener is never called.
     */
    public void addConnectConfiguredWiFiTask(int connType, String srcssid, String cameraSsid, OnModifyNetworkListener ls) {
		String ssid;
    	if (srcssid != null) {
    		ssid = srcssid;
        	ssid = ssid.replace("\"","");
        	flushTask(new Task(new NetworkStatus(connType, ssid), ls));
        	NetworkUtil.connectConfiguredWifi(mContext, ssid);
    	} else {
    		// pick the strongest configured network that is not a camera
    		List<ScanResult> scanResult = NetworkUtil.getScanedWifi(mContext);
    		ScanResult strongestWifi = null;
    		for (ScanResult item:scanResult) {
    			if (StringUtil2.isWelvirixCamSSid(item.SSID))
    				continue;
    			if (NetworkUtil.isConfiguredWifi(mContext, item.SSID)) {
    				if (strongestWifi == null) {
    					strongestWifi = item;
    				} else if (item.level > strongestWifi.level) {
    					strongestWifi = item;
    				}
    			}
    		}
    		if (strongestWifi != null) {
    			ssid = strongestWifi.SSID;
            	flushTask(new Task(new NetworkStatus(connType, ssid), ls));
            	NetworkUtil.connectConfiguredWifi(mContext, ssid);
    		}
    	}
    }
    
    /**
     * Stores the timeout in the field before flushTask, so this task's timer uses it.
     */
    public void addConnectConfiguredWiFiTask(int ConnType, String ssid, int timeout, OnModifyNetworkListener ls){
    	ssid = ssid.replace("\"","");
    	this.timeout = timeout;
    	flushTask(new Task(new NetworkStatus(ConnType, ssid), ls));
    	
    	NetworkUtil.connectConfiguredWifi(mContext, ssid, timeout);
    }
    
    /**
     * Cancels the previous task's timeout; the replaced task's listener receives no callback. The
     * new task then gets a fresh timer.
     */
    public void flushTask(Task task){
    	
    	if ( mRunningTask != null ){
    		mHandler.removeMessages(MSG_TASK_TIMEOUT);
    		if ( mRunningTask.listener != null ){
    		}
    	}
    	
    	mRunningTask = task;
    	sendTaskTimeoutMsg();
    }

    /**
     * All three fields must match and the status must be stable. On a match the timeout is
     * cancelled, SUCCESS is reported once, and the task is cleared. Any mismatch leaves the task
     * waiting until its timeout.
     */
    private void dealTask(NetworkStatus status){
    	if ( mRunningTask != null ){
    		NetworkStatus targetStatus = mRunningTask.targetStatus;
    		
    		OnModifyNetworkListener listener = mRunningTask.listener;
    		if ( targetStatus.NetStatus == status.NetStatus 
    				&& targetStatus.NetType == status.NetType
    				&& targetStatus.SSID.equals(status.SSID)
    				&& 1 == status.MsgType){
    			mHandler.removeMessages(MSG_TASK_TIMEOUT);
    			if ( listener != null ){
        			listener.onModifyNetwork(ErrCode.SUCCESS, status);
        		}
    			mRunningTask = null;
    		}
    	}
    }

   
}
