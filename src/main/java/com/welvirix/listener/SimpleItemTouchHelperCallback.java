package com.welvirix.listener;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Hands drags and swipes of a RecyclerView's items to its adapter: a drag moves an item, a swipe
 * removes it, and onMoved follows the end of each drag.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

	public interface ItemTouchHelperAdapter {
		void onItemMove(int fromPosition, int toPosition);

		void onItemDismiss(int position);

		void onMoved();
	}

	private final ItemTouchHelperAdapter mAdapter;
	private final int mDragFlags;
	private final int mSwipeFlags;

	public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter, int dragFlags, int swipeFlags) {
		mAdapter = adapter;
		mDragFlags = dragFlags;
		mSwipeFlags = swipeFlags;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		return makeMovementFlags(mDragFlags, mSwipeFlags);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		mAdapter.onMoved();
	}
}
