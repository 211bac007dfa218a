/*
 * Tracks the connection state and latest reported data of one sprinkler device, built from a local
 * peer, a bare id or a cloud device record, and refuses any other device type. Connection
 * callbacks move a DeviceConnectStatus state machine through changeStatus, which tells
 * data-binding observers of every new state except DEAD. Ownership, checked by isAllowedOwner,
 * decides several of these moves. The DeviceBean snapshot stored by onComplete or onUpdate feeds
 * the read-only queries about watering, snooze, weather, firmware and schedules, and several of
 * them turn a missing nested value into false or UNKNOWN by catching NullPointerException.
 */
package com.eltera.sprinkler.devicehandle;

import android.databinding.Bindable;
import android.databinding.Observable;
import android.databinding.PropertyChangeRegistry;
import android.util.Log;

import com.melvetro.Peer;
import com.eltera.cloud.Device;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.ManualInfoBean;
import com.eltera.cloud.bean.ScheduleBean;
import com.eltera.sprinkler.devicehandle.exception.NotSprinklerType;
import com.eltera.sprinkler.mainscreen.GemUser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Sprinkler implements Observable{

    private static final String TAG = "SprinklerDevice";
    /**
     * Every constructor compares the incoming device type to this value ignoring case, so "wetti"
     * is accepted too.
     */
    private static final String DEVICE_TYPE = "WETTI";
    public enum DeviceConnectStatus {
        EMPTY,
        NONE,
        CONNECTING,
        CONNECTED,
        SYNCING,
        COMPLETE,
        OFFLINE,
        RECOVER,
        DEAD,
        CONNECT_TIMEOUT,
        FW_UPGRADE
    }

    public enum SuggestWatering {
        WILL_RAIN_TODAY,
        NOT_RAIN,
        WILL_RAIN_IN_48HOURS,
        UNKNOWN
    }

    private enum ConnectMode{
        UNKNOWN,
        MQTT,
        TCP
    }

    /**
     * Starts true, so instances built from a peer or a bare id count as cloud owners; only the
     * Device constructor overwrites it.
     */
    private boolean isCloudOwner = true;
    /**
     * Local and remote presence flags; when both are false, either presence update sets the status
     * to DEAD.
     */
    private boolean isLocalExist = false;
    private boolean isRemoteExist = false;
    /**
     * Every notification from this class passes field id 0, which data binding treats as all
     * properties changed, so bound views re-read both status and bean.
     */
    private PropertyChangeRegistry callbacks = new PropertyChangeRegistry();
    /**
     * Starts as NONE, but the id-only constructor sets EMPTY and the Device constructor sets
     * OFFLINE when the cloud reports the device offline.
     */
    private DeviceConnectStatus deviceConnectStatus = DeviceConnectStatus.NONE;
    private ConnectMode connectMode = ConnectMode.UNKNOWN;
    private DeviceBean deviceBean = new DeviceBean();
    private String mac = "";

    public boolean approvedNotCloudOwner(){
        return !isCloudOwner;
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback onPropertyChangedCallback) {
        callbacks.add(onPropertyChangedCallback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback onPropertyChangedCallback) {
        callbacks.remove(onPropertyChangedCallback);
    }

    private void notifyPropertyChanged(int fieldId) {
        if (callbacks != null) {
            callbacks.notifyCallbacks(this, fieldId, null);
        }
    }

    public void notifyRefresh() {
        notifyPropertyChanged(0);
    }

    private final String gid;

    public String getDeviceId(){
        return gid;
    }

    public String getMac(){
        return mac;
    }

    /**
     * Logs the peer and rejects a wrong type before gid is assigned; a local peer always means
     * TCP, and its name is stored as the mac.
     */
    public Sprinkler(Peer peer) throws NotSprinklerType {
        peer.showInfo();
        if (!peer.deviceType.equalsIgnoreCase(DEVICE_TYPE)) {
            throw new NotSprinklerType();
        }

        Log.d(TAG, "Sprinkler Create : " + peer.deviceType);

        connectMode = ConnectMode.TCP;
        mac = peer.name;
        gid = peer.id;
    }

    /**
     * Only the id is known here, so mac stays empty and connectMode stays UNKNOWN.
     */
    public Sprinkler(String peerID, String deviceType) throws NotSprinklerType {

        if (!deviceType.equalsIgnoreCase(DEVICE_TYPE)) {
            throw new NotSprinklerType();
        }

        deviceConnectStatus = DeviceConnectStatus.EMPTY;
        gid = peerID;
    }

    public Sprinkler(Device device) throws NotSprinklerType{

        Log.d(TAG, "Sprinkler Create : " + device.getDeviceType());

        // Ownership is read before the type check, but the exception discards the object anyway.
        isCloudOwner = device.isOwner();

        if(!device.getDeviceType().equalsIgnoreCase(DEVICE_TYPE))
            throw new NotSprinklerType();

        boolean isCloudOnline = device.isOnline();
        gid = device.getGid();
        mac = device.getMac();

        if(!isCloudOnline)
            deviceConnectStatus = DeviceConnectStatus.OFFLINE;

        connectMode = ConnectMode.MQTT;
    }

    /**
     * Logs the old and new state; moving to DEAD updates the field without telling observers.
     */
    private void changeStatus(DeviceConnectStatus staus){
        Log.i(TAG, "Device:" + gid + " " + deviceConnectStatus.name() + "->" + staus.name());
        deviceConnectStatus = staus;
        if(staus != DeviceConnectStatus.DEAD) {
            notifyPropertyChanged(0);
        }
    }

    @Bindable
    public final DeviceBean getDeviceBean() {
        return deviceBean;
    }

    @Bindable
    public DeviceConnectStatus getDeviceConnectStatus() {
        return deviceConnectStatus;
    }

    public ConnectMode getConnectMode(){return connectMode;}

    void onConnected(){
        // Once the device reaches COMPLETE, a late connect event is ignored, so a synced device
        // does not drop back to CONNECTED.
        if(deviceConnectStatus != DeviceConnectStatus.COMPLETE) {
            Log.d(TAG, "onConnected:" + connectMode.name());
            changeStatus(DeviceConnectStatus.CONNECTED);
        }
    }

    void onConnected(int connectionId){

        if(deviceConnectStatus != DeviceConnectStatus.COMPLETE) {
            Log.d(TAG, "onConnected:" + connectionId);
            connectMode = convertToConnectMode(connectionId);
            changeStatus(DeviceConnectStatus.CONNECTED);
        }
    }

    /**
     * Maps the connection id to a transport: any positive id is TCP, -1 is MQTT, and 0 or any
     * other negative is UNKNOWN, so 5 gives TCP and -3 gives UNKNOWN.
     */
    private ConnectMode convertToConnectMode(int connectionId){
        Log.d(TAG, "convertToConnectMode:" + connectionId);
        ConnectMode mode = ConnectMode.UNKNOWN;
        if(connectionId > 0){
            mode = ConnectMode.TCP;
        } else if(connectionId == -1){
            mode = ConnectMode.MQTT;
        }
        return mode;
    }

    void onDisconnected(int connectionId, int reason, boolean isNetworkConneting){
        Log.d(TAG, "onDisconnected:" + connectionId + ":" + reason + ":" + isNetworkConneting);

        // DEAD is final for disconnect events; only other callbacks can move the device out of it.
        if (deviceConnectStatus == DeviceConnectStatus.DEAD) {
            return;
        }

        // Reason 9 means OFFLINE; 7 means DEAD for a non-owner and OFFLINE otherwise; 3 and 8 mean
        // RECOVER; 6 means NONE for a non-owner and RECOVER otherwise; any unlisted reason leaves
        // the status unchanged.
        switch (reason){
            case 9:
                changeStatus(DeviceConnectStatus.OFFLINE);
                break;
            case 7:
                if (!isAllowedOwner())
                    changeStatus(DeviceConnectStatus.DEAD);
                else
                    changeStatus(DeviceConnectStatus.OFFLINE);
                break;
            case 3:
            case 8:
                changeStatus(DeviceConnectStatus.RECOVER);
                break;
            // The device passes through DEAD without a notification and ends as NONE, so observers
            // see only NONE.
            case 10:
                changeStatus(DeviceConnectStatus.DEAD);
                // falls through to NONE
            case 100:
                changeStatus(DeviceConnectStatus.NONE);
                break;
            case 6:
                if (!isAllowedOwner())
                    changeStatus(DeviceConnectStatus.NONE);
                else
                    changeStatus(DeviceConnectStatus.RECOVER);
                break;
            default:
        }
    }

    void onConnectError(int error){
        Log.d(TAG, "onConnectError:" + error + ":" + gid);
        // Errors are ignored after COMPLETE; error 1 changes nothing, and error 2 is handled like
        // a successful connect.
        if(deviceConnectStatus != DeviceConnectStatus.COMPLETE) {
            switch (error) {
                case 1:
                    break;
                case 2:
                    changeStatus(DeviceConnectStatus.CONNECTED);
                    break;
                case 3:
                    // Error 3 acts only while connecting or recovering; a device still reachable
                    // locally keeps recovering, otherwise it goes OFFLINE.
                    if(deviceConnectStatus == DeviceConnectStatus.DEAD)
                        break;
                    if (deviceConnectStatus == DeviceConnectStatus.CONNECTING ||
                            deviceConnectStatus == DeviceConnectStatus.RECOVER) {
                        if(!isLocalExist)
                            changeStatus(DeviceConnectStatus.OFFLINE);
                        else
                            changeStatus(DeviceConnectStatus.RECOVER);
                    }
                    break;
                case 4:
                    // A timeout is reported only when the device is still seen locally; otherwise
                    // it is treated as OFFLINE.
                    if (!isLocalExist)
                        changeStatus(DeviceConnectStatus.OFFLINE);
                    else
                        changeStatus(DeviceConnectStatus.CONNECT_TIMEOUT);
                    break;
                default:
                    changeStatus(DeviceConnectStatus.RECOVER);
                    break;
            }
        }
    }
    void onConnecting(){
        changeStatus(DeviceConnectStatus.CONNECTING);
    }

    /**
     * Starts from isCloudOwner; when the bean names an owner, the app user must also match that
     * owner id; AP mode grants access in every case. For example, cloud owner true, owner "u1",
     * user "u2", AP mode off gives false.
     */
    public boolean isAllowedOwner(){
        boolean allowUser = false;

        try{
            String appUserId  = GemUser.getInstance().getUserID();
            String deviceOwner = deviceBean.getOwnerId();
            allowUser = isCloudOwner;
            // An empty owner id leaves the decision to isCloudOwner alone.
            if(!deviceOwner.isEmpty()){
                if(isCloudOwner && appUserId.equals(deviceOwner)){
                    allowUser = true;
                } else
                    allowUser = false;
            }

            if(isDeviceApModeOn() || allowUser){
                allowUser = true;
            }
        } catch (NullPointerException e){
            if(isDeviceApModeOn() || isCloudOwner){
                allowUser = true;
            }
        }

        return allowUser;
    }

    /**
     * Both presences gone means DEAD; local presence returning while OFFLINE starts RECOVER;
     * losing local presence matters only for TCP devices that are not already offline, connecting
     * or recovering.
     */
    void onUpdateLocalStatus(boolean s){
        Log.d(TAG, getDeviceId() + "->onUpdateLocalStatus:" + s);

        isLocalExist = s;

        if(!isLocalExist && !isRemoteExist){
            Log.d(TAG, "Local Dead");
            changeStatus(DeviceConnectStatus.DEAD);
        } else if (isLocalExist && deviceConnectStatus == DeviceConnectStatus.OFFLINE) {
            changeStatus(DeviceConnectStatus.RECOVER);
        } else if (!isLocalExist) {
            if(connectMode == ConnectMode.TCP){
                switch (deviceConnectStatus) {
                    case OFFLINE:
                    case CONNECTING:
                    case RECOVER:
                        break;
                    default:
                        if(!isAllowedOwner())
                            changeStatus(DeviceConnectStatus.DEAD);
                        else
                            changeStatus(DeviceConnectStatus.RECOVER);
                }
            }
        }
    }

    /**
     * If both presences are gone the device goes DEAD; otherwise only allowed owners get a status
     * change, and a null device counts as offline in the cloud.
     */
    void onUpdateRemoteStatus(boolean newStatus, Device device){
        Log.d(TAG, "onUpdateRemoteStatus:" + getDeviceId() + "-" + deviceConnectStatus.name() + ":" + newStatus);

        isRemoteExist = newStatus;

        if (!isLocalExist && !isRemoteExist){
            Log.d(TAG, "Remote Dead");
            changeStatus(DeviceConnectStatus.DEAD);
        } else {
            if(!isAllowedOwner())
                return;

            boolean isCloudOnline = (device != null && device.isOnline());
            switch (deviceConnectStatus){
                case OFFLINE:
                    if(isRemoteExist && isCloudOnline)
                        changeStatus(DeviceConnectStatus.RECOVER);
                    break;
                // Only MQTT devices react: remote present with cloud online keeps COMPLETE; remote
                // present, cloud offline and no local gives OFFLINE; remote present, cloud offline
                // and local present gives RECOVER; remote absent and local present also gives
                // RECOVER.
                case COMPLETE:
                if(connectMode == ConnectMode.MQTT) {
                        if (isRemoteExist && isCloudOnline || !isLocalExist) {
                            if(isRemoteExist && !isCloudOnline)
                                changeStatus(DeviceConnectStatus.OFFLINE);
                            break;
                        }

                        changeStatus(DeviceConnectStatus.RECOVER);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void onOffline(){
        Log.d(TAG, "OFFLINE");
        changeStatus(DeviceConnectStatus.OFFLINE);
    }

    void onOnline(){
        Log.d(TAG, "ONLINE");
        changeStatus(DeviceConnectStatus.NONE);
    }

    /**
     * The bean is replaced before the status changes, so observers notified of COMPLETE read the
     * new data.
     */
    void onComplete(DeviceBean deviceBean){
        Log.d(TAG, "COMPLETE");
        this.deviceBean = deviceBean;
        changeStatus(DeviceConnectStatus.COMPLETE);
    }

    /**
     * Replaces the data and notifies observers while leaving the connection status as it is.
     */
    public void onUpdate(DeviceBean deviceBean){
        this.deviceBean = deviceBean;
        notifyPropertyChanged(0);
    }

    public boolean hasFWUpdate(){
        boolean hasFwUpdate = false;
        try{
            // Any non-empty new-version string counts as an update; a missing firmware bean or
            // version gives false.
            String newVersion = deviceBean.getFWUpdateBean().getNewVersion();
            if(!newVersion.equalsIgnoreCase(""))
                hasFwUpdate = true;
        } catch (NullPointerException e){}

        return hasFwUpdate;
    }

    public boolean isManualWatering(){
        boolean isManualWatering = false;
        try{
            ManualInfoBean mManualInfoBean = deviceBean.getManualInfoBean();
            isManualWatering = mManualInfoBean.getIsManualWatering().equals("1");
        } catch (NullPointerException e){}

        return isManualWatering;
    }
    /**
     * Any snooze value other than "-1" counts as auto watering; a null snooze gives false.
     */
    public boolean isAutoWatering(){
        boolean isAutoWatering = false;
        try{
            if(!deviceBean.getSnooze().equalsIgnoreCase("-1"))
                isAutoWatering=true;
        } catch (NullPointerException e){}

        return isAutoWatering;
    }

    public boolean isSnooze(){
        boolean snooze = false;
        try{
            // The whole string must be one digit from 1 to 7, so "0" gives auto watering without
            // snooze and "12" gives false.
            snooze = deviceBean.getSnooze().matches("1|2|3|4|5|6|7");
        } catch (NullPointerException e){}

        return snooze;
    }

    public boolean isSmartWeatherOn(){
        boolean isSmartWeatherOn = false;
        try{
            String switchStatus = deviceBean.getSmartWeather();
            isSmartWeatherOn = switchStatus.equals("1");
        } catch (NullPointerException e){}

        return isSmartWeatherOn;
    }

    public SuggestWatering getLatestWeatherSuggestion(){
        SuggestWatering sw;
        try{
            // Only the first entry of the suggestion array is read; strings other than "0", "1"
            // and "2" become UNKNOWN, as does a missing weather bean.
            String today = deviceBean.getWeatherInfoBean().getSuggestWatering()[0];
            int mode = -1;
            switch (today){
                case "0":
                    mode = 0;
                    break;
                case "1":
                    mode = 1;
                    break;
                case "2":
                    mode = 2;
                    break;
            }

            switch (mode){
                case 0:
                    sw = SuggestWatering.WILL_RAIN_TODAY;
                    break;
                case 1:
                    sw = SuggestWatering.NOT_RAIN;
                    break;
                case 2:
                    sw = SuggestWatering.WILL_RAIN_IN_48HOURS;
                    break;
                default:
                    sw = SuggestWatering.UNKNOWN;
            }
        } catch (NullPointerException e){
            sw = SuggestWatering.UNKNOWN;
        }

        return sw;
    }
    public boolean isWatering(){

        // Unlike the other queries this one does not catch NullPointerException, so a missing
        // manual-info bean or value throws; only a single digit 1 to 8 counts.
        String watering = deviceBean.getManualInfoBean().getIsWatering();
        return watering.matches("1|2|3|4|5|6|7|8");
    }

    /**
     * Each weekday has three slots, at day, day+7 and day+14. Start times are minutes, so they are
     * multiplied by 60 to compare with seconds since the device's midnight. For example, at 08:00
     * (28800) starts of 360 and 540 minutes differ by 7200 and 3600, so 540 wins; on a tie the
     * earlier slot stays.
     */
    public ScheduleBean getCurrActiveSchedule(int zoneNo){

        int dayOfWeek = getDayOfWeek(); // Ex: 1 | 2 | 3 | ... | 7
        ScheduleBean schedule = new ScheduleBean();
        int nowTime = getDeviceTimeStampFromToday();

        // Pick the active schedule of today closest to the device's current time
        for(int j = 1; j <= 3; j++){
            ScheduleBean temp = deviceBean.getZoneBean(zoneNo).getSchedule((dayOfWeek + (j-1)*7));
            Log.d(TAG, "Device:" + nowTime + ":"+ temp.getStartTime()*60);
            if(temp.getActive()){
                int nowDiff = Math.abs(temp.getStartTime()*60 - nowTime);
                int scheduleDiff = Math.abs(schedule.getStartTime()*60 - nowTime);

                if(!schedule.getActive() || nowDiff < scheduleDiff){
                    schedule = temp;
                }
            }
        }

        // If today has no active schedule, the default new ScheduleBean is
        // returned.
        return schedule;
    }

    private int getDayOfWeek(){ // Uses the device's GMT offset, not the system time zone
        // The bean timestamp is in seconds; if the offset string does not parse,
        // TimeZone.getTimeZone falls back to GMT.
        Long tsLong = Long.valueOf(deviceBean.getTimeBean().getTimeStamp()) * 1000;
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT" + deviceBean.getTimeBean().getTimeDiff()));
        cal.setTimeInMillis(tsLong);
        return cal.get(Calendar.DAY_OF_WEEK); //1-7
    }

    /**
     * True if any of zones 1 to 8 is enabled; every zone is checked even after a hit.
     */
    public boolean isZoneConfigured() {
        boolean isConfigured = false;
        for(int i = 1; i <= 8; i++ ){
            isConfigured  |= deviceBean.isRefZoneEnable(i);
        }

        return isConfigured;
    }
    /**
     * Scans all 21 schedule slots for each of the 8 zones and stops at the first active one.
     */
    public boolean isScheduleConfigured(){
        for(int day =1; day <= 21; day++){
            for(int zone = 1; zone <= 8; zone++){
                if(deviceBean.getZoneBean(zone).getSchedule(day).getActive())
                    return true;
            }
        }

        return false;
    }

    public boolean hasConfigured(){
        boolean isProvision = false;
        try{
            // Only the exact string "1" means provisioned; a null value gives false.
            isProvision = deviceBean.getProvision().equals("1");
        } catch (NullPointerException e){}

        return isProvision;
    }

    private boolean isDeviceApModeOn(){
        boolean isAPModeOn = false;
        try {
            // Compared ignoring case, so "AP_MODE" also counts; a null mode gives false.
            isAPModeOn = deviceBean.getConnectMode().equalsIgnoreCase("ap_mode");

        } catch (NullPointerException e){}

        return isAPModeOn;
    }

    /**
     * Formats the device timestamp as HH:mm:ss in the device offset and turns it into seconds
     * since midnight; for example, 13:05:09 gives 46800 + 300 + 9 = 47109.
     */
    public int getDeviceTimeStampFromToday(){

        Long tsLong = Long.valueOf(deviceBean.getTimeBean().getTimeStamp()) * 1000;

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT" + deviceBean.getTimeBean().getTimeDiff()));
        String outText =  sdf.format(new Date(tsLong));
        Log.d(TAG, "get now time :" + outText);
        int nowHour = Integer.parseInt(outText.substring(0, 2));
        int nowMin = Integer.parseInt(outText.substring(3, 5));
        int nowSec = Integer.parseInt(outText.substring(6, 8));

        return ((nowHour * 60 * 60) + (nowMin * 60) + nowSec);
    }

    /**
     * Deletion marks the device DEAD, which, like every move to DEAD, sends no notification.
     */
    void onDelete() {
        changeStatus(DeviceConnectStatus.DEAD);
    }

    public void onFirmwareUpgrade() {
        changeStatus(DeviceConnectStatus.FW_UPGRADE);
    }
}
