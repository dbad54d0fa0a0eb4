/*
 * Hosts a post feed whose list and title bars come from subclass factories, along with upload
 * notifications and broadcast-driven edits. onCreateView inflates the shared layout through
 * initView. onViewCreated then calls initAllBar, which attaches the title bar and puts the list
 * bar into the list container, so those containers must exist before the bars are built. Results
 * from screens opened with request codes 1 and 5 update the list bar's data by matching post ids,
 * as do modify and delete broadcasts caught by a receiver held from onCreate to onDestroy.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.activity.SelectFileActivity;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.ListBar;
import com.welvirix.bar.NotificationBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.font.FontManager;
import com.welvirix.gifutil.GifImageView;
import com.welvirix.notification.NotificationManager;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FlyVideoPostUi;
import com.welvirix.view.component.PopUpLinearLayout;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.sqlite.NotifyData;
import com.galdetec.download.sqlite.TaskData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class FragmentBasePost extends BaseFragment implements MainActivity.OnScrollListener, ListBar.LoadingListener {
    private static final String TAG = "FragmentBasePost";
    /**
     * Subclasses supply the list bar; initAllBar uses the result without a null check, so this
     * must return a bar.
     */
    abstract PostBaseListBar CreateListBar();

    /**
     * May return null; every title bar call in this class is guarded against that.
     */
    abstract TitleBar CreateTitleBar();

    abstract VideoPlayerBar createVideoPlayerBar();

    /**
     * Called from the adapter's edit click with the tapped view and its post.
     */
    abstract void popupEditMenu(View view, Post item);

    private PostBaseListBar mListPostBar;

    private GifImageView gifImageView;

    private ImageView home_post_phone;

    private ImageView home_post_say;

    private ViewGroup fl_player_container;

    private ViewGroup fl_photo_container;

    private ViewGroup fl_comment_container;

    private ViewGroup ll_main;

    private ViewGroup rl_list_container, rl_notification_container, rl_title_container;
    private ViewGroup mContentView;

    protected View blur_container;
    protected ViewGroup fl_blur_container;

    private OnPopBlurListener onPopBlurListener;

    /**
     * Must be set before onViewCreated, because initAllBar hands blur_container to this listener
     * only once.
     */
    public void setOnPopBlurListener(OnPopBlurListener onPopBlurListener) {
        this.onPopBlurListener = onPopBlurListener;
    }

    public interface OnPopBlurListener {
        public void onGetView(View view);
    }

    public View getBlur_container() {
        return blur_container;
    }

    /**
     * Set in onCreate from the application singleton; onResume reads its login info.
     */
    public CloudController mCloud;

    /**
     * Index of the post last tapped through onClickBG, or -1 when that post is not in the list.
     */
    private int mCurPosition;

    private boolean mEnableAddPost = true;

    /**
     * When true, which is the default, a finished-upload notification (type 2) reloads the whole
     * list.
     */
    private boolean mAutoRefreshByUploadFinish = true;

    private boolean isPopAnim = false;

    /**
     * Dismisses the loading dialog when isPull is true
     */
    @Override
    public void sendMessage(Boolean isPull) {
        if (isPull) {
            filterMenuLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the inflated hierarchy; onCreateView builds a new one each time it runs.
        mContentView.removeAllViews();
    }

    @Override
    public ViewGroup getNotificationContainer() {
        return rl_notification_container;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!isResumed()) {
            return;
        }
    }

    public void setEnableAutoRefreshByUploadFinish(boolean value) {
        mAutoRefreshByUploadFinish = value;
    }

    protected void showAddPostButton(boolean state) {

    }

    /**
     * Returns 0 when the display is wider than high, otherwise 1
     */
    private int getCurOrientation() {
        Display disp = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        int dw = disp.getHeight();
        int dh = disp.getWidth();
        // With a display 1080 wide and 1920 high, dw is 1920 and dh is 1080, so the test fails and
        // 1 is returned.
        return dw < dh ? 0 : 1;
    }

    /**
     * get the new datas
     */
    @Override
    public void refreshListData() {
        mListPostBar.refreshAllData();
    }

    /**
     * A null bar is ignored. Otherwise the container shows only the new bar's view, which is
     * reloaded and given the same refresh listener.
     */
    public void swtichListPostBar(PostBaseListBar listbar) {
        if (listbar != null) {
            mListPostBar = listbar;
            rl_list_container.removeAllViews();
            rl_list_container.addView(mListPostBar.getContentView());
            mListPostBar.refreshAllData();
            mListPostBar.setOnRefreshAllDataListener(mOnRefreshAllDataListener);
        }
    }

    protected WelvirixLoadingDialog filterMenuLoadingDialog;

    /**
     * Keeps only the tasks whose mime type is exactly "post", in their original order, and returns
     * an empty list for empty input. equals is called on the task's mime type, so each task needs
     * a non-null one.
     */
    private List<TaskData> postsTaskfilter(List<TaskData> datas) {
        List<TaskData> newDatas = new ArrayList<TaskData>();
        for (int i = 0; i < datas.size(); i++) {
            TaskData tmp = datas.get(i);
            if (tmp.getMime_type().equals("post")) {
                newDatas.add(tmp);
            }
        }
        return newDatas;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Created before initView so that sendMessage and onResume always have a dialog to
        // dismiss.
        filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(), R.string.loading);
        Log.d(TAG, "onCreateView");
        initView(inflater);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the containers found by initView are already set.
        initAllBar();
        if (mListPostBar != null) {
            // The adapter's click callbacks reach postFuncClick only after this call.
            mListPostBar.setPostFuncListner(postFuncClick);
        }
    }

    public void initAllBar() {
        mTitleBar = CreateTitleBar();

        if (onPopBlurListener != null) {
            // The listener receives blur_container as it stands at this point.
            onPopBlurListener.onGetView(blur_container);
        }

        if (mTitleBar != null) {
            // show title view
            mTitleBar.attachTitleBar(rl_title_container);
        }

        if (mTitleBar != null) {
            // The upload icon and the upload click both route to onClickRightIcon2.
            mTitleBar.initRightIcon2(R.drawable.p_icon_upload, onClickRightIcon2);
        }

        if (mTitleBar != null) {
            mTitleBar.setOnClickUploadIcon(onClickRightIcon2);
        }

        mListPostBar = CreateListBar();
        // The refresh listener is attached before initData starts loading.
        mListPostBar.setOnRefreshAllDataListener(mOnRefreshAllDataListener);
        mListPostBar.initData();
        rl_list_container.addView(mListPostBar.getContentView());

        // The bar views are already in the tree here, so the font change reaches them too.
        FontManager.changeFonts(mContentView);
    }

    public void initView(LayoutInflater inflater) {
        // Inflated without a parent; onCreateView returns this as the fragment's root.
        mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_home, null);
        ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
        rl_list_container = (ViewGroup) mContentView.findViewById(R.id.rl_list_container);
        gifImageView = (GifImageView) mContentView.findViewById(R.id.gifImageView);
        home_post_phone = (ImageView) mContentView.findViewById(R.id.home_post_phone);
        // The photo button opens file selection for a new post with request code 1.
        home_post_phone.setOnClickListener(onAddPost);
        home_post_say = (ImageView) mContentView.findViewById(R.id.home_post_say);
        rl_notification_container = (ViewGroup) mContentView.findViewById(R.id.rl_notification_container);
        rl_title_container = (ViewGroup) mContentView.findViewById(R.id.rl_title_container);
    }

    protected ViewGroup getContainer() {
        // Returns the list container, or null if initView has not run yet.
        if (rl_list_container != null) {
            return rl_list_container;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results change the list. Code 1 comes from onAddPost and reloads
        // everything, code 3 replaces the returned post by id, and code 5 comes from
        // intentPlaybackPost and removes the listed post whose id matches the returned one.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    mListPostBar.refreshAllData();
                    break;
                case 3:
                    Post newPost3 = (Post) data.getSerializableExtra("postobject");
                    if (newPost3 != null) {
                        replacePostInfo(newPost3);
                    }
                    mListPostBar.notifyDataSetChanged();
                    break;
                case 5:
                    Post deletePost=(Post)data.getSerializableExtra("postobject");
                    // getPostInfo gives null when no listed post has that id.
                    mListPostBar.removeData(getPostInfo(deletePost));
                    mListPostBar.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
        // The superclass is called for every result, including unsuccessful ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scans by id and replaces only the first match; nothing changes when there is no match.
     * Callers notify the bar afterwards.
     */
    public void replacePostInfo(Post newPost) {
        int size = mListPostBar.getAllData().size();
        for (int i = 0; i < size; i++) {
            if (mListPostBar.getAllData().get(i).getId() == newPost.getId()) {
                mListPostBar.replaceItem(mListPostBar.getAllData().get(i), newPost);
                break;
            }
        }
    }

    public Post getPostInfo(Post curPost) {
        return getPostInfo(curPost.getId());
    }

    /**
     * Returns the first post in the list bar with this id, or null if there is none.
     */
    public Post getPostInfo(long id) {
        Post oldPost = null;
        for (Post post : mListPostBar.getAllData()) {
            if (post.getId() == id) {
                oldPost = post;
                break;
            }
        }
        return oldPost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both controllers are fetched here, before any view exists, because the listeners and
        // receiver below use them.
        mCloud = WelvirixApp.getInstance().getCloudController();
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_modify_post");
        filter.addAction("action_delete_post");
        // From API 33 (TIRAMISU) a receiver must carry an export flag, and NOT_EXPORTED limits it
        // to this app's broadcasts. Registration is on the application context, so onDestroy must
        // unregister from that same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().getApplicationContext().registerReceiver(followModifyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().getApplicationContext().registerReceiver(followModifyReceiver, filter);
        }
        // Routes notifications to mOnLoadNotificationListener, which handles finished uploads.
        setOnLoadNotificationListener(mOnLoadNotificationListener);
    }


    private int mMsgCnt = 0;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the application context would keep
        // holding the receiver and this fragment.
        getActivity().getApplicationContext().unregisterReceiver(followModifyReceiver);
    }

    protected boolean isTrends = false;

    /**
     * While getTaskDatas(false) holds any task, the upload icon is shown and animated; when it is
     * empty, the icon is hidden and its animation cleared. Nothing changes when isTrends is set or
     * there is no title bar.
     */
    private void updateTitleRightIcon2() {
        if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size() == 0) {
            if (mTitleBar != null && !isTrends) {
                mTitleBar.hideUploadIcon();
                mTitleBar.clearAnimation();
            }
        } else {
            if (mTitleBar != null && !isTrends) {
                mTitleBar.showUploadIcon();
                mTitleBar.arrowStartAnimation(R.anim.trans_up_and_disappear);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onresume:FragmentBasePost");
        // Closes any loading dialog still showing when the fragment comes back.
        filterMenuLoadingDialog.dismiss();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galdetec.upload.taskupdate");
        updateTitleRightIcon2();

        NewMessageCntReceiver.getInstance().notifyLastMsg();

        // An anonymous login triggers the anonymous notification on every resume.
        if (mCloud.getLoginInfo().getUsername().equals("anonymous")) {
            ActivityUtil.sendAnonymousNotificaiotn();
        }
    }

    ListBar.OnRefreshAllDataListener mOnRefreshAllDataListener = new ListBar.OnRefreshAllDataListener() {

        @Override
        public void beforeRefreshAllData() {

        }

        @Override
        public void afterRefreshAllData() {

        }

    };

    View.OnClickListener mClickBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onKeyBack();
        }

    };

    /**
     * Dragging the embedded player scrolls the list by the same dy.
     */
    FlyVideoPostUi.OnDragPlayerInEmbedModeListener mOnDragPlayerInEmbedModeListener = new FlyVideoPostUi.OnDragPlayerInEmbedModeListener() {

        @Override
        public void onDragPlayerInEmbedMode(int dy) {
            mListPostBar.scrollListBy(dy);
        }

    };

    View.OnClickListener onClickRightIcon2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }

    };

    View.OnClickListener onAddPost = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent it = new Intent(getActivity(), SelectFileActivity.class);
            startActivityForResult(it, 1);
            getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
        }

    };

    View.OnClickListener onNavigateClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    View.OnClickListener onBlurToogle = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            fl_blur_container.setVisibility(View.GONE);
        }
    };

    PopUpLinearLayout.OnPopMenuItemClickListener onPopBlur = new PopUpLinearLayout.OnPopMenuItemClickListener() {
        @Override
        public void onClick(View v, PopUpLinearLayout.Status status) {
            if (status == PopUpLinearLayout.Status.CLOSE) {
                // The blur overlay is shown when the pop menu reports CLOSE and hidden for any
                // other status.
                fl_blur_container.setVisibility(View.VISIBLE);
            } else {
                fl_blur_container.setVisibility(View.GONE);
            }
        }
    };

    NotificationManager.OnLoadNotificationListener mOnLoadNotificationListener = new NotificationManager.OnLoadNotificationListener() {
        @Override
        public void onLoadNotifyBar(NotificationBar notificationbar, NotifyData notifyData) {
            // Only type 2 acts. It reloads the list when auto-refresh is enabled, and then calls
            // the reward animation with 2000.
            switch (notifyData.getNotify_type()) {
                case 2: {
                    if (mAutoRefreshByUploadFinish) {
                        mListPostBar.refreshAllData();
                    }
                    if (onPopRewardListener != null) {
                        onPopRewardListener.onPopAnim(2000);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    BroadcastReceiver followModifyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A modify broadcast replaces the post by id when it carries one. Broadcasts without a
            // post, such as the follow broadcast below, only cause a redraw.
            if (intent.getAction().equals("action_modify_post")) {
                Serializable s = intent.getSerializableExtra("postobject");

                if (s != null) {
                    Post newPost = (Post) s;
                    replacePostInfo(newPost);
                }
                mListPostBar.notifyDataSetChanged();

            } else if (intent.getAction().equals("action_delete_post")) {
                // The id is read as an int extra with default 0 and then widened; if no post
                // matches, getPostInfo returns null.
                long postId = intent.getIntExtra("EXTRA_POST_ID", 0);
                mListPostBar.removeData(getPostInfo(postId));
            }
            // Runs for every received action.
            mListPostBar.notifyDataSetChanged();
        }

    };

    PostAdapter.OnFuncClickListener postFuncClick = new PostAdapter.OnFuncClickListener() {

        @Override
        public void onClickEdit(View view, final Post curPost) {
            popupEditMenu(view, curPost);

        }

        @Override
        public void onClickUserInfo(Post curPost) {
            ActivityUtil.startUserPostsActivity(getActivity(), curPost.getWriterUsername(), curPost.getWriterId());
        }

        @Override
        public void onClickShotImage(View view, final Post curPost) {
            Post tmpPost = mCurPost;
            mCurPost = curPost;
            // Opens the playback screen with comments hidden.
            intentPlaybackPost(curPost);
        }

        public boolean isVersionBigger19() {
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
        }

        @Override
        public void onClickBottomLeftIcon(final TextView commentView, final Post curPost) {
            PostEdition edition = new PostEdition();
            edition.addFeedback(getActivity(), curPost, commentView);
        }

        @Override
        public void onClickPlayIcon(View view, Post curPost) {
            Post tmpPost = mCurPost;
            mCurPost = curPost;
            intentPlaybackPost(curPost);
        }

        @Override
        public void onClickBG(View v, Post curPost) {
            mCurPost = curPost;
            // Records the list position before opening the post the same way a shot-image tap
            // does.
            mCurPosition = getCurPostPos(mCurPost);
            onClickShotImage(v, curPost);
        }

        @Override
        public void onClickBottomRightIcon(View v, final Post curPost) {
            mCurPost = curPost;
            // Opens the same playback screen, but with showcomment set to true.
            intentPlaybackPost(curPost, true);


        }

        @Override
        public void onClickFollowingIcon(final View view, final Post curPost) {
            // The progress bar and the disabled button last until the callback, so a second follow
            // request cannot start while one is pending.
            if (mTitleBar != null) {
                mTitleBar.showProgressBar();
            }
            view.setEnabled(false);
            mNetdisk.addFriend(curPost.getWriterId(), new NetDiskController.OnCommonResListener() {

                @Override
                public void onCommonRes(int err) {
                    if (mTitleBar != null) {
                        mTitleBar.hideProgressBar();
                    }
                    view.setEnabled(true);
                    // An err of 1 counts as success: the writer is marked a friend on this post,
                    // the list redraws, and action_modify_post is broadcast with userId and
                    // EXTRA_IS_FOLLOW but no postobject, so this class's receiver only redraws.
                    // Any other code shows a cloud error if the fragment is still attached.
                    if (err == 1) {
                        curPost.setWriterMyFriend(true);
                        mListPostBar.notifyDataSetChanged();
                        // The callback can arrive after the fragment has left its activity; in
                        // that case the broadcast and dialog are skipped.
                        if (getActivity() == null) {
                            return;
                        }
                        Intent intent = new Intent("action_modify_post");
                        intent.putExtra("userId", curPost.getWriterId());
                        intent.putExtra("EXTRA_IS_FOLLOW", true);
                        getActivity().sendBroadcast(intent);
                        AlertDialogHelper.showWelvirixSuccessDialog(getActivity(), R.string.following);
                    } else if (getActivity() != null) {
                        AlertDialogHelper.showCloudError(getActivity(), err);
                    }
                }

            });
        }
    };

    private Post mCurPost;

    public void intentPlaybackPost(Post post) {
        intentPlaybackPost(post, false);
    }

    /**
     * Uses request code 5, so a RESULT_OK from the playback screen removes the returned post from
     * the list in onActivityResult.
     */
    public void intentPlaybackPost(Post post, boolean showComment) {
        Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
        intent.putExtra("postobject", post);
        intent.putExtra("showcomment", showComment);
        startActivityForResult(intent, 5);
        getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
    }

    /**
     * With list ids [7, 9, 12] and a current post with id 9, the result is 1; a null post or an id
     * not in the list gives -1.
     */
    private int getCurPostPos(Post curPost) {
        if (curPost != null) {
            List<Post> tmpPosts = mListPostBar.getAllData();
            for (int i = 0; i < tmpPosts.size(); i++) {
                if (curPost.getId() == tmpPosts.get(i).getId()) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }

    }

    /**
     * True only when the view lies strictly inside the parent vertically on screen. For example, a
     * parent at top 100 with height 500 and a view at top 150 with height 200 give 150 > 100 and
     * 350 < 600, so true. A null view gives false.
     */
    private boolean isViewInParent(final View view, final View parent) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        int[] location1 = new int[2];
        parent.getLocationOnScreen(location);
        view.getLocationOnScreen(location1);
        if (location1[1] > location[1] && (location1[1] + view.getHeight()) < (location[1] + parent.getHeight())) {
            return true;
        }
        return false;
    }

    private boolean onKeyBack() {
        boolean hasHandled = false;
        // While the blur overlay is visible, back acts as a tap on the overlay instead of leaving
        // the screen.
        if (fl_blur_container != null && fl_blur_container.getVisibility() == View.VISIBLE) {
            fl_blur_container.performClick();
            hasHandled = true;
        }
        return hasHandled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean hasHandled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When onKeyBack handles nothing, no break runs and the case falls into default,
                // so the superclass gets the key.
                if (onKeyBack()) {
                    hasHandled = true;
                    break;
                }
            default:
                hasHandled = super.onKeyUp(keyCode, event);
                break;
        }
        return hasHandled;
    }

    private void setLayoutHeight(View v, int height) {
        // v must already have layout params, since they are read and modified here.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = height;
        v.setLayoutParams(params);
    }

    @Override
    public void onScrollChange(int offset) {
        // New MATCH_PARENT params with a top margin push the list down by offset pixels and
        // replace its previous params.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParam.setMargins(0, offset, 0, 0);
        mListPostBar.getLv_list().setLayoutParams(layoutParam);
        mListPostBar.getLv_list().invalidate();
    }

    public void setIsUpload(boolean isUpload) {

        // The notification area is shown while uploading and hidden otherwise.
        if (isUpload) {
            rl_notification_container.setVisibility(View.VISIBLE);
        } else {
            rl_notification_container.setVisibility(View.GONE);
        }
    }

    private int offset = 0;
}
