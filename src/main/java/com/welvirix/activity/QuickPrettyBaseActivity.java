/*
 * Drives an Android clip-cutting screen. A Vitamio VideoView plays one source, and a strip of four
 * thumbnails sits under two draggable cut handles and a seek marker. Handle pixel positions are
 * turned into millisecond times. Saving the span between the handles either rewrites the clip
 * selected in the horizontal gallery or appends a new VideoGridViewItem to vgviList;
 * GalleryAdapter shows that list, and it is handed to the subclass from the right title button.
 * Drag updates, the one-second playback tick and the scroll debounce all go through mHandler into
 * handleMessage. The subclass must call initDialog and then setVideoUri before the video is
 * prepared, because the first onPrepared dismisses mDialog and sets up the cut bar.
 */
package com.welvirix.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.adapter.GalleryAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.MusicListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.PopUpDialog;
import com.welvirix.dialog.SelectMusicDialog;
import com.welvirix.dialog.VideoTransitionBottomDialog;
import com.welvirix.listener.LinearLayoutManagerWithSmoothScroller;
import com.welvirix.listener.SimpleItemTouchHelperCallback;
import com.welvirix.model.VideoGridViewItem;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.model.PeriodTime;
import com.galdetec.download.sqlite.TaskData;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Acts as the click listener for its buttons and as the message listener for mHandler, so onClick
 * and handleMessage below receive those events.
 */
public abstract class QuickPrettyBaseActivity extends BaseActivity implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener {

	private static final String TAG = "BasePrettyActivity";
	protected static final boolean isDebug = true;
	private static final int MSG_UPDATE_TIMELAPSE = 2;
	private static final int MSG_UPDATE_CUT_TIME = 7;
	private static final int MSG_CLOSE_DELELT_DIALOG = 8;
	private static final int MSG_NEW_DELELT_DIALOG = 9;
	private static final int MSG_SHOW_FAST_FORWARD_TIME = 10;
	private static final int MSG_SHOW_FAST_FORWARD_TIME1 = 11;
	private static final int MSG_SHOW_FAST_FORWARD_TIME2 = 12;
	private static final int MSG_SHOW_FAST_FORWARD_TIME3 = 13;
	private static final int MSG_CLOSE_DELELT_DIALOG_BIG = 14;
	private static final int MSG_NEW_DELELT_DIALOG_BIG = 15;
	private static final int MSG_SHOW_BIG = 16;
	private static final int MSG_SHOW_SMALL = 17;
	private static final int MSG_UPDATE_CUT_RIGHT_TIME = 18;
	/**
	 * Delay in milliseconds between playback ticks, so the seek marker and start label move once
	 * per second while playing.
	 */
	private static final int TIMELAPSE_INTERNAL = 1000;

	int mHorizontalSpacingLarge;
	String videoSizeParam;
	int GridViewSmallWidth;
	int GridViewLargeWidth;
	float fZoomBig;
	float fZoomSmall;

	/**
	 * Number of thumbnails laid across the cut bar; each is a quarter of the screen width, and
	 * they sample the video at quarter points of its duration.
	 */
	public static final int MAX_SHOOT_COUNT = 4;

	private ImageView iv_del;
	private ImageView iv_shadow_right;
	private ImageView iv_shadow_left;
	private ViewGroup cl_cen;
	private TextView tv_cut_lefttime;
	private TextView tv_cut_righttime;
	private ViewGroup ll_shot_container;
	private LinearLayout ll_progressbar;
	private TextView tv_loading;
	private TextView replay_tv_speed;
	private LinearLayout ll_cutleft;
	private LinearLayout ll_cutright;
	private ImageView iv_video_edit_music;
	private ImageView iv_enable_audio;
	private ImageView iv_screenshot;


	private ImageView iv_cut_save;
	private ImageView iv_cut_save_handle;
	private ImageView iv_time_hl;
	private ImageView iv_playtime_hl;

	private TextView tv_playtime;
	private TextView tv_speed;

	private RelativeLayout full_view;

	protected String john_file_key;
	private LinearLayout ll_buffering;
	private ProgressBar pb_loading;
	private ImageView iv_seek_point;
	private TextView tv_fast_forward_time;
	private RelativeLayout rl_dtvideo_bar;
	private RelativeLayout rl_image_container;
	private ImageView replay_iv_center_play;

	private TextView tv_video_starttime;
	private TextView tv_video_endtime;

	private List<ViewGroup> list;
	private List<ViewGroup> list_del;
	private Map<Integer, TextView> mTextViewBinding = null;
	private List<Integer> mDatas;

	private ImageView iv_speed;
	private LinearLayout ll_speed;

	private int videoSizeSmallWidth;
	private int videoSizeLargeWidth;
	private int videoSizeSmallHetght;
	private int videoSizeLargeHeight;

	private boolean isRight = false;
	private double barStartTime;
	private double barEndTime;
	/**
	 * Cut start and end in milliseconds of video time, derived from the handle positions and
	 * clamped to the bar range by freshCutTimeLeft and freshCutTimeRight.
	 */
	protected double curleftTime;
	protected double curRightTime;

	/**
	 * Video length in milliseconds, -1 until the first onPrepared stores it.
	 */
	protected long mDuration = -1;

	/**
	 * Pixel range of the cut bar, from the left edge of the left handle to the right edge of the
	 * right handle as measured in initIvTimeBg; every pixel/time conversion maps this range onto
	 * barStartTime..barEndTime. Both are 0 until initCutTime runs.
	 */
	private int mAreaLeft = 0;
	private int mAreaRight = 0;

	/**
	 * True between startVideo and pauseVideo; the buffering-end callback resumes playback only
	 * while it is set.
	 */
	private boolean mManaulPlaying = false;
	/**
	 * Set when playback reaches the end or the right cut point; the next startVideo then reloads
	 * the path and seeks to curleftTime instead of the seek marker.
	 */
	private boolean isPlayComplete = false;

	private float screenWidth;
	private EditText dt_video_title = null;
	private HashMap<String, ArrayList<Drawable>> mMapDrable = new HashMap<String, ArrayList<Drawable>>();
	private String mSelectMusicPath = "";
	private String mSelectMusicId="";
	private boolean haveMusic = false;
	private boolean haveOrigAudio = true;

	private SelectMusicDialog mSelectMusicDialog;

	/**
	 * Guards onPrepared so the cut bar is set up only on the first prepare, not again when
	 * startVideo reloads the path after completion.
	 */
	private boolean bFirstTime = true;

	private VideoGridViewItem mVideoGridViewItem;
	protected VideoGridViewItem curVideoGridViewItem;
	private View curClickPrettyView = null;//GIF cur click View
	private View newCurClickPrettyView = null;//GIF cur new click View
	private int lastPosition;

	private String mUri;
	private VideoView mVideoView;

	protected GalleryAdapter mGalleryAdapter;

	private RecyclerView mRecyclerView;
	private ViewGroup rl_title_container;
	private TitleBar mTitleBar;
	private RelativeLayout ll_ivgrid;
	private ViewGroup ll_bottom_bar;

