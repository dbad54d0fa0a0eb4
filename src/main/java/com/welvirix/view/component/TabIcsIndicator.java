/*
 * Lays its children out as a horizontal tab row with the first tab centered on the screen, then
 * scrolls its content so that the selected tab's center moves to where the previous tab's center
 * was. Clicks, flings and horizontal drags all end in setCurrentItem, which marks the selected
 * child, posts a Scroller animation between the old and new centers, and holds the isScolling flag
 * while this runs. The OnTabselectedListener hears of each change. An optional tabSet of string
 * resources labels the tabs and caps how many can be chosen.
 */
package com.welvirix.view.component;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

public class TabIcsIndicator extends RelativeLayout implements View.OnTouchListener {

	private static final int MSG_DISABLE_SCOLL_TIME = 300;
	private static final int MSG_ENABLE_SCOLL = 0;

	private OnViewInitListener viewInitLS;
	final ViewConfiguration vc = ViewConfiguration.get(getContext());
	/**
	 * Minimum horizontal travel, in pixels, for a fling or drag to count as a tab change.
	 */
	final int SWIPE_MIN_DISTANCE = vc.getScaledPagingTouchSlop();
	final int SWIPE_THRESHOLD_VELOCITY = vc.getScaledMinimumFlingVelocity();
	final int swipeMaxOffPath = vc.getScaledTouchSlop();
	private GestureDetector mGesture = null;

	private int mSelectedTabIndex;
	private Runnable mTabSelector;

	protected int mCurrentX;

	protected int mNextX;
	protected Scroller mScroller;
	/**
	 * While this is true, clicks, flings and drags are ignored; setCurrentItem and computeScroll
	 * set it, and the delayed message or a finished scroller clears it.
	 */
	boolean isScolling = false;

	private OnTabselectedListener mTabselectedListener;
	
	private Handler mHandler;

	private int mPrePosition;

	public interface OnTabselectedListener {
		public void onTabselected(int index);
	}

	/**
	 * 更新下标<br>
	 * 
	 * @param mCurPosition
	 *            the mCurPosition to set
	 */
	public void setmCurPosition(int mCurPosition) {
		this.mCurPosition = mCurPosition;
	}

	/**
	 * 獲取下标<br>
	 */
	public int getmCurPosition() {
		return mCurPosition;
	}

	public TabIcsIndicator(Context context) {
		this(context, null);
	}

	public TabIcsIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setScollstate(boolean state) {
		isScolling = state;
	}

	public void setOnTabselectedListener(OnTabselectedListener listener) {
		mTabselectedListener = listener;
	}

