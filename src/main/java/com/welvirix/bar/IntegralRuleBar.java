/*
 * Shows a list of point-earning activity. It asks the net-disk controller for point transactions,
 * turns each known transaction type into a labelled row with its date and a plus-prefixed point
 * value, and passes the finished rows to the inherited list code through onFetchData. While
 * mIntegralRule is null, absLoadData first builds the same layout from an empty list, so the
 * header and an "others" row appear before any network reply. Each successful reply rebuilds the
 * rows from scratch.
 */
package com.welvirix.bar;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.drift.lib.R;
import com.welvirix.adapter.IntegralRuleAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.UserSettingItem;
import com.welvirix.util.StringUtil2;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.IntegralRule;
import com.midenor.netdisk.model.NetDiskSpaceInfo;

import java.util.ArrayList;
import java.util.Date;

public class IntegralRuleBar extends ListBar<UserSettingItem> {
	protected IntegralRuleAdapter mAdapter;
	Activity mContext;
	private ArrayList<UserSettingItem> mAllSettings;
	IntegralRule mIntegralRule = null;
	private NetDiskSpaceInfo mDiskInfo;
	OnDataChangeSettingListener mOnDataChangeSettingListener;
	
	@SuppressLint("ResourceAsColor")
	public IntegralRuleBar(Activity context) {
		// Passes style flag 0 to the base bar instead of the 3 used by ListBar's one-argument
		// constructor.
		super(context, 0);
		mAdapter = new IntegralRuleAdapter(context);
		mAdapter.setTextColor(R.color.gray_96, R.color.green_28dc89);
		setListAdapter(mAdapter);

		mContext = context;
		mAllSettings = new ArrayList<UserSettingItem>();
	}
	
	public void setOnChangeSettingListener(OnDataChangeSettingListener ls){
		this.mOnDataChangeSettingListener = ls;
	}
	
	public static interface OnDataChangeSettingListener{
		public void onDataChange(Friend friend);
	}
		
	NetDiskController.OnFetchPointTransactionListListener mOnFetchPointListListener = new NetDiskController.OnFetchPointTransactionListListener() {
		
		@SuppressLint("ResourceAsColor")
		@Override
		public void onFetchPointList(int code, ArrayList<IntegralRule> infoList, int totalRecords) {
			// A failed call or an empty list leaves the rows already shown unchanged.
			if (code == 1 && infoList.size() > 0) {
				initListItemCommon(infoList);
			}
		}
	};

