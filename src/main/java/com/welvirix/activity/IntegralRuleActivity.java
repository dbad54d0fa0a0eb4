/*
 * Shows membership and points. The membership bar and the points rule bar share the screen's
 * height equally, and the title bar's right text opens the monthly rank.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drift.lib.R;
import com.welvirix.bar.IntegralRuleBar;
import com.welvirix.bar.MyMembershipBar;
import com.welvirix.bar.TitleBar;

/**
 * 会员与积分: 本月的会员统计(MyMembershipBar)在上, 按规则类型分组的积分记录(IntegralRuleBar)在下; 标题栏右侧进入月排行
 */
public class IntegralRuleActivity extends BaseActivity {

	private IntegralRuleBar mIntegralRuleBar;
	private MyMembershipBar mMyMembershipBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		addTitleBar(R.string.membership_points, (ViewGroup) findViewById(R.id.rl_title_container));
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.membership_month_rank);
		// Replaces BaseActivity's default runner, which handles only the left button.
		mTitleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int whichTitle) {
				if (whichTitle == TitleBar.TITLE_LEFT) {
					finish();
				} else if (whichTitle == TitleBar.TITLE_RIGHT) {
					startActivity(new Intent(getActivity(), RankActivity.class));
				}
			}
		});
		mMyMembershipBar = new MyMembershipBar(this);
		mIntegralRuleBar = new IntegralRuleBar(this);
		LinearLayout lists = new LinearLayout(this);
		lists.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 on both views splits the height evenly between them.
		lists.addView(mMyMembershipBar.getContentView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		lists.addView(mIntegralRuleBar.getContentView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		((ViewGroup) findViewById(R.id.fl_fragment_container)).addView(lists);
		mMyMembershipBar.initData();
		mIntegralRuleBar.initData();
	}
}
