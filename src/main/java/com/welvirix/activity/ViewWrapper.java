/*
 * Wraps a view so an animator can read and write its layout-params height; each set requests a new
 * layout.
 */
package com.welvirix.activity;

import android.view.View;

/**
 * 给属性动画用的View包装, 提供 int 属性 "height"
 */
public class ViewWrapper {
	private View mTarget;

	public ViewWrapper(View target) {
		mTarget = target;
	}

	public int getHeight() {
		return mTarget.getLayoutParams().height;
	}

	public void setHeight(int height) {
		mTarget.getLayoutParams().height = height;
		mTarget.requestLayout();
	}
}
