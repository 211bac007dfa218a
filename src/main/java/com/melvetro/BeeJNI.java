/*
 * Binds Java to the native library "bee". The static block loads it when the class is initialized.
 * The native methods expose its operations as int status codes or strings, with peer and client
 * lists returned as JSON array text. The private methods forward native events to a
 * BeeJNICallback. The constructor sets the callback before calling init, so each instance has a
 * non-null handler before native initialization runs.
 */
package com.melvetro;

final class BeeJNI {

    static {
        // Runs once when the class is initialized. If the library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("bee");
    }

    private native int init();
    public native int setService(String key, String value);
    public native int setMobileInfo(String mobileId, String mobileType);

    public native String getUid();
    public native String getToken();
    public native String loginIdPw(String email, String password);
    public native int logout();
    public native String socialLogin(String handel, String email, String idToken, String device_os);

    public native int setCloudServerUrl(String url);
    public native String getVersion();
    public native String getRememberableVersion();

    public native String getReleaseDate();
    public native int getMqttStatus();

    /* LAN management */
    public native String getPeerJsonArrayInCurrentLAN();

    /* Communication management */
    public native int localConnect(String toPid);
    public native int remoteConnect(String toPid);
    public native int disconnect(String toPid, int cid);
    public native int disconnectLocal(String toPid);
    public native int disconnectRemote(String toPid);
    public native int disconnectAll(String toPid);
    /**
     * sendData addresses one connection id of the peer, while pushMessage addresses only the peer.
     */
    public native int sendData(String toPid, int cid, byte[] msg);
    public native int pushMessage(String toPid, byte[] msg);
    public native String getConnectedClientJsonArray();
    public native int getConnectionStatus(String toPid, int cid);
    public native int getConnectionStatusAll(String toPid);
    public native int getConnectionNumber(String toPid);
    public native String getDescription(int status_code);
    public native int setTimeZone(int timeZone);

    /* SSDP */
    public native int ssdpEnable(int ms_period);
    public native int ssdpSetPort(int port);
    public native int ssdpSetProfile(String profile);
    public native int ssdpSetMulticastPeriod(int ms_period);
    public native int ssdpSetSearchTarget(String uuid);
    public native int ssdpGetEnableStatus();
    public native int ssdpDebug(int enable_ssdpDebug);

    private BeeJNICallback mCallback;

    public BeeJNI(BeeJNICallback callback) {
        // A null callback becomes the no-op DEFAULT, so the forwarding methods below never
        // dereference null.
        mCallback = (callback != null) ? callback : BeeJNICallback.DEFAULT;
        init();
    }

    /**
     * Each forwarding method passes its arguments unchanged to mCallback and returns 0 whatever
     * the handler does. An exception thrown by the handler is not caught here.
     */
    private int ssdpNeighborCallback() {
        mCallback.onSsdpNeighborCallback();
        return 0;
    }

    private int mqttStatusCallback(boolean status) {
        mCallback.onMqttStatusCallback(status);
        return 0;
    }

    private int remoteConnectCallback(String toPid, int errorCode) {
        mCallback.onRemoteConnectCallback(toPid, errorCode);
        return 0;
    }

    private int disconnectCallback(String toPid, int cid, int errorCode) {
        mCallback.onDisconnectCallback(toPid, cid, errorCode);
        return 0;
    }

    private int messageCallback(String toPid, int cid, byte[] msg) {
        mCallback.onMessageCallback(toPid, cid, msg);
        return 0;
    }

    private int serviceManagerCallback(byte[] msg) {
        mCallback.onServiceManagerCallback(msg);
        return 0;
    }

    private int logCallback(String dir, String pid, int level, int line, String func, String log) {
        mCallback.onLogCallback(dir, pid, level, line, func, log);
        return 0;
    }
}
