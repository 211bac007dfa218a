/*
 * Stand-in for the native library "bee" (System.loadLibrary("bee")) behind com.melvetro.BeeJNI: a
 * Robolectric shadow that skips the library load and implements the natives the app calls, as
 * protocols.md section 1 says. Sign-in against the accounts of the cloud stand-in, discovery of the
 * device stand-ins on the phone's current Wi-Fi, local and remote links, data handed to the device
 * stand-ins, and the callbacks of BeeJNI fired later on the library's own thread (never inside
 * init()). Natives the app never calls are left to Robolectric, which returns 0 or null for them.
 */
package standin;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.melvetro.Bee;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.melvetro.BeeJNI", isInAndroidSdk = false)
public class ShadowBeeJNI {
    // Texts of the return and reason codes (Bee.ERR_*), by code
    private static final String[] DESCRIPTIONS = {"Success", "In progress", "Already connected", "MQTT disconnected",
            "Timeout", "Connection rejected", "TCP socket closed", "TCP keep-alive timeout", "Disconnect notify",
            "Offline notify", "User logged out"};

    /** The library's own thread: callbacks, device replies and the LAN watch run on it, in order. */
    private static final ScheduledExecutorService NATIVE = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "bee-native");
        t.setDaemon(true);
        return t;
    });

    private static volatile Object bee;                      // the BeeJNI object that gets the callbacks
    private static volatile CloudServer.Account user;        // signed-in account, or null
    private static final Map<String, Integer> localLinks = new ConcurrentHashMap<>();  // gid -> fd
    private static final Set<String> remoteLinks = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger nextFd = new AtomicInteger(16);
    private static volatile boolean ssdp;
    private static ScheduledFuture<?> watcher;
    private static volatile Set<String> visible = new LinkedHashSet<>();

    @RealObject
    private Object realBeeJNI;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int init() {
        bee = realBeeJNI;
        return Bee.ERR_SUCCESS;
    }

    @Implementation
    protected String getUid() {
        CloudServer.Account a = user;
        return a == null ? "" : a.uid;
    }

    @Implementation
    protected String getToken() {
        CloudServer.Account a = user;
        return a == null ? "" : a.token;
    }

    @Implementation
    protected String loginIdPw(String email, String password) {
        CloudServer.Account a = StandIns.cloud().login(email, password);
        if (a == null) {
            return json("return_code", Bee.ERR_FAILURE).toString();
        }
        user = a;
        NATIVE.schedule(() -> fire("mqttStatusCallback", new Class<?>[]{boolean.class}, true), 200, TimeUnit.MILLISECONDS);
        String expiration = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
                .format(a.expires);
        return json("return_code", Bee.ERR_SUCCESS, "username", a.user, "uid", a.uid, "email", a.email,
                "email_vd", a.verified, "cc", "1", "mobile", "", "token", a.token, "expiration", expiration,
                "service_list", new JSONArray().put("HA")).toString();
    }

    @Implementation
    protected int logout() {
        user = null;
        for (String gid : remoteLinks) {
            if (remoteLinks.remove(gid)) {
                NATIVE.execute(() -> fire("disconnectCallback", new Class<?>[]{String.class, int.class, int.class},
                        gid, -1, Bee.ERR_USER_SELF_LOGOUT));
            }
        }
        NATIVE.execute(() -> fire("mqttStatusCallback", new Class<?>[]{boolean.class}, false));
        return Bee.ERR_SUCCESS;
    }

    @Implementation
    protected int getMqttStatus() {
        return user != null ? 1 : 0;
    }

    @Implementation
    protected String getPeerJsonArrayInCurrentLAN() {
        JSONArray peers = new JSONArray();
        for (SprinklerStandIn d : lan()) {
            peers.put(json("id", d.gid, "ip", InetAddress.getLoopbackAddress().getHostAddress(), "name", d.mac,
                    "dev_type", "WETTI", "profile", "sprinkler"));
        }
        return peers.toString();
    }

    @Implementation
    protected String getConnectedClientJsonArray() {
        JSONArray clients = new JSONArray();
        for (Map.Entry<String, Integer> link : localLinks.entrySet()) {
            clients.put(json("uid", link.getKey(), "fd", link.getValue()));
        }
        for (String gid : remoteLinks) {
            clients.put(json("uid", gid, "fd", -1));
        }
        return clients.toString();
    }

    @Implementation
    protected int localConnect(String toPid) {
        for (SprinklerStandIn d : lan()) {
            if (d.gid.equals(toPid)) {
                localLinks.computeIfAbsent(toPid, gid -> nextFd.getAndIncrement());
                return Bee.ERR_SUCCESS;
            }
        }
        return Bee.ERR_FAILURE;
    }

    @Implementation
    protected int remoteConnect(String toPid) {
        if (user == null) {
            return Bee.ERR_MQTT_DISCONNECTED;
        }
        if (!reachable(toPid)) {
            return Bee.ERR_TIMEOUT;
        }
        remoteLinks.add(toPid);
        NATIVE.schedule(() -> fire("remoteConnectCallback", new Class<?>[]{String.class, int.class}, toPid, Bee.ERR_SUCCESS),
                200, TimeUnit.MILLISECONDS);
        return Bee.ERR_SUCCESS;
    }

    @Implementation
    protected int disconnect(String toPid, int cid) {
        if (cid > 0) {
            localLinks.remove(toPid, cid);
        } else {
            remoteLinks.remove(toPid);
        }
        return Bee.ERR_SUCCESS;
    }

    @Implementation
    protected int sendData(String toPid, int cid, byte[] msg) {
        SprinklerStandIn device = StandIns.device(toPid);
        boolean linked = cid > 0 ? Integer.valueOf(cid).equals(localLinks.get(toPid)) : remoteLinks.contains(toPid);
        if (device == null || !linked) {
            return Bee.ERR_FAILURE;
        }
        String uid = getUid();
        byte[] frame = msg.clone();
        NATIVE.execute(() -> {
            byte[] reply = device.receive(frame, uid);
            if (reply != null) {
                fire("messageCallback", new Class<?>[]{String.class, int.class, byte[].class}, toPid, cid, reply);
            }
        });
        return Bee.ERR_SUCCESS;
    }

    @Implementation
    protected String getDescription(int statusCode) {
        if (statusCode == Bee.ERR_FAILURE) {
            return "Failure";
        }
        return statusCode >= 0 && statusCode < DESCRIPTIONS.length ? DESCRIPTIONS[statusCode] : "Unknown error " + statusCode;
    }

    @Implementation
    protected int ssdpEnable(int msPeriod) {
        synchronized (ShadowBeeJNI.class) {
            ssdp = msPeriod > 0;
            if (watcher == null) {
                watcher = NATIVE.scheduleWithFixedDelay(ShadowBeeJNI::watch, 300, 300, TimeUnit.MILLISECONDS);
            }
        }
        return Bee.ERR_SUCCESS;
    }

    // ---------------------------------------------------------------------------------------------

    /** A device moved to another network: the cloud tells the signed-in app if it is on the account. */
    static void networkChanged(SprinklerStandIn device) {
        CloudServer.Account a = user;
        if (a == null || !StandIns.cloud().lists(a, device.gid)) {
            return;
        }
        String event = json("cmd_type", "WETTI", "cmd", CloudServer.isOnline(device) ? "online" : "offline",
                "val", CloudServer.isOnline(device) ? json("uid", device.gid).toString() : device.gid).toString();
        NATIVE.execute(() -> fire("serviceManagerCallback", new Class<?>[]{byte[].class},
                (Object) event.getBytes(StandardCharsets.UTF_8)));
    }

    /** Forgets the session and the links (StandIns.reset()). */
    static void reset() {
        user = null;
        localLinks.clear();
        remoteLinks.clear();
        visible = new LinkedHashSet<>();
    }

    /** Drops links that are gone and reports a changed LAN neighbourhood. */
    private static void watch() {
        try {
            Set<String> now = new LinkedHashSet<>();
            for (SprinklerStandIn d : lan()) {
                now.add(d.gid);
            }
            for (Map.Entry<String, Integer> link : localLinks.entrySet()) {
                if (!now.contains(link.getKey()) && localLinks.remove(link.getKey(), link.getValue())) {
                    fire("disconnectCallback", new Class<?>[]{String.class, int.class, int.class},
                            link.getKey(), link.getValue(), Bee.ERR_TCP_SOCKET_CLOSE);
                }
            }
            for (String gid : remoteLinks) {
                if (!reachable(gid) && remoteLinks.remove(gid)) {
                    fire("disconnectCallback", new Class<?>[]{String.class, int.class, int.class}, gid, -1, Bee.ERR_OFFLINE_NOTIFY);
                }
            }
            if (ssdp && !now.equals(visible)) {
                visible = now;
                fire("ssdpNeighborCallback", new Class<?>[0]);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /** The devices on the phone's current Wi-Fi network. */
    private static List<SprinklerStandIn> lan() {
        List<SprinklerStandIn> list = new ArrayList<>();
        String ssid = phoneSsid();
        if (ssid != null && !ssid.isEmpty()) {
            for (SprinklerStandIn d : StandIns.devices) {
                if (ssid.equals(d.network)) {
                    list.add(d);
                }
            }
        }
        return list;
    }

    private static String phoneSsid() {
        try {
            Context app = (Context) Class.forName("org.robolectric.RuntimeEnvironment").getMethod("getApplication").invoke(null);
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info;
            // On a phone that has joined no network yet, getConnectionInfo() stores a blank one: locked so that it cannot
            // overwrite a network being joined at the same moment
            synchronized (wifi) {
                info = wifi.getConnectionInfo();
            }
            return info == null || info.getSSID() == null ? null : info.getSSID().replace("\"", "");
        } catch (Exception e) {
            return null;
        }
    }

    /** The signed-in account lists the device and the device is online. */
    private static boolean reachable(String gid) {
        CloudServer.Account a = user;
        SprinklerStandIn device = StandIns.device(gid);
        return a != null && device != null && StandIns.cloud().lists(a, gid) && CloudServer.isOnline(device);
    }

    private static JSONObject json(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(map);
    }

    /** Calls one of BeeJNI's private callback methods. */
    private static void fire(String name, Class<?>[] types, Object... args) {
        Object target = bee;
        if (target == null) {
            return;
        }
        try {
            Method method = target.getClass().getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
