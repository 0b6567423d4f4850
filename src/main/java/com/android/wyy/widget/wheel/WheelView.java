/*
 * A vertical picker that draws the items around mCurrentItem in rows twice the text size tall,
 * with the centre row in black on a tinted band. Dragging shifts the rows by mOffset, and each
 * time the drag passes half a row the current item moves by one. Release snaps back to the centred
 * item. Listeners hear that scrolling started at the first move and finished at release. In cyclic
 * mode the indices wrap around the adapter's count; otherwise the wheel stops at the first and
 * last items.
 */
package com.android.wyy.widget.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylerix.wyy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：中间一行是当前选项，上下拖动切换
 */
public class WheelView extends View {

	private WheelAdapter mAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems;
	private boolean mCyclic = false;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mItemHeight;

	// 拖动中未换项的偏移
	private float mOffset;
	private float mLastY;
	private boolean mScrolling = false;

	private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelViewAttr);
		float textSize = a.getDimension(R.styleable.WheelViewAttr_TextSize,
				18 * getResources().getDisplayMetrics().scaledDensity);
		mVisibleItems = a.getInt(R.styleable.WheelViewAttr_VisibleItems, 5);
		a.recycle();
		mPaint.setTextSize(textSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// At 18sp with scaledDensity 2, the text is 36px and each row is 72px.
		mItemHeight = (int) (textSize * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// A new adapter resets both the selection and the drag offset to the first item.
		mCurrentItem = 0;
		mOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (mCyclic) {
			// Also wraps negative indices: with count 10, index -1 becomes (−1 % 10 + 10) % 10 =
			// 9.
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			// Outside cyclic mode, an out-of-range index is ignored and the selection stays as it
			// was.
			return;
		}
		mCurrentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = mAdapter == null ? 0 : mAdapter.getMaximumLength();
		// Treats each character as one text size wide, plus two characters of margin.
		int width = (int) (mPaint.getTextSize() * (maxLength + 2));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		// 中间选中行的底色
		mPaint.setColor(0x3329A5E3);
		canvas.drawRect(0, centerY - mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
		int count = getCount();
		// One extra row on each side draws rows that slide in during a drag: with 5 visible rows,
		// i runs from −3 to 3.
		int half = mVisibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (mCyclic && count > 0) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * mItemHeight + mOffset;
			mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of ascent plus descent centres the glyphs vertically on y.
			canvas.drawText(mAdapter.getItem(index), getWidth() / 2f,
					y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty wheel still takes touches but ignores them.
		if (getCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Stops a parent, such as a scrolling container, from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScrolling) {
				mScrolling = true;
				for (OnWheelScrollListener l : mScrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			// Finger travel builds up in mOffset. With 72px rows, an offset of 50 passes 36, steps
			// to the previous item and leaves −22, so the rows stay under the finger. At an end of
			// a non-cyclic wheel, move fails and the offset keeps growing.
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// 向下拖动显示前面的选项，向上拖动显示后面的选项
			while (mOffset > mItemHeight / 2f && move(-1)) {
				mOffset -= mItemHeight;
			}
			while (mOffset < -mItemHeight / 2f && move(1)) {
				mOffset += mItemHeight;
			}
			invalidate();
			break;
		default:
			// Release drops any partial offset, so the current item snaps to the centre without
			// animation.
			mOffset = 0;
			invalidate();
			if (mScrolling) {
				mScrolling = false;
				for (OnWheelScrollListener l : mScrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Returns false past either end when not cyclic; otherwise setCurrentItem does the wrapping.
	 */
	private boolean move(int delta) {
		int index = mCurrentItem + delta;
		if (!mCyclic && (index < 0 || index >= getCount())) {
			return false;
		}
		setCurrentItem(index);
		return true;
	}
}
