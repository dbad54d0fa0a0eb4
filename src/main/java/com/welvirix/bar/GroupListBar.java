/*
 * Keeps a flat list of loaded items, regroups it through genUiList into display rows and hands
 * those to a GroupListBaseAdapter, with a status view for loading, empty and failed states. A load
 * goes from initData, refreshAllData, reloadDatas or requestMoreData to loadPage and then to the
 * subclass's absLoadRealData, which must answer through onFetchRealData; that answer replaces or
 * extends mListData and rebuilds the rows. Selection lives in each row's selections flags, the
 * adapter's editing flag switches taps from opening items to toggling them, and each change
 * recounts the selected files and tells the edition bar.
 */
package com.welvirix.bar;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.uihelper.DefaultListAsyncHelper;
import com.welvirix.uihelper.ListAsyncHelper;
import com.zenlaren.models.GroupViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of files grouped by day: genUiList turns the loaded files into header rows (type 1) and
 * rows of files (type 2). A tap reaches the item listener; a long press starts selection and pops
 * up the edition bar that the factory makes. While selecting, taps toggle files.
 */
public abstract class GroupListBar<T> implements ListEditController {

	/**
	 * Called on the long press that starts selection; the returned listener becomes the edition
	 * bar told of each new count.
	 */
	public interface PopupEditionBarFactory {
		public SelectionChangeListener makeEditionBarAndShow(GroupViewItem file, int pos);
	}

	/**
	 * An edition bar told how many files are selected.
	 */
	public interface SelectionChangeListener {
		public void onSelectionChanged(int selectedNum);
	}

	public interface setDaySelectionListener {
		public List<GroupViewItem> makeTheDaySelected(GroupViewItem data, List<GroupViewItem> mUiData, int pos);
	}

	/**
	 * Every page request asks for 60 items.
	 */
	private static final int PAGE_SIZE = 60;

	protected Context mContext;
	private GroupListBaseAdapter mAdapter;
	private ViewGroup mContentView;
	private SwipeRefreshLayout srl_refresh;
	private ListView lv_list;
	private ViewGroup fl_status_container;
	private ListAsyncHelper asyncHelper;

	/**
	 * Loaded items in load order; mUiData is always rebuilt from it, never edited on its own.
	 */
	private List<T> mListData = new ArrayList<T>();
	private List<GroupViewItem> mUiData = new ArrayList<GroupViewItem>();
	private int mTotalCount = 0;
	/**
	 * Last page answered successfully; requestMoreData asks for the one after it.
	 */
	private int mCurPage = 1;
	/**
	 * True from a load request until its first successful answer; onFetchRealData uses it to tell
	 * a fresh page 1 from a repeated empty one.
	 */
	private boolean mAwaitingPage = false;
	/**
	 * Keeps a second load-more request out while one is pending; any answer, success or failure,
	 * clears it.
	 */
	private boolean mMorePending = false;

	private PopupEditionBarFactory mPopEditBarFactory;
	private SelectionChangeListener mEditionBar;
	private setDaySelectionListener mDaySelectionListener;
	private GroupListBaseAdapter.OnItemClickListener mOnItemClickListener;
	private GroupListBaseAdapter.OnItemLongClickListener mOnItemLongClickListener;
	private AbsListView.OnScrollListener mOnScrollListener;

