package com.eltera.wetti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.activity.RemotePincodeActivity;
import com.eltera.wetti.activity.ResetPincodeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;
import standin.SprinklerStandIn;
import standin.StandIns;

/**
 * Remote access on the info tab of the old device screen: pairing and authentication with the sprinkler's PIN (the
 * sprinkler stand-in checks the MD5 answers to its challenges), a new PIN, and turning remote access off.
 */
public class RemoteAccessTest extends OldDeviceScreenTest {
    /**
     * Indexed by digit value, so typePin turns the character '7' into KEYS['7' - '0'] = KEYS[7],
     * the 7 key; any non-digit character falls outside 0 to 9 and throws.
     */
    private static final int[] KEYS = {R.id.bKeyRemotePass0, R.id.bKeyRemotePass1, R.id.bKeyRemotePass2,
            R.id.bKeyRemotePass3, R.id.bKeyRemotePass4, R.id.bKeyRemotePass5, R.id.bKeyRemotePass6,
            R.id.bKeyRemotePass7, R.id.bKeyRemotePass8, R.id.bKeyRemotePass9};

    /**
     * Bob already owns the sprinkler, so the app must ask for his PIN; the pad names him, and the
     * right PIN gives Alice a key and a cloud listing.
     */
    @Test
    public void remoteAccessPairsWithTheOwnersPin() {
        SprinklerStandIn device = bobsSprinkler();
        Activity screen = infoTab(device);

        screen.findViewById(R.id.iv_remoteAccess).performClick();
        Activity pin = child(screen);
        assertTrue(pin instanceof RemotePincodeActivity);
        assertTrue(AppDriver.texts(pin.getWindow().getDecorView()).contains("bob"));
        typePin(pin, "4321");
        pin.findViewById(R.id.tvBarRight).performClick();
        AppDriver.returnResult(screen, pin);

        AppDriver.waitUntil("remote access enabled", () -> isShowing(ShadowAlertDialog.getLatestAlertDialog()), 20000);
        assertEquals(context.getString(R.string.info_fragment_enabled_remote_access),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // btn_open is the drawable the switch shows while remote access is on.
        assertEquals(R.drawable.btn_open, background(screen, R.id.iv_remoteAccess));
        assertTrue(device.userKeys.containsKey(alice().uid));
        assertTrue(StandIns.cloud().lists(alice(), device.gid));
    }

    /** The PIN rules of pairing: four digits, a wrong PIN fails the MD5 check, a fresh challenge then takes the right one. */
    @Test
    public void pairingNeedsTheSprinklersPin() {
        SprinklerStandIn device = bobsSprinkler();
        Activity screen = infoTab(device);

        screen.findViewById(R.id.iv_remoteAccess).performClick();
        Activity pin = child(screen);
        // Two digits are refused before anything is sent, and the pad stays open so the next
        // digits add to them.
        typePin(pin, "43");
        pin.findViewById(R.id.tvBarRight).performClick();
        assertEquals(context.getString(R.string.RemotePincodeActivity_not_valid_pin_length), ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());

        // The pad now holds 4311: four digits, so it is sent, but it is not Bob's 4321.
        typePin(pin, "11");
        pin.findViewById(R.id.tvBarRight).performClick();
        AppDriver.returnResult(screen, pin);
        AppDriver.waitUntil("pairing refused", () -> context.getString(R.string.info_fragment_enable_remote_access_fail)
                .equals(ShadowToast.getTextOfLatestToast()), 20000);
        // A failed check must leave nothing behind, neither a key on the sprinkler nor a listing
        // in the cloud, and the switch must stay off.
        assertTrue(device.userKeys.isEmpty());
        assertFalse(StandIns.cloud().lists(alice(), device.gid));
        assertNotEquals(R.drawable.btn_open, background(screen, R.id.iv_remoteAccess));

        // A second try opens a fresh PIN pad, and the right PIN now pairs.
        screen.findViewById(R.id.iv_remoteAccess).performClick();
        pin = child(screen);
        typePin(pin, "4321");
        pin.findViewById(R.id.tvBarRight).performClick();
        AppDriver.returnResult(screen, pin);
        AppDriver.waitUntil("remote access enabled", () -> StandIns.cloud().lists(alice(), device.gid), 20000);
        assertTrue(device.userKeys.containsKey(alice().uid));
    }

    /** A sprinkler whose PIN nobody has taken gives it with get_pin, and pairing runs without asking for it. */
    @Test
    public void unassignedPinPairsWithoutAsking() {
        // No account is given this sprinkler, so it has no owner and hands out its PIN itself.
        SprinklerStandIn device = new SprinklerStandIn("G1000003", "AA:BB:CC:00:11:44", "Side Yard", "2468");
        device.joinWifi(HOME_WIFI);
        StandIns.devices.add(device);
        Activity screen = infoTab(device);

        screen.findViewById(R.id.iv_remoteAccess).performClick();
        AppDriver.waitUntil("remote access enabled", () -> isShowing(ShadowAlertDialog.getLatestAlertDialog()), 20000);
        // No activity was started, which proves the PIN pad never opened.
        assertNull(shadowOf(context).getNextStartedActivity());
        assertTrue(StandIns.cloud().lists(alice(), device.gid));
        assertEquals(alice().uid, device.ownerUid);
    }

    @Test
    public void newPinIsSetOnTheSprinkler() {
        // homeSprinkler comes with remote access already on, so the test first waits for the
        // switch to show it.
        SprinklerStandIn device = homeSprinkler();
        Activity screen = infoTab(device);
        AppDriver.waitUntil("remote access on", () -> background(screen, R.id.iv_remoteAccess) == R.drawable.btn_open, 20000);

        // The row, unlike the switch inside it, opens the PIN-change pad with the current PIN
        // already filled in.
        screen.findViewById(R.id.rl_remoteAccess).performClick();
        Activity reset = child(screen);
        assertTrue(reset instanceof ResetPincodeActivity);
        assertEquals("4", ((Button) reset.findViewById(R.id.btnPass4RemotePass)).getText().toString());
        // Four presses of delete empty the four filled-in digits before the new PIN is typed.
        for (int i = 0; i < 4; i++) reset.findViewById(R.id.bKeyRemotePass_delete).performClick();
        typePin(reset, "5678");
        reset.findViewById(R.id.tvBarRight).performClick();
        AppDriver.returnResult(screen, reset);

        AppDriver.waitUntil("the new PIN", () -> "5678".equals(device.pin), 20000);
        AppDriver.waitUntil("the dialog closed", () -> !isShowing(ShadowDialog.getLatestDialog()), 5000);
    }

    @Test
    public void switchingRemoteAccessOffUnbinds() {
        // Pressing the switch while it is on unbinds: the owner is cleared on the sprinkler, the
        // cloud drops the listing, and the app returns to MainActivity.
        SprinklerStandIn device = homeSprinkler();
        Activity screen = infoTab(device);
        AppDriver.waitUntil("remote access on", () -> background(screen, R.id.iv_remoteAccess) == R.drawable.btn_open, 20000);

        screen.findViewById(R.id.iv_remoteAccess).performClick();
        AppDriver.waitUntil("back home", () -> screen.isFinishing(), 20000);
        assertTrue(app.follow() instanceof MainActivity);
        assertEquals(R.drawable.btn_close, background(screen, R.id.iv_remoteAccess));
        assertNull(device.ownerUid);
        assertFalse(StandIns.cloud().lists(alice(), device.gid));
    }

    /** No answer to unbind: when the request times out the app turns the switch off and goes home all the same. */
    @Test
    public void unbindThatTimesOutStillLeavesForHome() {
        SprinklerStandIn device = homeSprinkler();
        Activity screen = infoTab(device);
        AppDriver.waitUntil("remote access on", () -> background(screen, R.id.iv_remoteAccess) == R.drawable.btn_open, 20000);

        device.hung = true;
        screen.findViewById(R.id.iv_remoteAccess).performClick();
        AppDriver.waitUntil("back home after the timeout", () -> screen.isFinishing(), 40000);
        assertTrue(app.follow() instanceof MainActivity);
        assertEquals(R.drawable.btn_close, background(screen, R.id.iv_remoteAccess));
        // The sprinkler never handled the unbind, so Alice stays its owner even though the app
        // shows the switch off.
        assertEquals(alice().uid, device.ownerUid);
    }

    // ---------------------------------------------------------------------------------------------

    private CloudServer.Account alice() {
        // The account of USER, the one signIn uses; the tests call it alice.
        return StandIns.cloud().find(USER);
    }

    /** A sprinkler on the home Wi-Fi that belongs to bob, with bob's PIN 4321. */
    private SprinklerStandIn bobsSprinkler() {
        SprinklerStandIn device = new SprinklerStandIn("G1000002", "AA:BB:CC:00:11:33", "Back Yard", "4321");
        device.joinWifi(HOME_WIFI);
        StandIns.devices.add(device);
        // Bob's account holds the sprinkler, so the signed-in user is not its owner and pairing
        // needs Bob's PIN.
        StandIns.addAccount("bob", "bob@example.com", "bobpass12", true);
        StandIns.addDeviceToAccount("bob", device);
        return device;
    }

    private static void typePin(Activity pad, String digits) {
        for (char c : digits.toCharArray()) pad.findViewById(KEYS[c - '0']).performClick();
    }

    /**
     * Gives the resource id that the view's background drawable was loaded from, through
     * Robolectric's drawable shadow, so tests can compare it with R.drawable.btn_open or
     * btn_close.
     */
    private static int background(Activity screen, int id) {
        View v = screen.findViewById(id);
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
