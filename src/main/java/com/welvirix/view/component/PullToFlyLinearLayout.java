/*
 * Hands every touch to a PullToFlyDetector, then dispatches it as usual, so the children still get
 * it.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports a sideways swipe over it (see PullToFlyListener).
 */
public class PullToFlyLinearLayout extends LinearLayout {
	private final PullToFlyDetector mDetector = new PullToFlyDetector(this);

	public PullToFlyLinearLayout(Context context) {
		this(context, null);
	}

	public PullToFlyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPullToFlyListener(PullToFlyListener listener) {
		mDetector.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees the touch before the children, so a swipe is caught even where a child
		// consumes it; the detector's result never stops dispatch.
		mDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
