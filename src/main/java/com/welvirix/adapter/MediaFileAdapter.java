/*
 * Shows a grid of named groups, where each grid item is a string key into a map from name to list
 * of files set by setFiles. For each key, a tile shows the name, the number of files in its list,
 * and a thumbnail of the list's first file through the shared image loader. Tapping a tile passes
 * its key to the registered click listener. Tapping its play icon swaps in an animated loading
 * drawable and starts it. The map can be replaced at any time; callers are expected to refresh the
 * base adapter afterwards so tiles are bound again.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.RootMediaFileManagerBar;
import com.midenor.imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MediaFileAdapter extends BaseFunctionAdapter<String> {

	public interface OnFuncClickListener {
		public void onClickIitem(String content);
	}
	
	private OnFuncClickListener mOnFuncClickListener;
	RootMediaFileManagerBar mRootMediaFileManagerBar;
	private String mUrl = null;
	private Context mContext = null;
	private MediaFileAdapter mMediaFileAdapter;
	/**
	 * Null until setFiles is called. While it is null, every tile is drawn without a count or
	 * thumbnail.
	 */
	HashMap<String, ArrayList<File>> dataSet;
	public MediaFileAdapter getmMediaFileAdapter() {
		return mMediaFileAdapter;
	}

	public void setmMediaFileAdapter(MediaFileAdapter mMediaFileAdapter) {
		this.mMediaFileAdapter = mMediaFileAdapter;
	}

	public RootMediaFileManagerBar getmRootMediaFileManagerBar() {
		return mRootMediaFileManagerBar;
	}

	public void setmRootMediaFileManagerBar(RootMediaFileManagerBar mRootMediaFileManagerBar) {
		this.mRootMediaFileManagerBar = mRootMediaFileManagerBar;
	}

	private static final String TAG = "MusicFileAdapter";

	public void setOnFuncClickListener(OnFuncClickListener ls) {
		mOnFuncClickListener = ls;
	}
	
	/**
	 * Stores the caller's map itself, so later changes the caller makes to it show up on the next
	 * bind.
	 */
	public void setFiles(HashMap<String, ArrayList<File>> dataSet){
		this.dataSet = dataSet;
	}

	public class ViewHolder {
		public ImageView iv_iamge;
		public TextView tv_date;
		public ImageView iv_upload;
		public TextView tv_title;
		public ImageView iv_music_play;

	}
	
	public boolean[] mChoices;
	final int screenWidth;
	private LayoutInflater inflater;
	private ImageLoader imageloader;
	
	public MediaFileAdapter(Context context){
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		inflater = LayoutInflater.from(context);
        imageloader = WelvirixApp.getInstance().getImageLoader();
		mContext = context;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final String data, FastScrollSectionIndexer mIndexer, int position) {
		int column_size = mContext.getResources().getInteger(R.integer.num_cols);
		
		ViewHolder viewHolder;
		String image = data;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_root_media_file, null);
			viewHolder.iv_iamge = (ImageView) convertView.findViewById(R.id.image_item_iv_iamge);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.image_item_tv_date);
			viewHolder.iv_music_play = (ImageView) convertView.findViewById(R.id.iv_music_play);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.image_item_tv_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A new listener is set on each bind, so a recycled view reports the key it currently
		// shows, not the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnFuncClickListener!=null){
					mOnFuncClickListener.onClickIitem(data);
				}
			}
		});
		viewHolder.tv_title.setText(image);
		
		// There are three cases. With no map, the image is unbound and the count hidden. With a
		// map but no entry for the key, the loader is bound with a null path and the count hidden.
		// With an entry, the list size is shown as the count and its first file gives the
		// thumbnail. A present list must not be empty, or get(0) throws.
		if (dataSet!=null) {
			if (dataSet.get(image)!=null) {
				viewHolder.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);
				viewHolder.tv_date.setVisibility(View.VISIBLE);
				viewHolder.tv_date.setText(dataSet.get(image).size()+"");
				// Video endings are checked on the lowercased path of the first file. Videos are
				// bound under their plain path with the first flag true. Other files are bound
				// under path plus ".thumb2" with it false, and both use -1 for width and height.
				if (dataSet.get(image).get(0).getPath().toLowerCase(Locale.getDefault()).endsWith(".mp4") || dataSet.get(image).get(0).getPath().toLowerCase(Locale.getDefault()).endsWith(".mov") || dataSet.get(image).get(0).getPath().toLowerCase(Locale.getDefault()).endsWith(".3gp")) {
					imageloader.bind(this,viewHolder.iv_iamge, dataSet.get(image).get(0).getPath(), R.drawable.shape_rect_trans0,-1,-1, dataSet.get(image).get(0).getPath(),true,true);
				} else {
					imageloader.bind(this,viewHolder.iv_iamge, dataSet.get(image).get(0).getPath(), R.drawable.shape_rect_trans0,-1,-1, dataSet.get(image).get(0).getPath()+".thumb2",false,true);
				}
			}else {
				imageloader.bind(this,viewHolder.iv_iamge, null, R.drawable.shape_rect_trans0, -1, -1, null,false,true);
				viewHolder.tv_date.setVisibility(View.GONE);
			}
		}else {
			viewHolder.iv_iamge.setBackgroundResource(R.drawable.shape_rect_trans0);
			imageloader.unbind(viewHolder.iv_iamge);
			viewHolder.tv_date.setVisibility(View.GONE);
		}
		
		// The cast to Animatable only holds if the loading resource inflates to an animated
		// drawable. The icon keeps animating until something else sets a new image on it.
		viewHolder.iv_music_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView iv =(ImageView) v;
				String s = data;
				 iv.setImageResource( R.anim.an_list_loading );
				 Animatable anim = (Animatable)iv.getDrawable();
			    anim.start();
			}
		});
		
		return convertView;
	}
	
	@SuppressWarnings("unused")
	private void initData(File folder) {
		boolean isRoot = false;
		if (folder.getParent() == null)
			isRoot = true;
		ArrayList<File> files = new ArrayList<File>();
		if (!isRoot)
			files.add(folder.getParentFile());
		File tmpfiles[] = folder.listFiles();
		if (tmpfiles != null && tmpfiles.length > 0) {
			for (File f : tmpfiles){
					files.add(f);
			}
		}
	}

}
