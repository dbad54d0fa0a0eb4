/*
 * A compound view that inflates a login-button layout holding an icon and a label, and fills them
 * from the image and text XML attributes of the ImageViewWithText styleable when it is created
 * from XML.
 */
package com.welvirix.view.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drift.lib.R;

public class ImageViewWithText extends LinearLayout {
	
	private View view;
	private ImageView imageView;
	private int image;
	private TextView textView;
	private String text;

	private Paint paint;

	public ImageViewWithText(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates the layout and binds the two child views; the other two
	 * constructors leave imageView and textView null.
	 */
	public ImageViewWithText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.third_party_login_button, this);
		
		imageView  = (ImageView)findViewById(R.id.iv_login);
		textView  = (TextView)findViewById(R.id.tv_name);

		TypedArray typearray = context.obtainStyledAttributes(attrs, R.styleable.ImageViewWithText);
		// Without an image attribute the icon falls back to the R.color.red resource; text stays
		// null when the attribute is unset.
		image=typearray.getResourceId(R.styleable.ImageViewWithText_image, R.color.red);
		text = typearray.getString(R.styleable.ImageViewWithText_text);
		
		imageView.setImageResource(image);
		textView.setTextColor(getResources().getColor(R.color.gray));
		textView.setText(text);
		
		typearray.recycle();
	}

	@SuppressLint("NewApi")
	public ImageViewWithText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
