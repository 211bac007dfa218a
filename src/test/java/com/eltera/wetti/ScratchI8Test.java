package com.eltera.wetti;

import android.app.Activity;
import org.junit.Test;
import standin.SprinklerStandIn;

public class ScratchI8Test extends OldDeviceScreenTest {
    @Test
    public void timeTab() {
        SprinklerStandIn device = homeSprinkler();
        device.zones[0].days[0] = new String[]{"1","1","1","1","1","1","1"};
        device.zones[0].sTime[0] = "06:30";
        device.zones[0].dur[0] = "12";
        device.zoneEnableInfo = "10000000";
        Activity screen = deviceScreen(device);
        screen.findViewById(R.id.ivTime).performClick();
        AppDriver.idle();
        System.out.println("TIMETAB " + AppDriver.texts(screen.getWindow().getDecorView()));
        screen.findViewById(R.id.ivZone).performClick();
        AppDriver.idle();
        System.out.println("ZONETAB " + AppDriver.texts(screen.getWindow().getDecorView()));
    }
}
