/*
 * Robolectric tests that drive the app's screens by simulated taps and then check the fields the
 * sprinkler object received: sign in, tap the sprinkler on the home list, pick a ZIP, choose
 * zones, fill schedule slots and finish. A test clicks something that starts a screen and then
 * calls app.follow() to get the new activity. When that child screen finishes,
 * AppDriver.returnResult hands it back to the screen that opened it. The private helpers at the
 * end wrap these steps for the ZIP screen and the slot screen. settle() and AppDriver.idle() let
 * the main looper run queued work before a view is read. PhoneGeocoder.country is static state
 * that phoneAt writes and the geocoder shadow reads, so it is active only in tests that list
 * PhoneGeocoder in their @Config.
 */
package com.eltera.wetti;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eltera.deprecated.CheckConnectActivity;
import com.eltera.deprecated.DeviceSetupStep1Activity;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.activity.DeviceStatusActivity;
import com.eltera.wetti.activity.EasySetupScheduleStep1Activity;
import com.eltera.wetti.activity.EasySetupScheduleStep4Activity;
import com.eltera.wetti.activity.SetupScheduleActivity;
import com.eltera.wetti.activity.SystemInfoActivity;
import com.eltera.wetti.activity.ZipCodeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import standin.SprinklerStandIn;

/** The first watering schedule (ScheduleSettingActivity) and the sprinkler's location (ZipCodeActivity), from the app's start. */
public class ScheduleWizardTest extends AppTest {
    /**
     * Seven "0"/"1" flags, one per weekday starting with Sunday: in the first test, Mon and Thu
     * land at indexes 1 and 4. A zone or slot with all zeros does not water.
     */
    private static final String[] NO_DAY = {"0", "0", "0", "0", "0", "0", "0"};

