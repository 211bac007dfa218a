package com.eltera.wetti.databean;

/**
 * Status of a device; power is "on" or "off".
 */
public class DeviceStatusBean {
    private String power;

    /**
     * Returns the raw text "on" or "off", not a boolean.
     */
    public String getPower() {
        return power;
    }
}
