/*
 * Reports the outcome of adding a device, identified by its MAC; success adds a key, failure a
 * return code and error text.
 */
package com.melvetro.callback;

public interface AddDeviceCallback {
    void onSuccess(String deviceMac, String key);
    void onFailure(String deviceMac, int returnCode, String error);
    public static final AddDeviceCallback DEFAULT = new AddDeviceCallback() {
        public void onSuccess(String deviceMac, String key) { }

        public void onFailure(String deviceMac, int returnCode, String error) { }
    };
}
