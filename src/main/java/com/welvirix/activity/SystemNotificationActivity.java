/*
 * Lists system notifications by placing a MsgListBar filtered to NetdiskMsg.TYPE_NOTIFY into the
 * shared fragment layout.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.bar.MsgListBar;
import com.midenor.netdisk.model.NetdiskMsg;

/**
 * 系统通知列表
 */
public class SystemNotificationActivity extends BaseActivity {

	private MsgListBar mMsgListBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		addTitleBar(R.string.title_system_notification, (ViewGroup) findViewById(R.id.rl_title_container));
		mMsgListBar = new MsgListBar(this);
		// The type is set before the view is attached and before initData loads the list.
		mMsgListBar.setMsgType(NetdiskMsg.TYPE_NOTIFY);
		((ViewGroup) findViewById(R.id.fl_fragment_container)).addView(mMsgListBar.getContentView());
		mMsgListBar.initData();
	}
}
