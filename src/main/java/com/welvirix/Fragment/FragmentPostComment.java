/*
 * Shows a post's comment panel: a header bar with the post's details, a list of comments and an
 * input box with a send button. getView inflates the views once. It must run before
 * showCommentInput, and before setCurPost if the loaded comments are to appear, because the list
 * callback drops results while the adapter is null. setCurPost stores the post that every handler
 * shares, fills the header and loads comments. Sending, following and favoriting each call the
 * netdisk controller and refresh the header or the list when the code is 1, reporting to the
 * registered onAddCommentListener.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.PlaybackPostInfoBar;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostComment;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情下方的评论面板: 帖子信息头(PlaybackPostInfoBar) + 评论列表 + 评论输入
 */
public class FragmentPostComment {

	private Activity mActivity;
	private View mView;
	private ListView lv_comments;
	private EditText et_comment;
	private TextView tv_send;
	private PlaybackPostInfoBar mInfoBar;
	private ArrayAdapter<String> mAdapter;
	/**
	 * The post every action works on. It is null until setCurPost runs, and sendComment and
	 * unfollow return early while it is null.
	 */
	private Post mCurPost;
	private onAddCommentListener mListener;
	private NetDiskController mNetdisk;

	/**
	 * Callbacks to the host. onAddComment gets the trimmed text before the upload starts, and
	 * onAddCommentSuccess gets the new id after the server accepts it. onAddFollow runs after both
	 * a follow and an unfollow succeed, and onDanmuSwicher runs when the header's switcher is
	 * toggled.
	 */
	public interface onAddCommentListener {
		void onAddComment(String content);

		void onDanmuSwicher(boolean isOpen);

		void onAddCommentSuccess(long commentId);

		void onAddFollow(Post post);
	}

	public FragmentPostComment(Activity activity) {
		mActivity = activity;
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mInfoBar = new PlaybackPostInfoBar(activity);
		// mOnClickFunc is a field initializer, so it is already set when the constructor body
		// reaches this line.
		mInfoBar.setOnClickFunc(mOnClickFunc);
	}

	public void setLisenter(onAddCommentListener ls) {
		mListener = ls;
	}

