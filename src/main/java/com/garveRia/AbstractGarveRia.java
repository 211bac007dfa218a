/*
 * Declares a command layer over Bee as abstract methods: a request timeout, sending a
 * GarveRiaCommand to a target id, and pairing and authenticating a user with a device. Each
 * request reports back through its own callback, and the class also takes Bee's events as a
 * BeeCallback.
 */
package com.garveRia;

import com.garveRia.callback.AuthenticationCallback;
import com.garveRia.callback.SendCommandCallback;
import com.garveRia.callback.UserParingCallback;
import com.melvetro.Bee;
import com.melvetro.callback.BeeCallback;

/** The command layer's abstract API over Bee; GarveRia receives Bee's events itself. */
public abstract class AbstractGarveRia extends Bee implements BeeCallback {

    /**
     * The value is in milliseconds; how it bounds a request is up to the subclass.
     */
    public abstract void setRequestTimeout(long milliseconds);

    public abstract void sendCommand(String toPid, GarveRiaCommand command, SendCommandCallback callback);

    /**
     * Pairing and authentication each have two overloads, with and without the debug flag.
     */
    public abstract void userParing(String userId, String deviceId, String devicePinCode, boolean debug,
            UserParingCallback userParingCallback);

    public abstract void userParing(String userId, String deviceId, String devicePinCode,
            UserParingCallback userParingCallback);

    public abstract void authentication(String userId, String deviceId, String userKey, boolean debug,
            AuthenticationCallback authenticationCallback);

    public abstract void authentication(String userId, String deviceId, String userKey,
            AuthenticationCallback authenticationCallback);
}
