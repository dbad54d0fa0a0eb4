/*
 * A list row that inflates layout_list_item and offers setters for its title, right-hand text,
 * description line and badge; the first title and right-hand text come from the ListItem1 XML
 * attributes.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drift.lib.R;

public class ListItem extends FrameLayout {

	private TextView mText;
	private TextView mDesc;
	private TextView mRightText;
	private View mIcon;
	private View badge;

	public ListItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		View.inflate(context, R.layout.layout_list_item, this);
		this.mIcon = findViewById(R.id.icon);
		this.mText = (TextView) findViewById(R.id.tv_item_title);
		this.mRightText = (TextView) findViewById(R.id.tv_item_right_text);
		this.badge = findViewById(R.id.badge);
		// INVISIBLE keeps the badge's space in the layout, so showBadge toggles it without
		// shifting the other views.
		this.badge.setVisibility(View.INVISIBLE);
		this.mDesc = (TextView) findViewById(R.id.tv_item_desc);

		TypedArray array = context
				.obtainStyledAttributes(attrs, R.styleable.ListItem1);
		String title = array.getString(R.styleable.ListItem1_itemTitle);
		// The itemRight attribute fills the right-hand text view, not mDesc; mDesc only changes
		// through setmDesc.
		String desc = array.getString(R.styleable.ListItem1_itemRight);
		array.recycle();

		// Missing attributes become empty strings, so both views are given non-null text.
		if (title == null)
			title = "";
		mText.setText(title);
		
		if (desc == null)
			desc = "";
		mRightText.setText(desc);
	}

	public void setText(String s) {
		if (s != null)
			mText.setText(s);
	}

	public String getText() {
		return mText.getText().toString();
	}
	
	public void setmRightText(String text) {
		mRightText.setText(text);
	}
	
	public String getRightText() {
		return mRightText.getText().toString();
	}

	/**
	 * A null argument is ignored; the first non-null call makes the description visible, and
	 * nothing in this class hides it again.
	 */
	public void setmDesc(String s) {
		if (s != null) {
			mDesc.setVisibility(View.VISIBLE);
			mDesc.setText(s);
		}
	}

	public void showBadge(boolean show) {
		this.badge.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setTextColor(int colorID){
		mText.setTextColor(colorID);
	}
	
	public void setSelect(boolean b) {
		mText.setSelected(b);
	}

}
