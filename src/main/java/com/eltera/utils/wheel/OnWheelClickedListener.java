package com.eltera.utils.wheel;

/** 
 * 判断轮子当前点击的是哪一个数据的监听。
 *
 */
public interface OnWheelClickedListener {
    /**
     * 当Item点击时。
     * 
     * 调用回调函数
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
