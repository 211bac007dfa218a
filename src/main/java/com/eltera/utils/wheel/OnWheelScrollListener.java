package com.eltera.utils.wheel;

/**
 *  滚动的监听，判断轮子是否在滚动。
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始。
     * 
     * 调用回调函数
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
