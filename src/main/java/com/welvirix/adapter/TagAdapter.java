/*
 * Keeps its own copy of the items given to it and shows each one as text in an inflated tag view,
 * reusing recycled views.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drift.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of a tag flow, each shown as its text.
 */
public class TagAdapter<T> extends BaseAdapter {
	private final Context mContext;
	/**
	 * addAll copies the caller's items into this list, so later changes to the caller's list don't
	 * show until they are added again.
	 */
	private final List<T> mDataList = new ArrayList<T>();

	public TagAdapter(Context context) {
		mContext = context;
	}

	public void clearAndAddAll(List<T> datas) {
		mDataList.clear();
		onlyAddAll(datas);
	}

	public void onlyAddAll(List<T> datas) {
		mDataList.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public T getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids don't stay with an item across clearAndAddAll.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tag, null);
		}
		((TextView) convertView.findViewById(R.id.tv_tag)).setText(String.valueOf(mDataList.get(position)));
		return convertView;
	}
}