	private void initListItemCommon(ArrayList<IntegralRule> infoList){
		mAllSettings = new ArrayList<UserSettingItem>();
		int myBestMoment = 0;
		// pTime and j track the latest timestamp among the entries summed into the others row;
		// both stay 0 when no entry reaches default.
		long pTime = 0, j = 0;
		
		mAllSettings.add(new UserSettingItem("", 0, R.string.integral_rule_active,
				0, "",  new int[][] { null }, 0, 0, 0, null));
		// Only the first seven entries are examined: with ten entries, indexes 0 to 6 are read and
		// the loop stops when i reaches 7.
		for (int i = 0; i < infoList.size() && i != 7; i++) {
			IntegralRule info = infoList.get(i);
			// Each listed type adds its own labelled row and then a second no_comment row built
			// with the shorter constructor; types not listed fall to default.
			switch (info.getType()) {
			case 1: {
				mAllSettings.add(new UserSettingItem("", 0, R.string.integral_rule_create_video_post, // 发布视频分享
						getDate(info.getCreateTimeInTimeStamp()), "+" + info.getPointValue(), 2, 0, R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
						new int[][] { null }, 0, 5, null));
				break;
			} case 2: {
				mAllSettings.add(new UserSettingItem("", 0, R.string.integral_rule_create_channel_post, // 发布超频分享
						getDate(info.getCreateTimeInTimeStamp()), "+" + info.getPointValue(), 2, 0, R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
						new int[][] { null }, 0, 5, null));
				break;
			} 
			case 3: {
				mAllSettings.add(new UserSettingItem("", 0, R.string.integral_rule_create_photo_post, // 发布图片分享
						getDate(info.getCreateTimeInTimeStamp()), "+" + info.getPointValue(), 2, 0, R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
						new int[][] { null }, 0, 5, null));
				break;
			} 
			case 4: {
				mAllSettings.add(new UserSettingItem("", 0, R.string.integral_rule_create_post_comment,
						getDate(info.getCreateTimeInTimeStamp()), "+" + info.getPointValue(), 2, 0, R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
						new int[][] { null }, 0, 5, null));
				break;
			} 
			case 5: {
				mAllSettings.add(new UserSettingItem("", 0, R.string.integral_rule_get_post_comment,
						getDate(info.getCreateTimeInTimeStamp()), "+" + info.getPointValue(), 2, 0, R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
						new int[][] { null }, 0, 5, null));
				break;
			} 
			// 邀请好友及注册的相关积分
			case 9: {
				mAllSettings.add(new UserSettingItem("", 0, R.string.integral_rule_invite_friend_to_regist, // 邀请注册
						getDate(info.getCreateTimeInTimeStamp()), "+" + info.getPointValue(), 2, 0, R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
						new int[][] { null }, 0, 5, null));
				break;
			} case 10: {
				mAllSettings.add(new UserSettingItem("", 0, R.string.integral_rule_share_to_third_party, // 分享到平台
						getDate(info.getCreateTimeInTimeStamp()), "+" + info.getPointValue(), 2, 0, R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
						new int[][] { null }, 0, 5, null));
				break;
			} case 203: { // 每日登录
				mAllSettings.add(new UserSettingItem("", 0, R.string.integral_rule_login_first_time,
						getDate(info.getCreateTimeInTimeStamp()), "+" + info.getPointValue(), 2, 0, R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
						new int[][] { null }, 0, 5, null));
				break;
			} case 204: { // 每日首次发布
				mAllSettings.add(new UserSettingItem("", 0, R.string.integral_rule_post_first_time,
						getDate(info.getCreateTimeInTimeStamp()), "+" + info.getPointValue(), 2, 0, R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
						new int[][] { null }, 0, 5, null));
				break;
			} case 205: { // 每日首次直播
				mAllSettings.add(new UserSettingItem("", 0, R.string.integral_rule_live_first_time,
						getDate(info.getCreateTimeInTimeStamp()), "+" + info.getPointValue(), 2, 0, R.color.green_28dc89, null));
				mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
						new int[][] { null }, 0, 5, null));
				break;
			} default :
				// 其他类型的积分累加到"其他"
				if (Integer.parseInt(info.getPointValue()) >= 0) {
					myBestMoment += Integer.parseInt(info.getPointValue());
					if (pTime > info.getCreateTimeInTimeStamp())
						j = pTime;
					else 
						j = info.getCreateTimeInTimeStamp();
					pTime = j;
				}
				break;
			}
				
		}
		
		// Always appended, even when no entry reached default; in that case it shows +0 and the
		// date for timestamp 0.
		mAllSettings.add(new UserSettingItem("", 0, R.string.integral_rule_others,
				getDate(j), "+" + myBestMoment, 2, 0, R.color.green_28dc89, null));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
				new int[][] { null }, 0, 5, null)); 
		
		
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
				new int[][] { null }, 0, 6, null));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
				new int[][] { null }, 0, 0, null));
		// Offset 0 with a total equal to the row count lets requestMoreData find everything loaded
		// and show the end hint instead of fetching again.
		onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);
	} 
	
	/**
	 * Looked up from the application singleton when the bar is constructed.
	 */
	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

	@Override
	protected void absLoadData(int offset) {
		// Builds the default rows synchronously, then starts the fetch; the reply comes back
		// through mOnFetchPointListListener and replaces those rows.
		if(mIntegralRule == null){
			ArrayList<IntegralRule> infoList = new ArrayList<IntegralRule>();
			initListItemCommon(infoList); // set default view before network ready
		}
		mNetdisk.fetchPointTransactionList(mOnFetchPointListListener);
	}
		
	/**
	 * Date reads the value as milliseconds since the epoch; any exception during formatting is
	 * printed and the empty string is returned.
	 */
	private String getDate(long sDate) {
		Date curDate = null;
		String dateStr = "";
		try {
			curDate = new Date(sDate);
			dateStr = StringUtil2.getDateStr(mContext, curDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateStr;
	}

}
