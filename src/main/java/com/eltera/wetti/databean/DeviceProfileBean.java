package com.eltera.wetti.databean;

/**
 * Profile of a device: its name, the name of its group and the extra fields in "more" (icon,
 * group colour and group schedule ids), which may be absent.
 */
public class DeviceProfileBean {
    private String name;
    private String group;
    private DeviceProfileMoreBean more;

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    /**
     * Null when "more" is absent, so check before reading icon, colour or schedule ids.
     */
    public DeviceProfileMoreBean getMore() {
        return more;
    }
}
