/*
 * Replaces the default smooth scroll with a LinearSmoothScroller aimed at the given position,
 * whose snap preferences put the target item at the start edge in both orientations.
 */
package com.welvirix.listener;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager whose smoothScrollToPosition brings the item to the start of the list.
 */
public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

	public LinearLayoutManagerWithSmoothScroller(Context context) {
		super(context);
	}

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
			@Override
			protected int getVerticalSnapPreference() {
				// SNAP_TO_START lines the item up with the list's start edge instead of scrolling
				// only until it becomes visible.
				return SNAP_TO_START;
			}

			@Override
			protected int getHorizontalSnapPreference() {
				return SNAP_TO_START;
			}
		};
		scroller.setTargetPosition(position);
		startSmoothScroll(scroller);
	}
}
