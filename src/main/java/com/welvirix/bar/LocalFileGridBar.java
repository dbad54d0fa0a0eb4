/*
 * Lists local videos and images from the media store as a grid of files, newest first. absLoadData
 * cancels any running AsyncInitData and starts a new one. Its doInBackground queries videos that
 * pass the size selection, then all images. It keeps only paths with a supported extension that
 * exist as regular files and, when filePath is non-empty, contain it, and it groups them by parent
 * directory. The combined list is sorted by last-modified time and handed to onFetchData through a
 * post on the content view. The adapter also holds the editing flag and click listener set through
 * this bar.
 */
package com.welvirix.bar;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.welvirix.adapter.LocalFileGridAdapter;
import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.ctrl.CloudController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocalFileGridBar extends GridBar<File> {

	/**
	 * WHERE clause for the video query only: a row is kept when its _size column exceeds 10 * 1000
	 * = 10000.
	 */
	final static String SELECTION = "(_size > " + 10 * 1000 + ")";
	/**
	 * Only the data column is read, so cur.getString(0) in the video loop yields the file path.
	 */
	final static String[] PROJECTION = new String[] { MediaStore.Video.VideoColumns.DATA };

	protected LocalFileGridAdapter mAdapter;
	Context mContext;
	private final String TAG = "LocalFileGridBar";
	private String filePath;
	private CloudController mCloud;

	public LocalFileGridBar(Context context) {
		super(context, 0);
		mAdapter = new LocalFileGridAdapter(context);
		setListAdapter(mAdapter);
		mContext = context;
		mCloud = WelvirixApp.getInstance().getCloudController();

	}

	@Override
	protected void absLoadData(int offset) {
		// A load still in flight is cancelled so that two tasks do not both bind results; a
		// cancelled AsyncTask does not reach onPostExecute.
		if (mAsyncInitData != null) {
			mAsyncInitData.cancel(true);
		}
		mAsyncInitData = new AsyncInitData();
		// The offset argument is ignored: the task always runs with 0, doInBackground returns it,
		// and it becomes the offset given to onFetchData, so every load replaces the whole list.
		mAsyncInitData.execute(0);

	}

	private AsyncInitData mAsyncInitData;

	private class AsyncInitData extends AsyncTask<Integer, Void, Integer> {
		/**
		 * Null until doInBackground builds it; each task instance fills it once.
		 */
		private List<File> files_orglist = null;
		/**
		 * Maps a parent directory path to the files found in it, filled in step with fileName.
		 */
		private HashMap<String, ArrayList<File>> map;
		/**
		 * Distinct parent directory paths in first-seen order.
		 */
		ArrayList<String> fileName;

		/**
		 * Linear scan over fileName, true when the directory has already been seen; each lookup
		 * costs one comparison per known directory.
		 */
		private boolean isSameFile(String information) {
			for (int i = 0; i < fileName.size(); i++) {
				if (information.equals(fileName.get(i))) {
					return true;
				}
			}
			return false;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			if (files_orglist == null) {
				files_orglist = new ArrayList<File>();
				map = new HashMap<String, ArrayList<File>>();
				fileName = new ArrayList<String>();
				// Videos come ordered by DATE_MODIFIED ascending, but sortMediaListByDate replaces
				// that order later.
				Cursor cur = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, SELECTION, null, MediaStore.Video.Media.DATE_MODIFIED);
				while (cur.moveToNext()) {
					String path = cur.getString(0);
					if (isSupportFileType(path)) {
						// A null or empty filePath accepts every path; otherwise it must occur as
						// a substring, e.g. "DCIM" matches "/sdcard/DCIM/a.mp4".
						if (TextUtils.isEmpty(filePath) || path.contains(filePath)) {
							File file = new File(path);
							// Rows whose file is gone or is a directory are skipped, yet still
							// logged below.
							if (file.exists() && file.isFile()) {
								// The first file from a directory creates that directory's list in
								// map; later files from it are appended.
								if (!isSameFile(file.getParentFile().getAbsolutePath())) {
									fileName.add(file.getParentFile().getAbsolutePath());
									ArrayList<File> temp = new ArrayList<File>();
									temp.add(file);
									map.put(file.getParentFile().getAbsolutePath(), temp);
								} else {
									if (map.get(file.getParentFile().getAbsolutePath()) != null) {
										map.get(file.getParentFile().getAbsolutePath()).add(file);
									}
								}
								files_orglist.add(file);
							}
							Log.d(TAG, path);
						}
					}
				}
				cur.close();
				String[] projection = new String[] { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED,
						MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.DATE_TAKEN, };
				// Only column 0, the path, is read here, and unlike the video query there is no
				// size filter.
				cur = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED);
				while (cur.moveToNext()) {
					String path = cur.getString(0);
					if (isSupportFileType(path)) {
						if (TextUtils.isEmpty(filePath) || path.contains(filePath)) {
							File file = new File(path);
							if (file.exists() && file.isFile()) {
								if (!isSameFile(file.getParentFile().getAbsolutePath())) {
									fileName.add(file.getParentFile().getAbsolutePath());
									ArrayList<File> temp = new ArrayList<File>();
									temp.add(file);
									map.put(file.getParentFile().getAbsolutePath(), temp);
								} else {
									if (map.get(file.getParentFile().getAbsolutePath()) != null) {
										map.get(file.getParentFile().getAbsolutePath()).add(file);
									}
								}
								files_orglist.add(file);
							}
							Log.d(TAG, path);
						}
					}
				}
				cur.close();

			}
			if (files_orglist != null) {
				sortMediaListByDate(files_orglist);
			}
			return params[0];
		}

		// newer first
		private void sortMediaListByDate(List<File> list) {
			Comparator<File> comp = new Comparator<File>() {
				public int compare(File lhs, File rhs) {
					// The long difference is reduced to its sign instead of being cast to int.
					// Newer files sort first: lhs 100 and rhs 200 give 1, so lhs goes after rhs.
					long result = rhs.lastModified() - lhs.lastModified();
					return (result > 0 ? 1 : (result < 0 ? -1 : 0));
				}
			};
			Collections.sort(list, comp);
		}

		@Override
		protected void onPostExecute(final Integer result) {
			// bind data
			getContentView().post(new Runnable() {
				public void run() {
					// 1 is the code these bars pass for success, and result is the 0 that the task
					// started with.
					onFetchData(1, files_orglist, result, files_orglist.size(), null);
				}
			});
		}
	}

	public void setFuncListner(LocalFileGridAdapter.OnFuncClickListener ls) {
		mAdapter.setOnFuncClickListener(ls);
	}

	/**
	 * Flips the adapter's editing flag and redraws every row.
	 */
	public void setIsEditing(boolean value) {
		mAdapter.mIsEditing = value;
		mAdapter.notifyDataSetChanged();
	}

	public boolean isEditing() {
		return mAdapter.mIsEditing;

	}

	/**
	 * Case-insensitive test in the default locale: true only for .mp4, .jpg, .png, .mov or .bmp;
	 * null gives false.
	 */
	private boolean isSupportFileType(String filePath) {

		boolean isSupported = false;

		if (filePath != null) {
			String matchPath = filePath.toLowerCase(Locale.getDefault());
			// matches needs the whole string to match, so ".*\\.mp4" means the path ends in .mp4.
			if (matchPath.matches(".*\\.mp4") || matchPath.matches(".*\\.jpg") || matchPath.matches(".*\\.png") || matchPath.matches(".*\\.mov") || matchPath.matches(".*\\.bmp")) {
				isSupported = true;
			}

		}
		return isSupported;
	}

}
