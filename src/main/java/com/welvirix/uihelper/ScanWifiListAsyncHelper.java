/*
 * Shows the status of a Wi-Fi scan list in a ly_list_status panel, which is hidden at
 * construction. Codes 1 to 4 switch the loading area and the result text. When the list is empty,
 * the text depends on the radio: with Wi-Fi on it gets the empty text, and with Wi-Fi off it gets
 * a hint to enable Wi-Fi. The context is kept so that WifiManager can be fetched at that point.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;

public class ScanWifiListAsyncHelper  extends ListAsyncHelper
{
	private ViewGroup ly_list_status;
	
	private ViewGroup ll_loading;
	private TextView tv_result;

	private int mStatus;
	private Context mContext;

	public ScanWifiListAsyncHelper(Context context)
	{
		this(context,0);
	}	
	public ScanWifiListAsyncHelper(Context context,int resid)
	{
		ly_list_status = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ly_list_status, null);
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		tv_result = (TextView) ly_list_status.findViewById(R.id.tv_result);
		// A resid of 0 leaves the layout text. Codes 3 and 4 replace it anyway.
		if (resid != 0)
		{
			tv_result.setText(context.getResources().getString(resid));
		}
		mStatus = -1;
		ly_list_status.setVisibility(View.GONE);
		// The context is kept only for the WifiManager lookup in code 4.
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
				break;
			case 4:
				ll_loading.setVisibility(View.GONE);
				tv_result.setVisibility(View.VISIBLE);
				
				// WifiManager is looked up on every empty result, so the state of the radio is
				// current. For example, an empty scan with Wi-Fi disabled shows enable_wifi_hint,
				// and with Wi-Fi enabled it shows no_comment.
				WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
				if(wifiManager.isWifiEnabled())
				{
					tv_result.setText(R.string.no_comment);
				}
				else
				{
					tv_result.setText(R.string.enable_wifi_hint);
				}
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
