/*
 * Binds a post's details into an inflated info bar view and passes user taps to a registered
 * OnClickFunc callback. getView inflates a view or reuses the one given, then initVideoInfoBar
 * looks up the child views, makes this object their click listener and restores the switcher state
 * from preferences. setBaseInfo and setIsFavCam then fill in text, counts, the avatar and
 * selection states. mPost and mIsFav are kept so each getView call can reapply them, and setters
 * called before any view exists only store their values. The description starts clamped to three
 * lines, and a delayed Runnable shows the expand toggle once the text measures more than two
 * lines.
 */
package com.welvirix.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.PreferenceUtil;
import com.midenor.netdisk.model.Post;
import com.midenor.sqlite.FeedbackDBManager;
import com.midenor.sqlite.FeedbackData;
import com.midenor.util.StringUtil;
import com.rockerhieu.emojicon.TextViewGetLine;

import java.util.Locale;

/**
 * The view fields are reassigned on every getView call, so only the most recently bound view is
 * updated by later calls.
 */
public class PlaybackPostInfoBar implements View.OnClickListener {

    private Post mPost;
    /**
     * Both expand controls (rl_expand_head_bg and tv_expand) flip this one flag, so tapping either
     * changes the state the other sees next.
     */
    private boolean mExpand = false;
    private boolean mIsFav = false;

    private ImageView iv_portrait;

    private TextView tv_share;
    private TextView tv_collections_count;
    private TextView tv_comment_count;
    private FeedbackDBManager mFeedbackDBManager;
    private TextView tv_followers_count;
    private TextView tv_download_button;

    private RelativeLayout rl_owner_info_bg;
    private LinearLayout rl_post_edit_bg;
    private TextView tv_title;
    private TextView tv_feedbacks_count;
    private TextView tv_owner;
    private TextView tv_desc;
    private TextView tv_add_button;
    private TextView tv_remove_button;
    private ImageView iv_expand;
    private TextView tv_expand;
    private ViewGroup rl_expand_head_bg;
    private TextView tv_views_count;
    private ImageView iv_post_isPublish;


    private ViewGroup ll_input_comment_bg;

    public void setOnClickFunc(OnClickFunc onclickFunc) {
        this.mOnClickFunc = onclickFunc;
    }

    /**
     * While this is null, taps other than the two expand controls and the switcher do nothing.
     */
    private OnClickFunc mOnClickFunc;
    private boolean isOpenDanmu = true;
    /**
     * The values 1 and 2 are the ones stored under "SP_DANMU_OPEN_STATUS", so changing them makes
     * stored values read back as the wrong state.
     */
    public static int switch_status_open = 1;
    public static int switch_status_close = 2;


    /**
     * This default only holds until initVideoInfoBar overwrites it from preferences.
     */
    public int switch_status = switch_status_close;

    private FrameLayout fl_danmu_close;
    private FrameLayout fl_danmu_open;

    private Context mContext;


    private RelativeLayout rl_danmu_switcher;


    /**
     * No view is created here; the child view fields stay null until getView is called.
     */
    public PlaybackPostInfoBar(Context context) {
        mContext = context;
        mFeedbackDBManager = WelvirixApp.getInstance().getFeedbackDBManager();
    }

    /**
     * Needs a prior getView call, because ll_input_comment_bg is null until then and the call
     * would throw a NullPointerException.
     */
    public void showInput() {
        ll_input_comment_bg.setVisibility(View.VISIBLE);
    }

    public void hideInput() {
        ll_input_comment_bg.setVisibility(View.INVISIBLE);
    }

    /**
     * The null check lets this run even if the switcher view was never bound.
     */
    private void setDanmuVisible(boolean show) {
        if (rl_danmu_switcher != null) {
            // The danmu switcher is only offered in a Chinese environment
            show = (WelvirixApp.isInChinesEnvir() ? show : false);
            rl_danmu_switcher.setVisibility(show ? View.VISIBLE : View.GONE);
        }


    }


    /**
     * Set by initVideoInfoBar; setBaseInfo and setIsFavCam treat a non-null value as proof that
     * the child view fields are bound.
     */
    private View mConvertView;

