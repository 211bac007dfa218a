/*
 * Holds one peer as an immutable record of id, connection id, address, name, device type and
 * profile. Two renderings show only the fields that are set. The constructor is package-private,
 * so peers are created only inside com.melvetro.
 */
package com.melvetro;

import com.melvetro.utility.Log;

public class Peer {

    private static final String TAG = "Peer";

    public final String id;
    public final int cid;
    public final String ip;
    public final String name;
    public final String deviceType;
    public final String profile;

    Peer(String id, int cid, String ip, String name, String deviceType, String profile) {
        this.id = id;
        this.cid = cid;
        this.ip = ip;
        this.name = name;
        this.deviceType = deviceType;
        this.profile = profile;
    }

    /**
     * Logs one line per field, skipping null strings and a cid of 0, the value that connectType
     * calls INVALID.
     */
    public void showInfo() {
        if (id != null)
            Log.i(TAG, "        id = %s", id);
        if (cid != 0)
            Log.i(TAG, "       cid = %d (%s)", cid, connectType(cid));
        if (ip != null)
            Log.i(TAG, "        ip = %s", ip);
        if (name != null)
            Log.i(TAG, "      name = %s", name);
        if (deviceType != null)
            Log.i(TAG, "deviceType = %s", deviceType);
        if (profile != null)
            Log.i(TAG, "   profile = %s", profile);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        if (id != null)
            s.append(String.format("id = %s, ", id));
        if (cid != 0)
            s.append(String.format("cid = %d (%s), ", cid, connectType(cid)));
        if (ip != null)
            s.append(String.format("ip = %s, ", ip));
        if (name != null)
            s.append(String.format("name = %s, ", name));
        if (deviceType != null)
            s.append(String.format("deviceType = %s, ", deviceType));
        if (profile != null)
            s.append(String.format("profile = %s, ", profile));
        // nothing was appended, so there is no trailing separator to cut
        if (s.length() < 2)
            return s.toString();
        // Every appended part ends with ", ", so dropping two characters removes the last
        // separator. For example, id "a" with cid -1 gives "id = a, cid = -1 (MQTT)".
        return s.substring(0, s.length() - 2).toString();
    }

    /**
     * Any positive cid is LOCAL. Among the rest, 0 is INVALID, -1 is MQTT, and any other negative
     * value, such as -2, is UNKNOWN.
     */
    private final String connectType(int cid) {
        String s;
        if (cid > 0) {
            s = "LOCAL";
        } else {
            switch (cid) {
                case 0:
                    s = "INVALID";
                    break;
                case -1:
                    s = "MQTT";
                    break;
                default:
                    s = "UNKNOWN";
                    break;
            }
        }
        return s;
    }
}
