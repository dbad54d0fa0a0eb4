/*
 * Left-hand feature menu panel that subclasses extend. initView inflates one row for each entry in
 * MenuOption.menus and tags the row with that entry's index. A tap on a row, or a call to
 * selectMenuOption, highlights the row and passes the index to the MenuFunctionRunner. The panel
 * header shows the user's name, portrait and level icon; clicks on these go to this class's
 * View.OnClickListener implementation, which subclasses supply. mCurMenuOption keeps the
 * selection, so it is highlighted again when onCreateView rebuilds the views.
 */
package com.welvirix.Fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;
import com.midenor.cloud.model.UserInfo;
import com.midenor.util.StringUtil;

public abstract class FragmentBaseFeatureMenuLeft extends Fragment implements View.OnClickListener {
    private static final String TAG = "ColorMenuFragment";

    private LinearLayout ll_menu_bg;
    private TextView tv_loginreg;
    private TextView tv_username;

    private ImageView iv_portrait;
    public ImageView iv_level;

    /**
     * Index of the selected menu entry, re-applied in onCreateView after the rows are rebuilt.
     */
    private int mCurMenuOption;


    public LinearLayout getLl_menu_bg() {
        return ll_menu_bg;
    }

    private OnGetMenuGroupViewListener onGetMenuGroupViewListener;

    public void setOnGetMenuGroupViewListener(OnGetMenuGroupViewListener onGetMenuItemViewListener) {
        this.onGetMenuGroupViewListener = onGetMenuItemViewListener;
    }

    public interface OnGetMenuGroupViewListener {

        public void onGetView(ViewGroup menuGroup);
    }

    /**
     * Clears the name and shows the login/register link again, undoing setUserName.
     */
    protected void resetUserName() {
        tv_username.setText("");
        tv_loginreg.setVisibility(View.VISIBLE);
    }

    protected void setUserName(String userName) {
        // When StringUtil.isNon is true for the name, the call returns early and the current name
        // and link visibility stay as they are.
        if (StringUtil.isNon(userName)) {
            return;
        }
        tv_username.setText(userName);
        tv_loginreg.setVisibility(View.GONE);
    }

    protected void resetUserPortrait() {
        iv_portrait.setImageResource(R.drawable.p_user_default_portrait);
    }

    protected void setUserPortrait(int userId, String picHash) {
        // The portrait URL is built from the user id as a string plus the picture hash. The
        // default portrait drawable is given to the loader as the fallback image.
        String portraitUrl = HeadPortraitUtil.getPublicURL(userId + "", picHash);
        WelvirixApp.getInstance().getImageLoader().bind(null, iv_portrait, portraitUrl,
                R.drawable.p_user_default_portrait, null, -1, -1, -1, null, false,true);
    }

    protected void setUserPortrait(int userId, int type, String picHash) {
        String portraitUrl = HeadPortraitUtil.getPublicURL(userId + "", picHash);
        WelvirixApp.getInstance().getImageLoader().bind(null, iv_portrait, portraitUrl,
                R.drawable.p_user_default_portrait, -1, -1, -1, null, false,false);
    }

    /**
     * Records and highlights the option, then notifies the runner. If the views do not exist yet,
     * only mCurMenuOption is stored, and onCreateView highlights it later.
     */
    public void selectMenuOption(int menuOption) {
        mCurMenuOption = menuOption;
        setSelectView(menuOption);

        if (mMenuFunc != null) {
            mMenuFunc.clickFunc(menuOption);
        }
    }

    private void setSelectView(int menuOption) {
        View v = null;
        if (ll_menu_bg != null) {
            // Children from index 1 onward are compared, and each tag is parsed as an integer and
            // matched against the option. When no child matches, nothing changes.
            for (int i = 1; i < ll_menu_bg.getChildCount(); i++) {
                View item = ll_menu_bg.getChildAt(i);
                Object tag = item.getTag();
                if (tag != null && Integer.valueOf(tag.toString()) == menuOption) {
                    v = item;
                    break;
                }
            }
        }
        if (v != null) {
            setSelectView(v);
        }
    }

    private MenuOption.MenuFunctionRunner mMenuFunc = null;

    public void setMenuFuncRunner(MenuOption.MenuFunctionRunner mfr) {
        mMenuFunc = mfr;
    }

