/*
 * Builds a camera info bar view and forwards taps on its controls to an OnClickFunc callback,
 * keeping exactly one of the all, video and photo tabs selected. getView inflates the layout only
 * when no view is passed in, but it always looks up and rebinds the child fields. It must
 * therefore run before setDirectCamInfo or addSettingView, which write to those fields.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.font.FontManager;
import com.welvirix.util.CommonAnimation;

public class CamInfoBar implements View.OnClickListener {

	/**
	 * May be null; onClick then still updates the tab selection but forwards nothing.
	 */
	private OnClickFunc mOnClickFunc;

	/**
	 * Null until the first bind; after that it is the one tab in selected state.
	 */
	private View mCurSelectedView;

	public interface OnClickFunc{
		public void onClickExpand();
		public void onClickAll(View vAll);
		public void onClickVideo(View vVideo);
		public void onClickPhoto(View vPhoto);
		public void onClickBroadcast(View v);
		public void onClickShot(View v);
	}

	public void setOnClickFunc(OnClickFunc onclickFunc){
		mOnClickFunc = onclickFunc;
	}

	public CamInfoBar(Context context){
		mContext = context;
	}
	private Context mContext;
	private TextView tv_name;
	private TextView tv_video;
	private TextView tv_photo;
	private TextView tv_all;
	private TextView tv_battery;
	private TextView tv_sdcard;
	private ImageView iv_broasting_icon;
	private ImageView iv_shot;
	private ImageView iv_expand;
	private ViewGroup fl_baseinfo_bg;
	private ViewGroup rl_setting_container;

	/**
	 * A passed-in view is reused without inflating, but its children are rebound and the selection
	 * resets to the all tab on each call.
	 */
	public View getView(View convertView) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bar_cam_info, null);
			FontManager.changeFonts(convertView);
		}
		initDirectCamInfoView(convertView);
		return convertView;
	}
	/**
	 * Removes any earlier child so the container holds at most one setting view.
	 */
	public void addSettingView(View child){
		rl_setting_container.removeAllViews();
		rl_setting_container.addView(child);
	}

	private void initDirectCamInfoView(final View view) {
		tv_name = (TextView)view.findViewById(R.id.tv_name);
		tv_battery = (TextView)view.findViewById(R.id.tv_battery);
		tv_sdcard = (TextView)view.findViewById(R.id.tv_sdcard);
		iv_expand = (ImageView)view.findViewById(R.id.iv_expand);
		iv_shot = (ImageView)view.findViewById(R.id.iv_shot);
		fl_baseinfo_bg = (ViewGroup)view.findViewById(R.id.fl_baseinfo_bg);

		tv_all = (TextView)view.findViewById(R.id.tv_all);
		tv_video = (TextView)view.findViewById(R.id.tv_video);
		tv_photo = (TextView)view.findViewById(R.id.tv_photo);
		rl_setting_container = (ViewGroup)view.findViewById(R.id.rl_setting_container);

		iv_broasting_icon = (ImageView)view.findViewById(R.id.iv_broasting_icon);

		// The broadcast icon starts hidden on every bind.
		iv_broasting_icon.setVisibility(View.INVISIBLE);

		// Default selection, so rebinding a reused view drops an earlier video or photo choice.
		setSelectedView(tv_all);

		iv_expand.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_video.setOnClickListener(this);
		tv_photo.setOnClickListener(this);
		iv_shot.setOnClickListener(this);
		iv_broasting_icon.setOnClickListener(this);
	}
	/**
	 * Uses moduleRes as the shot icon image and slides the base info block in with the animation
	 * helper.
	 */
	public void setDirectCamInfo(int moduleRes,String name,String batteryInfo,String storageInfo,boolean isBroadcasting) {
		tv_sdcard.setText(storageInfo);
		tv_battery.setText(batteryInfo);
		tv_name.setText(name);
		CommonAnimation.popPushLeftView(fl_baseinfo_bg,true);
		iv_shot.setImageResource(moduleRes);
	}

	@Override
	public void onClick(View v) {
		// Tab ids update the selection before the callback runs, while expand, shot and broadcast
		// only forward the tap.
		int i = v.getId();
		if (i == R.id.iv_expand) {
			if(mOnClickFunc != null)
				mOnClickFunc.onClickExpand();

		} else if (i == R.id.tv_all) {
			setSelectedView(v);
			if(mOnClickFunc != null)
				mOnClickFunc.onClickAll(v);
		} else if (i == R.id.tv_video) {
			setSelectedView(v);
			if(mOnClickFunc != null)
				mOnClickFunc.onClickVideo(v);
		} else if (i == R.id.tv_photo) {
			setSelectedView(v);
			if(mOnClickFunc != null)
				mOnClickFunc.onClickPhoto(v);
		} else if (i == R.id.iv_shot) {
			if(mOnClickFunc != null)
				mOnClickFunc.onClickShot(v);
		} else if (i == R.id.iv_broasting_icon) {
			if(mOnClickFunc != null)
				mOnClickFunc.onClickBroadcast(v);
		}
	}

	/**
	 * Deselects the previous tab first; selecting the same view twice leaves it selected.
	 */
	private void setSelectedView(View v){
		if(mCurSelectedView != null)
			mCurSelectedView.setSelected(false);
		v.setSelected(true);
		mCurSelectedView = v;
	}
}
