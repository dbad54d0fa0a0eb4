/*
 * Feeds a view's touches to a GestureDetector and turns a long, mostly horizontal fling into a
 * direction for the listener.
 */
package com.welvirix.view.component;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a PullToFlyListener of a sideways fling over a view: 1 to the right, 0 to the left.
 */
class PullToFlyDetector extends GestureDetector.SimpleOnGestureListener {
	private final View mView;
	private final GestureDetector mDetector;
	PullToFlyListener listener;

	PullToFlyDetector(View view) {
		mView = view;
		mDetector = new GestureDetector(view.getContext(), this);
	}

	void onTouchEvent(MotionEvent ev) {
		mDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float dx = e2.getX() - e1.getX();
		// A width of 400 gives a 100 px threshold (integer division). Velocity (900, 300) passes
		// because 900 > 600; (900, 500) fails.
		if (listener != null && Math.abs(dx) > mView.getWidth() / 4 && Math.abs(velocityX) > Math.abs(velocityY) * 2) {
			return listener.onPullToFlylistener(dx > 0 ? 1 : 0);
		}
		return false;
	}
}
