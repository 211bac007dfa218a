package com.fenraRio;

/** One entry of the cloud's "device_list", as Gson reads it. */
public class Device {
    public String gid;
    public String time;
    public String mac;
    public String type;
    public String key;
    public boolean isOnline;
    public boolean isOwner;

    @Override
    public String toString() {
        // Every field but key is printed, so logging a device leaves its key out.
        return "type=" + type + ", gid=" + gid + ", mac=" + mac + ", time=" + time
                + ", isOnline=" + isOnline + ", isOwner=" + isOwner;
    }
}
