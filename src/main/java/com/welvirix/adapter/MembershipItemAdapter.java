package com.welvirix.adapter;

import android.app.Activity;

/**
 * The rows of the monthly membership statistics.
 */
public class MembershipItemAdapter extends UserSettingItemAdapter {
	public MembershipItemAdapter(Activity context) {
		super(context);
	}
}
