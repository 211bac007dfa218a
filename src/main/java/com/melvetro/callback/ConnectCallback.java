/*
 * Reports connecting to a peer: success carries the channel id, failure an error code; DEFAULT
 * does nothing.
 */
package com.melvetro.callback;

public interface ConnectCallback {
    void onSuccess(String peer_id, int cid);
    void onFailure(String peer_id, int error_code);
    public static final ConnectCallback DEFAULT = new ConnectCallback() {
        public void onSuccess(String peer_id, int cid) { }
        public void onFailure(String peer_id, int error_code) { }
    };
}
