/*
 * Drives a screen that previews a camera's stream and turns it into a published live post with
 * comments. onCreate builds the views, then the title bar, then the data. initData picks one of
 * three start paths from the intent: an existing post plays at once in broadcasting mode; an
 * online camera goes to preview; otherwise UDP status messages and a two-second handler poll wait
 * for the camera to come online, then request publishing and load the stream. Tapping the create
 * area publishes a post with the chosen visibility, relay, title and cover upload session, then
 * shares or refreshes it and shows the comment panel. Leaving asks for confirmation and can
 * unpublish the camera, disconnect the channel and return to MainActivity.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentPostComment;
import com.welvirix.adapter.SelectFriendBaseAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.ChannelPlayerBar;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog1;
import com.welvirix.dialog.SelectVisibleDialog;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.DetectCamOnline;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.UDPMsgReceiver;
import com.welvirix.util.UdpMsg;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.Relay;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.upload.task.UploadTask;
import com.galdetec.upload.task.UploadTaskListener;

import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks for every registered view in the single onClick below, dispatching on the view
 * id; most other methods read and write the shared fields mCurCam, mCurPost, mCurVideoPlayer and
 * is_in_chanal_play.
 */
public class CreateLiveActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell a gallery
	 * pick from a camera capture.
	 */
	private static final int REQUEST_PIC_FROM_GALLERY = 0;
	private static final int REQUEST_PIC_FROM_CAMERA = 1;
	/**
	 * Values accepted by setCamStatus; each selects which areas are shown and what result is set
	 * for the caller.
	 */
	public static final int STATUS_PREVIEW = 0;
	public static final int STATUS_BROADCASTING = 1;
	public static final int STATUS_IDLE = 2;
	public static String TAG = "CreateLiveActivity";
	private static int default_checked = 1;
	/**
	 * mSelected is static, so its value survives across instances of this activity; it is passed
	 * to SelectVisibleDialog, read again to relabel tv_select_user when that dialog closes, and at
	 * publish time TYPE_SECRET maps to isPublish 0 while TYPE_PART also triggers sharing to
	 * selected friends.
	 */
	public static final int TYPE_PUBLIC = 1;
	public static final int TYPE_SECRET = 2;
	public static final int TYPE_PART = 3;
	public static int mSelected = TYPE_PUBLIC;
	/**
	 * isEnable treats a relay as available only when its getInuse text equals relay_userable.
	 */
	public static String relay_userable = "0";
	public static String relay_useing = "1";
	private LinearLayout ll_create_area;
	private Animation rotateAnimation = null;
	private TextView tv_begin_live;
	private PullToRefreshListView mListView;
	private TextView tv_setting;
	private TextView tv_living;
	private TextView tv_select_user;
	private ImageView iv_shot_custom;
	private TextView tv_shot_custom;
	private EditText dt_create_channel;
	private ViewGroup rl_player_container;
	private ViewGroup rl_title_container;
	private CloudController mCloud;
	private TitleBar mTitleBar;
	private NetDiskController mNetdisk;
	private long cam_id;
	private RelativeLayout rl_comment_container;
	private RelativeLayout rl_create_live;
	private ImageView iv_broasting_icon;
	protected CloudCamListItem mCurCam = null;
	protected ChannelPlayerBar mCurVideoPlayer = null;
	/**
	 * Holds the last value passed to setCamStatus.
	 */
	private int mCamStatus = 0;
	/**
	 * Path of the cover image: set before the camera is launched, or from the gallery result, and
	 * then handed to SaveUserPhoto.
	 */
	private String mShotPath = null;
	/**
	 * Stays null until a cover upload finishes with result 1; publishCameraPost receives it, so a
	 * post published without a cover gets null here.
	 */
	private String coverImageUploadSessionId = null;
	/**
	 * Becomes true once a post exists or publishing has started; it decides whether onResume and
	 * onConfigurationChanged show the comment panel and which exit flow onBackPress uses.
	 */
	private boolean is_in_chanal_play = false;
	/**
	 * Read from EXTRA_LIVE_TYPE with -1 when the extra is missing; -1 hides the status area in
	 * preview, and SelectNetworkActivity.TYPE_MOBILE_DATA starts the timed progress bar.
	 */
	private int mLiveType;
	private UDPMsgReceiver mUdpMsgReceiver;
	/**
	 * Index picked in the photo-source dialog; reset to -1 each time that dialog opens.
	 */
	private int mSelId = -1;

	/**
	 * Set by startPushStream before its request, so camPublish is sent at most once per activity
	 * instance.
	 */
	private boolean hasPushStream = false;
	/**
	 * Processing dialog shown while unpublishing; a back press dismisses it before anything else.
	 */
	private WelvirixLoadingDialog fd;
	private TextView tv_live_status;
	private ImageView iv_load_top;
	private ImageView iv_load_bottom;
	private ProgressBar pb_load_bar;
	private LinearLayout ll_status;
	private Post mCurPost;
	/**
	 * Message codes handled by myHandler: msg_load_status advances the timed progress bar,
	 * msg_wait_camera_online polls until the camera is online.
	 */
	public static int msg_load_status = 0x110;// mobile data
	public static int msg_wait_camera_online = 0x111;
	/**
	 * Progress value for the timed bar, raised by 10 on each msg_load_status message.
	 */
	public int status = 0;// mobile data
	private DetectCamOnline mDetectCamOnline;
	private List<Relay> mCurListRelay;
	private int mManualScreenOri;
	private TextView tv_select_rate;
	private FrameLayout fl_add_cover;
	private ImageView iv_douyu;
	private ImageView iv_bilibili;
	private ImageView iv_huya;
	private ImageView iv_youtube;
	private Long speed;
	private LinearLayout ll_thridpart_layout;
	String exitNotify;
	private FragmentPostComment mFragmentPostComment;
	private String[][] mSelectList;
	/**
	 * Highest nonzero UDP status shown so far, so the progress bar never moves backwards.
	 */
	private int preStatus = 0;
	private boolean hasReach45 = false;
	/**
	 * Dialog shown during a cover upload; the upload callbacks use whether it is still showing as
	 * their cancel signal.
	 */
	private WelvirixLoadingDialog loadingDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while this window is visible, so a preview or broadcast is not
		// interrupted by the screen timeout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_create_live);
		// Order matters: initTitleBar attaches into rl_title_container and initData uses player
		// and status views, so every view must be looked up first.
		initView();
		initTitleBar();
		initData();
	}

	/**
	 * Looks up every view, hides the player, broadcasting marks and relay row until a stream is
	 * ready, wires click listeners, and mounts the comment fragment.
	 */
	public void initView() {
		disAbleSwipeBack();
		rl_create_live = (RelativeLayout) findViewById(R.id.rl_create_live);
		ll_thridpart_layout = (LinearLayout) findViewById(R.id.ll_thridpart_layout);
		// The create area stays disabled until the player reports onLoadingCompleted in initData,
		// so publishing cannot start before the stream has loaded.
		rl_create_live.setEnabled(false);
		iv_youtube = (ImageView) findViewById(R.id.iv_youtube);
		iv_bilibili = (ImageView) findViewById(R.id.iv_bilibili);
		iv_douyu = (ImageView) findViewById(R.id.iv_douyu);
		iv_huya = (ImageView) findViewById(R.id.iv_huya);
		ll_thridpart_layout.setVisibility(View.GONE);

		tv_begin_live = (TextView) findViewById(R.id.tv_begin_live);
		tv_setting = (TextView) findViewById(R.id.tv_settings);
		tv_living = (TextView) findViewById(R.id.tv_living);
		tv_live_status = (TextView) findViewById(R.id.tv_live_status);
		iv_load_top = (ImageView) findViewById(R.id.iv_load_top);
		iv_load_bottom = (ImageView) findViewById(R.id.iv_load_bottom);
		pb_load_bar = (ProgressBar) findViewById(R.id.pb_load_bar);
		tv_select_rate = (TextView) findViewById(R.id.tv_select_rate);
		tv_select_user = (TextView) findViewById(R.id.tv_select_user);
		iv_shot_custom = (ImageView) findViewById(R.id.iv_shot_custom);
		tv_shot_custom = (TextView) findViewById(R.id.tv_shot_custom);
		dt_create_channel = (EditText) findViewById(R.id.dt_create_channel);
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		rl_player_container = (ViewGroup) findViewById(R.id.rl_player_container);
		rl_comment_container = (RelativeLayout) findViewById(R.id.rl_comment_container);
		ll_create_area = (LinearLayout) findViewById(R.id.ll_create_area);
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		fl_add_cover = (FrameLayout) findViewById(R.id.fl_add_cover);
		iv_broasting_icon = (ImageView) findViewById(R.id.iv_broasting_icon);
		rl_player_container.setVisibility(View.GONE);
		iv_broasting_icon.setVisibility(View.GONE);
		tv_living.setVisibility(View.GONE);
		ll_status.setVisibility(View.VISIBLE);
		// Enabled again in the player's onPrepared callback, once there is a stream whose rate can
		// change.
		tv_select_rate.setEnabled(false);
		tv_select_user.setOnClickListener(this);
		tv_select_rate.setOnClickListener(this);
		fl_add_cover.setOnClickListener(this);
		tv_live_status.setOnClickListener(this);
		ll_thridpart_layout.setOnClickListener(this);
		rl_create_live.setOnClickListener(this);
		pb_load_bar.setProgress(10);
		dt_create_channel.setSelected(false);
		iv_bilibili.setOnClickListener(this);
		iv_douyu.setOnClickListener(this);
		iv_huya.setOnClickListener(this);
		iv_youtube.setOnClickListener(this);
		// The player is only created later in initData, so each callback checks mCurVideoPlayer
		// for null before forwarding comment, danmu, follow and comment-id events to it.
		mFragmentPostComment = new FragmentPostComment(this);
		mFragmentPostComment.setLisenter(new FragmentPostComment.onAddCommentListener() {

			@Override
			public void onAddComment(String content) {
				if (mCurVideoPlayer != null) {
					mCurVideoPlayer.addDanmuComment(content);
				}
			}

			@Override
			public void onDanmuSwicher(boolean isOpen) {
				if (mCurVideoPlayer != null) {
					mCurVideoPlayer.danmuSwitcher(isOpen);
				}
			}

			@Override
			public void onAddCommentSuccess(long commentId) {
				if (mCurVideoPlayer != null) {
					mCurVideoPlayer.setLastCommentId(commentId);
				}
			}

			@Override
			public void onAddFollow(Post post) {
				if (mCurVideoPlayer != null) {
					mCurVideoPlayer.updatePost(post);
				}
			}
		});
		// The fragment's view fills the container, which stays hidden until a post exists and
		// setCommentVisible or onResume shows it.
		rl_comment_container.addView(mFragmentPostComment.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rl_comment_container.setVisibility(View.GONE);
		setPlayerSize();
		addTextSwitcher();

	}

	/**
	 * Sets the player container to a 16:9 height from the screen width; for a width of 1080, 1080
	 * * 9 / 16 = 607 in integer division.
	 */
	public void setPlayerSize() {
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		int height = screenWidth * 9 / 16;
		ViewGroup.LayoutParams params = rl_player_container.getLayoutParams();
		params.height = height;
		rl_player_container.setLayoutParams(params);
	}

	// Fetches the relay list of the current stream
	public void loadRelayList() {
		// Asks the cloud for the relays of the player's current stream; the callback replaces
		// mCurListRelay with whatever list arrives, and isEnable reads it later.
		mCloud.getRelay(mCurVideoPlayer.getmCurStreamId(), new CloudController.OnRelayListener() {

			@Override
			public void onRelayListener(int code, List<Relay> relay) {
				mCurListRelay = relay;
			}
		});
	}

	public boolean isDouyuEnnable() {
		return isEnable("douyu");
	}

	public boolean isBilibiliEnnable() {
		return isEnable("bilibili");
	}

	public boolean isHuyaEnnable() {
		return isEnable("huya");
	}

	public boolean isYoutubeEnnable() {
		return isEnable("youtube");
	}

	/**
	 * Walks the cached relay list and returns true on the first entry whose name matches and whose
	 * inuse flag equals relay_userable; a null list, or no such entry, gives false.
	 */
	public boolean isEnable(String name) {
		boolean result = false;
		if (mCurListRelay != null) {
			for (Relay relay : mCurListRelay) {
				if (relay.getName().equals(name) && relay.getInuse().equals(relay_userable)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// One handler for all registered views, chosen by view id.
		int id = v.getId();
		if (id == R.id.tv_select_user) {
			final Dialog dialog = new SelectVisibleDialog(getActivity(), mSelected);
			dialog.show();
			// When the visibility dialog closes, the label is rewritten from mSelected; a value
			// outside the three types leaves the text unchanged.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					if (tv_select_user != null) {
						if (mSelected == TYPE_PART) {
							tv_select_user.setText(R.string._part);
						} else if (mSelected == TYPE_PUBLIC) {
							tv_select_user.setText(R.string._public);
						} else if (mSelected == TYPE_SECRET) {
							tv_select_user.setText(R.string._private);
						}
					}
				}
			});
		} else if (id == R.id.fl_add_cover) {
			SelectPhotoSource();
		} else if (id == R.id.tv_select_rate) {
			showDialog();
		} else if (id == R.id.iv_douyu) {
			// The four relay icons act as one single-choice group: the others are cleared first,
			// then a selected icon toggles off, an unselected one turns on only if its relay is
			// available, and otherwise the relay list is fetched again and a note is shown, so a
			// later tap can succeed once the refresh arrives.
			iv_bilibili.setSelected(false);
			iv_youtube.setSelected(false);
			iv_huya.setSelected(false);
			if (iv_douyu.isSelected()) {
				iv_douyu.setSelected(false);
			} else if (isDouyuEnnable()) {
				iv_douyu.setSelected(true);
			} else {
				loadRelayList();
				iv_douyu.setSelected(false);
				AlertDialogHelper.showAlertDialog(getActivity(), R.string.note, R.string.notify_relay, null);
			}
		} else if (id == R.id.iv_bilibili) {
			iv_douyu.setSelected(false);
			iv_youtube.setSelected(false);
			iv_huya.setSelected(false);
			if (iv_bilibili.isSelected()) {
				iv_bilibili.setSelected(false);
			} else if (isBilibiliEnnable()) {
				iv_bilibili.setSelected(true);
			} else {
				loadRelayList();
				iv_bilibili.setSelected(false);
				AlertDialogHelper.showAlertDialog(getActivity(), R.string.note, R.string.notify_relay, null);
			}
		} else if (id == R.id.iv_huya) {
			iv_douyu.setSelected(false);
			iv_youtube.setSelected(false);
			iv_bilibili.setSelected(false);
			if (iv_huya.isSelected()) {
				iv_huya.setSelected(false);
			} else if (isHuyaEnnable()) {
				iv_huya.setSelected(true);
			} else {
				loadRelayList();
				iv_huya.setSelected(false);
				AlertDialogHelper.showAlertDialog(getActivity(), R.string.note, R.string.notify_relay, null);
			}
		} else if (id == R.id.iv_youtube) {
			iv_douyu.setSelected(false);
			iv_bilibili.setSelected(false);
			iv_huya.setSelected(false);
			if (iv_youtube.isSelected()) {
				iv_youtube.setSelected(false);
			} else if (isYoutubeEnnable()) {
				iv_youtube.setSelected(true);
			} else {
				iv_youtube.setSelected(false);
				loadRelayList();
				// For this icon the unavailable case shows a confirm dialog fragment with its own
				// message instead of the plain alert.
				AlertDialogHelper.showConfirmDialogFragment(getActivity(), null, getString(R.string.notify_youtube), null, null,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show(getFragmentManager(), "dialogFragment");
			}
		} else if (id == R.id.rl_create_live) {
			// The screen switches into channel-play mode before the server call; the failure
			// branch in the callback undoes these changes.
			is_in_chanal_play = true;
			ll_status.setVisibility(View.GONE);
			rl_player_container.setVisibility(View.VISIBLE);
			// Danmu comments are fetched from the server only when WelvirixApp.isInChinesEnvir
			// returns true.
			if (WelvirixApp.isInChinesEnvir()) {
				mCurVideoPlayer.getDanmaFromServer();
			}
			mFragmentPostComment.onResume();
			tv_setting.setVisibility(View.GONE);
			mCurVideoPlayer.setRightMenuVisible(true);
			VideoPlayerBar.mCurLiveType = 2;
			String title = dt_create_channel.getText().toString();
			// An empty title falls back to the live_default string; the same text is passed for
			// both title arguments of publishCameraPost.
			if (StringUtil.isNon(title.toString())) {
				title = getResources().getString(R.string.live_default);
			}

			final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(getActivity(), R.string.loading);
			dlg.show();

			// Any visibility other than TYPE_SECRET publishes with isPublish 1, including
			// TYPE_PART, which is then shared to the chosen friends.
			int isPublish = 1;
			if (mSelected == TYPE_SECRET) {
				isPublish = 0;
			}
			// getReplayName returns null when no relay icon is selected, and that null is passed
			// to the publish call.
			final String curSelect = getReplayName();
			mCloud.publishCameraPost(mCurCam.getCamera_id(), curSelect == null ? null : curSelect, title, title, isPublish,
					coverImageUploadSessionId, new CloudController.OnPublishCameraPostListener() {

						@Override
						public void onPublishCameraPost(int errCode, int postId) {
							// errCode 1 is success; TYPE_PART goes through sharePost, which calls
							// refresh on success, and both paths end by dismissing dlg.
							if (errCode == 1) {
								is_in_chanal_play = true;
								startFlash();
								if (mSelected == TYPE_PART) {
									sharePost(postId, dlg, "-1");
								} else {
									refresh(postId, dlg, "-1");
								}
							} else {
								// On failure the setting link returns, the player menu hides and
								// the cloud error is shown.
								is_in_chanal_play = false;
								tv_setting.setVisibility(View.VISIBLE);
								mCurVideoPlayer.setRightMenuVisible(false);
								dlg.dismiss();
								AlertDialogHelper.showCloudError(getActivity(), errCode);
							}
						}
					});
		}

	}

	/**
	 * Records the status and switches visible areas. Preview shows the player and create area and
	 * hides the status row only when mLiveType is -1; broadcasting sets result 10, shows and
	 * animates the live mark and opens the comment panel; idle sets result 11 with the camera
	 * attached.
	 */
	protected void setCamStatus(int value) {
		mCamStatus = value;
		switch (mCamStatus) {
		case STATUS_PREVIEW:
			rl_player_container.setVisibility(View.VISIBLE);
			ll_create_area.setVisibility(View.VISIBLE);
			if (mLiveType == -1) {
				ll_status.setVisibility(View.GONE);
			} else {
				ll_status.setVisibility(View.VISIBLE);
			}
			break;
		case STATUS_BROADCASTING:
			setResult(10);
			rl_player_container.setVisibility(View.VISIBLE);
			tv_living.setVisibility(View.VISIBLE);
			ll_create_area.setVisibility(View.VISIBLE);
			ll_status.setVisibility(View.GONE);
			mCurVideoPlayer.setRightMenuVisible(true);
			tv_setting.setVisibility(View.GONE);
			setCommentVisible();
			AnimationSet an = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.an_broadcasting);
			tv_living.startAnimation(an);
			break;
		case STATUS_IDLE:
			Intent intent = new Intent();
			intent.putExtra("cloudcamobject", mCurCam);
			setResult(11, intent);
			tv_living.setVisibility(View.GONE);
			ll_create_area.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * mCloud is fetched first because loadStream, startPushStream and loadRelayList all call it;
	 * the UDP listener is registered before any startReceive so no message arrives without a
	 * handler.
	 */
	private void initData() {

		mCloud = WelvirixApp.getInstance().getCloudController();

		fd = new WelvirixLoadingDialog(getActivity(), R.string.processing);
		fd.setCancelable(true);
		fd.setCanceledOnTouchOutside(false);

		mNetdisk = WelvirixApp.getInstance().getNetdiskController();

		// The player is created here, after initView has already installed the comment listeners
		// that forward to it.
		mCurVideoPlayer = new ChannelPlayerBar(this, true);

		// Receive UDP status messages from the camera
		mUdpMsgReceiver = UDPMsgReceiver.getInstance();
		mUdpMsgReceiver.setOnReceiveUDPMsgListener(mOnReceiveUDPMsgListener);

		// Reads the live type, the camera and an optional existing post from the launching intent;
		// the post decides the first start path below.
		mLiveType = getIntent().getIntExtra("EXTRA_LIVE_TYPE", -1);
		Serializable camData = getIntent().getSerializableExtra("cloudcamobject");
		mCurPost = (Post) getIntent().getSerializableExtra("postobject");

		if (camData != null) {
			mCurCam = (CloudCamListItem) camData;
			// Stores the live state under a preference key made of the status prefix plus this
			// camera's id.
			PreferenceUtil.putInt(PreferenceUtil.cam_latest_status + mCurCam.getCamera_id(), PreferenceUtil.cam_latest_status_live);

		}
		if (mCurVideoPlayer != null) {
			// The player view goes in at index 0, beneath the container's other children, and its
			// back button routes to onBackPress like the title bar.
			addMainContentView(mCurVideoPlayer.getView());
			mCurVideoPlayer.setOnClickBackListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					onBackPress();
				}
			});
		}

		// Three start paths: an existing post plays immediately in broadcasting mode; a camera
		// with status above 0 enters preview and plays; otherwise UDP status listening starts and
		// the first online check runs two seconds later.
		if (mCurPost != null) {
			is_in_chanal_play = true;
			loadStream();
			setCamStatus(STATUS_BROADCASTING);
		} else if (mCurCam != null && mCurCam.getStatus() > 0) {
			setCamStatus(STATUS_PREVIEW);
			loadStream();
		} else {
			// Start listening for UDP broadcasts
			mUdpMsgReceiver.startReceive();
			myHandler.sendEmptyMessageDelayed(msg_wait_camera_online, 2000);
		}

		// EXTRA_NEED_PUBLISH_STREAM requests publishing at once; startPushStream does nothing
		// without a camera, and hasPushStream stops the later online poll from sending a second
		// request.
		if (getIntent().getBooleanExtra("EXTRA_NEED_PUBLISH_STREAM", false)) {
			startPushStream();
		}
		// Once playback is prepared the status area gives way to the player and quality selection
		// becomes available.
		mCurVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer arg0) {
				ll_status.setVisibility(View.GONE);
				rl_player_container.setVisibility(View.VISIBLE);
				tv_select_rate.setEnabled(true);
			}
		});
		mCurVideoPlayer.setOnLoadingCompletedListener(new VideoPlayerBaseBar.OnLoadingCompletedListener() {

			@Override
			public void onLoadingCompleted() {
				rl_create_live.setEnabled(true);
			}
		});

		mCurVideoPlayer.setRightMenuVisible(false);
		mCurVideoPlayer.setLoadingHint();
		mCurVideoPlayer.setOnVedioMenuClickLs(onVedioMenuSelect);
		// On mobile data the progress bar is driven by timed handler messages.
		if (mLiveType == SelectNetworkActivity.TYPE_MOBILE_DATA) {
			startMobileDataLoadStatus();
		}

		// When detection finds a camera, mCurCam is replaced; the msg_wait_camera_online poll then
		// sees it and starts publishing.
		mDetectCamOnline = new DetectCamOnline(getActivity(), new DetectCamOnline.OnFindNewCamListener() {

			@Override
			public void OnFindNewCam(CloudCamListItem cam) {
				mCurCam = cam;
				PreferenceUtil.putInt(PreferenceUtil.cam_latest_status + mCurCam.getCamera_id(), PreferenceUtil.cam_latest_status_live);
			}
		});

		// Detection starts here only when the intent carried no camera; the mobile-data progress
		// also starts it when the bar reaches 100.
		if (mCurCam == null) {
			mDetectCamOnline.startWork();
		}
		loadRelayList();
	}

	protected void addMainContentView(View view) {
		rl_player_container.addView(view, 0);
	}

	/**
	 * Menu callbacks from the player: delete removes mCurPost through PostEdition, showing a
	 * loading dialog meanwhile and finishing only when errCode is 1; unfollow goes through the
	 * comment fragment.
	 */
	VedioMenuSelectListener onVedioMenuSelect = new VedioMenuSelectListener() {

		@Override
		public void onReportClick() {

		}

		@Override
		public void onDeleteClick() {
			PostEdition edition = new PostEdition();
			edition.removeMyPost(getActivity(), mCurPost, new PostEdition.OnEditionDoneListener() {

				@Override
				public void onEditionDone(int errCode) {
					hideLoadingDialog();
					if (errCode == 1) {
						finish();
					}
				}

				@Override
				public void onEditionBegin() {
					showLoadingDialog(R.string.deleting_camera);
				}
			});

		}

		@Override
		public void onUnfollowClick() {
			mFragmentPostComment.unfollow(null);
		}
	};

	/**
	 * Each UDP message yields a text of the form status|messageId; the status moves the progress
	 * bar and drives the next step, and the id names a string resource shown as status text.
	 */
	UDPMsgReceiver.OnReceiveUDPMsgListener mOnReceiveUDPMsgListener = new UDPMsgReceiver.OnReceiveUDPMsgListener() {

		@Override
		public void onReceiveUDPMsg(UdpMsg msg) {
			Log.e(TAG, msg.getStatus(getActivity()));
			String[] result = msg.getStatus(getActivity()).split("\\|");
			int status = 0;
			int msgId = 0;
			// Parse failures are ignored: with a single field, result[1] throws after status is
			// already set, so status keeps its value and msgId stays 0.
			try {
				status = Integer.valueOf(result[0]);
				msgId = Integer.valueOf(result[1]);

			} catch (Exception e) {
			}
			Log.e(TAG, status + "!");
			// Status -1 reports a camera login error, and either button closes the activity.
			if (status == -1) {
				AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.camera_login_error), getString(R.string.camera_login_error),
						getString(R.string.yes), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}, getString(R.string.no), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
			} else {

				// Zero is ignored and lower values are dropped, so for example 30 arriving after
				// 45 leaves the bar at 45.
				if ((status != 0) && (status >= preStatus)) {
					pb_load_bar.setProgress(status);
					preStatus = status;
				}
				if (msgId != 0) {
					tv_live_status.setText(msgId);
				}
				// Status 45 triggers an immediate camera-online check; status 80 loads the stream,
				// which startLoadStream does only once however often 80 repeats.
				if (status == 45) {
					myHandler.sendEmptyMessage(msg_wait_camera_online);
				} else if ((status == 80)) {
					startLoadStream();
				}
			}
		}

	};

	/**
	 * Created while the activity is constructed, so its messages run on that thread's looper;
	 * onDestroy removes every pending message.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == msg_load_status) {
				// Starting from 0, the first message sets 10 and each repost adds 10, so the tenth
				// message reaches 100 about nine seconds after the first.
				status = status + 10;
				myHandler.sendEmptyMessageDelayed(msg_load_status, 1000);
				Log.e(TAG, "mobile live status");
				// The next step is posted one second later so the bar advances roughly once a
				// second.
				pb_load_bar.setProgress(status);
				// At exactly 100, camera detection starts, the player is shown, and the message
				// posted just above is removed so the ticks stop; the == test works because the
				// value only ever steps by 10 from 0.
				if (status == 100) {
					mDetectCamOnline.startWork();
					ll_status.setVisibility(View.GONE);
					rl_player_container.setVisibility(View.VISIBLE);
					myHandler.removeMessages(msg_load_status);
				}
			} else if (msg.what == msg_wait_camera_online) {
				// Reposts itself every two seconds until mCurCam exists with status above 0, then
				// requests publishing and drops any other pending poll, such as one queued by a
				// UDP status 45.
				if (mCurCam == null || mCurCam.getStatus() <= 0) {
					myHandler.sendEmptyMessageDelayed(msg_wait_camera_online, 2000);
				} else {
					startPushStream();
					myHandler.removeMessages(msg_wait_camera_online);
				}

			}

		};

	};

	/**
	 * The left title button goes through the same exit flow as the hardware back key, then plays a
	 * slide-out transition.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int titleOption) {
			switch (titleOption) {
			case TitleBar.TITLE_LEFT:
				onBackPress();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				break;
			}
		}
	};

	/**
	 * Attaches into rl_title_container, so initView must have run first.
	 */
	public void initTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitle(R.string.select_who_can_see, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.no_comment);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarRunner(runner);
	}

	public void startMobileDataLoadStatus() {
		myHandler.sendEmptyMessage(msg_load_status);
	}

	/**
	 * Needs a current camera; hasPushStream is set before the asynchronous request, so repeated
	 * triggers send it once, and it stays set after a failed request, so no retry happens within
	 * this instance. On success the stream is loaded.
	 */
	public void startPushStream() {
		if (mCurCam != null && !hasPushStream) {
			hasPushStream = true;
			mCloud.camPublish(mCurCam.getCamera_id(), new CloudController.OnCamPublishListener() {

				@Override
				public void onCamPublish(int code) {
					if (code == 1) {
						loadStream();
					} else {
						AlertDialogHelper.showCloudError(getActivity(), code);
					}
				}
			});
		}
	}

	/**
	 * Shows the live mark with the same animation used by the broadcasting status.
	 */
	public void startFlash() {
		AnimationSet an = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.an_broadcasting);
		tv_living.setVisibility(View.VISIBLE);
		tv_living.startAnimation(an);
	}

	/**
	 * Makes startLoadStream one-shot, since the UDP status 80 that triggers it can arrive more
	 * than once.
	 */
	boolean hasLoadStream = false;

	public void startLoadStream() {
		if (!hasLoadStream) {
			loadStream();
			loadRelayList();
			mFragmentPostComment.onResume();
			ll_status.setVisibility(View.GONE);
			rl_player_container.setVisibility(View.VISIBLE);
		}
		hasLoadStream = true;
	}

	/**
	 * With a camera, playCam receives the camera and the current post whatever the network type;
	 * with only a post, mobile networks get standbyVideo and others start playVideo at once.
	 */
	private void loadStream() {
		if (mCurVideoPlayer != null) {
			if (mCurCam != null && mCurVideoPlayer instanceof ChannelPlayerBar) {
				ChannelPlayerBar player = mCurVideoPlayer;
				if (NetworkUtil.checkMobileNetworkConnection(this)) {
					player.playCam(mCurCam, mCurPost);
				} else {
					player.playCam(mCurCam, mCurPost);
				}
			} else if (mCurPost != null) {
				if (NetworkUtil.checkMobileNetworkConnection(this)) {
					mCurVideoPlayer.standbyVideo(mCurPost);
				} else {
					mCurVideoPlayer.playVideo(mCurPost);
				}
			}
		}

	}

	/**
	 * Shares the new post with the friends in SelectFriendBaseAdapter.mSelectFriend; if that
	 * selection is null only the dialog is dismissed, otherwise a successful share continues to
	 * refresh.
	 */
	private void sharePost(final long postId, final WelvirixLoadingDialog dlg, final String channelId) {

		if (SelectFriendBaseAdapter.mSelectFriend == null) {
			dlg.dismiss();
		} else {
			// Copies the selected friends' ids in list order, so three selected friends give an
			// array of three ids.
			final int[] userIdList = new int[SelectFriendBaseAdapter.mSelectFriend.size()];
			for (int i = 0; i < SelectFriendBaseAdapter.mSelectFriend.size(); i++) {
				userIdList[i] = SelectFriendBaseAdapter.mSelectFriend.get(i).getId();
			}
			mNetdisk.sharePost(postId, userIdList, new CloudController.OnSharePostListener() {

				@Override
				public void onSharePost(int errCode) {
					if (errCode == 1) {
						refresh(postId, dlg, channelId);
					} else {
						dlg.dismiss();
						AlertDialogHelper.showCloudError(getActivity(), errCode);
					}
				}
			});
		}
	}

	/**
	 * Fetches the post list for this id and uses the first entry as the live post: the player and
	 * comment panel get it and the share sheet opens; any other outcome shows the cloud error.
	 * Either way dlg is dismissed.
	 */
	private void refresh(long post_id, final WelvirixLoadingDialog dlg, String channelId) {

		mNetdisk.refreshMyPostList(post_id, new NetDiskController.OnFetchPostListListener() {

			@Override
			public void onFetchPostList(int code, List<Post> postList, int total) {
				if (code == 1 && postList != null && postList.size() > 0) {
					Post post = postList.get(0);
					mCurVideoPlayer.setPostInfo(post);
					mCurPost = post;
					setCommentVisible();
					ActivityUtil.sharePost(getActivity(), mCurPost);
					dlg.dismiss();
				} else {
					dlg.dismiss();
					AlertDialogHelper.showCloudError(getActivity(), code);
				}
			}
		});
	}

	/**
	 * Hands the current post to the comment fragment, slides the panel in and hides the create
	 * area.
	 */
	public void setCommentVisible() {
		mFragmentPostComment.setCurPost(mCurPost);
		CommonAnimation.popPushBottomView(rl_comment_container, true);
		ll_create_area.setVisibility(View.GONE);
		rl_comment_container.setVisibility(View.VISIBLE);

	}

	/**
	 * Returns the name of the first selected relay icon in a fixed order, or null when none is
	 * selected; onClick keeps at most one icon selected at a time.
	 */
	public String getReplayName() {
		String curSelect = null;
		if (iv_douyu.isSelected()) {
			curSelect = "douyu";
		} else if (iv_bilibili.isSelected()) {
			curSelect = "bilibili";
		} else if (iv_huya.isSelected()) {
			curSelect = "huya";
		}
		return curSelect;
	}

	/**
	 * A null or empty relay name is sent as null, and the channel id is turned into text by
	 * concatenation; on success the post becomes current, comments open and the share sheet is
	 * shown.
	 */
	public void connectChanel(final WelvirixLoadingDialog dlg, String channelId, final Post post) {
		final String curSelect = getReplayName();
		if (mCurCam != null)
			mCloud.connectChannel(mCurCam.getCamera_id(), channelId + "", 1, curSelect == null || curSelect.equals("") ? null : curSelect, new CloudController.OnCommonResListener() {

				@Override
				public void onCommonRes(int errCode) {
					dlg.dismiss();
					if (errCode == 1) {
						mCurPost = post;
						setCommentVisible();
						ActivityUtil.sharePost(getActivity(), mCurPost);
					} else {
						AlertDialogHelper.showCloudError(getActivity(), errCode);
					}
				}
			});
	}

	@Override
	public void onResume() {
		// Comments are visible only in channel play, and the fragment resumes with them.
		if (is_in_chanal_play) {
			rl_comment_container.setVisibility(View.VISIBLE);
			mFragmentPostComment.onResume();
		} else {
			rl_comment_container.setVisibility(View.GONE);
		}
		if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous")) {
			
		} else if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().length() != 0) {
			
		}
		
		// onPause stops playback, so each resume restarts the stream and reloads the relay list.
		loadStream();
		loadRelayList();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mFragmentPostComment.onPause();
		if (mCurVideoPlayer != null) {
			// Playback stops whenever the activity leaves the foreground; onResume calls
			// loadStream again.
			mCurVideoPlayer.stopPlayback();
		}
	}

	/**
	 * Open dialogs are dismissed first. Outside channel play, the user confirms stopping the
	 * preview, and yes stores CAMSTATE as online and unpublishes. In channel play, a choice dialog
	 * offers leaving with the broadcast still running, or stopping it after a second confirmation.
	 */
	public void onBackPress() {
		if (!is_in_chanal_play) {
			if (fd != null && fd.isShowing()) {
				fd.dismiss();
			} else if (loadingDlg != null && loadingDlg.isShowing()) {
				loadingDlg.dismiss();
				return;
			} else {
				String exitNotify;
				if (is_in_chanal_play) {
					exitNotify = getString(R.string.is_stop_live);
				} else {
					exitNotify = getString(R.string.is_stop_preview);
				}
				AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.title_hint), exitNotify, getString(R.string.yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								PreferenceUtil.putString("CAMSTATE", "online");
								stopPushStram();
							}
						}, getString(R.string.no), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
			}
		} else {
			if (fd != null && fd.isShowing()) {
				fd.dismiss();
				return;
			} else if (loadingDlg != null && loadingDlg.isShowing()) {
				loadingDlg.dismiss();
				return;
			} else {
				if (is_in_chanal_play) {
					exitNotify = getString(R.string.is_stop_live);
				} else {
					exitNotify = getString(R.string.is_stop_preview);
				}
				final WelvirixSwitchtoCloudDialog1 confirmDlg = new WelvirixSwitchtoCloudDialog1(getActivity(), 3, 0,
						R.string.continue_broadcast_and_exit, is_in_chanal_play);
				confirmDlg.setSwitchBtnVis(0);
				confirmDlg.setData(R.drawable.p_icon_warning, getResources().getString(R.string.no_comment), R.string.stop_broadcast_and_exit, -1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which carries the tapped view's id: the confirm button finishes without
						// unpublishing, while the switch button asks again before stopping the
						// stream.
						if (which == R.id.tv_comfirm_btn) {
							finish();
						} else if (which == R.id.tv_switch_button) {
							AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.title_hint), exitNotify, getString(R.string.yes),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											PreferenceUtil.putString("CAMSTATE", "online");
											stopPushStram();
										}
									}, getString(R.string.no), new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									});
						}
					}
				});
				confirmDlg.show();
			}
		}
	}

	/**
	 * Runs unpublish and then channel disconnect in sequence, with fd shown meanwhile; "-1" stands
	 * in when there is no camera. Every outcome returns to MainActivity, and errors are shown as
	 * well.
	 */
	public void stopPushStram() {
		fd.show();
		mCloud.camUnpublish(mCurCam == null ? "-1" : mCurCam.getCamera_id(), new CloudController.OnCamUnpublishListener() {

			@Override
			public void onCamUnpublish(int code) {
				if (code == 1) {

					mCloud.disconnectChannel(mCurCam == null ? "-1" : mCurCam.getCamera_id(), new CloudController.OnCommonResListener() {

						@Override
						public void onCommonRes(final int errCode) {
							fd.dismiss();
							if (errCode == 1) {
								intentMainActivity();
							} else {
								AlertDialogHelper.showCloudError(getActivity(), errCode);
								intentMainActivity();
							}
						}
					});
				} else {
					fd.dismiss();
					intentMainActivity();
					AlertDialogHelper.showCloudError(getActivity(), code);
				}
			}
		});
	}

	/**
	 * Starts MainActivity and finishes this screen, so back does not return to it.
	 */
	public void intentMainActivity() {
		Intent i = new Intent(getActivity(), MainActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		if (mCurVideoPlayer != null) {
			// Landscape gives the player the full height and hides comments; portrait restores the
			// 16:9 height, e.g. 720 * 9 / 16 = 405, and reopens comments only in channel play.
			if (getCurOrientation() == 0) {
				ViewGroup.LayoutParams params = rl_player_container.getLayoutParams();
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				rl_player_container.setLayoutParams(params);
				rl_comment_container.setVisibility(View.GONE);

			} else {
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				int height = screenWidth * 9 / 16;
				ViewGroup.LayoutParams params = rl_player_container.getLayoutParams();
				params.height = height;
				if (is_in_chanal_play) {
					rl_player_container.setLayoutParams(params);
					rl_comment_container.setVisibility(View.VISIBLE);
					mFragmentPostComment.onResume();
				}
			}
			mCurVideoPlayer.onConfigureChange();
		}
	}

	/**
	 * A utility method to get the current orientation of device.
	 * 
	 * @return 0 for landscape, 1 for portrait.
	 */
	private int getCurOrientation() {
		// Compares the display's height and width; a square display counts as portrait.
		Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
		int h = display.getHeight();
		int w = display.getWidth();
		return (h < w ? 0 : 1);
	}

	@Override
	protected void onDestroy() {
		// The listener is cleared after stopping so the shared UDPMsgReceiver instance no longer
		// calls into this finished activity.
		if (mUdpMsgReceiver != null) {
			mUdpMsgReceiver.stopReceive();
			mUdpMsgReceiver.setOnReceiveUDPMsgListener(null);
		}
		// Removes every pending progress and online-poll message so neither loop keeps running
		// after destruction.
		myHandler.removeCallbacksAndMessages(null);
		// Stop detecting the camera's online status
		mDetectCamOnline.stopWork();
		super.onDestroy();
	}

	/**
	 * The dialog shows item 0 as checked, but mSelId stays -1 until the user taps an item; the
	 * button labelled enter maps -1 and 0 to the camera and 1 to the gallery picker.
	 */
	private void SelectPhotoSource() {
		String[] mItems = { getResources().getString(R.string.from_camera), getResources().getString(R.string.from_local_pic) };
		mSelId = -1;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sele_pic_source);
		builder.setSingleChoiceItems(mItems, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mSelId = whichButton;
			}
		});
		builder.setNegativeButton(R.string.enter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (mSelId <= 0) {
					getPicFromCamera();
				} else if (mSelId > 0) {
					getPicFromGallery();
				}
			}
		});
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				return;
			}
		});

		builder.create().show();
	}

	protected void getPicFromGallery() {

		// Opens the app's local file picker limited to photos; the chosen paths return in the
		// "filemerge" extra.
		Intent i = new Intent(getActivity(), SelectLocalFileNewActivity.class);
		i.putExtra("EXTRA_SELECT_FILE_TYPE", LocalFileBar.TYPE_PHOTO);
		startActivityForResult(i, REQUEST_PIC_FROM_GALLERY);
	}

	/**
	 * Builds a path of the form yyyyMMddHHmmss plus .jpg inside a "dlion" folder on external
	 * storage, stores it in mShotPath and asks the camera to write there; the result carries no
	 * path, so mShotPath must be set before launching.
	 */
	protected void getPicFromCamera() {
		String strImgPath;
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		strImgPath = Environment.getExternalStorageDirectory().toString() + "/dlion/";
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(System
				.currentTimeMillis())) + ".jpg";
		System.out.println(fileName);
		File out = new File(strImgPath);
		// Creates the folder on first use so the camera app has a directory to write into.
		if (!out.exists()) {
			out.mkdirs();
		}
		out = new File(strImgPath, fileName);
		strImgPath = strImgPath + fileName;// 该照片的绝对路径
		mShotPath = strImgPath;
		Uri uri = Uri.fromFile(out);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(imageCaptureIntent, REQUEST_PIC_FROM_CAMERA);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled; a cancelled pick or capture leaves the cover unchanged.
		switch (resultCode) {
		case RESULT_OK:

			if (requestCode == REQUEST_PIC_FROM_GALLERY) {
				try {
					// A null intent or missing list throws inside the outer try and is ignored;
					// the loop keeps the last path, so of two paths the second is uploaded.
					ArrayList<String> listString = data.getStringArrayListExtra("filemerge");
					for (String path : listString) {
						try {
							this.mShotPath = path;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (mShotPath != null) {
						SaveUserPhoto(mShotPath);
					}
				} catch (Exception e) {

				}
			} else if (requestCode == REQUEST_PIC_FROM_CAMERA) {
				SaveUserPhoto(mShotPath);
			}
			break;
		}
	}

	/**
	 * 选择画质
	 */
	private void showDialog() {
		// Inflates a bottom dialog with three quality rows; each dismisses the dialog, sets the
		// player rate and updates the label.
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.dialog_choose_rate, null);
		// 创建对话框
		final Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 设置窗口属性
		Window window = dialog.getWindow();

		TextView rate720 = (TextView) view.findViewById(R.id.select_rate_720p);
		TextView rate480 = (TextView) view.findViewById(R.id.select_rate_480p);
		TextView rate320 = (TextView) view.findViewById(R.id.select_rate_320p);
		Button button = (Button) view.findViewById(R.id.select_from_camera);

		rate720.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				mCurVideoPlayer.setRate(ChannelPlayerBar.TYPE_HIGH);
				tv_select_rate.setText(R.string.item_720P);
			}
		});

		rate480.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mCurVideoPlayer.setRate(ChannelPlayerBar.TYPE_STANDER);
				tv_select_rate.setText(R.string.item_480P);
			}
		});

		rate320.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mCurVideoPlayer.setRate(ChannelPlayerBar.TYPE_LOW);
				tv_select_rate.setText(R.string.item_320P);
			}
		});

		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();

		// 这以下两句是要你的dialog位于底部。
		wl.x = 0;
		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		// 设置窗口宽度为充满全屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// 设置窗口高度为包裹内容
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 将属性设置给窗口
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Marks dt_create_channel as selected while it contains text.
	 */
	public void addTextSwitcher() {
		dt_create_channel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					dt_create_channel.setSelected(true);
				} else {
					dt_create_channel.setSelected(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Uploads the chosen cover image and shows it once the upload succeeds.
	 * 
	 * @param path
	 */
	private void SaveUserPhoto(String path) {
		// Upload runs in two steps: uploadPutFile obtains a target url and session id, then an
		// UploadTask sends the file's bytes. The dialog is cancelable, and once dismissed both
		// steps drop their results.
		loadingDlg = new WelvirixLoadingDialog(getActivity(), R.string.loading_addr);
		loadingDlg.setCancelable(true);
		loadingDlg.setCanceledOnTouchOutside(false);
		loadingDlg.show();
		final String small_file_path = path;
		final File small_file = new File(small_file_path);
		// The file length is sent as the declared upload size and also used as the progress total.
		final long file_len = small_file.length();
		mNetdisk.uploadPutFile("anyNameIsWork", file_len, new NetDiskController.OnUploadPutFileListener() {

			@Override
			public void onUploadPutFile(int code, String url, String uploadSessionID) {

				// This braceless if guards the whole if/else below, so a reply that arrives after
				// the dialog was dismissed is ignored.
				if (loadingDlg.isShowing())

					if (code == 1) {
						Log.d(TAG, "Step 1 success");
						try {
							TaskData taskData = new TaskData();
							taskData.setLocal_uri(small_file_path);
							taskData.setUri(url);
							taskData.setBytes_so_far(0);
							taskData.setTotal_size(file_len);
							taskData.setExtraData(uploadSessionID);

							final String session_id = uploadSessionID;

							UploadTask uploadTask = new UploadTask(getActivity(), taskData, new UploadTaskListener() {

								@Override
								public void updateProcess(UploadTask task) {

									// 如果取消上传dialog则取消
									if (!loadingDlg.isShowing()) {
										task.cancel(true);
									}

									// Multiplying by 100 before dividing keeps integer precision:
									// 512000 of 2048000 bytes gives 25.
									long process = 100 * task.getTaskData().getBytes_so_far() / task.getTaskData().getTotal_size();
									if (loadingDlg.isShowing()) {
										loadingDlg.setMessage(getActivity().getString(R.string.loading_addr) + " " + process + "%");
									}
								}

								@Override
								public void preUpload(UploadTask task) {

								}

								@Override
								public void finishUpload(UploadTask task, Long result) {

									if (loadingDlg.isShowing()) {

										loadingDlg.dismiss();
										Log.d(TAG, "Step 2 success");
										// Result 1 keeps the session id for publishCameraPost,
										// shows the image at 320 by 320 and relabels the cover as
										// modifiable; anything else shows a failure dialog.
										if (result.longValue() == 1L) {
											coverImageUploadSessionId = session_id;
											WelvirixApp.getInstance().getImageLoader()
													.bind(null, iv_shot_custom, mShotPath, -1, 320, 320, mShotPath, false, true);

											tv_shot_custom.setText(R.string.modify_cover);
											iv_shot_custom.setBackgroundResource(R.color.trans0);
										} else {
											AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
										}

									}

								}
							});

							// 在线程池中运行
							uploadTask.executeOnThreadPool();

						} catch (MalformedURLException e) {
							loadingDlg.dismiss();
							AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
							e.printStackTrace();
						}
					} else {
						loadingDlg.dismiss();
						AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
					}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// In landscape, back first requests orientation 1, which is SCREEN_ORIENTATION_PORTRAIT,
		// instead of leaving; in portrait it runs the exit flow.
		if (getCurOrientation() == 0) {
			manualSwitchOrientaion(1);
		} else {
			Log.d(TAG, "dt_create_channel.hasFocus:" + dt_create_channel.hasFocus());
			onBackPress();
		}
	}

	/**
	 * Stores the requested orientation and applies it to the window.
	 */
	private void manualSwitchOrientaion(int screen_ori) {
		mManualScreenOri = screen_ori;
		getActivity().setRequestedOrientation(mManualScreenOri);
	}

}
