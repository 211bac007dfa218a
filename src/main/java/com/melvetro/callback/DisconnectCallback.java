/*
 * Reports closing a peer channel; unlike a connect failure, a failure here also names the channel
 * id. DEFAULT ignores both.
 */
package com.melvetro.callback;

public interface DisconnectCallback {
    void onSuccess(String peer_id,int cid);
    void onFailure(String peer_id, int cid, int error_code);
    public static final DisconnectCallback DEFAULT = new DisconnectCallback() {
        public void onSuccess(String peer_id, int cid) { }
        public void onFailure(String peer_id,int cid, int error_code) { }
    };
}
