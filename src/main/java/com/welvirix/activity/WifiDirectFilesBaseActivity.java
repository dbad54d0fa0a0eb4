/*
 * Builds an abstract screen whose main area holds one file list bar, with a task status bar along
 * the bottom. Subclasses supply the title bar and the edit popup. onCreate inflates the layout and
 * adds the list bar's view to the inner container. It then wires the bar's scroll, edit-popup and
 * no-response listeners before calling initTitleBar and setContentView. Between onResume and
 * onPause the list is refreshed, and a receiver on the application context updates the status bar
 * on each upload task-update broadcast; the two callbacks must stay paired.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.drift.lib.R;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.GroupListHTMLFileBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.bar.TaskStatusBar;
import com.zenlaren.models.GroupViewItem;

public abstract class WifiDirectFilesBaseActivity extends WifiDirectBaseActivity {
	private static final String TAG = "WifiDirectHomeBaseActivity";
	private TaskBroadcastReceiver taskReceiver;
	protected ViewGroup mContentView;
	private ViewGroup ll_main, ll_mainsub;
	private boolean mIsClickBackOnce;
	private GroupListHTMLFileBar mHtmlFileBar;
	ViewGroup rl_bottom_status;
	private TaskStatusBar mTaskStatusBar;
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		taskReceiver = new TaskBroadcastReceiver();
		// Inflated without a parent so that initTitleBar can fill ll_main before the tree becomes
		// the activity's content.
		mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_wifidirect_files, null);
		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
		rl_bottom_status = (ViewGroup) mContentView.findViewById(R.id.rl_bottom_status);
		mTaskStatusBar = new TaskStatusBar();
		mTaskStatusBar.attachBar(rl_bottom_status, 0);
		
		mHtmlFileBar = new GroupListHTMLFileBar(this);
		
		
		// The list bar's view is the only child added to ll_mainsub here.
		ll_mainsub.addView(mHtmlFileBar.getContentView());
		mHtmlFileBar.setOnScrollListener(new OnScroll());
		
		//for edition..
		mHtmlFileBar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {
			@Override
			public GroupListBar.SelectionChangeListener makeEditionBarAndShow(GroupViewItem file, int pos) {
				// The clicked item and position are ignored; each popup is built by the subclass
				// against the whole content view.
				return popupHTMLEditionBar(mHtmlFileBar, mContentView);
			}
		});
		
		mHtmlFileBar.setOnNoResponseListener(mOnNoResponseListener);
		
		// Runs before setContentView, so subclasses work on the detached tree rather than looking
		// views up through the activity.
		initTitleBar(ll_main);
		
		setContentView(mContentView);
		
		mTaskStatusBar.setOnClickTaskStatusBarListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showTaskDialog();
			}
		});
		// Starts hidden; the first updateTaskStatus in onResume decides what it shows.
		mTaskStatusBar.hideTaskStatus();
	}

	
	protected GroupListHTMLFileBar getHTMLFileBar(){
		return mHtmlFileBar;
	}

	protected void showTaskDialog(){
		Intent intent = new Intent(getActivity(), FragmentActivty.class);
		intent.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
		startActivity(intent);
	}
	
	protected void setPopEditBarFactory(GroupListBar.PopupEditionBarFactory ls){
		mHtmlFileBar.setPopEditBarFactory(ls);
	}
	
	protected void setOnItemClickListener(GroupListBaseAdapter.OnItemClickListener ls){
		mHtmlFileBar.setOnItemClickListener(ls);
	}
	
	@Override
	protected Activity getActivity() {
		return this;
	}

	@Override
	public void onResume() {
		super.onResume();
		mHtmlFileBar.refreshAllData();
		mTaskStatusBar.updateTaskStatus(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galdetec.upload.taskupdate");
		// Registered on the application context, so onPause must unregister through the same
		// context or the receiver stays registered after the activity pauses.
		getActivity().getApplicationContext().registerReceiver(taskReceiver, intentFilter);
	}


	@Override
	public void onPause() {
		super.onPause();
		mHtmlFileBar.forceStopRefreshing();
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered, so this relies on onResume having run first.
		getActivity().getApplicationContext().unregisterReceiver(taskReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * HTML File Edition popup, need to implement int subactivity.<br>
	 * 
	 * @param htmlFileBar
	 *            EdiableBar for edititions' update.
	 * @param attachView
	 *            popup attach viewgroup.
	 * @return SelectionBar instance.
	 */
	protected abstract SelectionBar popupHTMLEditionBar(GroupListHTMLFileBar htmlFileBar, ViewGroup attachView);
	
	protected abstract void initTitleBar(ViewGroup contentView);

	/**
	 * Tells scroll direction by comparing the first visible index with the one from the previous
	 * callback. For example, going from 3 to 5 calls onScrollUp and clears haveCallScrollDown,
	 * while going from 5 to 3 calls onScrollDown and clears haveCallScrollUp; an unchanged index
	 * only stores the value.
	 */
	private class OnScroll implements AbsListView.OnScrollListener {

		int mPreFirstItem = 0;
		boolean haveCallScrollUp = false;
		boolean haveCallScrollDown = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mPreFirstItem != firstVisibleItem) {
				if (mPreFirstItem > firstVisibleItem) {
					onScrollDown();
					haveCallScrollUp = false;
				} else {
					onScrollUp();
					haveCallScrollDown = false;
				}
			}

			mPreFirstItem = firstVisibleItem;
		}

		public void onScrollUp() {
			if (!haveCallScrollUp) {
				haveCallScrollUp = true;
			}
		}

		public void onScrollDown() {
			if (!haveCallScrollDown) {
				haveCallScrollDown = true;
			}
		}

	}
	private class TaskBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.galdetec.upload.taskupdate")) {
				Log.d(TAG, "ACTION_UPLOAD_UPDATE");
				// Guards against a broadcast arriving before onCreate has created the status bar.
				if(mTaskStatusBar != null){
					mTaskStatusBar.updateTaskStatus(context);
				}
				
			}
		}
	}
	
}
