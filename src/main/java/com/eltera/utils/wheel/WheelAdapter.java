package com.eltera.utils.wheel;

/**
 *各种类型数据的adapter接口。
 */
public interface WheelAdapter {
    
    /**
     * 根据索引index显示 item。 
     * @param index 索引
     * @return string
     */
    String getItem(int index);
    
    /**
     * 获得滚轮数据的数量（所有item的数量）。
     * @return the items count
     */
    int getItemsCount();
    
    /**
     *  获取数据中最长Item的字符长度。
     */
    int getMaximumLength();
}
