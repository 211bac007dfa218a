/*
 * Stand-in for the sprinkler device (the Wi-Fi sprinkler controller the app sets up and runs).
 * It takes one TLV command frame as the native library carries it (protocols.md section 2), answers
 * from the state it keeps, and echoes the request's SERIAL. Frames are parsed and built with the
 * project's own com.garveRia.GarveRiaCommand.
 */
package standin;

import com.garveRia.GarveRiaCommand;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

public class SprinklerStandIn {

    public interface Listener {
        void onPaired(SprinklerStandIn device, String uid);

        void onUnbound(SprinklerStandIn device, String uid);

        void onNetworkChanged(SprinklerStandIn device);
    }

    public static volatile Listener listener;

    /** One network the device sees (its scan list), with the password that joins it. */
    public static class Network {
        public String ssid, security, channel, signal, password;

        public Network(String ssid, String security, String channel, String signal, String password) {
            this.ssid = ssid;
            this.security = security;
            this.channel = channel;
            this.signal = signal;
            this.password = password;
        }
    }

    /** One zone: three schedule blocks (scheIdx 1..3) of seven days each, Sunday first. */
    public static class Zone {
        public String name, tPlant = "1", tSoil = "1";
        public final String[][] days = new String[3][7];
        public final String[] sTime = new String[3], dur = new String[3];

        Zone(String name) {
            this.name = name;
            for (int s = 0; s < 3; s++) clear(s);
        }

        void clear(int s) {
            Arrays.fill(days[s], "0");
            sTime[s] = "00:00";
            dur[s] = "0";
        }

        Zone copy() {
            Zone z = new Zone(name);
            z.tPlant = tPlant;
            z.tSoil = tSoil;
            for (int s = 0; s < 3; s++) {
                z.days[s] = days[s].clone();
                z.sTime[s] = sTime[s];
                z.dur[s] = dur[s];
            }
            return z;
        }
    }

    public final String gid, mac;
    /** Its own access point, reported as ra0SSID. */
    public final String apSsid;
    public volatile String network;
    public volatile boolean provisioned;
    public volatile String ownerUid;
    public volatile String ownerName;
    public volatile String name, pin;
    public volatile boolean pinAssigned;
    /** A hung device: it takes frames and answers none, so the app's requests time out. */
    public volatile boolean hung;
    public final Map<String, String> userKeys = new HashMap<>();

    public final Zone[] zones = new Zone[8];
    public String zoneEnableInfo, disable;
    public String snooze, snoozeExpiredTime, smartWeather, weatherDoWatering;
    public long manualStart;
    public String manualWhichZone, manualDuration;
    private int[] manualZones;
    private long[] manualSecs;
    public int skipZone;
    public long skipStart, skipEnd;

    public final List<Network> scanList = new ArrayList<>();
    public String wifiSSID, wifiPW, wifiSecurity, wifiChannel, wifiIsManual;
    public String setIPConf, ipAddr, ipSubMask, ipGateway, ipDNS1, ipDNS2;

    /** Device clock = phone clock + clockOffset seconds (set_time moves it). */
    public long clockOffset;
    public String timeDiff, daylightSaving, cityName;
    public String countryCode, zipCode;
    public final List<Map<String, String>> forecast = new ArrayList<>();

    public String firmware = "1.0.0", latestFirmware = "1.0.0";
    public Zone[] profile;
    public String profileEnableInfo, profileDisable, profileTime;
    public boolean didDisabled;

    private final Map<String, String> challenges = new HashMap<>();
    private final Random random = new Random();
    private boolean networkChanged;
    private final List<String> paired = new ArrayList<>(), unbound = new ArrayList<>();

    public SprinklerStandIn(String gid, String mac, String name, String pin) {
        this.gid = gid;
        this.mac = mac;
        this.name = name;
        this.pin = pin;
        String hex = mac.replace(":", "").replace("-", "").toUpperCase(Locale.US);
        this.apSsid = "BUZZISPR_" + hex.substring(Math.max(0, hex.length() - 4));
        scanList.add(new Network("HomeWiFi", "WPA2PSK/AES", "6", "80", "home1234"));
        scanList.add(new Network("Office", "WPAPSK/TKIP", "11", "55", "office5678"));
        scanList.add(new Network("FreeCafe", "NONE", "1", "30", ""));
        factory();
    }

