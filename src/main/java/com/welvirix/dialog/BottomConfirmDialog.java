/*
 * Bottom-anchored, full-width dialog whose optional rows (camera name, remind box, download
 * progress, upgrade button) stay hidden until a caller asks for them. Callers wire the confirm,
 * cancel, upgrade and checkbox listeners. For a firmware download they call setVisible, then feed
 * downLoadModule percentages. show shrinks the backstage view to 0.9 over 200 ms, and dismiss
 * grows it back to 1 and notifies a BaseActivity host through onUpgradeDialogDismiss.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.activity.BaseActivity;

/**
 * A confirmation at the bottom of the screen, while the screen behind (backStageView) shrinks a
 * little. For a firmware it also shows the download's progress and, once done, the upgrade
 * button.
 */
public class BottomConfirmDialog extends Dialog {
	private Activity mActivity;
	private View mBackStageView;
	/**
	 * True by default; backStageViewDisableAnimation(true) turns off both the shrink on show and
	 * the restore on dismiss.
	 */
	private boolean mAnimateBackStage = true;
	private TextView tv_cam_name;
	private CheckBox cb_remind;
	private View ll_progress;
	private ProgressBar pb_download;
	private TextView tv_progress;
	private TextView tv_comfirm_btn;
	private TextView tv_cancel;
	private TextView tv_upgrade;

	public BottomConfirmDialog(Activity activity, String title, View backStageView) {
		this(activity, title, backStageView, null);
	}

	public BottomConfirmDialog(Activity activity, String title, View backStageView, String content) {
		super(activity);
		mActivity = activity;
		mBackStageView = backStageView;
		// Must come before setContentView: Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bottom_confirm);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Set after setContentView so the window spans the screen width and is only as tall as its
		// content, pinned to the bottom by the gravity above.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(content);
		// A null content hides the row; BottomConfirmDialog1 passes null when its firmware JSON
		// fails to parse.
		tv_content.setVisibility(content == null ? View.GONE : View.VISIBLE);
		tv_cam_name = (TextView) findViewById(R.id.tv_cam_name);
		cb_remind = (CheckBox) findViewById(R.id.cb_remind);
		ll_progress = findViewById(R.id.ll_progress);
		pb_download = (ProgressBar) findViewById(R.id.pb_download);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		tv_comfirm_btn = (TextView) findViewById(R.id.tv_comfirm_btn);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_upgrade = (TextView) findViewById(R.id.tv_upgrade);
		// These rows appear only through setCamName, setCheckBoxVisiable, setVisible and
		// downLoadModule reaching 100.
		tv_cam_name.setVisibility(View.GONE);
		cb_remind.setVisibility(View.GONE);
		ll_progress.setVisibility(View.GONE);
		tv_upgrade.setVisibility(View.GONE);
		// Default cancel behaviour; setOnConcellListener replaces this listener, so a replacement
		// has to call dismiss itself if the dialog should close.
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void backStageViewDisableAnimation(boolean disable) {
		mAnimateBackStage = !disable;
	}

	public void setCamName(String name) {
		tv_cam_name.setText(name);
		tv_cam_name.setVisibility(View.VISIBLE);
	}

	public void setCheckBoxVisiable(boolean visible) {
		cb_remind.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
		cb_remind.setOnCheckedChangeListener(l);
	}

	public void setOnConfirmListener(View.OnClickListener l) {
		tv_comfirm_btn.setOnClickListener(l);
	}

	public void setOnConcellListener(View.OnClickListener l) {
		tv_cancel.setOnClickListener(l);
	}

	public void setOnUpgradelListener(View.OnClickListener l) {
		tv_upgrade.setOnClickListener(l);
	}

	/** Shows the download's progress bar. */
	public void setVisible() {
		ll_progress.setVisibility(View.VISIBLE);
	}

	/** The download's percent; at 100 the upgrade button appears. */
	public void downLoadModule(int percent) {
		pb_download.setProgress(percent);
		tv_progress.setText(percent + "%");
		// For example, 99 shows "99%" with no button, while 100 or more reveals the upgrade
		// button; nothing here hides it again.
		if (percent >= 100) {
			tv_upgrade.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void show() {
		super.show();
		// The backstage view shrinks only after the dialog window is shown.
		scaleBackStage(0.9f);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Runs on every dismiss call, whether from cancel or confirm handling, so the host's
		// onUpgradeDialogDismiss fires for any way the dialog closes through dismiss.
		scaleBackStage(1f);
		if (mActivity instanceof BaseActivity) {
			((BaseActivity) mActivity).onUpgradeDialogDismiss();
		}
	}

	private void scaleBackStage(float scale) {
		// With no backstage view, or with animation disabled, show and dismiss leave the screen
		// behind untouched.
		if (mAnimateBackStage && mBackStageView != null) {
			mBackStageView.animate().scaleX(scale).scaleY(scale).setDuration(200).start();
		}
	}
}
