/*
 * Renders a date-grouped grid of HTMLFile items for a list, where each row view is either a date
 * header with a day-select toggle or a strip of equal-width square cells. getItemView builds or
 * reuses the row, caching one ViewHolder per cell in that cell's tag. It then hands each cell and
 * its column index to initFileItemView, which picks the thumbnail URL and cache key for the image
 * loader, shows photo or video overlays, and sets click handlers. Day toggles go to a
 * SelecteTheDayListener, and the window position of the first bound cell goes once to a
 * VideoViewListener after a 200 ms delay. Row views are also kept in groupAnimList so
 * startGroupAnim can replay their layout animations.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.CamData;
import com.welvirix.util.StringUtil2;
import com.midenor.imageloader.ImageLoader;
import com.midenor.util.StringUtil;
import com.zenlaren.GoProController.HTMLFile;
import com.zenlaren.models.GroupViewItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GroupListHTMLFileAdapter extends GroupListBaseAdapter {
    private static final String TAG = "GroupListNetFileAdapter";
    private Context mContext;
    private ImageLoader imageloader;
    private final SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private SelecteTheDayListener mSelecteTheDayListener;
    CamData mCamdata;
    /**
     * The image loader and camera data come from the WelvirixApp singleton, so that must be set up
     * before this adapter is built.
     */
    public GroupListHTMLFileAdapter(Context ct) {
        mContext = ct;
        imageloader = WelvirixApp.getInstance().getImageLoader();
        mCamdata=WelvirixApp.getInstance().getCamdata();
    }
    
    /**
     * Replays the layout animation on each row view recorded by getItemView. Recycled rows are
     * appended again on every bind, so the same view can appear several times and is started once
     * per entry.
     */
    public void startGroupAnim(){
    	if(groupAnimList!=null){
    		for(ViewGroup iterable_element : groupAnimList){
    			iterable_element.startLayoutAnimation();
    		}
    	}
    }

    public void setSelecteTheDayListener(SelecteTheDayListener ls) {
        mSelecteTheDayListener = ls;
    }
    
    /**
     * Stores, rather than returns, the listener for the one-time position report. Capture only
     * happens in binds made while it is non-null, so it must be set before rows bind.
     */
    public void getVideoViewListener(VideoViewListener ls){
    	mVideoViewListener = ls;
    }
    
    /**
     * Binds one cell of a file row, where pos is the 0-based column index. The cell shows
     * fileView.files.get(pos) when that index exists and is cleared to a blank tile otherwise.
     * fileView.selections must have an entry for each index in files, since it is read with the
     * same pos. isShow is not read here.
     */
    private void initFileItemView(ViewHolder viewHolder, GroupViewItem fileView,
            int pos, boolean isShow) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int column_size = this.mContext.getResources().getInteger(
                R.integer.netdisk_item_num_cols);

        // The image, frame and shadow are each as tall as one column is wide, giving square tiles.
        // For example, a 1080-pixel-wide screen with 3 columns gives 360 pixels; integer division
        // drops any remainder.
        viewHolder.iv_iamge.getLayoutParams().height = screenWidth
                / column_size;
        viewHolder.iv_iamge_frame.getLayoutParams().height = screenWidth
                / column_size;
        viewHolder.iv_shadow.getLayoutParams().height =  screenWidth
                / column_size;

        // Every column except the last gets a 5-pixel right gap, so with 3 columns pos 0 and 1 get
        // 5 and pos 2 gets 0. Both branches set the margin because cells are reused, and otherwise
        // a previous bind's value would carry over.
        if (pos < column_size - 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.iv_iamge
                    .getLayoutParams();
            params.rightMargin = 5;
            viewHolder.iv_iamge.setLayoutParams(params);
            viewHolder.iv_shadow.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.iv_iamge
                    .getLayoutParams();
            params.rightMargin = 0;
            viewHolder.iv_iamge.setLayoutParams(params);
            viewHolder.iv_shadow.setLayoutParams(params);
        }

        if (fileView.files.size() > pos) {
        	HTMLFile data = (HTMLFile) fileView.files.get(pos);
            boolean isSelect = fileView.selections.get(pos);
            // The metadata overlays start hidden so a recycled cell does not keep the previous
            // file's badges; the switch below turns on only the ones for this file's type.
            viewHolder.iv_upload.setVisibility(View.GONE);
            viewHolder.ll_meta_data.setVisibility(View.GONE);
            viewHolder.ll_meta_data_photo.setVisibility(View.GONE);
            viewHolder.iv_upload.setVisibility(View.GONE);
            viewHolder.iv_shadow.setVisibility(View.GONE);
            
            // thm_url stays null for types other than 0 and 1. isFromMeta is passed to the loader
            // and is also part of the cache key below.
            String thm_url = null;
            boolean isFromMeta = false;

            
            switch (data.getType()) { 
            // Type 1 always loads the full file URL as its thumbnail, with isFromMeta true.
            case 1:
            	thm_url = data.getBigFileUrl();
            	isFromMeta = true;
            	viewHolder.ll_meta_data_photo.setVisibility(View.VISIBLE);
            	// more than one picture in the file: show it as a timelapse with the picture count
            	if(mCamdata.isReuseList()&&data.getList()!=null&&data.getList().size()>1){
                 	viewHolder.iv_type_video_photo.setVisibility(View.VISIBLE);
                 	viewHolder.iv_type_video_photo.setImageResource(R.drawable.p_file_type_timelapse);
                 	viewHolder.tv_duration_photo.setVisibility(View.VISIBLE);
                 	viewHolder.tv_duration_photo.setText(StringUtil
   								.getShortSizeString(data.getList().size()));
                 	
                 }else{
                 	// With a single picture, or when list reuse is off, the photo icon is shown
                 	// with the file size as its text.
                 	viewHolder.iv_type_video_photo.setVisibility(View.VISIBLE);
                 	viewHolder.iv_type_video_photo.setImageResource(R.drawable.p_file_type_photo);
                 	viewHolder.tv_duration_photo.setText(StringUtil
    						.getShortSizeString(data.getSize()));
                 }

                break;
            // Type 0 shows the size in the video metadata strip. It takes the first of the
            // thumbnail URL, the small file URL and the full file URL for which StringUtil.isNon
            // is false. Only the thumbnail URL is loaded with isFromMeta false.
            case 0:

                viewHolder.ll_meta_data.setVisibility(View.VISIBLE);
                
                viewHolder.tv_duration.setText(StringUtil
						.getShortSizeString(data.getSize()));

                if (!StringUtil.isNon(data.getThmUrl())) {
                    thm_url = data.getThmUrl();
                    isFromMeta = false;
                } else if (!StringUtil.isNon(data.getSamllFileUrl())) {
                    thm_url = data.getSamllFileUrl();
                    isFromMeta = true;
                } else {
                    thm_url = data.getBigFileUrl();
                    isFromMeta = true;
                }
                break;

            default:
                break;
            }
            // The checkbox appears only in edit mode and mirrors the selection entry for this
            // position.
            if(isIsEditing()){
            	viewHolder.cb_choice.setVisibility(View.VISIBLE);
            	viewHolder.cb_choice.setChecked(isSelect);
            }else{
            	viewHolder.cb_choice.setVisibility(View.GONE);
            }
            viewHolder.tv_title.setText(data.getNameWithExtend());

            // The Date constructor reads getCreateTime as epoch milliseconds.
            Date date = new Date((long) data.getCreateTime());
            viewHolder.tv_date.setText(StringUtil2.getDateStr(mContext, date));

            // Placeholder background shown behind the image while the loader fetches the
            // thumbnail.
            viewHolder.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);
            // The cache key joins URL, source flag, size and create time, so the same URL with a
            // different size or create time gets a different key. For example, URL u, isFromMeta
            // true and size 2048 give u_true.2048, followed directly by the create time with no
            // separator.
            imageloader.bind(this, viewHolder.iv_iamge, thm_url,
                    R.drawable.shape_rect_trans0, -1, -1, thm_url + "_"
                            + isFromMeta + "." + data.getSize() + data.getCreateTime(),
                    isFromMeta, true);

            // Click and long-click handlers carry the row item and position so a tap resolves to
            // this exact file.
            viewHolder.iv_iamge.setOnClickListener(new OnPostClick(fileView,
                    pos));
            viewHolder.iv_iamge.setOnLongClickListener(new OnPostLongClick(
                    fileView, pos));
            // Title, date and size text are filled in, but the three views are then hidden, so
            // only the thumbnail and overlays show in the grid.
            viewHolder.tv_size.setText(StringUtil.getShortSizeString(data.getSize()));
            viewHolder.tv_title.setVisibility(View.GONE);
            viewHolder.tv_date.setVisibility(View.GONE);
            viewHolder.tv_size.setVisibility(View.GONE);
            
            
            
            // While a listener is set, the first cell bound becomes mView and its file type is
            // kept. mViewState then blocks any later capture, and nothing in this class clears it.
            if(mVideoViewListener != null){
	            // remember the first bound item and report its window position once
	            if(!mViewState){
	            	mView = viewHolder.iv_iamge;
	            	type = data.getType();
	            	mViewState = !mViewState; 
	            }
	            
	            if(mView!=null){
	            	// Each bind made while a listener is set posts another 200 ms check on mView,
	            	// giving layout time to place it. A y of zero or less waits for a later check.
	            	// Once mLoc[1] holds a reported y, every later check returns early.
	            	mView.postDelayed(new Runnable() {
						public void run() {
							int[] loc = new int[2];
			            	mView.getLocationInWindow(loc);
			            	mLoc[0] = 0;
			            	if(loc[1] <= 0 || mLoc[1] != 0){
			            		return;
			            	}
			            	mLoc[1] = loc[1];
			            	mVideoViewListener.getLoc(loc, type);
						}
					},200);
	            	
	            }
            }
            
        } else {

            // Columns past the end of this row's files become empty tiles. Texts are cleared,
            // overlays and checkbox hidden, click handlers removed so a tap does nothing, and the
            // image view is unbound from the loader.
            viewHolder.tv_title.setText("");
            viewHolder.iv_upload.setVisibility(View.GONE);
            viewHolder.cb_choice.setVisibility(View.GONE);
            viewHolder.tv_date.setText("");

            viewHolder.iv_iamge.setImageResource(R.color.home_bg);
            viewHolder.iv_iamge
                    .setBackgroundResource(R.drawable.shape_rect_trans0);
            viewHolder.iv_iamge.setOnClickListener(null);
            viewHolder.iv_iamge.setOnLongClickListener(null);
            viewHolder.tv_size.setText("");
            viewHolder.iv_shadow.setVisibility(View.GONE);
            viewHolder.ll_meta_data.setVisibility(View.GONE);
            viewHolder.ll_meta_data_photo.setVisibility(View.GONE);
            imageloader.unbind(viewHolder.iv_iamge);
        }
    }
    
    /**
     * Holds one cell's child views, looked up once when the cell is inflated and stored as the
     * cell's tag so rebinding skips repeated findViewById calls.
     */
    public class ViewHolder {
    	
        public ImageView iv_iamge, iv_shadow, iv_type, iv_iamge_frame, iv_upload,
                iv_type_video; 
        
        public TextView tv_date, tv_size, tv_title, tv_duration,tv_duration_photo;    
        public ImageView iv_type_video_photo;
        
        public CheckBox cb_choice;
        
        public ViewGroup ll_meta_data,ll_meta_data_photo;
        
    }
    
    /**
     * mView, type, mViewState and mLoc are shared between initFileItemView and the delayed
     * runnables it posts for the one-time position report.
     */
    View mView;
    
    int type = -1;
    boolean mViewState = false;
    
    int[] mLoc = new int[2];
    
    private VideoViewListener mVideoViewListener;
    
    /**
     * Receives the window location (x, y) of the first bound cell together with that file's type.
     */
    public interface VideoViewListener{
    	public void getLoc(int[] loc,int type);
    }

    /**
     * Told when a date header's toggle is clicked, with the header item and its new selected
     * state.
     */
    public interface SelecteTheDayListener {
        public void getTheDay(GroupViewItem item, boolean isSelect);
    }
