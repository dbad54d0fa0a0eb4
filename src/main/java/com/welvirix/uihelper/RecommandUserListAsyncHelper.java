/*
 * Shows the status of a recommended-users list in ly_list_recommand_friends, which holds a friends
 * container as well as the loading area and result text. The panel is hidden at construction, and
 * a null context falls back to the application instance. setAsyncStatus switches the children by
 * code. For codes 2 and 4 it also reports to an optional listener, 0 when loading finished and -1
 * when the list is empty. A failed load shows a login prompt for an anonymous session.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.RecommandFriendsBar;

public class RecommandUserListAsyncHelper extends ListAsyncHelper
{

	private ViewGroup ly_list_status;
	
	private ViewGroup ll_loading;
	private TextView tv_result;

	private ViewGroup rl_friends_container;

	private RecommandFriendsBar mRecommandFriendsBar;
	
	private int mStatus;
	
	private Context mContext;
	
	/**
	 * The listener is called with 0 on code 2 and -1 on code 4. Its int result is not used by this
	 * class.
	 */
	public interface getAsyncStatusListener
	{
		int getStatus(int mInt);
	}
	
	/**
	 * Stays null until setGetAsyncStatusListener is called. Each call site checks for null first.
	 */
	getAsyncStatusListener mgetAsyncStatusListener;
	
	public void setGetAsyncStatusListener(getAsyncStatusListener ls)
	{
		mgetAsyncStatusListener = ls;
	}
	
	public RecommandUserListAsyncHelper(Context context)
	{
		this(context, 0);
	}

	public RecommandUserListAsyncHelper(Context context, int resid)
	{
		if(context == null)
		{
			context = WelvirixApp.getInstance();
		}
		mContext = context;
		ly_list_status = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ly_list_recommand_friends, null);
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		// The friends container is looked up once here. Only code 2 changes its visibility
		// afterwards.
		rl_friends_container = (ViewGroup) ly_list_status.findViewById(R.id.rl_friends_container);
		tv_result = (TextView) ly_list_status.findViewById(R.id.tv_result);

		mStatus = -1;

		if (resid != 0)
		{
			// The string is read through mContext, which already holds the fallback application
			// instance when the caller passed null.
			tv_result.setText(mContext.getResources().getString(resid));
		}

		ly_list_status.setVisibility(View.GONE);

	}

	@Override
	public void setAsyncStatus(int status)
	{
		mStatus = status;
		switch (mStatus)
		{
			// Code 2 also hides the friends container, and code 1 has no case, so the loading area
			// is never shown from here.
			case 2:
				rl_friends_container.setVisibility(View.GONE);
				ll_loading.setVisibility(View.GONE);
				tv_result.setVisibility(View.GONE);
				if(mgetAsyncStatusListener != null)
				{
					mgetAsyncStatusListener.getStatus(0);
				}
				break;
			case 3:
				ll_loading.setVisibility(View.GONE);
				tv_result.setVisibility(View.VISIBLE);
				tv_result.setText(R.string.loading_fail);
				// A failed load for a session whose username equals "anonymous" replaces the
				// failure text with the login prompt.
				if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous"))
				{
					tv_result.setText(R.string.please_login);
				}
				break;
			case 4:
				ll_loading.setVisibility(View.GONE);
				tv_result.setVisibility(View.VISIBLE);
				tv_result.setText(R.string.no_comment);
				if(mgetAsyncStatusListener != null)
				{
					// Code 4 passes -1 to the listener, and code 2 passes 0 above.
					mgetAsyncStatusListener.getStatus(-1);
				}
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
