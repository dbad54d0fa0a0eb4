/*
 * Shows the logged-in user's saved networks, read from prefs on the calling thread at each load
 * and delivered as one page. The add row is a single view used as the header; it passes clicks to
 * whatever listener is set at that moment, so setOnClickAddWifi can be called at any time. The
 * edit flag lives on the adapter.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.SavedWifiAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.SavedWiFiData;
import com.midenor.boss.model.SavedWifi;

import java.util.List;

/**
 * The Wi-Fi networks the user saved (kept in prefs), with an "add" row on top. In edit mode the
 * rows show their delete buttons.
 */
public class SavedWifiListBar extends ListBar<SavedWifi> {

	protected SavedWifiAdapter mAdapter;
	private View.OnClickListener mOnClickAddWifi;
	private View mAddWifiView;

	public SavedWifiListBar(Context ct) {
		// Flag 0 turns pull-to-refresh off.
		super(ct, 0);
		mAdapter = new SavedWifiAdapter(ct);
		mAddWifiView = LayoutInflater.from(ct).inflate(R.layout.item_add_wifi, null);
		mAddWifiView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a click on the add row does nothing.
				if (mOnClickAddWifi != null) {
					mOnClickAddWifi.onClick(v);
				}
			}
		});
		mAdapter.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
			public View onGetView(int position, View convertView, ViewGroup parent) {
				// The same view is returned on every call and convertView is not used.
				return mAddWifiView;
			}
		});
		// The header is added before the adapter reaches the list, so the list knows its view type
		// from the start.
		setListAdapter(mAdapter);
	}

	public void setFuncListner(SavedWifiAdapter.OnFuncClickListener ls) {
		mAdapter.setOnFuncClickListener(ls);
	}

	public void setOnClickAddWifi(View.OnClickListener ls) {
		mOnClickAddWifi = ls;
	}

	public void addBottomView(BaseFunctionAdapter.OnGetViewListener ls) {
		mAdapter.addBottomView(ls);
		// Set again so the list learns the new number of view types.
		setListAdapter(mAdapter);
	}

	public void setIsEditing(boolean value) {
		// Writes the adapter's field directly and then redraws the rows, so delete buttons appear
		// or go at once.
		mAdapter.mIsEditing = value;
		mAdapter.notifyDataSetChanged();
	}

	public boolean isEditing() {
		return mAdapter.mIsEditing;
	}

	@Override
	protected void absLoadData(int offset) {
		// Reads the list stored for the current login's user id, so a login must exist.
		List<SavedWifi> list = new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()).getListFromPref();
		onFetchData(1, list, 0, list.size(), null);
	}
}
