/*
 * Gives a RelativeLayout the same swipe reporting: each touch goes first to a PullToFlyDetector,
 * then on to the children.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports a sideways swipe over it (see PullToFlyListener).
 */
public class PullToFlyRelativeLayout extends RelativeLayout {
	/**
	 * The detector is created after super has run, so its getContext call already has a context.
	 */
	private final PullToFlyDetector mDetector = new PullToFlyDetector(this);

	public PullToFlyRelativeLayout(Context context) {
		this(context, null);
	}

	public PullToFlyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPullToFlyListener(PullToFlyListener listener) {
		mDetector.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
