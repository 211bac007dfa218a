/*
 * Signals only that logout finished, with no success or failure; DEFAULT does nothing.
 */
package com.melvetro.callback;

public interface LogoutCallback {
    void onCompleted();

    public static final LogoutCallback DEFAULT = new LogoutCallback() {
        public void onCompleted() { }
    };
}
