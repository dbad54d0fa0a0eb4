package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.bar.EditionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen pager over files of type T with an edition bar for the file shown. Subclasses
 * build each page and the bar's actions; removeItem drops a page and marks the data modified.
 */
public abstract class PhotoViewBaseDialog<T> extends Dialog {
	private ViewPager vp_photos;
	private EditionBar mEditionBar;
	private List<T> mDatas = new ArrayList<T>();
	private boolean mIsModified = false;

	private PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return instantiateItemView(container, mDatas.get(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};

	public PhotoViewBaseDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		setContentView(R.layout.dialog_photo_view);
		vp_photos = (ViewPager) findViewById(R.id.vp_photos);
		vp_photos.setAdapter(mAdapter);
		vp_photos.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setMenuActions(mEditionBar, mDatas.get(position));
			}
		});
		mEditionBar = new EditionBar(context);
		((ViewGroup) findViewById(R.id.fl_edition_bar)).addView(mEditionBar.getContentView());
	}

	/** Fills the bar with the actions for data. */
	protected abstract void setMenuActions(EditionBar editionBar, T data);

	/** Builds the page of data, adds it to container and returns it. */
	protected abstract View instantiateItemView(ViewGroup container, T data);

	public void playPhotos(List<T> list, int pos) {
		mDatas = new ArrayList<T>(list);
		mAdapter.notifyDataSetChanged();
		if (mDatas.size() > 0) {
			vp_photos.setCurrentItem(pos, false);
			setMenuActions(mEditionBar, mDatas.get(pos));
		}
	}

	/** Drops the page of data; with no page left the dialog closes. */
	public void removeItem(T data) {
		mDatas.remove(data);
		mIsModified = true;
		mAdapter.notifyDataSetChanged();
		if (mDatas.size() == 0) {
			dismiss();
		} else {
			setMenuActions(mEditionBar, mDatas.get(vp_photos.getCurrentItem()));
		}
	}

	public boolean isModifiedData() {
		return mIsModified;
	}
}
