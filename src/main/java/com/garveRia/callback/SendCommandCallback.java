package com.garveRia.callback;

import com.garveRia.GarveRiaCommand;

/**
 * Tracks one outgoing command: onSendOut when it leaves, then either onResponse or onError.
 */
public interface SendCommandCallback {
    /**
     * No-op implementation for fire-and-forget sends where no result is needed.
     */
    public static final SendCommandCallback DEFAULT = new SendCommandCallback() {
        @Override
        public void onSendOut(String peerId, GarveRiaCommand garveRiaCommand) {
            // do nothing here
        }

        @Override
        public void onResponse(String peerId, GarveRiaCommand garveRiaCommand) {
            // do nothing here
        }

        @Override
        public void onError(String peerId, GarveRiaCommand garveRiaCommand, int errorCode) {
            // do nothing here
        }
    };

    /**
     * <p>The callback called when GarveRia sent out the command.</p>
     *
     * @param peerId The target peer ID
     * @param garveRiaCommand The command that user wants to send
     */
    void onSendOut(String peerId, GarveRiaCommand garveRiaCommand);

    /**
     * <p>The callback called when GarveRia received the response from target peer.</p>
     *
     * @param peerId The target peer ID
     * @param garveRiaCommand The command that target peer responds
     */
    void onResponse(String peerId, GarveRiaCommand garveRiaCommand);

    /**
     * <p>The callback called when GarveRia failed to send the command to target peer.</p>
     *
     * @param peerId The target peer ID
     * @param garveRiaCommand The command that user wants to send
     * @param errorCode The error code
     */
    void onError(String peerId, GarveRiaCommand garveRiaCommand, int errorCode);
}
