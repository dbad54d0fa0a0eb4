/*
 * Wraps a Vitamio VideoView with overlay views and leaves to subclasses what a post plays, through
 * standbyVideo and playVideo. Subclasses call _standByVideo to show the standby shot, or
 * _playVideo to show the loading hint, set the URI and start; once the player is prepared the
 * standby shot and hint go away and the listeners are told, and on an error the hint shows the
 * failure text. Bullet comments go through addDanmuComment, which shows the latest one under the
 * on/off switch and passes it on.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.model.VideoRes;
import com.midenor.netdisk.model.Post;

import java.util.ArrayList;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

/**
 * A video player view: the video, a standby shot shown until playback starts, a hint line, the
 * latest bullet comment, back and menu buttons. Subclasses decide what a post plays.
 */
public abstract class VideoPlayerBaseBar {

	/**
	 * Kind of live shown; the live screen sets 2.
	 */
	public static int mCurLiveType = 0;

	/**
	 * Told once the player is prepared, after the hint is hidden.
	 */
	public interface OnLoadingCompletedListener {
		public void onLoadingCompleted();
	}

	/**
	 * Gets each comment shown through addDanmaKuShowTextAndImage.
	 */
	public interface getNewDanmuListener {
		public void onNewDanmu(String danmu);
	}

	protected Activity mActivity;
	protected Post mPostInfo;
	protected int mMode;
	private ViewGroup mContentView;
	private VideoView vv_player;
	private ImageView iv_standby;
	private TextView tv_hint;
	private TextView tv_danmu;
	private ImageView iv_right_menu;
	private ArrayList<VideoRes> mVideoResList;
	/**
	 * 0 until onCommentSuccess or setLastCommentId sets it; subclasses read it with
	 * getLastCommentId.
	 */
	private long mLastCommentId = 0;
	/**
	 * Kept so that each new comment follows the switch last set by danmuSwitcher.
	 */
	private boolean mDanmaVisible = true;
	private VedioMenuSelectListener mVedioMenuSelectListener;
	private getNewDanmuListener mNewDanmuListener;
	private OnLoadingCompletedListener mOnLoadingCompletedListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;

	public VideoPlayerBaseBar(Activity ctx) {
		// Mode 0 when none is given.
		this(ctx, 0);
	}

