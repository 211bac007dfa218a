/*
 * Reports a login result: success passes the username with a LoginResponse holding the account
 * fields, failure passes only a return code. LoginResponse is a plain mutable holder whose
 * showInfo writes those fields to the info log; DEFAULT ignores both outcomes.
 */
package com.melvetro.callback;

import com.melvetro.utility.Log;

public interface LoginCallback {
    class LoginResponse {
        private static final String TAG = "Login Response";

        public String     username;        // username
        public String     uid;             // user id
        public String     email;           // e-mail account
        public boolean    email_vd;        // is validated e-mail or not
        public String     cc;              // country code
        public String     mobile;          // cellular number
        public String     token;           // session id
        public String     expiration;      // token expiration
        public String[]   service_list;    // valid service

        public void showInfo() {
            Log.i(TAG, "    username = %s", username);
            Log.i(TAG, "         uid = %s", uid);
            Log.i(TAG, "       email = %s", email);
            Log.i(TAG, "    email_vd = %s", email_vd);
            Log.i(TAG, "          cc = %s", cc);
            Log.i(TAG, "      mobile = %s", mobile);
            // The token value itself is never logged: a set token shows as ***, a missing one as
            // null, so the log still tells the two apart.
            Log.i(TAG, "       token = %s", token == null ? null : "***");
            Log.i(TAG, "  expiration = %s", expiration);
            // service_list is logged only when present, joined with commas; e.g. {"a","b"} logs
            // "service_list = a, b", and an empty array logs nothing after the equals sign.
            if (service_list != null) {
                String svc_list = "";
                for (int i = 0 ; i < service_list.length ; i ++) {
                    if (i > 0) {
                        svc_list += ", ";
                    }
                    svc_list += service_list[i];
                }
                Log.i(TAG, "service_list = " + svc_list);
            }
        }
    }

    void onSuccess(String username, LoginResponse response);
    void onFailure(String username, int returnCode);

    public static final LoginCallback DEFAULT = new LoginCallback() {
        public void onSuccess(String username, LoginResponse response) { }
        public void onFailure(String username, int returnCode) { }
    };
}
