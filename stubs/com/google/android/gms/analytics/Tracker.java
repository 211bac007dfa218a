// Stand-in for Google Play services Analytics (com.google.android.gms.analytics): a tracker that records nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
