/*
 * String keys for registration state flags, shared through static constants.
 */
package com.eltera.gcm;

public class QuickstartPreferences {

    public static final String GCM_TOKEN = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
