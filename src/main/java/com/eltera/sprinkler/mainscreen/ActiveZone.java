/*
 * Holds one schedule entry with zone, day and schedule indexes and a seconds-of-day clock, and
 * formats how many minutes of its watering run remain.
 */
package com.eltera.sprinkler.mainscreen;

import android.view.View;

import com.eltera.cloud.bean.ScheduleBean;
import com.eltera.wetti.R;

public class ActiveZone {
    public Integer nowTime = 0;
    public Integer ZoneIndex = -1;
    public Integer DayOfWeek = -1;
    public Integer Schedule = -1;
    public ScheduleBean scheduleBean = new ScheduleBean();

    public boolean isActive() {
        // Every index must differ from its -1 default and the schedule bean must report active.
        return scheduleBean.getActive() && ZoneIndex != -1 && Schedule != -1 && DayOfWeek!=-1;
    }

    public String getLeftString(View view) {

        String min0 = "";
        // Times are seconds of the day: the start is multiplied by 60 and duration minutes by 60,
        // so 86400 is one full day.
        int startTime = scheduleBean.getStartTime() * 60;
        int dur = scheduleBean.getDuration();
        int stopTime = startTime + dur * 60;
        int lefttime = 0;
        // A run past midnight wraps, e.g. start 85800 with 20 minutes stops at 87000; at nowTime
        // 300 the first branch gives 87000-86400-300 = 300 s, five minutes left.
        if (stopTime > 86400) {
            if (startTime < (nowTime + 86400) && nowTime < (stopTime - 86400)) {
                lefttime = stopTime - 86400 - nowTime;
            } else if (startTime < nowTime) {
                lefttime = stopTime - nowTime;
            }
        } else {
            if (startTime < nowTime && nowTime < stopTime) {
                lefttime = stopTime - nowTime;
            }
        }
        String s;
        // A zero result, meaning the clock is outside the run, also shows the under-one-minute
        // text.
        if (lefttime < 60) {
            min0 = "< 1";
            s = String.format(view.getResources().getString(R.string.zone_screen_title_min_left), min0);
        } else {
            String left = String.valueOf(lefttime / 60);
            s = String.format(view.getResources().getString(R.string.zone_screen_title_min_left), left);
        }
        return s;
    }
}
