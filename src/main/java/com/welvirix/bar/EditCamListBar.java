/*
 * Lists the cameras that UpdateCheckerNew reports as connected through EditCamListAdapter, whose
 * click listener is set with setFuncListner. Loading is local and synchronous: absLoadData hands
 * the whole list to onFetchData as one page at offset 0, and onResume reloads it.
 */
package com.welvirix.bar;

import android.app.Activity;

import com.welvirix.adapter.EditCamListAdapter;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.midenor.boss.model.DeviceInfo;

import java.util.List;

/**
 * The cameras met before, each with its firmware version; the row's button offers a newer one.
 */
public class EditCamListBar extends ListBar<DeviceInfo> {

	protected EditCamListAdapter mAdapter;

	public EditCamListBar(Activity ct) {
		super(ct, 0);
		mAdapter = new EditCamListAdapter(ct);
		setListAdapter(mAdapter);
	}

	public void setFuncListner(EditCamListAdapter.OnFuncClickListener ls) {
		mAdapter.setOnFuncClickListener(ls);
	}

	public void cleanListCache() {
		clearData();
	}

	public void onResume() {
		refreshAllData();
	}

	@Override
	protected void absLoadData(int offset) {
		List<DeviceInfo> cams = UpdateCheckerNew.getConnectedCams();
		onFetchData(1, cams, 0, cams.size(), null);
	}
}
