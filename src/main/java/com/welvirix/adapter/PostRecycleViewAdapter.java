/*
 * Shows a list of posts in a RecyclerView using the same row layout and binding as PostAdapter, so
 * both list types look and react the same. setPostList swaps in the backing list and redraws, and
 * each bind delegates to PostAdapter.bindPost.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.midenor.netdisk.model.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * The post rows of PostAdapter for a RecyclerView.
 */
public class PostRecycleViewAdapter extends RecyclerView.Adapter<PostRecycleViewAdapter.ViewHolder> {

	/**
	 * Adds no methods, so an implementation behaves as a PostAdapter listener.
	 */
	public interface OnFuncClickListener extends PostAdapter.OnFuncClickListener {
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final PostAdapter.PostHolder holder;

		ViewHolder(View v) {
			super(v);
			holder = new PostAdapter.PostHolder(v);
		}
	}

	private final Context mContext;
	/**
	 * Starts empty so getItemCount returns 0 before setPostList. The list given to setPostList is
	 * kept by reference, not copied.
	 */
	private List<Post> mPosts = new ArrayList<Post>();
	private OnFuncClickListener mOnFuncClickListener;

	public PostRecycleViewAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener ls) {
		mOnFuncClickListener = ls;
	}

	public void setPostList(List<Post> posts) {
		mPosts = posts;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against the parent without attaching, so the row's layout params fit the
		// RecyclerView.
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_post, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// No adapter is passed for image refresh, and following is always on in this list.
		PostAdapter.bindPost(null, holder.holder, mPosts.get(position), mOnFuncClickListener, true);
	}

	@Override
	public int getItemCount() {
		return mPosts.size();
	}
}
