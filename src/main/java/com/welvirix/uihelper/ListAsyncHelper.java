package com.welvirix.uihelper;

import android.view.View;

/**
 * Status view shown with a list: 1 loading, 2 loaded, 3 fail, 4 empty, 5 pull-refresh.
 */
public abstract class ListAsyncHelper
{
	public abstract void setAsyncStatus(int status);

	public abstract View getContentView();

	public abstract void publishProgress(int progress);

	public void setVisiable(int visibility)
	{
		getContentView().setVisibility(visibility);
	}
}
