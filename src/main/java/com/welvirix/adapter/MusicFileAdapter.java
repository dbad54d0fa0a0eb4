/*
 * Lists netdisk audio files with artist, title and thumbnail, and plays a chosen file's download
 * URL in the MediaPlayer passed in. mUrl names the URL loaded into that player. playMusic loads
 * and prepares it, and the prepared and completion listeners installed by the constructor redraw
 * the list. Each bind compares the row's URL with mUrl to pick its icon. The matching row shows
 * pause while playing and a running loading animation otherwise, and other rows show play. Taps on
 * a whole row go to OnFuncClickListener, while taps on the play icon start, stop or switch
 * playback.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.model.NetdiskFile;

import java.io.IOException;

public class MusicFileAdapter extends BaseFunctionAdapter<NetdiskFile> {
    private static final String TAG = "MusicFileAdapter";
    final int screenWidth;

    private LayoutInflater inflater;
    private ImageLoader imageloader;
    private OnFuncClickListener mOnFuncClickListener;
    /**
     * Null means no track is loaded, or the last one finished, was stopped or failed to load.
     */
    private String mUrl = null;
    /**
     * Shared with the caller. This adapter replaces its prepared and completion listeners in
     * initMediaPlayer.
     */
    private MediaPlayer mp;
    private Context mContext = null;

    public boolean[] mChoices;

    public class ViewHolder {
        public TextView tv_date;
        public ImageView iv_iamge;
        public TextView tv_title;
        public ImageView iv_music_play;
        public ImageView iv_upload;
    }

    public MusicFileAdapter(Context context, MediaPlayer media) {
        this.mp = media;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        inflater = LayoutInflater.from(context);
        imageloader = WelvirixApp.getInstance().getImageLoader();
        initMediaPlayer();
        this.mContext = context;
    }

    public void setOnFuncClickListener(OnFuncClickListener ls) {
        mOnFuncClickListener = ls;

    }

    /**
     * Does nothing if the URL is already loaded. Otherwise it resets the player, which allows a
     * new data source from any state, then prepares asynchronously. If setDataSource fails, mUrl
     * is cleared and the rows are redrawn, and failures are only printed.
     */
    private void playMusic(String url) {
        if (mUrl == null || !mUrl.equals(url)) {
            mUrl = null;
            mp.reset();
            try {
                mp.setDataSource(url);
                mUrl = url;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The redraw lets the tapped row, which already shows the loading animation, go back
            // to the play icon.
            if (mUrl == null) {
                notifyDataSetChanged();
                return;
            }
            try {
                // Preparation completes later through the prepared callback. Until then isPlaying
                // is false, so the row keeps the loading icon.
                mp.prepareAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    private void initMediaPlayer() {
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The redraw lets the loaded row swap its loading animation for pause, and start
                // begins playback.
                notifyDataSetChanged();
                mp.start();
            }
        });
        // A finished track is forgotten so the next tap prepares it again.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mUrl = null;
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public View getItemView(View convertView, ViewGroup parent, final NetdiskFile data, FastScrollSectionIndexer mIndexer,
            int position) {
        int iNumCols = mContext.getResources().getInteger(R.integer.num_cols);
        ViewHolder viewHolder;
        final NetdiskFile image = data;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_music_file, null);
            viewHolder.iv_iamge = (ImageView) convertView.findViewById(R.id.image_item_iv_iamge);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.image_item_tv_date);
            viewHolder.iv_music_play = (ImageView) convertView.findViewById(R.id.iv_music_play);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.image_item_tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A missing artist can arrive as the text "null". Both that text and a real null show an
        // empty artist.
        if (image.getArtist() != null && !image.getArtist().equals("null")) {
            viewHolder.tv_date.setText(image.getArtist());
        } else {
            viewHolder.tv_date.setText("");
        }

        viewHolder.tv_title.setText(image.getName());
        imageloader.bind(this, viewHolder.iv_iamge,// ImageView
                image.getThumbnailUrl(), R.drawable.p_album_bg,// Drawable
                640, 640,// Downsample
                image.getFullName() + image.getCreateTime() + image.getFullSize(), false,// Fade
                                                                                         // in
                true);

        // The whole row forwards taps with its file. The play icon has its own listener, so taps
        // on it do not reach this one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickIitem(v, data);
                }
            }
        });

        // Rows are matched by download URL, the value playMusic loads, so the icon follows the
        // player across recycled rows.
        if (mUrl != null && image.getDownloadUrl().equals(mUrl)) {

            if (mp.isPlaying()) {
                viewHolder.iv_music_play.setImageResource(R.drawable.sl_mediacontroller_pause);
            } else {
                // The loading drawable is cast to Animatable and started explicitly once it is
                // set.
                viewHolder.iv_music_play.setImageResource(R.anim.an_list_loading);
                Animatable anim = (Animatable) viewHolder.iv_music_play.getDrawable();
                anim.start();
            }
        } else {
            viewHolder.iv_music_play.setImageResource(R.drawable.sl_mediacontroller_play);
        }

        viewHolder.iv_music_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView iv = (ImageView) v;
                NetdiskFile image = data;

                // If the same track is playing, it stops. If the same track is loaded but not
                // playing, as while it prepares, playMusic finds the URL unchanged and does
                // nothing, so only the loading icon is shown again.
                if (mUrl != null && mUrl.equals(image.getDownloadUrl())) {
                    if (mp.isPlaying()) {
                        mp.stop();
                        // forget the url so the next tap prepares the track again
                        mUrl = null;

                        iv.setImageResource(R.drawable.sl_mediacontroller_play);
                    } else {
                        playMusic(image.getDownloadUrl());

                        iv.setImageResource(R.anim.an_list_loading);
                        Animatable anim = (Animatable) iv.getDrawable();
                        anim.start();
                    }

                } else {
                    // A different track replaces the loaded one. The old row keeps its icon until
                    // the next redraw, which comes when the new track is prepared or fails to
                    // load.
                    playMusic(image.getDownloadUrl());

                    iv.setImageResource(R.anim.an_list_loading);
                    Animatable anim = (Animatable) iv.getDrawable();
                    anim.start();
                }

            }
        });

        return convertView;
    }

    /**
     * Receives the tapped row's view and its file.
     */
    public interface OnFuncClickListener {
        public void onClickIitem(View v, NetdiskFile file);
    }
}
