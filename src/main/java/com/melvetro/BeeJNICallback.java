/*
 * Lists the seven native events that BeeJNI forwards to Java, and supplies DEFAULT, in which every
 * handler does nothing. BeeJNI uses DEFAULT when it is given a null callback.
 */
package com.melvetro;

interface BeeJNICallback {

    void onSsdpNeighborCallback();
    void onMqttStatusCallback(boolean status);
    void onRemoteConnectCallback(String toPid, int errorCode);
    void onDisconnectCallback(String toPid, int cid, int errorCode);
    void onMessageCallback(String toPid, int cid, byte[] msg);
    void onServiceManagerCallback(byte[] msg);
    void onLogCallback(String dir, String pid, int level, int line, String func, String log);

    /**
     * As an interface field it is implicitly public, static and final, so every BeeJNI created
     * without a callback shares this one instance.
     */
    static final BeeJNICallback DEFAULT = new BeeJNICallback() {

        public void onSsdpNeighborCallback() {
        }

        public void onMqttStatusCallback(boolean status) {
        }

        public void onRemoteConnectCallback(String toPid, int errorCode) {
        }

        public void onDisconnectCallback(String toPid, int cid, int errorCode) {
        }

        public void onMessageCallback(String toPid, int cid, byte[] msg) {
        }

        public void onServiceManagerCallback(byte[] msg) {
        }

        public void onLogCallback(String dir, String pid, int level, int line, String func, String log) {
        }
    };
}
