package com.welvirix.Edition;

import android.app.Activity;
import android.content.Intent;

import com.drift.lib.R;
import com.welvirix.activity.NetDiskVideoPrettyActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskFile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user can do to files on the cloud disk: delete, publish as a post, edit a video on the
 * server, and rename.
 */
public class NetFileEdition {

	public interface OnEditionDoneListener {
		public void onEditionDone(List<NetdiskFile> files);
	}

	public interface OnEditionModifyDoneListener {
		public void onEditionModifyDone(NetdiskFile oldFile, NetdiskFile newFile);
	}

	/**
	 * Deletes the files from the cloud disk and reports them.
	 */
	public void deleteFiles(final Activity activity, final List<NetdiskFile> files, final OnEditionDoneListener ls) {
		final ArrayList<Integer> ids = new ArrayList<Integer>();
		for (NetdiskFile file : files) {
			ids.add(file.getId());
		}
		WelvirixApp.getInstance().getNetdiskController().deleteFiles(ids, new NetDiskController.OnCommonResListener() {
			@Override
			public void onCommonRes(int errCode) {
				if (errCode == 1) {
					ls.onEditionDone(files);
				} else {
					AlertDialogHelper.showCloudError(activity, errCode);
				}
			}
		});
	}

	/**
	 * Publishes the file as a post under its name, in the special column columnId if one is given.
	 */
	public void publishFile(final Activity activity, NetdiskFile file, String columnId) {
		WelvirixApp.getInstance().getNetdiskController().publishFile(file.getId(), file.getName(), columnId, new NetDiskController.OnCommonResListener() {
			@Override
			public void onCommonRes(int errCode) {
				if (errCode == 1) {
					// the picker hands RESULT_OK to the feed that opened it, which reloads its posts
					activity.setResult(Activity.RESULT_OK);
					AlertDialogHelper.showWelvirixHintDialog(activity, R.drawable.p_icon_success, R.string.success);
				} else {
					AlertDialogHelper.showCloudError(activity, errCode);
				}
			}
		});
	}

	/**
	 * Opens the video in the server-side video editor. The editor publishes to no column, so
	 * columnId is not used.
	 */
	public void prettyVideo(Activity activity, NetdiskFile file, String columnId) {
		Intent intent = new Intent(activity, NetDiskVideoPrettyActivity.class);
		intent.putExtra("netdiskobject", file.toJSON().toString());
		activity.startActivity(intent);
	}

	/**
	 * Asks for a new name and renames the file on the cloud disk.
	 */
	public void renameFile(final Activity activity, final NetdiskFile file, final OnEditionModifyDoneListener ls) {
		AlertDialogHelper.showInputDialog(activity, R.string.rename, R.string.rename, file.getName(), new OnChangeTextListener() {
			@Override
			public void onChangeText(final String text) {
				WelvirixApp.getInstance().getNetdiskController().renameFile(file.getId(), text, new NetDiskController.OnCommonResListener() {
					@Override
					public void onCommonRes(int errCode) {
						if (errCode != 1) {
							AlertDialogHelper.showCloudError(activity, errCode);
							return;
						}
						try {
							JSONObject json = file.toJSON();
							json.put("name", text);
							ls.onEditionModifyDone(file, new NetdiskFile(json));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}
}
