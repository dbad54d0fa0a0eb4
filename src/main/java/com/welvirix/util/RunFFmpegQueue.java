/*
 * Drives FFmpeg commands through FFmpegNativeHelper's service, taking them from the caller's queue
 * with poll. The constructor records the starting size for progress and registers the finish
 * receiver, so a finish broadcast after construction already advances the queue. Each started
 * command re-arms a TIMEOUT (180000 ms) timer; if it fires before the queue empties, the receiver
 * is dropped and the listener gets onPrecessOk(false). The Handler uses the no-argument
 * constructor, so it binds to the looper of the creating thread.
 */
package com.welvirix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import io.vov.vitamio.FFmpegNativeHelper;
import io.vov.vitamio.Vitamio;

import java.text.DecimalFormat;
import java.util.Queue;

/**
 * Runs the queued commands one at a time. Each "com.welvirix.finishcmd" broadcast reports progress
 * and starts the next command, and an empty queue reports success.
 */
public class RunFFmpegQueue {
	private Context mContext;
	private Queue<String> mProcessQueue;
	private TaskBroadcastReceiver taskReceiver;
	private String TAG = RunFFmpegQueue.class.getName();
	public int processCount;
	/**
	 * Set only when the queue runs empty; the handler then ignores a late timeout message.
	 */
	private boolean isProcessEnd = false;
	private OnPrecessStatusListener mOnPrecessStatusListener;

	public static int TIMEOUT = 180000;
	public static int MSG_TIMEOUT = 0x1234;
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_TIMEOUT && !isProcessEnd) {
				unregistReceiver();
				if (mOnPrecessStatusListener != null) {
					mOnPrecessStatusListener.onPrecessOk(false);
				}
			}
		}
	};

	public RunFFmpegQueue(Context context, Queue<String> cmdQueue,
			OnPrecessStatusListener onPrecessStatusListener) {
		mContext = context;
		mProcessQueue = cmdQueue;
		mOnPrecessStatusListener = onPrecessStatusListener;
		processCount = mProcessQueue.size();
		registReceiver();
	}

	public void run() {
		if (mOnPrecessStatusListener != null) {
			mOnPrecessStatusListener.onPrecessStatus("0%");
		}
		// Without Vitamio initialized, no command starts and no timeout is armed, so the listener
		// only sees "0%".
		if (Vitamio.isInitialized(mContext)) {
			runCmd();
		}
	}

	public void registReceiver() {
		taskReceiver = new TaskBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.welvirix.finishcmd");
		mContext.registerReceiver(taskReceiver, intentFilter);
	}

	private void unregistReceiver() {
		if (taskReceiver != null) {
			try {
				mContext.unregisterReceiver(taskReceiver);
			} catch (IllegalArgumentException e) {
			}
			taskReceiver = null;
		}
	}

	private void runCmd() {
		Log.e(TAG, "size:" + mProcessQueue.size());
		String cmd = mProcessQueue.poll();

		// The timer is re-armed even on an empty queue; isProcessEnd, set just below, makes the
		// handler drop it.
		handler.removeMessages(MSG_TIMEOUT);
		handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
		Log.e(TAG, "start run " + cmd);

		if (cmd != null) {
			FFmpegNativeHelper.getInstance().startService(mContext, cmd);
		} else {
			isProcessEnd = true;
			unregistReceiver();
			if (mOnPrecessStatusListener != null) {
				mOnPrecessStatusListener.onPrecessOk(true);
			}
		}
	}

	private class TaskBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.welvirix.finishcmd")) {
				// Example: with processCount 4 and 3 commands left, 1 - 3/4 = 0.25, giving "25%".
				// The check skips the update before any command has been polled. It also keeps a
				// processCount of 0 out of the division.
				if (processCount != mProcessQueue.size()) {
					float statusF = 1 - (float) mProcessQueue.size()
							/ processCount;
					DecimalFormat decimalFormat = new DecimalFormat("##0.00");
					String status = (int) (statusF * 100) + "%";
					if (mOnPrecessStatusListener != null) {
						mOnPrecessStatusListener.onPrecessStatus(status);
					}
				}
				runCmd();
			}
		}
	}

	public interface OnPrecessStatusListener {
		void onPrecessStatus(String status);

		void onPrecessOk(boolean isSucess);
	}
}
