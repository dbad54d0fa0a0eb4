package com.welvirix.broadcastreceiver;

/**
 * A network state: NetStatus 1 connected, 0 not; NetType 0 mobile, 1 Wi-Fi, 2 a camera's Wi-Fi,
 * -1 other; MsgType 1 once the state has settled, 0 before; SSID of the Wi-Fi.
 */
public class NetworkStatus {
	public int NetStatus;
	public int NetType;
	public int MsgType;
	public String SSID = "";

	public NetworkStatus(int netStatus, int netType, int msgType) {
		NetStatus = netStatus;
		NetType = netType;
		MsgType = msgType;
	}

	/** The settled, connected state on the given network type and SSID: a task's target. */
	public NetworkStatus(int connType, String ssid) {
		this(1, connType, 1);
		SSID = ssid;
	}
}
