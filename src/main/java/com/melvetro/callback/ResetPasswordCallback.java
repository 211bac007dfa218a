/*
 * Reports a password reset; both outcomes carry the e-mail and session id, and failure adds a
 * return code and error text. DEFAULT does nothing.
 */
package com.melvetro.callback;

public interface ResetPasswordCallback {
    void onSuccess(String userEmail, String sessionId);
    void onFailure(String userEmail, String sessionId, int returnCode, String error);

    public static final ResetPasswordCallback DEFAULT = new ResetPasswordCallback() {
        public void onFailure(String userEmail,String sessionId, int returnCode, String error) { }
        public void onSuccess(String userEmail, String sessionId) { }
    };
}
