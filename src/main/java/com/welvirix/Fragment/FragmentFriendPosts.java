package com.welvirix.Fragment;

import android.os.Bundle;
import android.view.View;

import com.welvirix.activity.UserPostsActivity;
import com.welvirix.bar.FavListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.dialog.QuickEditDialog;
import com.midenor.netdisk.model.Post;

/**
 * 发现页"关注"标签: 我关注的人发布的帖子
 */
public class FragmentFriendPosts extends FragmentBasePost {
	private FavListBar mListPostBar;
	private QuickEditDialog filterMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setEnableAutoRefreshByUploadFinish(false);
	}

	@Override
	PostBaseListBar CreateListBar() {
		mListPostBar = new FavListBar(getActivity(), 2);
		mListPostBar.setFollowingEnable(false);
		mListPostBar.setPostFuncListner(postFuncClick);
		return mListPostBar;
	}

	@Override
	TitleBar CreateTitleBar() {
		return null;
	}

	@Override
	VideoPlayerBar createVideoPlayerBar() {
		return new VideoPlayerBar(getActivity(), 0);
	}

	@Override
	void popupEditMenu(View view, final Post item) {
		if (filterMenu == null || !filterMenu.isShowing()) {
			filterMenu = UserPostsActivity.popupPostMenu(getActivity(), view, item, new Runnable() {
				@Override
				public void run() {
					mListPostBar.removeData(item);
				}
			});
		}
	}
}
