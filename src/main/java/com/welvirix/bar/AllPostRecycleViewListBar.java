/*
 * Loads a user's published posts page by page from the net-disk controller into a list that the
 * RecyclerView adapter shows. The constructor wires two ways into loadData: a pull-to-refresh that
 * starts again at offset 0, and a scroll listener that asks for the next offset once the last row
 * is visible. mPosts is the same list the adapter holds, and each answer trims it back to the
 * page's offset before appending. mLoading keeps the scroll listener quiet while a page is on its
 * way.
 */
package com.welvirix.bar;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.adapter.PostRecycleViewAdapter;
import com.welvirix.app.WelvirixApp;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's published posts in a RecyclerView, in pages of 15. Pulling down reloads from the start
 * and reaching the last row loads the next page.
 */
public class AllPostRecycleViewListBar {

	private static final int PAGE_SIZE = 15;

	/**
	 * The pull-to-refresh layout around the list; the pull can be switched off.
	 */
	public static class SwipeListLayout extends SwipeRefreshLayout {
		public SwipeListLayout(Context context) {
			super(context);
		}

		public SwipeListLayout(Context context, android.util.AttributeSet attrs) {
			super(context, attrs);
		}

		public void setSwipeEnable(boolean enable) {
			setEnabled(enable);
		}
	}

	private ViewGroup mContentView;
	private SwipeListLayout srl_post_list;
	private RecyclerView rv_post_list;
	private PostRecycleViewAdapter mAdapter;
	private List<Post> mPosts = new ArrayList<Post>();
	private int mTotalCount = 0;
	private boolean mLoading = false;
	/**
	 * Passed as is to fetchPublishedPostList as the user id; setUserIdFilter must run before
	 * initData for the first page to use another id.
	 */
	private int mUserIdFilter = -1;

	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

	public AllPostRecycleViewListBar(Context ct, boolean swipeEnable) {
		mContentView = (ViewGroup) LayoutInflater.from(ct).inflate(R.layout.bar_post_recycle_list, null);
		srl_post_list = (SwipeListLayout) mContentView.findViewById(R.id.srl_post_list);
		rv_post_list = (RecyclerView) mContentView.findViewById(R.id.rv_post_list);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(ct);
		rv_post_list.setLayoutManager(layoutManager);
		mAdapter = new PostRecycleViewAdapter(ct);
		mAdapter.setPostList(mPosts);
		rv_post_list.setAdapter(mAdapter);
		srl_post_list.setSwipeEnable(swipeEnable);
		srl_post_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(0);
			}
		});
		rv_post_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Loads more only when scrolling has stopped, no page is pending, the server
				// reported more posts than are held, and the last held row is on screen; e.g. 15
				// held of 40 with row 14 visible asks for offset 15.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !mLoading && mPosts.size() < mTotalCount
						&& layoutManager.findLastVisibleItemPosition() == mPosts.size() - 1) {
					loadData(mPosts.size());
				}
			}
		});
	}

	public void setPostFuncListner(PostRecycleViewAdapter.OnFuncClickListener ls) {
		mAdapter.setOnFuncClickListener(ls);
	}

	public void setUserIdFilter(int userId) {
		mUserIdFilter = userId;
	}

	public SwipeListLayout getLv_list() {
		return srl_post_list;
	}

	public View getContentView() {
		return mContentView;
	}

	public void initData() {
		loadData(0);
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	private void loadData(int offset) {
		mLoading = true;
		// Offsets map to 1-based pages: 0 gives page 1, 15 gives page 2, and an offset off a page
		// boundary rounds down to the page that holds it.
		final int page = offset / PAGE_SIZE + 1;
		mNetdisk.fetchPublishedPostList(mUserIdFilter, -1, null, -1, page, PAGE_SIZE, new NetDiskController.OnFetchPostListListener() {
			public void onFetchPostList(int code, List<Post> posts, int totalCount) {
				// Cleared before the result code is checked, so a failed fetch also lets a later
				// scroll or pull try again.
				mLoading = false;
				srl_post_list.setRefreshing(false);
				if (code != 1) {
					return;
				}
				mTotalCount = totalCount;
				// A first page replaces the list; a later page is appended at its offset.
				int offset = (page - 1) * PAGE_SIZE;
				// For page 1 this empties the list; for page 3 it keeps the first 30 posts, so a
				// repeated answer for a page replaces that page rather than adding it twice.
				while (mPosts.size() > offset) {
					mPosts.remove(mPosts.size() - 1);
				}
				mPosts.addAll(posts);
				mAdapter.setPostList(mPosts);
			}
		});
	}
}
