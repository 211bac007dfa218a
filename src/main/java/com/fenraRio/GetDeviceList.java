/*
 * Fetches the devices associated with a user from the cloud server through one HTTPS form POST.
 * run posts the token and API credentials from RequestParams. It then parses the JSON reply into a
 * status, a Device array and the raw body text. A failure at any stage still yields a Result,
 * whose device list is never null.
 */
package com.fenraRio;

import com.melvetro.utility.Log;
import com.melvetro.utility.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * <p>To get an array of devices associated with user.</p>
 */
public class GetDeviceList {
    private static final String TAG = "ServicManager_GetDeviceList";
    private static final String GET_DEVICE_LIST_URI = "/v1/user/get_device_list";

    /** Please see {@link RequestParams} to know what these fields mean. */
    public static Result run(String token, String apiKey, String apiToken, String time, int timeout) {
        return run(new RequestParams(token, apiKey, apiToken, time), timeout);
    }

    public static Result run(RequestParams params, int timeout) {
        // Declared outside the try so the catch can return the raw body when it was read but could
        // not be parsed. On a non-200 reply or a network error it stays null.
        String json = null;
        try {
            HttpResponse httpResponse = Util.httpsPost(Define.CLOUD_SERVER_URL + GET_DEVICE_LIST_URI, params.getNameValuePairList(), timeout);
            int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
            if (  httpStatusCode != 200)
                return new Result(httpStatusCode, Define.HTTP_STATUS_CODE(httpStatusCode), null, json);
            json = EntityUtils.toString(httpResponse.getEntity());
            ResponseJsonObject obj = new Gson().fromJson(json, ResponseJsonObject.class);
            // The reply's device_list array is handed over as parsed. A reply without it gives
            // null, which Result replaces with an empty array.
            return new Result(Integer.parseInt(obj.status.code), obj.status.message, obj.device_list, json);
        } catch (Exception e) {
            // Status -1 marks an exception. If EntityUtils had already read the body, json holds
            // it here, which helps diagnose a malformed reply.
            return new Result(-1, e.getMessage(), null, json);
        }
    }

    private static class ResponseJsonObject {
        class Status {
            String code;
            String message;
        }
        Status status;
        Device[] device_list;
    }

    public static class  Result {
        public final int statusCode;
        public final String message;
        public final Device[] deviceList;
        public final String rawJSON;

        public Result(int statusCode, String message, Device[] deviceList, String rawJSON) {
            this.statusCode = statusCode;
            this.message = message == null ? "null" : message;
            // Null becomes a zero-length array, so callers can iterate without checking.
            this.deviceList = deviceList == null ? new Device[0] : deviceList;
            this.rawJSON = rawJSON == null ? "null" : rawJSON;
        }

        public void showInfo() {
            Log.i(TAG, "Status Code: %d", statusCode);
            Log.i(TAG, "Message: %s", message);
            Log.i(TAG, "Device List:");
            Log.i(TAG, "===============================================");
            // Devices are numbered from 0. A counter still at 0 after the loop means the list was
            // empty, and that is logged at error level.
            int counter = 0;
            for ( Device device : deviceList ) {
                Log.i(TAG, "%d. %s", counter++, device);
            }
            if ( counter == 0 ) Log.e(TAG, "Empty");
            Log.i(TAG, "===============================================");
            Log.i(TAG, "Raw Json: %s", rawJSON);
        }
    }

    public static class RequestParams {
        public final String token;
        public final String apiKey, apiToken, time;

        public RequestParams(String token, String apiKey, String apiToken, String time) {
            this.token = token;
            this.apiKey = apiKey;
            this.apiToken = apiToken;
            this.time = time;
        }

        public void showInfo() {
            Log.i(TAG, "Token = " + (token == null ? null : "***"));
            Log.i(TAG, "API_Key = " + (apiKey == null ? null : "***"));
            Log.i(TAG, "API_Token = " + (apiToken == null ? null : "***"));
            Log.i(TAG, "Time = " + time);
        }

        public List<NameValuePair> getNameValuePairList() {
            List<NameValuePair> ret = new ArrayList<>();
            ret.add(new BasicNameValuePair("token", token));
            ret.add(new BasicNameValuePair("api_key", apiKey));
            ret.add(new BasicNameValuePair("api_token", apiToken));
            ret.add(new BasicNameValuePair("time", time));
            return ret;
        }
    }
}
