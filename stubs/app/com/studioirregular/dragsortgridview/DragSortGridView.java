// Stand-in for the drag-sort grid library's DragSortGridView (not served by Maven Central):
// a plain GridView.
package com.studioirregular.dragsortgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DragSortGridView extends GridView {

	public DragSortGridView(Context context) {
		super(context);
	}

	public DragSortGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
