/*
 * Inflates a list status panel that holds a loading area and a result text, and starts the panel
 * hidden. setAsyncStatus then switches the visibility of those two children according to a status
 * code. Only codes 2, 3 and 4 change anything. Code 4 shows whatever text the result view already
 * holds, such as the message from the optional string resource.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;

public class CamListAsyncHelper extends ListAsyncHelper
{

	private ViewGroup ly_list_status;
	
	private ViewGroup ll_loading;
	private TextView tv_result;

	private int mStatus;

	public CamListAsyncHelper(Context context)
	{
		this(context, 0);
	}

	public CamListAsyncHelper(Context context, int resid)
	{
		ly_list_status = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ly_list_status, null);
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		tv_result = (TextView) ly_list_status.findViewById(R.id.tv_result);

		// A resid of 0 keeps the layout's own result text, and code 4 later shows that default.
		if (resid != 0)
		{
			tv_result.setText(context.getResources().getString(resid));
		}

		mStatus = -1;

		ly_list_status.setVisibility(View.GONE);

	}

	@Override
	public void setAsyncStatus(int status)
	{
		mStatus = status;
		switch (mStatus)
		{
			// Code 1 has no case here, so setAsyncStatus never makes the loading area visible.
			case 2:
				if(ll_loading!=null)
				{
					ll_loading.setVisibility(View.GONE);
				}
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
