/*
 * Exercises the sprinkler dashboard and the settings screens reached from it. It drives real views
 * with synthetic touches against a SprinklerStandIn whose fields serve both as the device state
 * the app reads and as what the tests assert after each request. The @Before method picks a device
 * UTC offset at which the local clock reads about 10:00 and sets the JVM's default zone to match,
 * keeping day strips and schedule times away from midnight; @After restores the phone's zone.
 * dashboard signs in and opens the first list entry. newSchedule, pickTime and save drive the
 * schedule editor and hand its result back to the dashboard.
 */
package com.eltera.wetti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.utils.wheel.CycleWheelView;
import com.eltera.wetti.activity.DeviceStatusActivity;
import com.eltera.wetti.activity.ManualWateringActivity;
import com.eltera.wetti.activity.SettingScheduleActivity;
import com.eltera.wetti.activity.SettingZoneActivity;
import com.eltera.wetti.activity.SystemInfoActivity;
import com.eltera.wetti.activity.ZoneInfoActivity;
import com.eltera.wetti.activity.ZoneScreenMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import standin.SprinklerStandIn;

/** The sprinkler's dashboard (DeviceStatusActivity) and its settings, from the app's start. */
public class DashboardTest extends AppTest {
    /**
     * Index 0 is Sunday, matching today(), which maps DayOfWeek values 1-7 through % 7 so that
     * Sunday (7) becomes 0.
     */
    private static final String[] WEEK = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static final String[] NO_DAY = {"0", "0", "0", "0", "0", "0", "0"};
    private static final String[] EVERY_DAY = {"1", "1", "1", "1", "1", "1", "1"};

    private TimeZone phoneZone;
    private SprinklerStandIn device;
    private ZoneOffset deviceZone;

