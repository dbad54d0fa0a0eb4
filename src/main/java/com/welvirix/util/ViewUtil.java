/*
 * Shows a user's badge in an ImageView, where a nonzero KOL flag takes priority over VIP level and
 * VIP level takes priority over ordinary rank. Level badges are found by reflection, using
 * drawable names built from a prefix and the level number.
 */
package com.welvirix.util;

import android.view.View;
import android.widget.ImageView;

import com.drift.lib.R;
import com.midenor.netdisk.model.Friend;

public class ViewUtil {
	/**
	 * setDrawable applies this flag as the view's visibility; it starts false.
	 */
	static boolean isShow = false;

	public static void initUserRank(ImageView imageView, Friend friend) {
		initUserRank(imageView, friend.getVip(), friend.getKol(), friend.getRank());
	}

	public static void initUserRank(ImageView imageView, int vip, int kol, int rank) {
		if (imageView != null) {
			// The view is hidden first, so a user with no badge, or with a vip or rank outside 1
			// to 10, ends up with no icon shown.
			imageView.setVisibility(View.GONE);
			// 判断是否是KOL
			if (kol != 0) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(R.drawable.p_subscriptions);
				return;
			} else {
				// 判断是否手机会员（且不是KOL）
				if (vip != 0) {
					// Any nonzero vip returns here without checking rank; e.g. vip 3 loads
					// p_membership_rank3, while vip 12 matches no case and the view stays hidden.
					switch (vip) {
					// 手机端会员
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
						ViewUtil.setDrawable("p_membership_rank", imageView, vip);
						break;
					}
					return;
				} else {
					// 判断是否是普通用户（普通用户且非KOL，非会员）
					if (rank != 0) {
						switch (rank) {
						// 普通用户
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
						case 10:
							ViewUtil.setDrawable("p_general_user_rank", imageView, rank);
							break;
						}
						return;
					}
				}
			}
		}
	}

	/**
	 * Sets visibility from isShow, then looks up the R.drawable field named prefix plus number,
	 * e.g. "p_general_user_rank" and 4 give p_general_user_rank4. If no such field exists, the
	 * exception is logged and the image is left unchanged.
	 */
	public static void setDrawable(String drawableName, ImageView imageView, int number) {
		if (isShow) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
		boolean isSuccessful;
		int resourceId = -1;
		try {
			// 按名称反射查找对应的drawable资源id
			resourceId = R.drawable.class.getField(drawableName + number).getInt(new R.drawable());
			isSuccessful = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSuccessful = false;
		}
		if (isSuccessful) {
			imageView.setImageResource(resourceId);
		}
	}

}
