/*
 * Holds one schedule entry: an id, a name, enable and auto-delete flags, a timezone, a time
 * window, and repeat rules by day, weekday, week, month and interval. It also holds the start and
 * stop tasks and a revision. Every scalar is kept as a String and the weekdays as a list of
 * strings, so nothing is parsed or checked here. The Parcel constructor and writeToParcel handle
 * all twenty fields in one fixed order, and CREATOR lets the platform rebuild instances from that
 * stream.
 */
package com.eltera.wetti.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetScheduleListResponseBean implements Parcelable {
    private String id;
    private String name;
    private String enable;
    private String auto_delete;
    private String timezone;
    private String start_time;
    private String stop_time;
    private String repeat_times;
    private String begin_time;
    private String until_time;

    private String repeat_day;
    /**
     * Starts as an empty list rather than null because the Parcel constructor fills this same
     * object through readStringList instead of assigning a new list.
     */
    private ArrayList<String> repeat_week_day = new ArrayList<>();
    private String repeat_week;
    private String repeat_month;
    private String repeat_month_day;
    private String interval_period;
    private String interval_repeat;

    private String start_task;
    private String stop_task;
    private String revision;

    /**
     * Leaves every String null and the weekday list empty, so callers fill the bean through the
     * setters.
     */
    public GetScheduleListResponseBean() {}

    /**
     * Reads the twenty values in the same order writeToParcel writes them. The weekday list sits
     * between repeat_day and repeat_week, so moving it on one side only would push every later
     * string into the wrong field.
     */
    public GetScheduleListResponseBean(Parcel source) {
        id               = source.readString();
        name             = source.readString();
        enable           = source.readString();
        auto_delete      = source.readString();
        timezone         = source.readString();
        start_time       = source.readString();
        stop_time        = source.readString();
        repeat_times     = source.readString();
        begin_time       = source.readString();
        until_time       = source.readString();
        repeat_day       = source.readString();
        // readStringList fills the existing list in place, so the list created by the field
        // initializer receives the parcelled weekdays.
        source.readStringList(repeat_week_day);
        repeat_week      = source.readString();
        repeat_month     = source.readString();
        repeat_month_day = source.readString();
        interval_period  = source.readString();
        interval_repeat  = source.readString();
        start_task       = source.readString();
        stop_task        = source.readString();
        revision         = source.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getAuto_delete() {
        return auto_delete;
    }

    public void setAuto_delete(String auto_delete) {
        this.auto_delete = auto_delete;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStop_time() {
        return stop_time;
    }

    public void setStop_time(String stop_time) {
        this.stop_time = stop_time;
    }

    public String getRepeat_times() {
        return repeat_times;
    }

    public void setRepeat_times(String repeat_times) {
        this.repeat_times = repeat_times;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getUntil_time() {
        return until_time;
    }

    public void setUntil_time(String until_time) {
        this.until_time = until_time;
    }

    public String getRepeat_day() {
        return repeat_day;
    }

    public void setRepeat_day(String repeat_day) {
        this.repeat_day = repeat_day;
    }

    /**
     * Returns the bean's own list, not a copy. Adding to it or clearing it changes this schedule
     * and what writeToParcel later writes.
     */
    public ArrayList<String> getRepeat_week_day() {
        return repeat_week_day;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up in this bean.
     */
    public void setRepeat_week_day(ArrayList<String> repeat_week_day) {
        this.repeat_week_day = repeat_week_day;
    }

    public String getRepeat_week() {
        return repeat_week;
    }

    public void setRepeat_week(String repeat_week) {
        this.repeat_week = repeat_week;
    }

    public String getRepeat_month() {
        return repeat_month;
    }

    public void setRepeat_month(String repeat_month) {
        this.repeat_month = repeat_month;
    }

    public String getRepeat_month_day() {
        return repeat_month_day;
    }

    public void setRepeat_month_day(String repeat_month_day) {
        this.repeat_month_day = repeat_month_day;
    }

    public String getInterval_period() {
        return interval_period;
    }

    public void setInterval_period(String interval_period) {
        this.interval_period = interval_period;
    }

    public String getInterval_repeat() {
        return interval_repeat;
    }

    public void setInterval_repeat(String interval_repeat) {
        this.interval_repeat = interval_repeat;
    }

    public String getStart_task() {
        return start_task;
    }

    public void setStart_task(String start_task) {
        this.start_task = start_task;
    }

    public String getStop_task() {
        return stop_task;
    }

    public void setStop_task(String stop_task) {
        this.stop_task = stop_task;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    @Override
    public String toString() {
        // Uses the default locale, which does not matter here because every placeholder is %s. The
        // weekday list prints through its own toString, so a list holding a and b appears as [a,
        // b], and null fields print as null.
        return String.format("id:%s, name:%s, enable:%s, auto_delete:%s, timezone:%s, start_time:%s, " +
                             "stop_time:%s, repeat_times:%s, begin_time:%s, until_time:%s, repeat_day:%s, " +
                             "repeat_week_day:%s, repeat_week:%s, repeat_month:%s, repeat_month_day:%s, " +
                             "interval_period:%s, interval_repeat:%s, start_task:%s, stop_task:%s, revision:%s",
                             id, name, enable, auto_delete, timezone, start_time, stop_time, repeat_times,
                             begin_time, until_time, repeat_day, repeat_week_day, repeat_week, repeat_month,
                             repeat_month_day, interval_period, interval_repeat, start_task, stop_task, revision);
    }

    public static final Creator<GetScheduleListResponseBean> CREATOR = new Creator<GetScheduleListResponseBean>() {
        @Override
        public GetScheduleListResponseBean createFromParcel(Parcel source) {
            return new GetScheduleListResponseBean(source);
        }

        @Override
        public GetScheduleListResponseBean[] newArray(int size) {
            return new GetScheduleListResponseBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the bean holds only strings and a string list, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(enable);
        dest.writeString(auto_delete);
        dest.writeString(timezone);
        dest.writeString(start_time);
        dest.writeString(stop_time);
        dest.writeString(repeat_times);
        dest.writeString(begin_time);
        dest.writeString(until_time);
        dest.writeString(repeat_day);
        // writeStringList writes the element count and then each string, and the constructor reads
        // them back with readStringList at the same position.
        dest.writeStringList(repeat_week_day);
        dest.writeString(repeat_week);
        dest.writeString(repeat_month);
        dest.writeString(repeat_month_day);
        dest.writeString(interval_period);
        dest.writeString(interval_repeat);
        dest.writeString(start_task);
        dest.writeString(stop_task);
        // Written last, so the constructor must also read revision last.
        dest.writeString(revision);
    }
}
