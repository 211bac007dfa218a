/*
 * Wraps one shared GarveRia peer-library instance for the sprinkler app, turning app-level
 * requests into named device commands with JSON values and sending them to a device id through
 * sendCommand. It also serves as the library's callback sink. Disconnects, received commands,
 * service-manager events, MQTT status changes and SSDP neighbor changes are forwarded to
 * DeviceManager or EventBus, mostly on fresh threads. Two reconciliation passes, one over LAN
 * peers and one over the cloud device list, feed DeviceManager. They drop MQTT links for devices
 * now seen on the LAN and start connections through HybridConnectCallback. getInstance must run
 * first with the application, because the constructor reads the static application to pick the
 * server URL and service keys.
 */
package com.eltera.cloud;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import com.melvetro.Peer;
import com.melvetro.callback.ConnectCallback;
import com.melvetro.callback.DisconnectCallback;
import com.melvetro.callback.LoginCallback;
import com.melvetro.callback.LogoutCallback;
import com.melvetro.callback.RemoveDeviceCallback;
import com.melvetro.callback.SendDataCallback;
import com.eltera.cloud.Event.GetSunForecastEvent;
import com.eltera.cloud.Event.MqttEvent;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.EthernetBean;
import com.eltera.cloud.bean.SunForecastBean;
import com.eltera.cloud.bean.WifiBean;
import com.eltera.cloud.bean.ZoneBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.sprinkler.mainscreen.GemUser;
import com.eltera.wetti.R;
import com.eltera.wetti.TimeConverter;
import com.eltera.wetti.util.CommandLogRecord;
import com.garveRia.GarveRia;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.AuthenticationCallback;
import com.garveRia.callback.GarveRiaCallback;
import com.garveRia.callback.SendCommandCallback;
import com.garveRia.callback.UserParingCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TLVCommand implements GarveRiaCallback {
    /**
     * Written only by the constructor: true for PRODUCTION and DEBUG_PRODUCTION, false for DEVELOP
     * and DEBUG_DEVELOP, and left unchanged for any other mode.
     */
    public static boolean PRODUCT_MODE;
    /**
     * The wetti.server system property, if set when the class initializes, replaces this default
     * URL.
     */
    public static final String DEV_SERVER = System.getProperty("wetti.server", "https://api-dev.cloud.example");
    /**
     * Reads the same wetti.server property as DEV_SERVER, so when it is set both constants hold
     * the same URL.
     */
    public static final String PRODUCT_SERVER = System.getProperty("wetti.server", "https://api.cloud.example");
    private static final String TAG = "TLVCommand";

    private GarveRia mGarveRia;
    /**
     * Held only for setMDevicePinCode and getMDevicePinCode; no command built in this class reads
     * it.
     */
    private String mDevicePinCode = "";
    private String mUserKey = "";
    /**
     * sendCommand attaches this to outgoing commands only when it is non-null and not blank, while
     * PING_PONG sets it as is.
     */
    private String mUserNonce = "";
    private String mLoginToken = "";
    /**
     * Lazily created by the first getInstance call and returned unchanged afterwards.
     */
    private static TLVCommand mTLVCommand;
    /**
     * Replaced on every getInstance call, even after the singleton exists; the constructor,
     * forecast fetch, network check and callbacks all read the latest value.
     */
    private static WettiApplication mWettiApp;

    public static String WEATHER_PRODUCT_SERVER = "https://weather.cloud.example";
    public static String WEATHER_DEVELOPER_SERVER = "https://weather-dev.cloud.example";

    /**
     * Holds a placeholder while a forecast request runs, the fetched bean after success, and null
     * after failure.
     */
    public SunForecastBean mSunForecastBean;

    /**
     * updateCloudDeviceList checks this as one gate before it starts a cloud connection.
     */
    public boolean getMqttStatus() {

        return mGarveRia.getMqttStatus();
    }

    /**
     * The value stays in effect for later requests; enableProxyBind raises it to 180000 ms, and
     * nothing here lowers it again.
     */
    public void setRequestTimeout(int milliSecond) {
        mGarveRia.setRequestTimeout(milliSecond);
    }

    public static TLVCommand getInstance(WettiApplication application) {
        // Must be assigned before construction, because the constructor indexes the debug mode
        // through mWettiApp and would fail on a null reference.
        mWettiApp = application;
        if (null == mTLVCommand) {
            mTLVCommand = new TLVCommand();
            // 20000 ms is the starting timeout for every request until setRequestTimeout or
            // enableProxyBind changes it.
            mTLVCommand.mGarveRia.setRequestTimeout(20000L);
            mTLVCommand.setMobileInfo(mWettiApp.getApplicationContext());
            Log.d(TAG, "Bee Version = " + mTLVCommand.mGarveRia.getRememberableVersion());
            // The package lookup serves only the version log line; a NameNotFoundException is
            // printed and creation still completes.
            try {
                PackageInfo pInfo = mWettiApp.getApplicationContext().getPackageManager().getPackageInfo(mWettiApp.getApplicationContext().getPackageName(), 0);
                Log.d(TAG, "App versionName=" + pInfo.versionName + " build#" + pInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mTLVCommand;
    }

    /**
     * Reads the MAC from the Wi-Fi service's current connection info, with no null checks on the
     * service or the info.
     */
    public static String getMacAddress(Context mContext) {
        WifiManager wifiMan = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String macAddr = wifiInf.getMacAddress();

        return macAddr;
    }

    public TLVCommand() {

        // Passing this registers the instance as the GarveRiaCallback, so the library calls the
        // overridden callback methods further down.
        mGarveRia = new GarveRia(this);

        // getDebugMode's result is used as an ordinal into DEBUG_MODE, so a value outside the
        // enum's range throws ArrayIndexOutOfBoundsException here.
        WettiApplication.DEBUG_MODE mode = WettiApplication.DEBUG_MODE.values()[mWettiApp.getDebugMode(mWettiApp.getApplicationContext())];
        Log.i(TAG, "Debug mode:" + WettiApplication.DEBUG_MODE.values()[mWettiApp.getDebugMode(mWettiApp.getApplicationContext())]);
        switch (mode) {
            case DEVELOP:
                PRODUCT_MODE = false;
                mGarveRia.setCloudServerUrl(DEV_SERVER);
                setService("DEVELOP_API_KEY", "DEVELOP_API_SECRET");
                break;
            case DEBUG_DEVELOP:
                PRODUCT_MODE = false;
                mGarveRia.setCloudServerUrl(DEV_SERVER);
                setService("DEVELOP_API_KEY", "DEVELOP_API_SECRET");
                // The debug variants clear the command log and then start recording, so each new
                // instance starts with a fresh log.
                CommandLogRecord.clearLog();
                CommandLogRecord.recordLog();
                break;
            case PRODUCTION:
                PRODUCT_MODE = true;
                mGarveRia.setCloudServerUrl(PRODUCT_SERVER);
                setService("PRODUCTION_API_KEY", "PRODUCTION_API_SECRET");
                break;
            case DEBUG_PRODUCTION:
                PRODUCT_MODE = true;
                mGarveRia.setCloudServerUrl(PRODUCT_SERVER);
                setService("PRODUCTION_API_KEY", "PRODUCTION_API_SECRET");
                CommandLogRecord.clearLog();
                CommandLogRecord.recordLog();
                break;
            // An unmatched mode sets no server URL and no service keys.
            default:
                break;

        }

    }

    /**
     * Identifies this install to the library by Settings.Secure.ANDROID_ID plus the app's package
     * name.
     */
    public void setMobileInfo(Context context) {
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i(TAG, "setMobileInfo(), androidId = " + androidID);
        mGarveRia.setMobileInfo(androidID, context.getPackageName());
    }

    public void setMDevicePinCode(String pin_code) {
        mDevicePinCode = pin_code;
    }

    public String getMDevicePinCode() {
        return mDevicePinCode;
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    /**
     * Any exception from the library is only printed, so the caller is never told that key setup
     * failed.
     */
    private void setService(String accessKeyID, String secreatKey) {

        try {
            mGarveRia.setService(accessKeyID, secreatKey);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * If any argument is null the call returns silently and the callback never fires.
     */
    public void login(String userName, String password, LoginCallback loginCallback) {
        if (userName != null && password != null && loginCallback != null)
            mGarveRia.login(userName, password, loginCallback);
    }

    public void logout() {
        // The completion is only logged; no state in this class is cleared on logout.
        mGarveRia.logout(new LogoutCallback() {
            @Override
            public void onCompleted() {
                Log.d(TAG, "logout onCompleted");
            }
        });
    }

    /**
     * Returns the library's LAN peers unchanged, or an empty list when mGarveRia is null, logging
     * each peer's id, name and type.
     */
    public List<Peer> getLocalPeerLists() {
        List<Peer> peerlist = new ArrayList<>();
        if (null != mGarveRia) {
            peerlist = mGarveRia.getPeerListInCurrentLAN();
        }

        for (Peer peer : peerlist) {
            Log.i(TAG, "getLocalPeerList(), id=" + peer.id);
            Log.i(TAG, "getLocalPeerList(), mac=" + peer.name);
            Log.i(TAG, "getLocalPeerList(), device type=" + peer.deviceType);
        }
        return peerlist;
    }

    /**
     * Builds unpaired Device records from LAN peers, storing peer.id as gid and peer.name as MAC.
     * Each call queries the library afresh, which the reconciliation loops rely on.
     */
    public List<Device> getLocalPeerList() {

        List<Device> devices = new ArrayList<>();
        List<Peer> peerlist;
        peerlist = mGarveRia.getPeerListInCurrentLAN();

        for (Peer peer : peerlist) {
            Log.i(TAG, "getLocalPeerList(), id=" + peer.id);
            Log.i(TAG, "getLocalPeerList(), mac=" + peer.name);
            Log.i(TAG, "getLocalPeerList(), device type=" + peer.deviceType);

            // The match is exact and case-sensitive, so peers of any other type are dropped from
            // the result.
            if (peer.deviceType.equals("WETTI")) {
                Device dev = new Device();
                dev.setGid(peer.id);
                dev.setMac(peer.name);
                dev.setPaired(false);
                dev.setIp(peer.ip);
                dev.setDeviceType(peer.deviceType);
                devices.add(dev);
            }
        }
        return devices;
    }

    public List<Peer> getConnectedPeerList() {

        return mGarveRia.getConnectedPeerList();
    }

    /**
     * connect is the variant used by the reconciliation passes and DisconnectNotify; connectLocal
     * and connectRemote call the library's localConnect and remoteConnect instead.
     */
    public void connect(String gid, ConnectCallback connectCallback) {
        Log.e(TAG, "connecting to " + gid + "...");
        mGarveRia.connect(gid, connectCallback);
    }

    public void connectLocal(String gid, ConnectCallback connectCallback) {
        Log.e(TAG, "connecting to local device: " + gid + "...");
        mGarveRia.localConnect(gid, connectCallback);
    }

    public void connectRemote(String gid, ConnectCallback connectCallback) {
        Log.e(TAG, "connecting to remote device: " + gid + "...");
        mGarveRia.remoteConnect(gid, connectCallback);
    }

    public void disconnect(String gid, DisconnectCallback disconnectCallback) {
        mGarveRia.disconnect(gid, disconnectCallback);
    }

    /**
     * Both methods send the same PING_PONG command; sendData goes through the library's sendData,
     * remoteSendData through pushMessage.
     */
    public void sendData(String gid, SendDataCallback sendDataCallback) {
        Log.e(TAG, "SEND -> ping");
        mGarveRia.sendData(gid, PING_PONG().build(), sendDataCallback);
    }

    public void remoteSendData(String gid, SendDataCallback sendDataCallback) {
        Log.e(TAG, "SEND -> ping");
        mGarveRia.pushMessage(gid, PING_PONG().build(), sendDataCallback);
    }

    public void pairing(String accountID, String hashkey, String pinCode, UserParingCallback userParingCallback) {
        mGarveRia.userParing(accountID, hashkey, pinCode, userParingCallback);
    }

    public void authentication(String userId, String deviceId, String userKey, AuthenticationCallback authenticationCallback) {
        mGarveRia.authentication(userId, deviceId, userKey, authenticationCallback);
    }

    public void removeDeviceFromCloud(String gid, RemoveDeviceCallback removeDeviceCallback) {
        mGarveRia.removeDeviceFromCloud(gid, removeDeviceCallback);
    }

    public void ssdpStop() {
        if (null != mGarveRia)
            mGarveRia.ssdpEnable(0);
    }

    /**
     * ssdpStart and ssdpStop differ only in the mode value passed to ssdpEnable, and both do
     * nothing when mGarveRia is null.
     */
    public void ssdpStart() {
        if (null != mGarveRia)
            mGarveRia.ssdpEnable(3);
    }

    /**
     * The system power commands send a bare "on" or "off" as the value, while the switch power
     * commands below send a JSON object. All four use type 2 and class 5, unlike the type 1
     * commands elsewhere.
     */
    public void sendSystemPowerOn(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(2, 5, "power", "on", gid, sendCommandCallback);
    }

    public void sendSystemPowerOff(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(2, 5, "power", "off", gid, sendCommandCallback);
    }

    public void sendSwitchPowerOn(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(2, 5, "set_power", "{\"power\":\"on\"}", gid, sendCommandCallback);
    }

    public void sendSwitchPowerOff(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(2, 5, "set_power", "{\"power\":\"off\"}", gid, sendCommandCallback);
    }

    /**
     * The Wi-Fi and Ethernet commands share type 1 and class 8; scan_wifi and get_scan_list carry
     * an empty value.
     */
    public void scanWifi(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 8, "scan_wifi", "", gid, sendCommandCallback);
    }

    public void getScanList(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 8, "get_scan_list", "", gid, sendCommandCallback);
    }

    /**
     * Builds the same five Wi-Fi fields as connectWifi but sends them under change_wifi. The
     * channel goes out as a string, for example channel 6 becomes "6".
     */
    public void changeWifi(DeviceBean deviceBean, SendCommandCallback sendCommandCallback) {
        WifiBean wifiBean = deviceBean.getWifiBean();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("wifiSSID", wifiBean.getSsid());
            jObject.put("wifiPW", wifiBean.getPassword());
            jObject.put("wifiSecurity", wifiBean.getSecurity());
            jObject.put("wifiChannel", String.valueOf(wifiBean.getChannel()));
            // A JSONException is only printed, after which whatever fields were already added are
            // still sent. With org.json, putting a null value removes that key instead of storing
            // null.
            jObject.put("isManual", wifiBean.getIsManual());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCommand(1, 8, "change_wifi", jObject.toString(), deviceBean.getDeviceId(), sendCommandCallback);
    }

    public void connectWifi(DeviceBean deviceBean, SendCommandCallback sendCommandCallback) {
        WifiBean wifiBean = deviceBean.getWifiBean();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("wifiSSID", wifiBean.getSsid());
            jObject.put("wifiPW", wifiBean.getPassword());
            jObject.put("wifiSecurity", wifiBean.getSecurity());
            jObject.put("wifiChannel", String.valueOf(wifiBean.getChannel()));
            jObject.put("isManual", wifiBean.getIsManual());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendCommand(1, 8, "connect_wifi", jObject.toString(), deviceBean.getDeviceId(), sendCommandCallback);
    }


    /**
     * Same payload as the two-argument connectWifi plus a uid field.
     */
    public void connectWifi(DeviceBean deviceBean, String uid, SendCommandCallback sendCommandCallback) {
        WifiBean wifiBean = deviceBean.getWifiBean();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("wifiSSID", wifiBean.getSsid());
            jObject.put("wifiPW", wifiBean.getPassword());
            jObject.put("wifiSecurity", wifiBean.getSecurity());
            jObject.put("wifiChannel", String.valueOf(wifiBean.getChannel()));
            jObject.put("isManual", wifiBean.getIsManual());
            jObject.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendCommand(1, 8, "connect_wifi", jObject.toString(), deviceBean.getDeviceId(), sendCommandCallback);
    }

    public void getWifiStatus(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 8, "get_wifi_status", "", gid, sendCommandCallback);
    }

    public void resetWifi(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 8, "reset_wifi", "", gid, sendCommandCallback);
    }

    public void getWifiConfig(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 8, "get_wifi_config", "", gid, sendCommandCallback);
    }

    /**
     * Class 3 groups the device-identity commands: disable_did, get_pin, set_pin,
     * enable_proxy_bind, get_neighbor, find_proxy_stop and unbind.
     */
    public void disableDid(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 3, "disable_did", "", gid, sendCommandCallback);
    }

    public void backupScheduleProfile(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 1, "backup_schedule_profile", "", gid, sendCommandCallback);
    }

    public void statusScheduleProfile(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 1, "status_schedule_profile", "", gid, sendCommandCallback);
    }

    /**
     * Sends the device bean's profile time under profileTime_1; the backup and status commands
     * above carry no value.
     */
    public void restoreScheduleProfile(DeviceBean deviceBean, SendCommandCallback sendCommandCallback) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("profileTime_1", deviceBean.getProfileTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendCommand(1, 1, "restore_schedule_profile", jObject.toString(), deviceBean.getDeviceId(), sendCommandCallback);
    }

    /**
     * Sends the bean's Ethernet settings together with the caller's uid; both DNS fields are
     * always put, so a null one is dropped as a key.
     */
    public void connectEth(DeviceBean deviceBean, String uid, SendCommandCallback sendCommandCallback) {
        EthernetBean ethernetBean = deviceBean.getEthernetBean();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("setIPConf", ethernetBean.getIpConfig());
            jObject.put("ipAddr", ethernetBean.getIp());
            jObject.put("ipSubMask", ethernetBean.getMask());
            jObject.put("ipGateway", ethernetBean.getGateway());
            jObject.put("ipDNS1", ethernetBean.getDNS());
            jObject.put("ipDNS2", ethernetBean.getSecondDNS());
            jObject.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCommand(1, 8, "connect_eth", jObject.toString(), deviceBean.getDeviceId(), sendCommandCallback);
    }

    public void getEthConfig(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 8, "get_eth_config", "", gid, sendCommandCallback);
    }

    /**
     * Returns the library's raw connection-status code for gid, which getConnectionDescription can
     * turn into text.
     */
    public int getConnStatus(String gid) {
        int conn_status = mGarveRia.getConnectionStatusAll(gid);
        return conn_status;
    }

    /**
     * The bean's provision value is sent as manageDirectly.
     */
    public void setManageDirectly(DeviceBean deviceBean, SendCommandCallback sendCommandCallback) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("manageDirectly", deviceBean.getProvision());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCommand(1, 8, "set_manage_directly", jObject.toString(), deviceBean.getDeviceId(), sendCommandCallback);
    }

    /**
     * Each list element is put into the array as is, so JSONObjects nest and strings stay strings.
     * An empty list sends {"do_multi_cmd":[]}.
     */
    public void doMultiCmd(List<Object> objects, String deviceId, SendCommandCallback sendCommandCallback) {
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < objects.size(); i++) {
            jArray.put(objects.get(i));
        }

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("do_multi_cmd", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCommand(1, 1, "do_multi_cmd", jObject.toString(), deviceId, sendCommandCallback);
    }

    public void getDeviceInfo(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 1, "get_dev_info", "", gid, sendCommandCallback);
    }

    /**
     * The smart flag is passed through as a string under isSmartWeather, with no check of its
     * content.
     */
    public void setSmartWeather(String smart, String deviceId, SendCommandCallback sendCommandCallback) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("isSmartWeather", smart);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCommand(1, 1, "set_smart_weather", jObject.toString(), deviceId, sendCommandCallback);

    }

    public void getSmartWeather(String deviceId, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 1, "get_smart_weather", "", deviceId, sendCommandCallback);
    }

    public void getWeatherStatus(String deviceId, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 1, "get_weather_status", "", deviceId, sendCommandCallback);
    }

    /**
     * Uses the doWatering key, the same key that doManualWatering uses for its state.
     */
    public void setWeatherStatus(String status, String deviceId, SendCommandCallback sendCommandCallback) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("doWatering", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCommand(1, 1, "set_weather_status", jObject.toString(), deviceId, sendCommandCallback);
    }

    public void setDevName(String name, String deviceId, SendCommandCallback sendCommandCallback) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("nameSprinkler", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCommand(1, 1, "set_dev_name", jObject.toString(), deviceId, sendCommandCallback);
    }

    public void getDevName(String deviceId, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 1, "get_dev_name", "", deviceId, sendCommandCallback);
    }

    public void checkFWUpdate(String deviceId, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 1, "check_fw_update", "", deviceId, sendCommandCallback);
    }

    public void doFWUpdate(String deviceId, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 1, "do_fw_upgrade", "", deviceId, sendCommandCallback);
    }

    public void getSchedule(String deviceId, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 1, "get_schedule", "", deviceId, sendCommandCallback);
    }

    /**
     * Serializes every zone into three schedule entries, with scheIdx "1", "2" and "3" taken from
     * schedule slots 1–7, 8–14 and 15–21. So N zones produce 3N entries in zoneList. Each zone
     * must answer getSchedule and getCMSchedule for slots 1 through 21.
     */
    public void setSchedule(List<ZoneBean> zoneBeanList, boolean[] zoneSelected, String deviceId, SendCommandCallback sendCommandCallback) {
        JSONObject jObject = new JSONObject();
        JSONArray jArray = new JSONArray();
        try {
            ZoneBean zoneBean;
            for (int i = 0; i < zoneBeanList.size(); i++) {
                zoneBean = zoneBeanList.get(i);
                JSONObject zoneObj = new JSONObject();
                // scheIdx and zIdx go out as strings, for example zone id 4 becomes "4".
                zoneObj.put("scheIdx", "1");
                zoneObj.put("zIdx", String.valueOf(zoneBean.getId()));
                zoneObj.put("name", zoneBean.getName());
                zoneObj.put("tPlant", zoneBean.getTypePlant());
                zoneObj.put("tSoil", zoneBean.getTypeSoil());

                JSONArray jAryWaterTinD = new JSONArray();
                JSONObject jObjWaterTinD = new JSONObject();

                // Schedules 1-7: first weekly schedule
                JSONArray jAryDofW = new JSONArray();
                // dOfW is seven "1"/"0" flags, one per slot, set when either the regular or the CM
                // schedule of that slot is active. If only slot 3 is active, the array is
                // ["0","0","1","0","0","0","0"].
                for (int j = 0; j < 7; j++) {
                    if (zoneBean.getSchedule(j + 1).getActive() || zoneBean.getCMSchedule(j + 1).getActive()) {
                        jAryDofW.put("1");
                    } else {
                        jAryDofW.put("0");
                    }
                }
                jObjWaterTinD.put("dOfW", jAryDofW);

                TimeConverter tc = new TimeConverter();
                // Only the first active regular schedule in the block supplies sTime and dur. A
                // block whose days are active only through CM schedules gets dOfW without sTime or
                // dur.
                for (int k = 0; k < 7; k++) {
                    if (zoneBean.getSchedule(k + 1).getActive()) {
                        jObjWaterTinD.put("sTime", tc.intToStr(zoneBean.getSchedule(k + 1).getStartTime()));
                        jObjWaterTinD.put("dur", String.valueOf(zoneBean.getSchedule(k + 1).getDuration()));
                        break;
                    }
                }

                jAryWaterTinD.put(jObjWaterTinD);
                zoneObj.put("waterTinD", jAryWaterTinD);
                jArray.put(zoneObj);

                // Same shape as the first entry, built from slots 8–14.
                JSONObject zoneObj1 = new JSONObject();
                zoneObj1.put("scheIdx", "2");
                zoneObj1.put("zIdx", String.valueOf(zoneBean.getId()));
                zoneObj1.put("name", zoneBean.getName());
                zoneObj1.put("tPlant", zoneBean.getTypePlant());
                zoneObj1.put("tSoil", zoneBean.getTypeSoil());

                JSONArray jAryWaterTinD1 = new JSONArray();
                JSONObject jObjWaterTinD1 = new JSONObject();

                // Schedules 8-14: second weekly schedule
                JSONArray jAryDofW1 = new JSONArray();
                for (int j = 7; j < 14; j++) {
                    if (zoneBean.getSchedule(j + 1).getActive() || zoneBean.getCMSchedule(j + 1).getActive()) {
                        jAryDofW1.put("1");
                    } else {
                        jAryDofW1.put("0");
                    }
                }
                jObjWaterTinD1.put("dOfW", jAryDofW1);

                TimeConverter tc1 = new TimeConverter();
                for (int k = 7; k < 14; k++) {
                    if (zoneBean.getSchedule(k + 1).getActive()) {
                        jObjWaterTinD1.put("sTime", tc1.intToStr(zoneBean.getSchedule(k + 1).getStartTime()));
                        jObjWaterTinD1.put("dur", String.valueOf(zoneBean.getSchedule(k + 1).getDuration()));
                        break;
                    }
                }

                jAryWaterTinD1.put(jObjWaterTinD1);
                zoneObj1.put("waterTinD", jAryWaterTinD1);
                jArray.put(zoneObj1);

                // Same shape again, built from slots 15–21; only this block logs each slot it
                // examines.
                JSONObject zoneObj2 = new JSONObject();
                zoneObj2.put("scheIdx", "3");
                zoneObj2.put("zIdx", String.valueOf(zoneBean.getId()));
                zoneObj2.put("name", zoneBean.getName());
                zoneObj2.put("tPlant", zoneBean.getTypePlant());
                zoneObj2.put("tSoil", zoneBean.getTypeSoil());

                JSONArray jAryWaterTinD2 = new JSONArray();
                JSONObject jObjWaterTinD2 = new JSONObject();

                // Schedules 15-21: third weekly schedule
                JSONArray jAryDofW2 = new JSONArray();
                for (int j = 14; j < 21; j++) {
                    Log.i("TimeConverter", "Schedule" + (j + 1));
                    if (zoneBean.getSchedule(j + 1).getActive() || zoneBean.getCMSchedule(j + 1).getActive()) {
                        jAryDofW2.put("1");
                    } else {
                        jAryDofW2.put("0");
                    }
                }
                jObjWaterTinD2.put("dOfW", jAryDofW2);

                TimeConverter tc2 = new TimeConverter();
                for (int k = 14; k < 21; k++) {
                    if (zoneBean.getSchedule(k + 1).getActive()) {
                        jObjWaterTinD2.put("sTime", tc2.intToStr(zoneBean.getSchedule(k + 1).getStartTime()));
                        jObjWaterTinD2.put("dur", String.valueOf(zoneBean.getSchedule(k + 1).getDuration()));
                        break;
                    }
                }

                jAryWaterTinD2.put(jObjWaterTinD2);
                zoneObj2.put("waterTinD", jAryWaterTinD2);
                jArray.put(zoneObj2);
            }

            // A JSONException anywhere in the loop is only printed and skips these three top-level
            // keys, but the command is still sent.
            jObject.put("idSprinkler", deviceId);
            jObject.put("zoneList", jArray);
            // The zone flags become an eight-character string; see getZoneEnableString.
            jObject.put("zoneEnableInfo", getZoneEnableString(zoneSelected));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendCommand(1, 1, "set_schedule", jObject.toString(), deviceId, sendCommandCallback);
    }

    /**
     * Reuses the set_schedule command name but sends only a disable field, unlike the full payload
     * built by setSchedule.
     */
    public void setScheduleDisable(String disable, String deviceId, SendCommandCallback sendCommandCallback) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("disable", disable);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCommand(1, 1, "set_schedule", jObject.toString(), deviceId, sendCommandCallback);
    }

    /**
     * Maps each flag to '1' or '0' in order, so {true,false,true,...} starts the string with
     * "101". More than eight flags throws ArrayIndexOutOfBoundsException.
     */
    private String getZoneEnableString(boolean[] zoneSelected) {
        char[] string = new char[8];
        int i = 0;
        for (boolean b : zoneSelected) {
            string[i++] = b ? '1' : '0';
        }
        return new String(string);
    }

    public void getWeatherInfo(String deviceId, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 1, "get_weather_info", "", deviceId, sendCommandCallback);
    }

    /**
     * The int is sent as its decimal string, so 1 becomes "1".
     */
    public void setSnooze(int snooze, String deviceId, SendCommandCallback sendCommandCallback) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("isSnooze", String.valueOf(snooze));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCommand(1, 1, "set_snooze", jObject.toString(), deviceId, sendCommandCallback);
    }

    public void getSnooze(String deviceId, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 1, "get_snooze", "", deviceId, sendCommandCallback);
    }

    /**
     * Both fields come from the bean's LocationBean, which must be non-null or this throws a
     * NullPointerException before the try-catch can matter.
     */
    public void setZipCode(DeviceBean deviceBean, SendCommandCallback sendCommandCallback) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("countryCode", deviceBean.getLocationBean().getCountryCode());
            jObject.put("zipCode", deviceBean.getLocationBean().getZipCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCommand(1, 1, "set_zipcode", jObject.toString(), deviceBean.getDeviceId(), sendCommandCallback);
    }

    /**
     * Reads four fields from the bean's TimeBean; daylightSaving and cityName are converted with
     * String.valueOf before sending.
     */
    public void setTime(DeviceBean deviceBean, SendCommandCallback sendCommandCallback) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("timeStamp", deviceBean.getTimeBean().getTimeStamp());
            jObject.put("timeDiff", deviceBean.getTimeBean().getTimeDiff());
            jObject.put("daylightSaving", String.valueOf(deviceBean.getTimeBean().getDayLightSaving()));
            jObject.put("cityName", String.valueOf(deviceBean.getTimeBean().getCityName()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCommand(1, 1, "set_time", jObject.toString(), deviceBean.getDeviceId(), sendCommandCallback);
    }

    public void getTime(String deviceId, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 1, "get_time", "", deviceId, sendCommandCallback);
    }

    /**
     * The state is sent as its decimal string, while zone and duration pass through unchanged.
     */
    public void doManualWatering(String deviceId, String zone, int state, String duration, SendCommandCallback sendCommandCallback) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("whichZone", zone);
            jObject.put("doWatering", String.valueOf(state));
            jObject.put("timeWateringDuration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCommand(1, 1, "do_manual_watering", jObject.toString(), deviceId, sendCommandCallback);
    }

    public void getManualWateringInfo(String deviceId, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 1, "get_manual_watering_info", "", deviceId, sendCommandCallback);
    }

    /**
     * Always sends isSkip "1"; there is no way here to send any other value.
     */
    public void doSkipWatering(String deviceId, SendCommandCallback sendCommandCallback) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("isSkip", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCommand(1, 1, "do_skip_watering", jObject.toString(), deviceId, sendCommandCallback);
    }

    public void getPin(String deviceId, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 3, "get_pin", "", deviceId, sendCommandCallback);
    }

    /**
     * Sends the PIN as given, with no format check.
     */
    public void setPin(String PIN_code, String deviceId, SendCommandCallback sendCommandCallback) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("pin", PIN_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCommand(1, 3, "set_pin", jObject.toString(), deviceId, sendCommandCallback);
    }

    public void systemReboot(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 1, "reboot", "", gid, sendCommandCallback);
    }

    public void systemReset(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 1, "reset_default", "", gid, sendCommandCallback);
    }

    /**
     * The timeout is raised to 180000 ms to match the 180-second timer in the payload, and it
     * stays at that value for every later request.
     */
    public void enableProxyBind(String gid, SendCommandCallback sendCommandCallback) {
        mGarveRia.setRequestTimeout(180000L);
        sendCommand(1, 3, "enable_proxy_bind", "{\"timer\":\"180\"}", gid, sendCommandCallback);
    }

    public void getNeighbor(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 3, "get_neighbor", "", gid, sendCommandCallback);
    }

    public void findProxyStop(String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 3, "find_proxy_stop", "", gid, sendCommandCallback);
    }

    /**
     * The uid is placed into the JSON value by String.format rather than by JSONObject.
     */
    public void unbind(String uid, String gid, SendCommandCallback sendCommandCallback) {
        sendCommand(1, 3, "unbind", String.format("{\"id\":\"%s\"}", uid), gid, sendCommandCallback);
    }

    /**
     * Installs a placeholder bean holding city, zip, time zone and an empty three-slot SunTimeBean
     * array, then fetches the forecast asynchronously. Until the listener fires,
     * getSunForecastBean returns that placeholder.
     */
    public void getSunForecastByZip(String city, String zipCode, String timeZone) {
        mSunForecastBean = new SunForecastBean();
        mSunForecastBean.setCity(city);
        mSunForecastBean.setZipCode(zipCode);
        mSunForecastBean.setTimeZone(timeZone);
        SunForecastBean.SunTimeBean[] sunTimeBean = new SunForecastBean.SunTimeBean[3];
        mSunForecastBean.setSunTimeBean(sunTimeBean);

        OkhttpServiceManager server = OkhttpServiceManager.getInstance();
        server.getSunForecast(mWettiApp, city, zipCode, timeZone, new OkhttpServiceManager.OnGetSunForecastListener() {

            @Override
            public void onGetSunForecastSuccess(SunForecastBean sunForecastBean) {
                Log.d(TAG, "onGetSunForecastSuccess");
                // The fetched bean replaces the placeholder, and GetSunForecastEvent is posted on
                // the default EventBus for subscribers.
                mSunForecastBean = sunForecastBean;
                TLVCommand.this.setSunForecastBean(mSunForecastBean);
                EventBus.getDefault().post(new GetSunForecastEvent(sunForecastBean));
            }

            @Override
            public void onGetSunForecastFailure() {
                // On failure the field becomes null, so callers of getSunForecastBean must handle
                // null; no event is posted.
                mSunForecastBean = null;
                Log.d(TAG, "onGetSunForecastFailure");
            }
        });

    }

    public SunForecastBean getSunForecastBean() {
        return mSunForecastBean;
    }

    public void setSunForecastBean(SunForecastBean sunForecastBean) {
        mSunForecastBean = sunForecastBean;
    }

    /**
     * The status, connection and error variants all call the same getDescription lookup; the
     * separate names only say what kind of code the caller holds.
     */
    public String getStatusDescription(int statusCode) {

        return mGarveRia.getDescription(statusCode);
    }

    public String getConnectionDescription(int connectionCode) {

        return mGarveRia.getDescription(connectionCode);
    }

    public String getErrorDescription(int errorCode) {

        return mGarveRia.getDescription(errorCode);
    }

    /**
     * The single path for every command builder above: it assembles type, class, command name and
     * value, optionally adds the nonce, logs, and sends to gid with the caller's callback.
     */
    private void sendCommand(int type, int cls, String cmd, String val, String gid, SendCommandCallback sendcomandCallback) {
        GarveRiaCommand command = new GarveRiaCommand().setCmdType(type).setClasses(cls).setCmd(cmd).setVal(val);
        // A null or whitespace-only nonce leaves the command without one, rather than sending an
        // empty value.
        if (mUserNonce != null && !mUserNonce.trim().equals("")) {
            command.setNonce(mUserNonce);
        }
        // The value is left out of the log since it may carry Wi-Fi passwords or PINs
        Log.e(TAG, String.format("SEND -> command : %d, %d, %s, nonce = %s", type, cls, cmd, mUserNonce));
        // showInfo is called only for the library's own display of the command; its return value
        // is ignored here.
        command.showInfo();
        mGarveRia.sendCommand(gid, command, sendcomandCallback);
    }
    /**
     * Builds the ping used by sendData and remoteSendData with type 1 and class 1.
     */
    private GarveRiaCommand PING_PONG() {
        return new GarveRiaCommand().setCmdType(1).setClasses(1).setCmd("ping").setNonce(mUserNonce).showInfo();
    }

    @Override
    public void onDisconnected(final String peerId, final int cid, final int reason) {
        Log.i(TAG, String.format("onDisconnected: peerId = %s, cid = %d, reason = %s (%d)", peerId, cid, getConnectionDescription(reason), reason));
        // DeviceManager is updated on a new thread, so this callback returns to the library
        // without waiting; the reason code is passed on unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceManager.getInstance().onDisconnected(peerId, cid, reason);
            }
        }).start();
    }

    @Override
    public void onReceivedCommand(String peerId, int cid, GarveRiaCommand command) {
        Log.i(TAG, "onReceivedCommand: peerId = " + peerId + "; command : " + command.getCmd() + "value = " + command.getVal());
        // Only event_notify commands are acted on; their value becomes a rain message carried by
        // MqttEvent, and every other command is only logged.
        if (command.getCmd().equals("event_notify")) {
            EventBus.getDefault().post(new MqttEvent(peerId, getMqttPushMsg(command.getVal())));
        }
    }

    @Override
    public void onServiceManagerCallback(final String type, final String cmd, final String data) {
        Log.i(TAG, String.format("onServiceManagerCallback: result:%s,%s,%s", type, cmd, data));
        // On a new thread, DeviceManager handles the event first and then the cloud device list is
        // refreshed, so the refresh sees DeviceManager's updated state.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceManager.getInstance().onServiceManagerCallback(type, cmd, data);
                updateCloudDeviceList();
            }
        }).start();

    }

    @Override
    public void onLogCallback(String tag,int level, String msg){

        // Library levels map to Android log calls: 2 to info, 4 to warn, 8 to error, and any other
        // value to debug.
        if(level == 2){

            Log.i(tag, msg);
        }else if(level == 4){
            Log.w(tag, msg);
        }else if(level == 8){
            Log.e(tag, msg);
        }else{
            Log.d(tag, msg);
        }

    }

    @Override
    public void onMqttStatusChanged(final boolean result) {
        Log.i(TAG, String.format("onMqttStatusChanged: result:%b", result));

        // Any MQTT status change, up or down, triggers a cloud list refresh on a new thread; the
        // result flag itself is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {

                updateCloudDeviceList();

            }
        }).start();
    }

    @Override
    public void onSsdpNeighborChanged() {
        Log.e(TAG, "onSsdpNeighborChanged");
        // A change in the SSDP neighbor set triggers only the local LAN refresh, on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateLocalDevieList();
            }
        }).start();
    }

    public String getDescription(int error) {
        // The library lookup runs twice, once for the log line and once for the return value.
        Log.d(TAG, "mGarveRia.getDescription(" + error + "): " + mGarveRia.getDescription(error));
        return mGarveRia.getDescription(error);
    }

    /**
     * Runs the local pass and then the cloud pass on the calling thread; each takes the instance
     * lock separately.
     */
    public void updateDeviceList() {
        Log.e(TAG, "updateDeviceList");
        updateLocalDevieList();
        updateCloudDeviceList();
    }

    /**
     * Diagnostic only: logs the LAN peer list and the connected peer list between separator lines,
     * and changes nothing.
     */
    public synchronized void checkDeviceList() {
        Log.d(TAG, "======================");
        List<Peer> list = mGarveRia.getPeerListInCurrentLAN();
        for (Peer peer : list) {
            Log.d(TAG, "CurrentLan " + peer.name + ":" + peer.deviceType);
        }
        List<Peer> list2 = mGarveRia.getConnectedPeerList();
        for (Peer peer : list2) {
            Log.d(TAG, "Connected " + peer.name + ":" + peer.deviceType);
        }
        Log.d(TAG, "======================");
    }

    /**
     * Pushes the LAN peers into DeviceManager, then walks every known sprinkler to move MQTT links
     * onto the LAN and to connect eligible devices that are idle. It ends by asking the
     * application to check water-device status.
     */
    private void updateLocalDevieList() {
        // Holding the instance lock keeps this pass from overlapping checkDeviceList or the
        // request phase of updateCloudDeviceList. The synchronized helper methods re-enter the
        // same lock.
        synchronized (this) {
            Log.d(TAG, "updateLocalDevieList");
            List<Peer> localPeerList = getLocalPeerLists();
            DeviceManager.getInstance().updateLocalDevice(localPeerList);

            // getLocalPeerList is re-queried for each device and each condition, so a device that
            // leaves the LAN partway through the loop is judged on fresh data.
            for (Sprinkler device : DeviceManager.getInstance().sprinklerArrayMap.values()) {
                //Mqtt connection ->> local lan connection
                if (isUsedMqttConnection(device.getDeviceId())
                        && isInLocalLanDevice(getLocalPeerList(), device.getDeviceId())) {
                    Log.d(TAG, "Remote device is in local LAN now, reconnect");
                    // After a successful disconnect, DisconnectNotify reconnects the device
                    // through connect.
                    mGarveRia.disconnect(device.getDeviceId(), new DisconnectNotify());
                }
                // Connects only devices whose status is none of COMPLETE, CONNECTED, CONNECTING or
                // OFFLINE, that are not approvedNotCloudOwner, and that appear on the LAN. Marking
                // them connecting first keeps a later pass from starting a second attempt.
                if (((device.getDeviceConnectStatus() != Sprinkler.DeviceConnectStatus.COMPLETE)
                        && (device.getDeviceConnectStatus() != Sprinkler.DeviceConnectStatus.CONNECTED)
                        && (device.getDeviceConnectStatus() != Sprinkler.DeviceConnectStatus.CONNECTING)
                        && (device.getDeviceConnectStatus() != Sprinkler.DeviceConnectStatus.OFFLINE)
                        && !device.approvedNotCloudOwner())
                        && isInLocalLanDevice(getLocalPeerList(), device.getDeviceId())) {
                    DeviceManager.getInstance().onDeviceConnecting(device.getDeviceId());
                    connect(device.getDeviceId(), new HybridConnectCallback());
                }
            }
            mWettiApp.checkWaterDeviceStatus();
        }
    }

    /**
     * Requests the cloud device list with the current user token. The lock covers only issuing the
     * request, and the listener body takes no lock of its own.
     */
    private void updateCloudDeviceList() {
        synchronized (this) {
            Log.d(TAG, "updateCloudDeviceList");

            OkhttpServiceManager okHttpServiceManager = OkhttpServiceManager.getInstance();
            okHttpServiceManager.getDeviceList(GemUser.getInstance().getToken(), mWettiApp, new OkhttpServiceManager.OnGetDeviceListListener() {
                @Override
                public void OnGetDeviceListSuccess(final ArrayList<Device> ayarrayList) {
                    Log.d(TAG, "getDeviceListFromCloud OnGetDeviceListSuccess:" + ayarrayList.size());
                    // The cloud list is merged into DeviceManager before the loop, so the loop
                    // also covers newly reported devices.
                    DeviceManager.getInstance().updateRemoteDevice(ayarrayList);
                    for (Sprinkler device : DeviceManager.getInstance().sprinklerArrayMap.values()) {
                        if (isUsedMqttConnection(device.getDeviceId())//now is connection by mqtt
                                && isInLocalLanDevice(getLocalPeerList(), device.getDeviceId())) {//In Local, ready to reconnect by local

                            Log.d(TAG, "Remote device is in local LAN now, reconnect");
                            mGarveRia.disconnect(device.getDeviceId(), new DisconnectNotify());
                        }
                        // Unlike the local pass, this pass also considers idle devices that are
                        // not on the LAN, so they can be reached over the cloud.
                        if ((device.getDeviceConnectStatus() != Sprinkler.DeviceConnectStatus.COMPLETE)
                                && (device.getDeviceConnectStatus() != Sprinkler.DeviceConnectStatus.CONNECTED)
                                && (device.getDeviceConnectStatus() != Sprinkler.DeviceConnectStatus.CONNECTING)
                                && (device.getDeviceConnectStatus() != Sprinkler.DeviceConnectStatus.OFFLINE)) {
                            // approvedNotCloudOwner devices, and every idle device while the
                            // active network is still coming up, are marked offline instead of
                            // connected. If DeviceManager no longer has the device, the
                            // NotExistException is only printed.
                            if (device.approvedNotCloudOwner() || isNetworkSwitching()) {
                                try {
                                    DeviceManager.getInstance().getDevice(device.getDeviceId()).onOffline();
                                } catch (NotExistException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A cloud connection is tried only while MQTT is up and the user
                                // is logged in; otherwise the device stays idle until the next
                                // refresh.
                                if (getMqttStatus() && GemUser.getInstance().isLogin()) {
                                    DeviceManager.getInstance().onDeviceConnecting(device.getDeviceId());
                                    TLVCommand.this.connect(device.getDeviceId(), new HybridConnectCallback());
                                }
                            }
                        }
                    }
                    mWettiApp.checkWaterDeviceStatus();
                }

                @Override
                public void OnGetDeviceListFailure(String errorMessage) {
                    Log.d(TAG, "getDeviceListFromCloud() OnGetDeviceListFailure, errorMessage: " + errorMessage);
                }
            });
        }

    }

    // A connected peer with cid -1 is reached over MQTT
    private synchronized boolean isUsedMqttConnection(final String targetDeviceId) {
        // Scans a fresh connected-peer list from the library on every call and matches by exact
        // id.
        for (Peer peer : getConnectedPeerList()) {
            if (peer.id.equals(targetDeviceId) && peer.cid == -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any Device in the given list has a gid equal to the target id; an empty list gives
     * false.
     */
    private synchronized boolean isInLocalLanDevice(final List<Device> localList, final String targetDeviceId) {
        for (Device peer : localList) {
            if (peer.getGid().equals(targetDeviceId)
                    ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns an event_notify JSON value into the localized rain message, or returns null if the
     * JSON lacks rainPredicts or firstDay.
     */
    private String getMqttPushMsg(String rawData) {
        String msg = null;
        try {
            final String[] weekDay = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
            final String mqtt_push_msg = mWettiApp.getString(R.string.mqtt_push_msg);
            JSONObject object = new JSONObject(rawData);
            JSONArray mRainPredicts = object.getJSONArray("rainPredicts");
            Log.d(TAG, "mRainPredicts length: " + mRainPredicts.length());
            // firstDay indexes weekDay, with 0 for Sunday; each prediction index i maps to
            // (firstDay + i) % 7, so firstDay must not be negative.
            int mToday = object.getInt("firstDay");
            ArrayList<String> display_day = new ArrayList<>();
            for (int i = 0; i < mRainPredicts.length(); i++) {
                if (mRainPredicts.getInt(i) == 1) {
                    Log.d(TAG, "i = " + i + " ; value=" + (mToday + i) % 7 + " ; getInt :" + mRainPredicts.getInt(i));
                    // With firstDay 5 and rainPredicts [0,1,1,0,1], indices 1, 2 and 4 map to 6, 0
                    // and 2, which gives Saturday, Sunday and Tuesday.
                    display_day.add(weekDay[(mToday + i) % 7]);
                }
            }
            String days = "";
            // Joins the days with commas and puts " and " before the last one: three days give
            // "Saturday, Sunday and Tuesday", two give "Saturday and Sunday", and none give an
            // empty string.
            for (int i = 0; i < display_day.size(); i++) {
                if (i == 0)
                    days += display_day.get(i);
                else if (i == display_day.size() - 1)
                    days += " and " + display_day.get(i);
                else
                    days += ", " + display_day.get(i);
            }
            // The resource string is expected to hold one %s, which receives the joined day list.
            msg = String.format(mqtt_push_msg, days);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * True only while the active network is connecting but not yet connected; no active network
     * gives false.
     */
    private boolean isNetworkSwitching() {
        ConnectivityManager cm = (ConnectivityManager) mWettiApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        }
        Log.d(TAG, "isNetworkSwitchingConnectOrConnecting" + activeNetwork.isConnectedOrConnecting() + ":" + activeNetwork.isConnected());
        return activeNetwork.isConnectedOrConnecting() && !activeNetwork.isConnected();
    }

    /**
     * Used after dropping an MQTT link for a device now seen on the LAN. It reports the drop to
     * DeviceManager and immediately reconnects through connect.
     */
    private class DisconnectNotify implements DisconnectCallback {
        /**
         * The reason code DeviceManager receives for a disconnect this class started itself, as
         * opposed to library-reported reason codes in onDisconnected.
         */
        final int MANUAL_DISCONNECT = 100;

        @Override
        public void onSuccess(final String peerId, final int cid) {
            Log.d(TAG, "Disconnect Success:" + peerId + ":" + cid);
            DeviceManager.getInstance().onDisconnected(peerId, cid, MANUAL_DISCONNECT);
            // On failure no reconnect is tried, so the device keeps its existing link.
            TLVCommand.this.connect(peerId, new HybridConnectCallback());
        }


        @Override
        public void onFailure(String peerID, int cid, int error) {
            Log.d(TAG, "Disconnect onFailure:" + peerID + ":" + cid + "(" + getDescription(error) + ")");
        }
    }

    /**
     * The connect callback used by every automatic connection here. On success DeviceManager is
     * told, then the application fetches the device's multi-command data.
     */
    private class HybridConnectCallback implements ConnectCallback {
        @Override
        public void onSuccess(final String peerId, final int cid) {
            Log.d(TAG, "connect Success:" + peerId + ":" + cid);
            DeviceManager.getInstance().onSuccess(peerId, cid);
            mWettiApp.doGetDeviceMultiCmdData(peerId);
        }

        @Override
        public void onFailure(String peerId, int error) {
            DeviceManager.getInstance().onFailure(peerId, error);
            Log.d(TAG, "connect Failure" + peerId + ":" + error + "," + "reason: " + getErrorDescription(error));
            // Error code 2 gets special handling: after the failure is reported, the device is
            // marked connected and its data is fetched as if the connect had succeeded.
            if (2 == error) {
                DeviceManager.getInstance().onConnected(peerId);
                mWettiApp.doGetDeviceMultiCmdData(peerId);
            }
        }
    }
}
