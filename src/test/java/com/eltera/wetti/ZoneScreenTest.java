package com.eltera.wetti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltera.wetti.activity.WateringDurationActivity;
import com.eltera.wetti.activity.ZoneSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.SprinklerStandIn;

/** The zone tab of the old device screen: a zone's settings, and watering a zone by hand for the time picked. */
public class ZoneScreenTest extends OldDeviceScreenTest {

    @Test
    public void zoneSettingsOpenAndAZoneIsWateredByHand() {
        SprinklerStandIn device = homeSprinkler();
        Activity screen = deviceScreen(device);
        ViewGroup zones = screen.findViewById(R.id.llLstZone);
        // The rows appear only after loading, and getChildAt(0) on an empty ViewGroup gives null,
        // so the test waits first.
        AppDriver.waitUntil("the zone rows", () -> zones.getChildCount() > 0, 20000);

        zones.getChildAt(0).findViewById(R.id.rlClickRight).performClick();
        Activity settings = child(screen);
        assertTrue(settings instanceof ZoneSettingActivity);
        settings.finish();

        zones.getChildAt(0).findViewById(R.id.ivSwitch).performClick();
        // The dialog is shown by the switch tap's queued work, so it has to run before the latest
        // dialog is fetched.
        AppDriver.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity duration = child(screen);
        assertTrue(duration instanceof WateringDurationActivity);
        assertEquals(device.zones[0].name, ((TextView) duration.findViewById(R.id.tvZoneWhich)).getText().toString());
        duration.findViewById(R.id.tvWateringNow).performClick();
        AppDriver.waitUntil("zone 1 watered by hand", duration::isFinishing, 20000);
        // The first row on screen is reported to the device as zone "1".
        assertEquals("1", device.manualWhichZone);
        assertEquals("1", device.manualDuration);
    }
}
