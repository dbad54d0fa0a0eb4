package com.welvirix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over the items a list bar hands it. Rows are, in order: the header views, the
 * items, the loading-more row (while fewer items are loaded than the total), and the bottom views.
 * Each header and bottom view has its own view type, so it gets back its own recycled view.
 */
public abstract class BaseFunctionAdapter<T> extends BaseAdapter {

	public interface OnGetViewListener {
		public View onGetView(int position, View convertView, ViewGroup parent);
	}

	private static final int MAX_EXTRA_VIEWS = 8;

	public boolean mIsEditing = false;

	private List<T> mDatas = new ArrayList<T>();
	private int mTotalCount = 0;
	private FastScrollSectionIndexer mIndexer;

	private final List<OnGetViewListener> mHeaderViews = new ArrayList<OnGetViewListener>();
	private final List<OnGetViewListener> mBottomViews = new ArrayList<OnGetViewListener>();
	private OnGetViewListener mLoadingMoreView;

	public abstract View getItemView(View convertView, ViewGroup parent, T data, FastScrollSectionIndexer mIndexer, int position);

	/**
	 * Takes the list bar's items, the total the server reported and the section index.
	 */
	public void receviceList(List<T> datas, int totalCount, FastScrollSectionIndexer indexer) {
		mDatas = datas != null ? datas : new ArrayList<T>();
		mTotalCount = totalCount;
		mIndexer = indexer;
		notifyDataSetChanged();
	}

	public void addHeaderView(OnGetViewListener ls) {
		mHeaderViews.add(ls);
		notifyDataSetChanged();
	}

	public void addBottomView(OnGetViewListener ls) {
		mBottomViews.add(ls);
		notifyDataSetChanged();
	}

	public void setLoadingMoreView(OnGetViewListener ls) {
		mLoadingMoreView = ls;
	}

	public boolean isIsEditing() {
		return mIsEditing;
	}

	private boolean hasLoadingMore() {
		return mLoadingMoreView != null && mDatas.size() > 0 && mDatas.size() < mTotalCount;
	}

	@Override
	public int getCount() {
		return mHeaderViews.size() + mDatas.size() + (hasLoadingMore() ? 1 : 0) + mBottomViews.size();
	}

	/**
	 * The item at the adapter position, or null for a header, loading-more or bottom row.
	 */
	@Override
	public T getItem(int position) {
		int index = position - mHeaderViews.size();
		if (index >= 0 && index < mDatas.size()) {
			return mDatas.get(index);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// View types: 0 items, 1 loading-more, then one per header or bottom view, in row order. The
	// count stays fixed, since a list reads it once when the adapter is set.
	@Override
	public int getViewTypeCount() {
		return 2 + MAX_EXTRA_VIEWS;
	}

	@Override
	public int getItemViewType(int position) {
		int headers = mHeaderViews.size();
		int extra;
		if (position < headers) {
			extra = position;
		} else {
			int index = position - headers - mDatas.size();
			if (index < 0) {
				return 0;
			}
			if (hasLoadingMore()) {
				if (index == 0) {
					return 1;
				}
				index--;
			}
			extra = headers + index;
		}
		return extra < MAX_EXTRA_VIEWS ? 2 + extra : AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int headers = mHeaderViews.size();
		if (position < headers) {
			return mHeaderViews.get(position).onGetView(position, convertView, parent);
		}
		int index = position - headers;
		if (index < mDatas.size()) {
			return getItemView(convertView, parent, mDatas.get(index), mIndexer, index);
		}
		index -= mDatas.size();
		if (hasLoadingMore()) {
			if (index == 0) {
				return mLoadingMoreView.onGetView(position, convertView, parent);
			}
			index--;
		}
		return mBottomViews.get(index).onGetView(position, convertView, parent);
	}
}
