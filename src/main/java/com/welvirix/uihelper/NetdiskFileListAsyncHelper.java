/*
 * Manages the status panel of a file list. The panel is inflated from ly_netdisk_list_status and
 * hidden at construction. Codes 1 to 4 switch between loading, nothing, a failure message and an
 * empty-list hint.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;

public class NetdiskFileListAsyncHelper  extends ListAsyncHelper
{
	private ViewGroup ly_list_status;
	
	private ViewGroup ll_loading;
	private TextView tv_result;

	private int mStatus;
	
	public NetdiskFileListAsyncHelper(Context context)
	{
		
		// There is no resource parameter, so the result text comes from the layout until code 3 or
		// 4 sets it.
		ly_list_status = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ly_netdisk_list_status, null);
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		tv_result = (TextView) ly_list_status.findViewById(R.id.tv_result);

		mStatus = -1;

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
				// An empty list replaces any earlier text with the empty-list hint.
				tv_result.setText(R.string.empty_list_hint);
				break;
			default:
		}
	}

	@Override
	public void publishProgress(int progress)
	{
		
	}

	@Override
	public View getContentView()
	{
		return ly_list_status;
	}

}
