/*
 * Holds settings shared by the request classes: the cloud server base URL, which each request
 * reads at call time, and a mapping from HTTP status codes to readable messages.
 */
package com.fenraRio;

import com.melvetro.utility.Log;

public class Define {
    public static final int HTTP_TIMEOUT = 10000;
    public static final String DEFAULT_CLOUD_SERVER_URL = "https://s5.cloud-service.example";

    /**
     * Package-private and mutable; it starts at the default and changes only through
     * setCloudServerUrl.
     */
    static String CLOUD_SERVER_URL = DEFAULT_CLOUD_SERVER_URL;
    public static final String TAG = "Service Manager";

    static String HTTP_STATUS_CODE(int httpStatusCode) {
        switch(httpStatusCode) {
            case 0:
                return "Connect Error";
            case 400:
                return "Missing Parameter";
            case 401:
                return "ID/Password Unauthorized";
            case 403:
                return "API Unauthorized";
            case 500:
                return "Internal Server Error";
            default:
                // Codes outside the listed cases fall through to here; for example, 404 gives
                // "Undefined Status Code 404".
                return "Undefined Status Code " + httpStatusCode;
        }
    }

    public static String getCloudServerUrl() {
        return CLOUD_SERVER_URL;
    }

    public static void setCloudServerUrl(String url) {
        // Null or empty input is logged and ignored, which keeps the previous URL.
        if ( url == null || url.length() == 0 ) {
            Log.e(TAG, "setCloudServerUrl: url should not be null or empty");
            return;
        }
        CLOUD_SERVER_URL = url;
        Log.i(TAG, "Cloud Server URL: " + CLOUD_SERVER_URL);
    }
}
