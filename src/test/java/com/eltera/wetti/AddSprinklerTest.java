/*
 * Each test signs in, registers a SprinklerStandIn in StandIns.devices and sets the phone's Wi-Fi,
 * permissions and location through Robolectric shadows, then taps through WifiSettingActivity. The
 * wizard swaps fragments inside R.id.contentFragment, so every move is checked with step, which
 * runs the main looper until that exact fragment class has a view. The assertions then read back
 * what the sprinkler object received (SSID, password, security, network, provisioned) and what
 * DeviceManager holds for its gid. Failures come from removing a device from StandIns.devices,
 * marking it hung, changing shadow state or advancing the main looper's clock past the app's
 * timeouts.
 */
package com.eltera.wetti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltera.sprinkler.devicebinding.ScheduleSettingActivity;
import com.eltera.sprinkler.devicebinding.WifiSettingActivity;
import com.eltera.sprinkler.devicebinding.changewifi.CW_ChangeWifiFragment;
import com.eltera.sprinkler.devicebinding.changewifi.CW_PasswordInputFragment;
import com.eltera.sprinkler.devicebinding.setwifi.AddWifiFragment;
import com.eltera.sprinkler.devicebinding.setwifi.CheckConnectFragment;
import com.eltera.sprinkler.devicebinding.setwifi.ConfigurationFragment;
import com.eltera.sprinkler.devicebinding.setwifi.ConnectFailFragment;
import com.eltera.sprinkler.devicebinding.setwifi.ConnectToWifiFragment;
import com.eltera.sprinkler.devicebinding.setwifi.DeviceConnectionFragment;
import com.eltera.sprinkler.devicebinding.setwifi.HowToAddDeviceFragment;
import com.eltera.sprinkler.devicebinding.setwifi.PasswordInputFragment;
import com.eltera.sprinkler.devicebinding.setwifi.SelectNetworkFragment;
import com.eltera.sprinkler.devicebinding.setwifi.SelectWifiFragment;
import com.eltera.sprinkler.devicebinding.setwifi.SetEthernetFragment;
import com.eltera.sprinkler.devicebinding.setwifi.SetupCompleteFragment;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.activity.DeviceStatusActivity;
import com.eltera.wetti.activity.SystemInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.SprinklerStandIn;
import standin.StandIns;

/**
 * J16-J19 from the app's start: adding a sprinkler in set-up mode over Wi-Fi, over Ethernet and for
 * direct control, and moving an installed one to another Wi-Fi network. The test plays the phone's
 * system: its Wi-Fi (connection, scan results, saved networks) and the location provider.
 */
public class AddSprinklerTest extends AppTest {

