package com.welvirix.bar;

import android.view.View;

/**
 * Head card of a user; only its bottom click callbacks are used.
 */
public class UserHeadBar {

	public interface OnBottomClickFunc {
		public void onClickLevel(View v);

		public void onClickRank(View v);
	}
}
