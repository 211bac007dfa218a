// Stand-in for Google Play services location (com.google.android.gms.location): the location state found by a settings check.
package com.google.android.gms.location;

public final class LocationSettingsStates {
    private final boolean mLocationUsable;

    public LocationSettingsStates(boolean locationUsable) {
        mLocationUsable = locationUsable;
    }

    public boolean isLocationUsable() {
        return mLocationUsable;
    }
}
