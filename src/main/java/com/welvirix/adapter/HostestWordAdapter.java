package com.welvirix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The hot search words, one a row.
 */
public class HostestWordAdapter extends ArrayAdapter<String> {
	public HostestWordAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}
}
