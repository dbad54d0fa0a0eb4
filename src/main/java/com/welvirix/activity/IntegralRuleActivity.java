package com.welvirix.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.bar.IntegralRuleBar;

/**
 * 积分记录, 按规则类型分组
 */
public class IntegralRuleActivity extends BaseActivity {

	private IntegralRuleBar mIntegralRuleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		addTitleBar(R.string.membership_points, (ViewGroup) findViewById(R.id.rl_title_container));
		mIntegralRuleBar = new IntegralRuleBar(this);
		((ViewGroup) findViewById(R.id.fl_fragment_container)).addView(mIntegralRuleBar.getContentView());
		mIntegralRuleBar.initData();
	}
}
