/*
 * Describes a group of devices: its name, its power state and its colour. It also keeps the ids of
 * its on and off schedules, a string flag enabling each one, and the ids of the devices it
 * contains. A new group defaults to the colour green with both schedule flags set to false. The
 * Parcel constructor reads the fields in the order writeToParcel writes them, and CREATOR rebuilds
 * instances from that stream.
 */
package com.eltera.wetti.databean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Group implements Parcelable {
    /**
     * String values stored in enableScheduleOn and enableScheduleOff. The setters do not check
     * their argument against these two constants.
     */
    public static final String ENABLE_SCHEDULE_TRUE  = "true";
    public static final String ENABLE_SCHEDULE_FALSE = "false";

    private String name;
    private boolean isPowerOn;
    private String color = Color.GREEN;
    private String scheduleOnId;
    private String scheduleOffId;
    private String enableScheduleOn  = ENABLE_SCHEDULE_FALSE;
    private String enableScheduleOff = ENABLE_SCHEDULE_FALSE;
    private ArrayList<String> deviceIdList = new ArrayList<>();

    /**
     * Colour names kept as plain strings in the color field. setColor accepts any string, not only
     * these.
     */
    public static class Color {
        public static final String GREEN     = "green";
        public static final String BLUE      = "blue";
        public static final String ORANGE    = "orange";
        public static final String WHITE     = "white";
        public static final String PINK      = "pink";
        public static final String TURQUOISE = "turquoise";
    }

    public Group() {}

    /**
     * Overwrites the field defaults with whatever was written, so a group parcelled with a null
     * colour or flag comes back null rather than green or false.
     */
    public Group(Parcel source) {
        name          = source.readString();
        // The boolean travels as one byte: writeToParcel writes 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        isPowerOn     = source.readByte() != 0;
        color         = source.readString();
        scheduleOnId  = source.readString();
        scheduleOffId = source.readString();
        enableScheduleOn  = source.readString();
        enableScheduleOff = source.readString();
        // Fills the list created by the field initializer in place, so deviceIdList must not be
        // null before this call.
        source.readStringList(deviceIdList);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIsPowerOn(boolean isPowerOn) {
        this.isPowerOn = isPowerOn;
    }

    public boolean getIsPowerOn() {
        return isPowerOn;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return this.color;
    }

    public void setScheduleOnId(String scheduleId) {
        this.scheduleOnId = scheduleId;
    }

    public String getScheduleOnId() {
        return this.scheduleOnId;
    }

    public void setScheduleOffId(String scheduleId) {
        this.scheduleOffId = scheduleId;
    }

    public String getScheduleOffId() {
        return this.scheduleOffId;
    }

    /**
     * Keeps the caller's list itself, so later edits the caller makes to that list change this
     * group's device ids.
     */
    public void setDeviceIdList(ArrayList<String> deviceIdList) {
        this.deviceIdList = deviceIdList;
    }

    public void setEnableScheduleOn(String enableScheduleOn) {
        this.enableScheduleOn = enableScheduleOn;
    }

    public String getEnableScheduleOn() {
        return this.enableScheduleOn;
    }

    public void setEnableScheduleOff(String enableScheduleOff) {
        this.enableScheduleOff = enableScheduleOff;
    }

    public String getEnableScheduleOff() {
        return this.enableScheduleOff;
    }

    /**
     * Returns the live list, so adding or removing ids through it changes what writeToParcel will
     * write.
     */
    public ArrayList<String> getDeviceIdList() {
        return this.deviceIdList;
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte)(isPowerOn ? 1 : 0));
        dest.writeString(color);
        dest.writeString(scheduleOnId);
        dest.writeString(scheduleOffId);
        dest.writeString(enableScheduleOn);
        dest.writeString(enableScheduleOff);
        // The device id list is written last, so the constructor's readStringList call must also
        // stay last.
        dest.writeStringList(deviceIdList);
    }
}