    /**
     * A sprinkler with zones 1-3 at a San Francisco ZIP, in a time zone where its clock reads about ten in the
     * morning (far from midnight); the phone is in the same time zone.
     */
    @Before
    public void sprinkler() {
        device = homeSprinkler();
        // One flag per zone, eight in all: the first three are set, so zones 1-3 are enabled.
        device.zoneEnableInfo = "11100000";
        device.zip("94102");
        // Picks the offset whose local hour is 10, kept within -12..+11 hours. Example: UTC hour
        // 15 gives floorMod(10-15+12, 24)-12 = -5, so -05:00 and 10:00 local; UTC hour 2 gives
        // 20-12 = +08:00.
        deviceZone = ZoneOffset.ofHours(Math.floorMod(10 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12);
        // "%+03d:00" yields forms such as "-05:00" or "+08:00"; whole hours only, as the offset is
        // always a whole number of hours.
        device.timeDiff = String.format(Locale.US, "%+03d:00", deviceZone.getTotalSeconds() / 3600);
        phoneZone = TimeZone.getDefault();
        // The phone runs in the same zone, for example "GMT-05:00", unless a test moves it west.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + device.timeDiff));
    }

    @After
    public void phoneZoneBack() {
        TimeZone.setDefault(phoneZone);
    }

    @Test
    public void dashboardShowsWeatherCityScheduleStripAndZones() {
        // One weather code and one maximum of 70+i °F for each of the seven forecast days; the
        // icon is expected to be the drawable named "ico_" + code + "_d".
        String[] codes = {"113", "116", "119", "122", "143", "176", "200"};
        for (int i = 0; i < 7; i++) {
            device.forecast.get(i).put("weatherCode", codes[i]);
            device.forecast.get(i).put("tempMaxF", String.valueOf(70 + i));
        }
        DeviceStatusActivity dash = dashboard();

        assertEquals("Front Yard", text(dash, R.id.tvTitle));
        assertEquals("San Francisco", text(dash, R.id.weather_local));
        assertEquals("70°F / 59°F", text(dash, R.id.weather_temp));
        int today = today();
        ViewGroup days = dash.findViewById(R.id.weather_layout);
        assertEquals(7, days.getChildCount());
        for (int i = 0; i < 7; i++) {
            ViewGroup day = (ViewGroup) days.getChildAt(i);
            // The day strip starts on the device's today and wraps: with today Friday (5), the
            // strip reads Fri, Sat, Sun and so on.
            assertEquals(WEEK[(today + i) % 7], ((TextView) day.getChildAt(0)).getText().toString());
            int icon = dash.getResources().getIdentifier("ico_" + codes[i] + "_d", "drawable", dash.getPackageName());
            assertEquals(icon, shadowOf(((ImageView) day.getChildAt(1)).getDrawable()).getCreatedFromResId());
            assertEquals((70 + i) + "°F / 59°F", ((TextView) day.getChildAt(2)).getText().toString());
        }
        assertEquals(Arrays.asList(week(today)), texts(dash.findViewById(R.id.schedule_layout)));
        assertEquals(Arrays.asList("Zone1\n", "OFF", "Zone2\n", "OFF", "Zone3\n", "OFF"), texts(dash.findViewById(R.id.zone_status)));
        // Tiles sit two to a row, so three zones need two rows.
        assertEquals(2, ((ViewGroup) dash.findViewById(R.id.zone_status)).getChildCount());

        View weather = dash.findViewById(R.id.scrollWeather), schedule = dash.findViewById(R.id.scrollSchedule);
        // Dragging the weather strip a third of its width must scroll the schedule strip by the
        // same amount.
        drag(weather, weather.getWidth() / 3);
        assertTrue(weather.getScrollX() > 0);
        assertEquals(weather.getScrollX(), schedule.getScrollX());

        // From Schedule 1, next gives 2, and two previous steps wrap back past 1 to 3.
        dash.findViewById(R.id.schedule_next).performClick();
        assertEquals("Schedule 2", text(dash, R.id.schedule_name));
        dash.findViewById(R.id.schedule_previous).performClick();
        dash.findViewById(R.id.schedule_previous).performClick();
        assertEquals("Schedule 3", text(dash, R.id.schedule_name));
    }

    @Test
    public void automaticWateringOffAndOn() {
        DeviceStatusActivity dash = dashboard();
        assertEquals("On", text(dash, R.id.auto_watering_status));

        tap(dash.findViewById(R.id.auto_watering_layout));
        waitForSnooze(dash, "-1", "-1");
        assertEquals("OFF", text(dash, R.id.auto_watering_status));
        assertEquals(dash.getString(R.string.zone_screen_toast_disable_device_success), ShadowToast.getTextOfLatestToast());
        // While automatic watering is off, an overlay covers the rain-delay setting.
        assertEquals(View.VISIBLE, dash.findViewById(R.id.rain_delay_setting_disable).getVisibility());

        tap(dash.findViewById(R.id.auto_watering_layout));
        waitForSnooze(dash, "0", "0");
        assertEquals("On", text(dash, R.id.auto_watering_status));
        assertEquals(dash.getString(R.string.zone_screen_toast_enable_device_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, dash.findViewById(R.id.rain_delay_setting_disable).getVisibility());
    }

    @Test
    public void rainDelaySetThenCleared() {
        DeviceStatusActivity dash = dashboard();
        assertEquals("OFF", text(dash, R.id.snoozeFinish));

        tap(dash.findViewById(R.id.rain_delay_layout));
        popup(dash).findViewById(R.id.delay_3).performClick();
        waitForSnooze(dash, "3", null);
        String resume = "Resume On " + DateTimeFormatter.ofPattern("MMM dd", Locale.US)
                .format(Instant.ofEpochSecond(Long.parseLong(device.snoozeExpiredTime)).atZone(deviceZone));
        assertEquals(resume, text(dash, R.id.snoozeFinish));
        assertEquals(dash.getString(R.string.zone_screen_toast_set_snooze_success), ShadowToast.getTextOfLatestToast());

        tap(dash.findViewById(R.id.rain_delay_layout));
        AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
        // With a delay set, a tap first asks whether to change it, naming the resume date.
        assertEquals(dash.getString(R.string.change_snooze, resume), shadowOf(change).getMessage().toString());
        change.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // Choosing "off" in the popup clears the delay to "0"/"0" and shows the enable toast.
        popup(dash).findViewById(R.id.delay_off).performClick();
        waitForSnooze(dash, "0", "0");
        assertEquals("OFF", text(dash, R.id.snoozeFinish));
        assertEquals(dash.getString(R.string.zone_screen_toast_enable_device_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weatherAssistantOnAndOff() {
        DeviceStatusActivity dash = dashboard();
        assertEquals("OFF", text(dash, R.id.weather_assistant_status));

        tap(dash.findViewById(R.id.weather_assistant_layout));
        AppDriver.waitUntil("the assistant on", () -> "ON".equals(text(dash, R.id.weather_assistant_status)), 10000);
        assertEquals("1", device.smartWeather);

        tap(dash.findViewById(R.id.weather_assistant_layout));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dash.getString(R.string.info_fragment_turnoff_forecast_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil("the assistant off", () -> "OFF".equals(text(dash, R.id.weather_assistant_status)), 10000);
        assertEquals("0", device.smartWeather);
    }

    /** In direct (AP) mode the phone is on the sprinkler's own network: no weather and no weather assistant. */
    @Test
    public void directModeDashboardHasNoWeatherNorAssistant() {
        // The device's network is its own access point, and the phone joins that network below.
        device.network = device.apSsid;
        MainActivity home = signIn();
        joinWifi(device.apSsid);
        DeviceStatusActivity dash = open(home);

        // The weather strip is missing altogether, and the weather area holds only the no-network
        // text.
        assertNull(dash.findViewById(R.id.weather_layout));
        assertEquals(Arrays.asList(dash.getString(R.string.weather_no_network)), texts(dash.findViewById(R.id.weather_info)));
        assertEquals(View.GONE, dash.findViewById(R.id.weather_assistant_layout).getVisibility());
        assertEquals(View.VISIBLE, dash.findViewById(R.id.ap_mode_space).getVisibility());
        assertEquals(Arrays.asList("Zone1\n", "OFF", "Zone2\n", "OFF", "Zone3\n", "OFF"), texts(dash.findViewById(R.id.zone_status)));
    }

    @Test
    public void skipTheZoneNowWatering() {
        DeviceStatusActivity dash = dashboard();
        // A start two minutes ago, with zone 1's 5-minute default, means zone 1 is watering when
        // the dashboard reads the schedule.
        int start = minuteNow() - 2;
        newSchedule(dash, start);
        // A watering zone's tile shows SKIP in place of OFF.
        AppDriver.waitUntil("zone 1 watering", () -> texts(tile(dash, 0)).contains("SKIP"), 10000);
        assertEquals(View.VISIBLE, dash.findViewById(R.id.manuel_watering_disable).getVisibility());

        tap(findText(tile(dash, 0), "SKIP"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dash.getString(R.string.skip_watering), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil("zone 2 watering", () -> texts(tile(dash, 1)).contains("SKIP"), 10000);
        assertEquals(Arrays.asList("Zone1\n", "OFF"), texts(tile(dash, 0)));
        assertEquals(1, device.skipZone);
    }

    @Test
    public void pauseAndResumeSchedule() {
        DeviceStatusActivity dash = dashboard();
        // A start at 20:00 is well after the device's clock of about 10:00, so the schedule is set
        // but not running.
        newSchedule(dash, 20 * 60);
        View pause = dash.findViewById(R.id.schedule_pause);
        assertEquals(View.VISIBLE, pause.getVisibility());

        tap(pause);
        AppDriver.waitUntil("the paused alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && dash.getString(R.string.disable_success).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000);
        assertEquals("100", device.disable);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        tap(dash.findViewById(R.id.schedule_pause));
        AppDriver.waitUntil("the schedule resumed", () -> "000".equals(device.disable), 10000);
        AppDriver.idle();
        // After resuming, no alert is left showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The old device screen's time tab: a zone's plus and minus step from the minutes of the schedule saved here. */
    @Test
    public void timeTabOfTheOldDeviceScreenStepsFromTheSavedMinutes() {
        DeviceStatusActivity dash = dashboard();
        newSchedule(dash, 20 * 60);
        // The older screen is opened straight by intent with the device's gid as Device_Id.
        Activity old = app.open(new Intent(context, ZoneScreenMainActivity.class).putExtra("Device_Id", device.gid));
        old.findViewById(R.id.ivTime).performClick();
        AppDriver.idle();
        TextView level = old.findViewById(R.id.tvLevel);
        // The saved duration is 5 minutes, and one plus step makes it 10.
        assertTrue(level.getText().toString(), level.getText().toString().startsWith("5 min"));
        old.findViewById(R.id.ivPlus).performClick();
        assertTrue(level.getText().toString(), level.getText().toString().startsWith("10 min"));
    }

    /** Requests that a sprinkler never answers end in an error: the switches unlock, and the pause is not kept. */
    @Test
    public void unansweredRequestsLeaveTheSwitchesAndThePauseAsTheyWere() {
        DeviceStatusActivity dash = dashboard();
        newSchedule(dash, 20 * 60);
        device.hung = true;
        View auto = dash.findViewById(R.id.auto_watering_layout);
        tap(auto);
        // The switch locks itself while its request is pending.
        assertFalse(auto.isClickable());
        tap(dash.findViewById(R.id.schedule_pause));
        // 45 seconds leaves room for both unanswered requests to give up; then the switch unlocks
        // and the pause failure toast appears.
        AppDriver.waitUntil("both requests given up", () -> auto.isClickable()
                && ShadowToast.showedToast(dash.getString(R.string.disable_fail)), 45000);
        device.hung = false;
        tap(dash.findViewById(R.id.schedule_pause));
        AppDriver.waitUntil("the schedule paused", () -> "100".equals(device.disable), 10000);
    }

    @Test
    public void addEditAndRemoveSchedules() {
        DeviceStatusActivity dash = dashboard();
        // Day columns count from today. Example: today Thursday (4) gives monday = (1-4+7)%7 = 4
        // and wednesday = (3-4+7)%7 = 6.
        int monday = (1 - today() + 7) % 7, wednesday = (3 - today() + 7) % 7;

        dash.findViewById(R.id.schedule_setting).performClick();
        SettingScheduleActivity edit = (SettingScheduleActivity) app.follow();
        assertEquals("Schedule 1", text(edit, R.id.tvTitle));
        assertEquals(View.GONE, edit.findViewById(R.id.remove_schedule).getVisibility());
        // Each zone row reads name, duration and the name hint; every zone starts at 5 minutes.
        assertEquals(Arrays.asList("Zone1", "5m", "Name your zone", "Zone2", "5m", "Name your zone", "Zone3", "5m", "Name your zone"),
                texts(edit.findViewById(R.id.zoonLayout)));
        tap(edit.findViewById(R.id.imgMon));
        tap(edit.findViewById(R.id.imgWed));
        // One row up on the hour wheel; by the assertions below, the saved start becomes 07:00.
        swipe(edit.findViewById(R.id.leftWheelView), 1);
        ((ViewGroup) edit.findViewById(R.id.zoonLayout)).getChildAt(0).findViewById(R.id.zoneCountPlus).performClick();
        save(dash, edit);

        assertArrayEquals(new String[]{"0", "1", "0", "1", "0", "0", "0"}, device.zones[0].days[0]);
        // Zones run back to back: zone 1 starts at 07:00 for 6 minutes, zone 2 at 07:06 for 5, and
        // zone 3 at 07:11.
        assertEquals(Arrays.asList("07:00", "07:06", "07:11"), Arrays.asList(device.zones[0].sTime[0], device.zones[1].sTime[0], device.zones[2].sTime[0]));
        assertEquals(Arrays.asList("6", "5", "5"), Arrays.asList(device.zones[0].dur[0], device.zones[1].dur[0], device.zones[2].dur[0]));
        List<String> table = table(dash);
        // Zone 1 shows its start in the Monday column and zone 3 in the Wednesday column; a day
        // without watering shows " - - ".
        assertEquals("07:00", table.get(row(0, monday)));
        assertEquals("07:11", table.get(row(2, wednesday)));
        assertEquals(" - - ", table.get(row(0, (monday + 1) % 7)));

        dash.findViewById(R.id.schedule_setting).performClick();
        SettingScheduleActivity again = (SettingScheduleActivity) app.follow();
        // The editor reopens on the saved start, 7 / 00 / AM, with zone 1's 6 minutes.
        assertEquals(Arrays.asList("7", "00", "AM"), Arrays.asList(wheel(again, R.id.leftWheelView), wheel(again, R.id.centerWheelView),
                wheel(again, R.id.rightWheelView)));
        assertEquals(Arrays.asList("Zone1", "6m", "Name your zone", "Zone2", "5m", "Name your zone", "Zone3", "5m", "Name your zone"),
                texts(again.findViewById(R.id.zoonLayout)));
        tap(again.findViewById(R.id.imgFri));
        // 7*60+15 = 435 is 07:15, so zone 3 now starts at 07:15 + 6 + 5 = 07:26.
        pickTime(again, 7 * 60 + 15);
        save(dash, again);
        assertArrayEquals(new String[]{"0", "1", "0", "1", "0", "1", "0"}, device.zones[2].days[0]);
        assertEquals("07:26", device.zones[2].sTime[0]);
        // Column (5-today+7)%7 is Friday, the day just added.
        assertEquals("07:15", table(dash).get(row(0, (5 - today() + 7) % 7)));

        dash.findViewById(R.id.schedule_next).performClick();
        dash.findViewById(R.id.schedule_setting).performClick();
        SettingScheduleActivity second = (SettingScheduleActivity) app.follow();
        assertEquals("Schedule 2", text(second, R.id.tvTitle));
        tap(second.findViewById(R.id.imgAll));
        // Schedule 2 at 21:30; its zone 1 keeps the 5-minute default, so zone 2 starts at 21:35,
        // while in schedule 1 zone 2 stays at 07:21 (07:15 + 6).
        pickTime(second, 21 * 60 + 30);
        save(dash, second);
        assertArrayEquals(EVERY_DAY, device.zones[1].days[1]);
        assertEquals("21:35", device.zones[1].sTime[1]);
        assertEquals("07:21", device.zones[1].sTime[0]);

        dash.findViewById(R.id.schedule_previous).performClick();
        dash.findViewById(R.id.schedule_setting).performClick();
        SettingScheduleActivity first = (SettingScheduleActivity) app.follow();
        assertEquals(View.VISIBLE, first.findViewById(R.id.remove_schedule).getVisibility());
        first.findViewById(R.id.remove_schedule).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(first.getString(R.string.time_fragment_delete_schedule), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The editor closes once removal is done, and its result is then handed back to the
        // dashboard.
        AppDriver.waitUntil("the schedule removed", first::isFinishing, 10000);
        AppDriver.returnResult(dash, first);
        // Schedule 1's days are cleared and schedule 2 is untouched; the shown table's Monday cell
        // is empty again.
        assertArrayEquals(NO_DAY, device.zones[0].days[0]);
        assertArrayEquals(EVERY_DAY, device.zones[0].days[1]);
        assertEquals(" - - ", table(dash).get(row(0, monday)));
    }

    /** The schedule screen refuses a schedule without a day, the removal of the last one, and an overlapping one. */
    @Test
    public void scheduleScreenRefusals() {
        DeviceStatusActivity dash = dashboard();
        dash.findViewById(R.id.schedule_setting).performClick();
        SettingScheduleActivity edit = (SettingScheduleActivity) app.follow();
        ((ViewGroup) edit.findViewById(R.id.zoonLayout)).getChildAt(0).findViewById(R.id.zoneCountPlus).performClick();
        // Saving with no day chosen shows a toast and leaves the editor open.
        edit.findViewById(R.id.tvBarRight).performClick();
        assertEquals("Sorry, you have to choose at least one day.", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        tap(edit.findViewById(R.id.imgAll));
        save(dash, edit);
        assertArrayEquals(EVERY_DAY, device.zones[0].days[0]);

        dash.findViewById(R.id.schedule_setting).performClick();
        SettingScheduleActivity only = (SettingScheduleActivity) app.follow();
        // Removing the only schedule is refused with a toast, and its days stay on the device.
        only.findViewById(R.id.remove_schedule).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(only.getString(R.string.last_schedule), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(EVERY_DAY, device.zones[0].days[0]);
        only.onBackPressed();

        dash.findViewById(R.id.schedule_next).performClick();
        dash.findViewById(R.id.schedule_setting).performClick();
        SettingScheduleActivity overlap = (SettingScheduleActivity) app.follow();
        tap(overlap.findViewById(R.id.imgAll));
        // Schedule 2, every day at 06:30, clashes with schedule 1, which is also set for every
        // day; the editor closes with a toast and schedule 2 stays empty on the device.
        pickTime(overlap, 6 * 60 + 30);
        overlap.findViewById(R.id.tvBarRight).performClick();
        assertEquals("Sorry, this schedule is cover to each other.", ShadowToast.getTextOfLatestToast());
        assertTrue(overlap.isFinishing());
        assertArrayEquals(NO_DAY, device.zones[0].days[1]);
    }

    @Test
    public void waterZonesByHand() {
        DeviceStatusActivity dash = dashboard();
        dash.findViewById(R.id.manuel_button).performClick();
        ManualWateringActivity manual = (ManualWateringActivity) app.follow();
        ViewGroup rows = manual.findViewById(R.id.zoneList);
        // One row for each of the three enabled zones.
        assertEquals(3, rows.getChildCount());
        manual.findViewById(R.id.run_schedule).performClick();
        // Running with every duration at zero is refused with a toast.
        assertEquals("Please set at least one zone to water", ShadowToast.getTextOfLatestToast());

        View zone2 = rows.getChildAt(1);
        zone2.findViewById(R.id.zoonCountPlus).performClick();
        zone2.findViewById(R.id.zoonCountPlus).performClick();
        assertEquals("2m", text(zone2, R.id.zoonCountText));
        // Tapping a zone's icon waters only that zone, which is why the countdown popup hides
        // skip.
        zone2.findViewById(R.id.zoonIcon).performClick();
        AppDriver.waitUntil("the countdown", () -> popup(manual).findViewById(R.id.counting_zone) != null
                && "Zone 2".equals(text(popup(manual), R.id.counting_zone)), 10000);
        assertEquals("2", text(popup(manual), R.id.counting_time));
        assertEquals("2", device.manualWhichZone);
        assertEquals("2", device.manualDuration);
        assertEquals(View.GONE, popup(manual).findViewById(R.id.counting_skip).getVisibility());
        popup(manual).findViewById(R.id.counting_stop).performClick();
        AppDriver.waitUntil("watering stopped", () -> device.manualStart == 0, 10000);

        rows = manual.findViewById(R.id.zoneList);
        rows.getChildAt(0).findViewById(R.id.zoonCountPlus).performClick();
        rows.getChildAt(2).findViewById(R.id.zoonCountPlus).performClick();
        // Zone 2 keeps its 2 minutes and zones 1 and 3 get 1 each, giving durations "1,2,1" for
        // zones "1,2,3".
        manual.findViewById(R.id.run_schedule).performClick();
        AppDriver.waitUntil("the countdown of zone 1", () -> popup(manual).findViewById(R.id.counting_zone) != null
                && "Zone 1".equals(text(popup(manual), R.id.counting_zone)), 10000);
        assertEquals("1,2,3", device.manualWhichZone);
        assertEquals("1,2,1", device.manualDuration);
        assertEquals(View.VISIBLE, popup(manual).findViewById(R.id.counting_skip).getVisibility());
        popup(manual).findViewById(R.id.counting_skip).performClick();
        AppDriver.waitUntil("the countdown of zone 2", () -> "Zone 2".equals(text(popup(manual), R.id.counting_zone)), 10000);
        // Advances the looper by zone 2's two minutes, which moves the countdown to zone 3, and
        // then by zone 3's single minute to reach the finish alert.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertEquals("Zone 3", text(popup(manual), R.id.counting_zone));
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        AlertDialog finished = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(manual.getString(R.string.manual_watering_finish), shadowOf(finished).getMessage().toString());
        finished.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil("watering stopped at the end", () -> device.manualStart == 0, 10000);

        manual.findViewById(R.id.run_schedule).performClick();
        AppDriver.waitUntil("watering again", () -> popup(manual).findViewById(R.id.counting_zone) != null
                && "Zone 1".equals(text(popup(manual), R.id.counting_zone)), 10000);
        assertTrue(device.manualStart > 0);
        // Leaving the screen stops the watering that is running.
        manual.onBackPressed();
        AppDriver.waitUntil("watering stopped on leaving", () -> device.manualStart == 0, 10000);
    }

    @Test
    public void nameZoneAndGiveItPhotos() throws Exception {
        DeviceStatusActivity dash = dashboard();
        tile(dash, 0).performClick();
        ZoneInfoActivity zone = (ZoneInfoActivity) app.follow();
        assertEquals("Zone 1", text(zone, R.id.tvTitle));

        zone.findViewById(R.id.editText).performClick();
        AppDriver.idle();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(name).getView();
        field.setText("");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(zone.getString(R.string.zone_screen_dialog_zone_name_empty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(name.isShowing());
        field.setText("Roses");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Roses", text(zone, R.id.editText));

        // Registers the provider under the MediaStore authority, so the camera path gets a content
        // URI back.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        zone.findViewById(R.id.change_zone_photo).performClick();
        popup(zone).findViewById(R.id.take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(zone).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera returns RESULT_OK with no data, and the app then asks to crop its own
        // temporary file.
        shadowOf(zone).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(zone).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals("zone_temp.jpg", crop.intent.getData().getLastPathSegment());
        shadowOf(zone).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
        zone.findViewById(R.id.tvBarRight).performClick();
        AppDriver.returnResult(dash, zone);

        // The tile shows the zone label and the name given here, while the device's own zone name
        // stays "Zone1".
        assertEquals(Arrays.asList("Zone1\nRoses", "OFF"), texts(tile(dash, 0)));
        assertTrue(tile(dash, 0).getBackground() instanceof BitmapDrawable);
        String photo = context.getSharedPreferences("ZONE_PREFERENCES_KEY", Context.MODE_PRIVATE)
                .getString("ZONE_PREFERENCES_KEY_FOR_CROP_PIC_PATH" + device.gid + 0, "");
        assertTrue(photo, new File(photo).isFile());
        assertEquals("Zone1", device.zones[0].name);

        tile(dash, 1).performClick();
        ZoneInfoActivity zone2 = (ZoneInfoActivity) app.follow();
        zone2.findViewById(R.id.change_zone_photo).performClick();
        popup(zone2).findViewById(R.id.select_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(zone2).getNextStartedActivityForResult();
        // The gallery request is a chooser whose wrapped intent is ACTION_PICK.
        Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.fromFile(png(new File(context.getCacheDir(), "garden.png")));
        shadowOf(zone2).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop = shadowOf(zone2).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getData());
        Uri cropped = Uri.fromFile(png(new File(context.getCacheDir(), "garden_cropped.png")));
        // This time the crop returns its picture as a file URI, not as a bitmap extra.
        shadowOf(zone2).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(cropped));
        zone2.onBackPressed();
        AppDriver.returnResult(dash, zone2);
        assertTrue(tile(dash, 1).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void deviceInformation() {
        // The installed firmware is set equal to the latest one.
        device.firmware = device.latestFirmware = "2.3.1";
        DeviceStatusActivity dash = dashboard();
        // The device clock runs 2 days and 3 hours ahead, 183600 seconds; it is set after the
        // dashboard opens.
        device.clockOffset = 2 * 86400 + 3 * 3600;
        dash.findViewById(R.id.imgBarRight).performClick();
        SystemInfoActivity info = (SystemInfoActivity) app.follow();

        assertEquals("Front Yard", text(info, R.id.device_name));
        assertEquals("94102", text(info, R.id.device_zip_code_text));
        assertEquals("SSID:HomeWiFi", text(info, R.id.device_ssid));
        assertEquals("2.3.1", text(info, R.id.fw_version));
        // "KK" is the hour from 00 to 11, followed by AM or PM.
        DateTimeFormatter clock = DateTimeFormatter.ofPattern("yyyy/MM/dd KK:mm a", Locale.US);
        AppDriver.waitUntil("the device time", () -> {
            ZonedDateTime now = Instant.ofEpochSecond(System.currentTimeMillis() / 1000 + device.clockOffset).atZone(deviceZone);
            String shown = text(info, R.id.device_time);
            // The minute before is accepted too, since the minute can roll over between the app
            // reading the time and this check.
            return shown.equals(clock.format(now)) || shown.equals(clock.format(now.minusMinutes(1)));
        }, 10000);
    }

    @Test
    public void renameSprinkler() {
        DeviceStatusActivity dash = dashboard();
        dash.findViewById(R.id.imgBarRight).performClick();
        SystemInfoActivity info = (SystemInfoActivity) app.follow();

        info.findViewById(R.id.device_name_edit).performClick();
        AppDriver.idle();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(name).getView();
        field.setText("");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(info.getString(R.string.zone_screen_dialog_wetti_name_empty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        field.setText("Back Yard");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil("the name saved", () -> "Back Yard".equals(text(info, R.id.device_name)), 10000);
        assertEquals(info.getString(R.string.zone_screen_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Back Yard", device.name);

        info.findViewById(R.id.tvBarLeft).performClick();
        AppDriver.returnResult(dash, info);
        assertEquals("Back Yard", text(dash, R.id.tvTitle));
        dash.findViewById(R.id.imgBarLeft).performClick();
        Activity home = app.follow();
        assertTrue(home instanceof MainActivity);
        // The home list shows the new name too.
        assertTrue(texts(home.findViewById(R.id.lvListItem)).contains("Back Yard"));
    }

    @Test
    public void enableAndDisableZones() {
        DeviceStatusActivity dash = dashboard();
        dash.findViewById(R.id.imgBarRight).performClick();
        SystemInfoActivity info = (SystemInfoActivity) app.follow();
        info.findViewById(R.id.device_zone).performClick();
        SettingZoneActivity zones = (SettingZoneActivity) app.follow();

        // Unchecking all three enabled zones and saving is refused; the device keeps "11100000".
        tap(zones.findViewById(R.id.checkZoon1));
        tap(zones.findViewById(R.id.checkZoon2));
        tap(zones.findViewById(R.id.checkZoon3));
        zones.findViewById(R.id.tvBarRight).performClick();
        assertEquals(zones.getString(R.string.no_zone_select), ShadowToast.getTextOfLatestToast());
        assertEquals("11100000", device.zoneEnableInfo);

        // Re-checking zone 2 and checking zone 4 saves "01010000".
        tap(zones.findViewById(R.id.checkZoon2));
        tap(zones.findViewById(R.id.checkZoon4));
        zones.findViewById(R.id.tvBarRight).performClick();
        AppDriver.waitUntil("the zones saved", zones::isFinishing, 10000);
        assertEquals("01010000", device.zoneEnableInfo);

        info.findViewById(R.id.tvBarLeft).performClick();
        AppDriver.returnResult(dash, info);
        assertEquals(Arrays.asList("Zone2\n", "OFF", "Zone4\n", "OFF"), texts(dash.findViewById(R.id.zone_status)));
    }

    /**
     * From a phone five hours west of its sprinkler: the week strips start on the device's today, of two schedules set
     * for later today only, the sooner is counted down on the device's clock, then its zones water one after the other.
     */
    @Test
    public void nextStartCountdownOnTheDeviceClockThenZonesInTurn() {
        // The phone sits five hours west of the device: for a device at -05:00, the phone uses
        // GMT-10:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", deviceZone.getTotalSeconds() / 3600 - 5)));
        DeviceStatusActivity dash = dashboard();
        // The date shown is the device's date, not the phone's.
        assertEquals(DateTimeFormatter.ofPattern("yyyy/MM/dd EEE", Locale.US).format(ZonedDateTime.now(deviceZone)), text(dash, R.id.weather_date));
        assertEquals(WEEK[today()], ((TextView) ((ViewGroup) ((ViewGroup) dash.findViewById(R.id.weather_layout)).getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList(week(today())), texts(dash.findViewById(R.id.schedule_layout)));

        // Thirty minutes after the device's current minute, about 10:30, well within the same day.
        int start = minuteNow() + 30;
        newSchedule(dash, start, today());
        dash.findViewById(R.id.schedule_next).performClick();
        newSchedule(dash, start + 90, today());   // a later start: the countdown is to the sooner one
        // Seconds from now until the start on the device clock. Example: now 10:00:15 with start
        // 630 gives 37800 - 36015 = 1785.
        long wait = start * 60L - ZonedDateTime.now(deviceZone).toLocalTime().toSecondOfDay();
        // Twenty seconds short of the start nothing waters; forty seconds later zone 1 does.
        ShadowLooper.idleMainLooper(wait - 20, TimeUnit.SECONDS);
        assertFalse(texts(dash.findViewById(R.id.zone_status)).contains("SKIP"));
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("Zone1\n", "SKIP"), texts(tile(dash, 0)));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.manuel_watering_disable).getVisibility());
        // After zone 1's 5 default minutes, it is off and zone 2 is watering.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals(Arrays.asList("Zone1\n", "OFF"), texts(tile(dash, 0)));
        assertEquals(Arrays.asList("Zone2\n", "SKIP"), texts(tile(dash, 1)));
    }

    /**
     * A sprinkler in a seven-day rain delay that ends at two in the morning of its clock, seen from a phone five
     * hours west: the resume date is the sprinkler's; turning automatic watering off ends the delay and locks it.
     */
    @Test
    public void snoozeTextsOfADelayedSprinkler() {
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", deviceZone.getTotalSeconds() / 3600 - 5)));
        // The delay ends at 02:00 device time seven days ahead, which is 21:00 of the day before
        // for a phone five hours west, so the phone's own date would be one day early.
        ZonedDateTime end = ZonedDateTime.now(deviceZone).toLocalDate().plusDays(7).atTime(2, 0).atZone(deviceZone);
        device.snooze = "7";
        device.snoozeExpiredTime = String.valueOf(end.toEpochSecond());
        DeviceStatusActivity dash = dashboard();
        assertEquals("Resume On " + DateTimeFormatter.ofPattern("MMM dd", Locale.US).format(end), text(dash, R.id.snoozeFinish));
        assertEquals("On", text(dash, R.id.auto_watering_status));

        tap(dash.findViewById(R.id.auto_watering_layout));
        waitForSnooze(dash, "-1", "-1");
        assertEquals("OFF", text(dash, R.id.snoozeFinish));
        assertEquals(View.VISIBLE, dash.findViewById(R.id.rain_delay_setting_disable).getVisibility());
        tap(dash.findViewById(R.id.rain_delay_layout));
        // With automatic watering off, tapping the rain delay opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("-1", device.snooze);
    }

    /** set_schedule carries every zone with its three schedules: saving one schedule or the zone choice keeps the rest. */
    @Test
    public void zoneListOfSetScheduleKeepsTheOtherSchedules() {
        DeviceStatusActivity dash = dashboard();
        // Schedule 1 on Monday and Wednesday at 06:00, so zone 3 starts at 06:00 + 5 + 5 = 06:10.
        newSchedule(dash, 6 * 60, 1, 3);
        dash.findViewById(R.id.schedule_next).performClick();
        // Schedule 2 on Sunday only, at 20:00.
        newSchedule(dash, 20 * 60, 0);
        assertArrayEquals(new String[]{"0", "1", "0", "1", "0", "0", "0"}, device.zones[2].days[0]);
        assertEquals("06:10", device.zones[2].sTime[0]);
        assertArrayEquals(new String[]{"1", "0", "0", "0", "0", "0", "0"}, device.zones[2].days[1]);
        assertEquals("20:10", device.zones[2].sTime[1]);

        dash.findViewById(R.id.imgBarRight).performClick();
        SystemInfoActivity info = (SystemInfoActivity) app.follow();
        info.findViewById(R.id.device_zone).performClick();
        SettingZoneActivity zones = (SettingZoneActivity) app.follow();
        tap(zones.findViewById(R.id.checkZoon2));
        zones.findViewById(R.id.tvBarRight).performClick();
        AppDriver.waitUntil("the zones saved", zones::isFinishing, 10000);
        assertEquals("10100000", device.zoneEnableInfo);
        // Disabling zone 2 clears its schedule 1 days and sets its duration to "0", while zone 3's
        // schedule 1 and zone 1's schedule 2 stay as they were.
        assertArrayEquals(NO_DAY, device.zones[1].days[0]);
        assertEquals("0", device.zones[1].dur[0]);
        assertArrayEquals(new String[]{"0", "1", "0", "1", "0", "0", "0"}, device.zones[2].days[0]);
        assertEquals("06:10", device.zones[2].sTime[0]);
        assertArrayEquals(new String[]{"1", "0", "0", "0", "0", "0", "0"}, device.zones[0].days[1]);
    }

    // ---------------------------------------------------------------------------------------------

    /** The phone's media scanner: the system hands a camera app a content URI for the app's file URI (targetSdk 23). */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Reports a successful start; the provider holds no state.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** From the start: sign in, wait for the sprinkler on the home list and tap it. */
    private DeviceStatusActivity dashboard() {
        return open(signIn());
    }

    /** On the home screen: wait for the sprinkler on the list and tap it. */
    private DeviceStatusActivity open(MainActivity home) {
        loaded(device);
        AppDriver.idle();
        RecyclerView list = home.findViewById(R.id.lvListItem);
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        Activity dash = app.follow();
        assertTrue(String.valueOf(dash), dash instanceof DeviceStatusActivity);
        return (DeviceStatusActivity) dash;
    }

    /** "Edit" on the shown schedule that has none yet: a new one on these days (0 = Sunday; none = all days) at this minute of the day. */
    private void newSchedule(DeviceStatusActivity dash, int minute, int... days) {
        dash.findViewById(R.id.schedule_setting).performClick();
        SettingScheduleActivity edit = (SettingScheduleActivity) app.follow();
        int[] ids = {R.id.imgSun, R.id.imgMon, R.id.imgTue, R.id.imgWed, R.id.imgThu, R.id.imgFri, R.id.imgSat};
        // With no days given, the all-days button is used instead of single days.
        if (days.length == 0) tap(edit.findViewById(R.id.imgAll));
        for (int d : days) tap(edit.findViewById(ids[d]));
        pickTime(edit, minute);
        save(dash, edit);
    }

    /** Turns the three wheels of the start time to this minute of the day. */
    private static void pickTime(SettingScheduleActivity edit, int minute) {
        int hour = minute / 60 % 24;
        // The hour wheel's index is the 12-hour label minus one, with hours 0 and 12 at index 11;
        // each wheel is swiped by the difference from its current selection. Example: 21:30 gives
        // hour index 8, minute 30 and AM/PM index 1.
        swipe(edit.findViewById(R.id.leftWheelView), (hour % 12 == 0 ? 11 : hour % 12 - 1) - selection(edit, R.id.leftWheelView));
        swipe(edit.findViewById(R.id.centerWheelView), minute % 60 - selection(edit, R.id.centerWheelView));
        swipe(edit.findViewById(R.id.rightWheelView), (hour < 12 ? 0 : 1) - selection(edit, R.id.rightWheelView));
    }

    /** The label in the middle of the wheel. */
    private static String wheel(Activity screen, int wheel) {
        ViewGroup rows = screen.findViewById(wheel);
        // The middle child of the wheel's rows is the selected label.
        return ((TextView) rows.getChildAt(rows.getChildCount() / 2)).getText().toString();
    }

    private static int selection(Activity screen, int wheel) {
        return ((CycleWheelView) screen.findViewById(wheel)).getSelection();
    }

    /** "Save" on the schedule screen: it closes once the sprinkler holds the schedule, and the dashboard gets its result. */
    private void save(DeviceStatusActivity dash, SettingScheduleActivity edit) {
        edit.findViewById(R.id.tvBarRight).performClick();
        // Saving closes the editor only after the device holds the schedule; then the result goes
        // to the dashboard.
        AppDriver.waitUntil("the schedule saved", edit::isFinishing, 10000);
        AppDriver.returnResult(dash, edit);
    }

    /** The screen closes and its result goes back to the screen that started it, as the system does. */
    /** Waits until the sprinkler holds this snooze and the dashboard has read it back (expiry null: any). */
    private void waitForSnooze(DeviceStatusActivity dash, String snooze, String expiry) {
        AppDriver.waitUntil("snooze " + snooze, () -> {
            try {
                DeviceBean bean = DeviceManager.getInstance().getDevice(device.gid).getDeviceBean();
                return snooze.equals(device.snooze) && snooze.equals(bean.getSnooze())
                        && (expiry == null ? device.snoozeExpiredTime : expiry).equals(bean.getSnoozeExpiredTime());
            } catch (Exception e) {
                // An exception while looking up the device counts as not yet, so polling goes on.
                return false;
            }
        }, 10000);
        // Idles afterwards so that the views and toasts that follow the reply are in place before
        // the caller checks them.
        AppDriver.idle();
    }

    /** The view of the shown popup window of this screen. */
    private static View popup(Activity screen) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        // The last view the window manager holds is the most recently shown popup.
        return views.get(views.size() - 1);
    }

    /** The tile of the n-th enabled zone. */
    private static ViewGroup tile(DeviceStatusActivity dash, int n) {
        ViewGroup rows = dash.findViewById(R.id.zone_status);
        // Tiles sit two to a row: n = 2 gives row 1, column 0.
        return (ViewGroup) ((ViewGroup) rows.getChildAt(n / 2)).getChildAt(n % 2);
    }

    /** The texts of the shown schedule's table: 7 day names, then per zone and day "Zone n" and its start. */
    private static List<String> table(DeviceStatusActivity dash) {
        ViewGroup layout = dash.findViewById(R.id.schedule_layout);
        // Texts are read between two clicks on the first child, so the second click undoes the
        // first.
        layout.getChildAt(0).performClick();
        List<String> texts = texts(layout);
        layout.getChildAt(0).performClick();
        return texts;
    }

    /** Index in table() of the start of zone z (0-based) in day column d (0 = today). */
    private static int row(int z, int d) {
        // Seven day names come first, then two texts per cell, "Zone n" and its start; the +1
        // picks the start. Example: z=2, d=3 gives 7 + 17*2 + 1 = 42.
        return 7 + (z * 7 + d) * 2 + 1;
    }

    private int today() {
        // DayOfWeek values run from Monday (1) to Sunday (7); % 7 turns Sunday into 0 to match
        // WEEK.
        return ZonedDateTime.now(deviceZone).getDayOfWeek().getValue() % 7;
    }

    private int minuteNow() {
        return ZonedDateTime.now(deviceZone).toLocalTime().toSecondOfDay() / 60;
    }

    private static String[] week(int from) {
        String[] days = new String[7];
        for (int i = 0; i < 7; i++) days[i] = WEEK[(from + i) % 7];
        return days;
    }

    private static File png(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A small 40x30 PNG stands for a gallery picture or a cropped picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void assertArrayEquals(String[] expected, String[] actual) {
        // Comparing lists makes a failure print both arrays' contents.
        assertEquals(Arrays.asList(expected), Arrays.asList(actual));
    }

    /** A finger taps the view. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the center go through the view's own touch handling,
        // unlike performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        AppDriver.idle();
    }

    /** A finger drags the wheel up by this many rows (down if negative). */
    private static void swipe(View wheel, int rows) {
        if (rows == 0) return;
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, row = wheel.getHeight() / 5f;
        // The target is rows rows plus half a row in the drag's direction. Example: height 500
        // gives a row of 100 and y of 250, so rows = 1 drags to 100.
        float to = y - rows * row - Math.signum(rows) * row / 2;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, to, 0));
        AppDriver.idle();
    }

    /** A finger drags the view this many pixels to the left. */
    private static void drag(View v, int dx) {
        long t = SystemClock.uptimeMillis();
        // Starts at 80% of the width and moves in ten equal steps of dx/10, 20 ms apart.
        float x = v.getWidth() * 0.8f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - dx * i / 10f, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x - dx, y, 0));
        AppDriver.idle();
    }

    private static View findText(View v, String text) {
        // Depth-first search returns the first view whose whole text equals the given text, or
        // null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of the shown views under this one, in layout order (also below the fold). */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE is skipped along with all its children.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
