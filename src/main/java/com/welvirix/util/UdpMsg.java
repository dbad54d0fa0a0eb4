/*
 * Wraps one message parsed from a JSON object, holding its sn string and integer msg code.
 * getStatus maps each known code to a status number that rises from 10 to 80 along the positive
 * codes and to a string resource id, and packs both into one "status|resid" string. Two of the
 * negative codes map to status -1 with no string.
 */
package com.welvirix.util;

import android.content.Context;

import com.drift.lib.R;
import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

public class UdpMsg extends JSONObjectHelper {
	public static final int UDPMSG_WIFI_CONNECTED = 0x1001;
	public static final int UDPMSG_LOGINING_WEBSERVER = 0x2002;
	public static final int UDPMSG_LOGINING_WEBSERVER_SUCCESS = 0x2003;
	public static final int UDPMSG_LOGINING_WEBSERVER_FAIL = -0x2003;

	public static final int UDPMSG_CONNECTED_MSGSERVER = 0x3001;

	public static final int UDPMSG_CONNECT_MSGSERVER_CONNECT_SUCCESS = 0x3004;
	public static final int UDPMSG_DISCONNECT_WITH_MSGSERVER = -0x3002;
	public static final int UDPMSG_CONNECT_MSGSERVER_FAIL = -0x3003;

	public static final int UDPMSG_CONNECTING_STREAM_SERVER = 0x4004;
	public static final int UDPMSG_CONNECT_STREAM_SERVER_FAIL = -0x4005;

	public static final int UDPMSG_CONNECT_STREAM_SERVER_SUCCESS = 0x4005;

	public static final int UDPMSG_BEGIN_STREAM = 0x4006;
	public static final int UDPMSG_STOP_STREAM = 0x4007;

	public static final int UDPMSG_DISCONNECT_STREAM = -0x4008;

	private String sn;
	private int msg = 0;

	public UdpMsg(JSONObject json) {
		sn = getString(json, "sn");
		// 0 is passed as the fallback for msg, and code 0 matches no case in getStatus, giving
		// "0|0".
		msg = getInt(json, "msg", 0);
	}

	/**
	 * Returns status and resource id joined by "|", e.g. code 0x2003 gives "30|" followed by that
	 * string's id. Callers must split on "|" and treat a resid of 0 as having no text, which is
	 * what the failure codes and unknown codes produce.
	 */
	public String getStatus(Context ctx) {
		int status = 0;
		int resid = 0;
		switch (msg) {
		case UDPMSG_WIFI_CONNECTED:
			resid = R.string.UDPMSG_WIFI_CONNECTED;
			status = 10;
			break;
		case UDPMSG_LOGINING_WEBSERVER:
			resid = R.string.UDPMSG_LOGINING_WEBSERVER;
			status = 20;
			break;
		case UDPMSG_LOGINING_WEBSERVER_SUCCESS:
			resid = R.string.UDPMSG_LOGINING_WEBSERVER_SUCCESS;
			status = 30;
			break;
		// Failure cases set no string, so resid stays 0 and the result is "-1|0".
		case UDPMSG_LOGINING_WEBSERVER_FAIL:
			status = -1;
			break;
		case UDPMSG_CONNECTED_MSGSERVER:
			resid = R.string.UDPMSG_CONNECTED_MSGSERVER;
			status = 40;
			break;
		case UDPMSG_CONNECT_MSGSERVER_CONNECT_SUCCESS:
			resid = R.string.UDPMSG_CONNECT_MSGSERVER_CONNECT_SUCCESS;
			status = 45;
			break;
		case UDPMSG_CONNECTING_STREAM_SERVER:
			resid = R.string.UDPMSG_CONNECTING_STREAM_SERVER;
			status = 50;
			break;
		case UDPMSG_CONNECT_STREAM_SERVER_SUCCESS:
			resid = R.string.UDPMSG_CONNECTING_STREAM_SERVER;
			status = 60;
			break;
		case UDPMSG_BEGIN_STREAM:
			resid = R.string.UDPMSG_BEGIN_STREAM;
			status = 80;
			break;
		case UDPMSG_DISCONNECT_STREAM:
			status = -1;
			break;
		default:
			break;
		}
		return status + "|" + resid;
	}

	public int getMsg() {
		return msg;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

}
