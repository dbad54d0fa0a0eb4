/*
 * Shows one view per transition type, with IDS[i] paired to the TRANSITION_TYPE of ordinal i. The
 * constructor marks the current type, and a tap reports the type at the same index and then
 * closes. show and dismiss animate the passed background view to 90% scale and back over 200 ms.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.drift.lib.R;

/**
 * Picks the transition between two clips, at the bottom of the screen while the screen behind
 * shrinks a little.
 */
public class VideoTransitionBottomDialog extends Dialog implements View.OnClickListener {

	public enum TRANSITION_TYPE {
		None, Dissolve, Wipe, Rectangle
	}

	public interface OnClickFuncListener {
		void onWhatPosClick(TRANSITION_TYPE pos);
	}

	/**
	 * The order must follow the enum declaration: index 2 here, tv_wipe, maps to values()[2],
	 * Wipe.
	 */
	private static final int[] IDS = {R.id.tv_none, R.id.tv_dissolve, R.id.tv_wipe, R.id.tv_rectangle};
	private View mBackStageView;
	private OnClickFuncListener mListener;

	public VideoTransitionBottomDialog(Context context, View backStageView, TRANSITION_TYPE current) {
		super(context);
		mBackStageView = backStageView;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_video_transition);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < IDS.length; i++) {
			View v = findViewById(IDS[i]);
			// Marks the view whose index equals current's ordinal, so Dissolve, ordinal 1, marks
			// tv_dissolve.
			v.setSelected(current.ordinal() == i);
			v.setOnClickListener(this);
		}
	}

	public void setOnClickFuncListener(OnClickFuncListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < IDS.length; i++) {
			// With no listener set, the tap still closes the dialog but the chosen type goes
			// nowhere.
			if (v.getId() == IDS[i] && mListener != null) {
				mListener.onWhatPosClick(TRANSITION_TYPE.values()[i]);
			}
		}
		dismiss();
	}

	@Override
	public void show() {
		super.show();
		mBackStageView.animate().scaleX(0.9f).scaleY(0.9f).setDuration(200).start();
	}

	@Override
	public void dismiss() {
		// onClick closes through this method too, so the background returns to full size after a
		// pick as well.
		super.dismiss();
		mBackStageView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
	}
}
