/*
 * Lets the user choose where the camera's live stream goes: the Drift Life cloud, a Facebook live
 * video, or a custom RTMP address. The user also picks a resolution and bitrate preset, a
 * description and an optional cover photo; the code then asks RemoteCam to push the stream there
 * and opens BtLiveSearchActivity. Choices persist in PreferenceUtil under "RTMP_ADDRESS", "RES",
 * "BIT_4k", "4K_RES" and "4K_bit", and getRes and getBit turn those keys into the values handed to
 * pushStream. The stream token reaches token_new through the sendMsgId callback registered in
 * onCreate. The Facebook Graph request uses currentToken, which only the login callbacks set, and
 * the cover photo's upload session id is later passed to CloudController.create.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ambarella.remotecam.RemoteCam;
import com.drift.lib.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.CustomDialog;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ListItem;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.util.NetworkUtil;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.upload.task.UploadTask;
import com.galdetec.upload.task.UploadTaskListener;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

public class SetBTliveActivity extends BaseActivity implements View.OnClickListener ,CustomDialog.OnDialogClickListener,RemoteCam.SendMsg {
	private static final String TAG = "SetBTliveActivity";
	/**
	 * Request code for the photo picker, matched again in onActivityResult.
	 */
	private static final int REQUEST_PIC_FROM_GALLERY = 0;
	EmojiconEditText et;
	/**
	 * Set only by onInputLegitimacy from CustomDialog; while null, push_stream refuses the custom
	 * destination with a toast.
	 */
	String custom_url;
	private WelvirixLoadingDialog mDialog;
	private static final int MSG_AUTH_COMPLETE = 2;
	private TitleBar mTitleBar;
	protected NetDiskController mNetdisk = null;
	private String oauthApp = "";
	private CloudController mCloud;
	private ListItem custom;
	private ListItem live_res;
	private ListItem driftlife;
	private ListItem facebook;
	RemoteCam mRemoteCam;
	private UserInfo mLoginInfo = new UserInfo();
	ViewGroup rl_title_container;
	ImageView iv_bottom;
	ImageView iv_setbutton;
	Button bt;
	String facebook_live_url;
	/**
	 * Current destination key, one of "drift_life", "facebook" or "custom"; the same strings are
	 * saved under "RTMP_ADDRESS" and compared in push_stream and the handler.
	 */
	String url_from = "drift_life";
	Button btn_live;
	AccessToken currentToken;
	private CallbackManager callbackManager;
	String wifi_name;
	String pwd;
	private String mShotPath = null;
	/**
	 * Session id of the uploaded cover photo, set only when its upload finishes with result 1;
	 * stays null otherwise and is passed as is to mCloud.create.
	 */
	private String coverImageUploadSessionId = null;
	String rtmp_drift;
	/**
	 * Last token delivered by sendMsgId; it keeps its initial 0 until the camera calls back.
	 */
	int token_new;
	boolean noTheDrift = false;
	boolean isFirst = true;
	String createTime_drift;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_push_stream);
		final Intent i = getIntent();
		wifi_name = i.getStringExtra("wifi_name");
		pwd = i.getStringExtra("password");
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
		// The listener is registered before startSession so the token callback can reach
		// sendMsgId; onDestroy removes it.
		mRemoteCam.addListener(this);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController(); 
		mCloud = WelvirixApp.getInstance().getCloudController();
		initView();
		initDialog();
		mRemoteCam.startSession();
	}
	
	private void initDialog() {
		mDialog = new WelvirixLoadingDialog(this, R.string.loading);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	private void initView() {
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(R.string.live_info, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		driftlife = (ListItem) findViewById(R.id.bt_driftlife); 
		facebook = (ListItem) findViewById(R.id.bt_facebook); 
		custom = (ListItem) findViewById(R.id.bt_custom); 
		live_res = (ListItem) findViewById(R.id.select_res);
		btn_live = (Button) findViewById(R.id.bt_go_live_commit);
		et = (EmojiconEditText) findViewById(R.id.dt_content);
		iv_bottom = (ImageView) findViewById(R.id.iv_shot);
		iv_setbutton = (ImageView) findViewById(R.id.iv_getphoto);
		// Restores the destination saved by the go-live button; an unknown stored value selects no
		// item and leaves url_from at "drift_life".
		if(PreferenceUtil.getString("RTMP_ADDRESS") != null) {
			String name_rtmp = PreferenceUtil.getString("RTMP_ADDRESS");
			switch (name_rtmp) {
			case "drift_life":
				driftlife.setSelect(true);
				facebook.setSelect(false);
				custom.setSelect(false);
				break;
			case "facebook":
				driftlife.setSelect(false);
				facebook.setSelect(true);
				custom.setSelect(false);
				url_from = "facebook";
				break;
			case "custom":
				driftlife.setSelect(false);
				facebook.setSelect(false);
				custom.setSelect(true);
				url_from = "custom";
				break;
			default:break;
			}
		}else{
			driftlife.setSelect(true);
			url_from = "drift_life";
		}
		// Every new instance starts with currentToken null, so the Facebook item begins as not
		// authorized until a login succeeds.
		facebook.setmRightText(getResources().getString(R.string.not_authorized));
		// The label is only restored from a saved "RES" string; after a preset is picked in the
		// dialog, "RES" is null and getRes sets the label later instead.
		if(PreferenceUtil.getString("RES") != null) {
			String name_res = PreferenceUtil.getString("RES");
			switch (name_res) {
			case "1080P":
				live_res.setmRightText(getResources().getString(R.string.SD));
				break;
			case "720P":
				live_res.setmRightText(getResources().getString(R.string.HD));
				break;
			case "WVGA":
				live_res.setmRightText(getResources().getString(R.string.BD));
				break;
			default:break;
			}
		}
		driftlife.setOnClickListener(this);
		facebook.setOnClickListener(this);
		custom.setOnClickListener(this);
		live_res.setOnClickListener(this);
		btn_live.setOnClickListener(this);
		iv_setbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_driftlife) {
			driftlife.setSelect(true);
			facebook.setSelect(false);
			custom.setSelect(false);
			url_from = "drift_life";

		} else if (id == R.id.bt_facebook) {
			driftlife.setSelect(false);
			facebook.setSelect(true);
			custom.setSelect(false);
			url_from = "facebook";
			// Login runs only while this activity has no token. setUpCallbacks must come first so
			// the login result, forwarded in onActivityResult, has a callbackManager to reach.
			if(currentToken == null) {	
				setUpCallbacks();
				LoginManager manager = LoginManager.getInstance();
				manager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
				manager.logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
			}

		} else if (id == R.id.bt_custom) {
			driftlife.setSelect(false);
			facebook.setSelect(false);
			custom.setSelect(true);
			url_from = "custom";
			ClipboardManager cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			CustomDialog dialog = new CustomDialog(this);
			// Prefills the dialog with any non-empty clipboard text; the accepted or rejected
			// input comes back through onInputLegitimacy or onInputIllegal.
			if (cbm.getText() != null && cbm.getText().length() > 0)
				dialog.setURLText(cbm.getText());
			dialog.setOnDialogClickListener(this);
			dialog.show();

		} else if (id == R.id.select_res) {
			int res;
			// Preselects the stored "4K_RES" index, or 0 when none is stored.
			if (PreferenceUtil.getInt("4K_RES", -1) == -1) {
				res = 0;
			} else {
				res = PreferenceUtil.getInt("4K_RES", -1);
			}
			final String[] array_drift = {getResources().getString(R.string.SD),getResources().getString(R.string.HD),getResources().getString(R.string.BD)};
			final String[] array_facebook = {getResources().getString(R.string.HD),getResources().getString(R.string.BD),getResources().getString(R.string.FD)};
			if(url_from.equals("drift_life")) {
				new AlertDialog.Builder(this).setTitle("").setSingleChoiceItems(array_drift, res, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing "RES" and "BIT_4k" makes getRes and getBit derive their values
						// from the new indexes; for example, HD (which 1) stores 1, giving "720P"
						// and 2500000.
						PreferenceUtil.putString("RES", null);
						PreferenceUtil.putInt("BIT_4k", -1);
						PreferenceUtil.putInt("4K_RES", which);
						PreferenceUtil.putInt("4K_bit", which);
						dialog.dismiss();
						live_res.setmRightText(array_drift[which]);					
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
			}else{
				new AlertDialog.Builder(this).setTitle("").setSingleChoiceItems(array_facebook, res, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The Facebook list starts at HD, so indices are shifted by one
						PreferenceUtil.putString("RES", null);
						PreferenceUtil.putInt("BIT_4k", -1);
						// HD at which 0 stores 1, giving "720P" and 2500000. FD at which 2 stores
						// 3, which neither switch maps, so getRes yields null and getBit 0.
						PreferenceUtil.putInt("4K_RES", which+1);
						PreferenceUtil.putInt("4K_bit", which+1);
						dialog.dismiss();
						live_res.setmRightText(array_facebook[which]);
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
			}

		} else if (id == R.id.bt_go_live_commit) {
			// getBit and getRes resolve the current choice and write it back as fixed values;
			// getRes also refreshes the label when it falls back to the index.
			PreferenceUtil.putString("RTMP_ADDRESS", url_from);
			PreferenceUtil.putInt("BIT_4k", getBit());
			PreferenceUtil.putString("RES", getRes());
			push_stream();

		} else if (id == R.id.iv_getphoto) {
			// The chosen file list returns through onActivityResult under
			// REQUEST_PIC_FROM_GALLERY.
			Intent i = new Intent(getActivity(),
					SelectLocalFileNewActivity.class);
			i.putExtra("EXTRA_SELECT_FILE_TYPE",
					LocalFileBar.TYPE_PHOTO);
			startActivityForResult(i, REQUEST_PIC_FROM_GALLERY);

		}
	}

	public void push_stream() {
		android.os.Message msg1 = new android.os.Message();
		msg1.what = 10;
		// The Drift and Facebook branches fetch an RTMP URL asynchronously and push from their
		// callbacks, while the custom branch pushes at once with whatever token_new holds.
		if(url_from.equals("drift_life")) {
			getDriftlife_rtmpUrl();
		}else 
			if(url_from.equals("facebook")) {
				getFacebook_rtmpUrl();
			}else 
				if(url_from.equals("custom")) {
					if(custom_url == null){
						Toast.makeText(getActivity(), getResources().getString(R.string.custom_rtmp_null), Toast.LENGTH_LONG).show();
					}else{
						noTheDrift = true;
						mRemoteCam.pushStream(token_new,wifi_name,pwd,getRes(),custom_url,getBit());
						Intent intent = new Intent(getActivity(),BtLiveSearchActivity.class);
						intent.putExtra("model", "custom");
						startActivity(intent);
					}					
				}
	}

	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Case 0 pushes with the token and drops any pending message 10 while isFirst is true;
			// case 10 pushes through pushStream1, which takes no token.
			switch (msg.what) {
			case 0:
				Log.d(TAG, token_new + ":");
				if(isFirst){
					myHandler.removeMessages(10);
					String res = getRes();
					int bit = getBit();
					if(url_from.equals("drift_life")) {
						mRemoteCam.pushStream(token_new,wifi_name,pwd,res,rtmp_drift,bit);
					}else
						if(url_from.equals("facebook")) {
							noTheDrift = true;
							mRemoteCam.pushStream(token_new,wifi_name,pwd,res,facebook_live_url,bit);
						}else
							if(url_from.equals("custom")) {
								noTheDrift = true;
								mRemoteCam.pushStream(token_new,wifi_name,pwd,res,custom_url,bit);
							}
				}

				break;
			case 10:
				String res = getRes();
				int bit = getBit();
				if(url_from.equals("drift_life")) {
					mRemoteCam.pushStream1(wifi_name,pwd,res,rtmp_drift,bit);

				}else
					if(url_from.equals("facebook")) {
						mRemoteCam.pushStream1(wifi_name,pwd,res,facebook_live_url,bit);

					}else
						if(url_from.equals("custom")) {
							mRemoteCam.pushStream1(wifi_name,pwd,res,custom_url,bit);

						}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void getDriftlife_rtmpUrl() {
		String str = "";
		// An empty description is replaced by a fixed default text.
		if (et.getText().toString().length() > 0) {
			str = et.getText().toString();
		}else{
            str = "Live on #DriftLife";
        }
		// The callback runs later; errCode 1 counts as success, and a null rtmp is reported
		// separately from a failed request.
		mCloud.create(str,coverImageUploadSessionId,new CloudController.OnCreateListener() {
			@Override
			public void OnCreateListener(int errCode, String rtmp,String stream_host,String createtime) {
				if(errCode == 1){
					createTime_drift = createtime;
					rtmp_drift = rtmp;
                    if(rtmp_drift != null) {
						Intent intent = new Intent(getActivity(), BtLiveSearchActivity.class);
						intent.putExtra("model", "drift");
						intent.putExtra("createtime", createTime_drift);
						intent.putExtra("wifi_name", wifi_name);
						intent.putExtra("pwd", pwd);
						intent.putExtra("res", getRes());
						intent.putExtra("rtmp_drift", rtmp_drift);
						intent.putExtra("bit", getBit());
						// A token of 0, the value before any sendMsgId, is sent as 1.
						if (token_new == 0) {
							token_new = 1;
						}
						// The push is issued before the search screen opens; the intent also
						// carries every value pushStream received, for use there.
						mRemoteCam.pushStream(token_new, wifi_name, pwd, getRes(), rtmp_drift, getBit());
						startActivity(intent);
					}else{
						Toast.makeText(getActivity(), getResources().getString(R.string.RTMP_null), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), getResources().getString(R.string.Fail_to_get_RTMP), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
	}
	void getFacebook_rtmpUrl() {
		/* make the API call */
		String title;
		if (et.getText().toString().length()>0) {
			title = et.getText().toString();
		}else{
			title = "";
		}
		Bundle params = new Bundle();
		// Creates a live video for the logged-in user by POSTing to /me/live_videos with
		// currentToken, then pushes to the returned "stream_url".
		params.putString("description", title);
		params.putString("title", "");
		params.putString("value", " CUSTOM");
		new GraphRequest(currentToken, "/me/live_videos",
				params, 
				HttpMethod.POST, 
				new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				try {
					// JSONObject.get throws JSONException when "stream_url" is absent; the
					// exception is only printed, so neither the push nor the next screen happens.
					facebook_live_url = response.getJSONObject().get("stream_url").toString();
					Log.e(TAG, response.getJSONObject().get("stream_url").toString());
					if(facebook_live_url != null){
						noTheDrift = true;
						mRemoteCam.pushStream(token_new,wifi_name,pwd,getRes(),facebook_live_url,getBit());
						Intent intent = new Intent(getActivity(),BtLiveSearchActivity.class);
						intent.putExtra("model", "facebook");
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
				).executeAsync();
	}

	/**
	 * A saved "RES" string wins; otherwise "4K_RES" (default 2) maps 0→"1080P", 1→"720P", 2→"WVGA"
	 * and also updates the label, and any other index returns null.
	 */
	public String getRes(){
		String res = null;
		if(PreferenceUtil.getString("RES") != null){
			res = PreferenceUtil.getString("RES");
		}
		else{
			int res_index;
			if (PreferenceUtil.getInt("4K_RES", -1) == -1) {
				res_index = 2;
			} else {
				res_index = PreferenceUtil.getInt("4K_RES", -1);
			}
			switch (res_index) {
			case 0:
				res = "1080P";
				live_res.setmRightText(getResources().getString(R.string.SD));
				break;
			case 1:
				res = "720P";
				live_res.setmRightText(getResources().getString(R.string.HD));
				break;
			case 2:
				res = "WVGA";
				live_res.setmRightText(getResources().getString(R.string.BD));
				break;
			default:
				break;
			}
		}
		return res;

	}

	/**
	 * A stored "BIT_4k" other than -1 wins; otherwise "4K_bit" (default 2) maps 0→4000000,
	 * 1→2500000, 2→1000000, and any other index leaves 0.
	 */
	public int getBit(){
		int bit = 0;
		if(PreferenceUtil.getInt("BIT_4k",-1) != -1){
			bit = PreferenceUtil.getInt("BIT_4k",-1);
		}else{
			int bit_index;
			if (PreferenceUtil.getInt("4K_bit", -1) == -1) {
				bit_index = 2;
			} else {
				bit_index = PreferenceUtil.getInt("4K_bit", -1);
			}
			switch (bit_index) {
			case 0:
				bit = 4000000;
				break;
			case 1:
				bit = 2500000;
				break;
			case 2:
				bit = 1000000;
				break;
			default:
				break;
			}
		}
		return bit;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "kc test: resultCode is "+resultCode);

		// Forwards every result to the Facebook callbackManager first, so the login callbacks in
		// setUpCallbacks fire.
		if (callbackManager != null)
			callbackManager.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case Activity.RESULT_OK:

			if (requestCode == REQUEST_PIC_FROM_GALLERY) {
				try {
					// Get path from gallery
					ArrayList<String> listString = data
							.getStringArrayListExtra("filemerge");
					// Only the last path in the returned list is kept as mShotPath.
					for (String path : listString) {
						try {

							mShotPath = path;

						} catch (Exception e) {
							e.printStackTrace();

						}
					}
					// Any exception here, including a missing list, is swallowed, and no upload
					// starts.
					if (mShotPath != null) {
						SaveUserPhoto(mShotPath);
					}
				} catch (Exception e) {
				}
			}

			break;
		}
	}

	private void SaveUserPhoto(String path) {
		// When the gateway address equals this fixed value, the user is sent to Wi-Fi settings
		// with a toast instead of uploading.
		if (NetworkUtil.getGatewayAddress(this) == 19572928) {
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			showToast(R.string.choose_wifi_internet);
		} else {
			final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(getActivity(),R.string.loading_addr);
			loadingDlg.setCancelable(true);
			loadingDlg.show();

			final String small_file_path = path;
			final File small_file = new File(small_file_path);
			final long file_len = small_file.length();
			// Uploading takes two steps: uploadPutFile first returns a target URL and session id,
			// then an UploadTask sends the file's bytes to that URL.
			mNetdisk.uploadPutFile("anyNameIsWork", file_len,new NetDiskController.OnUploadPutFileListener() {
				@Override
				public void onUploadPutFile(int code, String url,
						final String uploadSessionID) {
					// A result that arrives after the user cancelled the loading dialog is
					// ignored.
					if (loadingDlg.isShowing()) {
						if (code == 1) {
							try {
								final TaskData taskData = new TaskData();
								taskData.setLocal_uri(small_file_path);
								taskData.setUri(url);
								taskData.setBytes_so_far(0);
								taskData.setTotal_size(file_len);
								taskData.setExtraData(uploadSessionID);
								final String session_id = uploadSessionID;
								UploadTask uploadTask = new UploadTask(
										getActivity(), taskData,
										new UploadTaskListener() {
											@Override
											public void updateProcess(UploadTask task) {
												// Closing the dialog cancels the running upload at
												// its next progress report.
												if(!loadingDlg.isShowing())
													task.cancel(true);
												// Integer percentage; for example, 512000 of 1024000
												// bytes gives 100*512000/1024000 = 50.
												long process = 100 * task.getTaskData().getBytes_so_far() / task.getTaskData().getTotal_size();
												if (loadingDlg.isShowing())
													loadingDlg.setMessage(getActivity().getString(R.string.loading_addr) + " "+ process+"%");
											}

											@Override
											public void preUpload(UploadTask task) {
											}
											@Override
											public void finishUpload(UploadTask task,Long result) {
												if (loadingDlg.isShowing()) {
													loadingDlg.dismiss();
													if (result == 1) {
														// The session id is kept only on success, so a
														// failed upload leaves any earlier id in place.
														coverImageUploadSessionId = session_id;
														WelvirixApp.getInstance().getImageLoader().bind(null,iv_bottom, mShotPath, -1,320, 320, mShotPath, false,true);
														iv_bottom.setBackgroundResource(R.color.trans0);

													} else {
														AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);

													}
												}
											}
										});
								uploadTask.executeOnThreadPool();
							} catch (MalformedURLException e) {
								loadingDlg.dismiss();
								AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
								e.printStackTrace();
							}
						} else {
							loadingDlg.dismiss();
							AlertDialogHelper.showWelvirixFailDialog(getActivity(),R.string.save_photo_fail);
						}
					}
				}
			});
		}
	}

	@Override
	public void onInputLegitimacy(String inputString) {
		// Receives the address that CustomDialog accepted; push_stream uses it later.
		custom_url = inputString;
	}

	@Override
	public void onInputIllegal() {
		Toast.makeText(getActivity(), getResources().getString(R.string.commit_info_warn), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void sendMsgId(int msgId,int token) {
		// msgId is ignored, so a token from any message overwrites token_new.
		token_new = token;

	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRemoteCam.unregistListener(this);		
	}

	private void setUpCallbacks() { 		 		
		// Each call creates a new CallbackManager and registers it with the shared LoginManager;
		// onActivityResult feeds it the login result.
		callbackManager = CallbackManager.Factory.create();   
		LoginManager manager = LoginManager.getInstance();  
		manager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {  
			@Override  
			public void onSuccess(LoginResult loginResult) { 
				Log.e(TAG, "kc test: login successfully."); 
				facebook.setmRightText(getResources().getString(R.string.authorized)); 

				// Stores the SDK's current token, which getFacebook_rtmpUrl uses for the Graph
				// request.
				currentToken = AccessToken.getCurrentAccessToken();

			}   
			@Override
			public void onError(FacebookException exception) {  
				Log.e(TAG, "kc test: login onError."); 
				// Error and cancel clear the SDK token, so currentToken becomes null and the next
				// tap on the Facebook item tries to log in again.
				AccessToken.setCurrentAccessToken(null);
				currentToken = AccessToken.getCurrentAccessToken();
				facebook.setmRightText(getResources().getString(R.string.not_authorized)); 

			}   
			@Override 
			public void onCancel() { 
				Log.e(TAG, "kc test: login onCancel."); 
				AccessToken.setCurrentAccessToken(null);
				currentToken = AccessToken.getCurrentAccessToken();
				facebook.setmRightText(getResources().getString(R.string.not_authorized)); 

			} 
		});
	}

	
	
}
