/*
 * Builds a bottom bar from a layout, fills its action row through addAction and places it on a
 * parent with attachView. Taps on cancel and select all go to the ListEditController, and taps on
 * actions go to the runner set with setTitleBarRunner. As a selection listener it gets each new
 * count, shows it and enables or disables the single-file actions. close takes the bar off its
 * parent and turns editing off.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.adapter.ListEditController;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom bar shown while files of a list are selected: the count, select all, cancel and the
 * actions. An action added with multi 0 works on one file only and is disabled while several are
 * selected. A tap on an action calls the runner with the action's id.
 */
public class SelectionBar implements GroupListBar.SelectionChangeListener {

	/**
	 * Receives the tapped action view and the id that was given to addAction for it.
	 */
	public interface TitleFunctionRunner {
		public void clickFunc(View v, int titleOption);
	}

	protected Context mContext;
	protected ListEditController mEditCtrl;
	protected TitleFunctionRunner mTitleFunctionRunner;
	private ViewGroup mContentView;
	private ViewGroup ll_actions;
	private TextView tv_select_num;
	private ViewGroup mParent;
	/**
	 * Actions added with multi 0; onSelectionChanged enables or disables only these.
	 */
	private List<View> mSingleFileActions = new ArrayList<View>();

	public SelectionBar(Context ct, ListEditController editCtrl) {
		mContext = ct;
		mEditCtrl = editCtrl;
		// Inflated without a parent, so its layout params are set later by attachView.
		mContentView = (ViewGroup) LayoutInflater.from(ct).inflate(R.layout.bar_selection, null);
		ll_actions = (ViewGroup) mContentView.findViewById(R.id.ll_actions);
		tv_select_num = (TextView) mContentView.findViewById(R.id.tv_select_num);
		mContentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		mContentView.findViewById(R.id.tv_select_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditCtrl.setAllItemsSelection(true);
			}
		});
	}

	public void addAction(int iconRes, int textRes, final int id, int multi) {
		TextView action = new TextView(mContext);
		action.setGravity(Gravity.CENTER);
		action.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		// Where the code gives no label, the action's placeholder art gets its word.
		action.setText(textRes != R.string.no_comment ? textRes : iconRes == R.drawable.sl_action_delete ? R.string.delete
				: iconRes == R.drawable.sl_action_download ? R.string.download : iconRes == R.drawable.sl_action_upload ? R.string.upload
				: R.string.publish);
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before setTitleBarRunner, or after the runner is set to null, does
				// nothing.
				if (mTitleFunctionRunner != null) {
					mTitleFunctionRunner.clickFunc(v, id);
				}
			}
		});
		// Any multi other than 0 leaves the action enabled whatever the count.
		if (multi == 0) {
			mSingleFileActions.add(action);
		}
		// Width 0 with weight 1 gives every action an equal share of the row: with four actions
		// each takes a quarter.
		ll_actions.addView(action, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	public void setTitleBarRunner(TitleFunctionRunner runner) {
		mTitleFunctionRunner = runner;
	}

	/**
	 * The parent must be a ViewGroup, and the bar must not already sit on a parent, since addView
	 * refuses a child that has one; close removes it from the parent it has.
	 */
	public void attachView(View parent) {
		mParent = (ViewGroup) parent;
		if (mParent instanceof RelativeLayout) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mParent.addView(mContentView, params);
		} else {
			mParent.addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Removes the bar and ends the list's selection.
	 */
	public void close() {
		// The null check lets close run before attachView or a second time; editing is turned off
		// on every call.
		if (mParent != null) {
			mParent.removeView(mContentView);
			mParent = null;
		}
		mEditCtrl.setIsEditing(false);
	}

	@Override
	public void onSelectionChanged(int selectedNum) {
		tv_select_num.setText("" + selectedNum);
		for (View action : mSingleFileActions) {
			// Example: a count of 2 disables the single-file actions, and a drop back to 1 or 0
			// enables them again.
			action.setEnabled(selectedNum <= 1);
		}
	}
}
