package com.eltera.utils.wheel.adapters;

import android.content.Context;

/**
* 基于数组的数据adapter。
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    
    // items
    private T items[];

    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        super(context);
        
        this.items = items;
    }

    /**
     * Contructor  
     * @param context the current context 
     * @param items the items 
     * @param colorFont Font color
     */
    public ArrayWheelAdapter(Context context, T items[], int colorFont) {  
        // Sets text color and a fixed size of 20, unlike the two-argument constructor, which keeps
        // the base defaults.
        super(context);
        setTextColor(colorFont);
        setTextSize(20);
        this.items = items;    
    }
    
    @Override
    public CharSequence getItemText(int index) {
        // An index outside 0..length-1 yields null rather than throwing; a null element at a valid
        // index still throws on toString.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // A null array throws here; an empty array gives zero items.
        return items.length;
    }
}