    /** The app's sprinkler registry and its last sun forecast are process singletons: each test starts as a fresh launch. */
    @Test
    public void firstScheduleIsSetFromTheHomeList() {
        // The sprinkler starts with no zones enabled, so tapping it on the home list opens the
        // wizard rather than its dashboard.
        SprinklerStandIn device = homeSprinkler();
        Activity wizard = wizard(device);

        // Typing "941" is enough for the list to offer 94107; after the screen returns, the wizard
        // shows only the city part of the picked row.
        pickZip(wizard, R.id.zipCodeSetting, "941", "94107 San Francisco, CA, US");
        assertEquals("San Francisco", text(wizard, R.id.zipCodeText));
        // Tapping the forecast switch here brings up the turn-off message. Dismissing it is
        // expected to leave smart weather on, since smartWeather is asserted "1" at the end.
        wizard.findViewById(R.id.aeather_switch).performClick();
        AppDriver.idle();
        assertEquals(wizard.getString(R.string.info_fragment_turnoff_forecast_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        next(wizard);
        withText(wizard, "Zone 1").performClick();
        withText(wizard, "Zone 3").performClick();
        next(wizard);

        // The sunrise and sunset labels are only checked for format, because their values depend
        // on the forecast for the chosen place.
        Activity slot = openSlot(wizard, R.id.schedule1Layout);
        assertTrue(text(slot, R.id.sunriseText).matches("\\d{1,2}:\\d{2}AM"));
        assertTrue(text(slot, R.id.sunsetText).matches("\\d{1,2}:\\d{2}PM"));
        setTime(slot, "5", "30", "AM");
        slot.findViewById(R.id.imgMon).performClick();
        slot.findViewById(R.id.imgThu).performClick();
        // The slot lists only the chosen zones, so with Zones 1 and 3 chosen, child 1 is Zone 3;
        // its name there has no space, unlike the wizard's list.
        ViewGroup zone3 = (ViewGroup) ((ViewGroup) slot.findViewById(R.id.zoonLayout)).getChildAt(1);
        assertEquals("Zone3", ((TextView) zone3.findViewById(R.id.zoneName)).getText().toString());
        // Duration starts at 5 minutes and each plus adds one: 5 + 2 = 7, as the next line checks.
        zone3.findViewById(R.id.zoneCountPlus).performClick();
        zone3.findViewById(R.id.zoneCountPlus).performClick();
        assertEquals("7m", ((TextView) zone3.findViewById(R.id.zoneCountText)).getText().toString());
        save(wizard, slot);
        assertTrue(AppDriver.texts(wizard.getWindow().getDecorView()).contains("05:30 AM"));

        // Nothing about zones or schedules is expected on the sprinkler before this last Next; the
        // checks below wait until the final step has appeared.
        wizard.findViewById(R.id.setNextBtn).performClick();
        AppDriver.waitUntil("the last step", () -> wizard.findViewById(R.id.completeBtn) != null, 10000);
        assertEquals("94107", device.zipCode);
        assertEquals("-08:00", device.timeDiff);
        assertEquals("1", device.daylightSaving);
        assertEquals("Pacific Time", device.cityName);
        assertEquals("1", device.smartWeather);
        // One character per zone, in order: Zones 1 and 3 chosen give "10100000".
        assertEquals("10100000", device.zoneEnableInfo);
        assertEquals("000", device.disable);
        // Slot 0 waters Mon and Thu (indexes 1 and 4).
        assertArrayEquals(new String[]{"0", "1", "0", "0", "1", "0", "0"}, device.zones[0].days[0]);
        assertEquals("05:30", device.zones[0].sTime[0]);
        assertEquals("5", device.zones[0].dur[0]);
        assertArrayEquals(device.zones[0].days[0], device.zones[2].days[0]);
        // Zones in a slot run one after another: Zone 1 starts at 05:30 for 5 minutes, so Zone 3
        // starts at 05:35.
        assertEquals("05:35", device.zones[2].sTime[0]);
        assertEquals("7", device.zones[2].dur[0]);
        // Zone 2 was not chosen, so it gets no days, and slot 1 was never set, so it stays empty
        // as well.
        assertArrayEquals(NO_DAY, device.zones[1].days[0]);
        assertArrayEquals(NO_DAY, device.zones[0].days[1]);

        wizard.findViewById(R.id.completeBtn).performClick();
        assertTrue(app.follow() instanceof MainActivity);
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void slotsChainTheChosenZonesOnTheirDays() {
        SprinklerStandIn device = homeSprinkler();
        Activity wizard = wizard(device);
        pickZip(wizard, R.id.zipCodeSetting, "981", "98101 Seattle, WA, US");
        next(wizard);
        // Zones 2, 5 and 8 are device indexes 1, 4 and 7, as the zones array below expects.
        for (String zone : new String[]{"Zone 2", "Zone 5", "Zone 8"}) withText(wizard, zone).performClick();
        next(wizard);

        Activity slot = openSlot(wizard, R.id.schedule1Layout);
        setTime(slot, "11", "50", "PM");
        slot.findViewById(R.id.imgSun).performClick();
        slot.findViewById(R.id.imgSat).performClick();
        // Durations are clamped to 1..30. From 5, five pluses give 10 and five minuses give 1
        // rather than 0. Twenty-six pluses would give 31 but show 30.
        assertEquals("10m", tapDuration(slot, 0, R.id.zoneCountPlus, 5));
        assertEquals("1m", tapDuration(slot, 1, R.id.zoneCountLess, 5));
        assertEquals("30m", tapDuration(slot, 2, R.id.zoneCountPlus, 26));
        save(wizard, slot);
        // Slot 3 is set while slot 2 is left empty, so the wizard shows "Set Time" between the two
        // saved times.
        slot = openSlot(wizard, R.id.schedule3Layout);
        setTime(slot, "12", "00", "PM");
        slot.findViewById(R.id.imgWed).performClick();
        save(wizard, slot);
        List<String> shown = AppDriver.texts(wizard.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("11:50 PM", "Set Time", "12:00 PM")));
        wizard.findViewById(R.id.setNextBtn).performClick();
        AppDriver.waitUntil("the last step", () -> wizard.findViewById(R.id.completeBtn) != null, 10000);

        // Zones 2, 5 and 8 are the 2nd, 5th and 8th characters: "01001001".
        assertEquals("01001001", device.zoneEnableInfo);
        String[] weekend = {"1", "0", "0", "0", "0", "0", "1"}, wednesday = {"0", "0", "0", "1", "0", "0", "0"};
        int[] zones = {1, 4, 7};
        // Slot 1 chains across midnight: 23:50 + 10 minutes = 00:00, then + 1 minute = 00:01. Slot
        // 3 kept the default 5 minutes, so its zones start at 12:00, 12:05 and 12:10.
        String[][] slot1 = {{"23:50", "10"}, {"00:00", "1"}, {"00:01", "30"}}, slot3 = {{"12:00", "5"}, {"12:05", "5"}, {"12:10", "5"}};
        for (int i = 0; i < 3; i++) {
            SprinklerStandIn.Zone zone = device.zones[zones[i]];
            assertArrayEquals(weekend, zone.days[0]);
            assertArrayEquals(slot1[i], new String[]{zone.sTime[0], zone.dur[0]});
            assertArrayEquals(NO_DAY, zone.days[1]);
            assertArrayEquals(wednesday, zone.days[2]);
            assertArrayEquals(slot3[i], new String[]{zone.sTime[2], zone.dur[2]});
        }
        // Unchosen zones must have every one of the three slots empty.
        for (int z : new int[]{0, 2, 3, 5, 6})
            for (int s = 0; s < 3; s++) assertArrayEquals(NO_DAY, device.zones[z].days[s]);
    }

    @Test
    public void wizardCatchesHarmlessMistakes() {
        SprinklerStandIn device = homeSprinkler();
        Activity wizard = wizard(device);

        // Next without a ZIP only shows a toast; the check that the ZIP row is still present
        // confirms the wizard did not move on.
        wizard.findViewById(R.id.setNextBtn).performClick();
        AppDriver.idle();
        assertEquals(wizard.getString(R.string.zip_code_null), ShadowToast.getTextOfLatestToast());
        assertTrue(wizard.findViewById(R.id.zipCodeSetting) != null);
        pickZip(wizard, R.id.zipCodeSetting, "981", "98101 Seattle, WA, US");
        next(wizard);

        wizard.findViewById(R.id.setNextBtn).performClick();
        AppDriver.idle();
        assertEquals(wizard.getString(R.string.no_zone_select), ShadowToast.getTextOfLatestToast());
        withText(wizard, "Zone 2").performClick();
        next(wizard);

        // Saving a slot with a time but no day shows a toast and keeps the slot screen open.
        Activity slot = openSlot(wizard, R.id.schedule1Layout);
        setTime(slot, "7", "00", "AM");
        slot.findViewById(R.id.tvBarRight).performClick();
        AppDriver.idle();
        assertEquals(slot.getString(R.string.no_week_select), ShadowToast.getTextOfLatestToast());
        assertFalse(slot.isFinishing());
        slot.findViewById(R.id.imgSat).performClick();
        save(wizard, slot);

        // Slot 2 uses the same 7:00 AM start but on Sunday, while slot 1 waters only on Saturday.
        // The test still expects the overlap toast, and the slot screen closes without saving.
        slot = openSlot(wizard, R.id.schedule2Layout);
        setTime(slot, "7", "00", "AM");
        slot.findViewById(R.id.imgSun).performClick();
        slot.findViewById(R.id.tvBarRight).performClick();
        AppDriver.idle();
        assertEquals(slot.getString(R.string.schedule_cover), ShadowToast.getTextOfLatestToast());
        assertTrue(slot.isFinishing());
        AppDriver.returnResult(wizard, slot);
        List<String> shown = AppDriver.texts(wizard.getWindow().getDecorView());
        // Slot 2 still shows "Set Time", so the overlapping slot was dropped.
        assertTrue(shown.toString(), shown.contains("07:00 AM") && shown.contains("Set Time"));
        // The wizard never passed its last step, so the sprinkler's zones are untouched.
        assertEquals("00000000", device.zoneEnableInfo);
    }

    @Test
    public void overlapWindowIsHalfAnHourPerZone() {
        SprinklerStandIn device = homeSprinkler();
        Activity wizard = wizard(device);
        pickZip(wizard, R.id.zipCodeSetting, "981", "98101 Seattle, WA, US");
        next(wizard);
        withText(wizard, "Zone 1").performClick();
        withText(wizard, "Zone 2").performClick();
        next(wizard);

        Activity slot = openSlot(wizard, R.id.schedule1Layout);
        setTime(slot, "11", "30", "PM");
        // tg_all selects all seven days, which makes every later slot overlap-checked against this
        // one on every day.
        slot.findViewById(R.id.tg_all).performClick();
        save(wizard, slot);
        // Two zones: a slot must start at least an hour from another one, across midnight too.
        assertEquals("overlaps", trySlot(wizard, R.id.schedule2Layout, "12", "29", "AM"));
        assertEquals("overlaps", trySlot(wizard, R.id.schedule2Layout, "10", "31", "PM"));
        assertEquals("saved", trySlot(wizard, R.id.schedule2Layout, "12", "30", "AM"));
        // Slot 3 at 1:29 AM is 59 minutes after the saved 12:30 AM slot 2, so it overlaps.
        assertEquals("overlaps", trySlot(wizard, R.id.schedule3Layout, "1", "29", "AM"));

        // Going back to the zone step and tapping Zone 2 again deselects it, which leaves one
        // chosen zone and a 30-minute window.
        wizard.findViewById(R.id.setBackBtn).performClick();
        settle();
        withText(wizard, "Zone 2").performClick();
        next(wizard);
        // One zone: half an hour is enough.
        assertEquals("saved", trySlot(wizard, R.id.schedule3Layout, "1", "00", "AM"));
        assertEquals("overlaps", trySlot(wizard, R.id.schedule3Layout, "12", "59", "AM"));
    }

    @Test
    public void zipOfTheSprinklerIsChangedFromItsSettings() {
        SprinklerStandIn device = homeSprinkler();
        // With a zone already enabled, tapping the sprinkler opens its dashboard instead of the
        // wizard.
        device.zoneEnableInfo = "10000000";
        // Permissions start denied, so the first tap on the ZIP row must ask for them.
        shadowOf(context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity home = signIn();
        loaded(device);
        tapSprinkler(home);
        Activity dashboard = app.follow();
        assertTrue(dashboard instanceof DeviceStatusActivity);
        dashboard.findViewById(R.id.imgBarRight).performClick();
        Activity settings = app.follow();
        assertTrue(settings instanceof SystemInfoActivity);

        // First time: the phone asks for the location permission, the person allows it.
        settings.findViewById(R.id.device_zip_code).performClick();
        AppDriver.idle();
        // The request is answered by hand, because Robolectric does not show a permission dialog:
        // grant first, then pass the result to the activity as the system would.
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, asked.requestedPermissions);
        shadowOf(context).grantPermissions(asked.requestedPermissions);
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Activity zip = app.follow();
        assertTrue(zip instanceof ZipCodeActivity);
        type(zip, R.id.autoCompleteView, "9681");
        tapRow(zip, "96813 Honolulu, HI, US");
        AppDriver.waitUntil("the ZIP code set on the sprinkler", zip::isFinishing, 10000);
        assertEquals("96813", device.zipCode);
        // Besides the ZIP, the ZIP screen also sets the country code, UTC offset, daylight-saving
        // flag and time-zone name, in this case Hawaii with no DST.
        assertEquals("us", device.countryCode);
        assertEquals("-10:00", device.timeDiff);
        assertEquals("0", device.daylightSaving);
        assertEquals("Hawaii", device.cityName);

        // Now the permission is there: the ZIP screen opens at once and the settings show the new ZIP.
        pickZip(settings, R.id.device_zip_code, "0211", "02116 Boston, MA, US");
        assertEquals("02116", device.zipCode);
        assertEquals("-05:00", device.timeDiff);
        assertEquals("1", device.daylightSaving);
        assertEquals("Eastern Time", device.cityName);
        // After returning, the settings screen shows the new ZIP itself, not the city.
        assertEquals("02116", text(settings, R.id.device_zip_code_text));
    }

    @Test
    @Config(shadows = PhoneGeocoder.class)
    public void currentLocationFindsTheZip() {
        SprinklerStandIn device = homeSprinkler();
        // Coordinates near Seattle; the geocoder shadow names country "US", and the screen then
        // offers the matching ZIP row.
        phoneAt(47.6097, -122.3331, "US");
        Activity wizard = wizard(device);
        wizard.findViewById(R.id.zipCodeSetting).performClick();
        Activity zip = app.follow();

        zip.findViewById(R.id.tvUseCurrentLocation).performClick();
        // The geocoder takes its time off the screen's thread: meanwhile the screen goes on, the button still off.
        AppDriver.idle();
        // The lookup sleeps two seconds in the shadow. Right after idling, the button is expected
        // to be disabled until the answer arrives.
        assertFalse(zip.findViewById(R.id.tvUseCurrentLocation).isEnabled());
        AppDriver.waitUntil("the ZIP of the current location", () -> !rows(zip).isEmpty(), 10000);
        assertEquals(Collections.singletonList("98101 Seattle, WA, US"), rows(zip));
        // The button is enabled again once the row list is filled.
        assertTrue(zip.findViewById(R.id.tvUseCurrentLocation).isEnabled());
        tapRow(zip, "98101 Seattle, WA, US");
        AppDriver.waitUntil("the ZIP code set on the sprinkler", zip::isFinishing, 10000);
        AppDriver.returnResult(wizard, zip);
        assertEquals("Seattle", text(wizard, R.id.zipCodeText));
        assertEquals("98101", device.zipCode);
        assertEquals("-08:00", device.timeDiff);
        assertEquals("Pacific Time", device.cityName);
    }

    @Test
    @Config(shadows = PhoneGeocoder.class)
    public void currentLocationProblemsLeaveTheListEmpty() {
        // The ZIP screen is opened on its own, without a sprinkler.
        Activity zip = app.open(new Intent(context, ZipCodeActivity.class));
        View button = zip.findViewById(R.id.tvUseCurrentLocation);

        // The person refuses the location permission.
        shadowOf(context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        button.performClick();
        AppDriver.idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(zip).getLastRequestedPermission();
        zip.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A denied request gives this toast and leaves the button usable.
        assertEquals("Permission denied.", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // The phone has no fix yet.
        ShadowToast.reset();
        button.performClick();
        AppDriver.waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null, 10000);
        // No last-known fix has been set in this test, so the screen reports it cannot get the
        // location.
        assertEquals(zip.getString(R.string.cannot_get_location_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), rows(zip));
        assertTrue(button.isEnabled());

        // The phone is abroad: the search ends without a list.
        phoneAt(49.2827, -123.1207, "CA");
        ShadowToast.reset();
        button.performClick();
        // With no toast to wait for, the re-enabled button is the sign that the search is over.
        AppDriver.waitUntil("the answer", button::isEnabled, 10000);
        assertEquals(Collections.emptyList(), rows(zip));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zipIsFoundByItsFirstDigits() {
        Activity zip = app.open(new Intent(context, ZipCodeActivity.class));
        // Three digits list every ZIP that starts with them: five Honolulu rows for "968".
        type(zip, R.id.autoCompleteView, "968");
        assertEquals(Arrays.asList("96813 Honolulu, HI, US", "96814 Honolulu, HI, US", "96815 Honolulu, HI, US",
                "96816 Honolulu, HI, US", "96822 Honolulu, HI, US"), rows(zip));
        type(zip, R.id.autoCompleteView, "9681");
        // "9681" narrows the list to 96813 through 96816; 96822 drops out.
        assertEquals(4, rows(zip).size());
        type(zip, R.id.autoCompleteView, "96");
        // Two digits give no list at all, and an unknown prefix such as "12345" gives an empty
        // list too.
        assertEquals(Collections.emptyList(), rows(zip));
        type(zip, R.id.autoCompleteView, "021");
        assertEquals(Arrays.asList("02108 Boston, MA, US", "02116 Boston, MA, US"), rows(zip));
        type(zip, R.id.autoCompleteView, "12345");
        assertEquals(Collections.emptyList(), rows(zip));
    }

    /**
     * The easy schedule set-up that an added sprinkler opens with its bean: start time, watering time and days go to
     * the sprinkler, and its last step leads home.
     */
    @Test
    public void easySetUpOfAnAddedSprinklerSendsItsSchedule() {
        SprinklerStandIn device = homeSprinkler();
        // Two zones are enabled, so zone index 1 is the second zone and gets the schedule checked
        // below.
        device.zoneEnableInfo = "11000000";
        signIn();
        Activity start = app.open(new Intent(context, EasySetupScheduleStep1Activity.class)
                .putExtra(MainActivity.SER_KEY, loaded(device).getDeviceBean()));
        start.findViewById(R.id.imgYes).performClick();
        app.follow().findViewById(R.id.ivYes).performClick();
        Activity days = app.follow();
        days.findViewById(R.id.imgMon).performClick();
        days.findViewById(R.id.imgYes).performClick();
        // Twenty seconds are allowed because the step runs until step 4 is on screen.
        AppDriver.waitUntil("the last step", () -> app.follow() instanceof EasySetupScheduleStep4Activity, 20000);
        // Only Monday was tapped, so only index 1 is set.
        assertArrayEquals(new String[]{"0", "1", "0", "0", "0", "0", "0"}, device.zones[1].days[0]);
        assertEquals("06:05", device.zones[1].sTime[0]);
        app.current().findViewById(R.id.btnStart).performClick();
        assertTrue(app.follow() instanceof MainActivity);
    }

    /**
     * The older location step, opened with its sprinkler as the connection check opens it (nothing in the app starts
     * that check): its forecast switch turns the sprinkler's smart weather on.
     */
    @Test
    public void olderLocationStepTurnsTheForecastOn() {
        SprinklerStandIn device = homeSprinkler();
        signIn();
        Activity place = app.open(new Intent(context, DeviceSetupStep1Activity.class)
                .putExtra(CheckConnectActivity.SER_KEY, loaded(device).getDeviceBean()));
        place.findViewById(R.id.aeather_button).performClick();
        // The forecast switch is expected to send smart weather "1" to the sprinkler; the wait
        // covers the request made off the main thread.
        AppDriver.waitUntil("the forecast on", () -> "1".equals(device.smartWeather), 10000);
    }

    // ---------------------------------------------------------------------------------------------

    /** Signs in, waits for the sprinkler on the home list and taps it: a sprinkler without zones opens the wizard. */
    private Activity wizard(SprinklerStandIn device) {
        MainActivity home = signIn();
        loaded(device);
        tapSprinkler(home);
        Activity wizard = app.follow();
        // Fails fast if tapping opened anything but the wizard, for example when the sprinkler
        // already has zones.
        assertTrue(wizard.findViewById(R.id.zipCodeSetting) != null);
        return wizard;
    }

    private static void tapSprinkler(MainActivity home) {
        RecyclerView list = home.findViewById(R.id.lvListItem);
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
    }

    /** The phone's location is on, with a last known fix here, in a country the geocoder names. */
    private void phoneAt(double latitude, double longitude, String country) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location must be enabled both globally and for the network provider, because the last
        // fix is stored only under that provider.
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(50);
        // The fix is stamped with the current time so it does not look stale.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // Static, so the value stays set for later tests in the same run. Each test that uses the
        // shadow sets it through phoneAt first.
        PhoneGeocoder.country = country;
    }

    /** The phone's geocoder: every place is in the country set by phoneAt, named after two seconds, as over a slow network. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        /**
         * Written by phoneAt and read on the geocoder's thread. Every address built here carries
         * this country.
         */
        static String country;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws InterruptedException {
            // The delay makes the lookup visibly slow, so the test can see the screen while it is
            // still waiting.
            Thread.sleep(2000);
            // Only country and coordinates are set on the address. Which ZIP it becomes is worked
            // out by the screen from these values.
            Address address = new Address(Locale.US);
            address.setCountryCode(country);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /** Opens the ZIP screen from this row, types the first digits, picks the row and returns with the sprinkler set. */
    private void pickZip(Activity from, int row, String typed, String pick) {
        from.findViewById(row).performClick();
        Activity zip = app.follow();
        assertTrue(zip instanceof ZipCodeActivity);
        type(zip, R.id.autoCompleteView, typed);
        tapRow(zip, pick);
        // The ZIP screen finishes itself once the sprinkler accepted the new ZIP, so its finishing
        // is the sign to hand the result back.
        AppDriver.waitUntil("the ZIP code set on the sprinkler", zip::isFinishing, 10000);
        // Without returnResult, the opener's onActivityResult would not run and its ZIP label
        // would not change.
        AppDriver.returnResult(from, zip);
    }

    /** Taps the row of the ZIP result list that shows this text. */
    private static void tapRow(Activity zip, String text) {
        ListView list = zip.findViewById(R.id.lvResult);
        // Lets the list adapter lay out its rows before the children are counted.
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.tvResult)).getText().toString())) {
                // ListView children are only the visible rows, so the adapter position is the
                // first visible position plus the child index.
                int position = list.getFirstVisiblePosition() + i;
                // performItemClick calls the list's item listener with the same arguments a real
                // tap would.
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                AppDriver.idle();
                return;
            }
        }
        // The message lists the rows that were shown, to make a missing pick easy to see.
        throw new AssertionError("no row " + text + " in " + rows(zip));
    }

    /** The rows the ZIP result list shows. */
    private static List<String> rows(Activity zip) {
        settle();
        // Reads the text of every TextView under the list, in view order.
        return AppDriver.texts(zip.findViewById(R.id.lvResult));
    }

    private static void next(Activity wizard) {
        wizard.findViewById(R.id.setNextBtn).performClick();
        // The step change is bound on later frames, so the views of the next step are only there
        // after settle.
        settle();
    }

    private Activity openSlot(Activity wizard, int slotRow) {
        wizard.findViewById(slotRow).performClick();
        Activity slot = app.follow();
        // Every slot row must open the slot editor; anything else fails here.
        assertTrue(slot instanceof SetupScheduleActivity);
        settle();
        return slot;
    }

    /** Saves the slot; the wizard gets the slot back. */
    private static void save(Activity wizard, Activity slot) {
        slot.findViewById(R.id.tvBarRight).performClick();
        AppDriver.idle();
        // The assertion message is the latest toast, so a slot that refuses to close reports why.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), slot.isFinishing());
        AppDriver.returnResult(wizard, slot);
    }

    /** Sets a slot to this start time on every day and saves it: "saved" or "overlaps". */
    private String trySlot(Activity wizard, int slotRow, String hour, String minute, String ampm) {
        // Clears old toasts so an overlap toast from an earlier attempt is not counted again.
        ShadowToast.reset();
        Activity slot = openSlot(wizard, slotRow);
        setTime(slot, hour, minute, ampm);
        ToggleButton all = slot.findViewById(R.id.tg_all);
        // tg_all is a toggle, so it is tapped only when off; tapping an already checked one would
        // clear all days.
        if (!all.isChecked()) all.performClick();
        slot.findViewById(R.id.tvBarRight).performClick();
        AppDriver.idle();
        // The slot closes both when saved and when it overlaps, so both outcomes pass this check
        // and the toast decides which.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), slot.isFinishing());
        AppDriver.returnResult(wizard, slot);
        // An overlap toast means the slot was dropped; no toast, or a different one, counts as
        // saved.
        return slot.getString(R.string.schedule_cover).equals(ShadowToast.getTextOfLatestToast()) ? "overlaps" : "saved";
    }

    /** Taps a button of the zone's duration row this many times; returns the duration shown. */
    private static String tapDuration(Activity slot, int row, int button, int times) {
        // Row is the index among the chosen zones shown in the slot, not the device's zone number.
        View zone = ((ViewGroup) slot.findViewById(R.id.zoonLayout)).getChildAt(row);
        for (int i = 0; i < times; i++) zone.findViewById(button).performClick();
        return ((TextView) zone.findViewById(R.id.zoneCountText)).getText().toString();
    }

    /** Turns the three wheels until their middle rows show this start time. */
    private static void setTime(Activity slot, String hour, String minute, String ampm) {
        // Each wheel is turned separately; the AM/PM wheel is turned last.
        spinTo(slot.findViewById(R.id.leftWheelView), hour);
        spinTo(slot.findViewById(R.id.centerWheelView), minute);
        spinTo(slot.findViewById(R.id.rightWheelView), ampm);
    }

    /** Drags the wheel up one row at a time until its middle row shows the label. */
    private static void spinTo(View wheel, String label) {
        ViewGroup rows = (ViewGroup) wheel;
        // For an odd child count such as 5, index 2 is the middle row, the one the wheel treats as
        // selected.
        TextView middle = (TextView) rows.getChildAt(rows.getChildCount() / 2);
        // At most 60 drags are made, enough for a full turn of the 60-value minute wheel; the
        // assertion below fails if the label never comes up.
        for (int i = 0; i < 60 && !label.contentEquals(middle.getText()); i++) {
            // Drags one row height plus a pixel, so each gesture clears a full row instead of
            // snapping back.
            float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, row = middle.getHeight() + 1;
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // A midway MOVE makes the gesture a drag rather than a tap.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y - row / 2, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y - row, 0));
            // Lets the wheel's scroll and snap finish before the middle label is read again.
            AppDriver.idle();
        }
        assertEquals(label, middle.getText().toString());
    }

    /** Lets the views take in what changed (bindings run on the next frames). */
    private static void settle() {
        // Runs main-looper tasks due within the next 100 ms of virtual time, including short
        // delayed posts.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static String text(Activity screen, int id) {
        settle();
        // Settles first, so labels filled by a binding after a screen change read their new value.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View withText(Activity screen, String text) {
        // Collects every match from the whole window and returns the first one in depth-first
        // order; when several views show the same text, the one earliest in the tree is chosen.
        List<View> found = new ArrayList<>();
        find(screen.getWindow().getDecorView(), text, found);
        if (found.isEmpty()) throw new AssertionError("nothing shows " + text);
        return found.get(0);
    }

    private static void find(View v, String text, List<View> found) {
        // Matches only the exact full text, so "Zone 1" does not match a view that shows "Zone
        // 10".
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) found.add(v);
        // Visits a parent before its children and the children in index order, which gives the
        // order that withText relies on.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), text, found);
    }
}