	public GroupListBar(Context ct, GroupListBaseAdapter adapter) {
		mContext = ct;
		mAdapter = adapter;
		mContentView = (ViewGroup) LayoutInflater.from(ct).inflate(R.layout.bar_list, null);
		srl_refresh = (SwipeRefreshLayout) mContentView.findViewById(R.id.srl_refresh);
		lv_list = (ListView) mContentView.findViewById(R.id.lv_list);
		fl_status_container = (ViewGroup) mContentView.findViewById(R.id.fl_status_container);
		lv_list.setAdapter(mAdapter);
		setAsyncHelper(new DefaultListAsyncHelper(ct));
		srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshAllData();
			}
		});
		lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load-more fires when scrolling stops with the list's last row on screen; the
				// outside scroll listener still gets every event.
				if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					requestMoreData();
				}
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
		mAdapter.setOnItemClickListener(new GroupListBaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(GroupViewItem data, int position) {
				if (mAdapter.ismIsEditing()) {
					// position is the file's index within the row, so this flips one file's flag;
					// the day listener may then update the day's state before the count is redone.
					data.selections.set(position, !data.selections.get(position));
					if (mDaySelectionListener != null) {
						mDaySelectionListener.makeTheDaySelected(data, mUiData, position);
					}
					onSelectionChanged();
				} else if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(data, position);
				}
			}
		});
		mAdapter.setOnItemLongClickListener(new GroupListBaseAdapter.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(GroupViewItem data, int position) {
				if (!mAdapter.ismIsEditing() && mPopEditBarFactory != null) {
					// Starting selection clears earlier flags first, so the long-pressed file is
					// the only one selected and the count is 1.
					setAllItemsSelection(false);
					setIsEditing(true);
					data.selections.set(position, true);
					mEditionBar = mPopEditBarFactory.makeEditionBarAndShow(data, position);
					onSelectionChanged();
				}
				// The outside listener hears every long press, also one that comes while already
				// selecting.
				if (mOnItemLongClickListener != null) {
					mOnItemLongClickListener.onItemLongClick(data, position);
				}
			}
		});
	}

	public abstract List<GroupViewItem> genUiList(List<T> list);

	protected abstract void absLoadRealData(int cur_page, int page_size);

	public GroupListBaseAdapter getAdapter() {
		return mAdapter;
	}

	public View getContentView() {
		return mContentView;
	}

	public void setAsyncHelper(ListAsyncHelper helper) {
		// Only one status view is shown; the previous helper's view is taken out first.
		fl_status_container.removeAllViews();
		asyncHelper = helper;
		fl_status_container.addView(helper.getContentView());
	}

	public void addHeaderView(BaseFunctionAdapter.OnGetViewListener ls) {
		mAdapter.addHeaderView(ls);
		lv_list.setAdapter(mAdapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener ls) {
		mOnScrollListener = ls;
	}

	public void setPopEditBarFactory(PopupEditionBarFactory factory) {
		mPopEditBarFactory = factory;
	}

	public SelectionChangeListener getEditionBar() {
		return mEditionBar;
	}

	public void setOnItemClickListener(GroupListBaseAdapter.OnItemClickListener ls) {
		mOnItemClickListener = ls;
	}

	public void setOnItemLongClickListener(GroupListBaseAdapter.OnItemLongClickListener ls) {
		mOnItemLongClickListener = ls;
	}

	public void setDaySelection(setDaySelectionListener ls) {
		mDaySelectionListener = ls;
	}

	/**
	 * Selects or clears every file in the rows that follow the given day header.
	 */
	public void setTheDaySelection(GroupViewItem header, boolean isSelect) {
		// Rows after the header are changed until a row of another type or the end; a header not
		// in mUiData gives start -1 and changes nothing, though the count is still refreshed.
		int start = mUiData.indexOf(header);
		for (int i = start + 1; start >= 0 && i < mUiData.size() && mUiData.get(i).type == 2; i++) {
			List<Boolean> selections = mUiData.get(i).selections;
			for (int j = 0; j < selections.size(); j++) {
				selections.set(j, isSelect);
			}
		}
		onSelectionChanged();
	}

	@Override
	public void setIsEditing(boolean value) {
		// Leaving selection drops the edition bar, so counts reach no bar until a new long press
		// makes one.
		mAdapter.mIsEditing = value;
		if (!value) {
			mEditionBar = null;
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void setAllItemsSelection(boolean isSelected) {
		for (GroupViewItem item : mUiData) {
			// Also sets each row's day flag, so day headers follow a select-all or clear-all.
			item.isTheDateSelected = isSelected;
			for (int j = 0; j < item.selections.size(); j++) {
				item.selections.set(j, isSelected);
			}
		}
		onSelectionChanged();
	}

	public void setSelectedNum(int num) {
		mAdapter.setSelectedCount(num);
		if (mEditionBar != null) {
			mEditionBar.onSelectionChanged(num);
		}
	}

	private void onSelectionChanged() {
		// The count comes from walking every row's flags, so it stays right after toggles, day
		// selection or select-all.
		setSelectedNum(getAllSelectedFiles().size());
		mAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public List<T> getAllSelectedFiles() {
		List<T> result = new ArrayList<T>();
		for (GroupViewItem item : mUiData) {
			// Stops at the shorter of flags and files, so a row with fewer flags than files skips
			// the extra files.
			for (int j = 0; j < item.selections.size() && j < item.files.size(); j++) {
				if (item.selections.get(j)) {
					result.add((T) item.files.get(j));
				}
			}
		}
		return result;
	}

	public List<T> getListData() {
		return mListData;
	}

	public void initData() {
		loadPage(1, 1);
	}

	public void refreshAllData() {
		// A pull refresh passes status 5 where initData and reloadDatas pass 1.
		loadPage(1, 5);
	}

	public void reloadDatas() {
		loadPage(1, 1);
	}

	public void requestMoreData() {
		// A pending load-more makes this do nothing; when all reported items are held, it only
		// stops the refresh spinner.
		if (mMorePending) {
			return;
		}
		// E.g. with page 2 answered, 120 held of 130 asks for page 3, and 130 of 130 asks for
		// nothing.
		if (mListData.size() < mTotalCount) {
			mMorePending = true;
			loadPage(mCurPage + 1, 1);
		} else {
			srl_refresh.setRefreshing(false);
		}
	}

	private void loadPage(int page, int status) {
		// The status view shows only while nothing is loaded, so later pages load without covering
		// the list.
		asyncHelper.setVisiable(mListData.size() == 0 ? View.VISIBLE : View.GONE);
		asyncHelper.setAsyncStatus(status);
		// Marks that the next page-1 answer belongs to this request and must replace the list even
		// if empty.
		mAwaitingPage = true;
		absLoadRealData(page, PAGE_SIZE);
	}

	/**
	 * An answer of page 1 replaces the loaded files, except an empty further answer to a load that
	 * was answered already (the camera's list answers a load twice, the second time empty); a later
	 * page is appended. A failure keeps what is shown.
	 */
	public void onFetchRealData(int code, List<T> list, int page, int totalCount) {
		srl_refresh.setRefreshing(false);
		mMorePending = false;
		if (code == 1) {
			// E.g. a load answered first with 20 files and then with 0: the first answer replaces
			// the list and clears mAwaitingPage, and the second, empty with nothing waiting,
			// leaves the 20 in place.
			if (page <= 1 && (mAwaitingPage || list.size() > 0)) {
				mListData = new ArrayList<T>();
			}
			mAwaitingPage = false;
			mListData.addAll(list);
			mCurPage = page;
			mTotalCount = totalCount;
			// An empty result sets status 4 and a non-empty one 2; a failure sets 3 and leaves the
			// list, page and total as they were.
			asyncHelper.setAsyncStatus(mListData.size() == 0 ? 4 : 2);
			regenUiList();
		} else {
			asyncHelper.setAsyncStatus(3);
		}
		asyncHelper.setVisiable(mListData.size() == 0 ? View.VISIBLE : View.GONE);
	}

	public void removeDatas(List<T> list) {
		int size = mListData.size();
		mListData.removeAll(list);
		// The total drops by the number actually removed, e.g. 3 asked with 2 held lowers it by 2,
		// so load-more still compares held items to the reported total.
		mTotalCount -= size - mListData.size();
		regenUiList();
	}

	public void replaceItemInGroupList(T oldItem, T newItem) {
		// When oldItem is not held nothing is replaced, but the rows are still rebuilt.
		int pos = mListData.indexOf(oldItem);
		if (pos != -1) {
			mListData.set(pos, newItem);
		}
		regenUiList();
	}

	/**
	 * Groups the files in their order: a header row (type 1) wherever getDayOf changes, then rows
	 * of up to netdisk_item_num_cols files. A null day gives no header.
	 */
	protected List<GroupViewItem> genDayRows(List<T> list) {
		int cols = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
		List<GroupViewItem> rows = new ArrayList<GroupViewItem>();
		GroupViewItem row = null;
		String curDay = null;
		for (T item : list) {
			String day = getDayOf(item);
			// A new group starts at the first item and whenever the day differs from the previous
			// item's, two nulls counting as the same day; e.g. days A, A, null give header A, one
			// row of two files, then a new row with no header.
			boolean newDay = row == null || (day == null ? curDay != null : !day.equals(curDay));
			if (newDay && day != null) {
				GroupViewItem header = new GroupViewItem();
				header.type = 1;
				header.date = day;
				rows.add(header);
			}
			// A full row also starts a new one, e.g. with cols of 4, six files of one day give
			// rows of 4 and 2.
			if (newDay || row.files.size() == cols) {
				row = new GroupViewItem(item);
				rows.add(row);
			} else {
				row.addFile(item);
			}
			curDay = day;
		}
		return rows;
	}

	/**
	 * By default every item has a null day, so genDayRows makes only file rows and no headers.
	 */
	protected String getDayOf(T item) {
		return null;
	}

	private void regenUiList() {
		// The row count goes to the adapter as the total, while load-more keeps counting items in
		// mListData.
		mUiData = genUiList(mListData);
		mAdapter.receviceList(mUiData, mUiData.size(), null);
	}

	/**
	 * Shows header rows as a day title and file rows as equal cells with a thumbnail and, while
	 * selecting, a check box. Subclasses put the thumbnail of one file into an ImageView.
	 */
	public abstract static class FileGroupAdapter extends GroupListBaseAdapter {
		private Context mCt;

		public FileGroupAdapter(Context ct) {
			mCt = ct;
		}

		protected abstract void bindThumb(ImageView iv, Object file);

		@Override
		public int getViewTypeCount() {
			// Adds one view type for day headers on top of the base adapter's types.
			return super.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int type = super.getItemViewType(position);
			GroupViewItem item = getItem(position);
			// Header rows of base type 0 get the new, highest type number, so recycling never
			// hands a header view to a file row or the reverse.
			return type == 0 && item != null && item.type == 1 ? super.getViewTypeCount() : type;
		}

		@Override
		public View getItemView(View convertView, ViewGroup parent, GroupViewItem data, FastScrollSectionIndexer mIndexer, int position) {
			if (data.type == 1) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mCt).inflate(R.layout.item_file_group_title, null);
				}
				((TextView) convertView.findViewById(R.id.tv_group_title)).setText(data.date);
				return convertView;
			}
			int cols = mCt.getResources().getInteger(R.integer.netdisk_item_num_cols);
			// A recycled file row is reused as the LinearLayout of cells built below.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(mCt);
				for (int i = 0; i < cols; i++) {
					FrameLayout cell = (FrameLayout) LayoutInflater.from(mCt).inflate(R.layout.item_file_group_cell, row, false);
					// Cells are square: height is the screen width divided by cols, width an equal
					// share of the row.
					row.addView(cell, new LinearLayout.LayoutParams(0, mCt.getResources().getDisplayMetrics().widthPixels / cols, 1));
				}
			}
			for (int i = 0; i < cols; i++) {
				View cell = row.getChildAt(i);
				ImageView iv_iamge = (ImageView) cell.findViewById(R.id.iv_iamge);
				CheckBox cb_choice = (CheckBox) cell.findViewById(R.id.cb_choice);
				if (i < data.files.size()) {
					cell.setVisibility(View.VISIBLE);
					bindThumb(iv_iamge, data.files.get(i));
					cb_choice.setVisibility(isIsEditing() ? View.VISIBLE : View.GONE);
					cb_choice.setChecked(data.selections.get(i));
					iv_iamge.setOnClickListener(new OnPostClick(data, i));
					iv_iamge.setOnLongClickListener(new OnPostLongClick(data, i));
					// Only the first thumbnail bound while no long-press view is set becomes it.
					if (getLongPressView() == null) {
						setLongPressView(iv_iamge);
					}
				} else {
					// INVISIBLE rather than GONE keeps an empty cell holding its share, so a short
					// last row stays aligned with the full ones.
					cell.setVisibility(View.INVISIBLE);
				}
			}
			return row;
		}
	}
}
