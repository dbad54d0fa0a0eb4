package com.welvirix.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.midenor.util.NetworkUtil;

import java.util.Set;
import java.util.WeakHashMap;

/**
 * Singleton around the app's RemoteCam. Building it starts a camera session straight away.
 */
public class RemoteCamReceiver extends BroadcastReceiver implements HandlerInWeakRef.HandleMessageListener{
	private static RemoteCamReceiver mInstance;
	private RemoteCam mRemoteCam;
	/**
	 * Weak keys let listeners be collected without being removed. The value is only the map size
	 * at insertion.
	 */
	private WeakHashMap<IChannelListener, Integer> mChannelListener = new WeakHashMap<IChannelListener, Integer>();

	public static RemoteCamReceiver getInstance() {
		if (mInstance == null) {
			mInstance = new RemoteCamReceiver();
		}
		return mInstance;
	}

	public static void setmInstance(RemoteCamReceiver mInstance) {
		RemoteCamReceiver.mInstance = mInstance;
		// Replacing the instance also clears the app's RemoteCam reference.
		WelvirixApp.getInstance().setRemoteCam(null);
	}

	public void removeChannelListener(IChannelListener ls) {
		if (mChannelListener.containsKey(ls)) {
			mChannelListener.remove(ls);
		}
	}

	private RemoteCamReceiver() {

		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
		// forward channel events to all registered listeners
		mRemoteCam
				.setChannelListener(new IChannelListener() {
					@Override
					public void onChannelEvent(int rval, int type,
							Object param, String... array) {
						// Forwards every channel event to each live registered listener.
						Set<IChannelListener> lsSets = mChannelListener
								.keySet();
						for (IChannelListener item : lsSets) {
							if (item != null)
								item.onChannelEvent(rval, type, param, array);
						}
					}
				}).setConnectivity(3)
				.setWifiSSID(
						NetworkUtil.getCurrentWifiSSID(WelvirixApp.getInstance()));
		mRemoteCam.startSession();
	}

	public void setChannelListenerr(IChannelListener ls) {
		// Adding the same listener twice has no effect.
		if (!mChannelListener.containsKey(ls))
			mChannelListener.put(ls, mChannelListener.size());
	}

	public void removeChannlListener(IChannelListener ls) {
		if (mChannelListener.containsKey(ls))
			mChannelListener.remove(ls);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	/**
	 * Besides unregistering, this drops all listeners and stops the camera session.
	 */
	public void unRegisterMessageDetection(Context context) {
		context.unregisterReceiver(this);
		mChannelListener.clear();
		mRemoteCam.stopSession();
	}

	@Override
	public void handleMessage(Message msg) {

	}
}
