package com.garveRia.callback;

import com.melvetro.utility.Log;
import com.garveRia.GarveRiaCommand;

/**
 * Receiver for events raised by GarveRia: disconnects, log output, incoming commands, service
 * manager events, SSDP neighbor changes and MQTT status.
 */
public interface GarveRiaCallback {
    /**
     * Default implementation that ignores every event except logging, which it forwards to Log.
     */
    public static final GarveRiaCallback DEFAULT = new GarveRiaCallback() {

        @Override
        public void onDisconnected(String peerId, int cid, int close_status){
            // do nothing here
        }

        // Any level other than 2, 4 or 8, including zero or negative values, falls through to
        // debug output.
        @Override
        public void onLogCallback(String tag, int log_level, String separated) {
            // 2 = info, 4 = warning, 8 = error, anything else = debug
            if( log_level == 2 ) Log.i(tag, separated);
            else if( log_level == 4 ) Log.w(tag, separated);
            else if( log_level == 8 ) Log.e(tag, separated);
            else Log.d(tag, separated);
        }

        // Incoming commands are dropped here, so callers that must answer peers need their own
        // implementation.
        @Override
        public void onReceivedCommand(String peerId, int cid, GarveRiaCommand garveRiaCommand) {
            // default eat up the command
        }

        @Override
        public void onServiceManagerCallback(String command, String status, String reasonJson) {
            // do nothing here
        }

        @Override
        public void
        onSsdpNeighborChanged() {
            // do nothing here
        }

        @Override
        public void onMqttStatusChanged(boolean connected) {
            //do nothing here
        }
    };

    /**
     * Called when the connection to a peer closes; close_status carries the reason given by
     * GarveRia.
     */
    void onDisconnected(String peerId, int cid, int close_status);

    /**
     * <p>The callback called when GarveRia gets something to log.</p>
     *
     * @param tag The log tag set by GarveRia.
     * @param level The log level
     * @param log The logging output
     */
    void onLogCallback(String tag, int level, String log);

    /**
     * <p>The callback called when GarveRia received a command from another peer.</p>
     *
     * @param peerId The ID of the peer that sent the command
     * @param cid The command ID
     * @param garveRiaCommand The received command
     */
    void onReceivedCommand(String peerId, int cid, GarveRiaCommand garveRiaCommand);

    /**
     * @param type The callback type.
     * @param event The command or event.
     * @param data Data for the type and event.
     */
    void onServiceManagerCallback(String type, String event, String data);

    /**
     * Called with no arguments, so listeners must query for the current neighbor set themselves.
     */
    void onSsdpNeighborChanged();
    void onMqttStatusChanged(boolean connected);
}
