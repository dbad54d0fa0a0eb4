/*
 * Shows one tall image row per string item, each bound through the app's image loader to an image
 * derived from mVideoPath and the item, with a spinning loading icon while the loader reports
 * LOADING. Tapping an image marks that one row as selected. mPosMap and prePos hold the selection,
 * and a full redraw shows the overlay on the chosen row and hides it elsewhere. The share button
 * hands the row's name, built from mVideoPath, the item and the position, to the registered
 * listener. mVideoPath comes from the HTMLFile constructor or from SetPath.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.SnapshotInfo;
import com.zenlaren.GoProController.HTMLFile;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class MomentsAdapter extends BaseFunctionAdapter<String> {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private Context mContext;
    private ImageLoader imageloader;
    private OnFuncClickListener mOnFuncClickListener;
    private SnapshotInfo mInfo;
    /**
     * Row height in pixels, a third of the default display's height. Both constructors set it, so
     * a 1920-pixel-high display gives 640.
     */
    private int iH = 0;
    private int iW = 0;

    /**
     * Overwritten on each getItemView call, so it holds the last row bound, not the selected row.
     */
    int pos = 0;

    final LayoutInflater inflater;
    /**
     * Maps a position to its selected flag. A missing key counts as not selected. The click
     * handler clears prePos before setting the new position, so at most one entry is true.
     */
    private HashMap<Integer, Boolean> mPosMap;

    private View preView, curView;
    /**
     * Last tapped position. It starts at 0, so the first tap also writes a false entry for row 0,
     * which changes nothing shown.
     */
    private int prePos;
    /**
     * Base for the loader source and for every row's thumbnail and share names.
     */
    private String mVideoPath;
    NetDiskController mNetdisk;

    /**
     * Child views of one inflated row, stored as the row's tag so a recycled view skips
     * findViewById.
     */
    private static class ViewHolder {
        public ImageView iv_iamge;
        public ImageView iv_focus;
        public ViewGroup rl_selection;
        public ImageView iv_share;
        public ImageView iv_media_loading;
    }

    public MomentsAdapter(Context ct) {
        mContext = ct;
        imageloader = WelvirixApp.getInstance().getImageLoader();
        inflater = LayoutInflater.from(mContext);
        mPosMap = new HashMap<>();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        iH = wm.getDefaultDisplay().getHeight() / 3;
    }

    public MomentsAdapter(Context ct, HTMLFile file, int W, int H) {
        mContext = ct;
        imageloader = WelvirixApp.getInstance().getImageLoader();
        inflater = LayoutInflater.from(mContext);
        mPosMap = new HashMap<>();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        iH = wm.getDefaultDisplay().getHeight() / 3;
        mVideoPath = file.getBigFileUrl();
    }

    public void setOnFuncClickListener(OnFuncClickListener ls) {
        mOnFuncClickListener = ls;
    }

    public void SetPath(String path) {
        mVideoPath = path;
    }

    @Override
    public View getItemView(View convertView, ViewGroup parent, String data, FastScrollSectionIndexer mIndexer,
            int position) {
        ViewHolder viewHolder = null;
        pos = position;
        // A recycled view reuses its tagged holder. A null view, or one with no tag, is inflated
        // fresh below.
        if(convertView != null)
            viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_moments, null);
            viewHolder.iv_iamge = (ImageView) convertView.findViewById(R.id.iv_iamge);
            viewHolder.iv_media_loading = (ImageView) convertView.findViewById(R.id.iv_media_loading);
            viewHolder.rl_selection = (ViewGroup) convertView.findViewById(R.id.rl_selection);
            viewHolder.iv_focus = (ImageView) convertView.findViewById(R.id.iv_focus);
            viewHolder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
            convertView.setTag(viewHolder);
        }

        final String postInfo = data;
        // Binding runs on every call, recycled or not, so the image, height and listeners always
        // match this position.
        initItemViewForFile(viewHolder, postInfo, position);

        // Both checks are needed: get returns null for positions never tapped, and unboxing that
        // null would throw.
        if (mPosMap.get(position) != null && mPosMap.get(position)) {
            viewHolder.rl_selection.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rl_selection.setVisibility(View.GONE);
        }
        // A new listener per bind captures this row's position. Tapping row 2 and then row 5
        // stores 2 as false, 5 as true and sets prePos to 5. The redraw then moves the overlay.
        viewHolder.iv_iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosMap.put(prePos, false);
                mPosMap.put(position, true);
                prePos = position;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Builds a fresh spin about the view's own center, one full turn per 1000 ms at even speed,
     * restarting until cleared.
     */
    private Animation anim() {
        RotateAnimation mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        return mRotateAnimation;
    }

    private void initItemViewForFile(final ViewHolder viewHolder, final String data, int pos) {

        // The heights are written into the existing layout params, so every row, new or recycled,
        // takes height iH.
        viewHolder.iv_iamge.getLayoutParams().height = iH;
        viewHolder.rl_selection.getLayoutParams().height = iH;

        // The frame is kept, and shared, under the row's own name (step and position), so each row
        // shows and shares its own second. The long value truncates the
        // item to an int and multiplies it as int by pos and 1000 before widening with 1000L. For
        // example, "2.5" at pos 3 gives 2*3*1000*1000 = 6,000,000. A non-numeric item throws
        // NumberFormatException.
        WelvirixApp.getInstance().getImageLoader().bind(this, viewHolder.iv_iamge,// ImageView
                mVideoPath,
                R.drawable.p_default_thumb,// Drawable
                mVideoPath + data + ".thum",
                640, 360,// Downsample
                0,
                mVideoPath + data + "_" + pos,
                false,// No fading
                true,
                new long[][] { { Float.valueOf(data).intValue() * pos * 1000 * 1000L, pos } },
                new ImageLoader.BindStateListener() {

                    @Override
                    public void bindState(ImageLoader.BindResult bindResult) {
                        // Any result other than LOADING hides and stops the spinner. The spin
                        // starts only when no animation is attached, so repeated LOADING reports
                        // on a recycled view don't restart it.
                        if (bindResult == ImageLoader.BindResult.LOADING) {
                            if (viewHolder.iv_media_loading.getAnimation() == null) {
                                viewHolder.iv_media_loading.startAnimation(anim());
                            }
                            viewHolder.iv_media_loading.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.iv_media_loading.setVisibility(View.GONE);
                            viewHolder.iv_media_loading.clearAnimation();
                        }

                    }
                } );

        // The share listener is replaced on each bind and captures this row's item and position.
        viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null) {
                    // Shares the name that the row's frame was loaded under.
                    mOnFuncClickListener.onSharePath(mVideoPath + data + "_" + pos);
                }
            }
        });

    }

    /**
     * Receives share requests. The path is mVideoPath followed by the item, an underscore and the
     * row position, so item "2.5" at position 3 ends in "2.5_3".
     */
    public interface OnFuncClickListener {

        public void onSharePath(String path);
    }
}
