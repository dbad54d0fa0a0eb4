package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A pop-up menu's layout; its item listener is told the menu's state.
 */
public class PopUpLinearLayout extends LinearLayout {

	public enum Status {
		OPEN, CLOSE
	}

	public interface OnPopMenuItemClickListener {
		void onClick(View v, Status status);
	}

	public PopUpLinearLayout(Context context) {
		super(context);
	}

	public PopUpLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
