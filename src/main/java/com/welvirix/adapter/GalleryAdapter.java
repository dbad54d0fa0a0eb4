/*
 * Shows a list of video clips as thumbnail tiles plus "add" tiles in a RecyclerView, and reorders
 * or removes entries in place when the item touch helper reports drags and swipes. Each item's own
 * type picks its holder, and fileType, set through setImageCreator, decides whether thumbnails
 * come from the VideoThumbCreator (local) or the ImageLoader (netdisk). One shared field,
 * curClickPos, holds the single selected tile: clicks toggle it, moves and removals adjust or
 * clear it, and full rebinds redraw it. Long-pressing a tile swaps its small preview for the
 * larger one until the finger lifts or the gesture is cancelled.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.activity.VideoThumbCreator;
import com.welvirix.listener.SimpleItemTouchHelperCallback;
import com.welvirix.model.VideoGridViewItem;
import com.midenor.imageloader.ImageLoader;

import java.util.Collections;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>	implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter{

    /**
     * getItemViewType returns each item's getType unchanged; onCreateViewHolder builds a
     * ThumViewHolder only for TYPE_THUM (0) and an Add holder for any other value.
     */
    public static final int TYPE_THUM = 0;
    public static final int TYPE_ADD = 2;
    private LayoutInflater mInflater;
    private List<VideoGridViewItem> mItems;
    /**
     * Index of the one selected tile, or -1 for none; each bind marks only the view at this index
     * as selected.
     */
    public int curClickPos = -1;
    private Context mContext;
    /**
     * Source kinds kept in fileType; TYPE_FILE_NETDISK shares the value 0 with TYPE_THUM, but the
     * two groups are compared against different fields.
     */
    public static final int TYPE_FILE_NETDISK = 0;
    public static final int TYPE_FILE_LOCAL = 1;
    /**
     * Changed only by setImageCreator; until then it holds 0, which is TYPE_FILE_NETDISK.
     */
    private int fileType;
    private VideoThumbCreator mVideoThumbCreator;
    private ImageLoader mImageLoader;
    private Vibrator mVibrator;
    float sScale;

    /**
     * The list is kept by reference, so swap, remove and deleteItem change the caller's list as
     * well.
     */
    public GalleryAdapter(Context context, List<VideoGridViewItem> datats) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mItems = datats;
        sScale = context.getResources().getDisplayMetrics().density;
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // This exchanges the two entries instead of shifting the ones between them. The selection
        // follows its entry.
        Collections.swap(mItems, fromPosition, toPosition);
        // Worked case: moving 2 to 5 while curClickPos is 5 sets it to 2, because the entry that
        // was at 5 now sits at 2.
        if (curClickPos == fromPosition) {
            curClickPos = toPosition;
        } else if (curClickPos == toPosition) {
            curClickPos = fromPosition;
        }
        // Only the two rows animate here; the positions captured by their click listeners stay old
        // until onMoved rebinds everything.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {

        mItems.remove(position);
        // The selection is cleared, as in deleteItem, because the positions after it shift down.
        curClickPos = -1;
        notifyItemRemoved(position);
    }

    @Override
    public void onMoved() {
        // A full rebind refreshes the position captured by every row's listeners after the list
        // order has changed.
        notifyDataSetChanged();
    }

    /**
     * onItemClick reports a tap on a thumbnail tile, onItemTransClick a tap on its transition
     * icon, and onItemAddClick a tap on an add tile.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
        void onItemTransClick(View view, int position);
        void onItemAddClick(View view);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * fileType is read once, when the holder is made: with TYPE_FILE_NETDISK the whole tile is
     * GONE, and binding never changes its visibility later.
     */
    public class Add extends RecyclerView.ViewHolder {
        ImageView iv_add_video;

        public Add(View view) {
            super(view);

            this.iv_add_video = (ImageView) view.findViewById(R.id.iv_add_video);
            this.iv_add_video.setImageResource(R.drawable.sl_video_add);
            if (fileType == TYPE_FILE_NETDISK){
                view.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = mItems.get(position).getType();
        return itemType;
    }

    /**
     * Both overloads set fileType with the source; binding uses the VideoThumbCreator only when
     * fileType is TYPE_FILE_LOCAL and the ImageLoader only when it is TYPE_FILE_NETDISK.
     */
    public void setImageCreator(VideoThumbCreator mVideoThumbCreator, int type) {
        this.mVideoThumbCreator = mVideoThumbCreator;
        fileType = type;
    }

    public void setImageCreator(ImageLoader itemIloader, int type) {
        this.mImageLoader = itemIloader;
        fileType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_THUM, TYPE_ADD (2) among them, gets the add layout.
        return viewType == TYPE_THUM ? new ThumViewHolder(mInflater.inflate(R.layout.item_pretty_video1, parent, false))
                : new Add(mInflater.inflate(R.layout.item_grid_video_one_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast below relies on this item type matching the view type the holder was created
        // for.
        if (mItems.get(position).getType() == TYPE_THUM) {
        	ThumViewHolder holder = (ThumViewHolder) viewHolder;
            if (fileType == TYPE_FILE_LOCAL){
                // The working path is set before each pair of createThumb calls because one
                // creator serves every row; getSec() seconds become milliseconds, so 3 is passed
                // as 3000L.
                mVideoThumbCreator.setWorkingPath(mItems.get(position).getFileSrcPath());
                mVideoThumbCreator.createThumb(holder.iv_video_shot, mItems.get(position).getSec()*1000L, -1, -1, null);
                mVideoThumbCreator.createThumb(holder.iv_video_shot_large, mItems.get(position).getSec()*1000L, -1, -1, null);

                holder.tv_speed.setText(getSpeed(mItems.get(position).getSpeed()));
                holder.tv_time.setText(mItems.get(position).getTime().getDuration());

            }else if (fileType == TYPE_FILE_NETDISK){
                int defImage = R.drawable.p_default_thumb;
                
                holder.tv_speed.setText(getSpeed(mItems.get(position).getSpeed()));
                holder.tv_time.setText(mItems.get(position).getTime().getDuration());
                // This drawable is loaded only to pass its intrinsic width and height to the
                // loader as the target size.
                Drawable d = mContext.getResources().getDrawable(defImage);

                // With a null getDrawable() this branch leaves both image views as they are.
                if(mItems.get(position).getDrawable() != null){
                    mImageLoader.bind(null, holder.iv_video_shot,
                            mItems.get(position).getDrawable(), defImage, d.getIntrinsicWidth(), d.getIntrinsicHeight(), true);
                    mImageLoader.bind(null, holder.iv_video_shot_large,
                            mItems.get(position).getDrawable(), defImage, d.getIntrinsicWidth(), d.getIntrinsicHeight(), true);
                }
            }

            // Holders are recycled, so the selected state is set again on every bind.
            if (position == curClickPos){
                viewHolder.itemView.setSelected(true);
            }else {
                viewHolder.itemView.setSelected(false);
            }
            // A tap on the selected tile sets curClickPos to -1; a tap on any other tile selects
            // it. Example: selected 2, tap 4 gives 4, and the full rebind unselects row 2; tapping
            // 4 again gives -1. The listener runs after the field is updated.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(viewHolder.itemView.isSelected()){
                        curClickPos = -1;
                    }else {
                        curClickPos = position;
                    }
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(v, position);
                    }
                    notifyDataSetChanged();
                }
            });
            setItemViewLs(viewHolder.itemView);
            // The transition icon is hidden for the last item and in local mode, and shown in
            // every other case.
            if (position == mItems.size()-1 || fileType == TYPE_FILE_LOCAL){
                holder.iv_video_trans.setVisibility(View.GONE);
            }else {
                holder.iv_video_trans.setVisibility(View.VISIBLE);
            }
            // Transition values other than 0 to 3 get the "none" icon from getTransResId.
            holder.iv_video_trans.setImageResource(getTransResId(mItems.get(position).getTransition()));
            holder.iv_video_trans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemTransClick(v, position);
                    }
                }
            });
        } else {
            // An add tile only reports the tap; the selection is left alone.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemAddClick(v);
                    }
                }
            });
        }

    }
    /**
     * Binding compares only against TYPE_FILE_LOCAL and TYPE_FILE_NETDISK, so with this value the
     * images, speed and time are left unset.
     */
    public static final int TYPE_FILE_HTML = 2;
    /**
     * Holds the small and large previews of a clip; both are loaded on bind, and the long press
     * chooses which one is visible.
     */
    public class ThumViewHolder extends RecyclerView.ViewHolder {
    	
        public ImageView iv_video_shot;
        public ImageView iv_video_shot_large;
        public TextView tv_speed;
        public TextView tv_time;
        public ImageView iv_video_trans;
        public ThumViewHolder(View view) {
            super(view);
            this.iv_video_shot = (ImageView) view.findViewById(R.id.iv_video_shot);
            this.iv_video_shot_large = (ImageView) view.findViewById(R.id.iv_video_shot_larger);
            this.tv_speed = (TextView) view.findViewById(R.id.tv_speed);
            this.tv_time = (TextView) view.findViewById(R.id.tv_time);
            this.iv_video_trans = (ImageView) view.findViewById(R.id.iv_video_trans);
        }
    }

    /**
     * resId starts at the "none" icon, so a status outside 0 to 3, e.g. -1 or 4, returns that
     * icon.
     */
    public int getTransResId(int status){
        int resId = R.drawable.p_video_trans_none_fcs;
        if (status == 0){
            resId = R.drawable.p_video_trans_none_fcs;
        }else if (status == 1){
            resId = R.drawable.p_video_trans_dis_fcs;
        }else if (status == 2){
            resId = R.drawable.p_video_trans_wipe_fcs;
        } else if (status == 3){
            resId = R.drawable.p_video_trans_rec_fcs;
        }
        return resId;
    }

    /**
     * The long-click returns true, which consumes the press so no click follows it. The touch
     * listener returns false, so ordinary clicks and long-click detection still happen.
     */
    private void setItemViewLs(View itemView) {
        itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Vibrates for 50 ms, then hides the small preview and shows the large one.
                mVibrator.vibrate(50);
                Matrix matrix = new Matrix();
                final ImageView imageView = (ImageView) v.findViewById(R.id.iv_video_shot_larger);
                final ImageView imageView_shot = (ImageView) v.findViewById(R.id.iv_video_shot);
                imageView_shot.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                
                return true;
            }
        });

        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final ImageView imageView,imageView_shot;
                // CANCEL is handled as well as UP, so a gesture taken over by the list, e.g. by a
                // scroll, still restores the small preview.
                if (event.getAction() == MotionEvent.ACTION_UP ||event.getAction() == MotionEvent.ACTION_CANCEL) {
                    imageView = (ImageView) v.findViewById(R.id.iv_video_shot_larger);
                    imageView_shot = (ImageView) v.findViewById(R.id.iv_video_shot);
                    imageView_shot.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }

                return false;
            }
        });
    }


    /**
     * Each row pairs a string resource id, stored as a double, with a speed factor; getSpeed casts
     * the id back to int, and any int fits in a double without loss.
     */
    double[][] speed= {
            {R.string.item_speed_0_25,0.25},
            {R.string.item_speed_0_5,0.5},
            {R.string.item_speed_1, 1},
            {R.string.item_speed_2, 2},
            {R.string.item_speed_4, 4},
            {R.string.item_speed_8, 8}};

    public int getCurClickPos() {
        return curClickPos;
    }

    /**
     * There is no range check: a value outside 0..size-1 matches no row, so no tile shows as
     * selected.
     */
    public void setCurClickPos(int curClickPos) {
        this.curClickPos = curClickPos;
    }


    /**
     * 0 is taken as normal speed and mapped to the 1x string. Otherwise the value must equal a
     * table factor exactly: 0.5 gives item_speed_0_5, while 3 matches nothing and returns 0.
     */
    private int getSpeed(double ltime1) {
        if(ltime1 == 0){
            return R.string.item_speed_1;
        }
        for(int i=0;i<speed.length;i++){
            if(ltime1 == speed[i][1]){
                return (int) speed[i][0];
            }
        }
        return 0;
    }

    /**
     * Example with three items: positions 0 to 2 are removed, and -1 or 3 returns false with no
     * change. A full rebind follows the removal so every row's captured position is refreshed.
     */
    public boolean deleteItem(int position){
        if(position < 0 || position > mItems.size()-1 || mItems.size() == 0){
            return false;
        }else {
            mItems.remove(position);
            curClickPos = -1;
            notifyDataSetChanged();
            return true;
        }
    }

}
