package com.garveRia.callback;

/**
 * Callback for the result of an authentication request; implementations receive either onSuccess
 * or onFailure with the same user, device and key identifiers.
 */
public interface AuthenticationCallback {
    /**
     * No-op implementation, usable wherever a non-null callback is required but the result is not
     * wanted.
     */
    public static final AuthenticationCallback DEFAULT = new AuthenticationCallback() {
        @Override
        public void onSuccess(String userId, String deviceId, String userKey, String userNonce) {
            // do nothing here
        }

        @Override
        public void onFailure(String userId, String deviceId, String userKey, int errorCode) {
            // do nothing here
        }

    };

    /**
     * <p>The callback called when the authentication succeeded.</p>
     *
     * @param userId The User ID
     * @param deviceId The Device ID
     * @param userKey The User Key
     * @param userNonce The User Nonce
     */
    void onSuccess(String userId, String deviceId, String userKey, String userNonce);

    /**
     * <p>The callback called when the authentication failed.</p>
     *
     * @param userId The User ID
     * @param deviceId The Device ID
     * @param userKey The User Key
     * @param errorCode The authentication error code
     */
    void onFailure(String userId, String deviceId, String userKey, int errorCode);
}
