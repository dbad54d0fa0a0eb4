/*
 * Shows a list of device items under a title bar. Tapping one opens FeedbackdetailActivity and
 * passes the item's text as the "equitment" extra, which that screen uses as its title and as the
 * device name in the submitted feedback. The li_x1 item is made visible and clickable only when
 * WelvirixApp reports a Chinese environment.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ambarella.remotecam.RemoteCam;
import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.view.component.ListItem;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	
	private TitleBar mTitleBar;
	ViewGroup rl_title_container;;

	RemoteCam mRemoteCam;
	
	private ListItem li_test;
	private ListItem li_taget;
	private ListItem li_Ghost_4k;
	private ListItem li_ghost;
	private ListItem li_app;
	private ListItem li_compass;
	private ListItem li_stealth;
	private ListItem li_x1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mRemoteCam  = WelvirixApp.getInstance().getRemoteCam();
		initView();

	}
	
	private void initView(){
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		
		mTitleBar.setTitle(R.string.title_feedback, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		// A transparent colour as the right icon leaves the right side of the title bar visually
		// empty.
		mTitleBar.setRightIconRes(R.color.trans0);
		// runner is not declared here, so it comes from the BaseActivity hierarchy.
		mTitleBar.setTitleBarRunner(runner);
		
		
		li_Ghost_4k = (ListItem) findViewById(R.id.li_Ghost_4k);
		li_app = (ListItem) findViewById(R.id.li_app);
		li_compass = (ListItem) findViewById(R.id.li_compass);
		li_ghost = (ListItem) findViewById(R.id.li_ghosts);
		li_stealth = (ListItem) findViewById(R.id.li_stealth2);
		li_test = (ListItem) findViewById(R.id.li_test);
		// li_x1 is looked up only in this branch, so it stays null otherwise and never reaches
		// onClick.
		if (WelvirixApp.isInChinesEnvir()){
			li_x1 = (ListItem) findViewById(R.id.li_x1);
			li_x1.setVisibility(View.VISIBLE);
			li_x1.setOnClickListener(this);
		}
		li_app.setOnClickListener(this);
		li_compass.setOnClickListener(this);
		li_ghost.setOnClickListener(this);
		li_stealth.setOnClickListener(this);
		li_Ghost_4k.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// The cast holds because only ListItem views register this activity as their click
		// listener.
		li_taget = (ListItem) v;
        Intent intent_feedback_detail = new Intent(this,FeedbackdetailActivity.class);
        // The key "equitment" must match the key FeedbackdetailActivity reads in onCreate.
        intent_feedback_detail.putExtra("equitment", li_taget.getText());
        startActivity(intent_feedback_detail);
        // Slide transition: the new screen enters from the right while this one leaves to the
        // left.
        overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
	}


}
