package com.eltera.wetti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.SprinklerStandIn;

/** Backing up, checking and restoring the sprinkler's schedule profile on the info tab of the old device screen. */
public class ScheduleProfileTest extends OldDeviceScreenTest {

    @Test
    public void scheduleIsBackedUpCheckedAndRestored() {
        SprinklerStandIn device = homeSprinkler();
        // These values are what the backup must hold and what the restore must bring back.
        device.zones[0].name = "Roses";
        device.zones[0].dur[0] = "15";
        Activity screen = infoTab(device);
        assertTrue(screen.findViewById(R.id.rl_refresh).isShown());
        assertEquals(context.getString(R.string.checking_profile), ((TextView) screen.findViewById(R.id.tvProfileTime2)).getText().toString());

        screen.findViewById(R.id.tvRefresh).performClick();
        // The refresh row hides once the check finds no backup, and the restore row stays hidden
        // for as long as there is none.
        AppDriver.waitUntil("no backup yet", () -> !screen.findViewById(R.id.rl_refresh).isShown(), 20000);
        assertFalse(screen.findViewById(R.id.rl_restore).isShown());

        screen.findViewById(R.id.rl_backup).performClick();
        // Backing up asks for confirmation first; the positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil("the backup's time", () -> screen.findViewById(R.id.rl_restore).isShown(), 20000);
        // profileTime is in seconds as a string, so it is multiplied by 1000 for Date: for example
        // "60" becomes 60000 ms. It is then formatted in the default time zone, the same way the
        // screen shows it.
        String backedUp = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(Long.parseLong(device.profileTime) * 1000));
        assertEquals(backedUp, ((TextView) screen.findViewById(R.id.tvProfileTime)).getText().toString());

        // The zone is changed after the backup so that restoring has something to undo.
        device.zones[0].name = "Lawn";
        device.zones[0].dur[0] = "40";
        screen.findViewById(R.id.tvRestore).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil("restored", () -> context.getString(R.string.restore_schedule_success)
                .equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals("Roses", device.zones[0].name);
        assertEquals("15", device.zones[0].dur[0]);
        assertTrue(screen.findViewById(R.id.rl_restore).isShown());
    }
}
