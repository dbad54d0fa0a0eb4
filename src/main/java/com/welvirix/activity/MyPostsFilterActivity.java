/*
 * Hosts a FragmentMyPosts list, filtered by the FILTERTYPE and FILTERCHANL intent extras, and acts
 * as that fragment's popup edit menu callback. When the fragment asks for a menu, a
 * QuickEditDialog is built for the post with share items added. Its action ids lead to a
 * collection hint, copying a link to the clipboard, removing the post through PostEdition, or
 * share handling. The screen closes with a slide-out animation on a pull in direction 1, on the
 * back key outside landscape when the fragment does not handle it, or on the back icon.
 */
package com.welvirix.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentMyPosts;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.Post;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class MyPostsFilterActivity extends WelvirixOnlineBaseActivity implements
        View.OnClickListener, FragmentMyPosts.PopupEditMenu {
    /**
     * Ids 0, 1 and 2 have their own branches in onEditMenuClick; any other id from the dialog,
     * including 4, reaches the default branch and goes to SocialShareUtil.
     */
    private final static int EDIT_MENU_COLLECT = 0;
    private final static int EDIT_MENU_LINK = 1;
    private final static int EDIT_MENU_REMOVAL = 2;
    private final static int EDIT_MENU_COMPLAIN = 4;

    private QuickEditDialog filterMenu;
    /**
     * Shown when a share action is accepted and dismissed in onResume, so it covers the time spent
     * away in the share target.
     */
    private WelvirixLoadingDialog filterMenuLoadingDialog;
    private final static String TAG = "MyPostsActivityFilter";
    private FragmentMyPosts mFragmentMyPosts;
    ViewGroup rl_title_container;
    private PullToFlyLinearLayout mContentView;
    private SmoothProgressBar spb_gradient;

    private void showProgressBar() {
        spb_gradient.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        spb_gradient.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first because onResume dismisses it, and onResume runs after onCreate.
        filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(),
                R.string.loading);
        mContentView = (PullToFlyLinearLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_mypost_filter, null);
        setContentView(mContentView);
        rl_title_container = (ViewGroup) this.findViewById(R.id.rl_title_container);
        spb_gradient = (SmoothProgressBar) mContentView.findViewById(R.id.spb_gradient);
        // getExtras() must be non-null here; getInt gives 0 for a missing key, so a missing
        // FILTERCHANL picks the live title below.
        int filter=getIntent().getExtras().getInt("FILTERTYPE");
        int isExceptChannel =getIntent().getExtras().getInt("FILTERCHANL");
        mFragmentMyPosts = new FragmentMyPosts();
        // commit() schedules the transaction rather than running it at once; the setters below act
        // on the same instance that was passed to replace.
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_post_main, mFragmentMyPosts).commit();
        mFragmentMyPosts.setPopupEditMenu(this);
        mFragmentMyPosts.setPostFilter(filter);
        mFragmentMyPosts.setIsExceptChannel(isExceptChannel);
        mFragmentMyPosts.enableHeader(false);
        mContentView.setOnPullToFlyListener(new PullToFlyListener() {
            @Override
            public boolean onPullToFlylistener(int direction) {
                Log.d(TAG, "onPullToFlylistener:" + direction);
                // Only direction 1 closes the screen; returning true marks the pull as consumed,
                // any other direction returns false.
                if (direction == 1) {
                    finish();
                    overridePendingTransition(R.anim.stay,
                            R.anim.trans_out_right);
                    return true;
                }
                return false;
            }
        });
        if(isExceptChannel==1)
        {
            addTitleBar(R.string.posts, rl_title_container);
        }
        else
        {
            addTitleBar(R.string.live, rl_title_container);
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	filterMenuLoadingDialog.dismiss();
    }

    @Override
	public void onDestroy(){
		super.onDestroy();		
	}
    
    @Override
    protected void onPause() {
    	super.onPause();
    }

    private void popupEditMenu(View v, Post post) {
        // A new dialog is built only when none exists or the last one has closed, so a tap while a
        // menu is open does nothing.
        if (filterMenu == null || !filterMenu.isShowing()) {
            filterMenu = new QuickEditDialog(getActivity(), post);
            SocialShareUtil.addShareFilterMenu(filterMenu);
            filterMenu.show(v);
            filterMenu.setOnActionItemClickListener(onEditMenuClick);
        }
    }

    private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {
        @Override
        public void onItemClick(final Object source, int pos, int actionId) {
            final Post post = (Post) source;
            switch (actionId) {
                case EDIT_MENU_COLLECT:
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(),
                            R.drawable.p_icon_success, R.string.added_to_collection);
                    break;
                case EDIT_MENU_LINK:
                    // Stays "No URL" unless the attachment type is 2 or 6; both types build the
                    // same public file URL from the host info and the reference id turned into a
                    // string.
                    String addr = "No URL";
                    if (post.getAttachedObjectType() == 2) {
                        addr = NetdiskURLMaker.getPublicFileUrl(WelvirixApp
                                .getInstance().getHostInfo(), post
                                .getAttachedObjectReferenceId() + "");
                    } else if (post.getAttachedObjectType() == 6) {
                        addr = NetdiskURLMaker.getPublicFileUrl(WelvirixApp
                                .getInstance().getHostInfo(), post
                                .getAttachedObjectReferenceId() + "");
                    }
                    ClipboardManager clipboard = (ClipboardManager) WelvirixApp
                            .getInstance().getSystemService(
                                    Context.CLIPBOARD_SERVICE);
                    clipboard.setText(addr);
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(),
                            R.drawable.p_icon_success, R.string.copyed_to_clipboard);
                    break;
                case EDIT_MENU_REMOVAL:
                	 // onEditionBegin shows the gradient bar and onEditionDone hides it; the post
                	 // leaves the fragment's list only when errorCode is 1, so any other code
                	 // keeps it shown.
                	 new PostEdition().removeMyPost(getActivity(), (Post)source, new PostEdition.OnEditionDoneListener(){
                         @Override
                         public void onEditionBegin() {
                             showProgressBar();
                         }

                         @Override
                         public void onEditionDone(int errorCode) {
                             hideProgressBar();
                             if (errorCode == 1) {                            	 
                                 mFragmentMyPosts.removeData((Post)source);                                 
                             }
                         }
                     } );
                	 break;

                default:
                    // The loading dialog appears only when the share handler reports true for this
                    // action id.
                    if (SocialShareUtil.dealShareFilterMenu(getActivity(), actionId,post)) {
                    	filterMenuLoadingDialog.show();
                    }
                    break;
            }
        }

    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Stays true for the back key in every branch, so the system never handles back itself.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In landscape the first back press only forces portrait; a later press then
                // reaches the fragment, which gets the first chance before the activity finishes.
                if (getCurOrientation() == 0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    if (!mFragmentMyPosts.onKeyUp(keyCode, event)) {
                        finish();
                        overridePendingTransition(R.anim.stay,
                                R.anim.trans_out_right);
                    }
                }
                break;
            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }
        return ret;
    }

    // 0 when the screen is wider than tall (landscape), 1 otherwise
    protected int getCurOrientation() {
        // Compares the default display's width and height: for example 1920 wide by 1080 tall
        // gives 1080 < 1920 and returns 0, while a square display returns 1.
        Display display = getActivity().getWindow().getWindowManager()
                .getDefaultDisplay();
        int screenWidth = display.getWidth(); // 屏幕宽
        int screenHeight = display.getHeight(); // 屏幕高
        if (screenHeight < screenWidth) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back icon is handled; clicks from any other view registered here do nothing.
        if (id == R.id.iv_back) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
        }
    }

    @Override
    public void onPopupEditMenu(View v, Post post) {
        // The fragment calls this through the PopupEditMenu interface set in onCreate.
        popupEditMenu(v, post);
    }
}
