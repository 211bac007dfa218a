/*
 * Holds a device's icon, group colour, two integer schedule values and two long timer values, and
 * carries them between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the fields in the same order. CREATOR is the object the platform uses
 * to rebuild an instance from that stream.
 */
package com.eltera.wetti.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class DeviceProfileMoreBean implements Parcelable {
    private String icon;
    private String group_color;
    private int group_schedule_on;
    private int group_schedule_off;
    private long deviceTimer;
    private long groupTimer;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGroup_color() {
        return group_color;
    }

    public void setGroup_color(String group_color) {
        this.group_color = group_color;
    }

    public int getGroup_schedule_on() {
        return group_schedule_on;
    }

    public void setGroup_schedule_on(int group_schedule_on) {
        this.group_schedule_on = group_schedule_on;
    }

    public int getGroup_schedule_off() {
        return group_schedule_off;
    }

    public void setGroup_schedule_off(int group_schedule_off) {
        this.group_schedule_off = group_schedule_off;
    }

    public long getDeviceTimer() {
        return deviceTimer;
    }

    public void setDeviceTimer(long deviceTimer) {
        this.deviceTimer = deviceTimer;
    }

    public long getGroupTimer() {
        return groupTimer;
    }

    public void setGroupTimer(long groupTimer) {
        this.groupTimer = groupTimer;
    }

    /**
     * Returns the one shared CREATOR instance, for callers that reach it through a method rather
     * than the static field.
     */
    public static Creator<DeviceProfileMoreBean> getCreator() {
        return CREATOR;
    }

    @Override
    public String toString() {
        // Locale.US keeps the four %d values in ASCII digits whatever the device locale is, and a
        // null icon or colour prints as the text null.
        return String.format(Locale.US, "icon:%s, group_color:%s, group_schedule_on:%d, group_schedule_off:%d, deviceTimer:%d, groupTimer:%d",
                icon,
                group_color,
                group_schedule_on,
                group_schedule_off,
                deviceTimer,
                groupTimer);
    }

    public static final Creator<DeviceProfileMoreBean> CREATOR = new Creator<DeviceProfileMoreBean>(){

        @Override
        public DeviceProfileMoreBean createFromParcel(Parcel source) {
            return new DeviceProfileMoreBean(source);
        }

        @Override
        public DeviceProfileMoreBean[] newArray(int size) {
            return new DeviceProfileMoreBean[size];
        }

    };

    public DeviceProfileMoreBean() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two strings, then two ints,
     * then two longs. Changing the order on one side only would shift every later value into the
     * wrong field.
     */
    public DeviceProfileMoreBean(Parcel source) {
        icon = source.readString();
        group_color = source.readString();
        group_schedule_on = source.readInt();
        group_schedule_off = source.readInt();
        deviceTimer = source.readLong();
        groupTimer = source.readLong();
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string written here is read back as null, so icon and group_color can round-trip
        // as null.
        dest.writeString(icon);
        dest.writeString(group_color);
        dest.writeInt(group_schedule_on);
        dest.writeInt(group_schedule_off);
        dest.writeLong(deviceTimer);
        dest.writeLong(groupTimer);
    }
}
