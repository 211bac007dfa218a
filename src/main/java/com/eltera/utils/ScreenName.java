package com.eltera.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Util method used for mapping activity name to screen name.
 */
public class ScreenName {

    /**
     * maps activity name to screen name
     */
    private static final Map<String, String> screenMap
            = Collections.unmodifiableMap(new HashMap<String, String>() {{
        // Only the registration activity has a screen name; every other activity name gets null.
        put("RegisterScreenActivity", "RegisterPage");
    }});

    /**
     * Gets screen name to use for given activity. If map does not contain a screen name for
     * activity then null is returned.
     *
     * @param activityName activity name to look up
     * @return screen name
     */
    public static String getName(String activityName) {
        // A null or unknown name returns null. The map cannot be changed after class loading.
        return screenMap.get(activityName);
    }
}
