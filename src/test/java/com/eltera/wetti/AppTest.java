package com.eltera.wetti;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.eltera.cloud.TLVCommand;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.garveRia.GarveRia;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.SprinklerStandIn;
import standin.StandIns;

/** Base of the job tests: the stand-ins, a phone on its home Wi-Fi with the app's permissions, and a person's steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String USER = "alice";
    protected static final String EMAIL = "alice@example.com";
    protected static final String PASSWORD = "secret12";
    protected static final String HOME_WIFI = "HomeWiFi";

    /**
     * JUnit makes a new instance per test, so each test starts with an empty list of started
     * screens.
     */
    protected final AppDriver app = new AppDriver();
    protected Application context;

    @BeforeClass
    public static void standIns() {
        // Started once per class; phone() resets them before every test.
        StandIns.start();
    }

    @Before
    public void phone() {
        StandIns.reset();
        context = RuntimeEnvironment.getApplication();
        // The app's process-wide singletons outlive a test in Robolectric's sandbox: start each test as a fresh process.
        DeviceManager.getInstance().sprinklerArrayMap.clear();
        TLVCommand.getInstance((WettiApplication) context).setSunForecastBean(null);
        // Needs context, so it runs after the line above.
        freshRequestWatch();
        // Granted up front so no runtime permission prompt stops a test.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
        // Every test starts on HOME_WIFI, the same network homeSprinkler() puts the device on.
        joinWifi(HOME_WIFI);
    }

    /**
     * The device-command library object is a process singleton too: a new start has none of the last test's requests,
     * and its once-a-second timeout check runs again (Robolectric empties every looper's queue between tests, which
     * drops the check that the last test left queued, so without this no request would time out).
     */
    private void freshRequestWatch() {
        try {
            Object garveRia = field(TLVCommand.getInstance((WettiApplication) context), "mGarveRia");
            ((List<?>) field(field(garveRia, "mRequestManager"), "mRequestList")).clear();
            Field watching = GarveRia.class.getDeclaredField("isStartCheckRequestTimeout");
            watching.setAccessible(true);
            // Clearing the flag lets the timeout check be queued again by the next request.
            watching.setBoolean(garveRia, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // Only fields declared on the object's own class are found; a field declared in a
        // superclass fails with an AssertionError.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The phone joins this Wi-Fi network. */
    protected void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        synchronized (wifi) { // the LAN stand-in reads the network on its own thread
            shadowOf(wifi).setConnectionInfo(info);
        }
    }

    /** Types into a text field as a person would. */
    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** From the app's start: the tour was seen before; the person signs in with an account of the cloud and lands on the home screen. */
    protected MainActivity signIn() {
        // The account is added only if the cloud lacks it, so an account set up earlier by
        // homeSprinkler() is kept.
        if (StandIns.cloud().find(USER) == null) StandIns.addAccount(USER, EMAIL, PASSWORD, true);
        ((WettiApplication) context).setSecondTime(true);
        Activity login = app.launch();
        type(login, R.id.etUserName, USER);
        type(login, R.id.etPass, PASSWORD);
        login.findViewById(R.id.btnSignin).performClick();
        // follow() runs each round, so screens opened after the cloud answers are started too.
        AppDriver.waitUntil("the home screen", () -> app.follow() instanceof MainActivity, 20000);
        return (MainActivity) app.current();
    }

    /** A sprinkler of the signed-in person, installed on the home Wi-Fi. */
    protected SprinklerStandIn homeSprinkler() {
        SprinklerStandIn device = new SprinklerStandIn("G1000001", "AA:BB:CC:00:11:22", "Front Yard", "1234");
        device.joinWifi(HOME_WIFI);
        StandIns.devices.add(device);
        StandIns.addAccount(USER, EMAIL, PASSWORD, true);
        StandIns.addDeviceToAccount(USER, device);
        return device;
    }

    /** Waits until the home list holds the sprinkler, connected and loaded. */
    protected static Sprinkler loaded(SprinklerStandIn device) {
        AppDriver.waitUntil("the sprinkler loaded", () -> {
            // The entry can appear before the device is connected, so the status is checked too.
            Sprinkler s = DeviceManager.getInstance().sprinklerArrayMap.get(device.gid);
            return s != null && s.getDeviceConnectStatus() == Sprinkler.DeviceConnectStatus.COMPLETE;
        }, 20000);
        return DeviceManager.getInstance().sprinklerArrayMap.get(device.gid);
    }
}
