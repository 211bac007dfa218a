/*
 * Reports removing a device by MAC: success echoes only the MAC, failure adds a return code and
 * error text; DEFAULT does nothing.
 */
package com.melvetro.callback;

public interface RemoveDeviceCallback {
    void onSuccess(String deviceMac);
    void onFailure(String deviceMac, int returnCode, String error);
    public static final RemoveDeviceCallback DEFAULT = new RemoveDeviceCallback() {
        public void onSuccess(String deviceMac) { }
        public void onFailure(String deviceMac, int returnCode, String error) { }
    };
}
