package com.welvirix.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.activity.PlaybackVideoActivity;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.bar.FileSelectionBar;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.GroupListLocalFileBar;
import com.welvirix.dialog.PublicFileViewDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtil;
import com.zenlaren.models.GroupViewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 媒体库中手机上的文件: 点击查看图片或播放视频, 长按选择后可删除或上传到云端
 */
public class FragmentLocalFiles extends BaseFragment {
	protected GroupListLocalFileBar mLocalFileBar;
	private ViewGroup rl_notification_container;
	private FragmentHandleListener mFragmentHandleListener;

	public void setFragmentHandleListener(FragmentHandleListener fragmentHandleListener) {
		this.mFragmentHandleListener = fragmentHandleListener;
	}

	@Override
	ViewGroup getNotificationContainer() {
		return rl_notification_container;
	}

	@Override
	void refreshListData() {
		if (mLocalFileBar != null) {
			mLocalFileBar.initData();
		}
	}

	private GroupListBaseAdapter.OnItemClickListener onLocalFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(GroupViewItem data, int pos) {
			File file = (File) data.files.get(pos);
			if (isVideo(file)) {
				Intent intent = new Intent(getActivity(), PlaybackVideoActivity.class);
				intent.putExtra("localobject", file.getPath());
				startActivity(intent);
			} else {
				// 同组的图片可左右翻看
				List<String> paths = new ArrayList<String>();
				int position = 0;
				for (Object o : data.files) {
					File f = (File) o;
					if (!isVideo(f)) {
						if (f == file) {
							position = paths.size();
						}
						paths.add(f.getPath());
					}
				}
				PublicFileViewDialog dialog = new PublicFileViewDialog(getActivity());
				dialog.show();
				dialog.playPhotos(paths, position);
			}
		}
	};

	private static boolean isVideo(File file) {
		String path = file.getPath().toLowerCase(Locale.getDefault());
		return path.endsWith(".mp4") || path.endsWith(".mov") || path.endsWith(".3gp");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocalFileBar = new GroupListLocalFileBar(getActivity());
		mLocalFileBar.setOnItemClickListener(onLocalFileItemClick);
		mLocalFileBar.initData();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_files_container, null);
		final ViewGroup rl_main_container = (ViewGroup) view.findViewById(R.id.rl_main_container);
		View contentView = mLocalFileBar.getContentView();
		if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		rl_main_container.addView(contentView);
		rl_notification_container = (ViewGroup) view.findViewById(R.id.rl_notification_container);
		mLocalFileBar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {
			@Override
			public FileSelectionBar makeEditionBarAndShow(GroupViewItem file, int pos) {
				return popupLocalSelectionBar(mLocalFileBar, rl_main_container);
			}
		});
		return view;
	}

	private FileSelectionBar popupLocalSelectionBar(ListEditController editCtrl, ViewGroup attachView) {
		FileSelectionBar selectionBar = new FileSelectionBar(getActivity(), editCtrl);
		selectionBar.addAction(R.drawable.sl_action_delete, R.string.no_comment, 0, 1);
		selectionBar.addAction(R.drawable.sl_action_upload, R.string.no_comment, 1, 1);
		selectionBar.setTitleBarRunner(new FileSelectionBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int titleOption) {
				final List<?> list = mLocalFileBar.getAllSelectedFiles();
				if (list.size() == 0 && titleOption != -2) {
					AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
					return;
				}
				switch (titleOption) {
				case -1:
				case -2:
					if (mFragmentHandleListener != null) {
						mFragmentHandleListener.onHandleMessage(titleOption);
					}
					break;
				case 0:
					for (Object o : list) {
						((File) o).delete();
					}
					selectOff();
					mLocalFileBar.initData();
					break;
				case 1:
					for (Object o : list) {
						TaskUtil.uploadLocalFile((File) o);
					}
					AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.added_upload_task);
					selectOff();
					break;
				default:
					break;
				}
			}
		});
		selectionBar.attachView(attachView);
		return selectionBar;
	}

	public void selectOn() {
		if (mLocalFileBar != null && mLocalFileBar.getAdapter() != null
				&& mLocalFileBar.getAdapter().getLongPressView() != null) {
			mLocalFileBar.getAdapter().getLongPressView().performLongClick();
		}
		mLocalFileBar.setAllItemsSelection(false);
		mLocalFileBar.setSelectedNum(0);
	}

	public void selectOff() {
		if (mLocalFileBar.getEditionBar() != null) {
			((FileSelectionBar) mLocalFileBar.getEditionBar()).close();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mLocalFileBar.initData();
	}

	public interface FragmentHandleListener {
		public void onHandleMessage(int message);
	}
}
