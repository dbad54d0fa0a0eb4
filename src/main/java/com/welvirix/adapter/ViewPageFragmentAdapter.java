package com.welvirix.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drift.lib.R;

import java.util.ArrayList;

/**
 * Pages of a view pager, one fragment a tab, added with addTab in page order.
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

	public interface OnGetItemListener {
		/**
		 * Called with the page index (an Integer) once the page's fragment is in place, so that
		 * getFragment(index) returns it.
		 */
		public void getItem(Object index);
	}

	private static class TabInfo {
		final String title;
		final Class<?> clss;
		final Bundle args;
		final boolean hasTitle;

		TabInfo(String title, Class<?> clss, Bundle args, boolean hasTitle) {
			this.title = title;
			this.clss = clss;
			this.args = args;
			this.hasTitle = hasTitle;
		}
	}

	private final Context mContext;
	private final LinearLayout mTabStrip;
	private final ViewPager mViewPager;
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
	private OnGetItemListener mOnGetItemListener;

	/**
	 * Sets itself as the pager's adapter and fills tabStrip with one tab a titled page.
	 */
	public ViewPageFragmentAdapter(FragmentManager fm, LinearLayout tabStrip, ViewPager pager) {
		super(fm);
		mContext = pager.getContext();
		mTabStrip = tabStrip;
		mViewPager = pager;
		mViewPager.setAdapter(this);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			View tab = mTabStrip.getChildAt(i);
			tab.setSelected(((Integer) tab.getTag()) == position);
		}
	}

	public void addTab(String title, String tag, Class<?> clss, Bundle args) {
		addTab(title, tag, clss, args, true);
	}

	/**
	 * hasTitle false leaves the page without a tab in the strip.
	 */
	public void addTab(String title, String tag, Class<?> clss, Bundle args, boolean hasTitle) {
		final int position = mTabs.size();
		mTabs.add(new TabInfo(title, clss, args, hasTitle));
		notifyDataSetChanged();
		if (hasTitle) {
			TextView tab = new TextView(mContext);
			tab.setText(title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(mContext.getResources().getColorStateList(R.color.sl_tab_text));
			tab.setTag(position);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			selectTab(mViewPager.getCurrentItem());
		}
	}

	/**
	 * The pager, whose page changes the tabs follow.
	 */
	public ViewPager getPagerSlidingTabStrip() {
		return mViewPager;
	}

	public void setOnGetItemListener(OnGetItemListener ls) {
		mOnGetItemListener = ls;
	}

	/**
	 * The fragment shown on page index, or null before the pager has made it.
	 */
	public Fragment getFragment(int index) {
		return mFragments.get(index);
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabs.get(position);
		return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		mFragments.put(position, fragment);
		if (mOnGetItemListener != null) {
			mOnGetItemListener.getItem(Integer.valueOf(position));
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		TabInfo info = mTabs.get(position);
		return info.hasTitle ? info.title : null;
	}
}
