package com.welvirix.broadcastreceiver;

/**
 * How a network change asked of NetworkController ended.
 */
public enum ErrCode {
	SUCCESS, ERR_TIMEOUT
}
