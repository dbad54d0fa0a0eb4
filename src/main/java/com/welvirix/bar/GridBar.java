package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.drift.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.FastScrollSectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of items that a subclass loads in absLoadData and hands back through onFetchData.
 */
public abstract class GridBar<T> {

	protected ViewGroup mContentView;
	protected GridView gv_grid;
	private BaseFunctionAdapter<T> mGridAdapter;
	private List<T> dataProvider = new ArrayList<T>();

	public GridBar(Context ct, int stypeFlag) {
		mContentView = (ViewGroup) LayoutInflater.from(ct).inflate(R.layout.bar_grid, null);
		gv_grid = (GridView) mContentView.findViewById(R.id.gv_grid);
	}

	public void setListAdapter(BaseFunctionAdapter<T> adapter) {
		mGridAdapter = adapter;
		gv_grid.setAdapter(adapter);
	}

	public View getContentView() {
		return mContentView;
	}

	public void initData() {
		absLoadData(0);
	}

	public void refreshAllData() {
		absLoadData(0);
	}

	/**
	 * On success the page replaces the items from offset on; a failure keeps what is shown.
	 */
	public void onFetchData(int code, List<T> dataList, int offset, int totalCount, FastScrollSectionIndexer indexer) {
		if (code == 1) {
			while (dataProvider.size() > offset) {
				dataProvider.remove(dataProvider.size() - 1);
			}
			dataProvider.addAll(dataList);
		}
		if (mGridAdapter != null) {
			mGridAdapter.receviceList(dataProvider, totalCount, indexer);
		}
	}

	protected abstract void absLoadData(int offset);
}
