/*
 * A slide-out menu container: child 0 is the menu and child 1 the page, both measured to the
 * container's full size. In state 1 the page is shifted right, so that only a 60dp strip of it
 * shows. open swaps in a new page and shows it, and close toggles between the two states. Each
 * change re-lays out the children and calls the dismiss listener (state 1) or the show listener
 * (state 0). Touch handling only claims horizontal swipes and taps on the exposed strip, and
 * reports them through performClick; this class changes no state on touch.
 */
package com.android.wyy.widget;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 两层布局：第 0 个子视图是左侧菜单，第 1 个子视图是当前页面。
 * 状态 0 时页面盖住菜单；状态 1 时页面移到右侧只露出一条，菜单可见。
 */
public class FlipperLayout extends ViewGroup {

	/**
	 * 0: the page covers the menu; 1: the page is moved aside.
	 */
	private int mScreenState = 0;

	// 菜单打开时页面露出的宽度
	private int mStrip;

	private int mTouchSlop;

	private float mDownX, mDownY;

	private CurveMenu mCurveMenu;

	private onUgcDismissListener mOnUgcDismissListener;

	private onUgcShowListener mOnUgcShowListener;

	public FlipperLayout(Context context) {
		super(context);
		mStrip = (int) (60 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Example: width 1080 at density 3 gives a 180px strip, so the page starts at x 900.
			int left = (i == 1 && mScreenState == 1) ? width - mStrip : 0;
			getChildAt(i).layout(left, 0, left + width, b - t);
		}
	}

	/**
	 * 把该页面放到上层并显示
	 */
	public void open(View page) {
		// When the page is already on top, only the state is reset. With no child at all, the
		// added page becomes child 0 and is laid out as the menu would be.
		if (getChildAt(1) != page) {
			if (getChildCount() > 1) {
				removeViewAt(1);
			}
			addView(page);
		}
		setScreenState(0);
	}

	/**
	 * 页面在上层时移开露出菜单，菜单打开时把页面移回
	 */
	public void close() {
		setScreenState(mScreenState == 0 ? 1 : 0);
	}

	/**
	 * Listeners run right after requestLayout, which only schedules the layout, so they fire
	 * before the page moves on screen.
	 */
	private void setScreenState(int state) {
		mScreenState = state;
		requestLayout();
		if (state == 1) {
			if (mOnUgcDismissListener != null) {
				mOnUgcDismissListener.dismiss();
			}
		} else if (mOnUgcShowListener != null) {
			mOnUgcShowListener.show();
		}
	}

	public int getScreenState() {
		return mScreenState;
	}

	/**
	 * 页面是否已移开（菜单可见）
	 */
	public boolean isPanelInvisible() {
		return mScreenState == 1;
	}

	public void setCurveMenu(Activity activity, View view) {
		mCurveMenu = new CurveMenu(activity, view);
	}

	public void setOnUgcDismissListener(onUgcDismissListener listener) {
		mOnUgcDismissListener = listener;
	}

	public void setOnUgcShowListener(onUgcShowListener listener) {
		mOnUgcShowListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// While the menu is open, a press on the exposed strip is taken from the page's own views,
		// so it can only move the page back.
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// 菜单打开时，露出的页面只用来把页面移回
			return mScreenState == 1 && mDownX >= getWidth() - mStrip;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			// A horizontal drag must pass the touch slop and be more than twice the vertical move:
			// with slop 24, dx 30 and dy 10 intercepts, but dx 30 and dy 20 does not.
			return dx > mTouchSlop && dx > 2 * Math.abs(ev.getY() - mDownY);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			// 菜单打开时点击或左滑、页面在上层时右滑，都当作点击本布局
			if (mScreenState == 1 ? dx <= mTouchSlop : dx > mTouchSlop) {
				// performClick hands the gesture to whatever click listener is set on this layout.
				performClick();
			}
		}
		// Returning true keeps the rest of the gesture coming here, so the up event arrives.
		return true;
	}

	public interface OnOpenListener {
		void open();
	}

	public interface onUgcDismissListener {
		void dismiss();
	}

	public interface onUgcShowListener {
		void show();
	}
}
