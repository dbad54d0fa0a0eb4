package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports a sideways swipe over it (see PullToFlyListener).
 */
public class PullToFlyLinearLayout extends LinearLayout {
	private PullToFlyListener mListener;
	private GestureDetector mDetector;

	public PullToFlyLinearLayout(Context context) {
		this(context, null);
	}

	public PullToFlyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				float dx = e2.getX() - e1.getX();
				if (mListener != null && Math.abs(dx) > getWidth() / 4 && Math.abs(velocityX) > Math.abs(velocityY) * 2) {
					return mListener.onPullToFlylistener(dx > 0 ? 1 : 0);
				}
				return false;
			}
		});
	}

	public void setOnPullToFlyListener(PullToFlyListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
