/*
 * Declares the events passed up to a listener: neighbour changes, MQTT connection state, data and
 * disconnects on a peer channel, service-manager replies and log messages. DEFAULT drops every
 * event except log messages, which it writes through the Log utility.
 */
package com.melvetro.callback;

import com.melvetro.utility.Log;

public interface BeeCallback {
    public void onSsdpNeighborChanged();
    public void onMqttStatusChanged(boolean is_connected);
    public void onDataReceived(String peer_id, int cid, byte[] data);
    public void onDisconnected(String peer_id, int cid, int reason);
    public void onServiceManagerCallback(String mac, String response, String get_set_rsp);
    public void onLogCallback(String tag, int loglevel, String message);

    /**
     * Only onLogCallback has a body here; the other five events are discarded.
     */
    public static final BeeCallback DEFAULT = new BeeCallback() {
        public void onSsdpNeighborChanged() {}
        public void onMqttStatusChanged(boolean is_connected) {}
        public void onDataReceived(String peer_id, int cid, byte[] data) {}
        public void onDisconnected(String peer_id, int cid, int reason) {}
        public void onServiceManagerCallback(String mac, String response, String get_set_rsp) {}
        // Levels are matched exactly, so a value such as 6 or 1 is written with Log.d rather than
        // the nearest level.
        public void onLogCallback(String tag, int loglevel, String message) {
            // log levels: 2 = info, 4 = warning, 8 = error, anything else = debug
            if (loglevel == 2) {
                Log.i(tag, message);
            } else if (loglevel == 4) {
                Log.w(tag, message);
            } else if (loglevel == 8) {
                Log.e(tag, message);
            } else {
                Log.d(tag, message);
            }
        }
    };
}
