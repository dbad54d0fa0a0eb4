/*
 * Collects a problem description and contact text for one device and submits them with the app
 * version through CloudController.userFeedback. The device name arrives as the "equitment" extra
 * and serves both as the title and as the feedback's subject. A loading dialog covers the request.
 * On success a hint dialog reports back through sendMessage, which closes the screen, and any
 * other result code shows a cloud error dialog.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.DialogMessage;
import com.midenor.cloud.ctrl.CloudController;

public class FeedbackdetailActivity extends BaseActivity implements View.OnClickListener,DialogMessage {
	private String equitmentName;
	private Button bt_commit;
	private EditText et_problem;
	private EditText et_contact;
	
	
	private WelvirixLoadingDialog mDialog;
	private TitleBar mTitleBar;
	ViewGroup rl_title_container;;
	private Boolean dlFinnish;
	
	protected CloudController mCloud = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_detail);
		Bundle bundle = getIntent().getExtras();
		// The key must match the one FeedbackActivity puts into the intent.
		equitmentName = bundle.getString("equitment");
		mCloud = WelvirixApp.getInstance().getCloudController();
		// initDialog runs before initView, so mDialog exists before the commit button gets its
		// listener and can be tapped.
		initDialog();
		initView();
	}
	
	private void initView (){
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		
		mTitleBar.setTitle(equitmentName, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		
		//init widget 
		et_problem = (EditText) findViewById(R.id.et_feedback_problem);
		et_contact = (EditText) findViewById(R.id.et_feedback_contact);
		bt_commit =  (Button) findViewById(R.id.bt_feedback_commit);	
		bt_commit.setOnClickListener(this);
	}
	
	private void initDialog(){
		mDialog = new WelvirixLoadingDialog(this, R.string.commiting);
		mDialog.setCancelable(true);
		// The back key can cancel the loading dialog, but touches outside it cannot.
		mDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		// Both fields must be non-empty. The text is not trimmed, so whitespace-only input counts
		// as filled.
		if (!"".equals(et_contact.getText().toString()) && !"".equals(et_problem.getText().toString())){
			mDialog.show();
			final String version = ActivityUtil.getVersionCode();
			// The result arrives once through this listener with an error code, and both branches
			// dismiss the loading dialog before showing the next one.
			mCloud.userFeedback(equitmentName, version, et_contact.getText().toString(),et_problem.getText().toString(), new CloudController.OnCommonResListener(){
				@Override
				public void onCommonRes(int errorCode) {


					// 1 means the feedback was accepted
					if (errorCode==1)
					{
						mDialog.dismiss();
						// Passing this activity as the DialogMessage lets the hint dialog call
						// sendMessage when it is closed.
						AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.commit_post_success, FeedbackdetailActivity.this);
					}
					else{
						mDialog.dismiss();
						AlertDialogHelper.showCloudError(getActivity(), errorCode);
					}
					
				}
				
			});
			
		}
		else{
			// Reached when either field is empty; no request is sent.
			AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.commit_info_warn);
		}
		
		
	}
	
	@Override
	public void sendMessage(Boolean obj) {	
		if (obj)		
		this.finish();
	}
}
