/*
 * Shows a loading layout with no title bar. Its message is first set from a string resource and
 * can later be replaced by a resource id or by plain text.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.drift.lib.R;

/**
 * A spinning wheel with a message.
 */
public class WelvirixLoadingDialog extends Dialog {
	private TextView tv_message;

	public WelvirixLoadingDialog(Context context, int msgRes) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_welvirix_loading);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_message.setText(msgRes);
	}

	public void setMessage(int msgRes) {
		tv_message.setText(msgRes);
	}

	public void setMessage(String msg) {
		tv_message.setText(msg);
	}
}