    private void factory() {
        network = apSsid;
        provisioned = false;
        ownerUid = null;
        ownerName = "";
        pinAssigned = false;
        userKeys.clear();
        challenges.clear();
        for (int z = 0; z < 8; z++) zones[z] = new Zone("Zone" + (z + 1));
        zoneEnableInfo = "00000000";
        disable = "000";
        snooze = "0";
        snoozeExpiredTime = "0";
        smartWeather = "0";
        weatherDoWatering = "1";
        stopManual();
        skipZone = 0;
        skipStart = skipEnd = 0;
        wifiSSID = wifiPW = wifiSecurity = wifiChannel = wifiIsManual = "";
        setIPConf = "dhcp";
        ipAddr = ipSubMask = ipGateway = ipDNS1 = ipDNS2 = "";
        clockOffset = 0;
        timeDiff = "-08:00";
        daylightSaving = "0";
        cityName = "Pacific Time";
        countryCode = "us";
        zipCode = "";
        forecast.clear();
        profile = null;
        profileTime = null;
        didDisabled = false;
    }

    /** Puts the device on one of its scan-list networks as if set up earlier (for tests; no listener call). */
    public synchronized SprinklerStandIn joinWifi(String ssid) {
        Network n = find(ssid);
        wifiSSID = ssid;
        wifiPW = n != null ? n.password : "";
        wifiSecurity = n != null ? n.security : "";
        wifiChannel = n != null ? n.channel : "";
        network = ssid;
        provisioned = true;
        return this;
    }

    /** Gives the device a ZIP code as set_zipcode does, with its seven days of weather (for tests; no listener call). */
    public synchronized SprinklerStandIn zip(String zip) {
        zipCode = zip;
        fillForecast();
        return this;
    }

