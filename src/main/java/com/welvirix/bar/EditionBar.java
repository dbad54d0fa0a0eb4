/*
 * Builds a bar from bar_edition whose back button, top-right button and added action buttons all
 * report clicks to one EditionFunctionRunner. The object from setCurObj is read when a click
 * happens, not when a button is made, so it can change after the actions are added. resetActions
 * empties the action row before a new set is added with addAction.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drift.lib.R;

/**
 * The action bar of a file viewer: back, a top-right button and the actions for the file shown.
 * Each callback gets the current file set by setCurObj.
 */
public class EditionBar {

	public interface EditionFunctionRunner {
		public void clickRightTopButton(View v, Object obj);

		public void clickBack(View v);

		public void clickFunc(View v, int id, Object obj);
	}

	private Context mContext;
	private ViewGroup mContentView;
	private ViewGroup ll_actions;
	private Object mCurObj;
	private EditionFunctionRunner mFuncRunner;

	public EditionBar(Context ct) {
		mContext = ct;
		mContentView = (ViewGroup) LayoutInflater.from(ct).inflate(R.layout.bar_edition, null);
		ll_actions = (ViewGroup) mContentView.findViewById(R.id.ll_actions);
		mContentView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks that come before a runner is set are dropped.
				if (mFuncRunner != null) {
					mFuncRunner.clickBack(v);
				}
			}
		});
		mContentView.findViewById(R.id.tv_right_top).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFuncRunner != null) {
					mFuncRunner.clickRightTopButton(v, mCurObj);
				}
			}
		});
	}

	public View getContentView() {
		return mContentView;
	}

	public void resetActions() {
		ll_actions.removeAllViews();
	}

	public void setCurObj(Object obj) {
		mCurObj = obj;
	}

	public void setFuncRunner(EditionFunctionRunner runner) {
		mFuncRunner = runner;
	}

	/**
	 * The id given here comes back in clickFunc, so callers tell actions apart by it rather than
	 * by view.
	 */
	public void addAction(int iconRes, int textRes, final int id) {
		TextView action = new TextView(mContext);
		action.setGravity(Gravity.CENTER);
		action.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		action.setText(textRes);
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFuncRunner != null) {
					mFuncRunner.clickFunc(v, id, mCurObj);
				}
			}
		});
		// Width 0 with weight 1 shares the row equally, e.g. four actions each take a quarter.
		ll_actions.addView(action, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}
}
