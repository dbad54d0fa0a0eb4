/*
 * Inflates the shared ly_list_status panel, hides it, and optionally puts a string resource into
 * its result text. setAsyncStatus handles codes 1 to 4 by switching the loading area and the
 * result text. Code 4 sets no text of its own. An empty list therefore shows the resId text, or
 * the layout default, unless an earlier code 3 already replaced it.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;

public class DefaultListAsyncHelperReverse extends ListAsyncHelper
{
	private ViewGroup ly_list_status;

	private ViewGroup ll_loading;
	private TextView tv_result;

	private int mStatus;

	
	/**
	 * This constructor does all the work; the one-argument form passes 0 here.
	 */
	public DefaultListAsyncHelperReverse(Context context,int resId)
	{
		
		ly_list_status = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ly_list_status, null);
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		tv_result = (TextView) ly_list_status.findViewById(R.id.tv_result);

		mStatus = -1;

		ly_list_status.setVisibility(View.GONE);
		if(resId!=0)
		{
			tv_result.setText(context.getResources().getString(resId));
		}
	}
	
	public DefaultListAsyncHelperReverse(Context context)
	{
		this(context,0);
	}

	@Override
	public void publishProgress(int progress)
	{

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
			// No text is set here. If code 3 came earlier, its failure text stays in the view when
			// code 4 follows.
			case 4:
				ll_loading.setVisibility(View.GONE);
				tv_result.setVisibility(View.VISIBLE);
				break;
			default:
		}
	}

	@Override
	public View getContentView()
	{
		return ly_list_status;
	}
	

}
