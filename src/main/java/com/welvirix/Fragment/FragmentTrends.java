/*
 * Shows a post feed by filling in FragmentBasePost's factory hooks: a list bar chosen by
 * postBarType, no title bar, and a video player bar. Edit requests arrive in popupEditMenu, which
 * opens a QuickEditDialog holding the post plus share entries. onEditMenuClick then routes the
 * chosen action id to PostEdition or SocialShareUtil. mListPostBar is shared by creation, by
 * removal after a successful delete, and by the listeners that draw the top 50 pixels of the list
 * into a bitmap.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.drift.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.AllPostListBar;
import com.welvirix.bar.FavListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.GBlurPic;
import com.welvirix.util.LocalFavList;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

public class FragmentTrends extends FragmentBasePost {
    private static final String TAG = "FragmentMyFav2";

    /**
     * Action ids are compared against the id delivered by QuickEditDialog; any id not listed here
     * goes to the share handler in the default branch.
     */
    private static final int EDIT_MENU_COLLECT = 0;// 收藏
    private static final int EDIT_MENU_LINK = 1;// 复制链接
    private static final int EDIT_MENU_REMOVAL = 2;// 移除
    private static final int EDIT_MENU_COMPLAIN = 4;// 举报

    public static final int FILTER_MENU_MY_FRIEND = 0;// 只看好友
    public static final int FILTER_MENU_MOSEY_AROUND = 1;


    private int mFilterType = FILTER_MENU_MY_FRIEND;// 默认值 只看好友

    private boolean serverState;//服务器状态
    private int server = -1;


    private QuickEditDialog filterMenu;

    private PostBaseListBar mListPostBar;
    private GBlurPic mGBlurPic;



    /**
     * 0 关注 -1 国内广场
     */
    private int postBarType = 0;

    public int getPostBarType() {
        return postBarType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the base class's auto refresh on upload completion and sets the inherited
        // isTrends flag, both before the view is created.
        setEnableAutoRefreshByUploadFinish(false);

        isTrends = true;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * postBarType is read here, so it must be set before the base class calls this. With -1 the
     * result is an AllPostListBar with following on. Any other value gives a FavListBar built with
     * 1 and following off, with the piazza entry only in a Chinese environment. Both branches
     * attach postFuncClick.
     */
    @Override
    PostBaseListBar CreateListBar() {
        if (postBarType == -1) {
            mListPostBar = new AllPostListBar(getActivity());
            mListPostBar.setFollowingEnable(true);
        } else {
            mListPostBar = new FavListBar(getActivity(), 1);
            mListPostBar.setFollowingEnable(false);
            if (WelvirixApp.isInChinesEnvir()) {
                mListPostBar.isEnablePiazza(true);
            } else {
                mListPostBar.isEnablePiazza(false);
            }
        }
        mListPostBar.setPostFuncListner(postFuncClick);
        return mListPostBar;
    }

    @Override
    TitleBar CreateTitleBar() {
        return null;
    }

    /**
     * A new dialog is built only when none exists or the last one has closed, so taps while a menu
     * is open do nothing. The post is stored in the dialog and comes back as the source in
     * onItemClick.
     */
    @Override
    void popupEditMenu(View view, Post item) {
        if (filterMenu == null || !filterMenu.isShowing()) {
            filterMenu = new QuickEditDialog(getActivity(), item);
            SocialShareUtil.addShareFilterMenu(filterMenu);
            filterMenu.show(view);
            filterMenu.setOnActionItemClickListener(onEditMenuClick);
        }
    }

    private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {

        @Override
        public void onItemClick(final Object source, int pos, int actionId) {
            // The source is the Post given to the dialog's constructor in popupEditMenu, so this
            // cast holds for menus opened there.
            final Post post = (Post) source;
            switch (actionId) {

                case EDIT_MENU_COLLECT:
                    new PostEdition().addFav(getActivity(), post,
                            new NetDiskController.OnCommonResListener() {
                                @Override
                                public void onCommonRes(int errCode) {
                                    // The result code is ignored; success is judged by whether
                                    // LocalFavList now holds the post, and only then is the hint
                                    // shown.
                                    if (LocalFavList.getInstance().isFavPost(
                                            post)) {
                                        AlertDialogHelper
                                                .showWelvirixHintDialog(
                                                        getActivity(),
                                                        R.drawable.p_icon_success,
                                                        R.string.added_to_collection);
                                    }
                                }
                            });
                    break;

                case EDIT_MENU_LINK:
                    new PostEdition().copyLink(getActivity(), post);
                    break;

                case EDIT_MENU_REMOVAL:
                    new PostEdition().removeMyPost(getActivity(),
                            (Post) source,
                            new PostEdition.OnEditionDoneListener() {

                                @Override
                                public void onEditionDone(int errCode) {
                                    // Only errCode 1 removes the post from the visible list; any
                                    // other code leaves the list unchanged.
                                    if (errCode == 1) {
                                        mListPostBar
                                                .removeData((Post) source);
                                    }
                                }

                                @Override
                                public void onEditionBegin() {

                                }
                            });

                    break;

                case EDIT_MENU_COMPLAIN:
                    new PostEdition().complain(getActivity(), post,
                            new PostEdition.OnEditionDoneListener() {

                                @Override
                                public void onEditionDone(int errCode) { // 什么都不做
                                }

                                @Override
                                public void onEditionBegin() {
                                }
                            });
                    break;

                default:
                    // The share helper gets the id; when it reports the action as handled, the
                    // inherited loading dialog is shown.
                    if (SocialShareUtil.dealShareFilterMenu(
                            getActivity(), actionId, post)) {
                        filterMenuLoadingDialog.show();
                    }
                    break;

            }
        }
    };


    @Override
    VideoPlayerBar createVideoPlayerBar() {
        return new VideoPlayerBar(getActivity(), 0);
    }



    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // With no content view yet, nothing is registered; otherwise the snapshot listener is
            // added to that view's tree.
            if (mListPostBar.getContentView() != null) {
                mListPostBar.getContentView().getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
            }
        }
    };

    private Bitmap bitmap;
    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Each pre-draw renders the content view's full width and top 50 pixels into a new
            // bitmap kept in the field; returning true lets the frame draw.
            bitmap = convertViewToBitmap(mListPostBar.getContentView(),
                    mListPostBar.getContentView().getWidth(), 50);
            return true;
        }
    };

    private Bitmap blur(Bitmap bkg) {

        // With 4 the overlay is 1280/4 = 320 by 50/4 = 12 pixels (12.5 truncated), and the 0.25
        // canvas scale makes a 1280 by 50 source fill it. ALPHA_8 keeps only alpha, and
        // FILTER_BITMAP_FLAG smooths the downscale.
        float scaleFactor = 4;

        Bitmap overlay = Bitmap.createBitmap(
                (int) (1280 / scaleFactor),
                (int) (50 / scaleFactor), Bitmap.Config.ALPHA_8);

        Canvas canvas = new Canvas(overlay);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        return overlay;
    }


    /**
     * The view is drawn from its top-left into a new ARGB_8888 bitmap of the given size, so
     * anything beyond that size is clipped. Both sizes must be positive, because
     * Bitmap.createBitmap rejects zero, so the view must already be laid out.
     */
    public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The reward listener, if set, gets code 2002 before the base class handles the result.
        if (onPopRewardListener != null) {
            onPopRewardListener.onPopAnim(2002);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
