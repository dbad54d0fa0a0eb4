/*
 * Base for adapters that show GroupViewItem rows, built on BaseFunctionAdapter. It defines the row
 * types, callback interfaces and click-listener classes that record the item and position when
 * they are created. Those listeners look up the registered listener fields only when a click
 * arrives. It also keeps a selected count, supplied by callers, and the view given to
 * setLongPressView, whose init listener is notified right away.
 */
package com.welvirix.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlaren.models.GroupViewItem;

public abstract class GroupListBaseAdapter extends BaseFunctionAdapter<GroupViewItem> {
	private static final String TAG = "NetDiskFileAdapter";
	/**
	 * UNCHANGE NETDISK FILE VIEW TYPE
	 */
	public static final int VIEWITEM_TITLE = 1;
	/**
	 * GroupListCoverAdapter checks only for VIEWITEM_TITLE and draws every other type as a row of
	 * file cells.
	 */
	public static final int VIEWITEM_STACKS = 2;

	public interface OnItemClickListener {
		void onItemClick(GroupViewItem data, int position);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(GroupViewItem data, int position);
	}

	public interface OnTickClicklistener {
		void onItemClick(GroupViewItem data, int position);
	}

	private OnItemClickListener mOnItemClickListener;

	private OnItemLongClickListener mOnItemLongClickListener;

	private OnTickClicklistener mOnTickClicklistener;

	private OnViewInitListener mOnViewInitListener;

	/**
	 * Keeps the item and position from bind time; the listener field is read when the click
	 * arrives, so a listener registered later is still called.
	 */
	public class OnPostClick implements View.OnClickListener {
		GroupViewItem mData;
		int mPos;

		public OnPostClick(GroupViewItem data, int pos) {
			this.mData = data;
			this.mPos = pos;
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(mData, mPos);
			}
		}

	}

	/**
	 * Like OnPostClick, this forwards to the item click listener.
	 */
	public class OnTickClick implements View.OnClickListener {
		GroupViewItem mData;
		int mPos;

		public OnTickClick(GroupViewItem data, int pos) {
			this.mData = data;
			this.mPos = pos;
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(mData, mPos);
			}
		}

	}

	/**
	 * Returns true even when no listener is set, so the long press is consumed and no click
	 * follows it.
	 */
	public class OnPostLongClick implements View.OnLongClickListener {
		GroupViewItem mData;
		int mPos;

		public OnPostLongClick(GroupViewItem data, int pos) {
			this.mData = data;
			this.mPos = pos;
		}

		@Override
		public boolean onLongClick(View v) {
			if (mOnItemLongClickListener != null) {
				mOnItemLongClickListener.onItemLongClick(mData, mPos);
			}
			return true;
		}

	}

	/**
	 * GroupListCoverAdapter declares its own ViewHolder, which adds tv_size and iv_shadow and
	 * hides this one inside that class.
	 */
	public class ViewHolder {
		public TextView tv_title;
		public TextView tv_date;
		public CheckBox cb_choice;
		public ImageView iv_iamge;
		public ImageView iv_type;
		public ImageView iv_iamge_frame;
		public ImageView iv_upload;
	}

	public interface OnViewInitListener {
		void onViewInit(View view, int status);
	}

	/**
	 * The count is stored as given; nothing in this class changes it when items are selected.
	 */
	public int getSelectedCount() {
		return selectedCount;
	}

	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
	}

	private int selectedCount = 0;

	private View longPressView;

	/**
	 * If an init listener is set, it is called at once with the view and status 0.
	 */
	protected void setLongPressView(View view) {
		longPressView = view;
		if (this.mOnViewInitListener != null) {
			this.mOnViewInitListener.onViewInit(view, 0);
		}
	}

	public View getLongPressView() {
		return longPressView;
	}

	public void setOnItemClickListener(OnItemClickListener ls) {
		mOnItemClickListener = ls;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener ls) {
		mOnItemLongClickListener = ls;
	}

	public void setOnViewInitListener(OnViewInitListener mOnViewInitListener) {
		this.mOnViewInitListener = mOnViewInitListener;
	}

	/**
	 * Afterwards OnPostLongClick still consumes long presses but reports them to no one.
	 */
	public void removeOnItemLongClickListener() {
		this.mOnItemLongClickListener = null;
	}

	/**
	 * Returns the inherited mIsEditing flag.
	 */
	public boolean ismIsEditing() {
		return mIsEditing;
	}


}
