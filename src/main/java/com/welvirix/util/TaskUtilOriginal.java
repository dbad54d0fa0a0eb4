/*
 * Queues one download through the com.limpoxe DownloadManager obtained from the given Context,
 * saving it in the download folder under the title as file name, with no duplicate check.
 */
package com.welvirix.util;

import android.content.Context;
import android.net.Uri;

import com.limpoxe.downloads.DownloadManager;

import java.io.File;

/**
 * Download manager(Original)
 *
 */
public class TaskUtilOriginal {

	public static void downloadFile(Context ct, String uri, String title, boolean isShowInUI) {
		DownloadManager.Request req = new DownloadManager.Request(Uri.parse(uri));
		req.setDestinationUri(Uri.fromFile(new File(FileUtil.getDownloadPath() + "/" + title)));
		// 设置下载的标题
		req.setTitle(title);
		req.setVisibleInDownloadsUi(isShowInUI);
		req.setShowRunningNotification(true);

		DownloadManager dw = DownloadManager.getInstance(ct);
		dw.enqueue(req);
	}

}