	private int setDelKey = 0;
	/**
	 * Constructed with this activity as its HandleMessageListener; the MSG_* codes posted through
	 * mHandler are dispatched in handleMessage.
	 */
	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandlerInWeakRef.HandleMessageListener obj) {
			super(obj);
		}
	}

	private final MyHandler mHandler = new MyHandler(this);
	/**
	 * Time of the last snapshot taken during a drag; -1 matches no real position, so the first
	 * update always fetches a snapshot.
	 */
	private double preCutSec = -1;

	/**
	 * Only onScroll consumes events. It compares the vertical distance from the down point and
	 * queues at most one delayed show-big or show-small message per direction, with isSlide acting
	 * as a lock that handleMessage releases 800 ms later.
	 */
	GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

		int i = 0;

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Positive d means the finger has moved down since the gesture began; negative means
			// up.
			float d = e2.getY() - e1.getY();
			System.out.println("d=====" + d);

			// Example: with isOpen false and isSlide false, a downward drag sets isSlide and
			// queues MSG_SHOW_BIG; further scroll events in that direction are ignored until that
			// message clears isSlide 800 ms later.
			if (isOpen && d < 0) {
				if (isSlide) {
					isSlide = false;
					mHandler.sendEmptyMessageDelayed(MSG_SHOW_SMALL, 800);
				}

			} else if (!isOpen && d > 0) {
				if (!isSlide) {
					isSlide = true;
					mHandler.sendEmptyMessageDelayed(MSG_SHOW_BIG, 800);
				}

			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			i = 0;
			return false;
		}
	};
	private GestureDetector mGestureDetector;

	public ArrayList<VideoGridViewItem> getVgviList() {
		return vgviList;
	}

	public void setVgviList(ArrayList<VideoGridViewItem> vgviList) {
		this.vgviList = vgviList;
	}

	private ArrayList<VideoGridViewItem> vgviList;
	/**
	 * Feeds raw touches to the gesture detector but returns false, so the touched view still gets
	 * its own touch handling.
	 */
	private View.OnTouchListener drawerTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mGestureDetector.onTouchEvent(event);
			return false;
		}
	};

	/**
	 * Drag handler shared by both cut handles. The active handle is decided from the view id on
	 * every event, and the other handle is deselected.
	 */
	private View.OnTouchListener tvCutTouch = new View.OnTouchListener() {
		private int areaLeft;
		private int areaRight;
		private int mPreviousX;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int iAction = event.getAction();
			int iCurrentX = (int) event.getX();

			if (v.getId() == R.id.ll_cutright) {
				isRight = true;
				ll_cutleft.setSelected(false);
			} else {
				isRight = false;
				ll_cutright.setSelected(false);
			}
			v.setSelected(true);

			switch (iAction) {
			// Drag bounds are fixed at touch-down: the bar's left edge, and the bar's right edge
			// minus the right handle width, so the right handle never runs past the bar.
			case MotionEvent.ACTION_DOWN: {
				pauseVideo();
				mPreviousX = iCurrentX;
				areaLeft = rl_dtvideo_bar.getLeft();
				areaRight = rl_dtvideo_bar.getRight() - ll_cutright.getWidth();
				break;
			}
			// On release the time is recomputed from the final position. The left handle also
			// refreshes the still frame, and playback resumes from the seek marker, which followed
			// the handle during the drag.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				v.bringToFront();
				Log.d(TAG, "before seek");
				if (v == ll_cutleft) {
					curleftTime = CutViewPosToTime(ll_cutleft);
					getSnapshot(iv_screenshot, (int) curleftTime);
					startVideo();
				} else if (v == ll_cutright) {
					startVideo();
					curRightTime = CutViewPosToTime(ll_cutright, false);
				}
				Log.d(TAG, "after seek");
				break;
			}
			// mPreviousX is not updated while moving. getX is relative to the handle, and the
			// handle itself moves by iDeltX, so the difference is the finger motion since the last
			// layout.
			case MotionEvent.ACTION_MOVE: {
				int iDeltX = iCurrentX - mPreviousX;
				int iLeft = v.getLeft();
				int iTop = v.getTop();
				// Clamping keeps the handles ordered. The right handle stops at areaRight and
				// freezes rather than cross the left handle's left edge; the left handle freezes
				// at the right handle's left edge and stops at areaLeft. Example: areaRight 900,
				// iLeft 880 and iDeltX 50 give iDeltX 20.
				if (isRight) {
					if (iDeltX + iLeft > areaRight)
						iDeltX = areaRight - iLeft;
					if (iDeltX + iLeft < ll_cutleft.getLeft()) // 不可以超过左边
						iDeltX = 0;
				} else {
					if (iDeltX + iLeft > ll_cutright.getLeft()) // 不可以超过右边
						iDeltX = 0;
					if (iDeltX + iLeft < areaLeft)
						iDeltX = areaLeft - iLeft;
				}

				if (iDeltX != 0) {
					v.layout(iLeft + iDeltX, iTop, iLeft + v.getWidth() + iDeltX, iTop + v.getHeight());

					updateCutSaveViewPos();

				}
				int arg;
				if (v.getId() == ll_cutleft.getId()) {
					arg = 0;
					// When the left handle moves, the seek marker is centred on its left edge, so
					// playback restarts from the new cut start.
					int leftPos = getLeftPoint(ll_cutleft) - (iv_seek_point.getWidth() / 2);
					iv_seek_point.layout(leftPos, iv_seek_point.getTop(), iv_seek_point.getWidth() + leftPos,
							iv_seek_point.getBottom());
				} else {
					arg = 1;
				}

				// Copies the new left into the margins, since a position set only by layout() is
				// replaced on the parent's next layout pass.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
				lp.leftMargin = v.getLeft();
				v.setLayoutParams(lp);

				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) iv_seek_point.getLayoutParams();
				lp2.leftMargin = iv_seek_point.getLeft();
				iv_seek_point.setLayoutParams(lp2);

				// Arg 0 means the left handle and 1 the right handle; the time and label update
				// happens later in handleMessage.
				sendUpdateCutTimeMsg(arg);

				break;
			}
			}
			return true;
		}

	};

	/**
	 * Drag handler for the seek marker, letting the user scrub inside the current cut span while
	 * the still frame updates.
	 */
	private View.OnTouchListener ivSeekPointTouch = new View.OnTouchListener() {
		private int areaLeft;
		private int areaRight;
		private int mPreviousX;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int iAction = event.getAction();
			int iCurrentX = (int) event.getX();

			switch (iAction) {
			case MotionEvent.ACTION_DOWN: {
				pauseVideo();
				mPreviousX = iCurrentX;
				// The marker's centre is confined between the left handle's left edge and the
				// right handle's right edge, hence the half-width subtracted from both bounds.
				areaLeft = getLeftPoint(ll_cutleft) - iv_seek_point.getWidth() / 2;
				areaRight = getRightPoint(ll_cutright) - iv_seek_point.getWidth() / 2;
				break;
			}
			// The position is stored in the margins, and the still frame taken at the marker's
			// time, only on release.
			case MotionEvent.ACTION_UP: {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
				lp.leftMargin = v.getLeft();
				v.setLayoutParams(lp);
				long seekTime = CutViewPosToTime(iv_seek_point);
				getSnapshot(iv_screenshot, (int) seekTime);
				break;
			}
			case MotionEvent.ACTION_MOVE: {

				int iDeltX = iCurrentX - mPreviousX;
				int iLeft = v.getLeft();
				int iTop = v.getTop();

				if (iDeltX + iLeft > areaRight)
					iDeltX = areaRight - iLeft;
				if (iDeltX + iLeft < areaLeft)
					iDeltX = areaLeft - iLeft;

				// Arg 2 tells handleMessage to compute the marker time and refresh the snapshot.
				if (iDeltX != 0) {
					v.layout(iLeft + iDeltX, iTop, iLeft + v.getWidth() + iDeltX, iTop + v.getHeight());
					sendUpdateCutTimeMsg(2);
				}
				break;
			}
			}
			return true;
		}
	};

	/**
	 * Plays a fading translation of view by the on-screen offset between the two views' top-left
	 * corners; the view's layout stays where it was.
	 */
	private void viewMoveToAntoherView(View view, View anotherView) {
		int[] orgLocate = new int[2];
		int[] orgLocate2 = new int[2];
		view.getLocationOnScreen(orgLocate);
		anotherView.getLocationOnScreen(orgLocate2);
		int x = orgLocate2[0] - orgLocate[0];
		int y = orgLocate2[1] - orgLocate[1];
		viewMoveBy(view, x, y);
	}

	private void showDel(int i) {
		mTextViewBinding.get(i);
	}

	/**
	 * startTime and endTime are milliseconds. With a gallery item selected, that item takes the
	 * new span and the selection is cleared. Otherwise a new item with the current source path is
	 * appended, and the subclass is asked to fill its thumbnail.
	 */
	private void onSaveCut(int startTime, int endTime) {

		PeriodTime time = new PeriodTime(startTime, endTime);
		pauseVideo();
		if (mGalleryAdapter.getCurClickPos() != -1) {
			View clickView = mRecyclerView.getLayoutManager().findViewByPosition(mGalleryAdapter.getCurClickPos());
			// The handle flies to the selected cell, or to the RecyclerView itself when that cell
			// is not laid out and findViewByPosition returns null.
			viewMoveToAntoherView(iv_cut_save_handle, clickView != null ? clickView : mRecyclerView);

			VideoGridViewItem item = vgviList.get(mGalleryAdapter.getCurClickPos());
			item.setText(getDrurationStr(startTime, endTime));
			item.setTime(time);
			item.setSec(startTime);

			vgviList.set(mGalleryAdapter.getCurClickPos(), item);

			// Clearing the selection before setVisible switches the speed and delete buttons back
			// to inactive.
			mGalleryAdapter.setCurClickPos(-1);
			setVisible();
			mGalleryAdapter.notifyDataSetChanged();
			
		} else {
			// With no selection, the list scrolls to its end, and the handle animates to just past
			// the last visible cell, or to the list itself when it has no children.
			mRecyclerView.smoothScrollToPosition(vgviList.size());

			if (mRecyclerView.getChildCount() == 0) {
				viewMoveToAntoherView(iv_cut_save_handle, mRecyclerView);
			} else {
				View view = mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1);
				int[] orgLocate = new int[2];
				int[] orgLocate2 = new int[2];
				iv_cut_save_handle.getLocationOnScreen(orgLocate);
				view.getLocationOnScreen(orgLocate2);
				// Adding the cell width aims the animation at the slot right after the last cell,
				// where the new item will appear.
				int x = orgLocate2[0] - orgLocate[0] + view.getWidth();
				int y = orgLocate2[1] - orgLocate[1];
				viewMoveBy(iv_cut_save_handle, x, y);
			}

			// The label is the span as start-end; for example, 65000 and 125000 ms give
			// 01:05-02:05.
			VideoGridViewItem item = new VideoGridViewItem(getDrurationStr(startTime, endTime));
			item.setFileSrcPath(mUri);
			item.setSec(startTime);
			item.setTime(time);
			vgviList.add(vgviList.size(), item);
			// Requests the thumbnail for the appended item at its last index, using its start time
			// in milliseconds.
			getSnapshot(mGalleryAdapter, (int) item.getSec(), vgviList, vgviList.size() - 1);
			mGalleryAdapter.notifyDataSetChanged();
			
		}

	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE_TIMELAPSE:
			// Each tick moves the seek marker. Once the position reaches curRightTime, playback is
			// paused and stopped and isPlayComplete is set, so the next start reloads the source
			// at the cut start.
			if (mVideoView.isPlaying()) {
				updatePlayCursor();
				// 播放到右裁剪点时停止
				if (mVideoView.getCurrentPosition() >= curRightTime) {
					pauseVideo();
					mVideoView.stopPlayback();
					isPlayComplete = true;
				}
			}
			Log.d(TAG, "curPos:" + mVideoView.getCurrentPosition() + ";Per:" + mVideoView.getBufferPercentage());
			// Reschedules unconditionally, even right after the pauseVideo above; the loop ends
			// only when pauseVideo or stopUpdateTimelapseTimer runs while a tick is pending.
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
			break;

		// Coalesced drag update; the time is read from the view's position when the message is
		// delivered, not from when it was sent.
		case MSG_UPDATE_CUT_TIME:
			Log.d(TAG, "MSG_UPDATE_CUT_TIME");
			if (msg.arg1 == 0) {
				curleftTime = CutViewPosToTime(ll_cutleft);
				freshCutTimeLeft(true);
				// A snapshot is requested only when the computed time differs from the previous
				// one, so a pause in the drag does not fetch the same frame again.
				if (curleftTime != preCutSec) {
					preCutSec = curleftTime;
					getSnapshot(iv_screenshot, (int) curleftTime);
				}
			} else if (msg.arg1 == 1) {
				curRightTime = CutViewPosToTime(ll_cutright, false);
				freshCutTimeRight(true);
			} else {
				long seekTime = CutViewPosToTime(iv_seek_point);
				if (preCutSec != seekTime) {
					preCutSec = seekTime;
					getSnapshot(iv_screenshot, (int) seekTime);
				}
			}

			break;
		// Both delete cases act on every group in list_del and drop the list, resetting the
		// counter, once setDelKey exceeds 100.
		case MSG_CLOSE_DELELT_DIALOG:
			for (ViewGroup viewGroup : list_del) {
				viewGroup.removeAllViews();
			}

			if (setDelKey > 100) {
				list_del.clear();
				setDelKey = 0;
			}
			break;
		case MSG_CLOSE_DELELT_DIALOG_BIG:
			for (ViewGroup group : list_del) {
				group.setVisibility(View.INVISIBLE);
			}

			if (setDelKey > 100) {
				list_del.clear();
				setDelKey = 0;
			}

			break;
		// Ends the 800 ms debounce started in onScroll, restoring isSlide so the next scroll in
		// the same direction can fire again.
		case MSG_SHOW_BIG:
			isSlide = false;
			break;
		case MSG_SHOW_SMALL:
			isSlide = true;
			break;
		// Recomputes the end time from the right handle's right edge and refreshes its labels.
		case MSG_UPDATE_CUT_RIGHT_TIME:
			curRightTime = CutViewPosToTime(ll_cutright, false);
			freshCutTimeRight(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Positions the seek marker by playback progress over the whole video. Example: a bar 600 px
	 * wide at position 15000 ms of 60000 ms gives playWidth 150, so the marker's centre sits 150
	 * px right of mAreaLeft.
	 */
	private void updatePlayCursor() {
		RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) iv_seek_point.getLayoutParams();
		int durationWidth = mAreaRight - mAreaLeft;
		Log.e(TAG, "leftMargin:" + CutViewPosToTime(iv_cut_save) + "////" + mVideoView.getCurrentPosition());

		long curPos = mVideoView.getCurrentPosition();
		int playWidth = (int) ((durationWidth) * curPos / mVideoView.getDuration());
		// 屏幕原点为0点
		if (playWidth < 0 || playWidth > screenWidth) {
			// Values below zero or beyond the screen width put the marker back at the start of the
			// bar.
			playWidth = 0;
		}
		lp3.leftMargin = mAreaLeft + playWidth - iv_seek_point.getWidth() / 2;
		iv_seek_point.setLayoutParams(lp3);
		Log.d(TAG, "leftMargin:" + lp3.leftMargin);
		// The play-time label is filled in but kept hidden. During playback the visible time goes
		// to tv_video_starttime, which otherwise shows the cut start.
		tv_playtime.setText(DateUtils.formatElapsedTime((int) curPos / 1000));

		// Video 播放进度条隐藏
		tv_playtime.setVisibility(View.GONE);

		tv_video_starttime.setText(DateUtils.formatElapsedTime((int) curPos / 1000));

	}

	/**
	 * Inverse of CutViewPosToTime. Example: with the bar at 0..60000 ms over pixels 20..620, time
	 * 30000 gives 30000*600/60000 + 20 = 320.
	 */
	private int timeToCutViewPos(int time) {
		int result = (int) (((time - barStartTime) * (mAreaRight - mAreaLeft)) / (barEndTime - barStartTime)
				+ mAreaLeft);
		return result;
	}

	/**
	 * Maps a view's left edge to milliseconds by linear interpolation over the bar. With the same
	 * 0..60000 ms over 20..620, a left edge of 320 gives 30000. The result is truncated to int.
	 */
	private int CutViewPosToTime(View view) {
		int result = (int) (barStartTime
				+ ((barEndTime - barStartTime) * (getLeftPoint(view) - mAreaLeft)) / (mAreaRight - mAreaLeft));
		return result;
	}

	/**
	 * Same mapping, but with isLeft false it measures the view's right edge. The right handle uses
	 * this so its outer edge marks the cut end; for example, a right edge of 620 gives 60000.
	 */
	private int CutViewPosToTime(View view, boolean isLeft) {
		int result = 0;
		if (isLeft) {
			result = (int) (barStartTime
					+ ((barEndTime - barStartTime) * (getLeftPoint(view) - mAreaLeft)) / (mAreaRight - mAreaLeft));
		} else {
			result = (int) (barStartTime
					+ ((barEndTime - barStartTime) * (getRightPoint(view) - mAreaLeft)) / (mAreaRight - mAreaLeft));
		}
		return result;
	}

	/**
	 * At most one MSG_UPDATE_CUT_TIME is pending. While one waits out its 300 ms, later calls are
	 * dropped, which limits recomputation and snapshots to about three per second during a drag.
	 * The arg of the first queued call decides which time is updated.
	 */
	private void sendUpdateCutTimeMsg(int arg) {
		if (!mHandler.hasMessages(MSG_UPDATE_CUT_TIME)) {
			Message msg = new Message();
			msg.what = MSG_UPDATE_CUT_TIME;
			msg.arg1 = arg;
			mHandler.sendMessageDelayed(msg, 300);
		}
	}

	/**
	 * vgviList must exist before initData reads its size and before initView hands it to the
	 * adapter.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_quick_pretty);

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		vgviList = new ArrayList<VideoGridViewItem>();
		mGestureDetector = new GestureDetector(this, mGestureListener);
		initData();
		initView();
	}
	
	

	/**
	 * Converts both millisecond times to whole seconds and joins them in elapsed-time form.
	 */
	private String getDrurationStr(int startTime, int endTime) {
		startTime = startTime / 1000;
		endTime = endTime / 1000;
		String startTimeStr = DateUtils.formatElapsedTime(startTime);
		String endTimeStr = DateUtils.formatElapsedTime(endTime);
		return startTimeStr + "-" + endTimeStr;
	}

	/**
	 * Only valid after onCreate, since mVideoView is looked up during initView. The path is kept
	 * in mUri for later reloads and for new gallery items.
	 */
	protected void setVideoUri(String uri) {
		mUri = uri;
		mVideoView.setVideoPath(uri);
	}

	/**
	 * Sets the time range the bar represents; the first onPrepared overwrites it with 0 to the
	 * video duration.
	 */
	protected void setBarStartTimeAndBarEndTime(double barStartTime, double barEndTime) {
		this.barStartTime = barStartTime;
		this.barEndTime = barEndTime;
	}

	/**
	 * Removes any pending tick and stops the player once the activity is going away.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		pauseVideo();
		stopUpdateTimelapseTimer();
		mVideoView.stopPlayback();
		isPlayComplete = true;
	}
            
	private void initVideoView() {
		mVideoView = (VideoView) findViewById(R.id.replay_surface);
		// Frames are decoded into 16-bit RGB565 pixels.
		mVideoView.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGB565);

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.d(TAG, "onPrepared.Get Duration:" + mp.getDuration());

				// On the first prepare only, this stores the duration, maps the bar to the full
				// video with the cut at both ends, lays out the handles and thumbnails, starts
				// playing and dismisses the loading UI. Later prepares, triggered when startVideo
				// reloads the path, skip all of it.
				if (bFirstTime) {
					// 第一次的时候
					getSnapshot(iv_screenshot,0);
					mDuration = mp.getDuration();
					int width = getWindowManager().getDefaultDisplay().getWidth();
					// The preview area gets a 16:9 height from the screen width; for example, 1080
					// px wide gives 607 px.
					final int height = width * 9 / 16;
					bFirstTime = false;
					barEndTime = mp.getDuration();
					barStartTime = 0;
					curleftTime = 0;
					curRightTime = barEndTime;
					Log.e(TAG, mCurSpeed + "");
					// initCutTime must come before loadVideoShots, which sizes the thumbnail strip
					// from the mAreaLeft and mAreaRight that it records.
					initCutTime();
					startVideo();
					loadVideoShots(mp.getVideoWidth(), mp.getVideoHeight());
					// mDialog comes from initDialog, which therefore has to be called before the
					// video is prepared.
					mDialog.dismiss();
					ll_progressbar.setVisibility(View.GONE);
					final ViewGroup.LayoutParams params = cl_cen.getLayoutParams();
					params.height = height;
					cl_cen.setLayoutParams(params);

					mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
						@Override
						public void onSeekComplete(MediaPlayer mp) {
							mp.getDuration();
							tv_playtime.setVisibility(View.GONE);

							Log.d(TAG, "onSeekComplete");
						}
					});
				}
			}
		});

		// Touching the picture pauses playback; returning false leaves the event for other
		// handlers.
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pauseVideo();
				}

				return false;
			}
		});

		// 获取该媒体的内部信息更新时
		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// While buffering, playback is paused and the spinner shown. At buffering end
				// playback resumes only if the user had started it, so a pause made during
				// buffering is kept.
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					mVideoView.pause();
					ll_buffering.setVisibility(View.VISIBLE);

				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					Log.d(TAG, "MediaPlayer.MEDIA_INFO_BUFFERING_END 2..............");
					ll_buffering.setVisibility(View.INVISIBLE);

					if (mManaulPlaying) {
						mVideoView.start();
					}
				}

				return false;
			}
		});

		// 当一个MediaPlayer对象的播放到达结束时会调用
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			// Marks the end of the source so the next startVideo reloads it.
			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlayComplete = true;
			}
		});
	}

	/**
	 * Besides pausing, this shows the play button and the still frame over the video and stops the
	 * one-second tick.
	 */
	private void pauseVideo() {
		replay_iv_center_play.setVisibility(View.VISIBLE);
		mVideoView.pause();
		ll_buffering.setVisibility(View.INVISIBLE);
		stopUpdateTimelapseTimer();
		iv_screenshot.setVisibility(View.VISIBLE);

		iv_playtime_hl.setVisibility(View.GONE);

		tv_playtime.setVisibility(View.GONE);
		mManaulPlaying = false;

	}

	/**
	 * Seeks to the seek marker's left edge and plays, restarting the one-second tick. The
	 * buffering spinner stays shown until the player reports buffering end or pauseVideo hides it.
	 */
	private void startVideo() {

		iv_screenshot.setVisibility(View.GONE);
		replay_iv_center_play.setVisibility(View.INVISIBLE);

		ll_buffering.setVisibility(View.VISIBLE);

		replay_tv_speed.setText("");

		tv_loading.setText("");

		long curSeekTime = CutViewPosToTime(iv_seek_point, true);
		// After completion, or a stop at the right cut point, the player has been stopped, so the
		// source is set again and playback starts from curleftTime rather than from the marker.
		if (isPlayComplete) {
			mVideoView.setVideoPath(mUri);
			mVideoView.seekTo((int) curleftTime);
			isPlayComplete = false;
		} else {
			mVideoView.seekTo((int) curSeekTime);
		}
		mVideoView.start();
		startUpdateTimelapseTimer();
		mManaulPlaying = true;

	}

	private ProgressDialog mDialog;
	private WelvirixLoadingDialog mDownloadingDialog;

	/**
	 * Creates the loading dialog and the music chooser; type is passed through to
	 * SelectMusicDialog.
	 */
	public void initDialog(int type) {
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(true);
		mSelectMusicDialog = new SelectMusicDialog(getActivity(), type);
		mSelectMusicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// On every dismissal the selection is read from SelectMusicDialog's static
				// mSelectPath and also copied into MusicListBar. A null becomes an empty string,
				// and an empty value means no music and switches the icon to its normal state.
				mSelectMusicPath = SelectMusicDialog.mSelectPath;
				mSelectMusicId = SelectMusicDialog.mSelectPath;
				MusicListBar.mSelectMusicPath = SelectMusicDialog.mSelectPath;
				mSelectMusicPath = mSelectMusicPath == null ? "" : mSelectMusicPath;
				haveMusic = !mSelectMusicPath.equals("");
				if (haveMusic) {
					iv_video_edit_music.setImageResource(R.drawable.p_video_bgm_fcs);
				} else {
					iv_video_edit_music.setImageResource(R.drawable.p_video_bgm_nor);
				}
			}
		});

	}

	/**
	 * Both return null unless a non-empty music selection was made.
	 */
	public String getMusicPath() {
		return (haveMusic ? mSelectMusicPath : null);
	}

	public String getMusicId() {
		return (haveMusic ? mSelectMusicId : null);
	}

	private int getCenterPoint(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	private void refreshCutSaveViewPos() {

	}

	/**
	 * Re-lays out the highlight and shadows around the current handles. Example with a 1080 px
	 * screen, left edge 200 and right edge 800: iv_cut_save spans 600 px from 200, the left shadow
	 * covers 0..200, and the right shadow is 280 px wide from 800.
	 */
	private void updateCutSaveViewPos() {
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽（像素，如：480px）
		int time_pos_left = getLeftPoint(ll_cutleft);
		int time_pos_right = getRightPoint(ll_cutright);
		// 计算选中区域的长度。
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) iv_cut_save.getLayoutParams();
		lp2.leftMargin = time_pos_left;
		lp2.width = time_pos_right - time_pos_left;
		iv_cut_save.setLayoutParams(lp2);
		// The save handle stays centred on the screen whatever the span.
		int cut_pos2 = (screenWidth - iv_cut_save_handle.getWidth()) / 2;
		RelativeLayout.LayoutParams lp6 = (RelativeLayout.LayoutParams) iv_cut_save_handle.getLayoutParams();
		lp6.leftMargin = cut_pos2;
		iv_cut_save_handle.setLayoutParams(lp6);

		RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) iv_shadow_left.getLayoutParams();
		lp4.leftMargin = 0;
		lp4.width = time_pos_left;
		iv_shadow_left.setLayoutParams(lp4);

		RelativeLayout.LayoutParams lp5 = (RelativeLayout.LayoutParams) iv_shadow_right.getLayoutParams();
		lp5.leftMargin = time_pos_right;
		lp5.width = screenWidth - time_pos_right;
		iv_shadow_right.setLayoutParams(lp5);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(time_pos_left, 0, screenWidth - time_pos_right, 0);
		iv_time_hl.setLayoutParams(lp);
		ll_cutleft.requestLayout();
		ll_cutright.requestLayout();

	}

	/**
	 * Both helpers read the view's current layout position, which lags any new layout params until
	 * the next layout pass.
	 */
	private int getLeftPoint(View view) {
		return view.getLeft();
	}

	private int getRightPoint(View view) {
		return view.getRight();
	}

	/**
	 * Raises curleftTime to barStartTime if it is below it, then writes it to both start labels as
	 * elapsed time; for example, 65000 ms shows 01:05.
	 */
	private void freshCutTimeLeft(boolean freshImage) {
		if (curleftTime < barStartTime)
			curleftTime = barStartTime;
		tv_cut_lefttime.setText(DateUtils.formatElapsedTime((int) curleftTime / 1000));
		tv_video_starttime.setText(DateUtils.formatElapsedTime((int) curleftTime / 1000));
	}

	private void freshCutTimeLeft() {
		freshCutTimeLeft(true);
	}

	private void freshCutTimeRight() {
		freshCutTimeRight(true);
	}

	/**
	 * Lowers curRightTime to barEndTime if it is above it, then writes it to both end labels.
	 */
	private void freshCutTimeRight(boolean freshImage) {
		if (curRightTime > barEndTime)
			curRightTime = barEndTime;
		tv_cut_righttime.setText(DateUtils.formatElapsedTime((int) curRightTime / 1000));
		tv_video_endtime.setText(DateUtils.formatElapsedTime((int) curRightTime / 1000));
	}

	/**
	 * Sets the final margin and width first, then animates from the old place and size: the
	 * translation starts at the old left, and the horizontal scale starts at old width over new
	 * width. Example: old width 300 and new width 600 start the scale at 0.5.
	 */
	private void viewMoveAndScaleH(View view, double pos, int newSize) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		lp.setMargins((int) pos, 0, 0, 0);
		float oldSize = view.getWidth();
		float scale = oldSize / newSize;
		lp.width = newSize;
		view.setLayoutParams(lp);

		AnimationSet animation = new AnimationSet(true);
		// view.getLeft() still holds the old position here, because new layout params take effect
		// only on the next layout pass.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, (float) -(pos - view.getLeft())
				, Animation.RELATIVE_TO_SELF, 0.0f
				, Animation.RELATIVE_TO_SELF, 0.0f
				, Animation.RELATIVE_TO_SELF, 0.0f);
		ScaleAnimation scaleAnimation = new ScaleAnimation(scale, 1.0f, 1.0f, 1.0f);
		scaleAnimation.setDuration(500);
		translateAnimation.setDuration(500);
		animation.addAnimation(scaleAnimation);
		animation.addAnimation(translateAnimation);
		// With fillAfter false, the view settles on its real layout once the animation ends.
		animation.setFillAfter(false);
		view.startAnimation(animation);
	}

	/**
	 * Moves view by x, y while fading it from opaque to transparent over 500 ms; afterwards the
	 * view returns to its layout position at full opacity.
	 */
	private void viewMoveBy(View view, int x, int y) {
		AnimationSet animation = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f
				, Animation.ABSOLUTE, x
				, Animation.ABSOLUTE, 0.0f
				, Animation.ABSOLUTE, y);
		translateAnimation.setDuration(500);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(500);
		animation.addAnimation(translateAnimation);
		animation.addAnimation(alphaAnimation);
		animation.setFillAfter(false);
		view.startAnimation(animation);
	}

	/**
	 * Like viewMoveAndScaleH but without resizing; the top, right and bottom margins are kept.
	 */
	private void viewMoveH(View view, double pos) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		lp.setMargins((int) pos, lp.topMargin, lp.rightMargin, lp.bottomMargin);
		view.setLayoutParams(lp);

		AnimationSet animation = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, (float) -(pos - view.getLeft())
				, Animation.RELATIVE_TO_SELF, 0.0f
				, Animation.RELATIVE_TO_SELF, 0.0f
				, Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(500);
		animation.addAnimation(translateAnimation);
		animation.setFillAfter(false);
		view.startAnimation(animation);
	}

	/**
	 * Has no effect while dt_video_title is null.
	 */
	protected void setVideoTitle(String title) {
		if (dt_video_title != null) {
			dt_video_title.setText(title);
		}
	}

	protected String getVideoTitle() {
		return dt_video_title.getText().toString();
	}

	/**
	 * Looks up all views, wires listeners and builds the title bar and gallery; initVideoView runs
	 * last so the player's listeners can use the views found here.
	 */
	private void initView() {
		cl_cen = (ViewGroup) findViewById(R.id.cl_cen);

		iv_shadow_left = (ImageView) findViewById(R.id.iv_shadow_left);
		iv_shadow_right = (ImageView) findViewById(R.id.iv_shadow_right);
		ll_shot_container = (ViewGroup) findViewById(R.id.ll_shot_container);
		tv_cut_righttime = (TextView) findViewById(R.id.tv_cut_righttime);
		tv_video_starttime = (TextView) findViewById(R.id.tv_video_starttime);
		tv_video_endtime = (TextView) findViewById(R.id.tv_video_endtime);
		tv_cut_lefttime = (TextView) findViewById(R.id.tv_cut_lefttime);
		rl_image_container = (RelativeLayout) findViewById(R.id.rl_image_container);
		replay_iv_center_play = (ImageView) findViewById(R.id.replay_iv_center_play);
		rl_dtvideo_bar = (RelativeLayout) findViewById(R.id.rl_dtvideo_bar);
		pb_loading = (ProgressBar) findViewById(R.id.replay_pb_loading);
		ll_progressbar = (LinearLayout) findViewById(R.id.ll_progressbar);
		ll_speed = (LinearLayout) findViewById(R.id.ll_speed);
		iv_speed = (ImageView) findViewById(R.id.iv_speed);
		iv_speed.setOnClickListener(this);
		tv_loading = (TextView) findViewById(R.id.replay_tv_loading);
		replay_tv_speed = (TextView) findViewById(R.id.replay_tv_speed);
		ll_buffering = (LinearLayout) findViewById(R.id.ll_buffering);
		ll_cutleft = (LinearLayout) findViewById(R.id.ll_cutleft);
		ll_cutright = (LinearLayout) findViewById(R.id.ll_cutright);
		iv_video_edit_music = (ImageView) findViewById(R.id.iv_video_edit_music);
		iv_enable_audio = (ImageView) findViewById(R.id.iv_enable_audio);
		iv_screenshot = (ImageView) findViewById(R.id.iv_screenshot);

		list_del = new ArrayList<ViewGroup>();

		tv_fast_forward_time = (TextView) findViewById(R.id.tv_fast_forward_time);

		list = new ArrayList<ViewGroup>();

		mTextViewBinding = new WeakHashMap<Integer, TextView>();

		iv_cut_save = (ImageView) findViewById(R.id.iv_cut_save);
		iv_cut_save_handle = (ImageView) findViewById(R.id.iv_cut_save_handle);
		iv_time_hl = (ImageView) findViewById(R.id.iv_time_hl);

		iv_playtime_hl = (ImageView) findViewById(R.id.iv_playtime_hl);

		tv_playtime = (TextView) findViewById(R.id.tv_playtime);

		full_view = (RelativeLayout) findViewById(R.id.full_view);// 全屏
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		iv_seek_point = (ImageView) findViewById(R.id.iv_seek_point);
		iv_del = (ImageView) findViewById(R.id.iv_del);

		ll_cutleft.setOnTouchListener(tvCutTouch);
		ll_cutright.setOnTouchListener(tvCutTouch);
		
		iv_cut_save.setOnClickListener(this);
		iv_cut_save_handle.setOnClickListener(this);
		
		iv_video_edit_music.setOnClickListener(this);
		iv_enable_audio.setOnClickListener(this);
		iv_del.setOnClickListener(this);
		full_view.setOnClickListener(this);

		// The cut handles stay hidden until the first onPrepared calls initCutTime.
		ll_cutleft.setVisibility(View.INVISIBLE);
		ll_cutright.setVisibility(View.INVISIBLE);
		
		iv_cut_save.setVisibility(View.VISIBLE);

		replay_iv_center_play.setVisibility(View.INVISIBLE);
		replay_iv_center_play.setOnClickListener(this);

		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarBgColor(R.color.trans0);
		mTitleBar.setLeftIconRes(R.drawable.sl_pretty_title_round_back);
		mTitleBar.setTitle(R.string.clip, getResources().getColor(R.color.white));
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setRightText(R.string.done_share);
		mTitleBar.setTitleBarRunner(runner);

		// The guide overlay shows once, only in debug builds and only while the stored preference
		// is still true.
		if (ActivityUtil.isDebugVersion()) {
			if (PreferenceUtil.getBoolean("first_use_video_pretty_step1", true)) {// 打开应用第一次运行的标志
				firstUserGuide();
				PreferenceUtil.putBoolean("first_use_video_pretty_step1", false);
			}
		}

		iv_seek_point.setOnTouchListener(ivSeekPointTouch);

		mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
		mRecyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));

		ll_bottom_bar = (ViewGroup) findViewById(R.id.ll_bottom_bar);

		// This horizontal manager replaces the smooth-scrolling one set just above, since a
		// RecyclerView holds one layout manager at a time.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);

		mGalleryAdapter = new GalleryAdapter(this, vgviList);
		mGalleryAdapter.setOnItemClickLitener(itemClickLitener);

		ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mGalleryAdapter,
				ItemTouchHelper.RIGHT, 0);
		ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
		touchHelper.attachToRecyclerView(mRecyclerView);

		mRecyclerView.setAdapter(mGalleryAdapter);

		initVideoView();
	}

	/**
	 * Tracks the download of the current source. For the task whose uri equals mUri, status 8
	 * closes the progress dialog and switches mUri to the local file; any other status updates the
	 * dialog with a percentage.
	 */
	private class TaskBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.galdetec.upload.taskupdate")) {
				Log.d(TAG, "ACTION_UPLOAD_UPDATE");
				List<TaskData> tasks = WelvirixApp.getInstance().getDownloadManager().getTaskDatas();
				for (TaskData item : tasks) {
					if (item.getUri().equals(mUri)) {
						// 8: download finished
						if (item.getStatus() == 8) {
							if (mDownloadingDialog != null) {
								mDownloadingDialog.dismiss();
							}
							mUri = item.getLocal_uri();
						} else {
							long progress = 0;
							// Computes the percentage in integer maths; for example, 512 of 2048
							// bytes gives 25, and a total of zero or less leaves it at 0.
							if (item.getTotal_size() > 0) {
								progress = (item.getBytes_so_far() * 100) / item.getTotal_size();
							}
							String loadingStr = getString(R.string.loading) + progress + "%";
							mDownloadingDialog.setMessage(loadingStr);
						}
						// Stops at the first task with a matching uri.
						return;
					}
				}
			}
		}
	}

	/**
	 * The speed and delete buttons are shown active only while a gallery item is selected.
	 */
	public void setVisible() {
		if (mGalleryAdapter.getCurClickPos() != -1) {
			iv_speed.setActivated(true);
			iv_del.setActivated(true);
		} else {
			iv_speed.setActivated(false);
			iv_del.setActivated(false);
		}
	}

	/**
	 * Gallery callbacks: add forwards position 0 to the subclass, the transition button opens the
	 * transition chooser, and a tap selects a clip.
	 */
	private GalleryAdapter.OnItemClickLitener itemClickLitener = new GalleryAdapter.OnItemClickLitener() {
		@Override
		public void onItemAddClick(View view) {

			onAddClick(0);
		}

		@Override
		public void onItemTransClick(View view, final int posi) {

			openTransitionDalog(posi);

		}

		@Override
		public void onItemClick(View view, int position) {
			// Tapping a clip notifies the subclass and adopts the clip's speed. When the clip has
			// a saved span, the handles move to that span and it replays.
			mVideoGridViewItem = vgviList.get(position);

			onItemThumClick(mVideoGridViewItem);
			PeriodTime time = mVideoGridViewItem.getTime();
			mCurSpeed = mVideoGridViewItem.getSpeed();

			setVisible();

			if (time != null) {
				movToClip((int) time.start, (int) time.end);
			}

		}
	};

	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int titleOption) {
			// The left button closes the screen; the right button pauses and hands the clip list to
			// onNewBeginTask.
			switch (titleOption) {
			case TitleBar.TITLE_LEFT:
				finish();
				break;
			case TitleBar.TITLE_RIGHT:
				pauseVideo();
				onNewBeginTask(vgviList);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * left and right are milliseconds. Moves both handles, the highlight, the shadows and the seek
	 * marker to the given span, refreshes the labels, then restarts playback from the new start.
	 */
	private void movToClip(int left, int right) {

		pauseVideo();

		curleftTime = left;
		curRightTime = right;

		// Pixel positions of the span's start and end on the bar; the right handle is placed so
		// that its right edge, not its left, lands on the end.
		int newCutLeftPos = timeToCutViewPos((int) curleftTime);
		int newCutRigtPos = timeToCutViewPos((int) curRightTime);

		viewMoveH(ll_cutleft, newCutLeftPos);
		viewMoveH(ll_cutright, newCutRigtPos - ll_cutright.getWidth());// 需要增加防止越界
		freshCutTimeLeft(true);
		freshCutTimeRight(true);

		int i = (newCutLeftPos + newCutRigtPos) / 2 - iv_cut_save_handle.getWidth() / 2;

		int newTimeHlSize = newCutRigtPos - newCutLeftPos;
		int newTimeHlPos = newCutLeftPos;

		viewMoveAndScaleH(iv_cut_save, newTimeHlPos, newTimeHlSize);// 裁剪部分都是这里来放置

		RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) iv_shadow_left.getLayoutParams();
		lp4.leftMargin = 0;
		lp4.width = newCutLeftPos;
		iv_shadow_left.setLayoutParams(lp4);

		RelativeLayout.LayoutParams lp5 = (RelativeLayout.LayoutParams) iv_shadow_right.getLayoutParams();
		lp5.leftMargin = newCutRigtPos;
		lp5.width = (int) screenWidth - newCutRigtPos;
		iv_shadow_right.setLayoutParams(lp5);
		iv_cut_save.requestLayout();
		viewMoveH(iv_seek_point, newCutLeftPos);
		// Queues a left-handle update so the start label and snapshot follow the new position.
		sendUpdateCutTimeMsg(0);

		// Playback starts 600 ms later, so the seek marker's new layout position is in place when
		// startVideo reads it.
		iv_seek_point.postDelayed(new Runnable() {
			@Override
			public void run() {
				startVideo();
			}
		}, 600);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(newCutLeftPos, 0, (int) screenWidth - newCutRigtPos, 0);
		iv_time_hl.setLayoutParams(lp);

	}

	/**
	 * Opens the transition chooser preset to the clip's current transition and stores the choice
	 * as 0 none, 1 dissolve, 2 wipe or 3 rectangle.
	 */
	private void openTransitionDalog(final int posi) {
		VideoTransitionBottomDialog vtbd = new VideoTransitionBottomDialog(getActivity(),
				getActivity().getWindow().getDecorView().findViewById(android.R.id.content),
				getTransitionType(vgviList.get(posi).getTransition()));
		vtbd.setOnClickFuncListener(new VideoTransitionBottomDialog.OnClickFuncListener() {

			@Override
			public void onWhatPosClick(VideoTransitionBottomDialog.TRANSITION_TYPE pos) {
				if (pos == VideoTransitionBottomDialog.TRANSITION_TYPE.None) {
					vgviList.get(posi).setTransition(0);
				} else if (pos == VideoTransitionBottomDialog.TRANSITION_TYPE.Dissolve) {
					vgviList.get(posi).setTransition(1);
				} else if (pos == VideoTransitionBottomDialog.TRANSITION_TYPE.Wipe) {
					vgviList.get(posi).setTransition(2);
				} else if (pos == VideoTransitionBottomDialog.TRANSITION_TYPE.Rectangle) {
					vgviList.get(posi).setTransition(3);
				}
				mGalleryAdapter.notifyDataSetChanged();
			}
		});
		vtbd.show();
	}

	/**
	 * Inverse of the mapping above; any value outside 0..3 shows as none.
	 */
	private VideoTransitionBottomDialog.TRANSITION_TYPE getTransitionType(int pos) {
		return pos == 0 ? VideoTransitionBottomDialog.TRANSITION_TYPE.None
				: pos == 1 ? VideoTransitionBottomDialog.TRANSITION_TYPE.Dissolve
						: pos == 2 ? VideoTransitionBottomDialog.TRANSITION_TYPE.Wipe
								: pos == 3
										? VideoTransitionBottomDialog.TRANSITION_TYPE.Rectangle
										: VideoTransitionBottomDialog.TRANSITION_TYPE.None;
	}

	protected void setMusicInfo(String albumPath, String song, String artist, String duration) {

	}

	/**
	 * Shows the handles and fills the labels. It also drops the right handle's align-parent-right
	 * rule and pins the handle at its current left margin, so later margin changes from dragging
	 * move it.
	 */
	private void initCutTime() {
		ll_cutleft.setVisibility(View.VISIBLE);
		ll_cutright.setVisibility(View.VISIBLE);
		iv_cut_save.setVisibility(View.VISIBLE);
		freshCutTimeLeft();
		freshCutTimeRight();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_cutright.getLayoutParams();
		params.leftMargin = ll_cutright.getLeft();

		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);

		ll_cutright.setLayoutParams(params);
		initIvTimeBg();
	}

	/**
	 * Records the bar's pixel range from the handles' outer edges. It must run while the handles
	 * still sit at the bar ends, because every later time conversion uses this range.
	 */
	private void initIvTimeBg() {
		int time_pos_left2, time_pos_right2;

		time_pos_left2 = getLeftPoint(ll_cutleft);
		time_pos_right2 = getRightPoint(ll_cutright);

		mAreaLeft = time_pos_left2;
		mAreaRight = time_pos_right2;
	}

	/**
	 * Removes any pending tick before posting a new one, so repeated starts never run two tick
	 * loops.
	 */
	private void startUpdateTimelapseTimer() {
		mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
	}

	private void stopUpdateTimelapseTimer() {
		mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.replay_iv_center_play) {
			startVideo();
		} else if (id == R.id.iv_video_edit_music) {
			mSelectMusicDialog.show();
			pauseVideo();
		} else if (id == R.id.iv_enable_audio) {
			// The selected state means the original audio is off; the hint shown says which way it
			// switched.
			iv_enable_audio.setSelected(!iv_enable_audio.isSelected());
			if (iv_enable_audio.isSelected()) {
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.cut_video_close_audio);
			} else {
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.cut_video_open_audio);
			}
		} else if (id == R.id.iv_cut_save) {
			// no action
		} else if (id == R.id.iv_cut_save_handle) {
			// sec
			int diff = (int) ((curRightTime - curleftTime) / 1000);
			// The span is checked in whole seconds, so anything under 1000 ms (for example, 800 ms
			// giving 0) is refused with a hint.
			if (diff <= 0) {
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.new_video_length);
			} else {
				onSaveCut((int) curleftTime, (int) curRightTime);
			}
		} else if (id == R.id.iv_left_handle || id == R.id.iv_right_handle || id == R.id.ll_videoview
				|| id == R.id.ll_cutleft || id == R.id.ll_cutright) {
			// no action
		} else if (id == R.id.iv_speed) {
			// Speed and delete need a selected gallery item; otherwise a hint is shown.
			if (mGalleryAdapter.getCurClickPos() != -1) {
				showSpeed();
			} else {
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.select_video_delete);
			}
		} else if (id == R.id.iv_del) {
			if (mGalleryAdapter.getCurClickPos() != -1) {
				mGalleryAdapter.deleteItem(mGalleryAdapter.getCurClickPos());
				setVisible();
			} else {
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.select_video_delete);
			}
		}
	}

	private float density;

	/**
	 * Derives pixel sizes from the screen density. For example, density 2 gives 180 and 400 px for
	 * small and large, zoom factors 0.45 and 2.22, and videoSizeParam "180,180,400,400". The grid
	 * widths scale with vgviList.size(), which is still 0 when onCreate calls this.
	 */
	private void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		videoSizeSmallWidth = (int) (90 * density);
		videoSizeLargeWidth = (int) (200 * density);
		GridViewSmallWidth = (int) (vgviList.size() * 100 * density);
		GridViewLargeWidth = (int) (vgviList.size() * 220 * density);
		fZoomBig = (float) videoSizeSmallWidth / videoSizeLargeWidth;
		fZoomSmall = (float) videoSizeLargeWidth / videoSizeSmallWidth;
		videoSizeSmallHetght = videoSizeSmallWidth;
		videoSizeLargeHeight = videoSizeLargeWidth;
		videoSizeParam = videoSizeSmallWidth + "," + videoSizeSmallHetght + "," + videoSizeLargeWidth + ","
				+ videoSizeLargeHeight;

	}

	/**
	 * 裁剪部分
	 * 
	 * @param mVideoWidth
	 * 
	 * @param mVideoHeight
	 */

	protected void loadVideoShots(int mVideoWidth, int mVideoHeight) {
		// Fills the strip under the cut bar with four thumbnails, each a quarter of the screen
		// width and as tall as the highlight; for example, 270 px wide on a 1080 px screen.
		final int iv_height = iv_cut_save.getHeight();
		int iv_width = (int) screenWidth / MAX_SHOOT_COUNT;

		ll_shot_container.removeAllViews();

		// The strip is aligned with the bar's pixel range, so thumbnails line up with handle
		// positions.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_shot_container.getLayoutParams();
		params.leftMargin = mAreaLeft;
		params.width = mAreaRight - mAreaLeft;
		ll_shot_container.setLayoutParams(params);

		// Drawables cached under john_file_key are reused only when exactly four are stored;
		// otherwise new thumbnails are created.
		if (mMapDrable.get(john_file_key) != null && mMapDrable.get(john_file_key).size() == MAX_SHOOT_COUNT) {
			ArrayList<Drawable> drawables = mMapDrable.get(john_file_key);
			for (Drawable d : drawables) {
				ImageView shot = new ImageView(this);
				shot.setScaleType(ImageView.ScaleType.CENTER_CROP);
				shot.setImageDrawable(d);
				ll_shot_container.addView(shot, iv_width, iv_height);
			}
		} else {
			long cutTime = mDuration / ((mAreaRight - mAreaLeft) / iv_width);
			for (int i = 0; i < MAX_SHOOT_COUNT; ++i) {
				Log.e(TAG, i + "");
				VideoThumbCreator creator = new VideoThumbCreator(this, mUri);
				ImageView shot = new ImageView(this);
				shot.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ll_shot_container.addView(shot, iv_width, iv_height);
				long time = i * cutTime;
				if (time > mDuration) {
					time = mDuration - 1;
				}
				// Each thumbnail samples a quarter point; for example, 60000 ms gives 0, 15000,
				// 30000 and 45000, and that value times 1000 is passed to createThumb.
				time = i * mDuration / MAX_SHOOT_COUNT;
				creator.createThumb(shot, time * 1000, iv_width, iv_height,
						new VideoThumbCreator.OnFinishListener() {
							@Override
							public void onFinish(ImageView view, final String outputPath) {
								Log.e(TAG, outputPath + "");
							}

						});
			}

		}

	}

	/**
	 * Shows a one-time overlay image; tapping it removes the image and hides its container.
	 */
	private void firstUserGuide() {
		ImageView ima = new ImageView(getApplicationContext());
		ima.setBackgroundResource(R.drawable.p_pretty_step1);
		rl_image_container.addView(ima);

		ima.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_image_container.removeAllViews();
				rl_image_container.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Callers pass millisecond positions as secTime.
	 */
	abstract void getSnapshot(ImageView ima, long secTime);

	/**
	 * Fills the thumbnail of the item at position in list; called after a new clip is appended.
	 */
	abstract String getSnapshot(GalleryAdapter ada, int secTime, ArrayList<VideoGridViewItem> list, int position);

	abstract void getVideoThumbnail(ImageView ima, int pos);

	/**
	 * Builds a row of equal-width labels, one per entry in speed, inside a PopUpDialog; tapping
	 * one passes its multiplier to onSpeedClick and closes the popup.
	 */
	private void showSpeed() {

		LinearLayout llMainBody = new LinearLayout(this.getActivity());
		llMainBody.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams lpMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llMainBody.setLayoutParams(lpMain);
		llMainBody.setBackgroundColor(getResources().getColor(R.color.txt_gray_2));

		final PopUpDialog p = new PopUpDialog(llMainBody, ll_bottom_bar);

		for (int i = 0; i < speed.length; i++) {

			TextView text = new TextView(this);
			text.setTextSize(15);
			// Column 0 of the table holds a string resource id stored as a double and cast back
			// here; column 1, the multiplier, is carried in the view tag.
			text.setText(getResources().getString((int) speed[i][0]));
			text.setTag(speed[i][1]);
			text.setGravity(Gravity.CENTER);
			text.setPadding(5, 15, 5, 15);

			text.setTextColor(getResources().getColorStateList(R.color.sl_color_driftred_and_white));

			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is parsed back from its text form, and a zero falls back to 1.
					double speed = Double.valueOf("" + v.getTag());
					if (speed == 0) {
						speed = 1;
					}
					onSpeedClick(speed);
					p.dismiss();

				}
			});
			// Zero width with weight 1 gives each label an equal share of the row.
			text.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			llMainBody.addView(text);
		}

		p.show();

	}

	/**
	 * Each row pairs a label resource id with a playback multiplier from 0.25 to 8.
	 */
	double[][] speed = { { R.string.item_speed_0_25, 0.25 }, { R.string.item_speed_0_5, 0.5 },
			{ R.string.item_speed_1, 1 }, { R.string.item_speed_2, 2 }, { R.string.item_speed_4, 4 },
			{ R.string.item_speed_8, 8 } };
	/**
	 * Speed of the selected clip, replaced whenever a gallery item is tapped.
	 */
	private double mCurSpeed = 1;
	/**
	 * isSlide is the debounce flag for onScroll; isOpen picks which scroll direction is acted on.
	 */
	private boolean isSlide = false;
	private boolean isOpen = false;

	/**
	 * 变速
	 * 
	 * @param speed
	 */
	public abstract void onSpeedClick(double speed);

	public abstract void onItemThumClick(Object object);

	/**
	 * 新建任务
	 * 
	 * @param list
	 */
	public abstract void onNewBeginTask(ArrayList<VideoGridViewItem> list);

	/**
	 * 添加片段
	 * 
	 * @param position
	 */
	public abstract void onAddClick(int position);

}
