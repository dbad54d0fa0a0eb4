/*
 * Each fetch runs an AsyncTask that reads the /DCIM/ page and collects folder names. It downloads
 * each folder page that passes the filter and hands pages and URLs to HtmlFolderListLoader. The
 * listener gets the result on the main thread. A network failure gives an empty list plus a
 * no-response call. Running tasks are kept for cancelAllTask.
 */
package com.zenlaren.GoProController;

import android.os.AsyncTask;

import com.midenor.boss.ctrl.BossListener;
import com.welvirix.util.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the camera's file list over HTTP: the folder names from the /DCIM/ page, then each folder's
 * page, parsed by HtmlFolderListLoader.onReceiveData. Used for every camera but the GHOST 4K.
 */
public class HtmlFileListLoader {
	/**
	 * Matches names such as "100MEDIA/": three digits, one of three suffixes and the slash,
	 * without regard to case as compiled below.
	 */
	private static final String PATH_PATTERN = "\\d{3}GOPRO/|\\d{3}DRIFT/|\\d{3}MEDIA/";

	private final String mFolderFilter;
	private final LinkedList<LoadHtmlTask> mTasks = new LinkedList<LoadHtmlTask>();
	private BossListener.OnNoResponseListener mOnNoResponseListener;

	public HtmlFileListLoader(String folderFilter) {
		mFolderFilter = folderFilter;
	}

	public interface OnGetFilelistListener {
		void onGetFilelist(List<HTMLFile> fileList);
	}

	public void setOnNoResponseListener(BossListener.OnNoResponseListener ls) {
		mOnNoResponseListener = ls;
	}

	/** A cancelled task never calls its listener. */
	public void cancelAllTask() {
		for (LoadHtmlTask task : mTasks) {
			task.cancel(true);
		}
		mTasks.clear();
	}

	public void fetchHTMLFileList(OnGetFilelistListener ls) {
		// The host is read from preferences on every call, so a changed camera_host applies to the
		// next fetch.
		String url = "http://" + PreferenceUtil.getString("camera_host", "192.168.42.1") + "/DCIM/";
		LoadHtmlTask task = new LoadHtmlTask(ls);
		mTasks.add(task);
		// Each call gets a new thread pool, so several fetches can run at once rather than one
		// after another.
		task.executeOnExecutor(Executors.newCachedThreadPool(), url);
	}

	private class LoadHtmlTask extends AsyncTask<String, Integer, List<HTMLFile>> {
		private final OnGetFilelistListener mListener;

		LoadHtmlTask(OnGetFilelistListener ls) {
			mListener = ls;
		}

		@Override
		protected List<HTMLFile> doInBackground(String... params) {
			try {
				String parentUrl = params[0];
				// One folder can match many times in a page; the set keeps one copy of each, in
				// the order first seen.
				Set<String> folders = new LinkedHashSet<String>();
				Matcher matcher = Pattern.compile(PATH_PATTERN, Pattern.CASE_INSENSITIVE).matcher(getResponseHtml(parentUrl));
				while (matcher.find()) {
					folders.add(matcher.group());
				}
				List<String> paths = new ArrayList<String>();
				List<String> pages = new ArrayList<String>();
				for (String folder : folders) {
					// The filter must match the whole folder name, e.g. "\\d{3}MEDIA/". A null or
					// empty filter keeps every folder.
					if (mFolderFilter != null && mFolderFilter.length() > 0 && !folder.matches(mFolderFilter)) {
						continue;
					}
					// paths and pages grow together, so index i in each belongs to the same
					// folder.
					paths.add(parentUrl + folder);
					pages.add(getResponseHtml(parentUrl + folder));
				}
				return new HtmlFolderListLoader(mFolderFilter).onReceiveData(pages, paths);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<HTMLFile> result) {
			mTasks.remove(this);
			if (result == null) {
				result = new ArrayList<HTMLFile>();
				if (mOnNoResponseListener != null) {
					mOnNoResponseListener.onNoResponse();
				}
			}
			if (mListener != null) {
				mListener.onGetFilelist(result);
			}
		}
	}

	private static String getResponseHtml(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		// Setting the header explicitly stops the platform from asking for gzip and unzipping the
		// body itself.
		conn.addRequestProperty("Accept-Encoding", "");
		InputStream input = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = input.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			input.close();
		}
		// The body is decoded only after it has been read in full, so a character split across two
		// reads stays intact.
		return out.toString("utf-8");
	}
}
