// Stand-in for the zenkun datetimepicker library (com.zenkun.datetimepicker.time): the view that picks the hour and minute.
package com.zenkun.datetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TimePicker;

/**
 * Holds a framework TimePicker set to the starting time.
 */
public class RadialPickerLayout extends FrameLayout {
    private final TimePicker mTimePicker;

    public RadialPickerLayout(Context context, int hourOfDay, int minute, boolean is24HourMode) {
        super(context);
        mTimePicker = new TimePicker(context);
        mTimePicker.setIs24HourView(is24HourMode);
        mTimePicker.setHour(hourOfDay);
        mTimePicker.setMinute(minute);
        addView(mTimePicker);
    }

    public int getHours() {
        return mTimePicker.getHour();
    }

    public int getMinutes() {
        return mTimePicker.getMinute();
    }
}
