/*
 * Turns each Post into a list row and sends taps on the row's parts to one listener. getItemView
 * inflates a row once, keeps its views in a PostHolder stored as the row's tag, and hands the
 * holder to the static bindPost. PostRecycleViewAdapter calls bindPost with its own holders too.
 * bindPost reads the logged-in user's id from the app's cloud controller to decide whether the
 * follow icon shows. It loads the portrait and cover through the app-wide image loader.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.netdisk.model.Post;

/**
 * Rows of posts: the writer (portrait, name, follow icon), the cover with its play icon, the
 * title, and the like, comment and view counts. Each part reports its tap to the listener.
 */
public class PostAdapter extends BaseFunctionAdapter<Post> {

	/**
	 * Each method receives the tapped post, and the View argument is the tapped view.
	 * onClickUserInfo takes no view because both the portrait and the name lead to it.
	 */
	public interface OnFuncClickListener {
		public void onClickEdit(View view, Post post);

		public void onClickUserInfo(Post post);

		public void onClickShotImage(View view, Post post);

		public void onClickBottomLeftIcon(TextView view, Post post);

		public void onClickPlayIcon(View view, Post post);

		public void onClickBG(View view, Post post);

		public void onClickBottomRightIcon(View view, Post post);

		public void onClickFollowingIcon(View view, Post post);
	}

	/**
	 * Looks up each row view once, at inflation, so rebinding a recycled row only sets values. It
	 * is package-private so PostRecycleViewAdapter can wrap it.
	 */
	static class PostHolder {
		View rl_post_bg;
		ImageView iv_portrait;
		TextView tv_writer_name;
		TextView tv_post_time;
		ImageView iv_following;
		ImageView iv_shot_image;
		ImageView iv_play_icon;
		TextView tv_post_title;
		TextView tv_like_count;
		TextView tv_comment_count;
		TextView tv_view_count;
		ImageView iv_edit;

		PostHolder(View v) {
			rl_post_bg = v.findViewById(R.id.rl_post_bg);
			iv_portrait = (ImageView) v.findViewById(R.id.iv_portrait);
			tv_writer_name = (TextView) v.findViewById(R.id.tv_writer_name);
			tv_post_time = (TextView) v.findViewById(R.id.tv_post_time);
			iv_following = (ImageView) v.findViewById(R.id.iv_following);
			iv_shot_image = (ImageView) v.findViewById(R.id.iv_shot_image);
			iv_play_icon = (ImageView) v.findViewById(R.id.iv_play_icon);
			tv_post_title = (TextView) v.findViewById(R.id.tv_post_title);
			tv_like_count = (TextView) v.findViewById(R.id.tv_like_count);
			tv_comment_count = (TextView) v.findViewById(R.id.tv_comment_count);
			tv_view_count = (TextView) v.findViewById(R.id.tv_view_count);
			iv_edit = (ImageView) v.findViewById(R.id.iv_edit);
		}
	}

	private Context mContext;
	/**
	 * May stay null, in which case bindPost drops every tap.
	 */
	private OnFuncClickListener mOnFuncClickListener;
	/**
	 * Starts true, so follow icons can show until setFollowingEnable(false) is called.
	 */
	private boolean mFollowingEnable = true;

	public PostAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener ls) {
		mOnFuncClickListener = ls;
	}

	/**
	 * With following off, no row shows the follow icon.
	 */
	public void setFollowingEnable(boolean enable) {
		mFollowingEnable = enable;
		notifyDataSetChanged();
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, Post data, FastScrollSectionIndexer mIndexer, int position) {
		PostHolder holder;
		// A null convertView means a new row, which is inflated and given a holder. Otherwise the
		// row is recycled and its holder comes back from the tag, still showing the previous post
		// until bindPost overwrites it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_post, null);
			holder = new PostHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PostHolder) convertView.getTag();
		}
		bindPost(this, holder, data, mOnFuncClickListener, mFollowingEnable);
		return convertView;
	}

	/**
	 * Fills a post row and wires its taps to ls. adapter is the list adapter to refresh when an
	 * image arrives, or null.
	 */
	static void bindPost(BaseAdapter adapter, final PostHolder holder, final Post post, final OnFuncClickListener ls, boolean followingEnable) {
		// The writer id is turned into a String by concatenation and goes with the writer's avatar
		// hash to build the portrait URL.
		String portraitUrl = HeadPortraitUtil.getPublicURL("" + post.getWriterId(), post.getWriterAvatarPicHash());
		WelvirixApp.getInstance().getImageLoader().bind(adapter, holder.iv_portrait, portraitUrl, R.drawable.p_post_head, -1, -1, -1, null, false, true);
		WelvirixApp.getInstance().getImageLoader().bind(adapter, holder.iv_shot_image, post.getCoverImageUrl(), R.drawable.p_default_thumb, -1, -1, post.getCoverImageUrl(), false, true);
		holder.tv_writer_name.setText(post.getWriterUsername());
		holder.tv_post_time.setText(post.getStrCreateTime());
		holder.tv_post_title.setText(post.getTitle());
		// Concatenation turns each count into text. Passing the bare int to setText would instead
		// look it up as a string resource id.
		holder.tv_like_count.setText("" + post.getPositiveVotes());
		holder.tv_comment_count.setText("" + post.getCommentCount());
		holder.tv_view_count.setText("" + post.getViewCount());

		int myId = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		// The icon shows only when following is on, the writer is not already a friend and the
		// writer is not the logged-in user. For example, with myId 42, a post by writer 42 hides
		// it, and so does a post by a friend.
		boolean canFollow = followingEnable && !post.isWriterMyFriend() && post.getWriterId() != myId;
		// The icon's parent container gets the same visibility, so with GONE the container takes
		// no space either.
		holder.iv_following.setVisibility(canFollow ? View.VISIBLE : View.GONE);
		((View) holder.iv_following.getParent()).setVisibility(canFollow ? View.VISIBLE : View.GONE);

		// One listener per bind serves all nine views and tells them apart by identity. It is
		// rebuilt on every bind because it captures this post; a recycled row keeping an old
		// listener would report the previous post.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While no callback is set, taps still arrive here but are dropped.
				if (ls == null) {
					return;
				}
				if (v == holder.iv_portrait || v == holder.tv_writer_name) {
					ls.onClickUserInfo(post);
				} else if (v == holder.iv_following) {
					ls.onClickFollowingIcon(v, post);
				} else if (v == holder.iv_shot_image) {
					ls.onClickShotImage(v, post);
				} else if (v == holder.iv_play_icon) {
					ls.onClickPlayIcon(v, post);
				} else if (v == holder.tv_like_count) {
					// Passes the like-count view as a TextView, the type onClickBottomLeftIcon
					// declares.
					ls.onClickBottomLeftIcon(holder.tv_like_count, post);
				} else if (v == holder.tv_comment_count) {
					ls.onClickBottomRightIcon(v, post);
				} else if (v == holder.iv_edit) {
					ls.onClickEdit(v, post);
				} else {
					ls.onClickBG(v, post);
				}
			}
		};
		// Child views that have their own listener take their own taps, so the background fires
		// only for taps elsewhere in the row.
		holder.rl_post_bg.setOnClickListener(click);
		holder.iv_portrait.setOnClickListener(click);
		holder.tv_writer_name.setOnClickListener(click);
		holder.iv_following.setOnClickListener(click);
		holder.iv_shot_image.setOnClickListener(click);
		holder.iv_play_icon.setOnClickListener(click);
		holder.tv_like_count.setOnClickListener(click);
		holder.tv_comment_count.setOnClickListener(click);
		holder.iv_edit.setOnClickListener(click);
	}
}
