/*
 * Shows a list of all posts for one portal category, with a back-arrow title bar and a video
 * player bar. It supplies these bars by overriding the factory methods of FragmentBasePost. The
 * category id and the title come from the PortalItem set through setPortalItem, which is read only
 * when the bars are created. Edit-menu requests are passed on to an optional listener.
 */
package com.welvirix.Fragment;

import android.view.View;

import com.drift.lib.R;
import com.welvirix.bar.AllPostListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.midenor.netdisk.model.PortalItem;
import com.midenor.netdisk.model.Post;

public class FragmentAllPosts extends FragmentBasePost {

    private AllPostListBar mPostListBar;
    private TitleBar mTitleBar;
    private FragmentUserPosts.PopupEditMenu mPopupEditMenuIf;
    private PortalItem mPortalItem;


    /**
     * Must be called before CreateListBar and CreateTitleBar run; the bars read the item only at
     * creation, so a later call leaves both the category and the title unset.
     */
    public void setPortalItem(PortalItem portalItem) {
        this.mPortalItem = portalItem;
    }

    public void setPopupEditMenu(FragmentUserPosts.PopupEditMenu listener) {
        mPopupEditMenuIf = listener;
    }

    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View v, int titleOption) {
            switch (titleOption) {
                // The left button closes the hosting activity; every other option is ignored.
                case TitleBar.TITLE_LEFT:
                    getActivity().finish();
                    break;
            }
        }
    };

    @Override
    PostBaseListBar CreateListBar() {
        mPostListBar = new AllPostListBar(getActivity());
        mPostListBar.shouldShowHeaderView(false);
        if (mPortalItem != null) {
            mPostListBar.setCategoryId(mPortalItem.getObjectId());
        }
        return mPostListBar;
    }


    @Override
    TitleBar CreateTitleBar() {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitleBarRunner(runner);

        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);

        mTitleBar.getRightTitle().setVisibility(View.INVISIBLE);
        if (mPortalItem != null) {
            mTitleBar.setTitle(mPortalItem.getName(), false);
        }
        return mTitleBar;
    }


    @Override
    VideoPlayerBar createVideoPlayerBar() {
        VideoPlayerBar mVideoPlayerBar = new VideoPlayerBar(getActivity(), 0);
        return mVideoPlayerBar;
    }

    /**
     * Only valid after CreateListBar has built the list bar, since mPostListBar is assigned there.
     */
    public void removeData(Post source) {
        mPostListBar.removeData(source);
    }

    @Override
    void popupEditMenu(View view, Post item) {
        // When no listener has been set, the edit-menu request is dropped silently.
        if (mPopupEditMenuIf != null) {
            mPopupEditMenuIf.onPopupEditMenu(view, item);
        }
    }

}
