/*
 * Shows one post with a player on top and its details and comments below, and wires the two halves
 * together. onCreate reads the Post from the intent, picks the player bar by the post's attached
 * object type, and hooks the comment fragment's callbacks. Through those callbacks, new comments,
 * danmu toggles, comment ids and follow changes are pushed into the player. The player menu's
 * report, delete and unfollow actions go through PostEdition or the fragment, and a delete that
 * returns 1 hands the post back to the caller. Lifecycle calls are forwarded so the fragment
 * pauses and resumes with the activity, and playback stops on destroy.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentPostComment;
import com.welvirix.bar.ChannelPlayerBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.listener.VedioMenuSelectListener;
import com.midenor.netdisk.model.Post;

/**
 * 帖子详情: 上方播放器(直播帖用ChannelPlayerBar, 其他用VideoPlayerBar), 下方帖子信息和评论.
 * extra "postobject": Post; "showcomment": 打开后弹出评论输入; "bt": 由蓝牙直播进入, 返回时回到主界面.
 * 帖子被删除时以 RESULT_OK 返回该帖子.
 */
public class PlaybackPostActivity extends BaseActivity {

	private Post mCurPost;
	private VideoPlayerBaseBar mPlayerBar;
	private FragmentPostComment mFragmentPostComment;
	/**
	 * Set from the "bt" extra; back() reads it to decide whether MainActivity is started before
	 * this screen finishes.
	 */
	private boolean isFromBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playback_post);
		mCurPost = (Post) getIntent().getSerializableExtra("postobject");
		isFromBt = getIntent().getBooleanExtra("bt", false);

		ViewGroup fl_player_container = (ViewGroup) findViewById(R.id.fl_player_container);
		ViewGroup rl_comment_container = (ViewGroup) findViewById(R.id.rl_comment_container);

		// Type 100 gets a ChannelPlayerBar and every other type a VideoPlayerBar; the playback
		// branch below depends on this choice.
		if (mCurPost.getAttachedObjectType() == 100) {
			mPlayerBar = new ChannelPlayerBar(this, false);
		} else {
			mPlayerBar = new VideoPlayerBar(this);
		}
		fl_player_container.addView(mPlayerBar.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The player's back button and the hardware back key both go through back(), so the "bt"
		// handling and the exit animation are the same for both.
		mPlayerBar.setOnClickBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		mPlayerBar.setOnVedioMenuClickLs(onVedioMenuSelect);

		// The fragment is attached by adding its view to the container, and its onResume and
		// onPause are called from this activity's own lifecycle methods below.
		mFragmentPostComment = new FragmentPostComment(this);
		mFragmentPostComment.setLisenter(new FragmentPostComment.onAddCommentListener() {
			@Override
			public void onAddComment(String content) {
				mPlayerBar.addDanmuComment(content);
			}

			@Override
			public void onDanmuSwicher(boolean isOpen) {
				mPlayerBar.danmuSwitcher(isOpen);
			}

			@Override
			public void onAddCommentSuccess(long commentId) {
				mPlayerBar.setLastCommentId(commentId);
			}

			@Override
			public void onAddFollow(Post post) {
				mPlayerBar.updatePost(post);
			}
		});
		rl_comment_container.addView(mFragmentPostComment.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mFragmentPostComment.setCurPost(mCurPost);

		// 图片帖只显示封面
		if (mCurPost.getAttachedObjectType() == 6) {
			mPlayerBar.standbyVideo(mCurPost);
		} else if (mCurPost.getAttachedObjectType() == 101) {
			((VideoPlayerBar) mPlayerBar).playVideo(mCurPost.getTitle(), mCurPost.getUrl());
		} else {
			// Any type other than 6 and 101 is played from the Post itself. The 101 branch above
			// can cast to VideoPlayerBar because only type 100 builds a ChannelPlayerBar.
			mPlayerBar.playVideo(mCurPost);
		}
		// With the "showcomment" extra, the comment input opens only after both halves are built
		// and the fragment has the post.
		if (getIntent().getBooleanExtra("showcomment", false)) {
			mFragmentPostComment.showCommentInput();
		}
	}

	/**
	 * This field is created with the activity, before onCreate runs, but its callbacks read
	 * mCurPost only when a menu item is clicked, and onCreate has set it by then.
	 */
	private VedioMenuSelectListener onVedioMenuSelect = new VedioMenuSelectListener() {
		@Override
		public void onReportClick() {
			// Report shows the loading dialog while PostEdition works and hides it for any
			// errCode, without checking the result.
			new PostEdition().complain(getActivity(), mCurPost, new PostEdition.OnEditionDoneListener() {
				@Override
				public void onEditionBegin() {
					showLoadingDialog(R.string.loading);
				}

				@Override
				public void onEditionDone(int errCode) {
					hideLoadingDialog();
				}
			});
		}

		@Override
		public void onDeleteClick() {
			new PostEdition().removeMyPost(getActivity(), mCurPost, new PostEdition.OnEditionDoneListener() {
				@Override
				public void onEditionBegin() {
					showLoadingDialog(R.string.loading);
				}

				@Override
				public void onEditionDone(int errCode) {
					hideLoadingDialog();
					// Only errCode 1 ends the screen: the removed post goes back under
					// "postobject" with RESULT_OK, so the caller receives which post was deleted.
					if (errCode == 1) {
						Intent data = new Intent();
						data.putExtra("postobject", mCurPost);
						setResult(Activity.RESULT_OK, data);
						finish();
					}
				}
			});
		}

		@Override
		public void onUnfollowClick() {
			mFragmentPostComment.unfollow(null);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		mFragmentPostComment.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mFragmentPostComment.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPlayerBar.stopPlayback();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the player can react to the new configuration.
		mPlayerBar.onConfigureChange();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		if (isFromBt) {
			// When entered with "bt", MainActivity is started first, so leaving lands on the main
			// screen instead of whatever was below.
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
		// The slide-out-right animation is set right after finish() so it applies to this closing
		// transition.
		overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
	}
}
