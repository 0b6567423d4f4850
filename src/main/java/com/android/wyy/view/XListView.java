/*
 * A ListView with a header that is pulled down to refresh and a footer that loads more when it is
 * clicked or when the list is dragged up at its end. The header's content height is the pull
 * state. Beyond the layout height mHeaderHeight it shows "ready", and a release there starts a
 * refresh and holds the header at mHeaderHeight until stopRefresh. Loading more stays off until
 * setPullLoadEnable(true). mPullRefreshing and mPullLoading block repeat callbacks until
 * stopRefresh and stopLoadMore reset them.
 */
package com.android.wyy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylerix.wyy.R;

/**
 * 下拉刷新、底部加载更多的列表
 */
public class XListView extends ListView {

	/**
	 * -1 means no previous finger position is known for this gesture.
	 */
	private float mLastY = -1;

	/**
	 * Total upward drag at the list's end during the current gesture; it is reset on release.
	 */
	private float mFooterPull;

	private IXListViewListener mListViewListener;

	private View mHeaderContent;
	private View mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	// 刷新时头部的高度
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The layout's fixed height is read before the header collapses to 0; it becomes both the
		// refresh height and the pull threshold.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderHeight(0);
		addHeaderView(header);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		// Only the content is hidden while loading more is off; the footer row itself is still
		// added.
		mFooterContent.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Brings the footer's progress bar and hint into line with the current loading state.
		setFooterLoading(mPullLoading);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	/**
	 * Clamps negative heights to zero, then chooses the arrow and hint. With mHeaderHeight 60, a
	 * height of 61 flips the arrow and shows "ready"; 60 or less shows the normal hint.
	 */
	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		mHeaderContent.getLayoutParams().height = height;
		mHeaderContent.requestLayout();
		if (mPullRefreshing) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			boolean ready = height > mHeaderHeight;
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(ready ? 180 : 0);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setText(loading ? R.string.xlistview_header_hint_loading : R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A move counts as a header pull when the first row is visible and the header is
			// already open or the finger moves down. Half the travel is added, so 100px down grows
			// the header by 50px.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				setHeaderHeight((int) (getVisibleHeight() + deltaY / 2));
				// Keeps the list at its top while the header grows; returning true keeps ListView
				// from also scrolling on this move.
				setSelection(0);
				return true;
			}
			if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// 在底部上拉：拉过头部高度后松开即加载更多
				mFooterPull -= deltaY;
				// The footer reuses the header height as its threshold for "ready".
				if (mFooterPull > mHeaderHeight) {
					mFooterHint.setText(R.string.xlistview_footer_hint_ready);
				}
			}
			break;
		// Any other action, such as up or cancel, ends the gesture. A header pulled past
		// mHeaderHeight starts a refresh and settles at exactly that height; a shorter one
		// collapses.
		default:
			mLastY = -1;
			if (!mPullRefreshing && getVisibleHeight() > 0) {
				if (getVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mFooterPull > mHeaderHeight) {
				// startLoadMore itself does nothing when loading more is off or already running.
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		// ListView still receives every event except the header-pull moves that returned above.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
