/*
 * Carries out the edition-bar actions for the file shown in an HTMLFileViewDialog, working through
 * that dialog's context, controllers, loading dialog and isFinish flag. clickFunc dispatches on
 * the numeric action id that HTMLFileViewDialog.setMenuActions registered, receiving the current
 * HTMLFile as obj. clickBack marks the dialog finished and dismisses it.
 */
package com.welvirix.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.drift.lib.R;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.MomentsActivity;
import com.welvirix.activity.PhotoPrettyActivity;
import com.welvirix.activity.QuickPrettyActivity;
import com.welvirix.bar.EditionBar;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtil;
import com.zenlaren.GoProController.HTMLFile;

import java.util.ArrayList;
import java.util.List;

class EditionRunner implements EditionBar.EditionFunctionRunner
{
	/**
	 * Owning dialog; every action reaches its context, controllers and helpers through this
	 * reference.
	 */
	final HTMLFileViewDialog htmlDialog;

	EditionRunner(HTMLFileViewDialog htmlDialog)
	{
		this.htmlDialog = htmlDialog;
	}

	@Override
	public void clickRightTopButton(View v, Object obj)
	{

	}

	@Override
	public void clickBack(View v)
	{
		htmlDialog.isFinish = true;
		htmlDialog.dismiss();
	}

	@Override
	public void clickFunc(View v, int titleOption, Object obj)
	{
		// obj is the file passed to EditionBar.setCurObj in setMenuActions; any other type fails
		// this cast with a ClassCastException.
		final HTMLFile data = (HTMLFile) obj;
		// The literals match the EDIT_* constants in HTMLFileViewDialog: 0 delete, 2 download, 4
		// share, 5 cut, 6 image share, 7 image edit; any other id does nothing.
		switch (titleOption)
		{
			case 2: // download
				List<HTMLFile> list = new ArrayList<>();
				list.add(data);
				for (HTMLFile file : list) {
					// A burst shot carries its frames in getList(); only with more than one entry
					// is each frame queued separately, otherwise the file itself is queued.
					if (file.getList() != null && file.getList().size() > 1) {
						//连拍
						for (int i = 0; i < file.getList().size(); i++) {
							TaskUtil.downloadHTMLFile(htmlDialog.getContext(), (HTMLFile) file.getList().get(i));
						}
					} else {
						//非连拍
						TaskUtil.downloadHTMLFile(htmlDialog.getContext(), file);
					}
				}
				// After queuing, opens the download list screen and shows a success hint.
				Intent intent1 = new Intent(htmlDialog.mContext, FragmentActivty.class);
				intent1.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
				htmlDialog.mContext.startActivity(intent1);
				AlertDialogHelper.showWelvirixHintDialog(htmlDialog.mContext, R.drawable.p_icon_success, R.string.added_download_task);
				break;
			case 6: // image share
				htmlDialog.shareTosystem(htmlDialog.getCacheId(data));
				break;
			case 7: // image edit
				// Uses the local cache path built from the same cache id the pager bound this
				// image under.
				String url_p = htmlDialog.getCachePath(data);
				Intent i_pretty = new Intent(htmlDialog.getContext(), PhotoPrettyActivity.class);
				i_pretty.putExtra("localobject", url_p);
				htmlDialog.getContext().startActivity(i_pretty);
				break;
			case 5: // cut
				String url = data.getSamllFileUrl();
				Intent cutintent = new Intent(htmlDialog.mContext, QuickPrettyActivity.class);
				cutintent.putExtra("EXTRA_URL", url);
				htmlDialog.getContext().startActivity(cutintent);
				break;
			case 0: // delete
				// Deletion runs only after the user confirms.
				AlertDialogHelper.showConfirmDialog(htmlDialog.mContext, R.string.title_hint,
						R.string.sure_delete, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any non-empty list, even a single entry, takes this path: each frame is
						// deleted on both controllers, then the item is removed from the pager
						// once.
						if (data.getList() != null && data.getList().size() > 0) {
							for (int i = 0; i < data.getList().size(); i++) {
								// The greedy pattern drops everything up to the last "/DCIM/",
								// e.g. "a/b/DCIM/100MEDIA/A.JPG" becomes "100MEDIA/A.JPG", the
								// camera-relative path both delete calls take.
								String deletePath = ((HTMLFile) data.getList().get(i)).getBigFileUrl().replaceAll(".*/DCIM/", "");
								htmlDialog.mBoss.deleteFileFromHtml(deletePath);
								htmlDialog.mRemoteCam.deleteFile(deletePath);
							}
							htmlDialog.removeItem(data);
						} else {
							String deletePath = data.getBigFileUrl().replaceAll(".*/DCIM/", "");
							htmlDialog.mBoss.deleteFileFromHtml(deletePath);
							htmlDialog.mRemoteCam.deleteFile(deletePath);
							htmlDialog.removeItem(data);
						}
						AlertDialogHelper.showWelvirixHintDialog(htmlDialog.mContext, R.drawable.p_icon_success, R.string.success);
					}
				});

				break;
			case 4: // share
				// Stored on the owning dialog so that its closeLoading, onStart and onStop can
				// dismiss it.
				htmlDialog.dlg = new WelvirixLoadingDialog(htmlDialog.mContext, R.string.loading);
				htmlDialog.dlg.setCancelable(true);
				htmlDialog.dlg.show();
				final Intent intent = new Intent(htmlDialog.getContext(), MomentsActivity.class);
				// Passing an HTMLFile as an extra compiles only because it is Serializable or
				// Parcelable.
				intent.putExtra("htmlfileobject", data);
				htmlDialog.mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						htmlDialog.mContext.startActivity(intent);
					}
				});
				break;
		}
	}
}
