package com.welvirix.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a view just above an anchor at the bottom of the screen; a touch outside closes it.
 */
public class PopUpDialog extends PopupWindow {
	private View mAnchor;

	public PopUpDialog(View contentView, View anchor) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mAnchor = anchor;
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	public void show() {
		showAtLocation(mAnchor, Gravity.BOTTOM | Gravity.LEFT, 0, mAnchor.getHeight());
	}
}