    /**
     * initVideoInfoBar must run before setBaseInfo and setIsFavCam, because both skip all view
     * updates while mConvertView is null.
     */
    public View getView(View convertView) {
        View view = null;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.bar_post_info, null);
        } else {
            view = convertView;
        }
        initVideoInfoBar(view);
        setBaseInfo(mPost);
        setIsFavCam(mIsFav);
        return view;
    }


    /**
     * Shows exactly one of the two frames and reports the state to the callback (closed gives
     * false, open gives true). It runs on every bind as well as on each switcher tap, so the
     * callback also hears the stored state whenever a view is bound.
     */
    public void initSwicherStatus() {
        boolean b = false;
        if (switch_status == switch_status_close) {
            b = false;
            fl_danmu_open.setVisibility(View.GONE);
            fl_danmu_close.setVisibility(View.VISIBLE);
        } else {
            b = true;
            fl_danmu_open.setVisibility(View.VISIBLE);
            fl_danmu_close.setVisibility(View.GONE);
        }
        if (mOnClickFunc != null) {
            mOnClickFunc.onSwitcherClick(b);
        }
    }


    public void setFollerVisible() {
        tv_add_button.setVisibility(View.VISIBLE);
        tv_remove_button.setVisibility(View.GONE);
    }

    /**
     * Looks up every child view, makes this object the listener for the tappable ones and restores
     * the switcher state. Any id missing from the inflated layout leaves a null field, and the
     * later setOnClickListener calls would then throw.
     */
    private void initVideoInfoBar(final View view) {
        mConvertView = view;
        rl_owner_info_bg = (RelativeLayout) view.findViewById(R.id.rl_owner_info_bg);
        rl_post_edit_bg = (LinearLayout) view.findViewById(R.id.rl_post_edit_bg);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);
        tv_followers_count = (TextView) view.findViewById(R.id.tv_followers_count);
        iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait);
        tv_download_button = (TextView) view.findViewById(R.id.tv_download_button);
        tv_remove_button = (TextView) view.findViewById(R.id.tv_remove_button);
        tv_add_button = (TextView) view.findViewById(R.id.tv_add_button);
        iv_expand = (ImageView) view.findViewById(R.id.iv_expand);
        tv_expand = (TextView) view.findViewById(R.id.tv_expand);
        rl_expand_head_bg = (ViewGroup) view.findViewById(R.id.rl_expand_head_bg);
        tv_owner = (TextView) view.findViewById(R.id.tv_owner);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        tv_feedbacks_count = (TextView) view.findViewById(R.id.tv_feedbacks_count);
        tv_collections_count = (TextView) view.findViewById(R.id.tv_collections_count);
        tv_share = (TextView) view.findViewById(R.id.tv_share);
        tv_views_count = (TextView) view.findViewById(R.id.tv_views_count);
        ll_input_comment_bg = (ViewGroup) view.findViewById(R.id.ll_input_comment_bg);
        iv_post_isPublish = (ImageView) view.findViewById(R.id.iv_ispublish);

        fl_danmu_close = (FrameLayout) view.findViewById(R.id.fl_danmu_close);
        fl_danmu_open = (FrameLayout) view.findViewById(R.id.fl_danmu_open);


        rl_danmu_switcher = (RelativeLayout) view.findViewById(R.id.rl_switcher);
        rl_danmu_switcher.setOnClickListener(this);


        // Three lines matches the collapsed limit used in updateExpandState and the tv_expand
        // branch of onClick.
        tv_desc.setMaxLines(3);
        tv_expand.setOnClickListener(this);
        rl_expand_head_bg.setOnClickListener(this);
        tv_download_button.setOnClickListener(this);
        tv_feedbacks_count.setOnClickListener(this);
        tv_download_button.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_collections_count.setOnClickListener(this);

        ll_input_comment_bg.setOnClickListener(this);
        tv_comment_count.setOnClickListener(this);
        // The comment input starts hidden on every bind; showInput makes it visible again.
        ll_input_comment_bg.setVisibility(View.GONE);
        iv_portrait.setOnClickListener(this);

        tv_remove_button.setOnClickListener(this);
        tv_add_button.setOnClickListener(this);
        // The root view is a click target too; onClick passes it to onClickNoView only when its id
        // is video_info_bg.
        mConvertView.setOnClickListener(this);
        // Reads the stored switcher state and falls back to closed when nothing has been saved.
        switch_status = PreferenceUtil.getInt("SP_DANMU_OPEN_STATUS", switch_status_close);
        initSwicherStatus();
    }

    /**
     * Needs a bound view, because tv_collections_count is null before getView.
     */
    public void setCanFav(boolean flag) {

        tv_collections_count.setClickable(flag);
    }

    /**
     * The flag is stored before the null check, so a value set before getView is applied when
     * getView calls this again.
     */
    public void setIsFavCam(boolean flag) {
        mIsFav = flag;
        if (mConvertView != null) {
            if (mIsFav) {
                tv_collections_count.setSelected(true);
            } else {
                tv_collections_count.setSelected(false);
            }
        }
    }


    /**
     * Stores the post even when it is null or no view is bound yet, so getView can apply it later.
     * All view updates happen only when both are present.
     */
    public void setBaseInfo(Post curPost) {
        mPost = curPost;
        if (curPost != null && mConvertView != null) {
            tv_title.setText(curPost.getTitle());
            if (StringUtil.isNon(curPost.getContent())) {
                tv_desc.setVisibility(View.GONE);
            } else {
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(curPost.getContent());

            }
            // Attached object type 6 hides the switcher. Any other type asks to show it, and
            // setDanmuVisible still hides it outside the Chinese environment.
            if (6 == curPost.getAttachedObjectType()) {
                setDanmuVisible(false);
            } else {
                setDanmuVisible(true);
            }


            // Show the expand toggle only once the description turns out to exceed two lines
            tv_expand.setVisibility(View.GONE);
            // The layout must declare tv_desc as a TextViewGetLine, or this cast throws
            // ClassCastException.
            mTextViewGetLine = (TextViewGetLine) tv_desc;
            // Removing any pending run first means rebinding within 300 ms schedules only one line
            // count. The delay gives the new text time to be laid out before its lines are
            // measured.
            tv_desc.removeCallbacks(getLineRun);
            tv_desc.postDelayed(getLineRun, 300);

            tv_owner.setText(curPost.getWriterUsername());

            String _followers = mContext.getString(R.string._followers);
            // The follower count is passed to the format as a String, so for 42 followers the
            // "_followers" resource receives "42".
            tv_followers_count.setText(String.format(Locale.getDefault(), _followers, curPost.getWriterFollowersCount() + ""));
            tv_collections_count.setText(curPost.getFavouriteCount() + "");
            tv_feedbacks_count.setText(curPost.getPositiveVotes() + "");
            // The view count is joined directly to the "views_" string, for example 120 followed
            // by that suffix.
            tv_views_count.setText(curPost.getViewCount() + mContext.getString(R.string.views_));
            tv_comment_count.setText(curPost.getCommentCount() + "");

            String portraitUrl = HeadPortraitUtil.getPublicURL("" + curPost.getWriterId(), curPost.getWriterAvatarPicHash());

            WelvirixApp.getInstance().getImageLoader().bind(null, iv_portrait, portraitUrl, R.drawable.p_post_head, -1, -1, -1, null, false, true);

            // A locally stored feedback record for this post id marks the feedback count as
            // selected.
            FeedbackData feedbackData = mFeedbackDBManager.getFeedbackData(curPost.getId());
            if (feedbackData != null) {
                tv_feedbacks_count.setSelected(true);
            } else {
                tv_feedbacks_count.setSelected(false);
            }

            // Status 1 hides the badge; any other status shows it.
            if (curPost.getStatus() == 1) {
                iv_post_isPublish.setVisibility(View.GONE);
            } else {
                iv_post_isPublish.setVisibility(View.VISIBLE);
            }

            // When the writer is the logged-in user, both follow buttons are hidden. The download
            // button ends up hidden in every branch below.
            if (curPost.getWriterId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()) {
                tv_remove_button.setVisibility(View.GONE);
                tv_add_button.setVisibility(View.GONE);

                if (curPost.getChannel() != null) {
                    if (100 == curPost.getAttachedObjectType()) {
                        if (curPost.getChannel().getShifts().size() > 0) {
                            tv_download_button.setVisibility(View.GONE);
                        } else {
                            tv_download_button.setVisibility(View.GONE);
                        }
                    } else {
                        tv_download_button.setVisibility(View.GONE);
                    }
                } else {
                    tv_download_button.setVisibility(View.GONE);
                }

            } else {
                // For someone else's post, the add button shows only when the writer is not
                // already a friend; the remove button stays hidden either way.
                if (curPost.isWriterMyFriend()) {
                    tv_remove_button.setVisibility(View.GONE);
                    tv_add_button.setVisibility(View.GONE);

                } else {
                    tv_remove_button.setVisibility(View.GONE);
                    tv_add_button.setVisibility(View.VISIBLE);
                }
                tv_download_button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expanding shows the owner info and the up arrow and lifts the line limit to 10000;
     * collapsing hides the owner info and returns to three lines.
     */
    private void updateExpandState() {
        if (mExpand) {
            iv_expand.setImageResource(R.drawable.p_post_uparrow);
            rl_owner_info_bg.setVisibility(View.VISIBLE);
            tv_desc.setMaxLines(10000);

        } else {
            iv_expand.setImageResource(R.drawable.p_post_downarrow);
            rl_owner_info_bg.setVisibility(View.GONE);
            tv_desc.setMaxLines(3);
        }
    }

    TextViewGetLine mTextViewGetLine;
    /**
     * Reads mTextViewGetLine, which setBaseInfo assigns before posting this Runnable. Only more
     * than two measured lines make tv_expand visible; otherwise it stays hidden as setBaseInfo
     * left it.
     */
    Runnable getLineRun = new Runnable() {

        @Override
        public void run() {
            if (mTextViewGetLine.getTextmyLine() > 2) {
                tv_expand.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Dispatches on the tapped view's id. Apart from the expand and switcher cases, each branch
     * only forwards to the callback, usually passing the tapped view.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ll_input_comment_bg) {
            // Taps on the input area are consumed without any action
        } else if (id == R.id.tv_comment_count) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickComment();
            }

        } else if (id == R.id.tv_collections_count) {
            if (mOnClickFunc != null) {

                mOnClickFunc.onClickCollection(tv_collections_count);

            }
        } else if (id == R.id.rl_expand_head_bg) {
            mExpand = !mExpand;
            updateExpandState();
        } else if (id == R.id.tv_share) {

            if (mOnClickFunc != null) {
                mOnClickFunc.onClickShare(tv_share);
            }

        } else if (id == R.id.tv_feedbacks_count) {
            // After the callback returns, the label is rewritten from mPost, so any vote count
            // change made to the post during the callback shows at once.
            if (mOnClickFunc != null && mPost != null) {

                mOnClickFunc.onClickFeedback(tv_feedbacks_count);
                tv_feedbacks_count.setText(mPost.getPositiveVotes() + "");
            }

        } else if (id == R.id.iv_portrait) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickPortrait(iv_portrait);
            }

        } else if (id == R.id.tv_expand) {
            // Unlike the rl_expand_head_bg branch, this one swaps tv_expand's own arrow drawable
            // and changes only the line limit. iv_expand and the owner info stay as they were.
            mExpand = !mExpand;

            if (mExpand) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.p_post_uparrow2);
                // setCompoundDrawables draws a drawable only when it has bounds, so they are set
                // to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_expand.setCompoundDrawables(null, null, drawable, null);
                tv_desc.setMaxLines(10000);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.p_post_downarrow2);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_expand.setCompoundDrawables(null, null, drawable, null);
                tv_desc.setMaxLines(3);
            }

        } else if (id == R.id.tv_remove_button) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickRemove(tv_remove_button);
            }
        } else if (id == R.id.tv_download_button) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickDownLoad();
            }

        } else if (id == R.id.rl_switcher) {
            // Flips between the two states and stores the new one, so the next bind restores it.
            // Then the frames are refreshed and the callback is told.
            if (switch_status == switch_status_close) {
                switch_status = switch_status_open;
            } else {
                switch_status = switch_status_close;
            }
            PreferenceUtil.putInt("SP_DANMU_OPEN_STATUS", switch_status);
            initSwicherStatus();
        } else if (id == R.id.tv_add_button) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickAdd(tv_add_button);
            }
        } else if (id == R.id.video_info_bg) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickNoView();
            }
        }
    }

    /**
     * Receives the bar's user actions. onSwitcherClick comes from initSwicherStatus, and every
     * other method comes from onClick.
     */
    public interface OnClickFunc {

        void onClickComment();

        void onClickShare(View v);

        void onClickFeedback(TextView textView);

        void onClickPortrait(ImageView v);

        void onClickRemove(TextView textView);

        void onClickDownLoad();

        void onClickCollection(TextView textView);

        /**
         * True when switch_status is open, false when it is closed.
         */
        void onSwitcherClick(boolean isOpenDanmu);

        void onClickNoView();

        void onClickAdd(TextView textView);


    }
}
