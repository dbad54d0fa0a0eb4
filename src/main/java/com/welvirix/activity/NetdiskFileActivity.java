/*
 * Shows the user's network-disk files in a list so one can be picked and published, with the used
 * and total upload space shown in a header above the list. onCreate builds everything in one pass:
 * it inflates the layout, attaches a title bar and a file bar, and fills the header. It then asks
 * the controller for the quota and registers a listener that paints a blurred copy of a file's
 * cached thumbnail behind the title. Both callbacks write into views created earlier in onCreate,
 * so those views must exist before the requests start. The screen closes from the title's left
 * icon, from a rightward pull, or when a started activity returns RESULT_OK.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.NetdiskFileBar;
import com.welvirix.bar.NetdiskTitleBar;
import com.welvirix.blur.CreateBitmapUtil;
import com.welvirix.uihelper.NetdiskFileSelectListAsyncHelper;
import com.welvirix.util.StringUtil2;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.imageloader.GoproDrawableFileCache;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.NetDiskSpaceInfo;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.util.BitmapUtil;
import com.zenlaren.models.GroupViewItem;

public class NetdiskFileActivity extends WelvirixOnlineBaseActivity {
	

	ImageView iv_localfile;
	ViewGroup ll_main, ll_mainsub;
	View headerView;
	TextView tv_space;
	private NetdiskFileBar mNetFileBar;

	private NetdiskTitleBar mTitleBar;

	
	private PullToFlyRelativeLayout mContentView;

	/**
	 * Set only by a successful quota callback and null until then, which getCloudStorageInfo
	 * treats as having no info.
	 */
	private NetDiskSpaceInfo mDiskInfo;
	ImageView iv_titlebg,iv_blurbg;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.fragment_netdisk_files, null);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
		iv_localfile = (ImageView) mContentView
				.findViewById(R.id.iv_localfile);
		iv_blurbg = (ImageView) mContentView.findViewById(R.id.iv_blurbg);
		iv_titlebg = (ImageView) mContentView.findViewById(R.id.iv_titlebg);
		// The local-file button is hidden as soon as it is found, so its click listener is not
		// reachable from the screen.
		iv_localfile.setVisibility(View.GONE);

		iv_localfile.setOnClickListener(onOpenLocalFile);

		mTitleBar = new NetdiskTitleBar(this);

		
		mNetFileBar = new NetdiskFileBar(getActivity());
		mNetFileBar.setOnItemClickListener(onNetFileItemClick);
		mNetFileBar.setOnItemLongClickListener(null);
		
		mNetFileBar
				.setAsyncHelper(new NetdiskFileSelectListAsyncHelper(this));

		
		mTitleBar.attachTitleBar(ll_main);
		mTitleBar.setTitle(R.string.netdisk_files, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(0);
		// The header is inflated once and kept in a field, so the quota callback can write into
		// tv_space after the list is built.
		headerView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.item_header_text, null);
		tv_space = (TextView)headerView.findViewById(R.id.tv_netdisk_space);
		mTitleBar.setTitleBarRunner(runner);

		
		// Every call returns the same header instance and ignores convertView, so text set on
		// tv_space later shows in the list.
		mNetFileBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				return headerView;
			}
			
		});

		// The file list goes under ll_mainsub, below the title bar that was attached to ll_main.
		ll_mainsub.addView(mNetFileBar.getContentView());

		mNetFileBar.initData();

		setContentView(mContentView);
		// Only direction 1 is consumed and closes the screen with the stay/trans_out_right
		// animation; any other direction returns false so this listener does not take it.
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {

			@Override
			public boolean onPullToFlylistener(int direction) {
				boolean result = true;
				// direction 1: pulled towards the right
				if (direction == 1) {
					finish();
					overridePendingTransition(R.anim.stay,
							R.anim.trans_out_right);
				} else {
					result = false;
				}
				return result;
			}

		});

		mNetdisk.getUserFlowQuoteListener(new NetDiskController.OnGetUserFlowQuotaListener() {

			@Override
			public void onGetUserFlowQuota(int errCode, NetDiskSpaceInfo info) {
				// Only errCode 1 counts as success; with any other code the header keeps whatever
				// text it already had.
				if (errCode == 1) {
					mDiskInfo = info;
					// The header shows the used and total sizes as one string, for example
					// "used/total" with each part formatted by StringUtil2.getSizeStr.
					tv_space.setText(""+getCloudStorageInfo());
				}
			}
		});
		mNetFileBar
		.setOnGetBlurImageListener(new NetdiskFileBar.GetBlurImageListener() {
			
			@Override
			public void getImage(final NetdiskFile netdiskFile) {
				// Loading and blurring run on a new thread so the UI thread is not blocked; only
				// setting the image is posted back with runOnUiThread, because views may only be
				// touched on the UI thread.
				new Thread() {
					public void run() {
					try {
						// The bitmap is read from the local file-cache path derived from the file,
						// not fetched from the network; if nothing decodes, b is null and the
						// background stays as it was.
						final Bitmap b = BitmapUtil.loadBitmap(GoproDrawableFileCache
								.getFileCachePath(
										NetdiskURLMaker
												.getPersonalFileThumbCacheId(
														netdiskFile, 1)), true);
						if (b != null) {
							final Bitmap blurredBitmap = CreateBitmapUtil
									.creatBitmap(b, iv_blurbg, true,getActivity());
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									iv_blurbg.setScaleType(ImageView.ScaleType.CENTER_CROP);
									iv_blurbg.setImageBitmap(blurredBitmap);
									// The title background becomes visible only once a blurred
									// image is in place; any exception while loading or blurring
									// leaves both views unchanged.
									iv_titlebg.setVisibility(View.VISIBLE);
								}
							});

						}

					} catch (Exception e) {

					}
					}
				}.start();
				
			}
		});

	}

	private View.OnClickListener onOpenLocalFile = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	
	private GroupListBaseAdapter.OnItemClickListener onNetFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(GroupViewItem data, int pos) {
			// data.files holds the group's items; pos indexes that list, and the element is cast
			// to NetdiskFile.
			NetdiskFile file = (NetdiskFile) data.files.get(pos);
			
			NetFileEdition edition = new NetFileEdition();
			// The column id comes from the "EXTRA_SPECIAL_COLUMNID" intent extra and is null when
			// the starting intent did not set it.
			edition.publishFile(getActivity(), file,
					getIntent().getStringExtra("EXTRA_SPECIAL_COLUMNID"));
		}
	};



	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
	/**
	 * Only TITLE_LEFT is handled; it closes the screen without the slide animation used by the
	 * pull gesture.
	 */
	NetdiskTitleBar.TitleFunctionRunner runner = new NetdiskTitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int titleOption) {

			switch (titleOption) {

			case NetdiskTitleBar.TITLE_LEFT: {
				finish();
			}
				break;
			}

		}

	};

	private NetdiskTitleBar.OptionTitleFunctionRunner optionRunner = new NetdiskTitleBar.OptionTitleFunctionRunner() {

		@Override
		public void clickOption(View v, int titleOption) {

		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode, so any child returning RESULT_OK passes
		// RESULT_OK up to this activity's caller and closes it; other results are ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default: {
		}
			break;
		}
	}
	
	
	/**
	 * Returns null until a quota has arrived; after that it returns both sizes, each formatted by
	 * StringUtil2.getSizeStr and joined by "/".
	 */
	private String getCloudStorageInfo() {
		return mDiskInfo == null ? null : StringUtil2
				.getSizeStr(mDiskInfo.usedUploadSpace)
				+ "/"
				+ StringUtil2.getSizeStr(mDiskInfo.totalUploadSpace);
	}


}
