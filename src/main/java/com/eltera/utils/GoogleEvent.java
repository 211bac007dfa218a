/*
 * Holds fixed string labels for events, grouped by screen under the existing section comments. Six
 * are static: two for an on/off state and four for schedule kinds. The rest are per-button labels,
 * each the text "btn" followed by a button name.
 */
package com.eltera.utils;

public class GoogleEvent {
    // start daily schedule event
    public static final String OFF = "off";
    /**
     * OFF and ON are static, so they can be read without creating a GoogleEvent object.
     */
    public static final String ON = "on";

    // start schedule event
    public static final String REFRESH = "refresh";
    /**
     * These three static labels and REFRESH above name what a schedule event applies to or does;
     * their values are plain lowercase words with no "btn" prefix.
     */
    public static final String DEVICE = "device";
    public static final String GROUP = "group";
    public static final String RULES = "rules";

    // start menu event
    public final String BUY_DEVICES = "btnBuyDevices";
    /**
     * Unlike the static constants above, these labels and every later one are instance fields, so
     * reading them needs a GoogleEvent object.
     */
    public final String USER_MANUAL = "btnUserManual";
    public final String TOUR_GUIDE = "btnTourGuide";
    public final String CONTACT_US = "btnContactUS";
    public final String ABOUT = "btnAboutEltera";
    public final String SIGN_IN = "btnSignIn";
    public final String SIGN_OUT = "btnSignOut";
    public final String LEGAL_AND_PRVACY_POLICY = "btnLegalAndPrvacyPolicy";

    // start Rain Zone detail screen event
    public final String ZIP_CODE = "btnZipCode";
    /**
     * The labels in each group match the existing section comment above the group; a new label
     * should follow the same "btn" plus button-name form.
     */
    public final String MANAGE_DIRECTLY = "btnManageDirectly";
    public final String SCHEDULE = "btnSchedule";
    public final String START_TIME = "btnStartTime";
    public final String DURATION = "btnDuration";
    public final String WEEKDAY = "btnWeekday";

    // start sign in event
    public final String RESET_PASSWORD = "btnResetPassword";
    /**
     * The sign-in labels share the same value pattern, so a label built elsewhere from a button
     * name compares equal to these strings.
     */
    public final String LOGIN = "btnLogin";
    public final String TERMS_OF_SERVICE = "btnTermsOfService";
    public final String PRIVACY_POLICY = "btnPrivacyPolicy";
    public final String REGISTER = "btnRegister";

    // start setup step5 event
    public final String CONNECT_ETHERNET = "btnConnectEthernet";
    /**
     * Network setup labels cover both wired and Wi-Fi connection choices and the two scan actions.
     */
    public final String CONNECT_WIFI = "btnConnectWifi";
    public final String SCAN_WIFI = "btnScanWifi";
    public final String GET_SCAN_LIST = "btnGetScanList";

    // start detail page event
    public final String DO_MANUAL_WATERING = "btnDoManualWatering";
    /**
     * Detail-page labels mostly pair a Set or Get verb with the setting, as in SET_PIN and GET_PIN
     * below.
     */
    public final String SET_SCHEDULE = "btnSetSchedule";
    public final String SET_ZIP_CODE = "btnSetZipCode";
    public final String SET_SNOOZE = "btnSetSnooze";
    public final String GET_SNOOZE = "btnGetSnooze";
    public final String GET_WEATHER_INFO = "btnGetWeatherInfo";
    public final String SET_DEV_NAME = "btnSetDevName";
    public final String GET_TIME = "btnGetTime";
    public final String SET_SMART_WEATHER = "btnSetSmartWeather";
    public final String DO_FW_UPDATE = "btnDoFWUpdate";
    public final String UNBIND = "btnUnbind";
    public final String SET_PIN = "btnSetPin";
    public final String GET_PIN = "btnGetPin";
    public final String GET_REMOTE_DEVICE = "btnGetRemoteDevice";

    // start others event
    public final String PAIRING = "btnPairing";
    /**
     * Both remaining labels are instance fields like the groups above them.
     */
    public final String AUTHENTICATION = "btnAuthentication";
}
