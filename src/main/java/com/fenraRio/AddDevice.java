/*
 * Registers a device with the user's account on the cloud server through one HTTPS form POST and
 * turns the reply into a Result. Callers build a RequestParams, either directly or through the
 * flat overload, and its fields become form pairs. run posts them to the configured server URL
 * plus the add-device path, then reads a status code, message and optional key from the JSON body.
 * Every outcome, including transport errors and malformed replies, comes back as a Result rather
 * than an exception.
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
import org.json.JSONObject;

/**
 * <p>To add device to your account and can associate with user.</p>
 */
public class AddDevice {
    private static final String TAG = "ServicManager_AddDevice";
    private static final String ADD_DEVICE_URI = "/v1/user/add_device";

    /** Please see {@link RequestParams} to know what these fields mean. */
    public static Result run(String deviceMac, String devicePinCode, JSONObject deviceInfo, boolean createKey, String token, String apiKey, String apiToken, String time, int timeout) {
        // Flat overload that only wraps its arguments in RequestParams, so both forms send the
        // same request.
        return run(new RequestParams(deviceMac, devicePinCode, deviceInfo, createKey, token, apiKey, apiToken, time), timeout);
    }

    public static Result run(RequestParams params, int timeout) {
        try {
            // The base URL is read from Define at each call, so a server set through
            // Define.setCloudServerUrl applies to every later request.
            HttpResponse httpResponse = Util.httpsPost(Define.CLOUD_SERVER_URL + ADD_DEVICE_URI, params.getNameValuePairList(), timeout);
            int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
            // Any HTTP status other than 200 skips the body. The Result carries the HTTP code
            // itself and the text from Define.HTTP_STATUS_CODE, with no key; for example, 401
            // gives "ID/Password Unauthorized".
            if (  httpStatusCode != 200)
                return new Result(httpStatusCode, Define.HTTP_STATUS_CODE(httpStatusCode), null);
            String jsonResult = EntityUtils.toString(httpResponse.getEntity());
            ResponseJsonObject s = new Gson().fromJson(jsonResult, ResponseJsonObject.class);
            // On 200 the status code arrives in the JSON as a string. A missing status object or a
            // non-numeric code throws here and ends in the catch.
            return new Result(Integer.parseInt(s.status.code), s.status.message, s.key);
        } catch (Exception e) {
            // Any failure, network or parsing, is reported as status -1 with the exception
            // message, so -1 never comes from the HTTP layer.
            return new Result(-1, e.getMessage(), null);
        }
    }

    /**
     * Gson target mirroring the reply shape {"status":{"code","message"},"key"}; fields left out
     * of the JSON stay null.
     */
    private static class ResponseJsonObject {
        class Status {
            String code;
            String message;
        }
        Status status;
        String key;
    }

    public static class  Result {
        public final int statusCode;
        public final String message;
        public final String key;

        public Result(int statusCode, String message, String key) {
            this.statusCode = statusCode;
            // A null message or key is stored as the literal string "null", so callers never see
            // null but must compare against "null".
            this.message = message == null ? "null" : message;
            this.key = key == null ? "null" : key;
        }

        public void showInfo() {
            Log.i(TAG, "Status Code: %d", statusCode);
            Log.i(TAG, "Message: %s", message);
            // The key is masked as "***" unless it is the "null" placeholder.
            Log.i(TAG, "Key: %s", "null".equals(key) ? key : "***");
        }
    }

    public static class RequestParams {
        public final String deviceMac, devicePinCode;
        public final JSONObject deviceInfo;
        public final boolean createKey;
        public final String token, apiKey, apiToken, time;

        public RequestParams(String deviceId, String devicePinCode, JSONObject deviceInfo, boolean createKey, String token, String apiKey, String apiToken, String time) {
            this.deviceMac = deviceId;
            this.devicePinCode = devicePinCode;
            // A null deviceInfo becomes an empty JSONObject, so device_info is sent as "{}" and
            // neither showInfo nor getNameValuePairList dereferences null.
            this.deviceInfo = deviceInfo == null ? new JSONObject() : deviceInfo;
            this.createKey = createKey;
            this.token = token;
            this.apiKey = apiKey;
            this.apiToken = apiToken;
            this.time = time;
        }

        public void showInfo() {
            Log.i(TAG, "Device Mac = " + deviceMac);
            Log.i(TAG, "Device Pin Code = " + devicePinCode);
            Log.i(TAG, "Device Info = " + deviceInfo.toString());
            Log.i(TAG, "Create Key = " + createKey);
            Log.i(TAG, "Token = " + (token == null ? null : "***"));
            Log.i(TAG, "API_Key = " + (apiKey == null ? null : "***"));
            Log.i(TAG, "API_Token = " + (apiToken == null ? null : "***"));
            Log.i(TAG, "Time = " + time);
        }

        public List<NameValuePair> getNameValuePairList() {
            List<NameValuePair> ret = new ArrayList<>();
            // The constructor stores its deviceId argument as deviceMac, and it goes out under the
            // form name device_id.
            ret.add(new BasicNameValuePair("device_id", deviceMac));
            ret.add(new BasicNameValuePair("pin", devicePinCode));
            ret.add(new BasicNameValuePair("device_info", deviceInfo.toString()));
            // createKey is sent as the text "true" or "false".
            ret.add(new BasicNameValuePair("req_key", String.valueOf(createKey)));
            ret.add(new BasicNameValuePair("token", token));
            ret.add(new BasicNameValuePair("api_key", apiKey));
            ret.add(new BasicNameValuePair("api_token", apiToken));
            ret.add(new BasicNameValuePair("time", time));
            return ret;
        }
    }

}
