package com.welvirix.adapter;

import android.app.Activity;

/**
 * The rows of the points history: each rule with its date below and the points on the right.
 */
public class IntegralRuleAdapter extends UserSettingItemAdapter {
	public IntegralRuleAdapter(Activity context) {
		super(context);
	}

	/**
	 * Colour resources for the dates and for the points of every row.
	 */
	public void setTextColor(int dateColor, int pointColor) {
		mLeftTextColor = dateColor;
		mRightTextColor = pointColor;
		notifyDataSetChanged();
	}
}
