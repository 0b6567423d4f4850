/*
 * A placeholder view that stays GONE and owns a GridView built from the same XML attributes.
 * Callers put the grid returned by getView() into the screen and drive it through setAdapter and
 * setOnItemClickListener. A touch that starts with the grid at its top and is released more than
 * 60dp lower calls onRefresh. Later pulls are ignored until onRefreshComplete clears mRefreshing.
 */
package com.android.wyy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 布局中的占位视图，本身不显示；getView() 返回的网格由调用者放入界面。
 * 网格在顶部下拉松开后回调 onRefresh。
 */
public class PullToRefreshGridView extends View {

	private GridView mGridView;

	private OnRefreshListener mRefreshListener;

	private boolean mRefreshing = false;

	private float mStartY = -1;

	// 触发刷新的下拉距离
	private int mPullDistance;

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
		mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		// 网格沿用布局里写给本视图的属性（列数、间距等），但不用它的 id
		mGridView = new GridView(context, attrs);
		// Clearing the id leaves the layout id to the placeholder alone, so findViewById with it
		// finds this hidden view and not the grid.
		mGridView.setId(View.NO_ID);
		mGridView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// -1 marks a touch that began away from the top; such a touch never counts as
					// a pull.
					mStartY = isAtTop() ? event.getY() : -1;
					break;
				case MotionEvent.ACTION_UP:
					if (mStartY != -1 && event.getY() - mStartY > mPullDistance
							&& !mRefreshing && mRefreshListener != null) {
						mRefreshing = true;
						mRefreshListener.onRefresh();
					}
					mStartY = -1;
					break;
				}
				// Returning false leaves scrolling and item clicks to the grid as usual.
				return false;
			}
		});
	}

	private boolean isAtTop() {
		// An empty grid counts as being at the top; otherwise the first row must be showing with
		// its top edge at or below the grid's top.
		return mGridView.getFirstVisiblePosition() == 0
				&& (mGridView.getChildCount() == 0 || mGridView.getChildAt(0).getTop() >= 0);
	}

	public View getView() {
		return mGridView;
	}

	public void setAdapter(ListAdapter adapter) {
		mGridView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mGridView.setOnItemClickListener(listener);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
