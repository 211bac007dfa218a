/*
 * Looks up the user's account data on the cloud server from a user token alone. run posts the
 * token as a single form pair, and on success Gson maps the reply's info object to UserInfo. Every
 * outcome is returned as a Result, with status -1 for any exception.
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
 * <p> To get User data based on the user token.</p>
 */
public class GetUserInfo {
    private static final String TAG = "ServicManager_GetUserInfo";
    private static final String GET_USER_INFO_URI = "/v1/user/get_info";


    public static Result run(String token, int timeout) {
        return run(new RequestParams(token), timeout);
    }

    public static Result run(RequestParams params, int timeout) {
        try {
            // The server URL is read from Define at each call.
            HttpResponse httpResponse = Util.httpsPost(Define.CLOUD_SERVER_URL + GET_USER_INFO_URI, params.getNameValuePairList(), timeout);
            int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
            if (  httpStatusCode != 200)
                return new Result(httpStatusCode, Define.HTTP_STATUS_CODE(httpStatusCode), null);
            String jsonResult = EntityUtils.toString(httpResponse.getEntity());
            ResponseJsonObject s = new Gson().fromJson(jsonResult, ResponseJsonObject.class);
            // The status code is parsed from its string form. A missing status object or a
            // non-numeric code throws and falls through to the catch.
            return new Result(Integer.parseInt(s.status.code), s.status.message, s.info);
        } catch (Exception e) {
            return new Result(-1, e.getMessage(), null);
        }
    }

    private static class ResponseJsonObject {
        class Status {
            String code;
            String message;
        }
        Status status;
        UserInfo info;
    }

    public static class  Result {
        public final int statusCode;
        public final String message;
        public final UserInfo userInfo;

        public Result(int statusCode, String message, UserInfo userInfo) {
            this.statusCode = statusCode;
            this.message = message == null ? "null" : message;
            // The parameter is reassigned so that a null userInfo is replaced by a fresh UserInfo
            // before initProperties is called. The field then holds whatever initProperties
            // returns.
            userInfo = userInfo == null ? new UserInfo() : userInfo;
            this.userInfo = userInfo.initProperties();
        }

        public void showInfo() {
            Log.i(TAG, "Status Code: %d", statusCode);
            Log.i(TAG, "Message: %s", message);
            Log.i(TAG, "User Info:");
            Log.i(TAG, "-----------------------------------------------");
            userInfo.showInfo();
            Log.i(TAG, "-----------------------------------------------");
        }
    }

    public static class RequestParams {
        public final String token;

        public RequestParams(String token) {
            this.token = token;
        }

        public void showInfo() {
            Log.i(TAG, "Token = " + (token == null ? null : "***"));
        }

        public List<NameValuePair> getNameValuePairList() {
            List<NameValuePair> ret = new ArrayList<>();
            // Only the token is sent; this request carries no API key, API token or time.
            ret.add(new BasicNameValuePair("token", token));
            return ret;
        }
    }

}
