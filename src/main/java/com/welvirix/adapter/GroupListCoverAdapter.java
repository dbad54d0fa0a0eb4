/*
 * Draws a netdisk file list as rows that are either a date header or a strip of num_cols
 * equal-width cells. Each row view is built once with its cells and holders and then only
 * re-filled when recycled. A cell's file string is split at the comma, and its two parts are used
 * to ask the NetDiskController for a snapshot. The resulting download URL is cached in mMap1,
 * keyed by the full string, and loaded with the ImageLoader. A tag on each image view lets late
 * replies for a recycled cell be dropped.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.SnapshotInfo;
import com.zenlaren.models.GroupViewItem;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class GroupListCoverAdapter extends GroupListBaseAdapter {
	private Context mContext;
	private final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	/**
	 * Both services come from the application instance; the URL cache starts empty and lasts as
	 * long as the adapter.
	 */
	public GroupListCoverAdapter(Context ct) {
		mContext = ct;
		imageloader = WelvirixApp.getInstance().getImageLoader();
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mMap=new HashMap<Integer, SnapshotInfo>();
		mMap1=new HashMap<String, String>();

	}

	private ImageLoader imageloader;

	@Override
	public View getItemView(View vi, ViewGroup parent, GroupViewItem data,
			FastScrollSectionIndexer mIndexer, int position) {
		ViewGroup v;
		TextView tv_group_title;
		ViewGroup rl_group;
		// Width 0 with weight 1 makes the num_cols cells share the row width equally, e.g. a third
		// each when num_cols is 3.
		if (vi == null) {
			vi = LayoutInflater.from(mContext).inflate(
					R.layout.item_netdisk_group, null);
			tv_group_title = (TextView) vi.findViewById(R.id.tv_group_title);
			rl_group = (ViewGroup) vi.findViewById(R.id.rl_group);
			v = (ViewGroup) vi;
			FontManager.changeFonts(v);
			int num_cols = mContext.getResources().getInteger(R.integer.num_cols);
			for (int i = 0; i < num_cols; i++) {
				View childView = LayoutInflater.from(mContext).inflate(
						R.layout.item_netdisk_file, null);

				ViewHolder viewHolder = new ViewHolder();
				viewHolder.iv_iamge_frame = (ImageView) childView.findViewById(R.id.iv_iamge_frame);
				viewHolder.iv_iamge = (ImageView) childView
						.findViewById(R.id.iv_iamge);
				viewHolder.iv_shadow=(ImageView)  childView.findViewById(R.id.iv_shadow);
				viewHolder.tv_date = (TextView) childView
						.findViewById(R.id.tv_date);
				// Date, size and title are hidden once here; binding later sets their text but
				// never shows them again.
				viewHolder.tv_date.setVisibility(View.GONE);
				viewHolder.tv_size = (TextView) childView
						.findViewById(R.id.tv_size);
				viewHolder.tv_size.setVisibility(View.GONE);
				viewHolder.tv_title = (TextView) childView
						.findViewById(R.id.tv_title);
				viewHolder.tv_title.setVisibility(View.GONE);
				viewHolder.iv_upload = (ImageView) childView
						.findViewById(R.id.iv_upload);
				viewHolder.iv_type = (ImageView) childView
						.findViewById(R.id.iv_type);
				viewHolder.cb_choice = (CheckBox) childView
						.findViewById(R.id.iv_choice);

				// The holder is stored as the cell's tag so a recycled row can read it back.
				childView.setTag(viewHolder);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				childView.setLayoutParams(params);
				v.addView(childView);
			}
		} else {
			v = (ViewGroup) vi;
			tv_group_title = (TextView) vi.findViewById(R.id.tv_group_title);
			rl_group = (ViewGroup) vi.findViewById(R.id.rl_group);
		}

		// Title rows hide every cell and show the header with the date; file rows hide the header.
		if (VIEWITEM_TITLE == data.type) {
			for (int i = 1; i < v.getChildCount(); i++) {
				v.getChildAt(i).setVisibility(View.GONE);
			}
			rl_group.setVisibility(View.VISIBLE);
			tv_group_title.setText(data.date);
		} else {

			for (int i = 1; i < v.getChildCount(); i++) {
				v.getChildAt(i).setVisibility(View.INVISIBLE);
			}
			rl_group.setVisibility(View.GONE);

			// Every cell is made visible and bound, even beyond the number of files, so empty
			// cells keep their column width.
			for (int i = 1; i < v.getChildCount(); i++) {
				View childView = v.getChildAt(i);
				childView.setVisibility(View.VISIBLE);
				ViewHolder viewHolder = (ViewHolder) childView.getTag();
				initFileItemView(viewHolder, data, i - 1);
			}

		}

		return vi;
	}

	/**
	 * Image, frame and shadow get a 16:9 height from the screen width divided by num_cols, all in
	 * integer math: width 1000 with 3 columns gives 333 * 9 / 16 = 187.
	 */
	private void initFileItemView(ViewHolder viewHolder, GroupViewItem fileView,
			int pos) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int mwidth = wm.getDefaultDisplay().getWidth();
		int num_cols = mContext.getResources().getInteger(R.integer.num_cols);
		viewHolder.iv_iamge.getLayoutParams().height = mwidth/num_cols*9/16;
		viewHolder.iv_iamge_frame.getLayoutParams().height = mwidth/num_cols*9/16;
		viewHolder.iv_shadow.getLayoutParams().height = mwidth/num_cols*9/16;
		
		// Column 0 has no right margin and the others 5 px; the image's params object is then set
		// on the shadow too, so the two share one instance.
		if(pos==0){
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)viewHolder.iv_iamge.getLayoutParams();
			params.rightMargin=0;
			viewHolder.iv_iamge.setLayoutParams(params);
			viewHolder.iv_shadow.setLayoutParams(params);
		}else{
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)viewHolder.iv_iamge.getLayoutParams();
			params.rightMargin=5;
			viewHolder.iv_iamge.setLayoutParams(params);
			viewHolder.iv_shadow.setLayoutParams(params);
		}
 
		// Positions below files.size() show a file, and selections is read at the same index;
		// other cells are blanked.
		if(fileView.files.size() > pos){
			String data=(String)fileView.files.get(pos);
			boolean isSelect=fileView.selections.get(pos);
			viewHolder.iv_upload.setVisibility(View.GONE);
			viewHolder.iv_shadow.setVisibility(View.VISIBLE);
			
			if (isIsEditing()) {
				viewHolder.cb_choice.setVisibility(View.VISIBLE);
				viewHolder.cb_choice.setChecked(isSelect);

			} else {
				viewHolder.cb_choice.setVisibility(View.GONE);
			}
			// "abc,42" gives s[0] "abc" and s[1] "42"; a string without a comma or with a
			// non-integer second part throws in parseInt or at s[1].
			final String[] s = data.split(",");
			// On a cache hit the tag is cleared, so a reply still pending from an earlier item on
			// this recycled view fails the tag check.
			if(mMap1.get(data)!=null){
				viewHolder.iv_iamge.setTag(null);
				imageloader.bind(this, viewHolder.iv_iamge, mMap1.get(data),
					 			 R.drawable.p_default_thumb, -1, -1, mMap1.get(data), false, true);
			}else{
				// On a miss the placeholder shows and the tag takes s[1]; getString on that
				// comma-free tag returns it unchanged, so "42" is compared with "42".
				viewHolder.iv_iamge.setImageResource(R.drawable.p_default_thumb);
				viewHolder.iv_iamge.setTag(s[1]);
				mNetdisk.findVideoSnapshotInfo3(s[0],Integer.parseInt(s[1]), new NetDiskController.OnFindVideoSnapshotInfoListener() {
				            @Override
				            public void onFindVideoSnapshotInfo(int resultCode,final SnapshotInfo info) { 
				                // Only result code 1 caches a URL, so other results leave the
				                // placeholder and the next bind tries again.
				                if(resultCode == 1){
				                	// The URL is cached before the view check, so later binds of
				                	// this item hit the cache even if this view has moved on.
				                	mMap1.put(data, info.getDownloadUrl());
				                	// skip if the view has been rebound to another item meanwhile
				                	if(viewHolder.iv_iamge.getTag()!=null && getString((String)viewHolder.iv_iamge.getTag()).equals(s[1])){
				                		if(info!=null)
										imageloader.bind(GroupListCoverAdapter.this, viewHolder.iv_iamge, info.getDownloadUrl(),
									 			 R.drawable.p_default_thumb, -1, -1, info.getDownloadUrl(), false, true);
				                	}
				                }
				            }
				});
			}
			
			// New listeners are made on each bind so they carry this row's item and this cell's
			// position.
			viewHolder.iv_iamge.setOnClickListener(new OnPostClick(fileView,
					pos));
			viewHolder.iv_iamge.setOnLongClickListener(new OnPostLongClick(
					fileView, pos));
		}else{
			// An empty cell clears its text, hides its controls, fills the image with the
			// background colour and drops its listeners, so taps do nothing.
			viewHolder.tv_title.setText("");

			viewHolder.iv_upload.setVisibility(View.GONE);
			viewHolder.cb_choice.setVisibility(View.GONE);
			viewHolder.tv_date.setText("");
			viewHolder.iv_iamge.setImageResource(R.color.home_bg);
			viewHolder.iv_iamge.setOnClickListener(null);
			viewHolder.iv_iamge.setOnLongClickListener(null);
			viewHolder.tv_size.setText("");
			viewHolder.iv_shadow.setVisibility(View.GONE);
		}

	}

	NetDiskController mNetdisk;
	private SnapshotInfo mInfo;
	private HashMap<Integer, SnapshotInfo> mMap;
	/**
	 * URL cache keyed by the full file string; nothing in this class removes entries.
	 */
	private HashMap<String, String> mMap1;
	public class ViewHolder {
		public TextView tv_title;
		public TextView tv_date;
		public TextView tv_size;
		public CheckBox cb_choice;
		public ImageView iv_iamge;
		public ImageView iv_type;
		public ImageView iv_iamge_frame,iv_shadow;
		public ImageView iv_upload;
	}

	/**
	 * Returns the text before the first comma, or the whole string if there is none: "abc,42"
	 * gives "abc" and "42" gives "42".
	 */
	private String getString(String s) {
		return s.split(",")[0];
	}
	/**
	 * Returns the text after the first comma; a string without a comma throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getString2(String s) {
		return s.split(",")[1];
	}
}
