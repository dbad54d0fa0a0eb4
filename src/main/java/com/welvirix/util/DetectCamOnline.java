package com.welvirix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Polls the user's camera list on the cloud while working and reports each camera that comes
 * online (status above 0) after the first poll, that is, one not online at the poll before. The
 * last poll's answer is kept across stopWork and startWork, so a camera that came online while
 * work was stopped is reported at the first poll after the restart.
 */
public class DetectCamOnline {

	public interface OnFindNewCamListener {
		void OnFindNewCam(CloudCamListItem cam);
	}

	private static final int POLL_INTERVAL = 3000;

	private final OnFindNewCamListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mWorking;
	/** Ids of the cameras online at the last poll; null before the first answer. */
	private Set<String> mOnlineCams;

	public DetectCamOnline(Context context, OnFindNewCamListener ls) {
		mListener = ls;
	}

	public void startWork() {
		if (mWorking) {
			return;
		}
		mWorking = true;
		mHandler.post(mPoll);
	}

	public void stopWork() {
		mWorking = false;
		mHandler.removeCallbacks(mPoll);
	}

	private final Runnable mPoll = new Runnable() {
		@Override
		public void run() {
			WelvirixApp.getInstance().getCloudController().camGetCameralist(new CloudController.OnCamGetCameralistListener() {
				@Override
				public void onCamGetCameralist(int code, ArrayList<CloudCamListItem> cams) {
					if (!mWorking) {
						return;
					}
					if (code == 1) {
						Set<String> online = new HashSet<String>();
						for (CloudCamListItem cam : cams) {
							if (cam.getStatus() > 0) {
								online.add(cam.getCamera_id());
								if (mWorking && mOnlineCams != null && !mOnlineCams.contains(cam.getCamera_id())) {
									mListener.OnFindNewCam(cam);
								}
							}
						}
						mOnlineCams = online;
					}
					if (mWorking) {
						mHandler.postDelayed(mPoll, POLL_INTERVAL);
					}
				}
			});
		}
	};
}
