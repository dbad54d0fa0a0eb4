/*
 * Search entry screen with a title field for typing a key, a flow of recent keys and a flow of
 * tags, each leading to another screen. History is held in memory newest first and saved through
 * PreferenceUtil oldest first, one string per "SEARCHHISTORYLISTITEM"+slot, with the count under
 * "SEARCHHISTORYLISTITEMNUM". Each change reverses the list, edits it, writes the slots and
 * reverses it back. Submitting a key or tapping a history tag moves it to the front and opens
 * SearchActivity with it as "key". A tag tap opens TagPostActivity with the id and name read in
 * initData.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drift.lib.R;
import com.welvirix.adapter.TagAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.drawerlayout.FlowTagLayout;
import com.welvirix.drawerlayout.OnTagClickListener;
import com.welvirix.util.PreferenceUtil;
import com.midenor.netdisk.ctrl.NetDiskController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchGuideActivity extends BaseActivity {
	private TagAdapter<String> mTagAdapter, mHistoryTagAdapter;

	private FlowTagLayout mTagFlowTagLayout, mHistoryFlowTagLayout;

	private TitleBar mTitleBar;
	private LinearLayout mHistory_ll;
	private ImageView mDel;

	private String temp,tagTemp;
	/**
	 * historicalNum mirrors the saved count.
	 */
	private int historicalNum,tagIdTemp;

	/**
	 * History cap applied on submit; also the number of slots initHistoricalData reads and the
	 * delete button blanks.
	 */
	private static final int ITEM_LENGTH = 10;
	/**
	 * Number of tag name and tag id slots read from preferences.
	 */
	static final int TAG_LENGTH = 20;
	ViewGroup rl_title_container;
	protected NetDiskController mNet = null;
    /**
     * Newest key first, matching the order shown in the history flow.
     */
    List<String> searchHistoryList = new ArrayList<String>();
    List<String> dataSource = new ArrayList<String>();
    /**
     * dataSource2 and tagId are matched by position on a tag tap, so the same slots must be filled
     * in both. A skipped id slot shifts every later id against its name.
     */
    List<String> dataSource2 = new ArrayList<String>();
    List<Integer> tagId = new ArrayList<Integer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_demo);
		mNet = WelvirixApp.getInstance().getNetdiskController();
		initView();
	}



	
	private void initView() {
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		mHistory_ll = (LinearLayout) findViewById(R.id.historical_search_ll);
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setEditTitle(R.string.no_comment, R.string.search);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.search);
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.toggleEditInput(false);
		mHistoryFlowTagLayout = (FlowTagLayout) findViewById(R.id.historical_search);
		mHistoryTagAdapter = new TagAdapter<String>(this);
		mHistoryFlowTagLayout.setAdapter(mHistoryTagAdapter);
		mHistoryFlowTagLayout.setOnTagClickListener(new OnTagClickListener() {
			@Override
			public void onItemClick(FlowTagLayout parent, View view, int position) {
				Intent historyIntent = new Intent(getActivity(), SearchActivity.class);
				// Concatenating with "" turns any adapter item into a String.
				String key = "" + parent.getAdapter().getItem(position);
				// Drop any existing entry for this key before re-adding it
				showHistoryList(key);
				// The list is turned oldest first and the key appended; the list is then saved and
				// reversed so the key shows first. Example: [C,B,A] tapping B saves slots A,C,B
				// and shows [B,C,A].
				Collections.reverse(searchHistoryList);
				searchHistoryList.add(key);
				// No ITEM_LENGTH cap here: the key came from the list, so removing it and adding
				// it again leaves the size unchanged.
				historicalNum=searchHistoryList.size();
				PreferenceUtil.putInt("SEARCHHISTORYLISTITEMNUM", historicalNum);
				for (int j = 0; j < searchHistoryList.size(); j++) {
					PreferenceUtil.putString("SEARCHHISTORYLISTITEM" + j, searchHistoryList.get(j));
				}
				Collections.reverse(searchHistoryList);
				mHistoryTagAdapter.clearAndAddAll(searchHistoryList);
				historyIntent.putExtra("key", key);
				startActivity(historyIntent);
				overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
			}
		});

		mTagFlowTagLayout = (FlowTagLayout) findViewById(R.id.tag);
		mTagAdapter = new TagAdapter<String>(this);
		mTagFlowTagLayout.setAdapter(mTagAdapter);
		mTagFlowTagLayout.setOnTagClickListener(new OnTagClickListener() {
			@Override
			public void onItemClick(FlowTagLayout parent, View view, int position) {

				Intent tagIntent = new Intent(getActivity(), TagPostActivity.class);
				// The position picks both the id and the name, relying on the two lists lining up.
				int id =tagId.get(position);
				String name=dataSource2.get(position);
				tagIntent.putExtra("tagKey", id);
				tagIntent.putExtra("tagName", name);
				startActivity(tagIntent);
				overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);

			}
		});

		mDel = (ImageView) findViewById(R.id.history_del);
		mDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blanks all ten slots. The saved count is left as it is, and empty slots are
				// skipped when history is read back.
				for (int j = 0; j < ITEM_LENGTH; j++) {
					PreferenceUtil.putString("SEARCHHISTORYLISTITEM" + j, "");
				}
				searchHistoryList.clear();
				mHistoryTagAdapter.clearAndAddAll(searchHistoryList);
				if (searchHistoryList.size() == 0) {
					mHistory_ll.setVisibility(View.GONE);
				}

			}
		});
		initHistoricalData();
		initData();
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			case TitleBar.TITLE_LEFT:
				finish();
				overridePendingTransition(R.anim.stay,R.anim.trans_out_right);
				break;
			case TitleBar.TITLE_RIGHT:
				String searchKey = mTitleBar.getEditTitle();
				// An empty key only shows a warning toast; nothing is saved or opened. Spaces are
				// not trimmed, so a key of spaces passes.
				if (searchKey.length() != 0) {
					Intent intent = new Intent(getActivity(), SearchActivity.class);
					// With no history, the container hidden by initHistoricalData is made visible.
					// Otherwise any earlier copy of the key is removed first.
					if (searchHistoryList != null && searchHistoryList.size() == 0) {
						mHistory_ll.setVisibility(View.VISIBLE);
					} else {
						showHistoryList(searchKey);
					}
					// The list is shown newest first but stored oldest first
					Collections.reverse(searchHistoryList);
					// At the cap the oldest entry, at index 0 after the reverse, is dropped before
					// the append. With ten slots holding K0..K9, submitting X writes K1..K9,X back
					// to slots 0..9.
					if (searchHistoryList.size() >= ITEM_LENGTH) {
						searchHistoryList.remove(0);
						searchHistoryList.add(searchKey);
					} else {
						searchHistoryList.add(searchKey);
					}

					// Only slots 0 through size-1 are written; a slot freed by a removal was
					// already blanked by showHistoryList.
					for (int j = 0; j < searchHistoryList.size(); j++) {
						PreferenceUtil.putString("SEARCHHISTORYLISTITEM" + j, searchHistoryList.get(j));
					}
					Collections.reverse(searchHistoryList);
					historicalNum=searchHistoryList.size();
					PreferenceUtil.putInt("SEARCHHISTORYLISTITEMNUM", historicalNum);
					mHistoryTagAdapter.clearAndAddAll(searchHistoryList);
					// The title field is cleared so the next visit to this screen starts empty.
					mTitleBar.setEditTitle("");
					intent.putExtra("key", searchKey);
					startActivity(intent);
					overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
				} else {
					Toast.makeText(getActivity(), R.string.commit_info_warn, Toast.LENGTH_LONG).show();
				}
				break;

			}
			int i = v.getId();

			if (i == R.id.iv_search_del_icon) {
			}
		}
	};

	/**
	 * Removes entries equal to the key after trimming both, and blanks the slot each held in the
	 * oldest-first store, computed as the new size minus i. For [C,B,A] stored as A0,B1,C2,
	 * removing B at i=1 leaves size 2 and blanks slot 1. Later slots are not shifted; callers
	 * rewrite them.
	 */
	private void showHistoryList(String key) {
		if (searchHistoryList != null && searchHistoryList.size() > 0) {
			for (int i = 0; i < searchHistoryList.size(); i++) {
				if (key.trim().equals(searchHistoryList.get(i).trim())) {
					searchHistoryList.remove(i);
					PreferenceUtil.putString("SEARCHHISTORYLISTITEM" + (searchHistoryList.size() - i), "");
				}
			}
		}
	}

	/**
	 * The count is -1 when nothing was ever saved. Above ten, slots count-10 through count-1 are
	 * read in that order, so a count of 12 reads slots 2..11. Otherwise the count is ignored and
	 * slots 9 down to 0 are read, highest first, so the newest key leads. Empty slots are skipped,
	 * and an empty result hides the history block.
	 */
	private void initHistoricalData() {
		historicalNum= PreferenceUtil.getInt("SEARCHHISTORYLISTITEMNUM", -1);
		if (historicalNum != -1&&historicalNum>ITEM_LENGTH) {	
			for (int i = ITEM_LENGTH; i > 0; i--) {
				temp = PreferenceUtil.getString("SEARCHHISTORYLISTITEM" + (historicalNum - i));
				if (!TextUtils.isEmpty(temp))
					searchHistoryList.add(temp);
			}
		} else {
			for (int i = ITEM_LENGTH - 1; i > -1; i--) {
				temp = PreferenceUtil.getString("SEARCHHISTORYLISTITEM" + i);
				if (!TextUtils.isEmpty(temp))
					searchHistoryList.add(temp);
			}
		}
		if (searchHistoryList.size() == 0) {
			mHistory_ll.setVisibility(View.GONE);
		} else {
			mHistoryTagAdapter.clearAndAddAll(searchHistoryList);
		}
	}

	/**
	 * The language check picks the _CH or _EN name keys. Up to twenty names are read, skipping
	 * empty ones, then ids from "TAGID2"+slot, skipping -1.
	 */
	private void initData() {
		if (WelvirixApp.isInChinesEnvir()) {
			for (int i = 0; i < TAG_LENGTH; i++) {
				tagTemp = PreferenceUtil.getString("TAGDATAITEM_CH" + i);
				if (!TextUtils.isEmpty(tagTemp))
					dataSource2.add(tagTemp);
			}
		} else {
			for (int i = 0; i < TAG_LENGTH; i++) {
				tagTemp = PreferenceUtil.getString("TAGDATAITEM_EN" + i);
				if (!TextUtils.isEmpty(tagTemp))
					dataSource2.add(tagTemp);
			}
		}
		mTagAdapter.onlyAddAll(dataSource2);
		
		for (int i = 0; i < TAG_LENGTH; i++) {
			tagIdTemp = PreferenceUtil.getInt("TAGID2" + i,-1);
			if(tagIdTemp!=-1)
			tagId.add(tagIdTemp);
		}
	}
}
