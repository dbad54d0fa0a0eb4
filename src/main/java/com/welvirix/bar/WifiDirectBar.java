/*
 * A list bar whose adapter shows media files grouped in a map that callers supply through
 * setFileName. absLoadData fetches nothing itself and reports an empty first page, so the list
 * content comes only from setFileName followed by a refresh. Helpers list a folder's supported
 * media files, with a parent entry for navigating up, and check a name against the stored name
 * list.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.adapter.MediaFileAdapter;
import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.ctrl.CloudController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class WifiDirectBar extends ListBar<String>{

    /**
     * Query pieces in content-provider form: only the _data column, and only rows whose _size is
     * above 10000.
     */
    static final String[] PROJECTION = new String[] { "_data" };
    static final String SELECTION =
                    "(_size > 10000)";

	protected MediaFileAdapter mAdapter = null;
	private static final int PAGE_SIZE= 30;

    File folder;
    ArrayList<File> list;
    HashMap<String,ArrayList<File>> map = new HashMap<String, ArrayList<File>>();
	ArrayList<String> fileName = new ArrayList<String>();
	private OnGetItemClickListener mOnGetDataListener;
	
	CloudController mCloud = null;
	
	public interface OnGetItemClickListener{
		void getData(String name);
	}
	
	public void setOnGetItemClickListener(OnGetItemClickListener ls){
		mOnGetDataListener = ls;
	}
	
	public WifiDirectBar(Context ct) {
		super(ct, 0);

		mCloud = WelvirixApp.getInstance().getCloudController();
		
		mAdapter = new MediaFileAdapter(ct);
		
		this.setListAdapter(mAdapter);
		
	}

	public void cleanListCache(){

	}

	/**
	 * Ignores next_page and always reports page 1 with an empty result list, so paging never adds
	 * rows.
	 */
	@Override
	protected void absLoadData(int next_page) {
		final ArrayList<String> resultList = new ArrayList<String>();
		
		onFetchData(1, resultList, 0, 0, null);
	}

	public ArrayList<String> getFileName() {
		return fileName;
	}

	/**
	 * Keeps the names for isSameFile lookups and gives the map to the adapter. The list is then
	 * refreshed so it redraws with the new data.
	 */
	public void setFileName(ArrayList<String> fileName, HashMap<String,ArrayList<File>> data) {
		this.fileName = fileName;
		//更换成data
		mAdapter.setFiles(data);
		refreshAllData();
	}

    /**
     * Inflates and labels the loading row only when there is no view to reuse; a recycled
     * convertView is returned unchanged.
     */
    private View initLoadingMoreUi(View convertView){
		
		if ( convertView  == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loading_more, null);
			TextView tv_loading_more = (TextView) convertView.findViewById(R.id.tv_loading_more);
			String items_loading = mContext.getString(R.string.loading);
			tv_loading_more.setText(items_loading);
		}
		
		return convertView;
	}


    /**
     * A folder with no parent is treated as the root. Every other folder's list starts with its
     * parent so the user can go up. If listFiles returns null (not a directory, or an I/O error),
     * the result holds only that parent entry.
     */
    private ArrayList<File> initData(File folder) {

		boolean isRoot;
		if (folder.getParent() == null) {
			isRoot = true;
		} else {
			isRoot = false;
		}

		ArrayList<File> files = new ArrayList<File>();

		if (!isRoot) {
			files.add(folder.getParentFile());
		}

		File[] filterFiles = folder.listFiles();
        if (filterFiles != null && filterFiles.length > 0) {
            for (File file : filterFiles) {
                if (!isSupportFileType(file.getName())) {
                    continue;
                }
                files.add(file);
            }
        }

		return files;
	}
	    /**
	     * Lowercases the name with the default locale before matching, so "Clip.MP4" becomes
	     * "clip.mp4" and matches. Each pattern must match the whole name, which means the
	     * extension has to be at the end. A null name gives false.
	     */
	    private boolean isSupportFileType(String filePath) {
        if (filePath != null) {
            filePath = filePath.toLowerCase(Locale.getDefault());
            if (filePath.matches(".*\\.mp4") || filePath.matches(".*\\.jpg")
                    || filePath.matches(".*\\.png")
                    || filePath.matches(".*\\.mov")
                    || filePath.matches(".*\\.bmp")) {
                return true;
            }
        }

        return false;
    }
	/**
	 * Linear scan with equals that stops at the first match; null entries in fileName are never
	 * matched.
	 */
	private boolean isSameFile(String name){
		boolean result = false;
		for (int i=0; i<fileName.size(); i++){
			if (name.equals(fileName.get(i))) {
				result = true;
				break;
			}
		}
		return result;
	}

}
