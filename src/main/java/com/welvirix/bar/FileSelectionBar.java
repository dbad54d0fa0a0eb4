package com.welvirix.bar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.adapter.ListEditController;

/**
 * The selection bar of the cloud files. Besides the actions it tells the runner -1 when it shows
 * and -2 when it closes, so the screen can switch its title.
 */
public class FileSelectionBar extends SelectionBar {

	private View mAttachedTo;

	public FileSelectionBar(Context ct, ListEditController editCtrl) {
		super(ct, editCtrl);
	}

	public void attachView(ViewGroup parent) {
		super.attachView(parent);
		mAttachedTo = parent;
		if (mTitleFunctionRunner != null) {
			mTitleFunctionRunner.clickFunc(parent, -1);
		}
	}

	@Override
	public void close() {
		boolean wasShown = mAttachedTo != null;
		super.close();
		if (wasShown && mTitleFunctionRunner != null) {
			mTitleFunctionRunner.clickFunc(mAttachedTo, -2);
		}
		mAttachedTo = null;
	}
}
