/*
 * Delivers a device list as a JSON string instead of Device objects, or a return code with error
 * text; DEFAULT discards both.
 */
package com.melvetro.callback;

public interface GetDeviceListCallbackJ {
    void onSuccess(String json_string);
    void onFailure(int returnCode, String error);

    public static final GetDeviceListCallbackJ DEFAULT = new GetDeviceListCallbackJ() {
        public void onSuccess(String json_string) { }
        public void onFailure(int returnCode, String error) { }
    };
}
