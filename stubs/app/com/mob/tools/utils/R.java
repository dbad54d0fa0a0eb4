/* Stand-in for the share SDK's tool class: the screen width in pixels. */
package com.mob.tools.utils;

import android.content.Context;

public class R {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
