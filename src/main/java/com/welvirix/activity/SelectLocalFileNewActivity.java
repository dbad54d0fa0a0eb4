/*
 * Lists images or videos from the MediaStore in a grid and hands the chosen paths back to the
 * caller. onCreate reads the type and the single or multi mode, sets up the title bar, loads every
 * path once into mPaths and binds them through FileAdapter. In single mode a tap returns at once.
 * In multi mode taps toggle entries in mSelected and the adapter redraws the markers, and the
 * title's right action returns the list. Both routes end in returnFiles, which subclasses override
 * to change the result.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.TitleBar;

import java.io.File;
import java.util.ArrayList;

/**
 * 从手机中选择图片或视频. extra "EXTRA_SELECT_FILE_TYPE": LocalFileBar.TYPE_PHOTO 或 TYPE_VEDIO;
 * "EXTRA_SELECT_FILE_SINGLE": 单选(默认), 点选即返回; 多选时点标题右侧完成返回.
 * 返回 RESULT_OK, extra "filemerge": 所选文件路径(ArrayList<String>).
 */
public class SelectLocalFileNewActivity extends BaseActivity {

	/**
	 * Every listed media path in grid order; loadFiles fills it once before the adapter is built,
	 * and positions index straight into it.
	 */
	protected ArrayList<String> mPaths = new ArrayList<String>();
	/**
	 * Paths ticked in multi mode, in tap order; each path appears at most once because a tap
	 * removes it if it is already present.
	 */
	protected ArrayList<String> mSelected = new ArrayList<String>();
	private boolean isSingle;
	private boolean isVideo;
	private FileAdapter mAdapter;
	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_local_file);
		// Any type other than TYPE_VEDIO, including a missing extra, lists photos.
		isVideo = getIntent().getIntExtra("EXTRA_SELECT_FILE_TYPE", LocalFileBar.TYPE_PHOTO) == LocalFileBar.TYPE_VEDIO;
		isSingle = getIntent().getBooleanExtra("EXTRA_SELECT_FILE_SINGLE", true);

		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar((ViewGroup) findViewById(R.id.rl_title_container));
		mTitleBar.setTitle(R.string.phone_files, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		if (isSingle) {
			// Single mode has no done action, so the right slot gets a color resource instead of
			// the OK text.
			mTitleBar.setRightIconRes(R.color.trans0);
		} else {
			mTitleBar.setRightText(R.string.ok);
		}
		mTitleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int titleOption) {
				if (titleOption == TitleBar.TITLE_LEFT) {
					finish();
				} else if (titleOption == TitleBar.TITLE_RIGHT && !isSingle && mSelected.size() > 0) {
					// Done is ignored in single mode and while nothing is ticked, so multi mode
					// never returns an empty list.
					returnFiles(mSelected);
				}
			}
		});

		// Paths are loaded before the adapter is set because getCount reads mPaths directly and
		// the list is never reloaded afterwards.
		loadFiles();
		GridView gv_files = (GridView) findViewById(R.id.gv_files);
		mAdapter = new FileAdapter();
		gv_files.setAdapter(mAdapter);
		gv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPaths.get(position);
				if (isSingle) {
					// A fresh one-item list is returned, so a single-mode tap never touches
					// mSelected.
					ArrayList<String> list = new ArrayList<String>();
					list.add(path);
					returnFiles(list);
				} else {
					if (mSelected.contains(path)) {
						mSelected.remove(path);
					} else {
						mSelected.add(path);
					}
					// Redraws the grid so each cell's marker follows the updated mSelected.
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Puts the paths as a string list under "filemerge" with RESULT_OK and closes the screen; both
	 * selection routes end here.
	 */
	protected void returnFiles(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra("filemerge", paths);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 按修改时间从新到旧列出媒体库中存在的图片或视频
	 */
	private void loadFiles() {
		Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Only the DATA column is queried, newest modification first, so grid position 0 is the
		// most recently changed file.
		Cursor cur = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null,
				MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
		// A null cursor leaves mPaths empty, and the grid shows nothing.
		if (cur == null) {
			return;
		}
		while (cur.moveToNext()) {
			String path = cur.getString(0);
			// Rows with no path, or whose file is no longer a file on disk, are skipped, so only
			// files that exist reach the grid.
			if (path != null && new File(path).isFile()) {
				mPaths.add(path);
			}
		}
		cur.close();
	}

	private class FileAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_select_local_file, parent, false);
			}
			ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			String path = mPaths.get(position);
			if (isVideo) {
				// Videos and photos bind with different arguments: videos pass -1 sizes and the
				// path itself, while photos pass 320 by 320 and the path plus ".thumb2", and the
				// two trailing flags differ too.
				WelvirixApp.getInstance().getImageLoader().bind(this, iv_image, path, R.drawable.p_default_thumb, -1, -1, path, true, true);
			} else {
				WelvirixApp.getInstance().getImageLoader().bind(this, iv_image, path, R.drawable.p_default_thumb, 320, 320, path + ".thumb2", false, true);
			}
			// The marker is set on every bind, not only when shown, because a recycled convertView
			// keeps the previous cell's visibility.
			convertView.findViewById(R.id.iv_selected).setVisibility(mSelected.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
