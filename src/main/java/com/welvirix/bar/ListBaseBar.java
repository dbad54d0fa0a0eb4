/*
 * Builds a list screen from the bar_list layout: a ListView inside a pull-to-refresh wrapper, plus
 * a container that holds the status view of a ListAsyncHelper. The two gesture listeners send the
 * user's actions to the subclass's loading methods. receviceList passes each result to the adapter
 * and stops the refresh spinner. setListAdapter must be called before receviceList or
 * notifyDataSetChanged reach any rows, since both skip the adapter while it is null.
 */
package com.welvirix.bar;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.drift.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.uihelper.ListAsyncHelper;

import java.util.List;

/**
 * A list view with its status view (loading, failed, empty) over it. Pulling the list down calls
 * refreshListByManualPull, and a scroll that stops on the last row calls requestMoreData. Style
 * flag 0 turns the pull off.
 */
public abstract class ListBaseBar<T> {

	protected Context mContext;
	protected ListAsyncHelper asyncHelper;
	protected BaseFunctionAdapter<T> mListAdapter;
	protected ViewGroup mContentView;
	protected SwipeRefreshLayout srl_refresh;
	protected ListView lv_list;
	private ViewGroup fl_status_container;

	public ListBaseBar(Context ct, int stypeFlag) {
		mContext = ct;
		mContentView = (ViewGroup) LayoutInflater.from(ct).inflate(R.layout.bar_list, null);
		srl_refresh = (SwipeRefreshLayout) mContentView.findViewById(R.id.srl_refresh);
		lv_list = (ListView) mContentView.findViewById(R.id.lv_list);
		fl_status_container = (ViewGroup) mContentView.findViewById(R.id.fl_status_container);
		// Only a flag of 0 disables the pull gesture; 1 or any other value leaves it on.
		srl_refresh.setEnabled(stypeFlag != 0);
		srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshListByManualPull();
			}
		});
		lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks for more only when scrolling settles with the last row showing; with 20
				// rows, getLastVisiblePosition must be 19. The count check means an empty list
				// never asks for more.
				if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					requestMoreData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// onScroll fires on every scroll step, so an override of onListScroll runs very
				// often.
				onListScroll(firstVisibleItem);
			}
		});
	}

	public void setAsyncHelper(ListAsyncHelper helper) {
		// The old status view is removed first, so the container holds at most one helper's view;
		// passing null just empties it.
		fl_status_container.removeAllViews();
		asyncHelper = helper;
		if (helper != null) {
			fl_status_container.addView(helper.getContentView());
		}
	}

	public void setListAdapter(BaseFunctionAdapter<T> adapter) {
		mListAdapter = adapter;
		lv_list.setAdapter(adapter);
	}

	public View getContentView() {
		return mContentView;
	}

	public void receviceList(List<T> list, int totalCount, FastScrollSectionIndexer indexer) {
		// The spinner stops whether or not an adapter is set to take the rows.
		srl_refresh.setRefreshing(false);
		if (mListAdapter != null) {
			mListAdapter.receviceList(list, totalCount, indexer);
		}
	}

	public void notifyDataSetChanged() {
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	public void showListEndHint() {
		// The spinner stops here too, because a pull can end with no new rows.
		srl_refresh.setRefreshing(false);
		Toast.makeText(mContext, R.string.list_end_hint, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called with the first visible row on every scroll; subclasses that pin a view use it.
	 */
	protected void onListScroll(int firstVisibleItem) {
	}

	public abstract void refreshAllData();

	public abstract void requestMoreData();

	protected abstract void refreshListByManualPull();
}
