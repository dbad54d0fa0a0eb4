/*
 * Shows the PK screen and fills a PkListBar with one event's information. The event comes from an
 * id passed in the intent or, when none is given, from the first event found for the logged-in
 * user in the status_pking state. Both lookups are asynchronous and only hand their result to the
 * list bar. onCreate builds, initialises and attaches that bar before it starts either lookup.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.PkListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.PkEventInfo;

import java.util.List;

public class PKActivity extends BaseActivity {
	private TitleBar mTitleBar;
	private ViewGroup ll_mainsub;
	private ViewGroup title_container;
	private NetDiskController mNetdisk;
	private PkListBar mPkListBar;

	/**
	 * 0 means no id was passed in, and onCreate then falls back to a search.
	 */
	private long pkEventId=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PullToFlyLinearLayout contentView = (PullToFlyLinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_member_center, null);
		setContentView(contentView);
		// This is a static field, so it stays true for every later PkListBar in the process; here
		// it is set before the bar is built.
		PkListBar.isHotUser=true;
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		pkEventId = this.getIntent().getLongExtra("EXTRA_PKENVENT_ID", 0L);
		title_container = (ViewGroup) contentView
				.findViewById(R.id.ll_title_container);

		mTitleBar = new TitleBar(getActivity());

		mTitleBar.setRightText(R.string.no_comment);

		mPkListBar = new PkListBar(this);
		
		
		mPkListBar.initData();
		
		mTitleBar.setTitle(R.string.want_pk, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);

		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.attachTitleBar(title_container);

		ll_mainsub = (ViewGroup) contentView.findViewById(R.id.ll_mainsub);
		ll_mainsub.addView(mPkListBar.getContentView());
		// For example, an intent carrying EXTRA_PKENVENT_ID 42 looks up event 42, while an intent
		// without it searches by user.
		if(pkEventId!=0){
			getPKEventInfo();
		}else{
			searchPKEventInfo();
		}

	}

	public TitleBar getTitleBar() {
		return mTitleBar;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int titleOption) {

			switch (titleOption) {

			case TitleBar.TITLE_LEFT: {
				finish();
			}
				break;
			}

			int viewId = v.getId();
			if (viewId == R.id.rl_upload) {
				
			}

		}

	};
	
	private void getPKEventInfo(){
		mNetdisk.findPKEvent(pkEventId, new NetDiskController.OnPKeventInfoListener() {
			
			@Override
			public void onCommonRes(int errCode, PkEventInfo pkInfo) {
				mPkListBar.setPkUserInfo(pkInfo);
			}
		});
	}

	private void searchPKEventInfo(){
		// The search is keyed by the logged-in user's id and limited to events in the status_pking
		// state.
		mNetdisk.searchPKEventList(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId(), PkEventInfo.status_pking, new NetDiskController.OnSearchPKeventInfoListener() {
			
			@Override
			public void onCommonRes(int errCode, List<PkEventInfo> pkInfo) {
				// A null or empty list leaves the bar as initData left it; when several events
				// match, only the first is shown.
				if(pkInfo!=null&&pkInfo.size()!=0){
					mPkListBar.setPkUserInfo(pkInfo.get(0));
				}
			}
		});
	}
}
