package com.eltera.utils.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView所需数据的Adapter接口。
 */
public interface WheelViewAdapter {
    
    /**
     * 获取指定索引的item视图。
     *
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取空的item视图。
     *
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 注册数据集观察者。
     *
     * @param observer the data set observer
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 注销数据集观察者。
     * @param observer the data set observer
     */
    void unregisterDataSetObserver(DataSetObserver observer);
    
    /**
     *获取需要显示的数据数量。
     * @return the items count
     */
    int getItemsCount();
}