	public VideoPlayerBaseBar(Activity ctx, int mode) {
		mActivity = ctx;
		mMode = mode;
		mContentView = (ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.bar_video_player, null);
		vv_player = (VideoView) mContentView.findViewById(R.id.vv_player);
		iv_standby = (ImageView) mContentView.findViewById(R.id.iv_standby);
		tv_hint = (TextView) mContentView.findViewById(R.id.tv_hint);
		tv_danmu = (TextView) mContentView.findViewById(R.id.tv_danmu);
		iv_right_menu = (ImageView) mContentView.findViewById(R.id.iv_right_menu);
		vv_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Order: standby shot hidden, then hint hidden and loading listener told, then the
				// outside prepared listener.
				setStandbyUi(false);
				loadingCompleted();
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
		vv_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// The failure text stays until a later play or a successful preparation changes
				// the hint.
				popupHint(R.string.loading_fail);
				return true;
			}
		});
		iv_right_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVedioMenuSelectListener != null) {
					// The menu button only reports onReportClick; nothing happens without a
					// listener.
					mVedioMenuSelectListener.onReportClick();
				}
			}
		});
	}

	public View getView() {
		return mContentView;
	}

	public abstract void standbyVideo(Post remoteFile);

	public abstract void playVideo(Post remoteFile);

	public void addDanmuComment(String newDanma) {
		addDanmaKuShowTextAndImage(newDanma);
	}

	public void onCommentSuccess(long id) {
		setLastCommentId(id);
	}

	public void updatePost(Post post) {
		mPostInfo = post;
	}

	public void setOnVedioMenuClickLs(VedioMenuSelectListener OnVedioMenuClickLs) {
		setmVedioMenuSelectListener(OnVedioMenuClickLs);
	}

	public void danmuSwitcher(boolean b) {
		setDanmaVisible(b);
	}

	public void setNewdanmuListener(getNewDanmuListener ls) {
		setNewDanmuListener(ls);
	}

	protected void loadingCompleted() {
		tv_hint.setVisibility(View.GONE);
		if (mOnLoadingCompletedListener != null) {
			mOnLoadingCompletedListener.onLoadingCompleted();
		}
	}

	public void setPostInfo(Post post) {
		mPostInfo = post;
	}

	public void setStandByShot(String smallUrl, String bigUrl) {
		// Only bigUrl is passed to the image loader.
		WelvirixApp.getInstance().getImageLoader().bind(null, iv_standby, bigUrl, R.drawable.p_default_thumb, -1, -1, -1, null, false, true);
	}

	public void setStandbyUi(boolean show) {
		iv_standby.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void popupHint(int resId) {
		tv_hint.setText(resId);
		tv_hint.setVisibility(View.VISIBLE);
	}

	public void setLoadingHint() {
		popupHint(R.string.loading);
	}

	public void setRightMenuVisible(boolean visible) {
		iv_right_menu.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnClickBackListener(View.OnClickListener ls) {
		// The back view is looked up on each call; the new listener replaces the old one.
		mContentView.findViewById(R.id.iv_back).setOnClickListener(ls);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener ls) {
		mOnPreparedListener = ls;
	}

	public void setOnLoadingCompletedListener(OnLoadingCompletedListener ls) {
		mOnLoadingCompletedListener = ls;
	}

	protected void setmVedioMenuSelectListener(VedioMenuSelectListener ls) {
		mVedioMenuSelectListener = ls;
	}

	protected void setNewDanmuListener(getNewDanmuListener ls) {
		mNewDanmuListener = ls;
	}

	public void setLastCommentId(long id) {
		mLastCommentId = id;
	}

	protected long getLastCommentId() {
		return mLastCommentId;
	}

	protected void setDanmaVisible(boolean visible) {
		mDanmaVisible = visible;
		// Takes effect on the comment now shown at once, not just on the next one.
		tv_danmu.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the comment as the latest bullet comment and hands it to the new-comment listener.
	 */
	protected void addDanmaKuShowTextAndImage(String danmu) {
		tv_danmu.setText(danmu);
		// Visibility is set again for each comment, so a hidden strip stays hidden while its text
		// still updates.
		tv_danmu.setVisibility(mDanmaVisible ? View.VISIBLE : View.GONE);
		if (mNewDanmuListener != null) {
			mNewDanmuListener.onNewDanmu(danmu);
		}
	}

	protected void _playVideo(String name, String url) {
		// The loading hint goes up before start and stays until the prepared callback hides it or
		// an error replaces it.
		setLoadingHint();
		vv_player.setVideoURI(Uri.parse(url), null);
		vv_player.start();
	}

	/**
	 * Plays the first resolution of the list; the list is kept for setRate.
	 */
	protected void _playVideo(String name, String url, long postId, ArrayList<VideoRes> resList) {
		mVideoResList = resList;
		// resList must not be null; when it is empty the url is used. Example: a list with two
		// entries plays the path of the first.
		_playVideo(name, resList.size() > 0 ? resList.get(0).path : url);
	}

	/**
	 * Shows the standby shot and keeps the resolutions without starting playback.
	 */
	protected void _standByVideo(String name, String url, long postId, ArrayList<VideoRes> resList) {
		mVideoResList = resList;
		// The player itself is not touched here.
		setStandbyUi(true);
	}

	protected ArrayList<VideoRes> getVideoResList() {
		return mVideoResList;
	}

	public void stopPlayback() {
		vv_player.stopPlayback();
	}

	public void onConfigureChange() {
		// Asks for a new layout pass after a configuration change.
		mContentView.requestLayout();
	}
}
