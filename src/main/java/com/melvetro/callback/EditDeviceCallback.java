/*
 * Reports whether a device edit succeeded, with no device identifier passed back; DEFAULT does
 * nothing.
 */
package com.melvetro.callback;

public interface EditDeviceCallback {
    void onSuccess();
    void onFailure(int returnCode, String error);
    public static final EditDeviceCallback DEFAULT = new EditDeviceCallback() {
        public void onSuccess() { }
        public void onFailure(int returnCode, String error) { }
    };
}
