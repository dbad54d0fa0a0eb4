/*
 * Adds nothing to EditText: the three constructors forward to the parent's, and layout inflation
 * calls the two-argument one.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The login and register screens' input field.
 */
public class LoginEditText extends EditText {

	public LoginEditText(Context context) {
		super(context);
	}

	public LoginEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