    public synchronized byte[] receive(byte[] frame, String userUid) {
        if (hung) return null;
        List<GarveRiaCommand> requests;
        try {
            requests = GarveRiaCommand.parser(frame);
        } catch (RuntimeException e) { // garbled frame: dropped, like the app drops one
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (GarveRiaCommand request : requests) {
            if (request.getCmd() == null) continue;
            String uid = userUid != null && !userUid.isEmpty() ? userUid : request.getUser();
            JSONObject val = new JSONObject();
            int code = answer(request.getCmd(), params(request.getVal()), uid, val);
            byte[] reply = new GarveRiaCommand(request.getCmdType(), request.getClasses(), replyName(request.getCmd()),
                    val.toString(), null, null, null, null, request.getSerial(), code).build();
            out.write(reply, 0, reply.length);
        }
        Listener l = listener;
        if (l != null) {
            for (String uid : paired) l.onPaired(this, uid);
            for (String uid : unbound) l.onUnbound(this, uid);
            if (networkChanged) l.onNetworkChanged(this);
        }
        paired.clear();
        unbound.clear();
        networkChanged = false;
        return out.size() > 0 ? out.toByteArray() : null;
    }

    /** Device-initiated event_notify (protocols.md 2.7): rain days of the next five days, from the forecast. */
    public synchronized byte[] eventNotify() {
        JSONArray rain = new JSONArray();
        for (int i = 0; i < 5; i++)
            rain.put(i < forecast.size() && !"1".equals(forecast.get(i).get("suggestWatering")) ? 1 : 0);
        JSONObject val = new JSONObject();
        try {
            val.put("rainPredicts", rain);
            val.put("firstDay", dayOfWeek());
        } catch (JSONException e) {
            return null;
        }
        return new GarveRiaCommand().setCmdType(1).setClasses(1).setCmd("event_notify").setVal(val.toString()).build();
    }

    private static String replyName(String cmd) {
        switch (cmd) {
            case "pair_start": return "pair_challenge";
            case "pair_response": return "pair_result";
            case "auth_start": return "auth_challenge";
            case "auth_response": return "auth_result";
            default: return cmd;
        }
    }

    private static JSONObject params(String val) {
        if (val == null) return new JSONObject();
        try {
            return new JSONObject(val);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private int answer(String cmd, JSONObject in, String uid, JSONObject out) {
        try {
            tick();
            switch (cmd) {
                case "do_multi_cmd": {
                    JSONArray list = in.getJSONArray("do_multi_cmd");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        Iterator<String> keys = item.keys();
                        while (keys.hasNext()) {
                            String sub = keys.next();
                            Object p = item.get(sub);
                            JSONObject subOut = new JSONObject();
                            answer(sub, p instanceof JSONObject ? (JSONObject) p : new JSONObject(), uid, subOut);
                            out.put(sub, subOut);
                        }
                    }
                    return 200;
                }
                case "get_dev_info": {
                    Network n = find(network);
                    out.put("idSprinkler", gid).put("result", "finish").put("nameSprinkler", name)
                            .put("isSnooze", snooze).put("SnoozeExpiredTime", snoozeExpiredTime)
                            .put("isInternetConnected", onAp() ? "0" : "1").put("isCloudConnected", onAp() ? "0" : "1")
                            .put("mWiFiSignalStrength", n != null ? n.signal : "0")
                            .put("isProvision", provisioned ? "1" : "0")
                            .put("ownerID", ownerUid != null ? ownerUid : "").put("ownerName", ownerName)
                            .put("zipCode", zipCode).put("connectMode", connectMode()).put("macAddress", mac)
                            .put("ra0SSID", apSsid).put("", apSsid);
                    return 200;
                }
                case "set_dev_name":
                    name = in.getString("nameSprinkler");
                    return finish(out);
                case "get_dev_name":
                    out.put("nameSprinkler", name);
                    return 200;
                case "set_smart_weather":
                    smartWeather = in.getString("isSmartWeather");
                    return finish(out);
                case "get_smart_weather":
                    out.put("isSmartWeather", smartWeather);
                    return 200;
                case "set_weather_status":
                    weatherDoWatering = in.getString("doWatering");
                    return finish(out);
                case "get_weather_status":
                    out.put("doWatering", weatherDoWatering);
                    return 200;
                case "check_fw_update":
                    out.put("currVersion", firmware).put("newVersion", firmware.equals(latestFirmware) ? "" : latestFirmware);
                    return 200;
                case "do_fw_upgrade":
                    if (firmware.equals(latestFirmware)) return fail(out, "fail-NO_UPDATE", 404);
                    firmware = latestFirmware;
                    out.put("result", "finish");
                    return 202;
                case "get_schedule":
                    out.put("result", "finish").put("zoneList", zoneList(zones))
                            .put("zoneEnableInfo", zoneEnableInfo).put("disable", disable);
                    return 200;
                case "set_schedule":
                    if (in.has("zoneList")) setZones(in.getJSONArray("zoneList"));
                    if (in.has("zoneEnableInfo")) zoneEnableInfo = in.getString("zoneEnableInfo");
                    if (in.has("disable")) disable = in.getString("disable");
                    return finish(out);
                case "get_weather_info":
                    if (zipCode.isEmpty()) return fail(out, "fail-NO_ZIPCODE", 200);
                    JSONArray days = new JSONArray();
                    for (int i = 0; i < forecast.size() && i < 7; i++) days.put(new JSONObject(forecast.get(i)));
                    out.put("result", "finish").put("WeatherZipCode", zipCode).put("recoveryTime", recoveryTime())
                            .put("forecasting", days);
                    return 200;
                case "set_snooze": {
                    int n = Integer.parseInt(in.getString("isSnooze"));
                    if (n < -1 || n > 7) return fail(out, "fail-PARAM", 400);
                    snooze = String.valueOf(n);
                    snoozeExpiredTime = n >= 1 ? String.valueOf(now() + n * 86400L) : snooze;
                    return finish(out);
                }
                case "get_snooze":
                    out.put("isSnooze", snooze).put("SnoozeExpiredTime", snoozeExpiredTime);
                    return 200;
                case "set_zipcode":
                    countryCode = in.optString("countryCode", countryCode);
                    zipCode = in.getString("zipCode");
                    fillForecast();
                    return finish(out);
                case "set_time":
                    clockOffset = Long.parseLong(in.getString("timeStamp")) - System.currentTimeMillis() / 1000;
                    timeDiff = in.optString("timeDiff", timeDiff);
                    daylightSaving = in.optString("daylightSaving", daylightSaving);
                    cityName = in.optString("cityName", cityName);
                    return finish(out);
                case "get_time":
                    out.put("timeStamp", String.valueOf(now())).put("timeDiff", timeDiff)
                            .put("daylightSaving", daylightSaving).put("cityName", cityName);
                    return 200;
                case "do_manual_watering":
                    return manualWatering(in, out);
                case "get_manual_watering_info": {
                    long[] w = watering();
                    out.put("result", "finish").put("whichZone", manualWhichZone)
                            .put("isManualWatering", manualStart > 0 ? "1" : "0")
                            .put("NowWateringOn", String.valueOf(w[0])).put("startTime", String.valueOf(manualStart))
                            .put("NowWateringOnStartTime", String.valueOf(w[1])).put("timeDiff", timeDiff)
                            .put("timeWateringDuration", manualDuration).put("isSkipped", now() < skipEnd ? "1" : "0");
                    return 200;
                }
                case "do_skip_watering": {
                    long[] w = watering();
                    if (w[0] == 0) return fail(out, "fail-NOT_WATERING", 409);
                    long now = now();
                    if (manualStart > 0) {
                        manualSecs[(int) w[3]] = now - w[1];
                    } else {
                        skipZone = (int) w[0];
                        skipStart = w[1];
                        skipEnd = w[2];
                    }
                    out.put("startTime", String.valueOf(now));
                    return 200;
                }
                case "backup_schedule_profile":
                    profile = new Zone[8];
                    for (int z = 0; z < 8; z++) profile[z] = zones[z].copy();
                    profileEnableInfo = zoneEnableInfo;
                    profileDisable = disable;
                    profileTime = String.valueOf(now());
                    return finish(out);
                case "status_schedule_profile":
                    if (profileTime == null) return fail(out, "fail-NO_PROFILE", 200);
                    out.put("result", "finish").put("profileTime_1", profileTime);
                    return 200;
                case "restore_schedule_profile":
                    if (profileTime == null || !profileTime.equals(in.optString("profileTime_1")))
                        return fail(out, "fail-NO_PROFILE", 404);
                    for (int z = 0; z < 8; z++) zones[z] = profile[z].copy();
                    zoneEnableInfo = profileEnableInfo;
                    disable = profileDisable;
                    return finish(out);
                case "reboot":
                    return finish(out);
                case "reset_default":
                    factory();
                    networkChanged = true;
                    return finish(out);

                // class 3
                case "get_pin":
                    if (pinAssigned && (uid == null || !uid.equals(ownerUid)))
                        return fail(out, "fail-PIN_IS_ASSIGNED", 200);
                    out.put("result", "finish").put("pin", pin);
                    return 200;
                case "set_pin": {
                    String p = in.getString("pin");
                    if (p.isEmpty()) return fail(out, "fail-PARAM", 400);
                    pin = p;
                    pinAssigned = true;
                    return finish(out);
                }
                case "unbind": {
                    String id = in.getString("id");
                    boolean bound = userKeys.remove(id) != null;
                    if (id.equals(ownerUid)) {
                        ownerUid = null;
                        ownerName = "";
                        pinAssigned = false;
                        bound = true;
                    }
                    if (bound) unbound.add(id);
                    return finish(out);
                }
                case "disable_did":
                    didDisabled = true;
                    return finish(out);
                case "pair_start":
                case "auth_start": {
                    String id = in.getString("id");
                    String c = Long.toHexString(random.nextLong());
                    challenges.put(cmd.charAt(0) + id, c);
                    out.put("id", id).put("challenge", c);
                    return 200;
                }
                case "pair_response": {
                    String id = in.getString("id");
                    String c = challenges.remove("p" + id);
                    if (c == null || !md5(id + pin + c).equals(in.optString("response"))) {
                        out.put("response", "wrong pin").put("code", "401");
                        return 401;
                    }
                    userKeys.put(id, md5(id + c + pin));
                    out.put("response", "ok").put("code", "200");
                    return 200;
                }
                case "auth_response": {
                    String id = in.getString("id");
                    String c = challenges.remove("a" + id);
                    String key = userKeys.get(id);
                    if (c == null || key == null || !md5(id + key + c).equals(in.optString("response"))) {
                        out.put("response", "authentication failed");
                        return 401;
                    }
                    bind(id);
                    out.put("response", "ok");
                    return 200;
                }

                // class 8
                case "scan_wifi":
                    out.put("result", "finish");
                    return 202;
                case "get_scan_list": {
                    JSONArray aps = new JSONArray();
                    for (Network n : scanList)
                        aps.put(new JSONObject().put("wifiSSID", n.ssid).put("wifiSecurity", n.security)
                                .put("wifiChannel", n.channel).put("wifiSignal", n.signal));
                    out.put("wifi_ap", aps);
                    return 200;
                }
                case "connect_wifi":
                case "change_wifi": {
                    String ssid = in.getString("wifiSSID");
                    Network n = find(ssid);
                    if (n == null) return fail(out, "fail-NO_AP", 404);
                    String pw = in.optString("wifiPW");
                    if (!"NONE".equals(n.security) && !n.password.equals(pw)) return fail(out, "fail-WRONG_PASSWORD", 401);
                    wifiSSID = ssid;
                    wifiPW = pw;
                    wifiSecurity = in.optString("wifiSecurity", n.security);
                    wifiChannel = in.optString("wifiChannel", n.channel);
                    wifiIsManual = in.optString("isManual");
                    bindFrom(in.optString("uid"));
                    moveTo(ssid);
                    out.put("result", "finish");
                    return 202;
                }
                case "get_wifi_status":
                    out.put("status", !wifiSSID.isEmpty() && wifiSSID.equals(network) ? "connected" : "disconnected");
                    return 200;
                case "reset_wifi":
                    wifiSSID = wifiPW = wifiSecurity = wifiChannel = wifiIsManual = "";
                    provisioned = false;
                    network = apSsid;
                    networkChanged = true;
                    return finish(out);
                case "get_wifi_config":
                    out.put("wifiSSID", wifiSSID).put("wifiPW", wifiPW).put("wifiSecurity", wifiSecurity)
                            .put("wifiChannel", wifiChannel);
                    return 200;
                case "connect_eth":
                    setIPConf = in.getString("setIPConf");
                    ipAddr = in.optString("ipAddr");
                    ipSubMask = in.optString("ipSubMask");
                    ipGateway = in.optString("ipGateway");
                    ipDNS1 = in.optString("ipDNS1");
                    ipDNS2 = in.optString("ipDNS2");
                    bindFrom(in.optString("uid"));
                    moveTo("");
                    out.put("result", "finish");
                    return 202;
                case "get_eth_config":
                    out.put("setIPConf", setIPConf).put("ipAddr", ipAddr).put("ipSubMask", ipSubMask)
                            .put("ipGateway", ipGateway).put("ipDNS1", ipDNS1).put("ipDNS2", ipDNS2);
                    return 200;
                case "set_manage_directly":
                    provisioned = "1".equals(in.getString("manageDirectly"));
                    return finish(out);
                default:
                    return fail(out, "fail-UNKNOWN_CMD", 404);
            }
        } catch (JSONException | RuntimeException e) {
            try {
                out.put("result", "fail-PARAM");
            } catch (JSONException ignored) {
            }
            return 400;
        }
    }

    /** MD5 of the text's UTF-8 bytes in lower-case hex (protocols.md 2.3), worked out here and not with the app's Util. */
    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int finish(JSONObject out) throws JSONException {
        out.put("result", "finish");
        return 200;
    }

    private static int fail(JSONObject out, String result, int code) throws JSONException {
        out.put("result", result);
        return code;
    }

    private Network find(String ssid) {
        for (Network n : scanList)
            if (n.ssid.equals(ssid)) return n;
        return null;
    }

    private boolean onAp() {
        return apSsid.equals(network);
    }

    private String connectMode() {
        return onAp() ? "ap_mode" : network.isEmpty() ? "eth_mode" : "wifi_mode";
    }

    private void moveTo(String ssid) {
        network = ssid;
        provisioned = true;
        networkChanged = true;
    }

    /** The uid sent with connect_wifi / connect_eth becomes the owner of a device that has none. */
    private void bindFrom(String uid) {
        if (uid != null && !uid.isEmpty() && ownerUid == null) bind(uid);
    }

    private void bind(String uid) {
        if (ownerUid == null) {
            ownerUid = uid;
            pinAssigned = true;
        }
        paired.add(uid);
    }

    private void setZones(JSONArray list) throws JSONException {
        for (Zone zone : zones)
            for (int s = 0; s < 3; s++) zone.clear(s);
        for (int i = 0; i < list.length(); i++) {
            JSONObject e = list.getJSONObject(i);
            int z = Integer.parseInt(e.getString("zIdx")) - 1, s = Integer.parseInt(e.getString("scheIdx")) - 1;
            if (z < 0 || z > 7 || s < 0 || s > 2) continue;
            Zone zone = zones[z];
            zone.name = e.optString("name", zone.name);
            zone.tPlant = e.optString("tPlant", zone.tPlant);
            zone.tSoil = e.optString("tSoil", zone.tSoil);
            JSONArray wt = e.optJSONArray("waterTinD");
            JSONObject w = wt != null ? wt.optJSONObject(0) : null;
            if (w == null) continue;
            JSONArray d = w.optJSONArray("dOfW");
            for (int k = 0; k < 7; k++) zone.days[s][k] = d != null && k < d.length() ? d.getString(k) : "0";
            zone.sTime[s] = w.optString("sTime", "00:00");
            zone.dur[s] = w.optString("dur", "0");
        }
    }

    private static JSONArray zoneList(Zone[] zones) throws JSONException {
        JSONArray list = new JSONArray();
        for (int z = 0; z < 8; z++) {
            for (int s = 0; s < 3; s++) {
                JSONArray days = new JSONArray();
                for (String d : zones[z].days[s]) days.put(d);
                JSONObject w = new JSONObject().put("dOfW", days).put("sTime", zones[z].sTime[s]).put("dur", zones[z].dur[s]);
                list.put(new JSONObject().put("scheIdx", String.valueOf(s + 1)).put("zIdx", String.valueOf(z + 1))
                        .put("name", zones[z].name).put("tPlant", zones[z].tPlant).put("tSoil", zones[z].tSoil)
                        .put("waterTinD", new JSONArray().put(w)));
            }
        }
        return list;
    }

    private int manualWatering(JSONObject in, JSONObject out) throws JSONException {
        if (!"1".equals(in.optString("doWatering"))) {
            stopManual();
            out.put("result", "finish");
            return 202;
        }
        String which = in.getString("whichZone"), dur = in.getString("timeWateringDuration");
        String[] z = which.split(","), d = dur.split(",");
        if (z.length != d.length) return fail(out, "fail-PARAM", 400);
        int[] zs = new int[z.length];
        long[] secs = new long[z.length];
        for (int i = 0; i < z.length; i++) {
            zs[i] = Integer.parseInt(z[i].trim());
            secs[i] = Long.parseLong(d[i].trim()) * 60;
            if (zs[i] < 1 || zs[i] > 8 || secs[i] <= 0) return fail(out, "fail-PARAM", 400);
        }
        manualZones = zs;
        manualSecs = secs;
        manualStart = now();
        manualWhichZone = which;
        manualDuration = dur;
        out.put("startTime", String.valueOf(manualStart)).put("timeDiff", timeDiff);
        return 202;
    }

    private void stopManual() {
        manualStart = 0;
        manualZones = new int[0];
        manualSecs = new long[0];
        manualWhichZone = manualDuration = "";
    }

    /** Snooze days run out on the device clock. */
    private void tick() {
        if (snooze.matches("[1-7]") && now() >= Long.parseLong(snoozeExpiredTime)) {
            snooze = "0";
            snoozeExpiredTime = "0";
        }
    }

    private long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    /** Seconds east of UTC from timeDiff "+HH:MM"/"-HH:MM", plus one hour with daylight saving. */
    private long tz() {
        try {
            String[] p = timeDiff.split(":");
            long sec = Math.abs(Integer.parseInt(p[0])) * 3600L + (p.length > 1 ? Integer.parseInt(p[1]) * 60L : 0);
            return (p[0].startsWith("-") ? -sec : sec) + ("1".equals(daylightSaving) ? 3600 : 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private long dayStart() { // device-local midnight, in local seconds
        long local = now() + tz();
        return local - Math.floorMod(local, 86400L);
    }

    private int dayOfWeek() { // 0 = Sunday; day 0 of the epoch was a Thursday
        return (int) Math.floorMod(dayStart() / 86400 + 4, 7L);
    }

    /** What is watering now: {zone 1..8 or 0, its start (epoch s), its end, manual index}. */
    private long[] watering() {
        long now = now();
        if (manualStart > 0) {
            long t = manualStart;
            for (int i = 0; i < manualZones.length; i++) {
                if (now < t + manualSecs[i]) return new long[]{manualZones[i], t, t + manualSecs[i], i};
                t += manualSecs[i];
            }
            stopManual();
        }
        long[] none = {0, 0, 0, -1};
        if (!"0".equals(snooze)) return none;
        if ("1".equals(smartWeather) && !forecast.isEmpty() && !"1".equals(forecast.get(0).get("suggestWatering")))
            return none;
        long dayStart = dayStart();
        int dow = dayOfWeek();
        long minute = (now + tz() - dayStart) / 60;
        for (int z = 0; z < 8 && z < zoneEnableInfo.length(); z++) {
            if (zoneEnableInfo.charAt(z) != '1') continue;
            for (int s = 0; s < 3; s++) {
                if (s < disable.length() && disable.charAt(s) == '1') continue;
                Zone zone = zones[z];
                if (!"1".equals(zone.days[s][dow])) continue;
                int st = minutes(zone.sTime[s]), d;
                try {
                    d = Integer.parseInt(zone.dur[s]);
                } catch (NumberFormatException e) {
                    continue;
                }
                if (st < 0 || d <= 0 || minute < st || minute >= st + d) continue;
                long start = dayStart - tz() + st * 60L;
                if (z + 1 == skipZone && start == skipStart) continue;
                return new long[]{z + 1, start, start + d * 60L, -1};
            }
        }
        return none;
    }

    private static int minutes(String hhmm) {
        try {
            String[] p = hhmm.split(":");
            return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The weather the device fetches for its ZIP: seven days from its today. */
    public void fillForecast() {
        // Every one of the seven days gets the same fixed sunny values with suggestWatering "1",
        // so rain-dependent paths (weather skipping in watering, non-zero rainPredicts, a
        // recoveryTime other than "0") only occur if a caller edits forecast afterwards, whereas a
        // fetched forecast varies with the real weather.
        forecast.clear();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        long day = dayStart();
        for (int i = 0; i < 7; i++) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("date", f.format((day + i * 86400L) * 1000));
            m.put("precipMM", "0.0");
            m.put("tempMaxC", "25");
            m.put("tempMaxF", "77");
            m.put("tempMinC", "15");
            m.put("tempMinF", "59");
            m.put("weatherCode", "113");
            m.put("weatherDesc", "Sunny");
            m.put("winddir16Point", "N");
            m.put("winddirDegree", "0");
            m.put("winddirection", "N");
            m.put("windspeedKmph", "10");
            m.put("suggestWatering", "1");
            m.put("chanceofrain", "0");
            m.put("humidity", "50");
            forecast.add(m);
        }
    }

    /** When watering may resume after rain: end of today ("0" rain today) or of the 48 h window ("2"). */
    private String recoveryTime() {
        String today = forecast.isEmpty() ? "1" : forecast.get(0).get("suggestWatering");
        long end = dayStart() - tz();
        if ("0".equals(today)) return String.valueOf(end + 86400L);
        if ("2".equals(today)) return String.valueOf(end + 3 * 86400L);
        return "0";
    }
}
