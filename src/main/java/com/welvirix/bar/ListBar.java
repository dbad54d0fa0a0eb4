/*
 * Base class for list bars that load data in pages through a subclass. loadData sets the async
 * helper's visibility and status and calls absLoadData; the subclass later returns results to
 * onFetchData. That method merges each page into dataProvider by offset, records the total count,
 * and pushes the list to the view through receviceList. The total count decides whether
 * requestMoreData fetches the next offset or shows the end hint. A pending refresh-all flag makes
 * the next offset-0 result replace everything.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.View;

import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.uihelper.DefaultListAsyncHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description	列表视图的一个基础组件 <br>
 * 				由ListBaseBar加数据提供者组成。定义了获取数据对象的列表的一系列行为 <br>
 */
public abstract class ListBar<T> extends ListBaseBar<T> {
	public interface LoadingListener {
		public void sendMessage(Boolean isShowLoading);
	}

	List<T> dataProvider = null;

	/**
	 * Total count from the last successful fetch, lowered by one for each removed item.
	 */
	private  int mDataCnt = 0;
	private boolean isInitailData = false;
	private boolean isRefreshAllData = false;
	
	FastScrollSectionIndexer mIndexer;
	
	public void setOnRefreshAllDataListener(OnRefreshAllDataListener ls){
		this.mOnRefreshAllDataListener = ls;
	}
	
	/**
	 * Matches by equals; when the old item is absent nothing changes, but the view is still
	 * refreshed.
	 */
	public void replaceItem(T oldItem, T newItem){
		int pos = this.dataProvider.indexOf(oldItem);
		if(pos != -1){
			this.dataProvider.set(pos, newItem);
		}
		notifyDataSetChanged();
	}
	
	public List<T> getAllData() {
		List<T> data = new ArrayList<T>();
		data.addAll(dataProvider);
		return data;
	}

	public ListBar(Context ct, int stypeFlag) {
		super(ct, stypeFlag);
		this.dataProvider = new ArrayList<T>();
		this.setAsyncHelper(new DefaultListAsyncHelper(ct));
	}

	public ListBar(Context ct) {
		this(ct, 3);
	}

	@Override
	public View getContentView() {
		View view = super.getContentView();
		return view;
	}	

	public void initData() {// controlls the drawing of the Listview
		// Only the first call loads offset 0; later calls just redraw the rows already held.
		if (!this.isInitailData) {
			this.isInitailData = true;

			this.loadData(0);
		} else {
			notifyDataSetChanged();
		}
	}

	protected void clearData() {
		mDataCnt = 0;
		dataProvider.clear();
		this.asyncHelper.setAsyncStatus(4);
		receviceList(dataProvider, 0,  mIndexer);
	}
	
	public void removeData(T t) {

		if(this.dataProvider.remove(t)){			
			mDataCnt--;
			if (dataProvider.size() == 0) {
				this.asyncHelper.setAsyncStatus(4);
			}
			receviceList(dataProvider, 0,  mIndexer);
		}
	}

	public void refreshAllData(boolean isNeedShowRefresh) {
		this.isInitailData = true;
		this.isRefreshAllData = true;
		this.loadData(0, isNeedShowRefresh);
		if(mOnRefreshAllDataListener != null){
			mOnRefreshAllDataListener.beforeRefreshAllData();
		}
	}
	
	@Override
	public void refreshAllData() {
		refreshAllData(false);
	}

	@Override
	public void requestMoreData() {
		// Example: 20 rows held out of a total of 20 shows the end hint; out of 35, the next load
		// starts at offset 20.
		if (this.dataProvider.size() == mDataCnt){
			//直接显示“ 不能再加载了” 
			this.showListEndHint();
		}
		else {
			this.loadData(this.dataProvider.size());
		}
	}

	
	private void loadData(int offset) {
		this.loadData(offset, true);
	}
	
	private void loadData(int offset, boolean isShowLoading) {
		if (this.asyncHelper != null) {
			if (this.dataProvider.size() == 0) {
				this.asyncHelper.setVisiable(View.VISIBLE);
			} else {
				this.asyncHelper.setVisiable(View.GONE);
			}
			if (isShowLoading) {
				this.asyncHelper.setAsyncStatus(1);
			}
		}
		this.absLoadData(offset);
	}

	/**
	 * 通过拉动列表刷新 会显示“刷新中” 的提示
	 */
	@Override
	protected void refreshListByManualPull(){
		// Status 5 stays in place because refreshAllData() passes false, so loadData does not set
		// status 1.
		this.asyncHelper.setAsyncStatus(5);
		this.refreshAllData();
	}

	public void onFetchData(int code, List<T> dataList, int offset, int totalCount, FastScrollSectionIndexer mIndexer) {
		if (code == 1) {
			this.mDataCnt = totalCount;
			// A page starting past the end would leave a gap, so it is rejected with an exception.
			if (offset > this.dataProvider.size()) {
				throw new NullPointerException("Offset is out of control");
			}
			if (this.isRefreshAllData && offset == 0) {// 刷新所有数据，则先清除原有数据
				this.dataProvider.clear();
				this.isRefreshAllData = false;
				if(mOnRefreshAllDataListener != null){
					mOnRefreshAllDataListener.afterRefreshAllData();
				}
			}

			if (this.asyncHelper != null)
				this.asyncHelper.setAsyncStatus(2);
			for (int i = 0; i < dataList.size(); i++) {
				T item = dataList.get(i);
				// Filled positions are overwritten and the rest appended: offset 20 with 25 rows
				// held and 10 new items replaces indexes 20 to 24 and appends 5, giving 30.
				// Without a refresh-all clear, rows past the new page keep their old values.
				int curOffset = i + offset;
				if (curOffset < this.dataProvider.size()) {
					this.dataProvider.set(curOffset, item);
				} else {
					this.dataProvider.add(item);
				}
			}

			if (this.dataProvider.size() == 0 && this.asyncHelper != null) {
				this.asyncHelper.setAsyncStatus(4);
			}

		} else {
			// On failure the rows and the total count are kept; only the status changes.
			if (this.asyncHelper != null)
				this.asyncHelper.setAsyncStatus(3);
		}

		if (this.asyncHelper != null) {
			if (this.dataProvider.size() == 0) {
				this.asyncHelper.setVisiable(View.VISIBLE);
			} else {
				this.asyncHelper.setVisiable(View.GONE);
			}
		}
		this.mIndexer = mIndexer;
		this.receviceList(dataProvider, totalCount,  mIndexer);
	}


	protected abstract void absLoadData(int offset);
	
	public interface OnRefreshAllDataListener {
		public void beforeRefreshAllData();
		public void afterRefreshAllData();
	}
	
	private LoadingListener mLoadingListener;
	private OnRefreshAllDataListener mOnRefreshAllDataListener;
}
