package com.welvirix.dialog;

import android.content.Context;
import android.widget.TextView;

import com.drift.lib.R;

/**
 * WelvirixSwitchtoCloudDialog with a title and the confirm button's text given at once; while
 * live (isLive) it cannot be closed by touching outside.
 */
public class WelvirixSwitchtoCloudDialog1 extends WelvirixSwitchtoCloudDialog {

	/** titleRes 0 means no title. */
	public WelvirixSwitchtoCloudDialog1(Context context, int btnNum, int titleRes, int confirmTextRes, boolean isLive) {
		super(context, btnNum);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (titleRes != 0) {
			tv_title.setText(titleRes);
		}
		tv_title.setVisibility(titleRes != 0 ? android.view.View.VISIBLE : android.view.View.GONE);
		tv_comfirm_btn.setText(confirmTextRes);
		setCanceledOnTouchOutside(!isLive);
	}
}
