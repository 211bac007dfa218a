/*
 * Reports a sign-up result keyed by the user's e-mail: success adds the user name, failure a
 * return code and error text; DEFAULT does nothing.
 */
package com.melvetro.callback;

public interface RegistrationCallback {
    void onSuccess(String userEmail, String userName);
    void onFailure(String userEmail, int returnCode, String error);
    public static final RegistrationCallback DEFAULT = new RegistrationCallback() {
        public void onSuccess(String userEmail, String userName) { }
        public void onFailure(String userEmail, int returnCode, String error) { }
    };
}
