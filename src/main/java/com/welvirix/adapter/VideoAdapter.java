/*
 * Adapts a list of video items to grid cells, sizing each new cell from the first comma-separated
 * value of the size string and showing a thumbnail, a caption and a signed playback-speed label.
 * Speed buttons change the bound item's speed in place, refresh the whole grid and show a toast.
 * reorder and deleteItem change the shared list, then refresh. updateItemView and updateSpeedView
 * redraw one visible cell through the DragSortGridView passed to setGridView, so that setter must
 * run before either is called.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drift.lib.R;
import com.welvirix.activity.VideoThumbCreator;
import com.welvirix.activity.ViewWrapper;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.VideoGridViewItem;
import com.midenor.imageloader.ImageLoader;
import com.nineoldandroids.animation.ObjectAnimator;
import com.studioirregular.dragsortgridview.DragSortGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoAdapter extends BaseAdapter implements View.OnClickListener {

	private GridView gv;
	private List<VideoGridViewItem> mItems;

	private VideoThumbCreator mVideoThumbCreator;

	private Context mContext;
	private VideoMenuListener mListener;
	private int fileThumType;
	private int mActivePosition = -1;
	private int mToPosition = -1;
	private int mFromPosition = -1;

	private boolean isClear;

	private boolean isClearAll = false;

    public interface VideoMenuListener {
		void onActiveViewChanged(View currentView);
	}

	final LayoutInflater inflater;

	protected class ViewHolder {
		ImageView iv;
		ImageView btn1;
		ImageView btn2;
		TextView tv;
		TextView speed;
		ViewGroup fl_trans;
		LinearLayout ll_item_video;
		LinearLayout ll;
		ImageView iv_video_trans;
		RelativeLayout ll_ivgrid;
	}

	private String sizeParam;

	/**
	 * Static, so each construction replaces it for every instance; only index 0 is read, as a
	 * pixel size.
	 */
	static String[] params;
	private boolean isBIG;
	public static int SELECTED = 0;
	private ImageLoader mImageLoader;
	private LinearLayout ll;
	private int textPosition = -1;
	private TextView tv_speed;
	private double playSpeed;

	ArrayList<Integer> playSpeeds = new ArrayList<Integer>(Arrays.asList(
			-4, -2, +1, +2, +4));

	private List<VideoGridViewItem> mLastItems;

	private DragSortGridView gridView;

	private int mCurPosition = -1;
	
	/**
	 * Needed by updateSpeedView and updateItemView, which map adapter positions to on-screen
	 * children through this grid.
	 */
	public void setGridView(DragSortGridView gridView) {
		this.gridView = gridView;
	}

	public static final int TYPE_THUM = 0;
	public static final int TYPE_TRANS = 1;
	public static final int TYPE_ADD = 2;

	private int adapterTYPE = TYPE_THUM;

	public boolean isBIG() {
		return isBIG;
	}

	public void setBIG(boolean isBIG) {
		this.isBIG = isBIG;
	}

	/**
	 * The size string must start with an integer, such as "200,…", or inflating a cell throws
	 * NumberFormatException.
	 */
	public VideoAdapter(Context context, List<VideoGridViewItem> items,
			String sizeParam) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mItems = items;
		this.sizeParam = sizeParam;
		params = sizeParam.split(",");
		mImageLoader = WelvirixApp.getInstance().getImageLoader();
	}

	/**
	 * A type of 1 makes getView draw thumbnails from the item's seconds value; any other type
	 * loads the item's drawable through the image loader.
	 */
	public void setImageCreator(VideoThumbCreator vt, int type) {
		mVideoThumbCreator = vt;
		fileThumType = type;
	}

	public void setClickListener(VideoMenuListener listener) {
		mListener = listener;
	}

	public void setActivePosition(int activePosition) {
		mActivePosition = activePosition;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoGridViewItem item = (VideoGridViewItem) getItem(position);
		ViewHolder viewHolder;
		// Both fields track only the most recent getView call, not a particular cell.
		mCurPosition = position;
		playSpeed = item.getSpeed();
		if (convertView == null) {
			viewHolder = new ViewHolder();

			// The layout is chosen only when inflating, so a recycled view keeps the layout it was
			// first built with.
			if (item.getType() == TYPE_THUM) {
				convertView = inflater.inflate(R.layout.item_pretty_video1,
						null);

				viewHolder.iv_video_trans = (ImageView) convertView
						.findViewById(R.id.iv_video_trans);

				viewHolder.speed = (TextView) convertView
						.findViewById(R.id.tv_speed);
				viewHolder.fl_trans = (ViewGroup) convertView
						.findViewById(R.id.fl_trans);
				// A thumbnail cell is square; with params[0] = 200 it is 200×200.
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						Integer.parseInt(params[0]), Integer.parseInt(params[0]));
				convertView.setLayoutParams(param);
			} else {
				convertView = inflater.inflate(
						R.layout.item_grid_video_one_item, null);
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT,
						Integer.parseInt(params[0]));
				convertView.setLayoutParams(param);
			}

			ll = viewHolder.ll;
			textPosition = position;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (isBIG) {
			viewHolder.ll.setVisibility(View.VISIBLE);
		}

		if (item.getType() == TYPE_THUM) {
			viewHolder.ll_item_video.setVisibility(View.VISIBLE);
			viewHolder.fl_trans.setVisibility(View.GONE);
			final ViewHolder tag = (ViewHolder) convertView.getTag();
			viewHolder.btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Lowering is allowed while speed is at least -2, so starting from 0 the
					// lowest reachable value is -3, shown as -8.
					if (!(item.getSpeed() < -2)) {
						item.setSpeed(item.getSpeed() - 1);
						notifyDataSetChanged();
						showToast(mContext, item.getSpeed() + "");
					}
				}
			});

			viewHolder.btn2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Raising is allowed while speed is at most 2, so the highest reachable value
					// is 3, shown as 8.
					if (!(item.getSpeed() > 2)) {
						item.setSpeed(item.getSpeed() + 1);
						notifyDataSetChanged();
						showToast(mContext, item.getSpeed() + "");
					}
				}
			});
			convertView.setTag(R.id.tag_ll_ivgrid, viewHolder.ll_ivgrid);

			int default_id = R.drawable.p_default_thumb;

			// The placeholder's intrinsic size is the size the image loader is asked to decode to.
			Drawable default_thumb = mContext.getResources().getDrawable(
					default_id);
			if (fileThumType == 1) {
				mVideoThumbCreator.createThumb(viewHolder.iv, item.getSec(),
						-1, -1, null);
			} else {
				if (item.getDrawable() != null) {
					mImageLoader.bind(null, viewHolder.iv, item.getDrawable(),
							default_id, default_thumb.getIntrinsicWidth(),
							default_thumb.getIntrinsicHeight(), true);
				}
			}
			viewHolder.tv.setText(item.getText() + "");
			// speed is a power-of-two exponent; the sign gives the direction
			if (item.getSpeed() > 0) {
				// For example, speed 2 shows "4", -2 shows "-4", and 0 shows "0".
				viewHolder.speed
						.setText((int) (Math.pow(2, item.getSpeed())) + "");
			} else if (item.getSpeed() < 0) {

				viewHolder.speed
						.setText(-(int) (Math.pow(2,
								Math.abs(item.getSpeed()))) + "");
			} else {
				viewHolder.speed.setText(item.getSpeed() + "");

			}
		} else if (item.getType() == TYPE_TRANS) {
		}

		return convertView;
	}

	/**
	 * The item is removed before insertion, so to is an index in the shortened list: moving from 1
	 * to 3 in [A,B,C,D] gives [A,C,D,B].
	 */
	public void reorder(int from, int to) {
		if (from != to) {
			VideoGridViewItem item = mItems.remove(from);
			mItems.add(to, item);
			mToPosition = to;
			mFromPosition = from;
			notifyDataSetChanged();
		}
	}

	/**
	 * Out-of-range positions, including any position on an empty list, are ignored.
	 */
	public void deleteItem(int position) {
		if (position < 0 || position > mItems.size() - 1)
			return;
		mItems.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Nothing happens unless t is true; then the grid refreshes and isClearAll takes the given
	 * flag.
	 */
	public void notify(boolean t, boolean isClear) {
		if (t) {
			notifyDataSetChanged();
			isClearAll = isClear;

		}

	}

	public void notifyChanged() {
		notifyDataSetChanged();
	}

	public void clear(boolean b) {
		isClear = b;
	}
	
	public void clearAll(boolean b) {
		isClearAll = b;
	}

	/**
	 * Null or empty input is ignored; the list is stored as mLastItems and does not replace the
	 * displayed items.
	 */
	public void setData(List<VideoGridViewItem> items) {
		if (items == null || items.size() == 0)
			return;
		mLastItems = items;
	}

	 public static interface GridClickListener{
	 public void click(View view,int position);
	
	 }
	
	 GridClickListener mGridClickListener = null;
	
	 public void setGridClickListener(GridClickListener ls){
	 mGridClickListener=ls;

	 }
	private View.OnClickListener ls = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			System.out.println("-------" + v.isSelected());

		}
	};

	/**
	 * Returning false leaves the touch event unconsumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		return false;

	}

	@Override
	public void onClick(View v) {
	}

	private void performAnimate(View view, final int width) {
		final View targetView = view;

		ViewWrapper wrapper = new ViewWrapper(targetView);

		// With a single value, the animator reads the wrapper's current height as its start and
		// animates to the given value.
		ObjectAnimator.ofInt(wrapper, "height", 
				new int[] { width }).start();

	}

	private void updateSpeedView(int position) {
		int firstVPos = gridView.getFirstVisiblePosition();
		// A negative index means the position is scrolled above the first visible cell, so no view
		// is updated.
		int visibleIndex = position - firstVPos;
		if (visibleIndex >= 0) {
			View containView = gridView.getChildAt(visibleIndex);
			ViewHolder vHolder = (ViewHolder) containView.getTag();
			VideoGridViewItem item = mItems.get(position);
	       if (item.getSpeed() > 0) {
	            vHolder.speed
	                    .setText((int) (Math.pow(2, item.getSpeed())) + "");
	        } else if (item.getSpeed() < 0) {

	            vHolder.speed
	                    .setText(-(int) (Math.pow(2,
	                            Math.abs(item.getSpeed()))) + "");
	        } else {
	            vHolder.speed.setText(item.getSpeed() + "");

	        }
		}
		
	}
	/**
	 * Rebinds only the thumbnail of one visible cell, avoiding a full refresh; positions past the
	 * last visible child yield a null view and return.
	 */
	public void updateItemView(int position) {
		int firstVPos = gridView.getFirstVisiblePosition();
		int visibleIndex = position - firstVPos;
		
		if (visibleIndex >= 0) {
			View containView = gridView.getChildAt(visibleIndex);
			if (containView == null)
				return;
			ViewHolder vHolder = (ViewHolder) containView.getTag();

			VideoGridViewItem item = mItems.get(position);
			int default_id = R.drawable.p_default_thumb;
			Drawable default_thumb = mContext.getResources().getDrawable(
					default_id);
			if (item.getDrawable() != null) {
				mImageLoader.bind(null, vHolder.iv, item.getDrawable(),
						default_id, default_thumb.getIntrinsicWidth(),
						default_thumb.getIntrinsicHeight(), true);
			}
		}
		
	}
	/**
	 * 显示倍速Toast
	 * 
	 * @param context
	 */
	public static void showToast(Context context, String speed) {
		// The speed text is appended to the localized prefix string.
		Toast.makeText(context, context.getString(R.string.modify_video_speed) + speed, Toast.LENGTH_SHORT)
				.show();
	}
}
