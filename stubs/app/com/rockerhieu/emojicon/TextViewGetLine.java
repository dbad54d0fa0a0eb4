// Stand-in for the emojicon library's TextViewGetLine (not served by Maven Central): a TextView
// that tells how many lines its text takes.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewGetLine extends TextView {

	public TextViewGetLine(Context context) {
		super(context);
	}

	public TextViewGetLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewGetLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getTextmyLine() {
		return getLineCount();
	}
}