    /** A phone that sees the networks around. */
    @Before
    public void around() {
        // The three networks differ only in SSID; BSSID, capabilities, level and frequency are the
        // same for each, and their order is the order the list assertions expect.
        List<ScanResult> found = new ArrayList<>();
        for (String ssid : Arrays.asList(HOME_WIFI, "Office", "FreeCafe"))
            found.add(ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2437));
        // Set before every test, so any scan the app reads from the phone's WifiManager returns
        // these three.
        shadowOf(wifi()).setScanResults(found);
    }

    @Test
    public void addOverWifi() {
        MainActivity home = signIn();
        SprinklerStandIn device = newSprinkler();
        // The phone is on the sprinkler's access point before the wizard opens, so wifi_connect
        // leads straight to the check screen instead of the reset guide that
        // onlyASprinklerInSetUpModeIsAdded sees.
        joinWifi(device.apSsid);

        WifiSettingActivity wizard = plus(home);
        tap(wizard, R.id.wifi_connect);
        step(wizard, CheckConnectFragment.class);
        // The check screen shows the name of the access point the phone is on.
        assertTrue(seen(wizard).contains(device.apSsid));
        tap(wizard, R.id.check_next);
        step(wizard, SelectNetworkFragment.class);
        tap(wizard, R.id.twWirelessButton);
        // scanList waits for SelectWifiFragment and its adapter; the expected rows are the three
        // networks in scan order, followed by the row for adding a network by hand.
        ListView list = scanList(wizard);
        assertEquals(Arrays.asList(HOME_WIFI, "Office", "FreeCafe", wizard.getString(R.string.TheAvailableWifiNetworkActivity_add_wifi_network)),
                rows(list));

        tapRow(list, HOME_WIFI);
        step(wizard, PasswordInputFragment.class);
        // phoneJoins later checks this same password, quoted, in the configuration the app asks
        // the phone to join.
        typeInto(wizard, R.id.etPass, "home1234");
        tap(wizard, R.id.tvBarRight);
        step(wizard, ConnectToWifiFragment.class);
        // phoneJoins waits for the app to ask the phone to join HOME_WIFI, takes the phone off the
        // access point and reports it connected; by then the sprinkler has been given the network
        // that the next assertion reads.
        phoneJoins(device, HOME_WIFI, "home1234");
        assertEquals(Arrays.asList(HOME_WIFI, "home1234", "WPA2PSK/AES"), Arrays.asList(device.wifiSSID, device.wifiPW, device.wifiSecurity));

        step(wizard, SetupCompleteFragment.class);
        assertTrue(seen(wizard).contains(wizard.getString(R.string.connect_setup_successful, HOME_WIFI)));
        assertTrue(device.provisioned);
        // Ownership is compared by the cloud's uid for the signed-in USER.
        assertEquals("the account that added it owns it", StandIns.cloud().find(USER).uid, device.ownerUid);
        // The map is keyed by gid; hasConfigured being true shows the app reached the sprinkler
        // after set-up, not the copy loaded over its access point (see onItsAccessPoint).
        assertTrue("the app found it again on its new network", DeviceManager.getInstance().sprinklerArrayMap.get(device.gid).hasConfigured());
        tap(wizard, R.id.tvOk);
        // follow runs the looper and opens the activity the wizard started, so the schedule screen
        // is what comes next.
        assertTrue(app.follow() instanceof ScheduleSettingActivity);
    }

    @Test
    public void addOverEthernet() {
        MainActivity home = signIn();
        SprinklerStandIn device = newSprinkler();
        joinWifi(device.apSsid);

        // checked waits for the check screen, which appears only because joinWifi ran first.
        WifiSettingActivity wizard = checked(plus(home), R.id.wifi_connect);
        tap(wizard, R.id.check_next);
        step(wizard, SelectNetworkFragment.class);
        tap(wizard, R.id.twWiredButton);
        // The wired way skips the network list and the password: the right-bar tap on
        // SetEthernetFragment is all that provisions the sprinkler.
        step(wizard, SetEthernetFragment.class);
        tap(wizard, R.id.tvBarRight);

        step(wizard, SetupCompleteFragment.class);
        assertTrue(seen(wizard).contains(wizard.getString(R.string.wired_setup_successful)));
        // The sprinkler is told to take its address by DHCP.
        assertEquals("dhcp", device.setIPConf);
        assertEquals("on the wire", "", device.network);
        assertTrue(device.provisioned);
        tap(wizard, R.id.tvOk);
        assertTrue(app.follow() instanceof ScheduleSettingActivity);
    }

    @Test
    public void setUpForDirectControl() {
        MainActivity home = signIn();
        SprinklerStandIn device = newSprinkler();
        joinWifi(device.apSsid);

        WifiSettingActivity wizard = checked(plus(home), R.id.direct_connect);
        // The direct way opens the schedule wizard after check_next with no network step; the wait
        // allows ten seconds for the sprinkler's answer.
        tap(wizard, R.id.check_next);

        AppDriver.waitUntil("the schedule wizard", () -> app.follow() instanceof ScheduleSettingActivity, 10000);
        assertTrue(device.provisioned);
        assertEquals("it stays on its own access point", device.apSsid, device.network);
        // The wizard finishes itself once it hands over to the schedule screen.
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void changeWifiOfAnInstalledSprinkler() {
        // homeSprinkler's device starts out on HOME_WIFI, which the last check of
        // failurePathsOfTheOtherWays relies on.
        SprinklerStandIn device = homeSprinkler();
        device.zoneEnableInfo = "10000000";
        MainActivity home = signIn();
        loaded(device);
        AppDriver.idle();
        RecyclerView homeList = home.findViewById(R.id.lvListItem);
        ((ViewGroup) homeList.getChildAt(0)).getChildAt(0).performClick();
        Activity dash = app.follow();
        assertTrue(dash instanceof DeviceStatusActivity);
        dash.findViewById(R.id.imgBarRight).performClick();
        Activity settings = app.follow();
        assertTrue(settings instanceof SystemInfoActivity);
        // device_change_wifi raises an alert dialog, and the wizard opens only after its positive
        // button is pressed.
        settings.findViewById(R.id.device_change_wifi).performClick();
        AppDriver.idle();
        assertEquals("the phone is on the sprinkler's Wi-Fi", settings.getString(R.string.change_wifi_alert),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        WifiSettingActivity wizard = (WifiSettingActivity) app.follow();
        // In change mode the wizard starts at the list, in CW_ChangeWifiFragment, a
        // SelectWifiFragment subclass that step must be given by its exact class.
        ListView list = scanList(wizard, CW_ChangeWifiFragment.class);
        tapRow(list, "Office");
        step(wizard, CW_PasswordInputFragment.class);
        typeInto(wizard, R.id.etPass, "office5678");
        tap(wizard, R.id.tvBarRight);

        // Unlike adding, no phoneJoins is played here: the completion screen follows, and the
        // device is already on Office.
        step(wizard, SetupCompleteFragment.class);
        assertEquals("Office", device.network);
        assertEquals("office5678", device.wifiPW);
        tap(wizard, R.id.tvOk);
        assertTrue(app.follow() instanceof MainActivity);
        // loaded is called again after the return home, and the app's copy for this gid must reach
        // COMPLETE.
        assertEquals("the home list finds it again through the cloud", Sprinkler.DeviceConnectStatus.COMPLETE, loaded(device).getDeviceConnectStatus());
    }

    /** Wi-Fi off, no location permission, GPS off, a wrong password: each is told and nothing is lost. */
    @Test
    public void harmlessMistakes() {
        MainActivity home = signIn();
        SprinklerStandIn device = newSprinkler();
        joinWifi(device.apSsid);
        WifiSettingActivity wizard = plus(home);

        // With Wi-Fi off, wifi_connect only shows a toast; joinWifi then puts the phone back on
        // the access point for the next step.
        wifi().setWifiEnabled(false);
        tap(wizard, R.id.wifi_connect);
        assertEquals("Wifi is disabled", ShadowToast.getTextOfLatestToast());
        joinWifi(device.apSsid);

        // With coarse location denied, the wizard asks for it with a toast and stays on its start
        // screen until it is granted.
        shadowOf(context).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(wizard, R.id.wifi_connect);
        assertEquals("Request Location Permission", ShadowToast.getTextOfLatestToast());
        assertTrue(Arrays.asList(shadowOf(wizard).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_COARSE_LOCATION));
        assertTrue(step(wizard, ConfigurationFragment.class).isVisible());
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        tap(wizard, R.id.wifi_connect);
        step(wizard, CheckConnectFragment.class);
        tap(wizard, R.id.check_next);
        step(wizard, SelectNetworkFragment.class);
        // GPS off blocks only the wireless button on the network choice screen; the earlier steps
        // have already passed.
        shadowOf(location()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(wizard, R.id.twWirelessButton);
        assertEquals("Enable GPS To Scan Wifi", ShadowToast.getTextOfLatestToast());
        assertTrue(step(wizard, SelectNetworkFragment.class).isVisible());
        shadowOf(location()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        tap(wizard, R.id.twWirelessButton);
        tapRow(scanList(wizard), HOME_WIFI);
        step(wizard, PasswordInputFragment.class);
        // "home4321" is the wrong password; phoneFailsToJoin answers with an authentication error.
        typeInto(wizard, R.id.etPass, "home4321");
        tap(wizard, R.id.tvBarRight);
        step(wizard, ConnectToWifiFragment.class);
        phoneFailsToJoin(HOME_WIFI);
        step(wizard, ConnectFailFragment.class);
        assertEquals("the sprinkler stays in set-up mode", device.apSsid, device.network);
        assertFalse(device.provisioned);
        // After a failed join, OK goes back to the network list, not to the start screen.
        tap(wizard, R.id.tvOk);
        step(wizard, SelectWifiFragment.class);
    }

    /** The start screen goes on only with a sprinkler in set-up mode on the phone's Wi-Fi. */
    @Test
    public void onlyASprinklerInSetUpModeIsAdded() {
        MainActivity home = signIn();
        SprinklerStandIn device = newSprinkler();
        WifiSettingActivity wizard = plus(home);

        tap(wizard, R.id.wifi_connect);
        // Without the phone on the sprinkler's access point, wifi_connect opens the two-page reset
        // guide with the blue light.
        HowToAddDeviceFragment guide = step(wizard, HowToAddDeviceFragment.class);
        ViewPager pages = guide.getView().findViewById(R.id.addSprinklerTourGuide);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(R.drawable.anim_led_blue, led(guide));
        // Joining the access point is enough for the guide to move on to the check screen without
        // any tap.
        joinWifi(device.apSsid);
        step(wizard, CheckConnectFragment.class);
        assertTrue(seen(wizard).contains(device.apSsid));
        tap(wizard, R.id.check_next);
        step(wizard, SelectNetworkFragment.class);
        // Each tvBarLeft tap goes back one screen: from the network choice to the check screen,
        // then to the start screen.
        tap(wizard, R.id.tvBarLeft);
        step(wizard, CheckConnectFragment.class);
        tap(wizard, R.id.tvBarLeft);
        step(wizard, ConfigurationFragment.class);

        // A second sprinkler that is already provisioned, with its own gid and MAC; with the phone
        // on its access point, wifi_connect refuses with the "Device Has Configured" toast.
        SprinklerStandIn direct = new SprinklerStandIn("G2000004", "AA:BB:CC:00:77:88", "Garden", "3456");
        direct.provisioned = true;
        StandIns.devices.add(direct);
        joinWifi(direct.apSsid);
        loaded(direct);
        tap(wizard, R.id.wifi_connect);
        AppDriver.waitUntil("a toast", () -> "Device Has Configured".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(step(wizard, ConfigurationFragment.class).isVisible());

        // With the phone moved to BUZZISPR_0000, direct_connect ends with the
        // configure_connect_fail toast, and the start screen stays.
        joinWifi("BUZZISPR_0000");
        tap(wizard, R.id.direct_connect);
        AppDriver.waitUntil("a toast", () -> wizard.getString(R.string.configure_connect_fail).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(step(wizard, ConfigurationFragment.class).isVisible());
    }

    /** A network typed in by hand: its name, a security from the list and a password; no channel, marked manual. */
    @Test
    public void typedInNetwork() {
        MainActivity home = signIn();
        SprinklerStandIn device = newSprinkler();
        joinWifi(device.apSsid);
        WifiSettingActivity wizard = checked(plus(home), R.id.wifi_connect);
        tap(wizard, R.id.check_next);
        tap(wizard, R.id.twWirelessButton);

        // The last row, for adding a network by hand, opens AddWifiFragment.
        tapRow(scanList(wizard), wizard.getString(R.string.TheAvailableWifiNetworkActivity_add_wifi_network));
        step(wizard, AddWifiFragment.class);
        typeInto(wizard, R.id.etNetworkName, "Office");
        tap(wizard, R.id.bStatusSecurity);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The security dialog lists six choices; item 3 (the fourth) is "WPAPSK/TKIP", which the
        // button shows afterwards.
        assertEquals(6, choice.getListView().getAdapter().getCount());
        shadowOf(choice).clickOnItem(3);
        assertEquals("WPAPSK/TKIP", ((TextView) wizard.findViewById(R.id.bStatusSecurity)).getText().toString());
        tap(wizard, R.id.tvBarRight);
        step(wizard, PasswordInputFragment.class);
        // Going back from the password step and forward again keeps the typed name and security,
        // since the sprinkler later receives both.
        tap(wizard, R.id.tvBarLeft);
        step(wizard, AddWifiFragment.class);
        tap(wizard, R.id.tvBarRight);
        step(wizard, PasswordInputFragment.class);
        typeInto(wizard, R.id.etPass, "office5678");
        tap(wizard, R.id.tvBarRight);

        step(wizard, ConnectToWifiFragment.class);
        AppDriver.waitUntil("the sprinkler told", () -> "Office".equals(device.wifiSSID), 10000);
        // A typed-in network reaches the sprinkler with channel "0" and manual "1", where the
        // scanned FreeCafe in failurePathsOfAddingOverWifi gets channel "1" and manual "0".
        assertEquals(Arrays.asList("WPAPSK/TKIP", "office5678", "0", "1"),
                Arrays.asList(device.wifiSecurity, device.wifiPW, device.wifiChannel, device.wifiIsManual));
        AppDriver.waitUntil("the app asking the phone to join", () -> joining() != null, 10000);
        // WifiConfiguration holds SSID and preSharedKey in double quotes, as Android expects for
        // text values, so the expected strings carry them.
        assertEquals("\"Office\"", joining().SSID);
        assertEquals("\"office5678\"", joining().preSharedKey);
        assertTrue(joining().allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
    }

    /**
     * No scan list from the sprinkler; the phone not on the network in 20 s; the sprinkler not back in 30 s:
     * a toast and the manual row, or the fail screen, from which the person tries again.
     */
    @Test
    public void failurePathsOfAddingOverWifi() {
        MainActivity home = signIn();
        SprinklerStandIn device = newSprinkler();
        joinWifi(device.apSsid);
        WifiSettingActivity wizard = checked(plus(home), R.id.wifi_connect);
        tap(wizard, R.id.check_next);

        // With the device removed from StandIns.devices it no longer answers, so the list holds
        // only the manual row and the not-found toast is shown.
        StandIns.devices.remove(device);
        tap(wizard, R.id.twWirelessButton);
        ListView list = scanList(wizard);
        assertEquals(wizard.getString(R.string.TheAvailableWifiNetworkActivity_not_find_message), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(wizard.getString(R.string.TheAvailableWifiNetworkActivity_add_wifi_network)), rows(list));
        // The app must have dropped the device before it is added back, so loaded and the rescan
        // start from a fresh connection.
        AppDriver.waitUntil("the app losing the sprinkler", () -> !complete(device), 10000);
        StandIns.devices.add(device);
        loaded(device);
        tap(wizard, R.id.btnRescan);
        // Four rows: the three scanned networks plus the manual row.
        AppDriver.waitUntil("the scan list", () -> list.getAdapter().getCount() == 4, 10000);

        tapRow(list, "FreeCafe");
        step(wizard, ConnectToWifiFragment.class);
        AppDriver.waitUntil("the app asking the phone to join", () -> joining() != null, 10000);
        assertEquals("an open network goes without password", Arrays.asList("FreeCafe", "NONE", "", "1", "0"),
                Arrays.asList(device.wifiSSID, device.wifiSecurity, device.wifiPW, device.wifiChannel, device.wifiIsManual));
        // An open network is joined by the phone with key management NONE.
        assertTrue(joining().allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // phoneJoins is never played, so 21 seconds on the main looper's clock pass the wait for
        // the phone to reach the network, and the fail screen follows.
        later(Duration.ofSeconds(21));
        step(wizard, ConnectFailFragment.class);

        // tvTryAgain returns to the joining step, and the app asks the phone again.
        tap(wizard, R.id.tvTryAgain);
        step(wizard, ConnectToWifiFragment.class);
        // This time the phone joins (with a null key for the open network), but the sprinkler is
        // gone, so the wizard waits on DeviceConnectionFragment and gives up after 31 seconds.
        StandIns.devices.remove(device);
        AppDriver.waitUntil("the app losing the sprinkler", () -> !complete(device), 10000);
        phoneJoins(device, "FreeCafe", null);
        step(wizard, DeviceConnectionFragment.class);
        later(Duration.ofSeconds(31));
        step(wizard, ConnectFailFragment.class);
    }

    /**
     * A sprinkler that is gone or stops answering: a change of Wi-Fi closes with the error, the wired step comes
     * back with a toast, the direct way falls back to its guide (once the request times out and the phone is off
     * the sprinkler's access point).
     */
    @Test
    public void failurePathsOfTheOtherWays() {
        SprinklerStandIn installed = homeSprinkler();
        MainActivity home = signIn();
        loaded(installed);
        // The wizard is opened straight in change mode, from the CHANGE_WIFI flag and the
        // installed gid; app.open passes the intent through a Parcel as the system would.
        Intent change = new Intent(home, WifiSettingActivity.class).putExtra(WifiSettingActivity.CHANGE_WIFI, true)
                .putExtra(WifiSettingActivity.DEVICE_ID, installed.gid);
        WifiSettingActivity wizard = (WifiSettingActivity) app.open(change);
        ListView list = scanList(wizard, CW_ChangeWifiFragment.class);
        // The device goes away after the list is shown, so choosing a network closes the wizard
        // with a "Change-Wifi Fail:" toast, and the device keeps HOME_WIFI.
        StandIns.devices.remove(installed);
        tapRow(list, "FreeCafe");
        AppDriver.waitUntil("the wizard closed", wizard::isFinishing, 10000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Change-Wifi Fail:"));
        assertEquals(HOME_WIFI, installed.network);

        SprinklerStandIn device = newSprinkler();
        joinWifi(device.apSsid);
        wizard = checked(plus(home), R.id.wifi_connect);
        tap(wizard, R.id.check_next);
        tap(wizard, R.id.twWiredButton);
        SetEthernetFragment wired = step(wizard, SetEthernetFragment.class);
        // Removed just before the right-bar tap, the wired step shows the "Set Ethernet Error"
        // toast and shows its first view and its right button again for another try.
        StandIns.devices.remove(device);
        tap(wizard, R.id.tvBarRight);
        AppDriver.waitUntil("a toast", () -> "Set Ethernet Error".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(View.VISIBLE, wired.getView().findViewById(R.id.step01View).getVisibility());
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.tvBarRight).getVisibility());

        SprinklerStandIn hung = new SprinklerStandIn("G2000005", "AA:BB:CC:00:99:AA", "Side Yard", "7890");
        StandIns.devices.add(hung);
        joinWifi(hung.apSsid);
        // The three tvBarLeft taps walk back from the wired step to the start screen; hung is set
        // only after the check screen has been reached.
        tap(wizard, R.id.tvBarLeft);
        tap(wizard, R.id.tvBarLeft);
        tap(wizard, R.id.tvBarLeft);
        checked(wizard, R.id.direct_connect);
        hung.hung = true;
        tap(wizard, R.id.check_next);
        // An empty WifiInfo takes the phone off the sprinkler's access point.
        shadowOf(wifi()).setConnectionInfo(ShadowWifiInfo.newInstance());
        HowToAddDeviceFragment guide = step(wizard, HowToAddDeviceFragment.class);
        assertEquals("the guide of the direct way", R.drawable.anim_led_red, led(guide));
        assertFalse(hung.provisioned);
    }

    // ---------------------------------------------------------------------------------------------

    /** A new sprinkler in set-up mode: not provisioned, its access point on. */
    private static SprinklerStandIn newSprinkler() {
        // Every call uses the same gid and MAC and adds the object to StandIns.devices, which the
        // app's lookups read.
        SprinklerStandIn device = new SprinklerStandIn("G2000002", "AA:BB:CC:00:33:44", "Back Yard", "5678");
        StandIns.devices.add(device);
        return device;
    }

    private WifiManager wifi() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    private LocationManager location() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The network the app last asked the phone to join, or null. */
    private WifiConfiguration joining() {
        // getLastEnabledNetwork is null until the app enables a network; otherwise its first
        // element is the network id used to fetch the configuration the app added.
        return shadowOf(wifi()).getLastEnabledNetwork() == null ? null
                : shadowOf(wifi()).getWifiConfiguration(shadowOf(wifi()).getLastEnabledNetwork().first);
    }

    /**
     * Plays the phone's system after the app asked it to join the network: the sprinkler's access
     * point is gone, so the phone drops off it; then it is on the network and tells the apps.
     */
    private void phoneJoins(SprinklerStandIn device, String ssid, String password) {
        // Waits up to 20 seconds for a configuration whose quoted SSID matches; an open network
        // passes a null password, so preSharedKey must then be null.
        AppDriver.waitUntil("the app asking the phone to join " + ssid, () -> joining() != null && joining().SSID.equals("\"" + ssid + "\""), 20000);
        assertEquals(password == null ? null : "\"" + password + "\"", joining().preSharedKey);
        // An empty WifiInfo means no connection; the wait holds until the app no longer has the
        // sprinkler loaded over its access point.
        shadowOf(wifi()).setConnectionInfo(ShadowWifiInfo.newInstance());
        AppDriver.waitUntil("the app losing the sprinkler's access point", () -> !onItsAccessPoint(device), 10000);
        // The connection info needs both the SSID and the COMPLETED supplicant state, and the
        // broadcast NetworkInfo carries the quoted SSID as its extra info.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi()).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(network).setExtraInfo("\"" + ssid + "\"");
        // The broadcast is what tells the app about the connection; idle then runs its receivers.
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        AppDriver.idle();
    }

    /** The phone tries the network it was asked to join and the access point refuses the password. */
    private void phoneFailsToJoin(String ssid) {
        AppDriver.waitUntil("the app asking the phone to join " + ssid, () -> joining() != null && joining().SSID.equals("\"" + ssid + "\""), 20000);
        // The cast picks putExtra's Parcelable overload, because SupplicantState is both
        // Parcelable and, as an enum, Serializable, which would otherwise make the call ambiguous.
        context.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.DISCONNECTED)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        AppDriver.idle();
    }

    /** The app holds the sprinkler connected and loaded. */
    private static boolean complete(SprinklerStandIn device) {
        // null while the app has not loaded this gid.
        Sprinkler s = DeviceManager.getInstance().sprinklerArrayMap.get(device.gid);
        return s != null && s.getDeviceConnectStatus() == Sprinkler.DeviceConnectStatus.COMPLETE;
    }

    /** The app holds the sprinkler as loaded over its access point (not yet set up). */
    private static boolean onItsAccessPoint(SprinklerStandIn device) {
        // This second get can't return null, since complete has just found the entry.
        return complete(device) && !DeviceManager.getInstance().sprinklerArrayMap.get(device.gid).hasConfigured();
    }

    /** Time passes on the phone's clock. */
    private static void later(Duration time) {
        // idleFor moves the main looper's clock forward and runs the tasks due by then, so the
        // app's timeouts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** "+" on the home screen opens the wizard at its start. */
    private WifiSettingActivity plus(MainActivity home) {
        home.findViewById(R.id.ivAddSprinkler).performClick();
        Activity next = app.follow();
        assertTrue(next instanceof WifiSettingActivity);
        // The start screen is awaited before returning, so callers can tap its ways at once.
        step(next, ConfigurationFragment.class);
        return (WifiSettingActivity) next;
    }

    /** One of the start screen's ways, with the phone on the sprinkler's access point: the check screen follows. */
    private static WifiSettingActivity checked(WifiSettingActivity wizard, int way) {
        tap(wizard, way);
        step(wizard, CheckConnectFragment.class);
        return wizard;
    }

    /** The sprinkler light the reset guide shows: blue for the cloud way, red for the direct way. */
    private static int led(HowToAddDeviceFragment guide) {
        // getCreatedFromResId gives the drawable resource the background was inflated from,
        // compared against R.drawable ids.
        return shadowOf(guide.getView().findViewById(R.id.colorLight).getBackground()).getCreatedFromResId();
    }

    /** The texts of the wizard's current step. */
    private static List<String> seen(Activity wizard) {
        // Only views that are visible and on screen are read (see AppDriver.texts).
        return AppDriver.texts(wizard.findViewById(R.id.contentFragment));
    }

    /** Waits until the wizard shows this step, and returns it. */
    private static <T extends Fragment> T step(Activity wizard, Class<T> type) {
        // The class must match exactly, so a CW_ChangeWifiFragment doesn't satisfy a wait for
        // SelectWifiFragment; the fragment's view must also exist, and the wait lasts up to 30
        // seconds.
        AppDriver.waitUntil(type.getSimpleName(), () -> {
            Fragment f = wizard.getFragmentManager().findFragmentById(R.id.contentFragment);
            return f != null && f.getClass() == type && f.getView() != null;
        }, 30000);
        return type.cast(wizard.getFragmentManager().findFragmentById(R.id.contentFragment));
    }

    private static void tap(Activity screen, int id) {
        // Idling after the click lets the work posted by the click run before the next check.
        screen.findViewById(id).performClick();
        AppDriver.idle();
    }

    /** The person taps into the field (it gets the focus) and types. */
    private static void typeInto(Activity screen, int id, String text) {
        View field = screen.findViewById(id);
        // Focus is requested on the view and also set on the activity's shadow, so the screen
        // reports the field as focused before typing.
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field);
        type(screen, id, text);
    }

    /** The list of networks the sprinkler found, once it is there. */
    private static ListView scanList(Activity wizard) {
        return scanList(wizard, SelectWifiFragment.class);
    }

    private static ListView scanList(Activity wizard, Class<? extends SelectWifiFragment> screen) {
        ListView list = step(wizard, screen).getView().findViewById(R.id.lvWifi);
        // The adapter appears once the sprinkler's list has arrived; the wait allows ten seconds.
        AppDriver.waitUntil("the scan list", () -> list.getAdapter() != null, 10000);
        return list;
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, whose tvWifiName text is
            // read.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tvWifiName)).getText().toString());
        }
        return out;
    }

    private static void tapRow(ListView list, String name) {
        // The first row with this text is tapped, and the test fails if none is listed.
        int i = rows(list).indexOf(name);
        assertTrue(name + " is listed", i >= 0);
        // performItemClick calls the list's item-click listener with the row, its position and its
        // id, as a tap would.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        AppDriver.idle();
    }
}