	/**
	 * The context must be an Activity, because the screen width is read from its window manager;
	 * onLayout centers the first tab on this width.
	 */
	public TabIcsIndicator(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		
		screenwidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		screenwidthmiddle = screenwidth / 2;
		initGesture();
	}

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@SuppressWarnings("null")
		@Override
		public void onClick(View view) {
			// A click on the tab that is already selected does nothing; the listener hears here
			// before setCurrentItem runs, while swipes notify it after.
			if (!isScolling) {
				int oldSelected = getmCurPosition();
				prePos = oldSelected;
				// The index is read back from the tag that onLayout stored under the child's own
				// id.
				int newSelected = (int) view.getTag(view.getId());
				
				System.out.println("oldSelected:" + oldSelected
						+ "newSelected:" + newSelected);

				if (oldSelected != newSelected) {
					if (mTabselectedListener != null)
						mTabselectedListener.onTabselected(newSelected);
					setCurrentItem(newSelected);
				}
			}
		}
	};

	private int startx = 0;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed only on the first pass that finds any, and later passes leave them
		// where they are; with no children the method returns before isLayout or the touch
		// listener is set, so the next pass tries again.
		if(!isLayout){
			
			int tTabPos = 0, viewheight = 0;
			TabCount = getChildCount();
			if (TabCount == 0)
				return;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				LayoutParams layoutParams = (RelativeLayout.LayoutParams) getChildAt(i).getLayoutParams();
				android.view.ViewGroup.MarginLayoutParams mlp = (MarginLayoutParams) getChildAt(i).getLayoutParams();
				if (i == 0) {
					// Example: on a 1080 px screen, a first tab 200 wide spans 440 to 640 (plus
					// leftMargin), so its center lies on the screen center.
					tTabPos = screenwidthmiddle - child.getMeasuredWidth() / 2;
					int cLeft = tTabPos + mlp.leftMargin;
					int cTop = viewheight + mlp.topMargin;
					int cRight = cLeft + child.getMeasuredWidth();
					int cBottom = cTop + child.getMeasuredHeight();
					getChildAt(i).layout(cLeft, cTop, cRight, cBottom);

					// The next tab starts at the first tab's right edge without the first tab's
					// margins: 640 in the example, so a second tab 180 wide with 10 px margins
					// spans 650 to 830 and moves tTabPos to 840.
					tTabPos = screenwidth / 2 + child.getMeasuredWidth() / 2;
				} else {
					int cLeft = tTabPos + mlp.leftMargin;
					int cTop = viewheight + mlp.topMargin;
					int cRight = cLeft + child.getMeasuredWidth();
					int cBottom = cTop + child.getMeasuredHeight();
					getChildAt(i).layout(cLeft, cTop, cRight, cBottom);

					tTabPos += child.getMeasuredWidth() + mlp.leftMargin
							+ mlp.rightMargin;
					viewheight += 0;
				}
				// setTag(int, Object) needs a resource id as its key, so every child must carry an
				// id from resources; the click listener reads the index back with it.
				getChildAt(i).setTag(getChildAt(i).getId(), i);
				getChildAt(i).setOnClickListener(mTabClickListener);
				this.isLayout = true;

			}
			// 默认选择第一个
			setCurrentItem(0);
		}
		setOnTouchListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		TabCount = getChildCount();
		if (TabCount == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A label is set only where tabSet has an entry for the index, and each labeled child
			// must be a TextView.
			if (tabSet == null || tabSet.length < i + 1)
				break;
			TextView text = (TextView) child;
			text.setText(getResources().getString(tabSet[i]));
			measureChildren(widthMeasureSpec, heightMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setViewInitListener(OnViewInitListener ls) {
		viewInitLS = ls;
	}

	public interface OnViewInitListener {
		public void onMeasureHeight(int Height);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return super.generateLayoutParams(p);
	}

	private int prePos;

	private synchronized void initGesture() {
		mCurrentX = 0;
		mNextX = 0;
		mScroller = new Scroller(getContext());
		
		// MSG_ENABLE_SCOLL ends the busy window that setCurrentItem starts.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					case MSG_ENABLE_SCOLL:
						isScolling = false;
						break;
				}
			};
		};
		
		mGesture = new GestureDetector(getContext(), mOnGesture);
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float velocityX, float distanceY) {
			return true;
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			synchronized (TabIcsIndicator.this) {
				// A finger moving left by more than the slop selects the next tab, and one moving
				// right selects the previous tab; a fling during the busy window returns false.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE ) {
					if (isScolling)
						return false;
					swipeLeft();
				} else if (e1.getX() - e2.getX() < -SWIPE_MIN_DISTANCE ) {
					if (isScolling)
						return false;
					swipeRight();
				}
			}
			return true;
		}
	};

	public void swipeLeft() {
		int oldSelected = getmCurPosition();
		prePos = oldSelected;
		// The last valid index comes from tabSet when it is set, and otherwise from the child
		// count seen in the last measure or layout; with 4 tabs, index 3 stays where it is.
		int tabcount = tabSet == null ? TabCount - 1 : tabSet.length - 1;
		if (oldSelected < tabcount) {
			int	newSelected = oldSelected + 1;
			setCurrentItem(newSelected);
			if (mTabselectedListener != null) {
				mTabselectedListener.onTabselected(newSelected);
			}
		}
	}

	public void swipeRight() {
		int oldSelected = getmCurPosition();
		prePos = oldSelected;

		if (oldSelected > 0) {
			int newSelected = oldSelected - 1;
			setCurrentItem(newSelected);
			if (mTabselectedListener != null)
				mTabselectedListener.onTabselected(newSelected);
		}
	}

	/**
	 * onTouch calls this on each move with the x of the down event, so a drag wider than the slop
	 * changes tabs without a fling.
	 */
	public void swipeDirection(float preX, float curX) {
		System.out.println("preX - curX :" + (preX - curX));
		synchronized (this) {
			if (preX - curX > SWIPE_MIN_DISTANCE ) {
				if (isScolling)
					return;
				swipeLeft();
			} else if (preX - curX < -SWIPE_MIN_DISTANCE ) {
				if (isScolling)
					return;
				swipeRight();
			}
		}
	}

	private int TabCount;
	private int mCurPosition;

	private int[] tabSet;
	private int screenwidth;
	private boolean isLayout = false;
	private int screenwidthmiddle;

	public void setCurrentItem(int item) {

		isScolling = true;
		mSelectedTabIndex = item;
		setmCurPosition(item);
		
		int tabCount;
		View child;

		// tabSet must have no more entries than there are children, since getChildAt is called for
		// every index below tabCount.
		if (tabSet == null)
			tabCount = getChildCount();
		else
			tabCount = tabSet.length;
		for (int i = 0; i < tabCount; i++) {
			child = getChildAt(i);
			boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				animateToTab(item);
			}
		}
		
		// Removing the pending message first restarts the 300 ms window from the latest selection.
		mHandler.removeMessages(MSG_ENABLE_SCOLL);
		mHandler.sendEmptyMessageDelayed(MSG_ENABLE_SCOLL, MSG_DISABLE_SCOLL_TIME);
	}

	private void animateToTab(final int position) {
		final View tabView = getChildAt(position);
		final View preTabView = getChildAt(prePos);
		// Only the latest request animates, because a runnable still waiting in the queue is
		// dropped.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}

		mTabSelector = new Runnable() {
			public void run() {
				mTabSelector = null;
				
				System.out.println("startx"+((preTabView.getLeft() + preTabView
						.getMeasuredWidth() / 2))
						+ "/dx"
						+ ((tabView.getLeft() + tabView.getMeasuredWidth() / 2) - ((preTabView
								.getLeft() + preTabView.getMeasuredWidth() / 2)))
						+ "/");
				// Scrolls from where the previous scroll ends, by the distance between the two tab
				// centers, over 400 ms; centers at 540 and 740 give dx 200.
				mScroller.startScroll(mScroller.getFinalX(), 0,
						(tabView.getLeft() + tabView.getMeasuredWidth() / 2)
								- ((preTabView.getLeft() + preTabView
										.getMeasuredWidth() / 2)), 0, 400);
				invalidate();
				prePos = position;
			}
		};
		post(mTabSelector);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isfinish = super.dispatchTouchEvent(ev);
		// The gesture detector sees every event, even one a child consumed, and the event counts
		// as handled if either side handled it.
		isfinish |= mGesture.onTouchEvent(ev);
		return isfinish;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, each frame scrolls the content and asks for another frame,
		// which keeps the busy flag set; once it stops, the flag is cleared.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			isScolling = true;
			postInvalidate();
		} else {
			isScolling = false;
		}
		super.computeScroll();
	}

	float preX;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (isScolling)
			return false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			preX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			swipeDirection(preX, event.getX());
			break;
		}
		return true;
	}

	/**
	 * Both setters only store the string-resource array, so labels appear on the next measure
	 * pass, and nothing here requests one.
	 */
	public void setTabText(int[] TextRes) {
		tabSet = TextRes;

	}

	public void setTabSetVis(int[] tabSet) {
		this.tabSet = tabSet;
	}

}
