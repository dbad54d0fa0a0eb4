/*
 * Adds nothing to ImageView but its two constructors; the one taking attributes lets layouts
 * inflate it.
 */
package com.welvirix.gifutil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示图片(含gif的首帧)的ImageView, 在布局中使用
 */
public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
