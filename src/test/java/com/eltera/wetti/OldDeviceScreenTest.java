package com.eltera.wetti;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.eltera.cloud.TLVCommand;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.wetti.activity.ZoneScreenMainActivity;
import com.garveRia.GarveRia;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import standin.SprinklerStandIn;

/**
 * Base of the tests of the old device screen (ZoneScreenMainActivity, which nothing in the app starts: its host
 * sends the sprinkler's "Device_Id" as MainActivity does for DeviceStatusActivity) and the screens it opens.
 */
public abstract class OldDeviceScreenTest extends AppTest {

    /**
     * The app's device-command library object is a process singleton too: a new start has none of the last test's
     * requests, and its once-a-second timeout check runs again (Robolectric empties every looper's queue between
     * tests, which drops the check that the last test left queued, so without this no request would time out).
     */
    @Before
    public void freshRequestWatch() throws ReflectiveOperationException {
        Object garveRia = field(TLVCommand.getInstance((WettiApplication) context), "mGarveRia");
        ((List<?>) field(field(garveRia, "mRequestManager"), "mRequestList")).clear();
        Field watching = GarveRia.class.getDeclaredField("isStartCheckRequestTimeout");
        watching.setAccessible(true);
        watching.setBoolean(garveRia, false);
    }

    /** Signs in and opens the old device screen for this sprinkler, as its host would. */
    protected Activity deviceScreen(SprinklerStandIn device) {
        signIn();
        loaded(device);
        return app.open(new Intent(context, ZoneScreenMainActivity.class).putExtra("Device_Id", device.gid));
    }

    /** The device screen on its info tab, once the account's sprinklers are read. */
    protected Activity infoTab(SprinklerStandIn device) {
        Activity screen = deviceScreen(device);
        screen.findViewById(R.id.ivInfo).performClick();
        AppDriver.waitUntil("the account's sprinklers", () -> !isShowing(ShadowDialog.getLatestDialog()), 20000);
        return screen;
    }

    /** The screen the app opens next from this one. */
    protected Activity child(Activity screen) {
        AppDriver.waitUntil("the next screen", () -> app.follow() != screen, 20000);
        return app.current();
    }

    /** The child screen has closed: its result goes back to the screen that started it, as the system delivers it. */
    protected static void returnResult(Activity screen, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(screen).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
