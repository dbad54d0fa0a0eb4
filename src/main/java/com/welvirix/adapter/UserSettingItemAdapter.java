/*
 * Turns each UserSettingItem into one of two row shapes that share a layout: a divider, or a
 * content row with an icon and texts. getItemView picks the shape from itemType. Because rows are
 * recycled across types, it sets every visibility, colour and listener on each bind rather than
 * only the ones that differ. Colours set on the adapter override those on the items.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.model.UserSettingItem;

/**
 * Rows of UserSettingItem: a title row (left text, right text), an info row (icon, left text,
 * second line info2, right text info in the item's colour), and the two divider rows. A tap on an
 * info row with a callback hands the item to it.
 */
public class UserSettingItemAdapter extends BaseFunctionAdapter<UserSettingItem> {
	public interface SettingCallBackListener {
		public void onSetSomething(UserSettingItem userSettingItem);
	}

	protected Context mContext;
	/**
	 * Colour resource ids applied to every row; 0 means none is set.
	 */
	protected int mLeftTextColor = 0;
	protected int mRightTextColor = 0;

	public UserSettingItemAdapter(Context context) {
		mContext = context;
	}

	private static class ViewHolder {
		View ll_item;
		ImageView iv_item_image;
		TextView tv_item_text;
		TextView tv_item_info2;
		TextView tv_item_info;
		ColorStateList infoDefaultColors;
		View v_divider;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final UserSettingItem data, FastScrollSectionIndexer mIndexer, int position) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_setting, null);
			holder = new ViewHolder();
			holder.ll_item = convertView.findViewById(R.id.ll_item);
			holder.iv_item_image = (ImageView) convertView.findViewById(R.id.iv_item_image);
			holder.tv_item_text = (TextView) convertView.findViewById(R.id.tv_item_text);
			holder.tv_item_info2 = (TextView) convertView.findViewById(R.id.tv_item_info2);
			holder.tv_item_info = (TextView) convertView.findViewById(R.id.tv_item_info);
			// The info text's colours from the layout are saved once, so rows without a colour can
			// be set back to them.
			holder.infoDefaultColors = holder.tv_item_info.getTextColors();
			holder.v_divider = convertView.findViewById(R.id.v_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Divider rows return early after clearing the click listener, because a recycled row may
		// still hold a callback from a content row.
		if (data.itemType == UserSettingItem.DIVIDER_SETTING || data.itemType == UserSettingItem.DIVIDER_SETTING_WITHOUT_MARGIN) {
			holder.ll_item.setVisibility(View.GONE);
			holder.v_divider.setVisibility(View.VISIBLE);
			// The plain divider is indented like the row text; the other spans the whole width.
			int margin = data.itemType == UserSettingItem.DIVIDER_SETTING ? (int) (16 * mContext.getResources().getDisplayMetrics().density) : 0;
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.v_divider.getLayoutParams();
			params.leftMargin = margin;
			holder.v_divider.setLayoutParams(params);
			convertView.setOnClickListener(null);
			return convertView;
		}
		// Undoes a divider's visibility in case this view was a divider before.
		holder.ll_item.setVisibility(View.VISIBLE);
		holder.v_divider.setVisibility(View.GONE);

		// itemImage takes priority over left_item_image, and 0 in both hides the icon.
		int image = data.itemImage != 0 ? data.itemImage : data.left_item_image;
		if (image != 0) {
			holder.iv_item_image.setVisibility(View.VISIBLE);
			holder.iv_item_image.setImageResource(image);
		} else {
			holder.iv_item_image.setVisibility(View.GONE);
		}
		holder.tv_item_text.setText(data.itemText);

		// Title rows show right_item_text on the right and other rows show info; a null value
		// shows as empty.
		String right = data.itemType == UserSettingItem.TITLE_SETTING ? data.right_item_text : data.info;
		holder.tv_item_info.setText(right == null ? "" : right);
		if (data.info2 != null) {
			holder.tv_item_info2.setVisibility(View.VISIBLE);
			holder.tv_item_info2.setText(data.info2);
		} else {
			holder.tv_item_info2.setVisibility(View.GONE);
		}

		// The adapter's mRightTextColor overrides the item's lefttextCor. When both are 0 the
		// saved layout colours come back, so a recycled row never keeps another item's colour.
		int rightColor = mRightTextColor != 0 ? mRightTextColor : data.lefttextCor;
		if (rightColor != 0) {
			holder.tv_item_info.setTextColor(mContext.getResources().getColor(rightColor));
		} else {
			holder.tv_item_info.setTextColor(holder.infoDefaultColors);
		}
		if (mLeftTextColor != 0) {
			holder.tv_item_info2.setTextColor(mContext.getResources().getColor(mLeftTextColor));
		}

		// Only items with a callback are clickable. For the others the listener is cleared so a
		// recycled row doesn't call the previous item's callback.
		if (data.callback != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					data.callback.onSetSomething(data);
				}
			});
		} else {
			convertView.setOnClickListener(null);
		}
		return convertView;
	}
}
