/*
 * Builds its children from a ListAdapter and rebuilds them all whenever the adapter reports a
 * change. Measuring and layout both place children left to right and start a new row when the next
 * child would pass the right padding edge. Both passes must keep the same wrap rule so the
 * measured size matches the placement.
 */
package com.welvirix.drawerlayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 流式标签布局: 标签由adapter提供, 一行放不下时换行
 */
public class FlowTagLayout extends ViewGroup {

	private ListAdapter mAdapter;
	private OnTagClickListener mOnTagClickListener;

	/**
	 * Both a change and an invalidation rebuild every child, and no view is reused because getView
	 * always receives null.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reloadData();
		}

		@Override
		public void onInvalidated() {
			reloadData();
		}
	};

	public FlowTagLayout(Context context) {
		super(context);
	}

	public FlowTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		// Takes the observer off the previous adapter so that adapter's changes stop reloading
		// this layout.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		reloadData();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnTagClickListener(OnTagClickListener ls) {
		mOnTagClickListener = ls;
	}

	private void reloadData() {
		removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Copied into a final so that each click listener reports its own index.
			final int position = i;
			final View child = mAdapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onItemClick(FlowTagLayout.this, child, position);
					}
				}
			});
			addView(child, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, height = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			// The lineWidth > 0 test keeps a child wider than the whole row in a row of its own
			// rather than wrapping before it.
			if (lineWidth + cw > maxWidth && lineWidth > 0) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
		// Adds the last, unfinished row; with no children, width and height stay 0, so only the
		// padding is measured.
		width = Math.max(width, lineWidth);
		height += lineHeight;
		// For example, with maxWidth 300 and children 120, 120 and 100 wide, each 40 high, the
		// third child would reach 340, so the rows are 240 and 100 wide. That gives width 240 and
		// height 80 before padding.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			// This is the same wrap test as in onMeasure, done on positions: x starts at the left
			// padding, so x > getPaddingLeft() means the row already holds a child.
			if (x + cw > maxRight && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
