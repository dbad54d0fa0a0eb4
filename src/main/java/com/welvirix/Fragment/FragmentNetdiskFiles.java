/*
 * Shows the user's net-disk files in a grouped NetdiskFileBar that is built once in onCreate and
 * attached to a fresh layout in each onCreateView. Tapping a file opens a NetFileViewDialog paged
 * through the whole list, starting at that file, and the list reloads if the viewer changed
 * anything. The edition bar factory creates a FileSelectionBar whose option codes drive delete,
 * download, publish and rename on the selected files; options -1 and -2 are forwarded to a
 * FragmentHandleListener instead. selectOn and selectOff let a host enter and leave selection
 * mode, and onResume does a full refresh only when the app-wide flag asks for it.
 */
package com.welvirix.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.FileSelectionBar;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.NetdiskFileBar;
import com.welvirix.dialog.NetFileViewDialog;
import com.welvirix.uihelper.NetdiskFileSelectListAsyncHelper;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtil;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.models.GroupViewItem;

import java.util.List;

public class FragmentNetdiskFiles extends BaseFragment {
	/**
	 * Points at the most recent viewer dialog, the same object as mPhotoViewBar.
	 */
	protected NetFileViewDialog mViewBar;
	protected NetdiskFileBar mNetFileBar;
	private ViewGroup rl_notification_container;
	/**
	 * Kept so a new tap can dismiss a viewer that is still showing before opening another.
	 */
	NetFileViewDialog mPhotoViewBar;

	private FragmentHandleListener mFragmentHandleListener;

	public void setFragmentHandleListener(
			FragmentHandleListener fragmentHandleListener) {
		this.mFragmentHandleListener = fragmentHandleListener;
	}

	@Override
	ViewGroup getNotificationContainer() {
		return rl_notification_container;
	}

	@Override
	void refreshListData() {
		if (mNetFileBar != null) {
			mNetFileBar.refreshAllData();
		}
	}

