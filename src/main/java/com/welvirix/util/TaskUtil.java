/*
 * Builds upload and download requests and hands them to the app-wide upload or download manager
 * held by WelvirixApp. Upload helpers point a request at a local file path, and the post variant
 * also attaches post metadata that has been serialized and then Base64-encoded. Download helpers
 * choose a URL and a destination under the download or music folder. Several of them pass the file
 * name through resolveInFolder, so a name whose path resolves outside that folder is dropped
 * without a message. downloadFile first asks isTaskExits for a matching task and resumes it
 * instead of queuing a second one.
 */
package com.welvirix.util;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.PostPublishExtraData;
import com.midenor.boss.model.CamFile;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.GoProController.HTMLFile;
import com.thoughtworks.xstream.core.util.Base64Encoder;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.download.task.DownloadManager;
import com.galdetec.upload.task.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TaskUtil {

	/**
	 * Upload Local File
	 * 
	 * @param file
	 */
	public static void uploadLocalFile(File file) {
		// The title is the bare file name, and no mime type or extra data is set, unlike
		// publishLocalFile.
		UploadManager.Request req = new UploadManager.Request("");
		req.setDestinationUri(Uri.parse(file.getPath()));
		req.setTitle(file.getName());
		WelvirixApp.getInstance().getUploadManager().enqueue(req);
	}

	/**
	 * 上传文件发帖
	 * 
	 * @param ctx
	 * @param file
	 * @param title
	 * @param content
	 * @param category
	 * @param isPublish
	 * @param bindingTo
	 * @param columnId
	 * @param coverSessionId
	 */
	public static void publishLocalFile(Context ctx, File file, String title, String content, int[] category,
			int isPublish, String[] bindingTo, String columnId, String coverSessionId) {
		UploadManager.Request req = new UploadManager.Request("");
		req.setDestinationUri(Uri.parse(file.getPath()));
		req.setTitle(title);
		req.setDescription(content);
		// 发帖类型
		req.setMimeType("post");
		PostPublishExtraData postPublishExtraData = new PostPublishExtraData();
		postPublishExtraData.bindingTo = bindingTo;
		postPublishExtraData.category = category;
		postPublishExtraData.isPublish = isPublish;
		postPublishExtraData.eventSpecialColumnId = columnId;
		postPublishExtraData.coverImageId = coverSessionId;
		
		// Post metadata travels as a Base64 string of the SerializeUtil output, so whatever reads
		// it must Base64-decode it and deserialize it back into PostPublishExtraData.
		req.setPostExtraData(new Base64Encoder().encode(SerializeUtil.writeObject(postPublishExtraData)));
		// Stores the file's size as a formatted string under this preference key before the upload
		// is queued, even if the upload later fails.
		PreferenceUtil.putString("PUBLISH_POST_FINISH_POP_REWARD_SPACE", StringUtil2.getSizeStr(file.length()));
		WelvirixApp.getInstance().getUploadManager().enqueue(req);
	}

	/**
	 * @param ctx
	 *            Context
	 * @param list
	 *            Netdisk file list
	 */
	public static void downloadNetFile(Context ctx, List<NetdiskFile> list) {
		// Each file goes through the single-file overload, so a file whose target already exists
		// shows its own toast and is skipped while the rest are still queued.
		for (NetdiskFile file : list) {
			downloadNetFile(ctx, file);
		}
	}

	/**
	 * @param ctx
	 *            Context
	 * @param file
	 *            Netdisk file
	 */
	public static void downloadNetFile(Context ctx, NetdiskFile file) {
		String downloadUrl = file.getDownloadUrl();
		// The saved name joins name and extension, e.g. name "clip" and ext "mp4" give "clip.mp4".
		String fileName = (file.getName() + "." + file.getExt());

		DownloadManager.Request req = new DownloadManager.Request(Uri.parse(downloadUrl));
		File dFile = resolveInFolder(FileUtil.getDownloadPath(), fileName);
		// Null means the name resolved outside the download folder or its path could not be
		// resolved, and the file is skipped with no message.
		if (dFile == null) {
			return;
		}
		// An existing local file blocks the download and only shows a toast, so nothing is
		// overwritten.
		if (dFile.exists()) {
			Toast.makeText(ctx, ctx.getResources().getString(R.string.download_youku_exist), Toast.LENGTH_SHORT).show();
			return;
		}
		req.setDestinationUri(Uri.fromFile(dFile));
		req.setTitle(fileName);
		req.setShowRunningNotification(true);
		WelvirixApp.getInstance().getDownloadManager().enqueue(req);
	}

	public static void downloadFile(String uri, String title) {
		// 判断下载任务是否已存在，根据uri和title来判断
		long id = isTaskExits(uri, title);
		// -1 is the not-found result of isTaskExits; any other value is an existing task id, which
		// is resumed rather than queued again.
		if (id != -1) {
			WelvirixApp.getInstance().getDownloadManager().continueTask(id);
		} else {
			DownloadManager.Request req = new DownloadManager.Request(Uri.parse(uri));
			// The title is used directly as the file name, with no resolveInFolder or existence
			// check, unlike downloadNetFile.
			req.setDestinationUri(Uri.fromFile(new File(FileUtil.getDownloadPath() + "/" + title)));
			req.setTitle(title);
			req.setShowRunningNotification(true);
			WelvirixApp.getInstance().getDownloadManager().enqueue(req);
		}
	}

	/**
	 * Same flow as the two-argument overload, but also controls whether the task is visible in the
	 * downloads list.
	 */
	public static void downloadFile(String uri, String title, boolean isShowInUI) {
		long id = isTaskExits(uri, title);
		if (id != -1) {
			WelvirixApp.getInstance().getDownloadManager().continueTask(id);
		} else {
			DownloadManager.Request req = new DownloadManager.Request(Uri.parse(uri));
			req.setDestinationUri(Uri.fromFile(new File(FileUtil.getDownloadPath() + "/" + title)));
			// 设置下载的标题
			req.setTitle(title);
			req.setVisibleInDownloadsUi(isShowInUI);
			req.setShowRunningNotification(true);
			WelvirixApp.getInstance().getDownloadManager().enqueue(req);
		}
	}

	/**
	 * 判断下载任务是否已存在
	 * @param uri
	 * @param title
	 * @return
	 */
	public static long isTaskExits(String uri, String title) {
		// Queries a newly built DownloadManager rather than the app's shared one; a task matches
		// only when both title and URI are equal, and the first match wins.
		List<TaskData> listTask = new DownloadManager(WelvirixApp.getInstance()).getTaskDatas(true);
		for (TaskData data : listTask) {
			if (data.getTitle().equals(title) && data.getUri().equals(uri)) {
				return data.get_id();
			}
		}
		return -1;
	}
	
	/**
	 * Targets the music folder and always queues a new task, with no duplicate check through
	 * isTaskExits.
	 */
	public static void downloadMusicFile(String uri, String title, boolean isShowInUI) {
		DownloadManager.Request req = new DownloadManager.Request(Uri.parse(uri));
		req.setDestinationUri(Uri.fromFile(new File(FileUtil.getMusicPath() + "/" + title)));
		// 设置下载的标题
		req.setTitle(title);
		req.setVisibleInDownloadsUi(isShowInUI);
		req.setShowRunningNotification(true);
		WelvirixApp.getInstance().getDownloadManager().enqueue(req);
	}

	public static void downloadAppStartPhoto(String uri, String path) {
		// Does nothing when a file already exists at path; the full path doubles as the title, and
		// the task stays out of the downloads list.
		if (!new File(path).exists()) {
			DownloadManager.Request req = new DownloadManager.Request(Uri.parse(uri));
			req.setDestinationUri(Uri.fromFile(new File(path)));
			req.setTitle(path);
			req.setVisibleInDownloadsUi(false);
			WelvirixApp.getInstance().getDownloadManager().enqueue(req);
		}
	}

	/**
	 * @param camfile
	 *            相机文件
	 * 
	 */
	public static void downloadCamFile(Context ct, CamFile camfile, Boolean ThmFile) {
		String downloadUrl = camfile.getDownLoadUrl(ThmFile);
		String fileName = camfile.generateSaveFileName(ThmFile);

		DownloadManager.Request req = new DownloadManager.Request(Uri.parse(downloadUrl));
		// Asks the server for gzip-encoded content.
		req.addRequestHeader("Accept-Encoding", "gzip");

		// A null download path is reported as a missing SD card, and nothing is queued.
		if (FileUtil.getDownloadPath() == null) {
			Toast.makeText(ct, "No SD Card", Toast.LENGTH_SHORT).show();
		} else {
			File dFile = resolveInFolder(FileUtil.getDownloadPath(), fileName);
			if (dFile == null) {
				return;
			}
			req.setDestinationUri(Uri.fromFile(dFile));
			// For a thumbnail the title has every "_thm" removed from the camera file name, e.g.
			// "clip_thm" becomes "clip".
			if (ThmFile) {
				String thmStr = "_thm";
				req.setTitle(camfile.getName().replace(thmStr, ""));
			} else {
				req.setTitle(camfile.getName());
			}
			req.setShowRunningNotification(true);
			WelvirixApp.getInstance().getDownloadManager().enqueue(req);
		}
	}

	public static void downloadHTMLFile(Context ct, HTMLFile htmlFile) {
		// Type 0 selects the small-file URL and any other type the big-file URL; a null or empty
		// URL ends the call with no request and no message.
		String downloadUrl = "";
		//0 is SamllFileUrl
		if(htmlFile.getType() == 0){
			downloadUrl = htmlFile.getSamllFileUrl();
		}else{
			downloadUrl = htmlFile.getBigFileUrl();
		}
		String fileName = htmlFile.generateSaveFileName();

		if(downloadUrl!=null &&downloadUrl.length()>0){
			DownloadManager.Request req = new DownloadManager.Request(Uri.parse(downloadUrl));
			req.addRequestHeader("Accept-Encoding", "gzip");
			if (FileUtil.getDownloadPath() == null) {
				Toast.makeText(ct, "No SD Card", Toast.LENGTH_SHORT).show();
			} else {
				File dFile = resolveInFolder(FileUtil.getDownloadPath(), fileName);
				if (dFile == null) {
					return;
				}
				req.setDestinationUri(Uri.fromFile(dFile));
				req.setTitle(htmlFile.getNameWithExtend());
				req.setShowRunningNotification(true);
				WelvirixApp.getInstance().getDownloadManager().enqueue(req);
			}
		}
	}

	/**
	 * Queues the URL with gzip accepted and a running notification; only a null download path
	 * stops it, with a toast.
	 */
	public static void downloadTakephotoHTMLFile(Context ct, String downloadurl) {
		DownloadManager.Request req = new DownloadManager.Request(Uri.parse(downloadurl));
		req.addRequestHeader("Accept-Encoding", "gzip");
		if (FileUtil.getDownloadPath() == null) {
			Toast.makeText(ct, "No SD Card", Toast.LENGTH_SHORT).show();
		} else {
			req.setShowRunningNotification(true);
			WelvirixApp.getInstance().getDownloadManager().enqueue(req);
		}
	}

	/**
	 * Returns base/name only if its canonical path lies inside the canonical base folder. For base
	 * "/sdcard/dl" and name "../x.mp4", the canonical path "/sdcard/x.mp4" fails the prefix test
	 * and null is returned; an IOException also gives null.
	 */
	private static File resolveInFolder(String base, String name) {
		File target = new File(base + "/" + name);
		try {
			String dirPath = new File(base + "/").getCanonicalPath();
			// Adding the separator keeps a sibling such as "/sdcard/dl2/x" from passing the prefix
			// test for base "/sdcard/dl".
			if (!dirPath.endsWith(File.separator)) {
				dirPath = dirPath + File.separator;
			}
			if (target.getCanonicalPath().startsWith(dirPath)) {
				return target;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void deleteAllRunningDownLoadTask() {
		// Walks the returned list from its last entry to its first and deletes each task by its
		// id.
		List<TaskData> delList = WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false,true);
		for (int i = (delList.size()-1); i >= 0; i--) {
			TaskData data = delList.get(i);
			WelvirixApp.getInstance().getDownloadManager().deleteTask(data.get_id());
		}
	}
}
