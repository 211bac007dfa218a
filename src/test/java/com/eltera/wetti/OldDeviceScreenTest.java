package com.eltera.wetti;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.eltera.wetti.activity.ZoneScreenMainActivity;

import org.robolectric.shadows.ShadowDialog;

import standin.SprinklerStandIn;

/**
 * Base of the tests of the old device screen (ZoneScreenMainActivity, which nothing in the app starts: its host
 * sends the sprinkler's "Device_Id" as MainActivity does for DeviceStatusActivity) and the screens it opens.
 */
public abstract class OldDeviceScreenTest extends AppTest {

    /** Signs in and opens the old device screen for this sprinkler, as its host would. */
    protected Activity deviceScreen(SprinklerStandIn device) {
        // The screen needs a signed-in account and the sprinkler already on its list, so both come
        // before the screen opens.
        signIn();
        loaded(device);
        return app.open(new Intent(context, ZoneScreenMainActivity.class).putExtra("Device_Id", device.gid));
    }

    /** The device screen on its info tab, once the account's sprinklers are read. */
    protected Activity infoTab(SprinklerStandIn device) {
        Activity screen = deviceScreen(device);
        screen.findViewById(R.id.ivInfo).performClick();
        // Opening the info tab shows a dialog while the account's sprinklers are read. If no
        // dialog was ever shown, the latest is null and the wait ends at once.
        AppDriver.waitUntil("the account's sprinklers", () -> !isShowing(ShadowDialog.getLatestDialog()), 20000);
        return screen;
    }

    /** The screen the app opens next from this one. */
    protected Activity child(Activity screen) {
        // follow() gives the activity started most recently. Waiting until it differs from this
        // screen skips a stale answer.
        AppDriver.waitUntil("the next screen", () -> app.follow() != screen, 20000);
        return app.current();
    }

    /**
     * Null means no dialog has been shown yet, and counts as not showing.
     */
    protected static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }
}