	private GroupListBaseAdapter.OnItemClickListener onNetFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(GroupViewItem data, int pos) {
			NetdiskFile file = (NetdiskFile) data.files.get(pos);
			// Files with status 0 are not opened; a hint that the file has not been synced is
			// shown instead.
			if (file.getStatus() != 0) {
				if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
					mPhotoViewBar.dismiss();
				}
				mPhotoViewBar = new NetFileViewDialog(getActivity());
				mViewBar = mPhotoViewBar;
				mPhotoViewBar.show();
				// pos indexes only the tapped group's files, so the start index is found by id in
				// the flat list from getListData; for example a file with id 42 at index 5 there
				// opens the viewer at 5. If no id matches, the viewer starts at 0.
				int position = 0;
				List<NetdiskFile> fileList = mNetFileBar.getListData();
				for (int i = 0; i < fileList.size(); i++) {
					NetdiskFile item = fileList.get(i);
					if (item.getId() == file.getId()) {
						position = i;
						break;
					}
				}
				mPhotoViewBar.playPhotos(fileList, position);
				mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						NetFileViewDialog photoViewDlg = (NetFileViewDialog) dialog;
						// The list reloads only when the viewer reports modified data.
						if (photoViewDlg.isModifiedData()) {
							mNetFileBar.reloadDatas();
						}
					}
				});
			} else {
				AlertDialogHelper.showWelvirixHintDialog(getActivity(),
						R.drawable.p_icon_warning,
						R.string.file_has_not_been_synced);
			};
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created and loaded once per fragment instance, so the bar and its data outlive view
		// recreation.
		mNetFileBar = new NetdiskFileBar(getActivity());
		mNetFileBar.setOnItemClickListener(onNetFileItemClick);
		mNetFileBar.setAsyncHelper(new NetdiskFileSelectListAsyncHelper(
				getActivity()));
		mNetFileBar.initData();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_files_container, null);
		final ViewGroup rl_main_container = (ViewGroup) view
				.findViewById(R.id.rl_main_container);
		View contentView = mNetFileBar.getContentView();
		// The content view survives view recreation and may still sit in an old container; Android
		// throws if a view that has a parent is added again.
		if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		rl_main_container.addView(contentView);
		rl_notification_container = (ViewGroup) view
				.findViewById(R.id.rl_notification_container);
		mNetFileBar
				.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {
					@Override
					public FileSelectionBar makeEditionBarAndShow(
							GroupViewItem file, int pos) {
						// Files of type 2 pass true for isSupportEdit; all other files pass false.
						if (((NetdiskFile) file.files.get(pos))
								.getType() == 2) {
							return popupNetSelectionBar(mNetFileBar,
									rl_main_container, true);
						}
						return popupNetSelectionBar(mNetFileBar,
								rl_main_container, false);
					}
				});
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
	}

	private FileSelectionBar popupNetSelectionBar(
			final ListEditController editCtrl, ViewGroup attachView,
			boolean isSupportEdit) {
		FileSelectionBar selectionBar = new FileSelectionBar(getActivity(),
				editCtrl);
		// Each action's option code is what clickFunc receives below: 0 deletes, 13 downloads, 1
		// publishes.
		selectionBar.addAction(R.drawable.sl_action_delete,
				R.string.no_comment, 0, 1);
		selectionBar.addAction(R.drawable.sl_action_download,
				R.string.no_comment, 13, 1);
		selectionBar.addAction(R.drawable.sl_action_publish,
				R.string.no_comment, 1, 0);
		selectionBar
				.setTitleBarRunner(new FileSelectionBar.TitleFunctionRunner() {
					@Override
					public void clickFunc(View v, int titleOption) {
						final List<NetdiskFile> list = mNetFileBar
								.getAllSelectedFiles();
						// An empty selection blocks every option except -2, which still reaches
						// the listener.
						if (list.size() == 0 && titleOption != -2) {
							AlertDialogHelper.showWelvirixHintDialog(
									getActivity(), R.string.please_select_file);
							return;
						}
						switch (titleOption) {
						case -1:
							if (mFragmentHandleListener != null) {
								mFragmentHandleListener
										.onHandleMessage(titleOption);
							}
							break;
						case -2:
							if (mFragmentHandleListener != null) {
								mFragmentHandleListener
										.onHandleMessage(titleOption);
							}

							break;

						case 0: {
							// Deleted files are removed from the list and more data is requested
							// to refill it.
							new NetFileEdition().deleteFiles(getActivity(), list,
									new NetFileEdition.OnEditionDoneListener() {
										@Override
										public void onEditionDone(
												List<NetdiskFile> deletedFiles) {
											mNetFileBar
													.removeDatas(deletedFiles);
											mNetFileBar.requestMoreData();
										}
									});
						}
							break;
						case 13:
							TaskUtil.downloadNetFile(getActivity(), list);
							break;
						case 1:
							// Publish, prettyVideo and rename act only on the first selected file.
							new NetFileEdition().publishFile(getActivity(), list.get(0), null);
							break;
						case 2:
							new NetFileEdition().prettyVideo(getActivity(), list.get(0), null);
							break;

						case 3:
							new NetFileEdition().renameFile(
									getActivity(),
									list.get(0),
									new NetFileEdition.OnEditionModifyDoneListener() {
										@Override
										public void onEditionModifyDone(
												NetdiskFile oldFile,
												NetdiskFile newFile) {
											// The renamed file replaces the old entry in place.
											mNetFileBar.replaceItemInGroupList(
													oldFile, newFile);
										}
									});
							break;

						default:
							break;
						}
					}
				});
		selectionBar.attachView(attachView);
		return selectionBar;
	}

	/**
	 * Enters selection mode by long-clicking the adapter's stored long-press view, then clears
	 * every selection and resets the count to 0.
	 */
	public void selectOn() {
		if (mNetFileBar != null && mNetFileBar.getAdapter() != null
				&& mNetFileBar.getAdapter().getLongPressView() != null) {
			mNetFileBar.getAdapter().getLongPressView().performLongClick();
		}
		mNetFileBar.setAllItemsSelection(false);
		mNetFileBar.setSelectedNum(0);
	}

	public void selectOff() {
		if (mNetFileBar.getEditionBar() != null) {
			((FileSelectionBar) mNetFileBar.getEditionBar()).close();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mNetFileBar != null) {
			// The app-wide flag forces one full refresh and is then cleared; otherwise initData
			// runs.
			if (WelvirixApp.getInstance().getNetDiskFileNeedRefresh()) {
				refreshListData();
				WelvirixApp.getInstance().setNetDiskFileNeedRefresh(false);
			} else {
				mNetFileBar.initData();
			}
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Receives title options -1 and -2 from the selection bar.
	 */
	public interface FragmentHandleListener {
		public void onHandleMessage(int message);
	}

}
