/*
 * Drives the home screen end to end under Robolectric and checks what a person sees: rows,
 * dialogs, toasts, alert bars, started intents, and the state DeviceManager keeps per sprinkler.
 * Most tests register sprinklers and accounts in StandIns first, then call the inherited signIn,
 * because the app reads the cloud list and scans the LAN only after sign-in. They then block on
 * loaded or waitState until the shared DeviceManager map reaches the wanted state. The private
 * helpers find a sprinkler's row by walking the view tree for ItemSprinklerBinding tags, read the
 * alert bars by their tvMessage text, and run the NotifyService that the home screen only asks to
 * start.
 */
package com.eltera.wetti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltera.cloud.Device;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicebinding.ScheduleSettingActivity;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.sprinkler.mainscreen.GemUser;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.utils.NotifyService;
import com.eltera.wetti.activity.AppTourGuideActivity;
import com.eltera.wetti.activity.DeviceStatusActivity;
import com.eltera.wetti.activity.LogInfoActivity;
import com.eltera.wetti.activity.LoginScreenActivity;
import com.eltera.wetti.activity.RegisteredCompletelyActivity;
import com.eltera.wetti.activity.UpgradingScreenActivity;
import com.eltera.wetti.activity.VerifyEmailAddressActivity;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.databinding.ActivityHomeRecyleBinding;
import com.eltera.wetti.databinding.ItemSprinklerBinding;
import com.eltera.wetti.dialog.NotifycationDialog;
import com.garveRia.GarveRiaCommand;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.SprinklerStandIn;
import standin.StandIns;

/** The home screen (jobs J9-J15): the list of sprinklers, opening and removing one, firmware updates, the alert bars and the side menu. */
public class HomeTest extends AppTest {

    @Test
    public void lanSprinklerIsFoundLoadedAndShownWithItsName() {
        // homeSprinkler puts the device on HOME_WIFI and into the account before signIn, so the
        // first cloud list and the LAN scan both contain it.
        SprinklerStandIn device = homeSprinkler();
        MainActivity home = signIn();
        // loaded blocks for up to 20 s until the DeviceManager entry is COMPLETE; only a loaded
        // entry has the name the row shows. String.valueOf compares by the printed form of
        // whatever getConnectMode returns.
        Sprinkler s = loaded(device);
        assertEquals("TCP", String.valueOf(s.getConnectMode()));
        ItemSprinklerBinding row = row(home, device.gid);
        assertEquals("Front Yard", row.tvName.getText().toString());
        // A non-empty list keeps the "no sprinkler yet" text gone.
        assertEquals(View.GONE, noDevice(home).getVisibility());
    }

    @Test
    public void cloudSprinklerIsShownThroughRemoteConnect() {
        SprinklerStandIn device = new SprinklerStandIn("G2000002", "AA:BB:CC:00:22:33", "Back Yard", "4321");
        device.joinWifi("Office");   // not on the phone's LAN: only the cloud lists it
        StandIns.devices.add(device);
        StandIns.addAccount(USER, EMAIL, PASSWORD, true);
        StandIns.addDeviceToAccount(USER, device);
        MainActivity home = signIn();
        Sprinkler s = loaded(device);
        // The phone cannot reach this device on its LAN, so it loads over the cloud link, reported
        // as MQTT.
        assertEquals("MQTT", String.valueOf(s.getConnectMode()));
        assertEquals("Back Yard", row(home, device.gid).tvName.getText().toString());
    }

    @Test
    public void emptyListShowsNoDevice() {
        MainActivity home = signIn();
        // With no sprinkler there is nothing to wait for, so idle gives the screen's queued work a
        // chance to run before visibility is read.
        AppDriver.idle();
        assertEquals(View.VISIBLE, noDevice(home).getVisibility());
        // texts gathers the strings under the decor view, so this proves the message itself is on
        // screen, not just that its view is visible.
        assertTrue(AppDriver.texts(home.getWindow().getDecorView()).contains(home.getString(R.string.home_no_device)));
    }

    @Test
    public void configuredSprinklerOpensItsDashboard() {
        SprinklerStandIn device = homeSprinkler();
        // Enabling zones 1 and 2 marks the sprinkler as set up, so the click opens the dashboard;
        // homeSprinkler's default zone setting leads to the schedule wizard instead (see the next
        // test).
        device.zoneEnableInfo = "11000000";
        MainActivity home = signIn();
        loaded(device);
        row(home, device.gid).llItem.performClick();
        // follow returns the activity the click started; Device_Id carries the sprinkler's gid.
        Activity next = app.follow();
        assertTrue(next instanceof DeviceStatusActivity);
        assertEquals(device.gid, next.getIntent().getStringExtra("Device_Id"));
    }

