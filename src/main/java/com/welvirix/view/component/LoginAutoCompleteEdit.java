/*
 * Adds nothing to AutoCompleteTextView: each constructor passes its arguments to the parent's
 * matching one, so the view can be inflated from layout XML.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The login and register screens' input field.
 */
public class LoginAutoCompleteEdit extends AutoCompleteTextView {

	public LoginAutoCompleteEdit(Context context) {
		super(context);
	}

	public LoginAutoCompleteEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginAutoCompleteEdit(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
