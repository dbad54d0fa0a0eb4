/*
 * Builds a dialog with no title bar whose button count is fixed at construction: btnNum below 1
 * shows no button, 1 shows only the confirm button, and 2 or more shows both. setData supplies the
 * icon, message and listener, and setTitle reveals the hidden title. onClick reports which button
 * was pressed and then closes the dialog if auto-dismiss is on.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;

/**
 * An icon, a message and 0, 1 or 2 buttons. The first button calls the listener with 0, the
 * second with 1; both then close the dialog unless setAutuoDismiss(false).
 */
public class WelvirixConfirmDialog extends Dialog implements View.OnClickListener {
	private ImageView iv_icon;
	private TextView tv_title;
	private TextView tv_message;
	private TextView tv_comfirm_btn;
	private TextView tv_cancel;
	private DialogInterface.OnClickListener mListener;
	private boolean mAutoDismiss = true;

	public WelvirixConfirmDialog(Context context, int btnNum) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_welvirix_confirm);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_comfirm_btn = (TextView) findViewById(R.id.tv_comfirm_btn);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_title.setVisibility(View.GONE);
		// For example, btnNum 1 shows tv_comfirm_btn and hides tv_cancel.
		tv_comfirm_btn.setVisibility(btnNum >= 1 ? View.VISIBLE : View.GONE);
		tv_cancel.setVisibility(btnNum >= 2 ? View.VISIBLE : View.GONE);
		tv_comfirm_btn.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	public void setData(int iconRes, String message, DialogInterface.OnClickListener listener) {
		// An icon id of 0 or less hides the icon view instead of setting an image.
		if (iconRes > 0) {
			iv_icon.setImageResource(iconRes);
		} else {
			iv_icon.setVisibility(View.GONE);
		}
		tv_message.setText(message);
		mListener = listener;
	}

	@Override
	public void setTitle(CharSequence title) {
		tv_title.setText(title);
		// The constructor hides the title, so setting one here is what makes it show.
		tv_title.setVisibility(View.VISIBLE);
	}

	public void setButtonText(CharSequence confirm, CharSequence cancel) {
		tv_comfirm_btn.setText(confirm);
		tv_cancel.setText(cancel);
	}

	/**
	 * Returns this so the call can be chained right after construction.
	 */
	public WelvirixConfirmDialog setAutuoDismiss(boolean autoDismiss) {
		mAutoDismiss = autoDismiss;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// Any view other than the confirm button reports 1, and only the two buttons are given
			// this listener.
			mListener.onClick(this, v == tv_comfirm_btn ? 0 : 1);
		}
		if (mAutoDismiss) {
			dismiss();
		}
	}
}
