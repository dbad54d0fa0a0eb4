package com.welvirix.view.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import com.drift.lib.R;

/**
 * A spinning wheel with a message. The dismiss listener learns whether the user cancelled it
 * (back key or touch outside) or the code closed it.
 */
public class LoadingDialog extends Dialog {

	public interface DismissListener {
		void cancel(boolean cancelled);
	}

	private boolean mCancelled = false;

	public LoadingDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_welvirix_loading);
		((TextView) findViewById(R.id.tv_message)).setText(message);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mCancelled = true;
			}
		});
	}

	public void setDismissListener(final DismissListener listener) {
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				listener.cancel(mCancelled);
			}
		});
	}

	public void close() {
		dismiss();
	}
}
