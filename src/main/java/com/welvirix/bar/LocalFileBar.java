/*
 * Scans mPath and its subfolders on a background thread for files named .mp4, .mov, .jpg, .png or
 * .bmp, sorts them newest first and delivers them all as one page through onFetchRealData. During
 * the scan it records each folder that holds such a file once, in the order found, and collects
 * that folder's files in map. Both go to the OnGetDataListener right after the list is delivered.
 * mPath is read when the scan runs, so setPath affects the next load.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.StringUtil2;
import com.zenlaren.models.GroupViewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The photos and videos under a folder (external storage by default), newest first and grouped
 * by day. After each scan the OnGetDataListener gets the folders found and their files.
 */
public class LocalFileBar extends GroupListBar<File> {

	public static final int TYPE_VEDIO = 0;
	public static final int TYPE_PHOTO = 1;

	public interface OnGetDataListener {
		public void getData(ArrayList<String> mFirFileItemList, HashMap<String, ArrayList<File>> map);
	}

	private String mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	private OnGetDataListener mOnGetDataListener;

	public LocalFileBar(Activity ct) {
		// Each bar gets its own adapter, which draws thumbnails from the local file path.
		super(ct, new LocalFileAdapter(ct));
	}

	public void setPath(String path) {
		mPath = path;
	}

	public void setOnGetDataListener(OnGetDataListener ls) {
		mOnGetDataListener = ls;
	}

	@Override
	public List<GroupViewItem> genUiList(List<File> list) {
		return genDayRows(list);
	}

	@Override
	protected String getDayOf(File item) {
		return StringUtil2.getDateStr(mContext, new Date(item.lastModified()));
	}

	@Override
	protected void absLoadRealData(int cur_page, int page_size) {
		new AsyncTask<Void, Void, List<File>>() {
			// These belong to one task: the worker thread fills them and onPostExecute reads them
			// on the main thread, and each load starts with fresh ones.
			ArrayList<String> folders = new ArrayList<String>();
			HashMap<String, ArrayList<File>> map = new HashMap<String, ArrayList<File>>();

			@Override
			protected List<File> doInBackground(Void... params) {
				List<File> files = new ArrayList<File>();
				scan(new File(mPath), files);
				Collections.sort(files, new Comparator<File>() {
					public int compare(File lhs, File rhs) {
						// A newer rhs gives a positive difference and sorts first, and only its
						// sign is returned to fit an int: lhs at 1000 and rhs at 5000 give 4000,
						// so 1, so rhs comes before lhs.
						long result = rhs.lastModified() - lhs.lastModified();
						return result > 0 ? 1 : (result < 0 ? -1 : 0);
					}
				});
				return files;
			}

			private void scan(File folder, List<File> files) {
				File[] children = folder.listFiles();
				// listFiles returns null for a folder that cannot be read, which is then skipped.
				if (children == null) {
					return;
				}
				for (File child : children) {
					if (child.isDirectory()) {
						scan(child, files);
					} else if (isSupportFileType(child.getName())) {
						// folders keeps the order in which folders are first met; map itself has
						// no order.
						String parent = child.getParentFile().getAbsolutePath();
						if (!map.containsKey(parent)) {
							folders.add(parent);
							map.put(parent, new ArrayList<File>());
						}
						map.get(parent).add(child);
						files.add(child);
					}
				}
			}

			@Override
			protected void onPostExecute(List<File> files) {
				// Code 1, the value the net-disk bar checks for success, with page 1 and a total
				// equal to the count, so the whole scan is one page.
				onFetchRealData(1, files, 1, files.size());
				if (mOnGetDataListener != null) {
					mOnGetDataListener.getData(folders, map);
				}
			}
		}.execute();
	}

	private static boolean isSupportFileType(String name) {
		// The whole lower-cased name must match: "Clip.MP4" passes, "a.mp4.tmp" and a name with no
		// extension do not.
		return name.toLowerCase(Locale.getDefault()).matches(".*\\.(mp4|mov|jpg|png|bmp)");
	}

	static class LocalFileAdapter extends FileGroupAdapter {
		LocalFileAdapter(Activity ct) {
			super(ct);
		}

		@Override
		protected void bindThumb(ImageView iv, Object file) {
			// The string after the size arguments joins the path and the modification time, so it
			// changes when the file is rewritten.
			String path = ((File) file).getAbsolutePath();
			// a thumbnail "from metadata": a video's frame, or a picture reduced to a few hundred px
			WelvirixApp.getInstance().getImageLoader().bind(this, iv, path, R.drawable.p_default_thumb, -1, -1,
					path + "." + ((File) file).lastModified(), true, true);
		}
	}
}
