/*
 * Signals loading through the progress bar of a TitleBar instead of the list panel. The in-list
 * loading area stays hidden for every handled code. Code 1 shows the title bar progress, and codes
 * 2 to 4 hide it again. Codes 3 and 4 also show a failure or empty message in the panel. The title
 * bar is stored by the constructor and called for codes 1 to 4, so those codes need a non-null
 * title bar.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.bar.TitleBar;

public class ListAsyncHelperWithTitleBarLoading extends ListAsyncHelper
{

	private ViewGroup ly_list_status;

	private ViewGroup ll_loading;
	private TextView tv_result;

	private int mStatus;
	/**
	 * Holds the bar whose progress indicator stands in for the panel's loading area.
	 */
	private TitleBar mTitleBar;

	public ListAsyncHelperWithTitleBarLoading(Context context, TitleBar titlebar)
	{
		ly_list_status = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ly_list_status, null);
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		tv_result = (TextView) ly_list_status.findViewById(R.id.tv_result);

		mStatus = -1;

		ly_list_status.setVisibility(View.GONE);
		mTitleBar = titlebar;
	}

	@Override
	public void setAsyncStatus(int status)
	{
		mStatus = status;
        switch (mStatus)
        {
            // Code 0 resets only the panel and leaves the title bar progress as it was.
            case 0:
                ll_loading.setVisibility(View.GONE);
                tv_result.setVisibility(View.GONE);
                break;
            case 1:
                ll_loading.setVisibility(View.GONE);
                tv_result.setVisibility(View.GONE);
                // The panel's loading area is hidden here too, so the title bar is the only
                // loading sign while code 1 is in effect.
                mTitleBar.showProgressBar();
                break;
            case 2:
                ll_loading.setVisibility(View.GONE);
                tv_result.setVisibility(View.GONE);
                mTitleBar.hideProgressBar();
                break;
            case 3:
                ll_loading.setVisibility(View.GONE);
                tv_result.setVisibility(View.VISIBLE);
                tv_result.setText(R.string.loading_fail);
                mTitleBar.hideProgressBar();
                break;
            case 4:
                ll_loading.setVisibility(View.GONE);
                tv_result.setVisibility(View.VISIBLE);
                tv_result.setText(R.string.no_comment);
                mTitleBar.hideProgressBar();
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