	public View getView() {
		// Inflates only once; later calls return the same view, so the header view and the send
		// listener are never added twice.
		if (mView != null) {
			return mView;
		}
		mView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_post_comment, null);
		lv_comments = (ListView) mView.findViewById(R.id.lv_comments);
		et_comment = (EditText) mView.findViewById(R.id.et_comment);
		tv_send = (TextView) mView.findViewById(R.id.tv_send);
		// The header is added before setAdapter, which older Android versions require for list
		// header views.
		lv_comments.addHeaderView(mInfoBar.getView(null));
		mAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		lv_comments.setAdapter(mAdapter);
		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		return mView;
	}

	public void setCurPost(Post post) {
		mCurPost = post;
		mInfoBar.setBaseInfo(post);
		// Favorite state is read from the local list, not from the server.
		mInfoBar.setIsFavCam(LocalFavList.getInstance().isFavPost(post));
		loadComments();
	}

	/**
	 * Reloads on resume so the list is current when the screen comes back.
	 */
	public void onResume() {
		if (mCurPost != null) {
			loadComments();
		}
	}

	public void onPause() {
		if (et_comment != null) {
			hideKeyboard();
		}
	}

	/**
	 * 弹出评论输入
	 */
	public void showCommentInput() {
		// Needs getView to have run, since et_comment is null before then; focus is requested
		// first so the keyboard attaches to the input box.
		et_comment.requestFocus();
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
	}

	private void loadComments() {
		// The post id is passed as a string together with the fixed arguments 1, 30 and 3. Code 1
		// counts as success here and in every other callback in this class.
		mNetdisk.fetchPostCommentList(mCurPost.getId() + "", 1, 30, 3, new NetDiskController.OnFetchPostCommentListListener() {
			@Override
			public void onFetchPostCommentList(int code, List<PostComment> comments, int total) {
				// If getView has not run yet, mAdapter is null and the result is dropped. Each
				// success replaces the whole list, so rows never pile up; a comment by amy saying
				// nice shows as "amy: nice".
				if (code == 1 && mAdapter != null) {
					mAdapter.clear();
					for (PostComment c : comments) {
						mAdapter.add(c.getUsername() + ": " + c.getContent());
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void sendComment() {
		final String content = et_comment.getText().toString().trim();
		// Input of only whitespace trims to empty and sends nothing.
		if (content.length() == 0 || mCurPost == null) {
			return;
		}
		if (mListener != null) {
			// Fires before the upload, so the host sees the text even if the upload later fails.
			mListener.onAddComment(content);
		}
		mNetdisk.addPostComment(mCurPost.getId() + "", content, new NetDiskController.OnAddPostCommentListener() {
			@Override
			public void onAddPostComment(int code, long commentId) {
				if (code == 1) {
					// On success the box is cleared and the list reloaded to show the new comment;
					// on failure the text stays in the box.
					et_comment.setText("");
					hideKeyboard();
					if (mListener != null) {
						mListener.onAddCommentSuccess(commentId);
					}
					loadComments();
				} else {
					AlertDialogHelper.showCloudError(mActivity, code);
				}
			}
		});
	}

	/**
	 * 取消关注帖子作者, view 为取消关注按钮(可为null)
	 */
	public void unfollow(View view) {
		if (mCurPost == null) {
			return;
		}
		mNetdisk.removeFriend(mCurPost.getWriterId(), new NetDiskController.OnCommonResListener() {
			@Override
			public void onCommonRes(int code) {
				if (code == 1) {
					// Updates the local post instead of refetching: a writer with 10 followers now
					// shows 9, then the header is redrawn from the changed post.
					mCurPost.setWriterMyFriend(false);
					mCurPost.setWriterFollowersCount(mCurPost.getWriterFollowersCount() - 1);
					mInfoBar.setBaseInfo(mCurPost);
					notifyFollowChanged();
				} else {
					AlertDialogHelper.showCloudError(mActivity, code);
				}
			}
		});
	}

	private void follow() {
		mNetdisk.addFriend(mCurPost.getWriterId(), new NetDiskController.OnCommonResListener() {
			@Override
			public void onCommonRes(int code) {
				if (code == 1) {
					// Mirrors unfollow: 10 followers become 11.
					mCurPost.setWriterMyFriend(true);
					mCurPost.setWriterFollowersCount(mCurPost.getWriterFollowersCount() + 1);
					mInfoBar.setBaseInfo(mCurPost);
					notifyFollowChanged();
				} else {
					AlertDialogHelper.showCloudError(mActivity, code);
				}
			}
		});
	}

	/**
	 * Used after both follow and unfollow. It tells the host through onAddFollow, then broadcasts
	 * action_modify_post with the changed post under the extra postobject for any receiver of that
	 * action.
	 */
	private void notifyFollowChanged() {
		if (mListener != null) {
			mListener.onAddFollow(mCurPost);
		}
		Intent intent = new Intent("action_modify_post");
		intent.putExtra("postobject", mCurPost);
		mActivity.sendBroadcast(intent);
	}

	/**
	 * Handles clicks coming from the header bar; every handler works on mCurPost.
	 */
	private PlaybackPostInfoBar.OnClickFunc mOnClickFunc = new PlaybackPostInfoBar.OnClickFunc() {

		@Override
		public void onClickComment() {
			showCommentInput();
		}

		@Override
		public void onClickShare(View v) {
			QuickEditDialog menu = new QuickEditDialog(mActivity, mCurPost);
			SocialShareUtil.addShareFilterMenu(menu);
			menu.show(v);
			menu.setOnActionItemClickListener(new QuickEditDialog.OnActionItemClickListener() {
				@Override
				public void onItemClick(Object source, int pos, int actionId) {
					// actionId 0 toggles the favorite, 1 copies the link, and 4 files a complaint
					// with a listener that does nothing. Every other id goes to the share helper,
					// with the menu's source cast to Post.
					if (actionId == 0) {
						onClickCollection(null);
					} else if (actionId == 1) {
						new PostEdition().copyLink(mActivity, mCurPost);
					} else if (actionId == 4) {
						new PostEdition().complain(mActivity, mCurPost, new PostEdition.OnEditionDoneListener() {
							public void onEditionBegin() {
							}

							public void onEditionDone(int errCode) {
							}
						});
					} else {
						SocialShareUtil.dealShareFilterMenu(mActivity, actionId, (Post) source);
					}
				}
			});
		}

		@Override
		public void onClickFeedback(TextView textView) {
			new PostEdition().addFeedback(mActivity, mCurPost, textView);
		}

		@Override
		public void onClickPortrait(ImageView v) {
			ActivityUtil.startUserPostsActivity(mActivity, mCurPost.getWriterUsername(), mCurPost.getWriterId());
		}

		@Override
		public void onClickRemove(TextView textView) {
			unfollow(textView);
		}

		@Override
		public void onClickDownLoad() {
		}

		@Override
		public void onClickCollection(TextView textView) {
			NetDiskController.OnCommonResListener ls = new NetDiskController.OnCommonResListener() {
				@Override
				public void onCommonRes(int code) {
					// Re-reads the local list whatever the code is, so the icon follows the list's
					// actual state.
					mInfoBar.setIsFavCam(LocalFavList.getInstance().isFavPost(mCurPost));
				}
			};
			// Works as a toggle: a post already in the local list is removed, any other is added.
			if (LocalFavList.getInstance().isFavPost(mCurPost)) {
				new PostEdition().removeFav(mActivity, mCurPost, ls);
			} else {
				new PostEdition().addFav(mActivity, mCurPost, ls);
			}
		}

		@Override
		public void onSwitcherClick(boolean isOpenDanmu) {
			if (mListener != null) {
				mListener.onDanmuSwicher(isOpenDanmu);
			}
		}

		@Override
		public void onClickNoView() {
		}

		@Override
		public void onClickAdd(TextView textView) {
			follow();
		}
	};
}
