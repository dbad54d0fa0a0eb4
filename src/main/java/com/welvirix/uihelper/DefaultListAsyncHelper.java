/*
 * Shows loading, failure and empty states beneath a list through one inflated ly_list_status
 * panel, which is hidden at construction. Each status code sets the visibility of the loading area
 * and the result text. Code 1 shows loading, 2 and 5 hide both, 3 shows the failure text and 4
 * shows a fixed empty text. A null context is replaced by the application instance before
 * inflating.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;

public class DefaultListAsyncHelper extends ListAsyncHelper
{
	private ViewGroup ly_list_status;

	private ViewGroup ll_loading;
	private TextView tv_result;

	private int mStatus;

	public DefaultListAsyncHelper(Context context)
	{
		this(context, 0);
	}

	public DefaultListAsyncHelper(Context context, int resId)
	{
		// The application instance stands in for a missing context, so inflation and the string
		// lookup below always have a context.
		if(context == null)
		{
			context = WelvirixApp.getInstance();
		}
		ly_list_status = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ly_list_status, null);
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		tv_result = (TextView) ly_list_status.findViewById(R.id.tv_result);

		mStatus = -1;

		// A resId of 0 keeps the text from the layout. Codes 3 and 4 overwrite whatever text was
		// set here.
		if (resId != 0)
		{
			tv_result.setText(context.getResources().getString(resId));
		}

		ly_list_status.setVisibility(View.GONE);
	}

	@Override
	public void setAsyncStatus(int status)
	{
		mStatus = status;
		switch (mStatus)
		{
			case 1:
				ll_loading.setVisibility(View.VISIBLE);
				tv_result.setVisibility(View.GONE);
				break;
			case 2:
				ll_loading.setVisibility(View.GONE);
				tv_result.setVisibility(View.GONE);
				break;
			case 3:
				ll_loading.setVisibility(View.GONE);
				tv_result.setVisibility(View.VISIBLE);
				tv_result.setText(R.string.loading_fail);
				break;
			case 4:
				ll_loading.setVisibility(View.GONE);
				tv_result.setVisibility(View.VISIBLE);
				// Because code 4 sets its own text, the constructor's resId text is visible only
				// before code 3 or 4 arrives.
				tv_result.setText(R.string.AsyncHelper_tips4);
				break;
			case 5:
				ll_loading.setVisibility(View.GONE);
				tv_result.setVisibility(View.GONE);
				break;
			default:
		}
	}

	@Override
	public View getContentView()
	{
		return ly_list_status;
	}

	@Override
	public void publishProgress(int progress)
	{

	}
}
