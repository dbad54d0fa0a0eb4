/*
 * Drives the status panel of a comment list from status codes. The constructor inflates
 * comment_list_status, keeps its loading area and result text, and hides the whole panel.
 * setAsyncStatus shows loading for 1, hides both children for 2 and 5, shows the failure message
 * for 3 and shows a fixed empty text for 4. A null context falls back to the application instance.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;

public class CommentListAsyncHelper extends ListAsyncHelper
{
	private ViewGroup ly_list_status;
	
	private ViewGroup ll_loading;
	private TextView tv_result;

	private int mStatus;
	
	public CommentListAsyncHelper(Context context)
	{
		this(context,0);
	}
	public CommentListAsyncHelper(Context context,int resid)
	{
		// With this fallback a caller without a context still gets a working helper, because the
		// layout is then inflated with the application instance.
		if(context == null)
		{
			context = WelvirixApp.getInstance();
		}
		ly_list_status = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.comment_list_status, null);
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		tv_result = (TextView) ly_list_status.findViewById(R.id.tv_result);
		mStatus = -1;
		if(resid!=0)
		{
			tv_result.setText(context.getResources().getString(resid));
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
				// Code 4 always sets this string, so a resid given to the constructor is replaced
				// as soon as the list turns out empty.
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