    private void initView(View contentView) {
        ll_menu_bg = (LinearLayout) contentView.findViewById(R.id.ll_menu_bg);
        tv_loginreg = (TextView) contentView.findViewById(R.id.tv_loginreg);
        tv_username = (TextView) contentView.findViewById(R.id.tv_username);
        iv_portrait = (ImageView) contentView.findViewById(R.id.iv_portrait);

        iv_level = (ImageView) contentView.findViewById(R.id.iv_level);

        int[] items;
        for (int i = 0; i < MenuOption.menus.length; i++) {
            // create menu items by configuration
            items = MenuOption.menus[i];
            int key = MenuOption.menus[i][1];
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_menu, null);
            TextView tv_menu_item = (TextView) view.findViewById(R.id.text);
            TextView tv_menu_image = (TextView) view.findViewById(R.id.image);
            Drawable arrow = getResources().getDrawable(items[0]);
            // setCompoundDrawables draws only within the drawable's bounds, so they are set to its
            // minimum size first.
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            tv_menu_image.setCompoundDrawables(arrow, null, null, null);

            tv_menu_item.setText(items[1]);
            // The index tag is what setSelectView and onClickMenu parse back into the menu option.
            view.setTag(i);
            view.setTag(key, view);
            view.setOnClickListener(onClickMenu);
            ll_menu_bg.addView(view);
        }

        // Runs after all rows are added, so the listener receives the fully built menu group.
        if (onGetMenuGroupViewListener != null) {
            onGetMenuGroupViewListener.onGetView(ll_menu_bg);
        }

        tv_loginreg.setOnClickListener(this);
        tv_username.setOnClickListener(this);
        iv_portrait.setOnClickListener(this);

        if (contentView instanceof ViewGroup) {
            FontManager.changeFonts((ViewGroup) contentView);
        }

    }


    /**
     * Re-run on every resume, so the level icon follows login changes. When no user is logged in,
     * the icon is hidden; otherwise ViewUtil sets it from the vip, kol and rank values.
     */
    public void initIVLevel() {
        if (iv_level != null) {
            UserInfo userInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
            if (!WelvirixApp.getInstance().isLogin()) {
                iv_level.setVisibility(View.GONE);

            } else {
                ViewUtil.initUserRank(iv_level, userInfo.getVip(), userInfo.getKol(), userInfo.getRank());
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initIVLevel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View contentView = inflater.inflate(R.layout.fragment_menu_feature_left, null);

        initView(contentView);
        // Restores the highlight for the option chosen before the view was (re)created.
        setSelectView(mCurMenuOption);

        // prevent passing touch event to down level
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing here
            }
        });
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    private View curSelectedView = null;
    /**
     * Row click handler: highlights the row, then passes the row's index tag to the runner.
     */
    private View.OnClickListener onClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            setSelectView(v);
            if (mMenuFunc != null) {
                mMenuFunc.clickFunc(Integer.valueOf(v.getTag().toString()));
            }
        }
    };

    private void setSelectView(View view) {
        // Options 4 and 5 return before curSelectedView changes, so the earlier highlight stays.
        // Options 0 to 3 each map to their own highlight colour.
        int menuOption = Integer.valueOf(view.getTag().toString());

        int color = 0;
        // options 5 and 4 are never highlighted
        if (menuOption == 5 || menuOption == 4) {
            return;
        }

        switch (menuOption) {
            case 0:
                color = R.color.menu_orange;
                break;

            case 1:
                color = R.color.menu_green;
                break;

            case 2:
                color = R.color.menu_dark_orange;
                break;

            case 3:
                color = R.color.menu_yellow;
                break;

            case 4:
                color = R.color.menu_blue;
                break;
        }


        // Before the new row is emphasised, the previous row loses its animations and its label
        // goes back to gray_96.
        if (curSelectedView != null) {
            TextView t = (TextView) curSelectedView.findViewById(R.id.text);
            TextView i = (TextView) curSelectedView.findViewById(R.id.image);
            t.clearAnimation();
            i.clearAnimation();
            t.setTextColor(getResources().getColor(R.color.gray_96));
            curSelectedView.clearAnimation();
        }

        TextView t = (TextView) view.findViewById(R.id.text);
        TextView i = (TextView) view.findViewById(R.id.image);
        // The label and icon of the new row get the scale animation, and the label takes the
        // option's colour.
        CommonAnimation.scaleView(t, true, 1, 1,0,0.5f);
        CommonAnimation.scaleView(i, true, 1, 1);
        t.setTextColor(getResources().getColor(color));
        curSelectedView = view;
    }


}