    /** J10's branches: no zone enabled, owned by another account, not set up, and a row still connecting. */
    @Test
    public void openingASprinklerFollowsItsState() {
        // noZones keeps homeSprinkler's zone setting, which the asserts below tie to
        // ScheduleSettingActivity.
        SprinklerStandIn noZones = homeSprinkler();
        SprinklerStandIn others = lanSprinkler("G4000004", "AA:BB:CC:00:44:55", "Neighbour");
        // ownerUid is another account's id from addAccount, and this device is never added to the
        // signed-in account's list.
        others.ownerUid = StandIns.addAccount("bob", "bob@example.com", "bobpass1", true);
        SprinklerStandIn notSetUp = lanSprinkler("G5000005", "AA:BB:CC:00:55:66", "New One");
        // Unprovisioned yet listed for the signed-in account, so its click takes the
        // not-configured branch.
        notSetUp.provisioned = false;
        StandIns.addDeviceToAccount(USER, notSetUp);
        MainActivity home = signIn();
        loaded(noZones);
        loaded(others);
        // All three rows must be COMPLETE before clicking; a row that is still connecting ignores
        // clicks, as the last step shows.
        loaded(notSetUp);

        row(home, noZones.gid).llItem.performClick();
        // getNextStartedActivity pops the recorded intent without running it, so home stays the
        // current screen for the following clicks.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ScheduleSettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(noZones.gid, ((DeviceBean) started.getSerializableExtra("deviceBean")).getDeviceId());

        row(home, others.gid).llItem.performClick();
        // The other account's sprinkler is refused with a toast; nothing is started.
        assertEquals(home.getString(R.string.not_owner), ShadowToast.getTextOfLatestToast());

        row(home, notSetUp.gid).llItem.performClick();
        assertEquals(home.getString(R.string.not_configured), ShadowToast.getTextOfLatestToast());

        // Clears the recorded toasts so the null check below proves the connecting click raised
        // none.
        ShadowToast.reset();
        // onDeviceConnecting moves the already loaded row back to CONNECTING.
        DeviceManager.getInstance().onDeviceConnecting(noZones.gid);
        row(home, noZones.gid).llItem.performClick();
        AppDriver.idle();
        // The wizard intent was already popped above, so null here means this click started
        // nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offlineSprinklerIsRemovedOnlyWhenConfirmed() {
        SprinklerStandIn device = new SprinklerStandIn("G3000003", "AA:BB:CC:00:33:44", "Side Yard", "5678");
        StandIns.devices.add(device);   // still on its own access point: offline for the cloud
        StandIns.addAccount(USER, EMAIL, PASSWORD, true);
        StandIns.addDeviceToAccount(USER, device);
        MainActivity home = signIn();
        // This sprinkler never loads, so waitState waits for OFFLINE rather than using loaded,
        // which would time out waiting for COMPLETE.
        waitState(device.gid, Sprinkler.DeviceConnectStatus.OFFLINE);

        // Clicking an offline row asks whether to remove it.
        row(home, device.gid).llItem.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.delete_device_msg), shadowOf(dialog).getMessage().toString());
        // Declining first: the dialog closes and both the row and the cloud's list stay as they
        // were.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertFalse(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());   // no "please wait": nothing is sent
        // The cloud still lists the device for the signed-in account after the refusal.
        assertTrue(StandIns.cloud().lists(StandIns.cloud().find(USER), device.gid));

        row(home, device.gid).llItem.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming sends the removal; find is polled instead of row, because row asserts that
        // the row exists.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil("the row removed", () -> find(home.findViewById(R.id.lvListItem), device.gid) == null, 15000);
        assertFalse(StandIns.cloud().lists(StandIns.cloud().find(USER), device.gid));
        // With its only row gone, the list shows the "no sprinkler yet" text again.
        assertEquals(View.VISIBLE, noDevice(home).getVisibility());
    }

    @Test
    public void firmwareUpdateFromTheRow() {
        SprinklerStandIn device = homeSprinkler();
        // One zone on makes it set up; a latestFirmware newer than the installed one makes the
        // click offer the mandatory update before the dashboard.
        device.zoneEnableInfo = "10000000";
        device.latestFirmware = "1.1.0";
        MainActivity home = signIn();
        loaded(device);

        row(home, device.gid).llItem.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.NotifycationDialog_fw_must), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // The "please wait" spinner is the newest dialog once the update is accepted.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog);
        // Waits up to 15 s for the upgrading screen; by then the sprinkler reports 1.1.0 and the
        // spinner has been dismissed.
        AppDriver.waitUntil("the upgrading screen", () -> app.follow() instanceof UpgradingScreenActivity, 15000);
        assertEquals("1.1.0", device.firmware);
        assertFalse(spinner.isShowing());
    }

    @Test
    public void alertBarsForNoNetworkAndNewFirmware() {
        SprinklerStandIn device = homeSprinkler();
        device.zoneEnableInfo = "10000000";
        MainActivity home = signIn();
        loaded(device);
        // The alert bars come from NotifyService, which Robolectric does not run by itself, so it
        // is started here after the sprinkler has loaded.
        notifyService();
        RelativeLayout bars = home.findViewById(R.id.notifycation);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be put back after the no-network case.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app's connectivity check fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);   // the first firmware check finds no network
        String noNetwork = home.getString(R.string.NotifycationDialog_no_network);
        // Exactly one bar: no firmware bar, since the first check had no network.
        assertEquals(List.of(noNetwork), barTexts(bars));
        // The network returns before the bar is closed, so the ten-minute check below runs online.
        shadowOf(cm).setActiveNetworkInfo(network);
        // The bar's close icon removes only that bar, leaving none.
        bar(bars, noNetwork).findViewById(R.id.imgClose).performClick();
        assertEquals(List.of(), barTexts(bars));

        // A newer firmware now appears on the sprinkler, for the next periodic check to find.
        device.latestFirmware = "1.1.0";
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);   // the next check, ten minutes on
        String fw = home.getString(R.string.NotifycationDialog_fw_available);
        // The check's answer may arrive after the looper has been advanced, hence the wait.
        AppDriver.waitUntil("the new-firmware bar", () -> barTexts(bars).contains(fw), 15000);
        // Clicking the firmware bar drops it and opens the same mandatory-update dialog as the row
        // does.
        bar(bars, fw).performClick();
        AppDriver.idle();
        assertFalse(barTexts(bars).contains(fw));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.NotifycationDialog_fw_must), shadowOf(dialog).getMessage().toString());

        device.firmware = "1.1.0";   // updated meanwhile from another phone: the sprinkler refuses the upgrade
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refused upgrade ends in the failure toast.
        AppDriver.waitUntil("the failure toast", () -> home.getString(R.string.update_firmware_fail).equals(ShadowToast.getTextOfLatestToast()), 15000);
        // A failed upgrade leaves the sprinkler connected and loaded.
        assertEquals(Sprinkler.DeviceConnectStatus.COMPLETE, state(device.gid));
    }

    /** The weather bars: rain today (only when today has a schedule) and rain within 48 h with the hours left. */
    @Test
    public void weatherBarsFollowTheForecast() {
        // Two sprinklers, one per weather case, on the same account.
        SprinklerStandIn rainToday = homeSprinkler();
        SprinklerStandIn rainSoon = lanSprinkler("G6000006", "AA:BB:CC:00:66:77", "Lawn");
        StandIns.addDeviceToAccount(USER, rainSoon);
        // Both get weather on, a zip code, a filled forecast and one zone enabled, so only the
        // first forecast day's suggestWatering sets them apart.
        for (SprinklerStandIn d : List.of(rainToday, rainSoon)) {
            d.zoneEnableInfo = "10000000";
            d.smartWeather = "1";
            d.zipCode = "94043";
            d.fillForecast();
        }
        // rainToday gets "0" and rainSoon gets "2" for the first day; the broadcast and the bars
        // below tie these to the two bar kinds.
        rainToday.forecast.get(0).put("suggestWatering", "0");
        rainSoon.forecast.get(0).put("suggestWatering", "2");
        MainActivity home = signIn();
        Sprinkler s = loaded(rainToday);
        loaded(rainSoon);
        notifyService();
        RelativeLayout bars = home.findViewById(R.id.notifycation);

        // rain today but no watering planned today: no bar (this broadcast crashed the home screen before)
        Intent rain = new Intent(NotifycationDialog.NOTIFY_BROADCAST_ACTION)
                .putExtra(NotifycationDialog.NOTIFY_TYPE, R.string.NotifycationDialog_weather_forecast)
                .putExtra(NotifycationDialog.NOTIFY_MSG_OBJ, rainToday.gid);
        // The broadcast names the bar kind and the sprinkler's gid, as the service sends it.
        context.sendBroadcast(rain);
        AppDriver.idle();
        // With no schedule active today, the rain-today broadcast adds no bar.
        assertEquals(List.of(), barTexts(bars));

        // today's first schedule block of zone 1 is on, as the schedule wizard leaves the loaded sprinkler
        DeviceBean bean = s.getDeviceBean();
        // getSchedule is given today's weekday from getTodayWeekDay plus one, which the comment
        // above calls today's first block; the loaded DeviceBean is changed in place.
        bean.getZoneBean(1).getSchedule(MainActivity.getTodayWeekDay(bean) + 1).setActive(true);
        // Advancing the main looper 30 s lets the service's next check run with the active
        // schedule.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        AppDriver.waitUntil("two weather bars", () -> barTexts(bars).size() == 2, 15000);
        assertTrue(barTexts(bars).contains(home.getString(R.string.NotifycationDialog_weather_forecast)));
        // With exactly two bars the other index is 1 minus the rain-today index: if rain-today
        // sits at 1, soon is the bar at 0.
        String soon = barTexts(bars).get(1 - barTexts(bars).indexOf(home.getString(R.string.NotifycationDialog_weather_forecast)));
        // The 48-hour format string becomes a regex: dots are escaped and %s turns into a digit
        // group, so a text like "in %s h." matches "in 52 h." and captures 52.
        Matcher m = Pattern.compile(home.getString(R.string.NotifycationDialog_weather_forecast_48hour)
                .replace(".", "\\.").replace("%s", "(\\d+)")).matcher(soon);
        assertTrue(soon, m.matches());
        int hours = Integer.parseInt(m.group(1));
        // The hours left must lie in 47 to 72 inclusive; soon is the failure message so a miss
        // shows the text.
        assertTrue(soon, hours >= 47 && hours <= 72);
    }

    /** A sprinkler's state (DeviceManager/Sprinkler): the cloud list, connect results, the library's disconnect reasons and the cloud's events. */
    @Test
    public void sprinklerStateFollowsLinksAndCloudEvents() {
        DeviceManager dm = DeviceManager.getInstance();
        // listed(gid, online, owner): S1 is online and owned, S2 online and another account's, S3
        // offline and owned; online entries start in NONE, offline ones in OFFLINE.
        dm.updateRemoteDevice(List.of(listed("S1", true, true), listed("S2", true, false), listed("S3", false, true)));
        assertEquals(Sprinkler.DeviceConnectStatus.NONE, state("S1"));
        assertEquals(Sprinkler.DeviceConnectStatus.OFFLINE, state("S3"));   // the cloud says it is offline

        // A connect success moves S1 to CONNECTED, and binding its data to COMPLETE.
        dm.onSuccess("S1", 5);
        assertEquals(Sprinkler.DeviceConnectStatus.CONNECTED, state("S1"));
        dm.bindSprinklerData("S1", new DeviceBean());
        assertEquals(Sprinkler.DeviceConnectStatus.COMPLETE, state("S1"));
        dm.onSuccess("S1", 5);
        dm.onFailure("S1", 4);
        assertEquals(Sprinkler.DeviceConnectStatus.COMPLETE, state("S1"));   // loaded: connect results no longer count

        // the library's disconnect reasons, for the owner
        int[] reasons = {9, 3, 6, 7, 10, 9, 5, 8, 100};
        Sprinkler.DeviceConnectStatus[] after = {Sprinkler.DeviceConnectStatus.OFFLINE, Sprinkler.DeviceConnectStatus.RECOVER,
                Sprinkler.DeviceConnectStatus.RECOVER, Sprinkler.DeviceConnectStatus.OFFLINE, Sprinkler.DeviceConnectStatus.NONE,
                Sprinkler.DeviceConnectStatus.OFFLINE, Sprinkler.DeviceConnectStatus.OFFLINE, Sprinkler.DeviceConnectStatus.RECOVER,
                Sprinkler.DeviceConnectStatus.NONE};
        for (int i = 0; i < reasons.length; i++) {
            dm.onDisconnected("S1", 5, reasons[i]);
            // The reason is put into the failure message so a miss names the step.
            assertEquals("reason " + reasons[i], after[i], state("S1"));
        }
        // for a sprinkler of another account
        dm.onDisconnected("S2", -1, 6);
        // For the sprinkler that is not owned, reason 6 gives NONE and 7 gives DEAD, where the
        // owned S1 went to RECOVER and OFFLINE on the same reasons.
        assertEquals(Sprinkler.DeviceConnectStatus.NONE, state("S2"));
        dm.onDisconnected("S2", -1, 7);
        assertEquals(Sprinkler.DeviceConnectStatus.DEAD, state("S2"));
        dm.onDisconnected("S2", -1, 3);
        assertEquals(Sprinkler.DeviceConnectStatus.DEAD, state("S2"));   // dead stays dead

        // a connect attempt that times out while the sprinkler is not on the LAN
        dm.onDeviceConnecting("S1");
        // A connect attempt sets CONNECTING even on a sprinkler that was NONE.
        assertEquals(Sprinkler.DeviceConnectStatus.CONNECTING, state("S1"));
        dm.onFailure("S1", 4);
        // A failure while CONNECTING turns into OFFLINE, unlike the ignored failure on the loaded
        // sprinkler above.
        assertEquals(Sprinkler.DeviceConnectStatus.OFFLINE, state("S1"));

        // the cloud's events
        dm.onServiceManagerCallback("WETTI", "online", "{\"uid\":\"S3\"}");
        assertEquals(Sprinkler.DeviceConnectStatus.NONE, state("S3"));
        dm.onServiceManagerCallback("WETTI", "offline", "S3");
        assertEquals(Sprinkler.DeviceConnectStatus.OFFLINE, state("S3"));
        dm.onServiceManagerCallback("WETTI", "del", "S3");
        // "del" removes the entry from the map, not just its state.
        assertFalse(dm.sprinklerArrayMap.containsKey("S3"));
        dm.onServiceManagerCallback("WETTI", "add", "S4");
        // "add" creates an entry that starts EMPTY.
        assertEquals(Sprinkler.DeviceConnectStatus.EMPTY, state("S4"));

        // a new cloud list: what it no longer lists (and the LAN does not show) is dropped
        List<Sprinkler> dropped = dm.updateRemoteDevice(List.of(listed("S1", true, true)));
        assertEquals(2, dropped.size());
        assertEquals(List.of("S1"), new ArrayList<>(dm.sprinklerArrayMap.keySet()));
        // S1 was OFFLINE after the timed-out connect and is online in the new list.
        assertEquals(Sprinkler.DeviceConnectStatus.RECOVER, state("S1"));   // offline before, online in the list now
    }

    /** What a row of the home list shows for each state of its sprinkler (MainDeviceViewHolder's binding adapters). */
    @Test
    public void rowShowsTheSprinklersState() {
        SprinklerStandIn watering = homeSprinkler();
        watering.zoneEnableInfo = "11000000";
        // The offset makes the sprinkler's local hour 12: at 15 UTC, 12 - 15 = -3 gives "-03:00";
        // at 3 UTC, 9 gives "+09:00".
        watering.timeDiff = String.format(Locale.US, "%+03d:00", 12 - java.time.OffsetTime.now(java.time.ZoneOffset.UTC).getHour());   // far from its midnight
        // Watering for 10 minutes on zone 2 is started through the sprinkler's own receive, so the
        // app only learns of it from the sprinkler.
        water(watering, 2, 10);
        SprinklerStandIn snoozed = ownLanSprinkler("G7000007", "Snoozed", "11000000");
        snoozed.snooze = "2";
        // snoozeExpiredTime is in epoch seconds, two days (2 * 86400 s) ahead.
        snoozed.snoozeExpiredTime = String.valueOf(System.currentTimeMillis() / 1000 + 2 * 86400);
        SprinklerStandIn off = ownLanSprinkler("G7000008", "Off", "11000000");
        // A snooze of "-1" is the case the row shows as the wetti-off text.
        off.snooze = "-1";
        SprinklerStandIn rain = ownLanSprinkler("G7000009", "Rainy", "11000000");
        rain.smartWeather = "1";
        rain.zipCode = "94043";
        rain.fillForecast();
        rain.forecast.get(0).put("suggestWatering", "0");
        SprinklerStandIn firmware = ownLanSprinkler("G7000010", "Old Firmware", "11000000");
        firmware.latestFirmware = "1.1.0";
        // An all-zero zone mask: no zone enabled.
        SprinklerStandIn noZones = ownLanSprinkler("G7000011", "No Zones", "00000000");
        SprinklerStandIn others = lanSprinkler("G7000012", "AA:BB:CC:00:70:12", "Neighbour");
        others.ownerUid = StandIns.addAccount("bob", "bob@example.com", "bobpass1", true);
        // Not in StandIns.devices and on no Wi-Fi, only in the account's list, so it can only
        // reach OFFLINE.
        SprinklerStandIn offline = new SprinklerStandIn("G7000013", "AA:BB:CC:00:70:13", "Away", "1111");
        StandIns.addDeviceToAccount(USER, offline);
        MainActivity home = signIn();
        for (SprinklerStandIn d : List.of(watering, snoozed, off, rain, firmware, noZones, others)) loaded(d);
        waitState(offline.gid, Sprinkler.DeviceConnectStatus.OFFLINE);

        ItemSprinklerBinding row = row(home, watering.gid);
        assertEquals("Front Yard", row.tvName.getText().toString());
        assertEquals("Zone2", shown(row.zoneText));
        // Accepts 9 or 10 of the 10 minutes, as time passes between starting and reading; the text
        // itself is the failure message.
        assertTrue(shown(row.tvTime), shown(row.tvTime).matches("(9|10) min left"));
        assertEquals(View.GONE, row.ivArrow.getVisibility());
        // A watering row of the owner is not tinted.
        assertFalse(grey(row));

        assertEquals(home.getString(R.string.zone_screen_snooze_for_today), shown(row(home, snoozed.gid).zoneText));
        assertEquals(home.getString(R.string.zone_screen_title_wetti_off), shown(row(home, off.gid).zoneText));
        assertEquals(home.getString(R.string.NotifycationDialog_weather_forecast), shown(row(home, rain.gid).zoneText));

        row = row(home, firmware.gid);
        assertEquals(R.drawable.btn_fwupdate_selector, drawn(row.ivArrow));
        // The firmware row shows the update arrow and hides the zone text; shown gives null for a
        // hidden view.
        assertEquals(null, shown(row.zoneText));
        row = row(home, noZones.gid);
        // With no zones the row still shows the plain arrow and stays untinted.
        assertEquals(R.drawable.btn_arrow_right_n, drawn(row.ivArrow));
        assertFalse(grey(row));

        row = row(home, others.gid);
        assertEquals("Neighbour", row.tvName.getText().toString());
        assertTrue(grey(row));
        assertEquals(View.GONE, row.ivArrow.getVisibility());

        row = row(home, offline.gid);
        // An offline row never loaded, so it shows the default name rather than "Away", plus the
        // offline icon.
        assertEquals(home.getString(R.string.buzzi_defaut_name), row.tvName.getText().toString());
        assertEquals(View.VISIBLE, row.ivOffLine.getVisibility());
        assertTrue(grey(row));

        // Going back to CONNECTING swaps the row to the loading icon and the default name, and
        // hides the zone text.
        DeviceManager.getInstance().onDeviceConnecting(snoozed.gid);
        row = row(home, snoozed.gid);
        assertEquals(View.VISIBLE, row.ivArrow.getVisibility());
        assertEquals(R.drawable.loading_processing, drawn(row.ivArrow));
        assertEquals(home.getString(R.string.buzzi_defaut_name), row.tvName.getText().toString());
        assertEquals(null, shown(row.zoneText));
    }

    /** J14: the side menu shows the account and the version, opens the vendor's pages in the browser, the tour, and logs out. */
    @Test
    public void sideMenuLinksAndLogOut() {
        MainActivity home = signIn();
        // The left action-bar icon opens the side menu; idle lets it finish showing before isShown
        // is checked.
        home.findViewById(R.id.imvAbLeft).performClick();
        AppDriver.idle();
        View menu = home.findViewById(R.id.tvName);
        assertTrue(menu.isShown());
        assertEquals(USER, ((TextView) home.findViewById(R.id.tvName)).getText().toString());
        assertEquals(EMAIL, ((TextView) home.findViewById(R.id.tvEmail)).getText().toString());
        // The version entry joins the label with the build's version name and code, "1.0 (1)"
        // here.
        assertEquals(home.getString(R.string.menu_version) + " 1.0 (1)",
                ((TextView) home.findViewById(R.id.tvVersion)).getText().toString());
        // For the account signIn creates the verify entry is INVISIBLE; the next test shows it for
        // a fresh sign-up.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tvVerifyEmail).getVisibility());

        // links and pages pair up by index, each click opening one page in a browser.
        int[] links = {R.id.tvBuyNetti, R.id.tvUserManual, R.id.tvContactUs, R.id.tvAbout, R.id.tvUnderText};
        String[] pages = {"http://www.vendor.example/sprinkler/", "http://www.vendor.example/content/SMART_SPRINKLER_QG.pdf",
                "http://www.vendor.example/contact-us/", "http://www.vendor.example/about-us/",
                "http://www.vendor.example/privacy-policy/"};
        for (int i = 0; i < links.length; i++) {
            home.findViewById(links[i]).performClick();
            // Each getNextStartedActivity pops one intent, so every pass reads the intent of its
            // own click.
            Intent browser = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(Uri.parse(pages[i]), browser.getData());
        }

        home.findViewById(R.id.tvTourGuide).performClick();
        assertEquals(AppTourGuideActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Logging out returns to the login screen, finishes home and clears GemUser's login flag.
        home.findViewById(R.id.tvLogout).performClick();
        assertTrue(app.follow() instanceof LoginScreenActivity);
        assertTrue(home.isFinishing());
        assertFalse(GemUser.getInstance().isLogin());
    }

    /** J14: a person who has just signed up (e-mail not yet confirmed) finds "verify e-mail" in the side menu. */
    @Test
    public void sideMenuOffersToVerifyANewAccountsEmail() {
        ((WettiApplication) context).setSecondTime(true);
        Activity login = app.launch();
        // The login screen's right bar icon opens sign-up.
        login.findViewById(R.id.imgBarRight).performClick();
        Activity register = app.follow();
        type(register, R.id.etNewUserName, "carol");
        type(register, R.id.etEmailAdress, "carol@example.com");
        type(register, R.id.etNewPass, "carolpw1");
        type(register, R.id.etConfirmPass, "carolpw1");
        register.findViewById(R.id.btnRegister).performClick();
        // Sign-up talks to the cloud, so the done screen is waited for rather than expected at
        // once.
        AppDriver.waitUntil("the sign-up done", () -> app.follow() instanceof RegisteredCompletelyActivity, 15000);
        // Its OK button goes straight to the home screen, already signed in.
        app.current().findViewById(R.id.tvOkReg).performClick();
        AppDriver.waitUntil("the home screen", () -> app.follow() instanceof MainActivity, 20000);
        MainActivity home = (MainActivity) app.current();

        home.findViewById(R.id.imvAbLeft).performClick();
        View verify = home.findViewById(R.id.tvVerifyEmail);
        assertEquals(View.VISIBLE, verify.getVisibility());
        verify.performClick();
        Activity next = app.follow();
        assertTrue(next instanceof VerifyEmailAddressActivity);
        // The verify screen gets the new account's address in the Email extra.
        assertEquals("carol@example.com", next.getIntent().getStringExtra("Email"));
    }

    /** J15: the debug-log list: Delete with nothing checked asks for a file; a checked file is deleted after the confirmation. */
    @Test
    public void debugLogsAreListedAndDeleted() throws Exception {
        // A log file is placed in external storage before sign-in so the log list has one entry to
        // show.
        File log = new File(Environment.getExternalStorageDirectory(), "BUZZISPR-20240101.txt");
        // Passes whether the file is created now or is already there.
        assertTrue(log.createNewFile() || log.exists());
        MainActivity home = signIn();
        home.findViewById(R.id.imvAbLeft).performClick();
        // A long click on the menu's user picture opens the debug-log list.
        home.findViewById(R.id.ivUser).performLongClick();
        Activity logs = app.follow();
        assertTrue(logs instanceof LogInfoActivity);

        // Delete with nothing checked only toasts; no confirmation is shown.
        logs.findViewById(R.id.btnDel).performClick();
        assertEquals(logs.getString(R.string.LogInfoActivity_select_file_message), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ListView list = logs.findViewById(R.id.lvLog);
        // populateItems makes the ListView build its rows, so getChildAt(0) is not null.
        shadowOf(list).populateItems();
        View item = list.getChildAt(0);
        assertEquals(log.getName(), ((TextView) item.findViewById(R.id.tv_filename)).getText().toString());
        list.performItemClick(item, 0, 0);
        Intent viewer = shadowOf(logs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(log), viewer.getData());
        assertEquals("text/*", viewer.getType());
        ((CheckBox) item.findViewById(R.id.chb_select)).setChecked(true);
        // With the checkbox set, Delete asks for confirmation before touching the file.
        logs.findViewById(R.id.btnDel).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(logs.getString(R.string.LogInfoActivity_del_dialog_content), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // After confirming, the file is deleted and the empty-list text shows.
        assertFalse(log.exists());
        assertEquals(View.VISIBLE, logs.findViewById(R.id.tv_noFile).getVisibility());
    }

    // ---------------------------------------------------------------------------------------------

    /** The home screen's "no sprinkler yet" text. */
    private static View noDevice(MainActivity home) {
        // The root view of the activity's content carries the data-binding object as its tag, and
        // the view is read from it.
        View content = ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        return ((ActivityHomeRecyleBinding) content.getTag()).tvNoDevice;
    }

    /** A sprinkler of the signed-in person on the home Wi-Fi, with these zones enabled. */
    private static SprinklerStandIn ownLanSprinkler(String gid, String name, String zones) {
        // The MAC is built from the gid: "G7000007" gives substring(5,7) = "00" and substring(7) =
        // "7", so "AA:BB:CC:00:00:7", one per gid.
        SprinklerStandIn device = lanSprinkler(gid, "AA:BB:CC:00:" + gid.substring(5, 7) + ":" + gid.substring(7), name);
        device.zoneEnableInfo = zones;
        StandIns.addDeviceToAccount(USER, device);
        return device;
    }

    /** Watering starts on the sprinkler itself (its buttons or another phone). */
    private static void water(SprinklerStandIn device, int zone, int minutes) {
        // receive takes the built command as if it came over the link, with null as the second
        // argument; the JSON value names the zone and the minutes.
        device.receive(new GarveRiaCommand().setCmdType(1).setClasses(1).setCmd("do_manual_watering").setSerial("1")
                .setVal("{\"doWatering\":\"1\",\"whichZone\":\"" + zone + "\",\"timeWateringDuration\":\"" + minutes + "\"}")
                .build(), null);
    }

    /** A sprinkler as the cloud's device list gives it. */
    private static Device listed(String gid, boolean online, boolean owner) {
        Device d = new Device();
        d.setGid(gid);
        // The MAC follows the gid: "S1" gives "AA:BB:CC:DD:EE:1".
        d.setMac("AA:BB:CC:DD:EE:" + gid.substring(1));
        // "WETTI" is the same type the service-manager events in
        // sprinklerStateFollowsLinksAndCloudEvents use.
        d.setDeviceType("WETTI");
        d.setIsOnline(online);
        d.setIsOwner(owner);
        return d;
    }

    private static Sprinkler.DeviceConnectStatus state(String gid) {
        // get returns null for a gid the map lacks and this call then throws, so use it only for
        // listed gids.
        return DeviceManager.getInstance().sprinklerArrayMap.get(gid).getDeviceConnectStatus();
    }

    /** The text of a visible view, or null when it is hidden. */
    private static String shown(TextView view) {
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static int drawn(ImageView view) {
        // getCreatedFromResId gives the drawable resource the image was loaded from, compared with
        // R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The row is tinted grey (not the owner's, not set up, or not loaded). */
    private static boolean grey(ItemSprinklerBinding row) {
        // The background's current drawable is checked, so the test sees whichever state the row's
        // background is in.
        return row.llItem.getBackground().getCurrent().getColorFilter() != null;
    }

    /** Another sprinkler on the home Wi-Fi (the caller decides whose it is). */
    private static SprinklerStandIn lanSprinkler(String gid, String mac, String name) {
        SprinklerStandIn device = new SprinklerStandIn(gid, mac, name, "1111");
        // Joining HOME_WIFI makes the app find it on the phone's LAN.
        device.joinWifi(HOME_WIFI);
        StandIns.devices.add(device);
        return device;
    }

    private static void waitState(String gid, Sprinkler.DeviceConnectStatus state) {
        // Like loaded, but for any target state, including ones that never reach COMPLETE.
        AppDriver.waitUntil(gid + " " + state, () -> {
            Sprinkler s = DeviceManager.getInstance().sprinklerArrayMap.get(gid);
            return s != null && s.getDeviceConnectStatus() == state;
        }, 20000);
    }

    /** The system runs the NotifyService the home screen started (Robolectric only records the start). */
    private NotifyService notifyService() {
        // Pops the recorded service starts in order until it meets NotifyService; any starts
        // before it are discarded.
        for (Intent i; (i = shadowOf(context).getNextStartedService()) != null; ) {
            if (NotifyService.class.getName().equals(i.getComponent().getClassName())) {
                // create then startCommand with flags 0 and start id 1 runs the service as the
                // system would; get returns the running instance.
                return Robolectric.buildService(NotifyService.class, i).create().startCommand(0, 1).get();
            }
        }
        // Reached when the recorded starts run out without NotifyService.
        throw new AssertionError("the home screen did not start NotifyService");
    }

    /**
     * The texts follow the bars' child order, which the weather test relies on when it picks the
     * other bar by index.
     */
    private static List<String> barTexts(RelativeLayout bars) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < bars.getChildCount(); i++) {
            texts.add(((TextView) bars.getChildAt(i).findViewById(R.id.tvMessage)).getText().toString());
        }
        return texts;
    }

    /**
     * Returns the first bar whose tvMessage text matches exactly.
     */
    private static View bar(RelativeLayout bars, String text) {
        for (int i = 0; i < bars.getChildCount(); i++) {
            if (text.equals(((TextView) bars.getChildAt(i).findViewById(R.id.tvMessage)).getText().toString())) {
                return bars.getChildAt(i);
            }
        }
        throw new AssertionError("no bar " + text);
    }

    /** The row of the home list that shows this sprinkler. */
    private static ItemSprinklerBinding row(MainActivity home, String gid) {
        // Settles the screen first, so the search sees the list as the latest state drew it.
        AppDriver.idle();
        ItemSprinklerBinding found = find(home.findViewById(R.id.lvListItem), gid);
        assertNotNull("a row for " + gid, found);
        return found;
    }

    /**
     * Depth-first search of the view tree, returning the first binding tag whose device has this
     * gid; rows whose binding has no device yet are skipped, and null means no match.
     */
    private static ItemSprinklerBinding find(View v, String gid) {
        if (v.getTag() instanceof ItemSprinklerBinding) {
            ItemSprinklerBinding b = (ItemSprinklerBinding) v.getTag();
            if (b.getDevice() != null && gid.equals(b.getDevice().getDeviceId())) return b;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ItemSprinklerBinding b = find(((ViewGroup) v).getChildAt(i), gid);
                if (b != null) return b;
            }
        }
        return null;
    }
}
