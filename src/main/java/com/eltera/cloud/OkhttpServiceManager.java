/*
 * Sends form-encoded POST requests to the sprinkler cloud and weather servers through one shared
 * OkHttpClient held by a lazily created singleton. Each public method builds its form, enqueues
 * the call and reports back through one of the listener interfaces declared at the bottom. Most
 * forms carry the current time and an api_token, which is the SHA-1 of the API secret followed by
 * that time. Each response handler parses the JSON, reads status.code, and maps one or two
 * expected codes to success callbacks. Other codes, transport errors, non-200 replies and
 * JSONExceptions go to a failure callback. Listener methods run on OkHttp's background threads, so
 * callers must switch to the UI thread themselves.
 */
package com.eltera.cloud;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.eltera.cloud.bean.SunForecastBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.mainscreen.GemUser;
import com.eltera.utils.SecurityUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OkhttpServiceManager {
    private String TAG = getClass().getSimpleName();
    /**
     * Base URL for the account and device endpoints. A wetti.server system property overrides it;
     * otherwise PRODUCT_MODE picks the production or development host.
     */
    private final String SERVER = System.getProperty("wetti.server", TLVCommand.PRODUCT_MODE ? "https://api.sprinkler-cloud.example" : "https://dev.sprinkler-cloud.example");
    /**
     * Base URL used only by getSunForecast. It reads the same wetti.server property as SERVER, so
     * setting that property sends both kinds of request to one host.
     */
    private final String WEATHER_SERVER = System.getProperty("wetti.server", TLVCommand.PRODUCT_MODE ? TLVCommand.WEATHER_PRODUCT_SERVER : TLVCommand.WEATHER_DEVELOPER_SERVER);
    /**
     * Endpoint paths are appended directly to the base URLs, so each starts with a slash and the
     * shown hosts end without one.
     */
    private final String GET_DEVICE_LIST = "/v1/user/get_device_list";
    private final String REMOVE_DEVICE_LIST = "/v1/user/rm_device";
    private final String REQUEST_EMAIL = "/v1/user/request_email_validation";
    private final String CHECK_IDENTIFIER = "/v1/user/check_identifier";
    private final String GET_SUN_FORECAST = "/v1/get_sunforecast";
    private final String UPDATE_LOGIN_DATA = "/v1/user/login_data";
    /**
     * Sent as app_identifier by updateLoginData.
     */
    private final String APP_IDENTIFIER = "com.eltera.wetti";
    /**
     * One client serves every request; OkHttp keeps its connection pool and dispatcher threads per
     * client, so sharing it avoids building new ones for each call.
     */
    private final OkHttpClient client;

    /**
     * Holder idiom: the JVM initializes Loader, and so builds the instance, only on the first
     * getInstance call, and class initialization is thread-safe without explicit locking.
     */
    private static class Loader {
        static volatile OkhttpServiceManager INSTANCE = new OkhttpServiceManager();
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private OkhttpServiceManager() {
        client = new OkHttpClient();
    }

    public static OkhttpServiceManager getInstance() {
        return OkhttpServiceManager.Loader.INSTANCE;
    }

    /**
     * Fetches the user's devices and passes only those of type WETTI to the listener. When token
     * is null or empty, no request is sent and neither listener method is called.
     */
    public void getDeviceList(String token, Context c, OnGetDeviceListListener listener) {
        Log.d(TAG, "getDeviceList");
        // The millisecond timestamp is captured once and used both inside the api_token hash and
        // as the time field, so the two fields always match.
        String time = String.valueOf(Calendar.getInstance().getTimeInMillis());

        if (token != null && !token.isEmpty()) {
            // api_token is the SHA-1 of the mode's API secret with the timestamp appended; for
            // example, secret S with time 123 hashes the string S123.
            RequestBody formBody = new FormBody.Builder()
                    .add("token", token)
                    .add("api_key", TLVCommand.PRODUCT_MODE ?
                            "YOUR_PRODUCT_API_KEY" : "YOUR_DEVELOPER_API_KEY")
                    .add("api_token", SecurityUtils.hash("SHA-1",
                            (TLVCommand.PRODUCT_MODE ?
                                    "YOUR_PRODUCT_API_SECRET" : "YOUR_DEVELOPER_API_SECRET") + time))
                    .add("time", time)
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER + GET_DEVICE_LIST)
                    .post(formBody)
                    .build();

            // enqueue returns at once; the callbacks below run later on an OkHttp dispatcher
            // thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "getDeviceList onFailure:" + e.toString());
                    // The message carries the exception text, which lets the caller tell transport
                    // errors apart from the parse failures reported below.
                    listener.OnGetDeviceListFailure("getDeviceList onFailure:" + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only HTTP 200 is parsed; any other status, including other 2xx codes,
                    // reports a generic failure without reading the body.
                    if (response.code() == 200) {
                        // string() reads the whole body and can be called only once per response,
                        // so the text is kept for both logging and parsing.
                        String jsonData = response.body().string();
                        Log.d(TAG, "getDeviceList result:" + jsonData);
                        try {
                            JSONObject jsobject = new JSONObject(jsonData);
                            // A missing status object or code throws JSONException and lands in
                            // the catch below.
                            String code = jsobject.getJSONObject("status").getString("code");
                            // Only status 1232 means success here; any other code is passed to the
                            // listener inside the error message.
                            if (code.equals("1232")) {
                                ArrayList<Device> deviceList = new ArrayList<>();
                                JSONArray jDeviceArray = jsobject.getJSONArray("device_list");
                                // For example, three entries typed WETTI, WETTI and another type
                                // give a list of two devices. An entry missing any of the six read
                                // fields throws and aborts the whole parse, so the listener gets a
                                // failure and no partial list.
                                for (int i = 0; i < jDeviceArray.length(); i++) {
                                    if (jDeviceArray.getJSONObject(i).getString("type").equals("WETTI")) {
                                        Device device = new Device();
                                        device.setGid(jDeviceArray.getJSONObject(i).getString("gid"));
                                        device.setTime(jDeviceArray.getJSONObject(i).getString("time"));
                                        device.setMac(jDeviceArray.getJSONObject(i).getString("mac"));
                                        device.setDeviceType(jDeviceArray.getJSONObject(i).getString("type"));
                                        device.setIsOnline(jDeviceArray.getJSONObject(i).getBoolean("isOnline"));
                                        device.setIsOwner(jDeviceArray.getJSONObject(i).getBoolean("isOwner"));
                                        // Every returned device is marked paired.
                                        device.setPaired(true);
                                        deviceList.add(device);
                                    }
                                }

                                listener.OnGetDeviceListSuccess(deviceList);

                            } else {
                                listener.OnGetDeviceListFailure("getDeviceList failure:" + code);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.OnGetDeviceListFailure("getDeviceList failure:" + e.toString());
                        }
                    } else {
                        Log.d(TAG, "getDeviceList failure");
                        listener.OnGetDeviceListFailure("getDeviceList failure");
                    }
                }
            });
        }
    }

    /**
     * Removes one device, sent as device_id from deviceMac, from the user's cloud account. Unlike
     * getDeviceList, it calls onFailure when token is null or empty. The application context must
     * be a WettiApplication; otherwise the cast throws before any request is made.
     */
    public void removeDeviceListFromCloud(Context c, String token, String deviceMac, final OnResponseListener listener) {
        String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
        WettiApplication w = (WettiApplication) c.getApplicationContext();
        if (token != null && !token.isEmpty()) {
            RequestBody formBody = new FormBody.Builder()
                    .add("token", token)
                    .add("device_id", deviceMac)
                    .add("api_key", TLVCommand.PRODUCT_MODE ?
                            "YOUR_PRODUCT_API_KEY" : "YOUR_DEVELOPER_API_KEY")
                    .add("api_token", SecurityUtils.hash("SHA-1",
                            (TLVCommand.PRODUCT_MODE ?
                                    "YOUR_PRODUCT_API_SECRET" : "YOUR_DEVELOPER_API_SECRET") + time))
                    .add("time", time)
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER + REMOVE_DEVICE_LIST)
                    .post(formBody)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "removeDeviceListFromCloud onFailure: " + e.toString());
                    listener.onFailure();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        String jsonData = response.body().string();
                        Log.d(TAG, "removeDeviceListFromCloud result: " + jsonData);
                        try {
                            JSONObject jsobject = new JSONObject(jsonData);
                            String code = jsobject.getJSONObject("status").getString("code");
                            // Only status 1234 counts as a successful removal; the listener gets
                            // no detail about other codes.
                            if (code.equals("1234")) {
                                listener.onSuccess();
                            } else {
                                listener.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFailure();
                        }
                    } else {
                        Log.d(TAG, "HttpURLConnection failure");
                        listener.onFailure();
                    }
                }
            });

        } else {
            Log.d(TAG, "no login token");
            listener.onFailure();
        }
    }

    /**
     * Requests the sun forecast for zipCode from the weather server. The token comes from the
     * GemUser singleton rather than a parameter, and no api_key, api_token or time is sent. The
     * city and timeZone arguments are not sent to the server; they are copied onto the result
     * before it is delivered.
     */
    public void getSunForecast(WettiApplication mWettiApp, @NonNull String city, @NonNull String zipCode, @NonNull String timeZone, final OnGetSunForecastListener listener){
        String token = GemUser.getInstance().getToken();

        if (token != null && !token.isEmpty()) {

            Log.d(TAG, "login response: token present");
            Log.d(TAG, "getSunForecast");
            RequestBody formBody = new FormBody.Builder()
                    .add("token", token)
                    .add("zipcode", zipCode)
                    .build();

            Request request = new Request.Builder()
                    .url(WEATHER_SERVER + GET_SUN_FORECAST)
                    .post(formBody)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "getSunForecast onFailure:" + e.toString());
                    listener.onGetSunForecastFailure();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        String jsonData = response.body().string();
                        Log.d(TAG, "getSunForecast result:" + jsonData);
                        try {
                            JSONObject jsobject = new JSONObject(jsonData);
                            String code = jsobject.getJSONObject("status").getString("code");
                            // Status 1200 means success for this endpoint.
                            if (code.equals("1200")) {
                                Gson gson = new Gson();
                                // Gson maps the whole response, status object included, onto
                                // SunForecastBean by field name, and leaves fields absent from the
                                // JSON unset.
                                SunForecastBean sunForecastBeans = gson.fromJson(jsobject.toString(), SunForecastBean.class);

                                sunForecastBeans.setCity(city);
                                sunForecastBeans.setZipCode(zipCode);
                                sunForecastBeans.setTimeZone(timeZone);
                                // The date index is reset to 0 on every fresh result.
                                sunForecastBeans.setDateIndex(0);


                                listener.onGetSunForecastSuccess(sunForecastBeans);
                            } else {
                                listener.onGetSunForecastFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onGetSunForecastFailure();
                        }

                    } else {
                        Log.d(TAG, "HttpURLConnection failure:" + response.code());
                        listener.onGetSunForecastFailure();
                    }
                }
            });
        }else {
            Log.d(TAG, "Login token is null");
            listener.onGetSunForecastFailure();
        }
    }

    /**
     * Asks the server to send a validation mail to email. No user token is sent, only the api_key
     * and the time-stamped api_token.
     */
    public void requestEmailValidation(String email, final OnRequestEmailValidationListener listener) {
        String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
        RequestBody formBody = new FormBody.Builder()
                .add("email", email)
                .add("api_key", TLVCommand.PRODUCT_MODE ?
                        "YOUR_PRODUCT_API_KEY" : "YOUR_DEVELOPER_API_KEY")
                .add("api_token", SecurityUtils.hash("SHA-1",
                        (TLVCommand.PRODUCT_MODE ?
                                "YOUR_PRODUCT_API_SECRET" : "YOUR_DEVELOPER_API_SECRET") + time))
                .add("time", time)
                .build();

        Request request = new Request.Builder()
                .url(SERVER + REQUEST_EMAIL)
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "requestEmailValidation onFailure: " + e.toString());
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String jsonData = response.body().string();
                    Log.d(TAG, "requestEmailValidation result: " + jsonData);
                    try {
                        JSONObject jsobject = new JSONObject(jsonData);
                        String code = jsobject.getJSONObject("status").getString("code");
                        // 1238 maps to onRequestEmailSuccess and 1239 to onEmailAlreadyValidtion;
                        // every other code is a plain failure.
                        if (code.equals("1238")) {
                            listener.onRequestEmailSuccess();
                        } else if (code.equals("1239")) {
                            listener.onEmailAlreadyValidtion();
                        } else {
                            listener.onFailure();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFailure();
                    }
                } else {
                    Log.d(TAG, "HttpURLConnection failure");
                    listener.onFailure();
                }
            }
        });

    }

    /**
     * Looks up an account by identifier and reports whether its email is validated. Every request
     * sends get_id=true along with the usual api_key, api_token and time.
     */
    public void checkIdentifier(String identifier, final OnCheckIdentifierListener listener) {
        String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
        RequestBody formBody = new FormBody.Builder()
                .add("identifier", identifier)
                .add("api_key", TLVCommand.PRODUCT_MODE ?
                        "YOUR_PRODUCT_API_KEY" : "YOUR_DEVELOPER_API_KEY")
                .add("api_token", SecurityUtils.hash("SHA-1",
                        (TLVCommand.PRODUCT_MODE ?
                                "YOUR_PRODUCT_API_SECRET" : "YOUR_DEVELOPER_API_SECRET") + time))
                .add("get_id", "true")
                .add("time", time)
                .build();

        Request request = new Request.Builder()
                .url(SERVER + CHECK_IDENTIFIER)
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "checkIdentifier onFailure: " + e.toString());
                listener.onCheckIdentifierFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String jsonData = response.body().string();
                    Log.d(TAG, "checkIdentifier result: " + jsonData);
                    try {
                        JSONObject jsobject = new JSONObject(jsonData);
                        String code = jsobject.getJSONObject("status").getString("code");
                        if (code.equals("1200")) {
                            // email_vd must read exactly as the string true; any other text,
                            // including TRUE, goes to onVerifyEmailFalse. A missing value object
                            // or field throws and reports onCheckIdentifierFailure instead.
                            String email_vd = jsobject.getJSONObject("value").getString("email_vd");
                            if (email_vd.equals("true"))
                                listener.onVerifyEmailTrue();
                            else
                                listener.onVerifyEmailFalse();
                        } else {
                            listener.onCheckIdentifierFailure();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onCheckIdentifierFailure();
                    }
                } else {
                    Log.d(TAG, "HttpURLConnection failure");
                    listener.onCheckIdentifierFailure();
                }
            }
        });

    }

    /**
     * Registers this app install with the user's session: IMEI is sent as device_id, gcm_token as
     * mid, and os_type is fixed to android. Only the user token authenticates the call; no api_key
     * or api_token is added.
     */
    public void updateLoginData(String token, String gcm_token, String IMEI, final OnResponseListener listener) {

        if (token != null && !token.isEmpty()) {
            RequestBody formBody = new FormBody.Builder()
                    .add("token", token)
                    .add("app_identifier", APP_IDENTIFIER)
                    .add("device_id", IMEI)
                    .add("os_type", "android")
                    .add("mid", gcm_token)
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER + UPDATE_LOGIN_DATA)
                    .post(formBody)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "updateLoginData onFailure: " + e.toString());
                    listener.onFailure();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        String jsonData = response.body().string();
                        Log.d(TAG, "updateLoginData result: " + jsonData);
                        try {
                            JSONObject jsobject = new JSONObject(jsonData);
                            String code = jsobject.getJSONObject("status").getString("code");
                            // Status 1200 is the only success code; the rest of the reply is
                            // ignored.
                            if (code.equals("1200")) {
                                listener.onSuccess();
                            } else {
                                listener.onFailure();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onFailure();
                        }
                    } else {
                        Log.d(TAG, "HttpURLConnection failure");
                        listener.onFailure();
                    }
                }
            });

        } else {
            Log.d(TAG, "no login token");
            listener.onFailure();
        }
    }

    /**
     * Shared by removeDeviceListFromCloud and updateLoginData; each call of either method ends in
     * one of these two callbacks.
     */
    public interface OnResponseListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * The error string starts with a prefix naming the path taken, for example getDeviceList
     * failure:1300 for an unexpected status code, or the exception text after a transport failure.
     */
    public interface OnGetDeviceListListener {

        void OnGetDeviceListSuccess(ArrayList<Device> list);

        void OnGetDeviceListFailure(String error);
    }

    /**
     * Lets callers tell a second validation request apart from a new one via
     * onEmailAlreadyValidtion.
     */
    public interface OnRequestEmailValidationListener {

        void onRequestEmailSuccess();

        void onEmailAlreadyValidtion();

        void onFailure();
    }

    /**
     * A lookup that returns status 1200 with a readable email_vd reaches one of the two verify
     * methods; every other outcome reaches onCheckIdentifierFailure.
     */
    public interface OnCheckIdentifierListener {

        void onVerifyEmailTrue();

        void onVerifyEmailFalse();

        void onCheckIdentifierFailure();
    }

    /**
     * On success the bean is already filled with the caller's city, zip code and time zone.
     */
    public interface OnGetSunForecastListener{
        void onGetSunForecastSuccess(SunForecastBean forecastbean);
        void onGetSunForecastFailure();
    }

}
