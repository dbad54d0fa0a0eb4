/*
 * Builds an abstract screen that switches its main area between two lists: a list bar of remote
 * files, optionally seeded from a list cached in the app's CamData, and a bar of local files under
 * the external storage "Drift" folder. A bottom task status bar sits below them. Each list gets
 * its own edit popup: the remote one comes from the subclass, and the local one is built here with
 * delete, upload and rename actions. Tapping a local file opens a photo viewer positioned on that
 * file. onResume reloads both lists and registers a task-update receiver on the application
 * context, and onPause unregisters it, so the two callbacks must stay paired.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.drift.lib.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.GroupListHTMLFileBar;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.bar.TaskStatusBar;
import com.welvirix.dialog.LocalFileViewDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CamData;
import com.zenlaren.models.GroupViewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class WifiDirectFilesNewBaseActivity extends WifiDirectBaseActivity {
	private static final String TAG = "WifiDirectHomeBaseActivity";
	private TaskBroadcastReceiver taskReceiver;
	protected ViewGroup mContentView;
	private ViewGroup ll_main, ll_mainsub;
	private boolean mIsClickBackOnce;
	protected GroupListHTMLFileBar mHtmlFileBar;
	ViewGroup rl_bottom_status;
	private TaskStatusBar mTaskStatusBar;
	protected LocalFileBar mLocalFileBar;
	private LocalFileViewDialog mLocalFilePhotoViewBar;

	CamData mCamdata;

	public WifiDirectFilesNewBaseActivity() {
		super();
	}

	/**
	 * Starts true and turns false once a scan returns a top-level entry containing "/Welvirix". Only
	 * setForceRefresh(true) turns it back on.
	 */
	protected boolean isForceRefresh = true;

	public void setForceRefresh(boolean isForceRefresh) {
		this.isForceRefresh = isForceRefresh;
	}

	/**
	 * Clears isForceRefresh on the first first-level entry that contains "/Welvirix" and ignores
	 * the map contents. If either argument is null, or the flag is already false, it does nothing.
	 */
	private LocalFileBar.OnGetDataListener dataListener = new LocalFileBar.OnGetDataListener() {

		@Override
		public void getData(ArrayList<String> mFirFileItemList, HashMap<String, ArrayList<File>> map) {
			if (mFirFileItemList != null && map != null && isForceRefresh) {
				for (String str : mFirFileItemList) {
					if (str.contains("/Welvirix")) {
						isForceRefresh = false;
						break;
					}
				}
			}

		}
	};

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mCamdata = WelvirixApp.getInstance().getCamdata();
		taskReceiver = new TaskBroadcastReceiver();
		mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_wifidirect_files, null);
		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
		rl_bottom_status = (ViewGroup) mContentView.findViewById(R.id.rl_bottom_status);
		mTaskStatusBar = new TaskStatusBar();
		mTaskStatusBar.attachBar(rl_bottom_status, 0);

		// Reuses the app-wide cached list only when CamData both asks for reuse and holds a list;
		// otherwise the bar starts empty and loads on its own.
		if (mCamdata.isReuseList() && mCamdata.getList() != null) {
			mHtmlFileBar = new GroupListHTMLFileBar(this, mCamdata.getList());
		} else {
			mHtmlFileBar = new GroupListHTMLFileBar(this);
		}

		ll_mainsub.addView(mHtmlFileBar.getContentView());
		mHtmlFileBar.setOnScrollListener(new OnScroll());

		// for edition..
		mHtmlFileBar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {
			@Override
			public GroupListBar.SelectionChangeListener makeEditionBarAndShow(GroupViewItem file, int pos) {
				return popupHTMLEditionBar(mHtmlFileBar, mContentView);
			}
		});

		mHtmlFileBar.setOnNoResponseListener(mOnNoResponseListener);

		mLocalFileBar = new LocalFileBar(getActivity());
		mLocalFileBar.setOnGetDataListener(dataListener);
		mLocalFileBar.setOnItemClickListener(onLocalFileItemClick);
		// The local bar reads from a fixed folder under external storage; the string concatenation
		// adds the separator before "Drift".
		mLocalFileBar.setPath(Environment.getExternalStorageDirectory() + "/Drift/");

		// for edition..
		mLocalFileBar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {
			@Override
			public SelectionBar makeEditionBarAndShow(GroupViewItem file, int pos) {
				// Local selection uses the popup built in this class, not a subclass hook.
				return popupLocalSelectionBar(mLocalFileBar, mContentView);
			}
		});

		initTitleBar(ll_main);

		setContentView(mContentView);

		// Runs after setContentView, unlike initTitleBar, so subclass code here sees the attached
		// layout.
		initTitledBar();

		mTaskStatusBar.setOnClickTaskStatusBarListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTaskDialog();
			}
		});
		mTaskStatusBar.hideTaskStatus();
	}

	protected abstract void initTitledBar();

	protected GroupListHTMLFileBar getHTMLFileBar() {
		return mHtmlFileBar;
	}

	protected void showTaskDialog() {
		Intent intent = new Intent(getActivity(), FragmentActivty.class);
		intent.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
		startActivity(intent);
	}

	protected void setPopEditBarFactory(GroupListBar.PopupEditionBarFactory ls) {
		mHtmlFileBar.setPopEditBarFactory(ls);
	}

	protected void setOnItemClickListener(GroupListBaseAdapter.OnItemClickListener ls) {
		mHtmlFileBar.setOnItemClickListener(ls);
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both lists reload on every resume, even the one not currently shown.
		mHtmlFileBar.initData();
		mLocalFileBar.initData();
		mTaskStatusBar.updateTaskStatus(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galdetec.upload.taskupdate");
		getActivity().getApplicationContext().registerReceiver(taskReceiver, intentFilter);
	}

	private GroupListBaseAdapter.OnItemClickListener onLocalFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(GroupViewItem item, int pos) {
			// pos indexes the item's own group, so it is used only to fetch the File; the viewer
			// needs its index in the bar's flat list.
			File filedata = (File) item.files.get(pos);
			// Dismisses any open viewer before replacing the reference, so at most one viewer is
			// tracked and onDestroy can close it.
			if (mLocalFilePhotoViewBar != null && mLocalFilePhotoViewBar.isShowing()) {
				mLocalFilePhotoViewBar.dismiss();
			}
			mLocalFilePhotoViewBar = new LocalFileViewDialog(getActivity(), 1);
			mLocalFilePhotoViewBar.show();

			// Looks the file up by path in the flat list; if no path matches, the viewer starts at
			// 0. For example, with flat list [a, b, c] and b tapped, pos1 is 1.
			int pos1 = 0;
			List<File> listData = mLocalFileBar.getListData();
			for(int i=0; i<listData.size(); i++){
				File localFile = listData.get(i);
				if(localFile.getPath().equals(filedata.getPath()))
				{ pos1 = i; break; }
			}
			mLocalFilePhotoViewBar.playPhotos(mLocalFileBar.getListData(), pos1);

			mLocalFilePhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					LocalFileViewDialog photoViewDlg = (LocalFileViewDialog) dialog;
					// Reloads the local list only when the viewer reports that it changed files.
					if (photoViewDlg.isModifiedData()) {
						mLocalFileBar.reloadDatas();
					}
				}
			});

		}
	};

	/**
	 * Type 0 shows the remote list and type 1 the local list; any other value leaves the container
	 * as it is. The container is cleared first so only one list view is shown, and the local list
	 * is re-initialised before it is added.
	 */
	protected void switchFile(int type) {
		switch (type) {
		case 0:
			ll_mainsub.removeAllViews();
			ll_mainsub.addView(mHtmlFileBar.getContentView());
			break;

		case 1:
			ll_mainsub.removeAllViews();
			mLocalFileBar.initData();
			ll_mainsub.addView(mLocalFileBar.getContentView());
			break;

		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mHtmlFileBar.forceStopRefreshing();
		getActivity().getApplicationContext().unregisterReceiver(taskReceiver);
	}

	@Override
	public void onDestroy() {
		// Closes the viewer before the activity is destroyed so its window does not outlive it.
		if (mLocalFilePhotoViewBar != null && mLocalFilePhotoViewBar.isShowing()) {
			mLocalFilePhotoViewBar.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * HTML File Edition popup, need to implement int subactivity.
	 * <br>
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
	 * popup mLocalEditionBar.
	 * 
	 * @param editCtrl
	 *            EdiableBar for edititions' update.
	 * @param attachView
	 *            popup attach viewgroup.
	 * @return SelectionBar instance.
	 */
	private SelectionBar popupLocalSelectionBar(final ListEditController editCtrl, View attachView) {
		SelectionBar editionBar = new SelectionBar(getActivity(), editCtrl);
		editionBar.addAction(R.drawable.sl_action_delete, R.string.delete, 0, 1);
		editionBar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int titleOption) {
				// Reads the selection at click time, so it reflects what is checked when an action
				// is tapped.
				final List<File> list = mLocalFileBar.getAllSelectedFiles();
				// With nothing selected only a hint is shown, and no action runs.
				if (list.size() == 0) {
					AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
				} else {
					switch (titleOption) {
					case 0:
						// Deletes only after the user confirms. The bar then drops the files in
						// the sublist the edition reports back, not necessarily the whole
						// selection.
						AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.sure_delete,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
											LocalFileEdition edition = new LocalFileEdition();
											edition.deleteFiles(getActivity(), list, new LocalFileEdition.OnEditionDoneListener() {
												
												@Override
												public void onEditionDone(List<File> sublist) {
													mLocalFileBar.removeDatas(sublist);
													AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.success);
												}
											});
									}
								});
						break;
					case 1:
						// Upload runs without confirmation; the callback only reports that tasks
						// were queued.
						LocalFileEdition edition = new LocalFileEdition();
						edition.uploadFiles(getActivity(), list, new LocalFileEdition.OnEditionDoneListener() {

							@Override
							public void onEditionDone(List<File> sublist) {
								AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success,
										R.string.added_upload_task);
							}
						});
						break;

					case 2:
						// Rename acts only on the first selected file; any other selected files
						// are not used. The bar swaps the old entry for the renamed one in place
						// instead of reloading.
						new LocalFileEdition().renameFile(getActivity(), list.get(0), new LocalFileEdition.OnEditionModifyDoneListener() {
							
							@Override
							public void onEditionModifyDone(File oldFile, File newFile) {
								mLocalFileBar.replaceItemInGroupList(oldFile, newFile);
							}
						});
						break;

					default:
						break;
					}
				}
			}
		});
		editionBar.attachView(mContentView);
		return editionBar;
	}

	/**
	 * Same direction tracking as before: a lower first visible index calls onScrollDown and clears
	 * the up flag, a higher one calls onScrollUp and clears the down flag.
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

	/**
	 * Refreshes the status bar with the broadcast's context on each task-update action; the null
	 * check covers a broadcast arriving before onCreate has run.
	 */
	private class TaskBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.galdetec.upload.taskupdate")) {
				Log.d(TAG, "ACTION_UPLOAD_UPDATE");
				if (mTaskStatusBar != null) {
					mTaskStatusBar.updateTaskStatus(context);
				}

			}
		}
	}

}
