/*
 * Every public method builds one Animation and passes it to run. run applies the shared 300 ms
 * duration, makes the view visible so both directions are seen, and on the end hides the view only
 * when hiding.
 */
package com.welvirix.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Show (true) or hide (false) a view with a short animation. A hidden view ends GONE.
 */
public class CommonAnimation {
	private static final int DURATION = 300;

	public static void scaleView(View v, boolean show, float scaleX, float scaleY) {
		scaleView(v, show, scaleX, scaleY, 0.5f, 0.5f);
	}

	/** Scales between nothing and (scaleX, scaleY) around the pivot, given as parts of the view. */
	public static void scaleView(View v, boolean show, float scaleX, float scaleY, float pivotX, float pivotY) {
		// Showing grows from zero to the given scale and hiding shrinks back; with pivots 0.5 and
		// 0.5, scaleX 1 and scaleY 1 grow from the centre to full size.
		ScaleAnimation anim = show
				? new ScaleAnimation(0, scaleX, 0, scaleY, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY)
				: new ScaleAnimation(scaleX, 0, scaleY, 0, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
		run(v, show, anim);
	}

	public static void popPushBottomView(View v, boolean show) {
		// Offsets are fractions of the view's own size: showing starts one view height below and
		// ends in place.
		run(v, show, new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, show ? 1 : 0, Animation.RELATIVE_TO_SELF, show ? 0 : 1));
	}

	public static void popPushLeftView(View v, boolean show) {
		// Showing starts one view width to the left of its place.
		run(v, show, new TranslateAnimation(Animation.RELATIVE_TO_SELF, show ? -1 : 0, Animation.RELATIVE_TO_SELF, show ? 0 : -1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0));
	}

	public static void fadeOutInView(View v, boolean show) {
		run(v, show, new AlphaAnimation(show ? 0 : 1, show ? 1 : 0));
	}

	private static void run(final View v, final boolean show, Animation anim) {
		anim.setDuration(DURATION);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!show) {
					v.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// Set before starting because a GONE view draws no animation; a shown view stays VISIBLE
		// afterwards.
		v.setVisibility(View.VISIBLE);
		v.startAnimation(anim);
	}
}
