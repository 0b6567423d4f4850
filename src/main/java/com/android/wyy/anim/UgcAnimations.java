/*
 * Builds the arc menu's animations: a scale-and-fade for a clicked item, and open and close
 * sequences that show or hide the menu layout and its background while the menu button rotates.
 * fade and rotate are shared helpers, and only rotate fills after, so the button stays at 45
 * degrees after opening until the close animation turns it back to 0.
 */
package com.android.wyy.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 首页弧形菜单的动画
 */
public class UgcAnimations {

	/**
	 * 菜单项被点击时放大并变淡，播放一次后结束
	 */
	public static Animation clickAnimation(long durationMillis) {
		AnimationSet set = new AnimationSet(true);
		// Scales to 1.5x about the view's centre while alpha falls to 0.2; AnimationSet(true)
		// makes both children use the set's interpolator.
		set.addAnimation(new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1.0f, 0.2f));
		set.setDuration(durationMillis);
		return set;
	}

	/**
	 * 显示背景和菜单项，菜单项从按钮处展开，按钮转 45 度
	 */
	public static void startOpenAnimation(RelativeLayout relativeLayout, ImageView background, ImageView menu, long durationMillis) {
		// The views are made visible before animating, because a view that is GONE is not drawn.
		background.setVisibility(View.VISIBLE);
		relativeLayout.setVisibility(View.VISIBLE);
		background.startAnimation(fade(0.0f, 1.0f, durationMillis));
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f));
		set.addAnimation(new AlphaAnimation(0.0f, 1.0f));
		set.setDuration(durationMillis);
		relativeLayout.startAnimation(set);
		menu.startAnimation(rotate(0, 45, durationMillis));
	}

	/**
	 * 收起菜单项并隐藏背景，按钮转回
	 */
	public static void startCloseAnimation(RelativeLayout relativeLayout, ImageView background, ImageView menu, long durationMillis) {
		// Only animates when the menu is showing, so closing an already closed menu does not
		// replay; both views are set GONE either way.
		if (relativeLayout.getVisibility() == View.VISIBLE) {
			relativeLayout.startAnimation(fade(1.0f, 0.0f, durationMillis));
			background.startAnimation(fade(1.0f, 0.0f, durationMillis));
			menu.startAnimation(rotate(45, 0, durationMillis));
		}
		relativeLayout.setVisibility(View.GONE);
		background.setVisibility(View.GONE);
	}

	private static Animation fade(float from, float to, long durationMillis) {
		Animation animation = new AlphaAnimation(from, to);
		animation.setDuration(durationMillis);
		return animation;
	}

	private static Animation rotate(float from, float to, long durationMillis) {
		Animation animation = new RotateAnimation(from, to,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(durationMillis);
		// Keeps the final angle after the animation ends; without it the button would snap back to
		// 0.
		animation.setFillAfter(true);
		return animation;
	}
}
