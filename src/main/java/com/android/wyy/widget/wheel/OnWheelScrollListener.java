package com.android.wyy.widget.wheel;

/**
 * 滚轮滚动事件监听器
 */
public interface OnWheelScrollListener {
    
    /**
     * 当开始滚动时的回调
     * @param wheel 滚轮控件
     */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 当滚动结束时的回调
	 * @param wheel 滚轮控件
	 */
    void onScrollingFinished(WheelView wheel);
}
