/*
 * Declares the Java-facing API for account and cloud device management, peer discovery on the
 * local network, local and remote connections with data sending, and SSDP settings, plus the
 * status and log-level codes. Being abstract and implementing BeeJNICallback, a concrete subclass
 * must supply both these operations and the seven native event handlers. Every account,
 * cloud-device, connect, disconnect and send call returns void and reports through a callback
 * argument. The matching BeeJNI natives return a value directly, so an implementation bridges the
 * two.
 */
package com.melvetro;

import android.content.Context;

import com.melvetro.callback.AddDeviceCallback;
import com.melvetro.callback.ConnectCallback;
import com.melvetro.callback.DisconnectCallback;
import com.melvetro.callback.EditDeviceCallback;
import com.melvetro.callback.GetDeviceListCallback;
import com.melvetro.callback.GetDeviceListCallbackJ;
import com.melvetro.callback.LoginCallback;
import com.melvetro.callback.LogoutCallback;
import com.melvetro.callback.RegistrationCallback;
import com.melvetro.callback.RemoveDeviceCallback;
import com.melvetro.callback.ResetPasswordCallback;
import com.melvetro.callback.SendDataCallback;

import java.util.List;

abstract class AbstractBee implements BeeJNICallback {

    /* API return value */
    public static final int ERR_SUCCESS                  = 0;
    /**
     * ERR_SUCCESS is 0 and ERR_FAILURE is the only negative code. The positive values 1 to 10 name
     * specific states or reasons, such as timeout or rejection, so a positive result is not
     * success.
     */
    public static final int ERR_FAILURE                  = -1;
    public static final int ERR_IN_PROGRESS              = 1;
    public static final int ERR_ALREADY_CONNECTED        = 2;
    public static final int ERR_MQTT_DISCONNECTED        = 3;
    public static final int ERR_TIMEOUT                  = 4;
    public static final int ERR_CONNECT_REJECT           = 5;
    public static final int ERR_TCP_SOCKET_CLOSE         = 6;
    public static final int ERR_TCP_KEEPALIVE_TIMEOUT    = 7;
    public static final int ERR_DISCONNECT_NOTIFY        = 8;
    public static final int ERR_OFFLINE_NOTIFY           = 9;
    public static final int ERR_USER_SELF_LOGOUT         = 10;

    /**
     * @brief Bee log level
     */
    public static final int LOG_DEBUG = 1;
    /**
     * With LOG_DEBUG above, the levels are the distinct powers of two 1, 2, 4 and 8, so levels
     * OR'd together stay separable, for example 2 | 8 is 10.
     */
    public static final int LOG_INFO  = 2;
    public static final int LOG_WARN  = 4;
    public static final int LOG_ERROR = 8;



    /**
     * Unlike BeeJNI.setService, this returns no int status, so a failed setting is not reported
     * through this signature.
     */
    public abstract void setService(String key, String value);
    public abstract void setMobileInfo(String mobileId, String mobileType);
    public abstract void setMobileInfo(Context context);

