/*
 * Serializable model of the device being set up, handed between the binding activities and their
 * fragments. It holds the Wi-Fi, device id and connection mode values as plain fields. Schedule,
 * weather-assistant and zone-selection state are held as public final observable objects, so bound
 * views can watch them.
 */
package com.eltera.sprinkler.devicebinding;

import android.databinding.ObservableBoolean;

import com.eltera.cloud.bean.WifiBean;
import com.eltera.sprinkler.devicebinding.data.ScheduleTime;
import com.eltera.sprinkler.devicebinding.data.ZoneTime;

import java.io.Serializable;
import java.util.ArrayList;

public class BindingDevice implements Serializable {

    private String ssid = "";
    private boolean changeWifi = false;
    private String deviceId = "";
    private String connetMode = "";
    private WifiBean wifiBean = new WifiBean();
    private ZoneTime zoneTime = new ZoneTime();
    /**
     * There are three fixed schedule slots, built with the labels "1", "2" and "3".
     */
    public final ScheduleTime scheduleTime1 = new ScheduleTime("1");
    public final ScheduleTime scheduleTime2 = new ScheduleTime("2");
    public final ScheduleTime scheduleTime3 = new ScheduleTime("3");

    /**
     * Starts false; views bound to it update when it changes.
     */
    public final ObservableBoolean isWeatherAssistant =new ObservableBoolean(false);
    /**
     * One flag per zone, filled by the initializer below; index 0 is the first zone.
     */
    public final ArrayList<ObservableBoolean> zoneSelected = new ArrayList<>();

    {
        // Every instance starts with exactly eight zone flags, all false.
        int ZONE_COUNT = 8;
        for (int index = 0; index < ZONE_COUNT; ++index) {
            zoneSelected.add(new ObservableBoolean(false));
        }
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String wifiName) {
        this.ssid = wifiName;
    }

    public final WifiBean getWifiBean() {
        return wifiBean;
    }

    public ZoneTime getZoneTime() {
        return zoneTime;
    }

    public boolean isChangeWifi() {
        return changeWifi;
    }

    public String getConnetMode() {
        return connetMode;
    }

    public void setConnetMode(String connetMode) {
        this.connetMode = connetMode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Package-private, so only classes in this package can switch the device into change-Wi-Fi
     * mode.
     */
    void setChangeWifi(boolean changeWifi) {
        this.changeWifi = changeWifi;
    }
}
