/*
 * Shows local files as a grid of tiles grouped under sticky headers, one group per day of last
 * modification. The grid library asks getHeaderId to decide which files share a header and
 * getHeaderView to draw that header, while the base adapter asks getItemView for each tile. Each
 * tile is sized from the screen width and a column count resource. Its thumbnail is loaded through
 * the app-wide image loader. Videos are chosen by file extension and get an extra size line; other
 * files get a 320 by 320 request.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.StringUtil2;
import com.midenor.util.StringUtil;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

public class LocalFileGridAdapter extends	BaseFunctionAdapter<File> implements StickyGridHeadersSimpleAdapter{
	
	Context mContext = null;
	public LocalFileGridAdapter(Context context)
	{
		this.mContext = context;
	}
	
	/**
	 * Dividing the modification time in milliseconds by 86,400,000 (milliseconds per day, which
	 * fits in an int) gives whole days since the epoch, counted in UTC. Files with the same result
	 * share one header: 129,600,000 ms (a day and a half) and 90,000,000 ms both give 1. Adjacent
	 * items need equal ids for the grid to group them, so the list is expected to be ordered by
	 * modification time.
	 */
	@Override
	public long getHeaderId(int position) {
		File file = getItem(position );
		// one header per day of last modification
		return  file.lastModified()/(1000*60*60*24);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		 ViewHeadHolder viewHolder = null;
	  	 // The holder is built only when a new header view is inflated; recycled views carry it in
	  	 // their tag, so the view ids looked up here must exist in that layout.
	  	 if(convertView==null)
	  	 {
	  		 viewHolder = new ViewHeadHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_channel, null);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.devicd_icon);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.device_item_name);
            viewHolder.tv_create_time = (TextView) convertView.findViewById(R.id.device_create_time);
            viewHolder.iv_edit = (ImageView) convertView.findViewById(R.id.deivce_edit);
            viewHolder.rl_item_bg = (ViewGroup) convertView.findViewById(R.id.rl_item_bg);
            convertView.setTag(viewHolder);
	  	 }else{
	  		viewHolder = (ViewHeadHolder)convertView.getTag();
	  	 }
	      	// Only the name view is filled. java.util.Date counts years from 1900 and months from
	      	// zero, hence the +1900 and +1, and its getters use the device time zone rather than
	      	// the UTC day used for the header id.
	      	File file = getItem( position );
	      	Date date = new Date( file.lastModified() );
	      	viewHolder.tv_name.setText("pos:"+(date.getYear()+1900)+":"+(date.getMonth()+1)+":"+date.getDate() );
	      	return convertView;
	}
	
	public interface OnFuncClickListener {
		public void onClickItem(View v, File content);
	}
	
	OnFuncClickListener mOnFuncClickListener;
	public void setOnFuncClickListener(OnFuncClickListener ls){
		mOnFuncClickListener = ls;
	}
	
	public class ViewHeadHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_create_time;
		ImageView iv_edit;
		ViewGroup rl_item_bg;
	}
	
	public class ViewItemHolder{
		
		public ImageView iv_iamge_frame;
		public ImageView iv_iamge;
		public TextView tv_date;
		public TextView tv_size;
		public TextView tv_title;
		public CheckBox cb_choice;
		public ImageView iv_upload;
		public ImageView iv_type;
		public ImageView iv_type_video;
		public ViewGroup ll_meta_data;
		public TextView tv_duration;
	}
	
	private View lastSelect;
	private View curSelect;
	/**
	 * Builds or reuses a tile and binds it to one file. Every field is set again on each call,
	 * because a recycled view still shows the previous file's values.
	 */
	@Override
	public View getItemView(View convertView, ViewGroup parent, File data,
			FastScrollSectionIndexer mIndexer, int position) {
		ViewItemHolder viewHolder;
		
		if (convertView != null)
			viewHolder = (ViewItemHolder) convertView.getTag();
		else {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_netdiskfile_file, null);
			viewHolder = new ViewItemHolder();

			viewHolder.iv_iamge_frame = (ImageView)convertView.findViewById(R.id.iv_iamge_frame);
			viewHolder.iv_iamge = (ImageView) convertView
					.findViewById(R.id.iv_iamge);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			
			viewHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
	
			viewHolder.iv_upload = (ImageView) convertView.findViewById(R.id.iv_upload);
			viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			viewHolder.cb_choice = (CheckBox) convertView.findViewById(R.id.iv_choice);
			viewHolder.iv_type_video = (ImageView)convertView.findViewById(R.id.iv_type_video);
			
			viewHolder.ll_meta_data = (ViewGroup)convertView.findViewById(R.id.ll_meta_data);
			viewHolder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
			convertView.setTag(viewHolder);
		}
        // The tile height is the screen width divided by the column count, using integer division.
        // For example, 1080 pixels and 3 columns give 360 for the image, its frame and the whole
        // tile. The column resource must not be zero.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int column_size = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
        viewHolder.iv_iamge.getLayoutParams().height = screenWidth/column_size;
        viewHolder.iv_iamge_frame.getLayoutParams().height = screenWidth/column_size;
        
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth/column_size);
        convertView.setLayoutParams(layoutParam);
		viewHolder.iv_upload.setVisibility(View.GONE);
        // In editing mode the checkbox is shown and reset to unchecked on every bind. Otherwise it
        // is hidden.
        if(isIsEditing())
		{
        	boolean isSelect = false;
			viewHolder.cb_choice.setVisibility(View.VISIBLE);
			viewHolder.cb_choice.setChecked(isSelect);
		}else{
			viewHolder.cb_choice.setVisibility(View.GONE);
		}	
        
		viewHolder.tv_title.setText(data.getName());
		Date date = new Date( data.lastModified() );
		viewHolder.tv_date.setText(StringUtil2.getDateStr(mContext, date));
		
		// The default thumbnail background stays behind the image while the loader works.
		viewHolder.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);
		// The lowercased path is tested against the .mp4, .mov and .3gp endings. For videos the
		// meta row is shown and its duration view receives the file length as a short size string.
		// The loader gets -1 for both sizes and the plain path as its key string. Other files
		// request 320 by 320 under the path plus ".thumb2", so the two kinds never share a key.
		if(data.getPath().toLowerCase(Locale.getDefault()).endsWith(".mp4") || data.getPath().toLowerCase(Locale.getDefault()).endsWith(".mov") || data.getPath().toLowerCase(Locale.getDefault()).endsWith(".3gp")){
			viewHolder.ll_meta_data.setVisibility(View.VISIBLE);
			viewHolder.tv_duration.setText(StringUtil.getShortSizeString(data.length()));
			WelvirixApp.getInstance().getImageLoader().bind(this,viewHolder.iv_iamge, data.getPath(), R.drawable.shape_rect_trans0, -1, -1, data.getPath(),true,true);
		}else{
			WelvirixApp.getInstance().getImageLoader().bind(this,viewHolder.iv_iamge, data.getPath(), R.drawable.shape_rect_trans0, 320, 320, data.getPath()+".thumb2",false,true);
			viewHolder.ll_meta_data.setVisibility(View.GONE);
		}
		viewHolder.tv_size.setText(StringUtil2.getSizeStr(data.length()));
		return convertView;
	}

}
