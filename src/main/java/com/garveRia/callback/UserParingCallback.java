package com.garveRia.callback;

/**
 * Callback for the result of a user pairing request, carrying the PIN that was used so the caller
 * can match the reply.
 */
public interface UserParingCallback {
    /**
     * No-op implementation for callers that do not need the pairing result.
     */
    public static final UserParingCallback DEFAULT = new UserParingCallback() {
        @Override
        public void onSuccess(String userId, String deviceId, String devicePinCode, String userKey) {
            // do nothing here
        }

        // Failure reports both the server's string returnCode and an integer errorCode.
        @Override
        public void onFailure(String userId, String deviceId, String devicePinCode, String returnCode, int errorCode) {
            // do nothing here
        }

    };

    /**
     * <p>The callback called when the user paring request succeeded.</p>
     *
     * @param userId The User ID
     * @param deviceId The Device ID
     * @param devicePinCode The Device PIN Code
     * @param userKey The User Key
     */
    void onSuccess(String userId, String deviceId, String devicePinCode, String userKey);

    /**
     * <p>The callback called when the user paring request failed.</p>
     *
     * @param userId The User ID
     * @param deviceId The Device ID
     * @param devicePinCode The Device PIN Code
     * @param returnCode The returned code
     * @param errorCode The user paring error code
     */
    void onFailure(String userId, String deviceId, String devicePinCode, String returnCode, int errorCode);
}