    /* User management */
    public abstract String getUid();
    public abstract String getToken();
    public abstract void login(String email, String password, LoginCallback callback);
    public abstract void logout(LogoutCallback callback);
    /**
     * Several operations come in pairs where the shorter overload omits one argument (language,
     * group, period or timezone). The value the shorter one uses is up to the subclass.
     */
    public abstract void userRegistrationByEmail(String email, String password, String firstName, String lastName, int language, RegistrationCallback callback);
    public abstract void userRegistrationByEmail(String email, String password, String firstName, String lastName, RegistrationCallback callback);
    public abstract void userCentralServiceRegistrationByEmail(String email, String password, String firstName, String lastName, String language, String userName, int group, RegistrationCallback callback);
    public abstract void userCentralServiceRegistrationByEmail(String email, String password, String firstName, String lastName, String language, String userName, RegistrationCallback callback);
    public abstract void resetPassword(String email, String language, int period, ResetPasswordCallback callback);
    public abstract void resetPassword(String email, String language, ResetPasswordCallback callback);
    public abstract void socialLogin(String handel, String email, String idToken, String deviceOs, LoginCallback callback);
    public abstract void addDeviceFromCloud(String token, String pet, String deviceName, String userName, int timezone, AddDeviceCallback callback);
    public abstract void addDeviceFromCloud(String token, String pet, String deviceName, String userName, AddDeviceCallback callback);
    public abstract void editDeviceFromCloud(String token, String newDeviceName, int timezone, EditDeviceCallback callback);
    public abstract void editDeviceFromCloud(String token, String newDeviceName, EditDeviceCallback callback);
    public abstract void removeDeviceFromCloud(String token, int timezone, RemoveDeviceCallback callback);
    public abstract void removeDeviceFromCloud(String token, RemoveDeviceCallback callback);

    /**
     * The four overloads cross the optional timezone with two callback types, so a caller selects
     * the form of the device-list result by which callback it passes.
     */
    public abstract void getDeviceListFromCloud(int timezone, GetDeviceListCallback callback);
    public abstract void getDeviceListFromCloud(int timezone, GetDeviceListCallbackJ callback);
    public abstract void getDeviceListFromCloud(GetDeviceListCallback callback);
    public abstract void getDeviceListFromCloud(GetDeviceListCallbackJ callback);
    
    public abstract void setCloudServerUrl(String url);
    public abstract String getVersion();
    public abstract String getRememberableVersion();

    public abstract String getReleaseDate();
    /**
     * Returns boolean while BeeJNI.getMqttStatus returns int, so a subclass built on BeeJNI
     * decides how that int maps to true or false.
     */
    public abstract boolean getMqttStatus();

    /* LAN management */
    public abstract List<Peer> getPeerListInCurrentLAN();

    /* Communication management */
    public abstract void connect(String toPid, ConnectCallback connectCallback);
    /**
     * connect names no path, while localConnect and remoteConnect do. In Peer.connectType, a
     * positive cid is a local connection and -1 is MQTT.
     */
    public abstract void localConnect(String toPid, ConnectCallback connectCallback);
    public abstract void remoteConnect(String toPid, ConnectCallback connectCallback);
    public abstract void disconnect(String toPid, DisconnectCallback disconnectCallback);
    public abstract void disconnectRemote(String toPid, DisconnectCallback disconnectCallback);
    public abstract void disconnectAll(String toPid, DisconnectCallback disconnectCallback);
    public abstract void disconnectLocal(String toPid, DisconnectCallback disconnectCallback);
    /**
     * There is no cid here, although BeeJNI.sendData takes one, so the implementation chooses the
     * connection for toPid itself.
     */
    public abstract void sendData(String toPid, byte[] msg, SendDataCallback callback);
    public abstract void pushMessage(String toPid, byte[] msg, SendDataCallback callback);
    public abstract List<Peer> getConnectedPeerList();
    /**
     * These query methods return their result directly instead of through a callback, and
     * getDescription maps a status code to text.
     */
    abstract public int getConnectionStatus(String toPid, int cid);
    abstract public int getConnectionStatusAll(String toPid);
    abstract public int getConnectionNumber(String toPid);
    abstract public String getDescription(int status_code);
    abstract public int setTimeZone(int timeZone);

    /* SSDP */
    public abstract void ssdpEnable(int ms_period);
    public abstract void ssdpSetPort(int port);
    public abstract void ssdpSetProfile(String profile);
    public abstract int ssdpSetMulticastPeriod(int ms_period);
    public abstract int ssdpSetSearchTarget(String uuid);
    public abstract int ssdpGetEnableStatus();
    /**
     * Takes a boolean where BeeJNI.ssdpDebug takes an int.
     */
    public abstract void ssdpDebug(boolean enable_ssdpDebug);
}
