package com.eltera.wetti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.wetti.activity.TimeZoneActivity;

import org.junit.Test;

import standin.SprinklerStandIn;

/** Picking the sprinkler's time zone from the list that its time-zone row on the old device screen opens. */
public class TimeZoneTest extends OldDeviceScreenTest {

    @Test
    public void pickedTimeZoneIsSetOnTheSprinklerAndReadBack() {
        SprinklerStandIn device = homeSprinkler();
        Activity screen = infoTab(device);
        screen.findViewById(R.id.rl_timeZone).performClick();
        Activity list = child(screen);
        assertTrue(list instanceof TimeZoneActivity);
        TextView save = list.findViewById(R.id.tvBarRight);
        assertEquals("Pacific Time ", ((TextView) list.findViewById(R.id.txtTimeCheck)).getText().toString());
        assertEquals(View.GONE, save.getVisibility());

        ListView zones = list.findViewById(R.id.lsvTimeZone_common);
        // Position 6 is the seventh row of the common zones and is passed as both position and id;
        // the next line expects it to be Eastern Time.
        zones.performItemClick(zones.getChildAt(6), 6, 6);
        assertEquals("Eastern Time", ((TextView) list.findViewById(R.id.txtTimeCheck)).getText().toString());
        save.performClick();

        // Saving does not finish at once, so the device-side checks below run only after the list
        // activity is finishing.
        AppDriver.waitUntil("the time read back", list::isFinishing, 20000);
        assertEquals("-05:00", device.timeDiff);
        assertEquals("Eastern Time", device.cityName);
        assertTrue(Math.abs(device.clockOffset) < 5);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        DeviceBean result = (DeviceBean) shadowOf(list).getResultIntent().getSerializableExtra("mDeviceBean");
        assertEquals("Eastern Time", result.getTimeBean().getCityName());
        assertEquals("-05:00", result.getTimeBean().getTimeDiff());
        // The device screen's country text changes only after the list's result has been passed
        // back to it.
        AppDriver.returnResult(screen, list);
        assertEquals("Eastern Time", ((TextView) screen.findViewById(R.id.tv_country)).getText().toString());
    }
}
