/*
 * Lets the user choose a file to publish across two pages: page 0 lists netdisk files, page 1
 * lists phone files. onCreate inflates the layout and creates both file bars. It then wires the
 * pager adapter and page listener, selects the start page from CURRENTITEM, and sets up a title
 * bar whose two option tabs mirror the pages. Selecting a page, by swipe or by tab, highlights the
 * matching tab and reloads that page's list, and onResume reloads the visible one. Tapping a
 * netdisk file publishes it through NetFileEdition; tapping a local file goes to
 * LocalFileEdition.quickPrettyFile. Long taps are disabled.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.bar.GroupListLocalFileBar;
import com.welvirix.bar.GroupListNetFileBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.uihelper.NetdiskFileSelectListAsyncHelper;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.models.GroupViewItem;

import java.io.File;

public class SelectFileActivity extends WelvirixOnlineBaseActivity {
	private static final String TAG = "SelectNetFileActivity";

	private PullToFlyRelativeLayout mContentView;

	private TitleBar mTitleBar;

	private ViewPager vp_list;
	

	/**
	 * Start page index: 1 (phone files) unless the caller passes CURRENTITEM.
	 */
	private int curItem = 1;

	/**
	 * 网盘文件栏目
	 */
	private GroupListNetFileBar mNetFileBar;
	/**
	 * 本地文件栏目
	 */
	private GroupListLocalFileBar mLocalFileBar;

	private TextView tv_indexer;
	private ImageView iv_localfile;

	ViewGroup ll_main;
	ViewGroup ll_mainsub;
	/**
	 * Tab index equals page index, so tapping tab 0 shows the netdisk page; the page change then
	 * comes back through onPageSelected.
	 */
	private TitleBar.OptionTitleFunctionRunner optionRunner = new TitleBar.OptionTitleFunctionRunner() {

		@Override
		public void clickOption(View v, int titleOption) {
			vp_list.setCurrentItem(titleOption);
		}
	};

	ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// Keeps the tab highlight in step with swipes and refreshes only the page just shown. Any
		// position other than 0 is treated as the local page.
		@Override
		public void onPageSelected(int pos) {
			mTitleBar.setCurOption(pos);

			if (pos == 0) {
				if (mNetFileBar != null) {
					mNetFileBar.initData();
				}
			} else {
				if (mLocalFileBar != null) {
					mLocalFileBar.initData();
				}
			}
		}
	};

	/**
	 * Each page is one long-lived view owned by its bar; both bars are created in onCreate before
	 * setAdapter.
	 */
	public PagerAdapter mPagerAdater = new PagerAdapter() {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// The page count is fixed at 2, matching the two option tabs.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Position 0 returns the netdisk bar's view and any other position the local bar's.
			// The view itself is the key object, which is why isViewFromObject compares by
			// identity.
			View ContentView;
			if (position == 0) {
				ContentView = mNetFileBar.getContentView();
			} else {
				ContentView = mLocalFileBar.getContentView();
			}
			container.addView(ContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return ContentView;
		}

	};

	/**
	 * The left arrow closes without a custom transition; other options fall through.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			case TitleBar.TITLE_LEFT:
				finish();
				break;
			}
		};
	};

	/**
	 * pos indexes the tapped group's files list. The column id comes from the launching intent and
	 * is null when the caller did not set it.
	 */
	private GroupListBaseAdapter.OnItemClickListener onNetFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(GroupViewItem data, int pos) {
			NetdiskFile file = (NetdiskFile)data.files.get(pos);
			new NetFileEdition().publishFile(getActivity(), file, getIntent().getStringExtra("EXTRA_SPECIAL_COLUMNID"));
		}
	};
	private GroupListBaseAdapter.OnItemClickListener onLocalFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(GroupViewItem data, int pos) {		
			// Entries in the local bar's groups are File objects, passed straight to the quick
			// edit flow.
			File file = (File)data.files.get(pos);
			new LocalFileEdition().quickPrettyFile(getActivity(), file);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated by hand with no parent, so views can be looked up and the title bar attached
		// before setContentView at the end.
		mContentView = (PullToFlyRelativeLayout) inflater.inflate(R.layout.fragment_select_files, null);

		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
		vp_list = (ViewPager) mContentView.findViewById(R.id.vp_list);
		
		mTitleBar = new TitleBar(this);
		// Both bars must exist before setAdapter and setCurrentItem, since instantiateItem reads
		// them.
		mNetFileBar = new GroupListNetFileBar(getActivity());
		mLocalFileBar = new GroupListLocalFileBar(getActivity());

		vp_list.setAdapter(mPagerAdater);
		vp_list.setOnPageChangeListener(onPageChange);

		// If reading the extra throws, curItem keeps its default of 1.
		try {
			curItem = getIntent().getIntExtra("CURRENTITEM", 1);
		} catch (Exception e) {
		}

		vp_list.setCurrentItem(curItem);

		mNetFileBar.setOnItemClickListener(onNetFileItemClick);
		mNetFileBar.setOnItemLongClickListener(null);
		
		mNetFileBar.setAsyncHelper(new NetdiskFileSelectListAsyncHelper(this));
		
		mLocalFileBar.setOnItemClickListener(onLocalFileItemClick);
		mLocalFileBar.setOnItemLongClickListener(null);
		
		// The bar goes into ll_main. Option titles are ordered netdisk then phone, to match page
		// indices 0 and 1.
		mTitleBar.attachTitleBar(ll_main);
		mTitleBar.setOptionTitle(R.string.netdisk_files, R.string.phone_files);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setOptionTitleFunctionRunner(optionRunner);

		setContentView(mContentView);
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int direction) {
				boolean res = false;
				// A right swipe (direction 1) closes only on the netdisk page. Returning true marks it
				// handled; other pages and directions are left unconsumed.
				if (direction == 1 && vp_list.getCurrentItem() == 0) {
					finish();
					//覆盖Activity的转场
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					res = true;
				}
				return res;
			}
		});
	}

	@Override
	public void onResume() {
		// Re-reads the visible page's list on every return to the foreground.
		super.onResume();
		if (vp_list.getCurrentItem() == 0) {
			mNetFileBar.initData();
		} else {
			mLocalFileBar.initData();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		Log.d(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, result);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Detaches every child view, including the page views held by the bars, once the activity
		// is destroyed.
		ll_main.removeAllViews();
		ll_mainsub.removeAllViews();
		mContentView.removeAllViews();
	}
}
