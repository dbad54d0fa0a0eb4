/*
 * Shows the loading, failure and empty states of a file selection list in a ly_netdisk_list_status
 * panel, which is hidden at construction. On failure it checks the current login through the
 * application's cloud controller. An anonymous session then gets a login prompt instead of the
 * generic failure text.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;

public class NetdiskFileSelectListAsyncHelper  extends ListAsyncHelper
{
	private ViewGroup ly_list_status;
	
	private ViewGroup ll_loading;
	private TextView tv_result;

	private int mStatus;
	private Context mContext;
	
	public NetdiskFileSelectListAsyncHelper(Context context)
	{
		
		ly_list_status = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ly_netdisk_list_status, null);
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		tv_result = (TextView) ly_list_status.findViewById(R.id.tv_result);

		mStatus = -1;

		ly_list_status.setVisibility(View.GONE);
		
		mContext = context;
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
				
				// The failure text is set first and then replaced when the username equals
				// "anonymous". For a logged-in user the failure text stays. The login info is read
				// again each time code 3 arrives.
				if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername()
						.equals("anonymous"))
				{
					tv_result.setText(R.string.please_login);
				}
				break;
			case 4:
				ll_loading.setVisibility(View.GONE);
				tv_result.setVisibility(View.VISIBLE);
				// The empty state uses AsyncHelper_tips1 rather than the AsyncHelper_tips4 text
				// shown by the comment and default helpers.
				tv_result.setText(R.string.AsyncHelper_tips1);
				break;
			// Code 5 hides both children, the same as code 2.
			case 5:
				ll_loading.setVisibility(View.GONE);
				tv_result.setVisibility(View.GONE);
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
