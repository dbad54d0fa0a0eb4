package com.welvirix.Edition;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import java.util.ArrayList;

/**
 * What a user can do to a post from a menu: like it, collect it, copy its link, remove it (own
 * posts) and report it. Each asks the cloud and tells the user how it went.
 */
public class PostEdition {

	public interface OnEditionDoneListener {
		public void onEditionBegin();

		public void onEditionDone(int errCode);
	}

	/**
	 * Likes the post once; the like is kept in the local feedback table and the count in view
	 * goes up by one.
	 */
	public void addFeedback(final Activity activity, final Post post, final TextView view) {
		if (WelvirixApp.getInstance().getFeedbackDBManager().getFeedbackData(post.getId()) != null) {
			return;
		}
		view.setEnabled(false);
		WelvirixApp.getInstance().getNetdiskController().votePost(post.getId(), new NetDiskController.OnCommonResListener() {
			@Override
			public void onCommonRes(int errCode) {
				view.setEnabled(true);
				if (errCode == 1) {
					WelvirixApp.getInstance().getFeedbackDBManager().addFeedbackData(post.getId());
					view.setSelected(true);
					view.setText("" + (post.getPositiveVotes() + 1));
				} else {
					AlertDialogHelper.showCloudError(activity, errCode);
				}
			}
		});
	}

	public void addFav(final Activity activity, final Post post, final NetDiskController.OnCommonResListener ls) {
		WelvirixApp.getInstance().getNetdiskController().addFavourite(post.getId(), new NetDiskController.OnCommonResListener() {
			@Override
			public void onCommonRes(int errCode) {
				if (errCode == 1) {
					LocalFavList.getInstance().addFavPost(post);
				} else {
					AlertDialogHelper.showCloudError(activity, errCode);
				}
				if (ls != null) {
					ls.onCommonRes(errCode);
				}
			}
		});
	}

	public void removeFav(final Activity activity, final Post post, final NetDiskController.OnCommonResListener ls) {
		WelvirixApp.getInstance().getNetdiskController().removeFavourite(post.getId(), new NetDiskController.OnCommonResListener() {
			@Override
			public void onCommonRes(int errCode) {
				if (errCode == 1) {
					LocalFavList.getInstance().removeFavPost(post);
				} else {
					AlertDialogHelper.showCloudError(activity, errCode);
				}
				if (ls != null) {
					ls.onCommonRes(errCode);
				}
			}
		});
	}

	/**
	 * Puts the post's public address on the clipboard.
	 */
	public void copyLink(Activity activity, Post post) {
		String url = WelvirixApp.getInstance().getHostInfo().getPublicSharePostUrl("" + post.getId());
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("link", url));
		AlertDialogHelper.showWelvirixHintDialog(activity, R.drawable.p_icon_success, R.string.copyed_to_clipboard);
	}

	/**
	 * After the user confirms, removes the post from the cloud and tells the post lists
	 * (action_delete_post with EXTRA_POST_ID).
	 */
	public void removeMyPost(final Activity activity, final Post post, final OnEditionDoneListener ls) {
		AlertDialogHelper.showConfirmDialog(activity, R.string.title_hint, R.string.are_you_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ls.onEditionBegin();
				ArrayList<Integer> ids = new ArrayList<Integer>();
				ids.add(post.getId());
				WelvirixApp.getInstance().getNetdiskController().removePost(ids, new NetDiskController.OnCommonResListener() {
					@Override
					public void onCommonRes(int errCode) {
						if (errCode == 1) {
							Intent intent = new Intent("action_delete_post");
							intent.putExtra("EXTRA_POST_ID", post.getId());
							activity.sendBroadcast(intent);
						} else {
							AlertDialogHelper.showCloudError(activity, errCode);
						}
						ls.onEditionDone(errCode);
					}
				});
			}
		});
	}

	/**
	 * Asks the user why, then reports the post to the cloud.
	 */
	public void complain(final Activity activity, final Post post, final OnEditionDoneListener ls) {
		AlertDialogHelper.showInputDialog(activity, R.string.report, R.string.why_you_report_it, "", new OnChangeTextListener() {
			@Override
			public void onChangeText(String reason) {
				ls.onEditionBegin();
				WelvirixApp.getInstance().getCloudController().userTousu(post.getWriterId() + "", post.getAttachedObjectReferenceId(), reason, new CloudController.OnCommonResListener() {
					@Override
					public void onCommonRes(int errCode) {
						if (errCode == 1) {
							AlertDialogHelper.showWelvirixHintDialog(activity, R.drawable.p_icon_success, R.string.report_post_success);
						} else {
							AlertDialogHelper.showCloudError(activity, errCode);
						}
						ls.onEditionDone(errCode);
					}
				});
			}
		});
	}
}
