/*
 * One receiver serves the whole process. startReceive binds a UDP socket and starts a reader
 * thread, which parses each datagram as JSON into a UdpMsg and posts it to the main thread for the
 * current listener. stopReceive closes the socket, and that ends the thread.
 */
package com.welvirix.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * Receives the status datagrams a camera broadcasts on the LAN while it joins the router and the
 * cloud: JSON {"sn":..., "msg":int} on UDP_PORT. Each one reaches the listener on the main thread
 * as a UdpMsg. Only listens; it sends nothing.
 */
public class UDPMsgReceiver {
	private static final String TAG = "UDPMsgReceiver";

	public static final int UDP_PORT = 8302;

	public interface OnReceiveUDPMsgListener {
		void onReceiveUDPMsg(UdpMsg msg);
	}

	private static UDPMsgReceiver instance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnReceiveUDPMsgListener mListener;
	private DatagramSocket mSocket;

	private UDPMsgReceiver() {
	}

	public static synchronized UDPMsgReceiver getInstance() {
		if (instance == null) {
			instance = new UDPMsgReceiver();
		}
		return instance;
	}

	public void setOnReceiveUDPMsgListener(OnReceiveUDPMsgListener ls) {
		mListener = ls;
	}

	/**
	 * While a socket is open, a second call does nothing; after stopReceive it binds a new one.
	 */
	public synchronized void startReceive() {
		if (mSocket != null) {
			return;
		}
		final DatagramSocket socket;
		try {
			// The socket is created unbound so reuse can be set, because that setting only takes
			// effect before bind.
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.setBroadcast(true);
			socket.bind(new InetSocketAddress(UDP_PORT));
		} catch (Exception e) {
			Log.e(TAG, "cannot listen on " + UDP_PORT + ": " + e);
			return;
		}
		mSocket = socket;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Datagrams longer than 2048 bytes are cut short, and their JSON then fails to
				// parse.
				byte[] buf = new byte[2048];
				while (!socket.isClosed()) {
					DatagramPacket packet = new DatagramPacket(buf, buf.length);
					try {
						socket.receive(packet);
						// The String copies the bytes, so reusing buf for the next packet cannot
						// change this message.
						final UdpMsg msg = new UdpMsg(new JSONObject(new String(packet.getData(), 0, packet.getLength(), "UTF-8")));
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mListener != null) {
									mListener.onReceiveUDPMsg(msg);
								}
							}
						});
					} catch (Exception e) {
						// Closing the socket makes receive throw; that exit is not logged, only
						// errors on an open socket.
						if (!socket.isClosed()) {
							Log.e(TAG, "bad message: " + e);
						}
					}
				}
			}
		}, TAG).start();
	}

	public synchronized void stopReceive() {
		if (mSocket != null) {
			mSocket.close();
			mSocket = null;
		}
	}
}
