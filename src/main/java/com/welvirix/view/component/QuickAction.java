/*
 * Builds a popup whose content is one LinearLayout track. Each added ActionItem becomes an
 * inflated TextView in the track, numbered by the order of adding. A click closes the popup and
 * reports that number and the item's id.
 */
package com.welvirix.view.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drift.lib.R;

/**
 * A small menu that drops down from an anchor; a choice closes it and is handed to the listener.
 */
public class QuickAction extends PopupWindow {
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private Activity mActivity;
	private LinearLayout mTrack;
	/**
	 * The next position to hand out; it only grows, once per added item.
	 */
	private int mCount = 0;
	private OnActionItemClickListener mListener;

	public QuickAction(Activity activity, int orientation) {
		super(activity);
		mActivity = activity;
		mTrack = new LinearLayout(activity);
		// Any value other than VERTICAL, HORIZONTAL included, gives a horizontal row.
		mTrack.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		mTrack.setBackgroundResource(R.drawable.p_popup_bg);
		setContentView(mTrack);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background drawable is transparent: touches outside can close the popup, and the
		// track's own background still shows.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void addActionItem(final ActionItem item) {
		// The view is inflated against mTrack for its layout params but not attached; addView
		// below adds it.
		TextView tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_quick_action, mTrack, false);
		tv.setText(item.getTitle());
		if (item.getIcon() != null) {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
		}
		final int pos = mCount++;
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is closed before the listener runs, so the listener can open another
				// popup or dialog.
				dismiss();
				if (mListener != null) {
					mListener.onItemClick(QuickAction.this, pos, item.getActionId());
				}
			}
		});
		mTrack.addView(tv);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener l) {
		mListener = l;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
