/*
 * Helpers that play animation resources on a view: the slide pair loads a view Animation and
 * starts it on the view, while the scale-alpha helper inflates an animator set, binds it to the
 * view and starts it.
 */
package com.vn.hl.stream.music.utils;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.vn.hl.stream.music.R;

public class AnimationUtilShow {

	public static void showSlideBottom(Context mContext, View layout) {
		Animation slideUp = AnimationUtils.loadAnimation(mContext,
				R.anim.abc_slide_in_bottom);
		layout.startAnimation(slideUp);
	}

	public static void hideSlideBottom(Context mContext, View layout) {
		Animation slideDown = AnimationUtils.loadAnimation(mContext,
				R.anim.abc_slide_out_bottom);
		layout.startAnimation(slideDown);
	}

	public static void showAnimatorScaleAlpha(Context mContext, View layout) {
		AnimatorSet setPlayer = (AnimatorSet) AnimatorInflater.loadAnimator(
				mContext, R.animator.move_with_alpha);
		setPlayer.setTarget(layout);
		// Visibility is set before start so that a hidden view is seen while the animator runs;
		// the cast above needs the resource's root to be a set.
		layout.setVisibility(View.VISIBLE);
		setPlayer.start();
	}
}
