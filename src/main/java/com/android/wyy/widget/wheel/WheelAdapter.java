package com.android.wyy.widget.wheel;

/**
 * 滚轮的数据适配器接口
 */
public interface WheelAdapter {
    
    /**
     * 获取选项个数
     * @return 选项个数
     */
    int getItemsCount();
    
    /**
     * 依据索引获取选项文本
     * @param index 选项索引值
     * @return 索引对应的选项文本
     */
    String getItem(int index);
    
    /**
     * 获取选项文本的最大长度
     * @return 选项文本的最大长度
     */
    int getMaximumLength();
}
