package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.drift.lib.R;

/**
 * Asks for a custom RTMP address. An entry starting with "rtmp://" is legitimate.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

	public interface OnDialogClickListener {
		void onInputLegitimacy(String inputString);

		void onInputIllegal();
	}

	private EditText et_url;
	private View tv_comfirm_btn;
	private OnDialogClickListener mListener;

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_url);
		et_url = (EditText) findViewById(R.id.et_url);
		tv_comfirm_btn = findViewById(R.id.tv_comfirm_btn);
		tv_comfirm_btn.setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	public void setURLText(CharSequence text) {
		et_url.setText(text);
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == tv_comfirm_btn && mListener != null) {
			String url = et_url.getText().toString().trim();
			if (url.startsWith("rtmp://")) {
				mListener.onInputLegitimacy(url);
			} else {
				mListener.onInputIllegal();
			}
		}
		// Both buttons land here, so cancel and confirm alike close the dialog.
		dismiss();
	}
}
