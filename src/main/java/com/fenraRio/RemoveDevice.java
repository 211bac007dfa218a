/*
 * Removes a device from the user's account on the cloud server with one HTTPS form POST.
 * RequestParams turns the device identifier and credentials into form pairs. run posts them to the
 * configured server URL plus the remove-device path and reduces the JSON reply to a status code
 * and message. No exception leaves run: failures come back as a Result holding either -1 or the
 * HTTP code.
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
 * <p>To remove a device from your account, and this can disassociate the device with your account.</p>
 */
public class RemoveDevice {
    private static final String TAG = "ServicManager_RemoveDevice";
    private static final String REMOVE_DEVICE_URI = "/v1/user/rm_device";

    /** Please see {@link RequestParams} to know what these fields mean. */
    public static Result run(String deviceMac, String token, String apiKey, String apiToken, String time, int timeout) {
        return run(new RequestParams(deviceMac, token, apiKey, apiToken, time), timeout);
    }

    public static Result run(RequestParams params, int timeout) {
        try {
            // The server URL is read from Define at each call, so setCloudServerUrl affects later
            // removals.
            HttpResponse httpResponse = Util.httpsPost(Define.CLOUD_SERVER_URL + REMOVE_DEVICE_URI, params.getNameValuePairList(), timeout);
            int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
            // For non-200 replies the HTTP code is returned as the status and the body is not
            // read; for example, 500 comes with "Internal Server Error".
            if (  httpStatusCode != 200)
                return new Result(httpStatusCode, Define.HTTP_STATUS_CODE(httpStatusCode));
            String jsonResult = EntityUtils.toString(httpResponse.getEntity());
            ResponseJsonObject s = new Gson().fromJson(jsonResult, ResponseJsonObject.class);
            // Parses the JSON status code from a string. A missing status object or a non-numeric
            // code throws and becomes -1 in the catch.
            return new Result(Integer.parseInt(s.status.code), s.status.message);
        } catch (Exception e) {
            // -1 means an exception, such as a network error or a malformed reply, and carries
            // that exception's message.
            return new Result(-1, e.getMessage());
        }
    }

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

    public  static class RequestParams {
        public final String deviceMac;
        public final String token;
        public final String apiKey, apiToken, time;

        public RequestParams(String deviceMac, String token, String apiKey, String apiToken, String time) {
            this.deviceMac = deviceMac;
            this.token = token;
            this.apiKey = apiKey;
            this.apiToken = apiToken;
            this.time = time;
        }

        public void showInfo() {
            Log.i(TAG, "Device Mac = " + deviceMac);
            Log.i(TAG, "Token = " + (token == null ? null : "***"));
            Log.i(TAG, "API_Key = " + (apiKey == null ? null : "***"));
            Log.i(TAG, "API_Token = " + (apiToken == null ? null : "***"));
            Log.i(TAG, "Time = " + time);
        }

        public List<NameValuePair> getNameValuePairList() {
            List<NameValuePair> ret = new ArrayList<>();
            // deviceMac goes out under the form name device_id, the same name AddDevice uses.
            ret.add(new BasicNameValuePair("device_id", deviceMac));
            ret.add(new BasicNameValuePair("token", token));
            ret.add(new BasicNameValuePair("api_key", apiKey));
            ret.add(new BasicNameValuePair("api_token", apiToken));
            ret.add(new BasicNameValuePair("time", time));
            return ret;
        }
    }

}
