// Stand-in for the camera's SDK (Ambarella RemoteCam): the channel listener that receives camera events.
package com.ambarella.remotecam.connectivity;

public interface IChannelListener {
	void onChannelEvent(int rval, int type, Object param, String... array);
}
