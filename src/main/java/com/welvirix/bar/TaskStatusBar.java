/*
 * Adds a status strip to a parent at a given index and keeps its count of unfinished downloads up
 * to date. The broadcast receiver is registered when the strip enters a window and unregistered
 * when it leaves, and every broadcast recounts through updateTaskStatus. attachBar must run first,
 * as the other methods use the views it inflates.
 */
package com.welvirix.bar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;

/**
 * A strip showing how many downloads are still running; it hides itself when none are. While on
 * screen it follows the download service's progress broadcasts.
 */
public class TaskStatusBar {

	private View mContentView;
	private TextView tv_task_status;
	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's content is not read; the count is taken again from the download
			// manager.
			updateTaskStatus(context);
		}
	};

	public void attachBar(ViewGroup parent, int index) {
		mContentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bar_task_status, parent, false);
		tv_task_status = (TextView) mContentView.findViewById(R.id.tv_task_status);
		// Nothing sets the count here; the first broadcast or a call to updateTaskStatus does.
		parent.addView(mContentView, index);
		mContentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				v.getContext().registerReceiver(mDownloadReceiver, new IntentFilter("com.galdetec.download.taskupdate"));
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.getContext().unregisterReceiver(mDownloadReceiver);
			}
		});
	}

	public void setOnClickTaskStatusBarListener(View.OnClickListener ls) {
		mContentView.setOnClickListener(ls);
	}

	public void hideTaskStatus() {
		mContentView.setVisibility(View.GONE);
	}

	public void updateTaskStatus(Context ct) {
		// Example: 3 tasks put 3 into the task_status_count text and show the strip; 0 hides it.
		int running = WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size();
		if (running > 0) {
			tv_task_status.setText(ct.getString(R.string.task_status_count, running));
			mContentView.setVisibility(View.VISIBLE);
		} else {
			hideTaskStatus();
		}
	}
}
