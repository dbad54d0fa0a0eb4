package com.welvirix.uihelper;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its listener weakly, so a queued message does not keep an activity alive.
 */
public class HandlerInWeakRef extends Handler
{
	public interface HandleMessageListener
	{
		public void handleMessage(Message msg);
	}

	private final WeakReference<HandleMessageListener> mListener;

	public HandlerInWeakRef(HandleMessageListener listener)
	{
		mListener = new WeakReference<HandleMessageListener>(listener);
	}

	@Override
	public void handleMessage(Message msg)
	{
		HandleMessageListener listener = mListener.get();
		if (listener != null)
		{
			listener.handleMessage(msg);
		}
	}
}
