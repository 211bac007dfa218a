/*
 * Updates a device's stored information on the cloud server with one HTTPS form POST.
 * RequestParams turns its fields into form pairs, and run posts them to the configured server URL
 * plus the edit-device path. run then reduces the reply to a status code and message. Network,
 * HTTP and parsing failures all come back as a Result, not as exceptions.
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
 * <p>To edit information of device.</p>
 */
public class EditDevice {
    private static final String TAG = "ServicManager_EditDevice";
    private static final String EDIT_DEVICE_URI = "/v1/user/edit_device";

    /** Please see {@link RequestParams} to know what these fields mean. */
    public static Result run(String token, String deviceID, String apiKey, String apiToken, String time, String deviceInfo, int timeout) {
        return run(new RequestParams(token, deviceID, apiKey, apiToken, time, deviceInfo), timeout);
    }

    public static Result run(RequestParams params, int timeout) {
        try {
            // The base URL is taken from Define at each call, so a changed server URL applies here
            // immediately.
            HttpResponse httpResponse = Util.httpsPost(Define.CLOUD_SERVER_URL + EDIT_DEVICE_URI, params.getNameValuePairList(), timeout);
            int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
            // Non-200 replies are not parsed. The HTTP code and Define's text for it become the
            // Result; for example, 403 gives "API Unauthorized".
            if (  httpStatusCode != 200)
                return new Result(httpStatusCode, Define.HTTP_STATUS_CODE(httpStatusCode));
            String jsonResult = EntityUtils.toString(httpResponse.getEntity());
            ResponseJsonObject s = new Gson().fromJson(jsonResult, ResponseJsonObject.class);
            // The JSON status code arrives as a string. A missing status object or a non-numeric
            // code throws, and the catch turns it into status -1.
            return new Result(Integer.parseInt(s.status.code), s.status.message);
        } catch (Exception e) {
            return new Result(-1, e.getMessage());
        }
    }

    /**
     * Gson target for {"status":{"code","message"}}; other reply fields are ignored.
     */
    private static class ResponseJsonObject {
        class Status {
            String code;
            String message;
        }
        Status status;
    }

    public static class  Result {
        public final int statusCode;
        public final String message;

        public Result(int statusCode, String message) {
            this.statusCode = statusCode;
            // A null message is stored as the string "null".
            this.message = message == null ? "null" : message;
        }

        public void showInfo() {
            Log.i(TAG, "Status Code: %d", statusCode);
            Log.i(TAG, "Message: %s", message);
        }
    }

    public static class RequestParams {
        public final String token, deviceID;
        public final String apiKey, apiToken, time;
        /**
         * Unlike AddDevice, device info here is a plain string and is passed through unchanged,
         * with no default for null.
         */
        public final String deviceInfo;

        public RequestParams(String token, String deviceID, String apiKey, String apiToken, String time, String deviceInfo) {
            this.token = token;
            this.deviceID = deviceID;
            this.apiKey = apiKey;
            this.apiToken = apiToken;
            this.time = time;
            this.deviceInfo = deviceInfo;
        }

        public void showInfo() {
            Log.i(TAG, "Token = " + (token == null ? null : "***"));
            Log.i(TAG, "Device_ID = " + deviceID);
            Log.i(TAG, "API_Key = " + (apiKey == null ? null : "***"));
            Log.i(TAG, "API_Token = " + (apiToken == null ? null : "***"));
            Log.i(TAG, "Time = " + time);
            Log.i(TAG, "Device_Info = " + deviceInfo);
        }

        /**
         * Builds the form pairs in a fixed order. Each field goes out as given, and deviceInfo is
         * sent as the device_info value.
         */
        public List<NameValuePair> getNameValuePairList() {
            List<NameValuePair> ret = new ArrayList<>();
            ret.add(new BasicNameValuePair("token", token));
            ret.add(new BasicNameValuePair("device_id", deviceID));
            ret.add(new BasicNameValuePair("api_key", apiKey));
            ret.add(new BasicNameValuePair("api_token", apiToken));
            ret.add(new BasicNameValuePair("time", time));
            ret.add(new BasicNameValuePair("device_info", deviceInfo));
            return ret;
        }
    }
}
