package com.welvirix.uihelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view that shows the last captured file flying to the files button.
 */
public class TempImageView extends ImageView
{
	public TempImageView(Context context)
	{
		super(context);
	}

	public TempImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
