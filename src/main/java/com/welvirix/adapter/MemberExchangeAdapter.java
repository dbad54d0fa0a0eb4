/*
 * Lists exchange records, each tile showing a product banner image fetched from the cloud site
 * host and the product title. The constructor reads the screen width and column count once and
 * registers a loading-more row with the base adapter, which the base adapter uses whenever it
 * needs that extra row. Item views and the loading row are both reused through view tags.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.CamSettingListBar;
import com.welvirix.model.UserSettingItem;
import com.midenor.cloud.model.CloudDefine;
import com.midenor.netdisk.model.ExchangeInfo;

public class MemberExchangeAdapter extends BaseFunctionAdapter<ExchangeInfo>{
	public interface SettingCallBackListener{
		public void onSetSomething(UserSettingItem userSettingItem);
	}
	
	private CamSettingListBar.OnChangeSettingListener mOnChangeSettingListener;
	
	private void onSetSomething( UserSettingItem userSettingItem )
	{
		notifyDataSetChanged();
		if( mOnChangeSettingListener != null )
		{
			mOnChangeSettingListener.onDataChange( );
		}
	}
	
	private static final String TAG = "MemberExchangeAdapter";

	public void setOnChangeSettingListener( CamSettingListBar.OnChangeSettingListener ls )
	{
		mOnChangeSettingListener = ls;
	}
	
	private Context mContext ;
	final int screenWidth;
	final int column_size;
	final LayoutInflater inflater ;
	
	/**
	 * The base adapter calls the registered callback to draw the loading-more row. It is set here
	 * so it exists before the first bind.
	 */
	public MemberExchangeAdapter( Context context )
	{
		mContext = context;
		inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    screenWidth = wm.getDefaultDisplay().getWidth();  
	    column_size = mContext.getResources().getInteger(R.integer.num_cols);
	    
	    setLoadingMoreView(new OnGetViewListener() {
			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return initLoadingMoreUi( convertView );
			}
		});
	}
	
	
    private View initLoadingMoreUi( View convertView )
    {
    	View view = null;
		TextView tv_loading_more;
		String items_loading;
    	// The loading view stores itself as its own tag. A recycled view therefore returns itself,
    	// keeping the loading text that was set once when it was inflated.
    	if( convertView != null )
    	{
    		view = (View )convertView.getTag( );
    	}else{
    		view = inflater.inflate(R.layout.item_loading_more_msg, null);
    		tv_loading_more = (TextView) view.findViewById(R.id.tv_loading_more);
			items_loading = mContext.getString(R.string.loading);
			tv_loading_more.setText(items_loading);
    		view.setTag( view );
    	}
    	
		return view;
    }
    
	private static class ViewHolder {
		 ImageView iv_exchangeImg;
		 TextView tv_exchangeName;
		 TextView tv_item_title;
		 TextView tv_sub_title;
	}
	@Override
	public View getItemView( View convertView,ViewGroup parent, ExchangeInfo data, FastScrollSectionIndexer mIndexer, int position )
	{
		 ViewHolder viewHolder = null;
 	if( convertView != null )
    	{
    		viewHolder = (ViewHolder )convertView.getTag( );
    	}else{
    		viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_exchange_record, null);
            viewHolder.iv_exchangeImg = (ImageView) convertView.findViewById(R.id.iv_exchange_img);
            viewHolder.tv_exchangeName = (TextView) convertView.findViewById(R.id.tv_exchange_name);
            // The image height is set only when the view is inflated, because the width and column
            // count are fixed for the adapter's lifetime. With 1080 pixels and 2 columns it is
            // 540.
            viewHolder.iv_exchangeImg.getLayoutParams().height = screenWidth/column_size;
            convertView.setTag(viewHolder);
    	}
		
		// The banner path is appended straight after the host with no separator added, so the
		// value from the product info decides the path. A missing product info throws here.
		String portraitUrl = "http://"+CloudDefine.getWebSiteHost()+ data.getProduct_info().getBanner();
		WelvirixApp.getInstance().getImageLoader().bind( this, viewHolder.iv_exchangeImg, portraitUrl, R.drawable.shape_rect_white, -1,-1,0,null,false,true );
		viewHolder.tv_exchangeName.setText(data.getProduct_info().getTitle());
		return convertView;
	}
}
