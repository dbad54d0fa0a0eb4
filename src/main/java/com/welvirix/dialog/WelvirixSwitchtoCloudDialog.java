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
 * Leaving the camera: a confirm button (tv_comfirm_btn), a switch button (tv_switch_button) and a
 * cancel button. The listener gets the id of the button pressed; the dialog then closes.
 */
public class WelvirixSwitchtoCloudDialog extends Dialog implements View.OnClickListener {
	protected TextView tv_comfirm_btn;
	protected TextView tv_switch_button;
	private DialogInterface.OnClickListener mListener;

	/** With btnNum 3 the switch button shows; setSwitchBtnVis changes that. */
	public WelvirixSwitchtoCloudDialog(Context context, int btnNum) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_switch_to_cloud);
		tv_comfirm_btn = (TextView) findViewById(R.id.tv_comfirm_btn);
		tv_switch_button = (TextView) findViewById(R.id.tv_switch_button);
		tv_switch_button.setVisibility(btnNum >= 3 ? View.VISIBLE : View.GONE);
		tv_comfirm_btn.setOnClickListener(this);
		tv_switch_button.setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	public void setSwitchBtnVis(int visibility) {
		tv_switch_button.setVisibility(visibility);
	}

	/** A text id of -1 keeps the button's own text. */
	public void setData(int iconRes, String message, int switchTextRes, int confirmTextRes,
			DialogInterface.OnClickListener listener) {
		((ImageView) findViewById(R.id.iv_icon)).setImageResource(iconRes);
		((TextView) findViewById(R.id.tv_message)).setText(message);
		if (switchTextRes != -1) {
			tv_switch_button.setText(switchTextRes);
		}
		if (confirmTextRes != -1) {
			tv_comfirm_btn.setText(confirmTextRes);
		}
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mListener != null && v != findViewById(R.id.tv_cancel)) {
			mListener.onClick(this, v.getId());
		}
	}
}
