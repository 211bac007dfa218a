/*
 * Delivers a device list as an array of Device objects, or a return code with error text; DEFAULT
 * discards both.
 */
package com.melvetro.callback;

import com.fenraRio.Device;

public interface GetDeviceListCallback {
    void onSuccess(Device[] clientList);
    void onFailure(int returnCode, String error);

    public static final GetDeviceListCallback DEFAULT = new GetDeviceListCallback() {
        public void onSuccess(Device[] clientList) { }
        public void onFailure(int returnCode, String error)  { }
    };
}
