/*
 * Holds the Bluetooth devices a scan reports and shows each one as name over address in the
 * platform's two-line row.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The Bluetooth devices found by a scan, by name and address, each listed once.
 */
public class BTListAdapter extends BaseAdapter {
	private final ArrayList<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
	private final Activity mContext;

	public BTListAdapter(Activity context) {
		mContext = context;
	}

	public void addDevice(BluetoothDevice device) {
		// contains relies on BluetoothDevice.equals, which compares addresses, so a device
		// reported again is not added twice. Unlike clear, this does not redraw; the caller must
		// call notifyDataSetChanged.
		if (!mDevices.contains(device)) {
			mDevices.add(device);
		}
	}

	public BluetoothDevice getDevice(int position) {
		return mDevices.get(position);
	}

	public void clear() {
		mDevices.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		BluetoothDevice device = mDevices.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(device.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getAddress());
		return convertView;
	}
}
