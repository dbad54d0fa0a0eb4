/*
 * Shows three options, marks the one matching the value passed in, and on a tap writes the
 * matching type into the static CreateLiveActivity.mSelected, then closes. The caller learns the
 * choice only through that static field, since no callback is passed.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.drift.lib.R;
import com.welvirix.activity.CreateLiveActivity;

/**
 * Who may see a live post: public, private or part. The choice is stored in
 * CreateLiveActivity.mSelected, then the dialog closes.
 */
public class SelectVisibleDialog extends Dialog implements View.OnClickListener {
	private View tv_public, tv_private, tv_part;

	public SelectVisibleDialog(Context context, int selected) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_visible);
		tv_public = findViewById(R.id.tv_public);
		tv_private = findViewById(R.id.tv_private);
		tv_part = findViewById(R.id.tv_part);
		// Each option is marked only if selected equals its constant, so a value matching none of
		// the three leaves all of them unmarked.
		tv_public.setSelected(selected == CreateLiveActivity.TYPE_PUBLIC);
		tv_private.setSelected(selected == CreateLiveActivity.TYPE_SECRET);
		tv_part.setSelected(selected == CreateLiveActivity.TYPE_PART);
		tv_public.setOnClickListener(this);
		tv_private.setOnClickListener(this);
		tv_part.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_public) {
			CreateLiveActivity.mSelected = CreateLiveActivity.TYPE_PUBLIC;
		} else if (v == tv_private) {
			CreateLiveActivity.mSelected = CreateLiveActivity.TYPE_SECRET;
		} else {
			CreateLiveActivity.mSelected = CreateLiveActivity.TYPE_PART;
		}
		dismiss();
	}
}
