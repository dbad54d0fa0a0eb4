/*
 * Adds a title bar and a photo/video selector to LibraryFragmentBase and answers main-activity
 * messages. The selector is inflated into the title bar's function container and starts on photos.
 * Each button calls switchFile with 0 for photos or 1 for videos, and switching to videos also
 * forces a refresh. Messages 1 and 2 turn selection off or on, and hiding the fragment turns
 * selection off.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drift.lib.R;
import com.welvirix.activity.MainActivity;
import com.welvirix.bar.TitleBar;

public class LibraryFragment extends LibraryFragmentBase implements MainActivity.OnMainListener {

    private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View v, int titleOption) {
            switch (titleOption) {
                default:
                    int id = v.getId();
                    if (id == R.id.rl_upload) {

                    }
            }
        }
    };
    private View titleFunView;
    private ImageView iv_btn_photo;
    private ImageView iv_btn_video;
    private ViewGroup ll_btn_photo;
    private ViewGroup ll_btn_video;

    @Override
    protected void initTitleBar(ViewGroup vp) {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.attachTitleBar(vp);
        mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.showUploadIcon();
        mTitleBar.setTitleBarRunner(runner);
    }


    @Override
    public void onMainAction(int message) {
        // Only messages 1 and 2 are handled; any other value is ignored.
        switch (message) {
            case 1:
                selectOff();
                break;
            case 2:
                selectOn();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    ViewGroup getNotificationContainer() {
        return null;
    }

    @Override
    void refreshListData() {

    }

    /**
     * 标题下方的布局
     */
    @Override
    protected void initTitledBar() {
        ((RelativeLayout) mTitleBar.getBar_fun_container()).addView(initBarFun());
    }

    /**
     * 初始化图片 视频选择
     */
    private View initBarFun() {
        // Inflated without a parent and added by initTitledBar, whose cast requires the title
        // bar's function container to be a RelativeLayout.
        titleFunView = LayoutInflater.from(getActivity()).inflate(R.layout.bar_btn_photo_video_selector, null);
        iv_btn_photo = (ImageView) titleFunView.findViewById(R.id.iv_btn_photo);
        iv_btn_video = (ImageView) titleFunView.findViewById(R.id.iv_btn_video);
        ll_btn_photo = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_photo);
        ll_btn_video = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_video);
        // The root's selected flag mirrors the photo button: true on photos, false on videos.
        titleFunView.setSelected(true);
        iv_btn_photo.setSelected(true);
        iv_btn_video.setSelected(false);
        ll_btn_photo.setOnClickListener(mTitleOnClickListener);
        ll_btn_video.setOnClickListener(mTitleOnClickListener);
        return titleFunView;
    }

    private View.OnClickListener mTitleOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_btn_photo) {
                // A click on the button already selected is ignored, so switchFile runs only on a
                // real change.
                if (!iv_btn_photo.isSelected()) {
                    titleFunView.setSelected(true);
                    iv_btn_photo.setSelected(true);
                    iv_btn_video.setSelected(false);
                    switchFile(0);
                }
            } else if (id == R.id.ll_btn_video) {
                if (!iv_btn_video.isSelected()) {
                    titleFunView.setSelected(false);
                    iv_btn_photo.setSelected(false);
                    iv_btn_video.setSelected(true);
                    // The forced refresh is set before switching, and only when moving to videos.
                    setForceRefresh(true);
                    switchFile(1);
                }

            }
        }
    };

    public void switchFileType(int type) {
        // Uses the same codes as the buttons but leaves the selector icons as they are.
        switchFile(type);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Selection is turned off only on hide, while refreshListData is called on both hide and
        // show.
        if (hidden) {
            selectOff();
        }
        refreshListData();
    }
}
