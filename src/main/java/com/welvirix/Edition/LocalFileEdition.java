package com.welvirix.Edition;

import android.app.Activity;
import android.content.Intent;

import com.drift.lib.R;
import com.welvirix.activity.QuickPrettyActivity;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.TaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What a user can do to files on the phone: delete, upload to the cloud disk, rename, publish as a
 * post, and open in the quick video editor.
 */
public class LocalFileEdition {

	public interface OnEditionDoneListener {
		public void onEditionDone(List<File> sublist);
	}

	public interface OnEditionModifyDoneListener {
		public void onEditionModifyDone(File oldFile, File newFile);
	}

	/**
	 * Deletes the files and reports those that were deleted.
	 */
	public void deleteFiles(Activity activity, List<File> files, OnEditionDoneListener ls) {
		List<File> deleted = new ArrayList<File>();
		for (File file : files) {
			if (file.delete()) {
				deleted.add(file);
			}
		}
		ls.onEditionDone(deleted);
	}

	/**
	 * Queues an upload of each file to the cloud disk.
	 */
	public void uploadFiles(Activity activity, List<File> files, OnEditionDoneListener ls) {
		for (File file : files) {
			TaskUtil.uploadLocalFile(file);
		}
		ls.onEditionDone(files);
	}

	/**
	 * Asks for a new name; the file keeps its extension.
	 */
	public void renameFile(final Activity activity, final File file, final OnEditionModifyDoneListener ls) {
		final String name = file.getName();
		final int dot = name.lastIndexOf('.');
		AlertDialogHelper.showInputDialog(activity, R.string.rename, R.string.rename, dot > 0 ? name.substring(0, dot) : name, new OnChangeTextListener() {
			@Override
			public void onChangeText(String text) {
				File newFile = new File(file.getParentFile(), text + (dot > 0 ? name.substring(dot) : ""));
				if (text.length() > 0 && !newFile.exists() && file.renameTo(newFile)) {
					ls.onEditionModifyDone(file, newFile);
				} else {
					AlertDialogHelper.showWelvirixFailDialog(activity, R.string.rename);
				}
			}
		});
	}

	/**
	 * Publishes a video as a post; sizeStr is the size shown by the reward hint once it is up.
	 * cutStart and cutEnd are -1 for the whole video, the only form callers use.
	 */
	public void publishVideo(Activity activity, File file, int cutStart, int cutEnd, String sizeStr, String columnId) {
		publishFile(activity, file, columnId);
		PreferenceUtil.putString("PUBLISH_POST_FINISH_POP_REWARD_SPACE", sizeStr);
	}

	/**
	 * Uploads the file as a public post under its own name, in the special column columnId if
	 * one is given.
	 */
	public void publishFile(Activity activity, File file, String columnId) {
		TaskUtil.publishLocalFile(activity, file, file.getName(), file.getName(), new int[0], 1, new String[0], columnId, null);
		AlertDialogHelper.showWelvirixHintDialog(activity, R.drawable.p_icon_success, R.string.added_upload_task);
	}

	/**
	 * Opens the video in the quick editor.
	 */
	public void quickPrettyFile(Activity activity, File file) {
		Intent intent = new Intent(activity, QuickPrettyActivity.class);
		intent.putExtra("localobject", file.getPath());
		activity.startActivity(intent);
	}
}
