/*
 * Reports sending bytes on a peer channel; both outcomes return the peer, channel id and data,
 * failure adding an error code.
 */
package com.melvetro.callback;

public interface SendDataCallback {
    void onSuccess(String peer_id, int cid, byte data[]);
    void onFailure(String peer_id, int cid, byte data[], int errcode);

    public static final SendDataCallback DEFAULT = new SendDataCallback() {
        public void onSuccess(String peer_id, int cid, byte[] data) { }
        public void onFailure(String peer_id, int cid, byte[] data, int errcode) { }
    };
}