/**
 * Every row view returned by getItemView is appended here; the list is emptied once it holds more
 * than 100 entries.
 */
List<ViewGroup> groupAnimList = new ArrayList<ViewGroup>();
    /**
     * Builds or rebinds one list row. A new row inflates the group layout and appends one file
     * cell per column, so child 0 is the header part and children 1 to n are the cells. A recycled
     * convertView is assumed to have that same shape, which holds while every row comes from this
     * method.
     */
    @Override
    public View getItemView(View convertView, ViewGroup parent,
            final GroupViewItem data, FastScrollSectionIndexer mIndexer,
            int position) {
    	boolean isShowIndexer = false;

        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        int screenWidth = wm.getDefaultDisplay().getWidth();

        int columnSize = this.mContext.getResources().getInteger(
                R.integer.netdisk_item_num_cols);

        View childView;
        
        ViewGroup vp;
        TextView tv_group_title;
        ViewGroup rl_group; 
        final TextView title_choice;
        
        final Drawable drawable1;
        final Drawable drawable2;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_netdiskfile1_group, null);
            tv_group_title = (TextView) convertView
                    .findViewById(R.id.tv_group_title);
            rl_group = (ViewGroup) convertView.findViewById(R.id.rl_group);
            title_choice = (TextView) convertView.findViewById(R.id.title_choice);

            // Drawables are loaded afresh for each row; these final locals are captured by the
            // toggle's click listener.
            drawable1 = mContext.getResources().getDrawable(
                    R.drawable.p_green_radio_agree_nor);
            drawable2 = mContext.getResources().getDrawable(
                    R.drawable.p_green_radio_agree_fcs);
            
            vp = (ViewGroup)convertView;
            FontManager.changeFonts(vp);
            int column_size = this.mContext.getResources().getInteger(
                    R.integer.netdisk_item_num_cols);
     
            for (int i = 0; i < column_size; i++) {

                childView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_netdiskfile_file, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.iv_iamge_frame = (ImageView) childView
                        .findViewById(R.id.iv_iamge_frame);
                viewHolder.iv_iamge = (ImageView) childView
                        .findViewById(R.id.iv_iamge);
                viewHolder.iv_shadow = (ImageView) childView
                        .findViewById(R.id.iv_shadow);
                viewHolder.tv_date = (TextView) childView
                        .findViewById(R.id.tv_date);
                viewHolder.tv_size = (TextView) childView
                        .findViewById(R.id.tv_size);
                viewHolder.tv_title = (TextView) childView
                        .findViewById(R.id.tv_title);
                viewHolder.iv_upload = (ImageView) childView
                        .findViewById(R.id.iv_upload);
                viewHolder.iv_type = (ImageView) childView
                        .findViewById(R.id.iv_type);
                viewHolder.cb_choice = (CheckBox) childView
                        .findViewById(R.id.iv_choice);

                viewHolder.iv_type_video = (ImageView) childView
                        .findViewById(R.id.iv_type_video);
                viewHolder.tv_duration = (TextView) childView
                        .findViewById(R.id.tv_duration);
                viewHolder.tv_duration_photo = (TextView) childView
                        .findViewById(R.id.tv_duration_photo);
                viewHolder.ll_meta_data = (ViewGroup) childView
                        .findViewById(R.id.ll_meta_data);
                viewHolder.ll_meta_data_photo = (ViewGroup) childView
                        .findViewById(R.id.ll_meta_data_photo);
                
                viewHolder.iv_type_video_photo = (ImageView) childView
                        .findViewById(R.id.iv_type_video_photo);

                // Tag the view holder
                childView.setTag(viewHolder);

                // Inflating with a null parent leaves the cell without layout params. Width 0 with
                // the same weight on every cell splits the row evenly, and the height matches the
                // square image height set in initFileItemView.
                childView.setLayoutParams(new LinearLayout.LayoutParams(0,
                        screenWidth / columnSize, 3f));
                vp.addView(childView);
            }
        } else {
        	vp = (ViewGroup)convertView;
            tv_group_title = (TextView) convertView
                    .findViewById(R.id.tv_group_title);
            rl_group = (ViewGroup) convertView.findViewById(R.id.rl_group);
            title_choice = (TextView) convertView.findViewById(R.id.title_choice);

            drawable1 = mContext.getResources().getDrawable(
                    R.drawable.p_green_radio_agree_nor);
            drawable2 = mContext.getResources().getDrawable(
                    R.drawable.p_green_radio_agree_fcs);

        }

		// Stops the list growing without bound as rows are rebound while scrolling; clearing drops
		// every entry, not only old ones.
		if (groupAnimList.size() > 100) {
			groupAnimList.clear();
		}
		groupAnimList.add(vp);

        // type 1 is a date header row
        if (1 == data.type) {
        	// Header rows hide every cell, leaving only child 0 visible.
        	for(int i =1;i<vp.getChildCount();i++){
        		vp.getChildAt(i).setVisibility(View.GONE);
        	}
            
            rl_group.setVisibility(View.VISIBLE);
            tv_group_title.setText(data.date);
            
            // The item is stored in the tag so the shared click listener reads the row's current
            // item even after the view is recycled for another date.
            title_choice.setTag(data);
            title_choice.setSelected(data.isTheDateSelected);
            if(data.isTheDateSelected){

    			// setCompoundDrawables draws with the drawable's own bounds, so bounds are set to
    			// its minimum size first; a freshly loaded drawable has empty bounds and would not
    			// show.
    			drawable2
    					.setBounds(0, 0, drawable2.getMinimumWidth(),
    							drawable2.getMinimumHeight());
    			
    			title_choice.setCompoundDrawables(null, null, drawable2, null);
            }else{
            	drawable1
				.setBounds(0, 0, drawable1.getMinimumWidth(),
						drawable1.getMinimumHeight());
            	
    			title_choice.setCompoundDrawables(null, null, drawable1, null);
            }
            title_choice.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				// Toggles against the item's stored flag. The flag is changed only when a
    				// listener is set, so without one only the view's look flips.
    				GroupViewItem data = (GroupViewItem)v.getTag();
    				if(data.isTheDateSelected){

    					v.setSelected(false);
    					drawable1
    							.setBounds(0, 0, drawable1.getMinimumWidth(),
    									drawable1.getMinimumHeight());
    					((TextView)v).setCompoundDrawables(null, null, drawable1, null);
                        if (mSelecteTheDayListener != null) {
                        	data.setTheDateSelected(false);
                        	mSelecteTheDayListener.getTheDay(data, false);
                        }
    				}else{
    					v.setSelected(true);
    					drawable2
    							.setBounds(0, 0, drawable2.getMinimumWidth(),
    									drawable2.getMinimumHeight());
    					((TextView)v).setCompoundDrawables(null, null, drawable2, null);
                        if (mSelecteTheDayListener != null) {
                        	data.setTheDateSelected(true);
                        	mSelecteTheDayListener.getTheDay(data, true);
                        }
    				}
    				
    			}
    		});
            
            // Outside edit mode the toggle is hidden and unselected, while the item's
            // isTheDateSelected flag is left as it is.
            if(isIsEditing()){
            	title_choice.setVisibility(View.VISIBLE);
            }else{
            	title_choice.setVisibility(View.GONE);
            	title_choice.setSelected(false);
            }

        } else {
        	// Cell rows hide the header part and show every cell, binding cell i to file index i-1
        	// of this row's GroupViewItem.
        	for(int i =1;i<vp.getChildCount();i++){
        		vp.getChildAt(i).setVisibility(View.INVISIBLE);
        	}

            rl_group.setVisibility(View.GONE);
            for(int i =1;i<vp.getChildCount();i++){
            	childView = vp.getChildAt(i);
            	childView.setVisibility(View.VISIBLE);
            	 initFileItemView((ViewHolder) childView.getTag(), data,i-1, isShowIndexer);
            }

        }
        return convertView;
    }
    
    /**
     * Formats a duration in milliseconds, dropping the sub-second part. For example, 3,725,000 ms
     * is 3725 s and gives 01:02:05, while 125,000 ms has no whole hours and gives 02:05. Hours are
     * not wrapped at 24.
     */
    public String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
				seconds) : String.format("%02d:%02d", minutes, seconds);
	}

}
