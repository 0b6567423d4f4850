package com.android.wyy.widget.wheel;

/**
 * 滚轮选择事件监听器
 */
public interface OnWheelChangedListener {
    
    /**
     * 选择发生改变时的回调
     * @param wheel 选择器
     * @param oldValue 变化之前选项的索引
     * @param newValue 变化之后选项的索引
     */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
