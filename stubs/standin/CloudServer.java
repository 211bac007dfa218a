/*
 * Stand-in for the cloud servers the app reaches over HTTP (protocols.md section 3): the account
 * service of com.eltera.cloud.ServiceManager (JSON bodies) and OkhttpServiceManager (form bodies),
 * the weather service's sun forecast, Google's geocode reply and the reachability pages. One JDK
 * HTTP server on the loopback address (ephemeral port) that keeps accounts and the device list of
 * each account. The system property "wetti.server" points the app's addresses at it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudServer {

    /** One user account of the cloud. */
    public static class Account {
        public final String user, email, password, uid;
        public volatile boolean verified;
        /** Session token of the last sign-in ("<user>:<hex>"); "" before the first one. */
        public volatile String token = "";
        /** When the session of the last sign-in ends; sign-ins so far. */
        public volatile Instant expires;
        public volatile int logins;
        /** The account's devices, in the order they were added. */
        final List<Listed> devices = new ArrayList<>();

        Account(String user, String email, String password, boolean verified) {
            this.user = user;
            this.email = email;
            this.password = password;
            this.verified = verified;
            this.uid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        }
    }

    static class Listed {
        final SprinklerStandIn device;
        final long time = System.currentTimeMillis() / 1000;

        Listed(SprinklerStandIn device) {
            this.device = device;
        }
    }

    /** Places the sun forecast and the geocode reply are computed from: ZIP, latitude, longitude, time zone. */
    private static final Object[][] PLACES = {
            {"02108", 42.36, -71.06, "America/New_York"},
            {"10001", 40.75, -73.99, "America/New_York"},
            {"20001", 38.91, -77.02, "America/New_York"},
            {"30303", 33.75, -84.39, "America/New_York"},
            {"33130", 25.77, -80.20, "America/New_York"},
            {"48226", 42.33, -83.05, "America/Detroit"},
            {"55401", 44.98, -93.27, "America/Chicago"},
            {"60601", 41.89, -87.62, "America/Chicago"},
            {"75201", 32.79, -96.80, "America/Chicago"},
            {"80202", 39.75, -105.00, "America/Denver"},
            {"85004", 33.45, -112.07, "America/Phoenix"},
            {"90012", 34.06, -118.24, "America/Los_Angeles"},
            {"94043", 37.42, -122.08, "America/Los_Angeles"},
            {"96813", 21.31, -157.86, "Pacific/Honolulu"},
            {"98101", 47.61, -122.33, "America/Los_Angeles"},
            {"99501", 61.22, -149.89, "America/Anchorage"},
    };

    private final HttpServer server;
    private final List<Account> accounts = new ArrayList<>();
    /** Mails the service sent, as "<kind> <address>": kind is email_validation or password_reset. */
    public final List<String> mails = new CopyOnWriteArrayList<>();
    /** The paths of the requests it got, in order ("/" for the reachability checks). */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** How long a session lasts (the app signs in again when less than an hour of it is left). */
    public volatile Duration sessionLifetime = Duration.ofDays(30);

    public CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        }));
        // The server's dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** "http://<loopback>:<port>", the value of "wetti.server". */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public synchronized Account addAccount(String user, String email, String password, boolean verified) {
        Account a = new Account(user, email, password, verified);
        accounts.add(a);
        return a;
    }

    /** The account with this user name or e-mail (case-insensitive), or null. */
    public synchronized Account find(String id) {
        for (Account a : accounts) {
            if (a.user.equalsIgnoreCase(id) || a.email.equalsIgnoreCase(id)) {
                return a;
            }
        }
        return null;
    }

    /** Signs in: the account with a fresh token, or null for an unknown id or a wrong password. */
    public synchronized Account login(String id, String password) {
        Account a = find(id);
        if (a == null || !a.password.equals(password)) {
            return null;
        }
        a.token = a.user + ":" + UUID.randomUUID().toString().replace("-", "");
        a.expires = Instant.now().plus(sessionLifetime);
        a.logins++;
        return a;
    }

    public synchronized Account byUid(String uid) {
        for (Account a : accounts) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    synchronized Account byToken(String token) {
        for (Account a : accounts) {
            if (!a.token.isEmpty() && a.token.equals(token)) {
                return a;
            }
        }
        return null;
    }

    public synchronized void verifyEmail(String email) {
        Account a = find(email);
        if (a != null) {
            a.verified = true;
        }
    }

    /** Lists the device on the account (no-op if it is already there). */
    public synchronized void addDevice(Account a, SprinklerStandIn device) {
        if (a != null && !lists(a, device.gid)) {
            a.devices.add(new Listed(device));
        }
    }

    public synchronized void removeDevice(Account a, String gid) {
        if (a == null) {
            return;
        }
        for (Iterator<Listed> it = a.devices.iterator(); it.hasNext(); ) {
            if (it.next().device.gid.equals(gid)) {
                it.remove();
            }
        }
    }

    public synchronized boolean lists(Account a, String gid) {
        for (Listed l : a.devices) {
            if (l.device.gid.equals(gid)) {
                return true;
            }
        }
        return false;
    }

    /** Online = the device is on a network other than its own set-up access point. */
    public static boolean isOnline(SprinklerStandIn device) {
        return !device.network.equals(device.apSsid);
    }

    synchronized void reset() {
        accounts.clear();
        mails.clear();
        requests.clear();
        sessionLifetime = Duration.ofDays(30);
    }

    // ---------------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json";
        String body;
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            switch (path) {
                case "/":
                    type = "text/plain";
                    body = "OK";
                    break;
                case "/v1/user/registration":
                    body = registration(p).toString();
                    break;
                case "/v1/user/request_pwd_reset":
                    body = passwordReset(p.get("email")).toString();
                    break;
                case "/v1/user":
                    body = userInfo(p.get("name")).toString();
                    break;
                case "/v1/user/check_identifier":
                    body = checkIdentifier(p.get("identifier")).toString();
                    break;
                case "/v1/user/request_email_validation":
                    body = emailValidation(p.get("email")).toString();
                    break;
                case "/v1/user/get_device_list":
                    body = deviceList(p.get("token")).toString();
                    break;
                case "/v1/user/rm_device":
                    body = removeDevice(p.get("token"), p.get("device_id")).toString();
                    break;
                case "/v1/user/login_data":
                    body = (byToken(p.get("token")) != null ? status("1200", "OK") : status("1401", "Invalid token")).toString();
                    break;
                case "/v1/get_sunforecast":
                    body = sunForecast(p.get("token"), p.get("zipcode")).toString();
                    break;
                case "/maps/api/geocode/xml":
                    type = "application/xml";
                    body = geocode(p.get("latlng"));
                    break;
                default:
                    code = 404;
                    type = "text/plain";
                    body = "Not found";
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            type = "text/plain";
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query parameters plus the body's fields, whether the body is JSON or a form. */
    private static Map<String, String> params(HttpExchange ex) throws Exception {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                p.put(key, json.optString(key));
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                int i = pair.indexOf('=');
                String key = i < 0 ? pair : pair.substring(0, i);
                String value = i < 0 ? "" : pair.substring(i + 1);
                p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return p;
    }

    private static JSONObject status(String code, String message) throws Exception {
        return new JSONObject().put("status", new JSONObject().put("code", code).put("message", message));
    }

    private synchronized JSONObject registration(Map<String, String> p) throws Exception {
        String email = p.get("email"), user = p.get("username"), password = p.get("pw");
        for (Account a : accounts) {
            if (a.email.equalsIgnoreCase(email)) {
                return status("1217", "E-mail already exists");
            }
            if (a.user.equalsIgnoreCase(user)) {
                return status("1218", "User name already exists");
            }
        }
        addAccount(user, email, password, false);
        mails.add("email_validation " + email);
        return status("1235", "Registration succeeded");
    }

    private JSONObject passwordReset(String id) throws Exception {
        Account a = id == null ? null : find(id);
        if (a == null) {
            return status("1415", "User not found");
        }
        mails.add("password_reset " + a.email);
        return status("1200", "Password reset mail sent");
    }

    private JSONObject userInfo(String name) throws Exception {
        Account a = name == null ? null : find(name);
        if (a == null) {
            return status("1415", "User not found");
        }
        JSONObject account = new JSONObject().put("uid", a.uid).put("cc", "1").put("mobile", "")
                .put("email", a.email).put("email_vd", String.valueOf(a.verified));
        return status("1211", "User found").put("info", new JSONObject().put("doc_type", "user").put("account", account));
    }

    private JSONObject checkIdentifier(String id) throws Exception {
        Account a = id == null ? null : find(id);
        if (a == null) {
            return status("1415", "User not found");
        }
        JSONObject value = new JSONObject().put("uid", a.uid).put("username", a.user).put("email", a.email)
                .put("email_vd", String.valueOf(a.verified));
        return status("1200", "OK").put("value", value);
    }

    private JSONObject emailValidation(String email) throws Exception {
        Account a = email == null ? null : find(email);
        if (a == null) {
            return status("1415", "User not found").put("desc", "User not found");
        }
        if (a.verified) {
            return status("1239", "Email is already validated").put("desc", "Email is already validated");
        }
        mails.add("email_validation " + a.email);
        return status("1238", "Validation mail sent");
    }

    private synchronized JSONObject deviceList(String token) throws Exception {
        Account a = byToken(token);
        if (a == null) {
            return status("1401", "Invalid token");
        }
        JSONArray list = new JSONArray();
        for (Listed l : a.devices) {
            list.put(new JSONObject().put("type", "WETTI").put("gid", l.device.gid).put("time", String.valueOf(l.time))
                    .put("mac", l.device.mac).put("isOnline", isOnline(l.device))
                    .put("isOwner", a.uid.equals(l.device.ownerUid)));
        }
        return status("1232", "OK").put("device_list", list);
    }

    private synchronized JSONObject removeDevice(String token, String mac) throws Exception {
        Account a = byToken(token);
        if (a == null) {
            return status("1401", "Invalid token");
        }
        for (Listed l : a.devices) {
            if (l.device.mac.replace(":", "").equalsIgnoreCase(mac)) {
                a.devices.remove(l);
                return status("1234", "Device removed");
            }
        }
        return status("1404", "Device not found");
    }

    /** Sunrise and sunset of today and the next two days at the ZIP's place, in its local time. */
    private JSONObject sunForecast(String token, String zip) throws Exception {
        if (byToken(token) == null) {
            return status("1401", "Invalid token");
        }
        if (zip == null || !zip.matches("\\d{5}")) {
            return status("1400", "Invalid zipcode");
        }
        Object[] place = PLACES[0];
        for (Object[] candidate : PLACES) {
            if (Math.abs(Integer.parseInt((String) candidate[0]) - Integer.parseInt(zip))
                    < Math.abs(Integer.parseInt((String) place[0]) - Integer.parseInt(zip))) {
                place = candidate;
            }
        }
        ZoneId zone = ZoneId.of((String) place[3]);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("h:mm a", Locale.US).withZone(zone);
        LocalDate today = LocalDate.now(zone);
        JSONArray days = new JSONArray();
        for (int i = 0; i < 3; i++) {
            LocalDate date = today.plusDays(i);
            double[] minutes = sunriseSunset(date, (Double) place[1], (Double) place[2]);
            Instant midnight = date.atStartOfDay(ZoneOffset.UTC).toInstant();
            days.put(new JSONObject()
                    .put("sunrise", format.format(midnight.plusSeconds((long) (minutes[0] * 60))))
                    .put("sunset", format.format(midnight.plusSeconds((long) (minutes[1] * 60)))));
        }
        return status("1200", "OK").put("zipcode", zip).put("timezone", zone.getId()).put("dateIndex", 0)
                .put("sunTimeBean", days);
    }

    /** Sunrise and sunset in minutes after UTC midnight of the date (NOAA approximation). */
    static double[] sunriseSunset(LocalDate date, double latitude, double longitude) {
        double g = 2 * Math.PI / 365 * (date.getDayOfYear() - 0.5);
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        double lat = Math.toRadians(latitude);
        double cosHa = Math.cos(Math.toRadians(90.833)) / (Math.cos(lat) * Math.cos(decl)) - Math.tan(lat) * Math.tan(decl);
        double ha = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHa))));
        return new double[]{720 - 4 * (longitude + ha) - eqTime, 720 - 4 * (longitude - ha) - eqTime};
    }

    /** Google's geocode XML with the postal code of the nearest known place. */
    private static String geocode(String latlng) {
        String[] parts = latlng.split(",");
        double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
        Object[] place = PLACES[0];
        double best = Double.MAX_VALUE;
        for (Object[] candidate : PLACES) {
            double dLat = (Double) candidate[1] - lat, dLng = ((Double) candidate[2] - lng) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                place = candidate;
            }
        }
        // For any readable coordinates, this stub answers status OK with a single postal_code
        // component. It is the ZIP of the nearest of the sixteen PLACES, by squared distance with
        // the longitude difference scaled by the cosine of the latitude, and nothing else, with
        // every parameter but latlng ignored. Google's geocoder returns results for the actual
        // location, with formatted address, geometry and full address components, and statuses
        // such as ZERO_RESULTS or INVALID_REQUEST. Here, a missing latlng instead fails in split
        // and comes back as a 500 from handle.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GeocodeResponse><status>OK</status><result>"
                + "<address_component><long_name>" + place[0] + "</long_name><short_name>"
                + place[0] + "</short_name><type>postal_code</type></address_component></result></GeocodeResponse>";
    }
}
