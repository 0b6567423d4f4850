/*
 * Lays out five buttons from anim_buttons and, on each press of the home button, fans them out
 * along an arc or folds them back. initButtons runs after inflation to collect the buttons and fix
 * the angle and timing steps, and onSizeChanged installs the home listener using the measured
 * height. Every move is a TranslateAnimation whose end handler rewrites the button's margins so it
 * stays where the drawing stopped. Tapping another button zooms it, shrinks the rest and reports
 * its index to the OnButtonClickListener.
 */
package com.android.wyy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sylerix.wyy.R;

public class AnimButtons extends RelativeLayout {

	/**
	 * Button side in pixels, used for the final layout size and to turn the bottom margin into a
	 * top margin.
	 */
	private static final int buttonWidth = 58;

	private Button[] btns;
	private Button btn_home;

	private DisplayMetrics dm;

	private OnButtonClickListener onButtonClickListener;

	private float angle;
	private int r;

	private int screenWidth;
	private int leftMargin = 0;
	private int bottomMargin = 0;

	private RelativeLayout.LayoutParams params;

	private Context context;

	private final int maxTimeSpent = 200;// 动画最长持续时间
	private final int minTimeSpent = 80;// 动画最短持续时间
	private int intervalTimeSpent;// 按钮动画的时间间隔

	private boolean isOpen = false;

	public AnimButtons(Context context) {
		super(context);
		this.context = context;
	}

	public AnimButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View view = LayoutInflater.from(context).inflate(
				R.layout.anim_buttons, this);
		initButtons(view);
	}

	private void initButtons(View view) {
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;

		btns = new Button[5];
		btns[4] = (Button) view.findViewById(R.id.btn_yuyue);
		btns[3] = (Button) view.findViewById(R.id.btn_myjs);
		btns[2] = (Button) view.findViewById(R.id.btn_show);
		btns[1] = (Button) view.findViewById(R.id.btn_searchjs);
		btns[0] = (Button) view.findViewById(R.id.btn_home);
		// Same view as btns[0]; it gets its own listener in onSizeChanged rather than
		// clickListener, so index 0 never reaches OnButtonClickListener.
		btn_home = (Button) view.findViewById(R.id.btn_home);
		
		// 获取在xml中设定的底边距
		bottomMargin = ((LayoutParams) btn_home.getLayoutParams()).bottomMargin;

		for (int i = 0; i < btns.length; i++) {
			btns[i].setTag(String.valueOf(i));
			if (i > 0) {
				btns[i].setOnClickListener(clickListener);
			}
		}
		// With five buttons this is (200 - 80) / 5 = 24 ms, giving opening durations of 80 to 176
		// ms; the angle step below is PI / 10, placing buttons at 0, 18, 36, 54 and 72 degrees.
		intervalTimeSpent = (maxTimeSpent - minTimeSpent) / btns.length;

		// 把四分之一圆平均分给各个按钮
		angle = (float) Math.PI / (btns.length * 2);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Top margin that keeps the xml bottom margin, because the end handler places buttons with
		// setMargins(left, top, ...); a height of 800 and a margin of 10 give 800 - 58 - 10 = 732.
		final int bottomMargins = getMeasuredHeight() - buttonWidth - bottomMargin;
		btn_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int[] location = new int[2];
				// 获取按钮在窗口中的位置
				btn_home.getLocationInWindow(location);
				
				leftMargin = location[0];	
				
				
				// Radius from the home button's current left edge to the right screen edge, read
				// again on every click.
				r = screenWidth - leftMargin;
								

				if (!isOpen) {
					// 打开
					isOpen = true;
				
					for (int i = 0; i < btns.length; i++) {						
						// Button i moves right by r(1 - cos) and up by r sin; with r = 300 and i =
						// 4 that is about 207 px right and 285 px up, while i = 0 stays put.
						float xLenth = (float) (r * (1 - Math.cos(i * angle)));
						float yLenth = (float) (r * (Math.sin(i * angle)));
						
						
						btns[i].startAnimation(
								animTranslate(xLenth, -yLenth, leftMargin + (int) xLenth, bottomMargins - (int) yLenth,
										btns[i], minTimeSpent + intervalTimeSpent * i));
					}

				} else {
					// 关闭
					isOpen = false;
					for (int i = 0; i < btns.length; i++) {
						float xLenth = (float) (r * (1 - Math.cos(i * angle)));
						float yLenth = (float) (r * (Math.sin(i * angle)));

						// Reverses each offset back to the home position, with durations of 200,
						// 176, 152, 128 and 104 ms for i = 0 to 4.
						btns[i].startAnimation(
								animTranslate(-xLenth, yLenth, leftMargin, bottomMargins, btns[i], maxTimeSpent - intervalTimeSpent
										* i));
					}
				}
			}
		});
	}

	/**
	 * TranslateAnimation only moves the drawing, so on end the button gets new 58x58 layout params
	 * with the given left and top margins and its animation is cleared, making the real position
	 * match where the drawing ended.
	 */
	private Animation animTranslate(float x, float y, final int lastLeftMargin, final int lastBottomMargin,
			final Button btn, long timeSpent) {
		Animation animation = new TranslateAnimation(0, x, 0, y);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				params = new RelativeLayout.LayoutParams(0, 0);
				params.height = buttonWidth;
				params.width = buttonWidth;
				params.setMargins(lastLeftMargin, lastBottomMargin, 0, 0);
				btn.setLayoutParams(params);
				btn.clearAnimation();
			}
		});
		animation.setDuration(timeSpent);
		return animation;
	}

	/**
	 * 缩放动画
	 * 
	 * @param x
	 *            横向缩放的比例
	 * @param y
	 *            纵向缩放的比例
	 * @return
	 */
	private Animation animScale(float x, float y) {

		// Scales about the button centre for 400 ms; without fillAfter the button returns to full
		// size afterwards.
		Animation animation = new ScaleAnimation(1.0f, x, 1.0f, y,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setInterpolator(context,
				android.R.anim.accelerate_decelerate_interpolator);
		animation.setDuration(400);
		animation.setFillAfter(false);
		return animation;

	}

	/**
	 * 旋转动画
	 * 
	 * @param degress
	 * @return
	 */
	private Animation animRotate(float degress, float pivotX, float pivotY) {
		Animation animation = new RotateAnimation(0, degress,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animation.setFillAfter(true);
			}
		});
		return animation;
	}

	public boolean isOpen() {
		return isOpen;
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = Integer.parseInt((String) v.getTag());

			for (int i = 0; i < btns.length; i++) {
				if (i == position) {
					// 放大被点击的按钮
					btns[i].startAnimation(animScale(2.0f, 2.0f));

				} else {
					btns[i].startAnimation(animScale(0.0f, 0.0f));
				}
			}
			// 触发点击事件
			if (onButtonClickListener != null) {
				onButtonClickListener.onButtonClick(v, position);
			}

		}
	};

	/**
	 * 按钮点击事件的监听 将监听事件触发
	 */
	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}

	public interface OnButtonClickListener{
		/**
		 * 
		 * @param v
		 * @param position 点击的按钮的position
		 */
		void onButtonClick(View v,int position);
	}

}
