/*
 * Sets up the process-wide services when the app starts: a disk cache, crash reporting, the
 * `TLVCommand` device channel with SSDP discovery, and a shared `Timer` that probes internet
 * reachability every 10 seconds. Most public methods pass device requests straight to `TLVCommand`
 * and report results through the caller's callback. Login details are kept in preferences through
 * a reversible XOR-and-hex encoding. `doGetDeviceMultiCmdData` sends one batched query;
 * `CommandCallback` parses the combined reply into a `DeviceBean`, binds it in `DeviceManager`,
 * and starts a per-device timer task that polls watering and time status until
 * `checkWaterDeviceStatus` cancels it. Activity lifecycle callbacks check whether the app is in
 * the foreground, and together with the level saved by `onTrimMemory` they decide whether to
 * restart the launcher activity.
 */
package com.eltera.sprinkler;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.IntentCompat;
import android.util.Log;

import com.anupcowkur.reservoir.Reservoir;
import com.melvetro.Bee;
import com.melvetro.Peer;
import com.melvetro.callback.ConnectCallback;
import com.melvetro.callback.DisconnectCallback;
import com.melvetro.callback.LoginCallback;
import com.eltera.cloud.Define;
import com.eltera.cloud.Device;
import com.eltera.cloud.TLVCommand;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.EthernetBean;
import com.eltera.cloud.bean.FWUpdateBean;
import com.eltera.cloud.bean.ManualInfoBean;
import com.eltera.cloud.bean.ScheduleBean;
import com.eltera.cloud.bean.TimeBean;
import com.eltera.cloud.bean.WeatherInfoBean;
import com.eltera.cloud.bean.WifiBean;
import com.eltera.cloud.bean.ZoneBean;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.sprinkler.mainscreen.GemUser;
import com.eltera.utils.UIUtils;
import com.eltera.utils.WifiUtility;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.TimeConverter;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.AuthenticationCallback;
import com.garveRia.callback.SendCommandCallback;
import com.garveRia.callback.UserParingCallback;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as its own `ActivityLifecycleCallbacks` at the end of `onCreate`, so the
 * lifecycle methods below run for every activity in the process.
 */
public class WettiApplication extends Application implements Application.ActivityLifecycleCallbacks{
	private final String TAG = getClass().getSimpleName();


	private Boolean mIsLogin = false;
	private Boolean mRegisterState = false;
	private Boolean mClearNotify = false;
	
	/**
	 * The home Wi-Fi values live only in memory and are set and read through the plain accessors
	 * below, so they are lost when the process is recreated.
	 */
	private String mSsidOfHomeWifi = null;
	private String mSecurityOfHomeWifi = null;
	private String mPasswordOfHomeWifi = null;
	private String mChannelOfHomeWifi = null;
	private String mIsManualOfHomeWifi = null;

	/**
	 * Holds the most recent level passed to `onTrimMemory`; `onActivityStarted` compares it with
	 * `TRIM_MEMORY_COMPLETE` and resets it to 0 after forcing a restart.
	 */
	private int trimMemory;
	
	
	/**
	 * Created in `onCreate`; every device wrapper below dereferences it, so none of them may run
	 * before the application has been created.
	 */
	private TLVCommand mTLVCommand;
	/**
	 * Built once by `initCmdList` and reused by each `doGetDeviceMultiCmdData` call, so every
	 * batched query asks for the same ten items in the same order.
	 */
	private List<Object> mCmdList;
	private DeviceBean mDeviceBean;

	private boolean isSSDPStarted;
	/**
	 * Filled from `Build.MANUFACTURER` each time an activity starts, and then used by the restart
	 * check there.
	 */
	private String manufactures = null;

	private int mCountForStatusSchedulePorfile = 1;
	private int mCountForGetWeatherInfo = 1;
	
	/**
	 * Maps each device id to its polling task so that one device never gets two tasks; it is read
	 * and written only inside `synchronized (this)` blocks or synchronized methods.
	 */
	private Map<String, TimerTask> waterSyncMap = new HashMap<>();
	/**
	 * One `java.util.Timer` thread runs both the internet probe and all per-device polling tasks
	 * in turn, so a slow task delays every other task on it.
	 */
	private final Timer timer = new Timer();

	/**
	 * 1024 * 20 = 20480, passed to `Reservoir.init` as the cache size.
	 */
	public static final int CACHE_SIZE = 1024*20;
	/**
	 * URL opened by `CheckInternetTimerTask` on each probe; it is public and mutable, so it can be
	 * assigned before the first probe runs.
	 */
	public static String CHECK_SERVER = "";
	
	
    /**
     * Plain holder that `setConnectInfo` fills; a new instance replaces the old one on each call.
     */
    public class ConnectInfo{
        public String mConnectDevId;
        public int mConnectCid;
        public boolean mIsConnect;
    }

    @Override
    public void onCreate() {
    	super.onCreate();

		try
		{			
			// Any exception from cache setup is swallowed so that the rest of startup still runs.
			Reservoir.init(this, CACHE_SIZE);
		}
		catch(Exception ex){
			
		}

        // Must run before anything calls `doGetDeviceMultiCmdData`, because that method sends
        // `mCmdList` as it stands.
        initCmdList();

        Fabric.with(this, new Crashlytics());
        
        mTLVCommand = TLVCommand.getInstance(this);
        // Starts local-network discovery so that `getLocalPeerList` has devices to return later.
        mTLVCommand.ssdpStart();

        // Delay 0 and period 10000 ms: the first probe runs at once on the timer thread, then
        // every 10 s; until it finishes, `isInternetConnected` stays false and `doLogin` fails.
        timer.schedule(new CheckInternetTimerTask(), 0, 10000);
        
        GemUser.getInstance().init(this);
        
        // Gives `DeviceManager` a check based only on the active network reported by
        // `ConnectivityManager`, separate from the HTTP probe that drives `doLogin`.
        DeviceManager.getInstance().setInternetCheck( new DeviceManager.InternetCheck() {

				@Override
				public boolean isConnectingToInternet() {
					
					ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				            .getSystemService(Context.CONNECTIVITY_SERVICE);
				        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				        // With no active network this returns false; otherwise the network must be
				        // both connected-or-connecting and available.
				        return activeNetwork != null &&
				           activeNetwork.isConnectedOrConnecting()
				           && activeNetwork.isAvailable();
				       

				}}
        );
        
        // Reset the last detect time
        SharedPreferences pref = getApplicationContext().getSharedPreferences("PREF_DATA", 0);
		// Written to the "PREF_DATA" file, which also holds the login expiration time below.
		pref.edit().putLong("LAST_DETECT_TIME", 0).apply();
        
    	// Registered last, so lifecycle events only arrive once the fields they read have been
    	// initialised.
    	registerActivityLifecycleCallbacks(this);
    }
        
	public int getDebugMode(Context ctx) {
		// Returns the stored ordinal of `DEBUG_MODE`, or `PRODUCTION.ordinal()` (0) when nothing
		// is stored.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		return settings.getInt("DEBUG_MODE", DEBUG_MODE.PRODUCTION.ordinal());
	}
       
    public String getErrorDescription(int errorCode) {
        return mTLVCommand.getErrorDescription(errorCode);
    }
    
    /**
     * Logs both the discovered LAN devices and the currently connected peers, but returns only the
     * discovered list.
     */
    public List<Device> getLocalPeerList() 
    {
    	List<Device> peerList = mTLVCommand.getLocalPeerList();

		Log.i(TAG, String.format("Peer List in Current LAN ( %s ): ", WifiUtility.getCurrentSsid(this)));
        Log.i(TAG, "===============================================");	
        int peerIndex = 0;
        for (Device peer : peerList) 
        {
        	Log.i(TAG, String.format("%d. id = %s, mac = %s, ip = %s, connect type = %s",
        			++peerIndex,
        			peer.getGid(),
        			peer.getMac(),
        			peer.getIp(),
        			peer.getDeviceType()));
        }
        Log.i(TAG, "");   

        // Fetched only so it can be logged; it does not affect the return value.
        List<Peer> cplist  = mTLVCommand.getConnectedPeerList();

        Log.i(TAG, "Connected List (" + cplist.size() + ") :");	
        Log.i(TAG, "===============================================");	
        int i = 0;
        for(Peer peer : cplist)
        {
        	Log.i(TAG, (++i) + ". " + peer);
        }
        Log.i(TAG, "");   

        return peerList;
    }

    /**
     * From here the device operations forward their arguments unchanged to `TLVCommand`; outcomes
     * are reported through the supplied callback, not returned.
     */
    public void pairing(String userId, String deviceId, String devicePinCode, UserParingCallback callback) {
        mTLVCommand.pairing(userId, deviceId, devicePinCode, callback);
    }

    public void authentication(String userId, String deviceId, String userKey, AuthenticationCallback callback) {
        mTLVCommand.authentication(userId, deviceId, userKey, callback);
    }

    public void connect(String deviceId, ConnectCallback callback) {
    	mTLVCommand.connect(deviceId, callback);
    }
    
    public void scanWifi(String deviceId, SendCommandCallback callback) {
    	mTLVCommand.scanWifi(deviceId, callback);
    }
    
    public void getScanList(String deviceId, SendCommandCallback callback) {
    	mTLVCommand.getScanList(deviceId, callback);
    }
    
    public void changeWifi(DeviceBean deviceBean, SendCommandCallback callback) {
    	mTLVCommand.changeWifi(deviceBean, callback);
    } 
    
    public void connectWifi(DeviceBean deviceBean, SendCommandCallback callback) {
    	mTLVCommand.connectWifi(deviceBean, callback);
    }
    
    public void connectWifi(DeviceBean deviceBean, String uid, SendCommandCallback callback) {
    	mTLVCommand.connectWifi(deviceBean, uid, callback);
    }

    public void getWifiStatus(String deviceId, SendCommandCallback callback) {
    	mTLVCommand.getWifiStatus(deviceId, callback);
    }
    public void resetWifi(String deviceId, SendCommandCallback callback) {
    	mTLVCommand.resetWifi(deviceId, callback);
    }
    public void getWifiConfig(String deviceId, SendCommandCallback callback) {
    	mTLVCommand.getWifiConfig(deviceId, callback);
    }
    
    public void disableDid(String deviceId, SendCommandCallback callback) {
    	mTLVCommand.disableDid(deviceId, callback);
    }

    public void backupScheduleProfile(String deviceId, SendCommandCallback callback) {
    	mTLVCommand.backupScheduleProfile(deviceId, callback);
    }
    
    public void statusScheduleProfile(String deviceId, SendCommandCallback callback) {
    	mTLVCommand.statusScheduleProfile(deviceId, callback);
    }
    
    public void restoreScheduleProfile(DeviceBean deviceBean, SendCommandCallback callback) {
    	mTLVCommand.restoreScheduleProfile(deviceBean, callback);
    }
    
    public void connectEth(DeviceBean deviceBean, String uid, SendCommandCallback callback) {
    	mTLVCommand.connectEth(deviceBean, uid, callback);
    }
    
    public void getEthConfig(String deviceId, SendCommandCallback callback) {
    	mTLVCommand.getEthConfig(deviceId, callback);
    }
    
    public void setManageDirectly(DeviceBean deviceBean, SendCommandCallback callback) {
    	mTLVCommand.setManageDirectly(deviceBean, callback);
    }

    public void doMultiCmd(List<Object> commands, String deviceId, SendCommandCallback callback) {
    	mTLVCommand.doMultiCmd(commands, deviceId, callback);
    }

	public void getDeviceInfo(String deviceId, SendCommandCallback callback) {
		mTLVCommand.getDeviceInfo(deviceId, callback);
	}

    public void setSmartWeather(String isSmartWeather, String deviceId, SendCommandCallback callback) {
        mTLVCommand.setSmartWeather(isSmartWeather, deviceId, callback);
    }

    public void getSmartWeather(String deviceId, SendCommandCallback callback) {
        mTLVCommand.getSmartWeather(deviceId, callback);
    }

	public void getWeatherStatus(String deviceId, SendCommandCallback callback) {
		mTLVCommand.getWeatherStatus(deviceId, callback);
	}
	public void setWeatherStatus(String doWatering, String deviceId, SendCommandCallback callback) {
		mTLVCommand.setWeatherStatus(doWatering, deviceId, callback);
	}

	public void setDevName(String newName, String deviceId, SendCommandCallback callback) {
		mTLVCommand.setDevName(newName, deviceId, callback);
	}

	public void getDevName(String deviceId, SendCommandCallback callback) {
		mTLVCommand.getDevName(deviceId, callback);
	}

	public void checkFWUpdate(String deviceId, SendCommandCallback callback) {
		mTLVCommand.checkFWUpdate(deviceId, callback);
	}

	public void doFWUpdate(String deviceId, SendCommandCallback callback) {
		mTLVCommand.doFWUpdate(deviceId, callback);
	}

	public void getSchedule(String deviceId, SendCommandCallback callback) {
		mTLVCommand.getSchedule(deviceId, callback);
	}

	public void setSchedule(List<ZoneBean> beans, boolean[] zoneEnable, String deviceId, SendCommandCallback callback) {
		mTLVCommand.setSchedule(beans, zoneEnable, deviceId, callback);
	}
	public void setScheduleDisable(String disable, String deviceId, SendCommandCallback callback) {
		mTLVCommand.setScheduleDisable(disable, deviceId, callback);
	}

	public void getWeatherInfo(String deviceId, SendCommandCallback callback) {
		mTLVCommand.getWeatherInfo(deviceId, callback);
	}

    public void setSnooze(int isSnooze, String deviceId, SendCommandCallback callback) {
        mTLVCommand.setSnooze(isSnooze, deviceId, callback);
    }

    public void getSnooze(String deviceId, SendCommandCallback callback) {
        mTLVCommand.getSnooze(deviceId, callback);
    }

    public void setZipCode(DeviceBean deviceBean, SendCommandCallback callback) {
        mTLVCommand.setZipCode(deviceBean, callback);
    }

    public void setTime(DeviceBean deviceBean, SendCommandCallback callback) {
        mTLVCommand.setTime(deviceBean, callback);
    }

    public void getTime(String deviceId, SendCommandCallback callback) {
        mTLVCommand.getTime(deviceId, callback);
    }

	public void doManualWatering(String deviceId, String whichZone, int doWatering,String duration, SendCommandCallback callback) {
		mTLVCommand.doManualWatering(deviceId, whichZone, doWatering, duration, callback);
	}

	public void getManualWateringInfo(String deviceId, SendCommandCallback callback) {
		mTLVCommand.getManualWateringInfo(deviceId, callback);
	}

	public void doSkipWatering(String deviceId, SendCommandCallback callback) {
		mTLVCommand.doSkipWatering(deviceId, callback);
	}

	public void getPin(String deviceId, SendCommandCallback callback) {
		mTLVCommand.getPin(deviceId, callback);
	}

	public void setPin(String newPin, String deviceId, SendCommandCallback callback) {
		mTLVCommand.setPin(newPin, deviceId, callback);
	}

	public void doDisconnect(String deviceId, DisconnectCallback callback) {
		mTLVCommand.disconnect(deviceId, callback);
	}

    /**
     * Sends the shared ten-command batch; on success `CommandCallback` parses the reply, binds the
     * device data and starts that device's polling task.
     */
    public void doGetDeviceMultiCmdData(String deviceId) {
        doMultiCmd(mCmdList, deviceId, new CommandCallback());
    }
	public void setSsidOfHomeWifi(String str){
    	mSsidOfHomeWifi = str;
    }

    public String getSsidOfHomeWifi(){
    	return mSsidOfHomeWifi;
    }
    
	public void setSecurityOfHomeWifi(String str){
    	mSecurityOfHomeWifi = str;
    }

    public String getSecurityOfHomeWifi(){
    	return mSecurityOfHomeWifi;
    }
  

	public void setPasswordOfHomeWifi(String str){
    	mPasswordOfHomeWifi = str;
    }

    public String getPasswordOfHomeWifi(){
    	return mPasswordOfHomeWifi;
    }

	public void setChannelOfHomeWifi(String str){
    	mChannelOfHomeWifi = str;
    }

    public String getChannelOfHomeWifi(){
    	return mChannelOfHomeWifi;
    }
    
    public void setIsManualOfHomeWifi(String str){
    	mIsManualOfHomeWifi = str;
    }
    
    public String getIsManualOfHomeWifi(){
    	return mIsManualOfHomeWifi;
    }
    
    public ConnectInfo mConnectInfo = null;
    /**
     * Each call replaces `mConnectInfo` with a new object marked connected; nothing here clears
     * it.
     */
    public void setConnectInfo(String devId, int cid){    
        mConnectInfo = new ConnectInfo();
        mConnectInfo.mConnectDevId = devId;
        mConnectInfo.mConnectCid = cid;
        mConnectInfo.mIsConnect = true;
        
        Log.i(TAG, "setConnectInfo(), deviceId = " + mConnectInfo.mConnectDevId + "" + mConnectInfo.mConnectCid + ", state = " + mConnectInfo.mIsConnect);
    }
    
    /**
     * Written only by `CheckInternetTimerTask` on the timer thread and read by `doLogin`.
     */
    private boolean isInternetConnected = false;
    
	/**
	 * Uses the most recent HTTP probe result, not a fresh check, to decide whether to attempt the
	 * cloud login.
	 */
	public void doLogin(String userId, String userPw, LoginCallback callback) {
		

		Log.d(TAG , "doLogin:" + isInternetConnected);
		if(isInternetConnected == true)
		{
			
			  mTLVCommand.login(userId, userPw, callback);
		}	
		else
		{
			// Fails at once with `Bee.ERR_FAILURE` and the caller's user id when the last probe
			// failed or has not yet run.
			callback.onFailure(userId, Bee.ERR_FAILURE);
		}
		
	}
    
    /**
     * Ends the cloud session first, then the local user state, then records the logged-out state
     * so the stored flag reads false on the next start.
     */
    public void doLogout() 
    {
        Log.i(TAG, "doLogout()");
        mTLVCommand.logout();
        GemUser.getInstance().logout();
        setLastLoginState(this , false);
        clearALLCache();
    }
    
    /**
     * Key shared by `encoding` and `decoding`; changing it makes previously stored login ids and
     * passwords decode to different text.
     */
    private static String token = "XOR_TOKEN_PLACEHOLDER";

    public void setLoginId(Context ctx, String loginId) {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		// The id is stored in encoded form under "LAST_LOGIN_ID"; `getLoginId` reverses it.
		editor.putString("LAST_LOGIN_ID", encoding(loginId));
		editor.apply();
    }

    public String getLoginId(Context ctx) {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		// When nothing is stored, the default "" passes through `decoding` unchanged.
		return decoding(settings.getString("LAST_LOGIN_ID", ""));
    }    

    public void setLoginPW(Context ctx, String password) {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("LAST_LOGIN_PW", encoding(password));
		editor.apply();
    }    

    public String getLoginPw(Context ctx) {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		return decoding(settings.getString("LAST_LOGIN_PW", ""));
    }

    public void setUserId(Context ctx, String uid) {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		// Unlike the login id and password, the user id is stored as plain text.
		editor.putString("PREF_KEY_UID", uid);
		editor.apply();
    }    

    public String getUserId(Context ctx) {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		return settings.getString("PREF_KEY_UID", "");
    }

    // XORs the text with the token and writes each byte as two hex digits
    public String encoding(String target){
    	// Null and "" are returned unchanged without touching the token.
    	if(target == null || target.equalsIgnoreCase(""))
    		return target;
    	// Uses the platform default charset, so the number of hex pairs matches the byte count,
    	// not the character count.
    	byte[] stroken = target.getBytes();
    	byte[] token_b = token.getBytes();
    	int len = stroken.length;
    	String output ="";
    	
    	for(int i =0 ; i < len; i++){
    		byte sourceA = stroken[i];
    		// The token repeats cyclically: byte i is XORed with token byte i mod token length, so
    		// text longer than the token reuses it from the start.
    		byte sourceB = token_b[i%token_b.length];
    		byte charoutput = (byte) (sourceA ^ sourceB);
    		// Values 0..15 would give a single hex digit, so they get a leading "0"; for example
    		// 0x0A becomes "0a" while 0x4F stays "4f", keeping two characters per byte for
    		// `decoding`.
    		if(charoutput > 0x0F)
    		{
    			output +=  Integer.toHexString(charoutput);
    		}
    		else
    		{
    			output += "0" + Integer.toHexString(charoutput);
    		}
    	}  
    	
    	return output;
    }

    /**
     * Reverses `encoding`: it reads two hex digits per byte, XORs each byte with the same cyclic
     * token position, and turns each result into one `char`.
     */
    public static String decoding(String target){
    	    	
    	if(target == null || target.equalsIgnoreCase(""))
    		return target;
    	
    	// Integer division means a trailing odd hex digit is ignored; for example "4f0" gives one
    	// byte.
    	byte [] stroken = new byte[target.length()/2];
    	
    	for(int i = 0 ; i < stroken.length ; i ++)
    	{
    		// `Integer.parseInt` throws `NumberFormatException` if a pair is not hexadecimal, and
    		// that exception reaches the caller.
    		stroken[i] = (byte)Integer.parseInt(target.substring(i*2 , i*2+2), 16);
    	}
    		
    	byte[] token_b = token.getBytes();
    	int len = stroken.length;
    	String output ="";
    	
    	
    	for(int i =0 ; i < len; i++){
    		byte sourceA = stroken[i];
    		byte sourceB = token_b[i%token_b.length];
    		// Each decoded byte becomes one char by itself, so only text whose characters encode
    		// to single bytes comes back unchanged.
    		char charoutput = (char) (sourceA ^ sourceB);
    		output += charoutput;
    	}  
    	
    	return output;
    }

    public void setLastLoginState(Context ctx, boolean state) {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("LAST_LOGIN_STATE", state);
		editor.apply();
    }    

    public boolean getLastLoginState(Context ctx) {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Defaults to false, so a fresh install counts as logged out; `doLogout` writes false as
		// well.
		return settings.getBoolean("LAST_LOGIN_STATE", false);
    }
    
    public void setLoginExpirationTime(Context ctx, long expirationTime) {
        // Kept in the "PREF_DATA" file rather than the default preferences; it reads 0 when never
        // set.
        SharedPreferences pref = ctx.getSharedPreferences("PREF_DATA", 0);
		pref.edit().putLong("EXPIRATION_TIME", expirationTime).apply();
    }    
    
    public long getLoginExpirationTime(Context ctx)
    {
    	SharedPreferences pref = ctx.getSharedPreferences("PREF_DATA", 0);
    	return pref.getLong("EXPIRATION_TIME", 0);
    }
    
	public void unbind(String uid, String deviceId, SendCommandCallback callback) {
		mTLVCommand.unbind(uid, deviceId, callback);
	}

    
	public void setSecondTime(boolean flag)
	{
		// Uses its own preferences file, named after this class, which is separate from the
		// default preferences and from "PREF_DATA".
		SharedPreferences settings = getSharedPreferences("com.eltera.sprinkler.WettiApplication" , 0);
		settings.edit().putBoolean("SECOND_TIME_KEY", flag).apply();
	}
	
	public boolean getSecondTime()
	{
		SharedPreferences settings = getSharedPreferences("com.eltera.sprinkler.WettiApplication" , 0);
		return settings.getBoolean("SECOND_TIME_KEY", false);		
	}
	
	/**
	 * Stored by its ordinal in `getDebugMode`, so reordering these constants would change the
	 * meaning of values already saved.
	 */
	public static enum DEBUG_MODE {
		    PRODUCTION,
		    DEBUG_PRODUCTION,
		    DEVELOP,
		    DEBUG_DEVELOP;
	}
	
	/**
	 * Removes the crop-picture path for zone indices 0 to 7; for example, device "A1" with index 3
	 * uses the key prefix followed by "A13".
	 */
	public void deleteDeviceZonePic(String deviceId)
	{
		for(int i = 0 ; i < 8 ; i ++)
		{
			 // `commit` writes synchronously, so each of the eight removals blocks until it is
			 // stored.
			 getSharedPreferences("ZONE_PREFERENCES_KEY" , 0).edit().remove("ZONE_PREFERENCES_KEY_FOR_CROP_PIC_PATH" + deviceId + String.valueOf(i)).commit();		
		}
	}
	
	/**
	 * Only sets and returns this flag; nothing else here reads it.
	 */
	public void setClearNotify(boolean state) {
        mClearNotify = state;
    }

	public boolean getClearNotify(){
		return mClearNotify;
	}
	
	/**
	 * Runs on the shared timer thread; the flag becomes true once the URL's input stream opens,
	 * and any exception (bad URL, no network, HTTP error) sets it false.
	 */
	public class CheckInternetTimerTask extends TimerTask 
	{
        @Override
        public void run() {
            try {
                URL url = new URL(CHECK_SERVER);
                URLConnection conn = url.openConnection();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                isInternetConnected = (br != null);
                br.close();
            } catch (Exception e) {
                isInternetConnected = false;
            }
        }
    }

	public String getDescription(int code) 
	{
		// Calls `TLVCommand.getDescription` once for the log line and again for the return value.
		Log.d(TAG , "getDescription() code: " + code + ", info: " + mTLVCommand.getDescription(code));
		return mTLVCommand.getDescription(code);
	}
	
	  /**
	   * Handles replies to `doGetDeviceMultiCmdData`; send and error events are only logged
	   * through `CallbackParser`.
	   */
	  private class CommandCallback implements SendCommandCallback {

	        @Override
	        public void onSendOut(String deviceId, GarveRiaCommand garveRiaCommand) {
	            CallbackParser.showSendCommandMessage(deviceId, garveRiaCommand);
	        }

	        @Override
	        public void onResponse(final String deviceId, final GarveRiaCommand garveRiaCommand) 
	        {
	            garveRiaCommand.showInfo();
	        	// Parsing runs on a new thread so the callback returns quickly; `handleResponse`
	        	// is synchronized, so replies are parsed one at a time.
	        	new Thread(new Runnable() {
					@Override
					public void run() {
						handleResponse(deviceId, garveRiaCommand);
					}
	        	}).start();
	        }

	        @Override
	        public void onError(String deviceId, GarveRiaCommand garveRiaCommand, int errorCode) {
	            CallbackParser.showErrorCommandMessage(deviceId, garveRiaCommand);
	        }
	    }
	  
	  @Override
	    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		  Log.d(TAG ,"onActivityCreated: " + activity );
	    }

	  @Override
	    public void onActivityResumed(Activity activity) {
		  
		  Log.d(TAG ,"onActivityResumed");	          
	       {
			try {
				Log.i("TLVCommand", "onActivityResumed");
				// `get()` blocks the calling thread until the foreground check finishes; the
				// result is only logged here.
				boolean foregroud = new ForegroundCheckTask().execute(getApplicationContext()).get();
				
				Log.d(TAG ,"onActivityResumed, isforeground = " + foregroud + "" +isSSDPStarted);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	    }

	  @Override
	    public void onActivityPaused(Activity activity) {
		  Log.d(TAG ,"onActivityPaused");
	    }

	  @Override
	    public void onActivityStopped(Activity activity) {
		  
		  Log.d(TAG ,"onActivityStopped");	 
		  try {
			// Same blocking foreground check as in `onActivityResumed`; the result is only logged.
			boolean foregroud = new ForegroundCheckTask().execute(getApplicationContext()).get();
			Log.d(TAG ,"onActivityStopped, isforeground=" + foregroud);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	    }

	  @Override
	    public void onActivitySaveInstanceState(Activity activity,Bundle outState) {
		  Log.d(TAG ,"onActivitySaveInstanceState");	
	    }

	  @Override
	    public void onActivityStarted(Activity activity) {
		  
		  Log.d(TAG ,"onActivityStarted: " + activity );
		  // Refreshed on each activity start before the restart condition below reads it.
		  manufactures = Build.MANUFACTURER;
		  
		  Log.d(TAG, "manufactures: " + manufactures);
		  
		  try {
			 // Blocks until the foreground check finishes, because the restart decision depends on
			 // its result.
			 boolean foregroud = new ForegroundCheckTask().execute(getApplicationContext()).get();										
			 
			 Log.d(TAG ,"onActivityStarted, isforeground = " + foregroud);
			 
			 // Samsung devices may kill the app on low memory; restart it from the launcher activity
			 if(manufactures.equalsIgnoreCase("samsung") &&  foregroud  == true && trimMemory == TRIM_MEMORY_COMPLETE){
				 // Builds the package's launch intent; `makeRestartActivityTask` then clears the
				 // task and starts that launcher activity as its new root.
				 Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
				 ComponentName mComponentName = intent.getComponent();
				 Intent mainIntent = IntentCompat.makeRestartActivityTask(mComponentName);
				 startActivity(mainIntent);
				 UIUtils.showToastLong(getBaseContext(), "Sorry, the Rainfield Irrigation was killed by your device cause by low memory, so it will restart again.");
				// Reset so the forced restart happens only once per complete memory trim; a new
				// `TRIM_MEMORY_COMPLETE` arms it again.
				trimMemory = 0;
				}
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		  
	    }

	  @Override
	    public void onActivityDestroyed(Activity activity) {
		  
		  Log.d(TAG ,"onActivityDestroyed");
	    }
	  
	  /**
	   * Runs the process check on a background thread; callers wait on it with `get()`.
	   */
	  class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

	    	@Override
			protected Boolean doInBackground(Context... params) {
				  final Context context = params[0].getApplicationContext();
				  return isAppOnForeground(context);
			}
	        

	        /**
	         * True only when a running process whose name equals the package name has
	         * `IMPORTANCE_FOREGROUND`; a null process list gives false.
	         */
	        private boolean isAppOnForeground(Context context) {
	            boolean isForeground = false;
	            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	            
	            if (appProcesses == null)
	                return isForeground;
	            final String packageName = context.getPackageName();

	            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	                  if (appProcess.importance == ActivityManager.RunningAppProcessInfo. IMPORTANCE_FOREGROUND &&
	                          appProcess.processName.equals(packageName)) {
	                    isForeground = true;
	                    break;
	                }
	            }
	            return isForeground;
	        }

		}
	  
	 @Override
	public void onLowMemory() {
		super.onLowMemory();
		  Log.e(TAG, "");
	}
	 
	 @Override
		public void onTrimMemory(int level) {
		super.onTrimMemory(level);	
		Log.e(TAG, " onTrimMemory ... level:" + level);
		// Each call overwrites the stored level, so a later, milder trim clears the complete-trim
		// restart condition.
		trimMemory = level;
	 }
	 
		/**
		 * Builds the tracker lazily from `R.xml.tracker_config`; the method is synchronized so
		 * that concurrent first calls create only one tracker.
		 */
		synchronized public Tracker getDefaultTracker() {
	        if (mTracker == null) {
	            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	            mTracker = analytics.newTracker(R.xml.tracker_config);
	        }
	        return mTracker;
	    }


		//only category , action
	    public void sendEvent(String category, String action) {
	        // The label is null and the value is 0.
	        sendEvent(category, action, null, 0L);
	    }
	    
	    public void sendEvent(String category, String action, String label) {
	        sendEvent(category, action, label, 0L);
	    }
	    
	    /**
	     * `value` is unboxed for `setValue`, so it must not be null.
	     */
	    public void sendEvent(String category, String action, String label, Long value) {
	        Tracker t = getDefaultTracker();
	        t.send(new HitBuilders.EventBuilder()
	            .setCategory(category)
	            .setAction(action)
	            .setLabel(label)
	            .setValue(value)
	            .build());
	    }
	 
	    private Tracker mTracker;

		public void clearALLCache()
		{
		}
		
		public void clearSingleCache(String deviceId)
		{
		}
		
        /**
         * Creates ten single-key JSON objects, each with an empty value; the key names the query
         * the device should answer in the batch.
         */
        private void initCmdList() {
            mCmdList = new ArrayList<>();

            try {
                JSONObject cmd = new JSONObject();
                cmd.put("get_dev_info", "");
                JSONObject cmd2 = new JSONObject();
                cmd2.put("get_schedule", "");
                JSONObject cmd3 = new JSONObject();
                cmd3.put("get_manual_watering_info", "");
                JSONObject cmd4 = new JSONObject();
                cmd4.put("check_fw_update", "");
                JSONObject cmd5 = new JSONObject();
                cmd5.put("get_smart_weather", "");
                JSONObject cmd6 = new JSONObject();
                cmd6.put("get_time", "");
                JSONObject cmd7 = new JSONObject();
                cmd7.put("get_wifi_config", "");
                JSONObject cmd8 = new JSONObject();
                cmd8.put("get_eth_config", "");
                JSONObject cmd9 = new JSONObject();
                cmd9.put("get_weather_info", "");
                JSONObject cmd10 = new JSONObject();
                cmd10.put("status_schedule_profile", "");

                // Added in a different order from creation: `get_schedule` is ninth, just before
                // `status_schedule_profile`. If any `put` throws, the exception comes before the
                // adds, so the list stays empty.
                mCmdList.add(cmd);
                mCmdList.add(cmd3);
                mCmdList.add(cmd4);
                mCmdList.add(cmd5);
                mCmdList.add(cmd6);
                mCmdList.add(cmd7);
                mCmdList.add(cmd8);
                mCmdList.add(cmd9);
                mCmdList.add(cmd2);
                mCmdList.add(cmd10);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Turns a batched reply into a full `DeviceBean`; a null message from `CallbackParser`
         * means there is nothing to handle.
         */
        private synchronized void handleResponse(String deviceId, GarveRiaCommand garveRiaCommand) {
            CallbackParser.showResponseCommandMessage(deviceId, garveRiaCommand);
            CommandMessage message = CallbackParser.getCommandObject(deviceId, garveRiaCommand);
            if (message == null) {
                return;
            }

            // Schedule replies are only logged here; no state changes.
            if (message.what == Define.CallbackState.SET_SCHEDULE_SUCCESS.ordinal()) {
				Log.i(TAG, "onResponse(), set schedule success");
			} else if (message.what == Define.CallbackState.SET_SCHEDULE_FAIL.ordinal()) {
				Log.i(TAG, "onResponse(), set schedule fail");
			}

			if (message.what == Define.CallbackState.DO_MULTI_CMD_SUCCESS
					.ordinal()) {
				Log.i(TAG, "onResponse(), do multi command success");
				// `message.obj` must be the reply JSON as a `String`, with one object per command
				// name from `mCmdList`.
				if (message.obj != null) {
					DeviceBean bean = new DeviceBean();
					try {
						// Every `getJSONObject` and `getString` below throws `JSONException` on a
						// missing key, which skips the rest: the bean is not bound and polling is
						// not started.
						JSONObject cmd = new JSONObject((String) message.obj);

						JSONObject para = cmd
								.getJSONObject("get_dev_info");
						bean.setDeviceId(para.getString("idSprinkler"));

						bean.setResult(para.getString("result"));
						bean.setName(para.getString("nameSprinkler"));
						bean.setSnooze(para.getString("isSnooze"));
						bean.setSnoozeExpiredTime(para
								.getString("SnoozeExpiredTime"));
						bean.setInternetConnected(para
								.getString("isInternetConnected"));
						bean.setCloudConnected(para
								.getString("isCloudConnected"));
						bean.setWiFiSignalStrength(para
								.getString("mWiFiSignalStrength"));
						bean.setProvision(para.getString("isProvision"));
						bean.setOwnerId(para.getString("ownerID"));
						bean.setOwnerName(para.getString("ownerName"));

						bean.setZipCode(para.getString("zipCode"));

						bean.setConnectMode(para.getString("connectMode"));

						bean.setMacAddr(para.getString("macAddress"));

						bean.setRa0SSID(para.getString(""));

						JSONObject para2 = cmd
								.getJSONObject("get_schedule");
						// Zone schedules are read only when the result equals "finish", ignoring
						// case; otherwise the bean keeps its default zones.
						if (para2.getString("result").equalsIgnoreCase(
								"finish")) {

							Log.d("test", "scheudle" + para2.toString());
							JSONArray zones = para2.getJSONArray("zoneList");
							parseZoneInfo(bean, zones);
							if(para2.has("zoneEnableInfo"))
								bean.setRefZoneEnableInfo(para2.getString("zoneEnableInfo"));
							if(para2.has("disable"))
								bean.setSecheduleDisable(para2.getString("disable"));
						}

						// The manual-watering bean is attached only on a "finish" result;
						// otherwise the device bean gets none from this reply.
						ManualInfoBean manualInfoBean = new ManualInfoBean();
						JSONObject para3 = cmd
								.getJSONObject("get_manual_watering_info");
						if (para3.getString("result").equalsIgnoreCase(
								"finish")) {
							manualInfoBean.setWhichZone(para3
									.getString("whichZone"));
							manualInfoBean
									.setIsManualWatering(para3
											.getString("isManualWatering"));
							manualInfoBean.setIsWatering(para3
									.getString("NowWateringOn"));
							manualInfoBean.setStartTime(para3
									.getString("startTime"));
							manualInfoBean
									.setIsWateringStartTime(para3
											.getString("NowWateringOnStartTime"));
							manualInfoBean.setTimeDiff(para3
									.getString("timeDiff"));
							/* watering duration */
							manualInfoBean.setDuration(para3
									.getString("timeWateringDuration"));
							manualInfoBean.setIsSkipped(para3
									.getString("isSkipped"));
							bean.setManualInfoBean(manualInfoBean);
						}

						FWUpdateBean fWUpdateBean = new FWUpdateBean();
						JSONObject para4 = cmd
								.getJSONObject("check_fw_update");
						// Firmware versions are read whatever the result, so both keys must always
						// be present.
						fWUpdateBean.setCurrVersion(para4
								.getString("currVersion"));
						fWUpdateBean.setNewVersion(para4
								.getString("newVersion"));
						bean.setFWUpdateBean(fWUpdateBean);

						JSONObject para5 = cmd
								.getJSONObject("get_smart_weather");
						bean.setSmartWeather(para5
								.getString("isSmartWeather"));

						TimeBean timeBean = new TimeBean();
						JSONObject para6 = cmd
								.getJSONObject("get_time");
						timeBean.setCityName(para6.getString("cityName"));
						timeBean.setTimeDiff(para6.getString("timeDiff"));
						timeBean.setTimeStamp(para6.getString("timeStamp"));
						timeBean.setDayLightSaving(para6
								.getString("daylightSaving"));
						bean.setTimeBean(timeBean);

						WeatherInfoBean weatherInfoBean = new WeatherInfoBean();
						JSONObject para7 = cmd.getJSONObject("get_weather_info");

						// Here the result is compared case-sensitively, unlike the schedule and
						// manual checks above; an unfinished result leaves an empty
						// `WeatherInfoBean` attached.
						if (para7.get("result").equals("finish")) {
							weatherInfoBean.update(para7);
						}

						bean.setWeatherInfoBean(weatherInfoBean);

						JSONObject para8 = cmd.getJSONObject("status_schedule_profile");

						// An unfinished profile status stores the placeholder text "Checking
						// profile..." in place of a time.
						if (para8.get("result").equals("finish"))
							bean.setProfileTime(para8.getString("profileTime_1"));
						else
							bean.setProfileTime("Checking profile...");

						JSONObject para9 = cmd
								.getJSONObject("get_wifi_config");

						WifiBean wifiBean = new WifiBean();
						// The Wi-Fi and Ethernet beans are filled from the raw objects whatever
						// their result field says.
						wifiBean.update(para9);
						bean.setWifiBean(wifiBean);

						JSONObject para10 = cmd
								.getJSONObject("get_eth_config");

						EthernetBean ethernetBean = new EthernetBean();
						ethernetBean.update(para10);

						bean.setEthernetBean(ethernetBean);

						// Binding comes first, so the polling task started next finds the device
						// in `DeviceManager`; repeated replies for the same id do not add a second
						// task.
						DeviceManager.getInstance().bindSprinklerData(deviceId, bean);

						startSyncWaterStatus(deviceId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else if (message.what == Define.CallbackState.DO_MULTI_CMD_FAIL
					.ordinal()) {
				Log.i(TAG, "onResponse(), do multi command fail");
			}
        }
        
        /**
         * Fills the zone and schedule beans already held by the `DeviceBean`, addressed by the
         * zone index in each entry.
         */
        public void parseZoneInfo(DeviceBean bean , JSONArray array)
		{
        	Log.d("test parse" , "get: " + array.toString());
			// The try block sits inside the loop, so a malformed zone entry skips only that zone.
			for(int i = 0 ; i < array.length() ; i++)
			{
				try {
					JSONObject jObject = (JSONObject) array.get(i);
					
					int whichZone = Integer.valueOf(jObject.getString("zIdx").toString());
					int whichSche = Integer.valueOf(jObject.getString("scheIdx").toString());
					ZoneBean zoneBean = bean.getZoneBean(whichZone);
					
					zoneBean.setId(whichZone);
					zoneBean.setName(jObject.getString("name").toString());
					zoneBean.setTypePlant(jObject.getString("tPlant").toString());
					zoneBean.setTypeSoil(jObject.getString("tSoil").toString());
					JSONArray jAryWaterTinD = jObject.getJSONArray("");					
					
					for(int j = 0  ; j < jAryWaterTinD.length() ; j ++)
					{
						JSONArray jAryDOfW = jAryWaterTinD.getJSONObject(j).getJSONArray("");
						
						for(int k = 0  ; k < jAryDOfW.length() ; k++)
						{
							// Each schedule index block covers the seven days of a week
							ScheduleBean scheduleBean = zoneBean.getSchedule(k + 1 + (whichSche - 1) * 7);
							TimeConverter tc = new TimeConverter();
							// A day marked "1" starts active, but the checks below can still turn
							// it off.
							boolean flag = jAryDOfW.getString(k).equalsIgnoreCase("1")? true : false;
							int itemp = tc.strToInt(jAryWaterTinD.getJSONObject(j).getString("sTime")) ;
							// `strToInt` returning -1 marks an unreadable start time; the slot
							// then gets start 0 and is made inactive.
							if(itemp != -1)
							{
							  scheduleBean.setStartTime(itemp);
							}
							else
							{
								scheduleBean.setStartTime(0);
								flag  = false;
							}
							if(isNumeric(jAryWaterTinD.getJSONObject(j).getString("")))
							scheduleBean.setDuration(Integer.valueOf(jAryWaterTinD.getJSONObject(j).getString("")));
							else
							{
								// A duration that fails the numeric check is stored as 0 and also
								// turns the slot off.
								scheduleBean.setDuration(0);
								flag = false;
							}
							
							scheduleBean.setActive(flag);

						}
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		}
		
		private  boolean isNumeric(String str)
		{
				return str != null && str.matches("");
		}
		
		/**
		 * Handles replies from the per-device polling task and updates the `DeviceBean` already
		 * bound for that device, rather than replacing it.
		 */
		private class WateringSyncCallback implements SendCommandCallback {
	        @Override
	        public void onSendOut(String deviceId, GarveRiaCommand garveRiaCommand) {
	        }

	        @Override
		    public void onResponse(String deviceId, GarveRiaCommand cmd) {
				try {
					cmd.showInfo();
					// Throws `NotExistException` if the device has been removed from
					// `DeviceManager`; the whole reply is then dropped.
					Sprinkler device = DeviceManager.getInstance().getDevice(deviceId);
					ManualInfoBean manualInfoBean = new ManualInfoBean();

					JSONObject do_mul_cmd = new JSONObject(cmd.getVal());
					// Each part is applied only when its key is in the reply, so a partial reply
					// updates only what it contains.
					if(do_mul_cmd.has("get_manual_watering_info"))
					{
						JSONObject para3 = do_mul_cmd.getJSONObject("get_manual_watering_info");
							manualInfoBean.setWhichZone(para3.getString("whichZone"));
							manualInfoBean.setIsManualWatering(para3.getString("isManualWatering"));
							manualInfoBean.setIsWatering(para3.getString("NowWateringOn"));
							manualInfoBean.setStartTime(para3.getString("startTime"));
							manualInfoBean.setIsWateringStartTime(para3.getString("NowWateringOnStartTime"));

							manualInfoBean.setTimeDiff(para3.getString("timeDiff"));
							/* watering duration */
							manualInfoBean.setDuration(para3.getString("timeWateringDuration"));
							manualInfoBean.setIsSkipped(para3.getString("isSkipped"));
							device.getDeviceBean().setManualInfoBean(manualInfoBean);

					}
					
					if(do_mul_cmd.has("get_time")) 
					{
						TimeBean timeBean = new TimeBean();
						JSONObject para6 = do_mul_cmd.getJSONObject("get_time");
						timeBean.setCityName(para6.getString("cityName"));
						timeBean.setTimeDiff(para6.getString("timeDiff"));
						timeBean.setTimeStamp(para6.getString("timeStamp"));
						timeBean.setDayLightSaving(para6.getString("daylightSaving"));
						device.getDeviceBean().setTimeBean(timeBean);

					}
					// Listeners are refreshed even when neither key was present.
					device.notifyRefresh();
				} catch (NotExistException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
	        }


	        @Override
	        public void onError(String did, GarveRiaCommand garveRiaCommand, int errorCode) 
	        {
	        }
	    }
		
		
		/**
		 * Starts at most one polling task per device id. The lock is the same monitor used by the
		 * synchronized `handleResponse`, which calls this method while already holding it.
		 */
		private void startSyncWaterStatus(final String deviceId)
		 {
			synchronized (this) {
				if(!waterSyncMap.containsKey(deviceId))
				{
					TimerTask waterTimerTask = new TimerTask() {
						@Override
						public void run() {
							Sprinkler device;
							try {
								device = DeviceManager.getInstance().getDevice(deviceId);
								// The poll is skipped unless the device has finished connecting
								// and has both its device and zone configuration in place.
								if ( device.getDeviceConnectStatus() != Sprinkler.DeviceConnectStatus.COMPLETE || !device.hasConfigured() || !device.isZoneConfigured()) {
									return ;
								}

								// A fresh two-command batch is built on each run, separate from
								// the shared `mCmdList`.
								List<Object> mCmdList = new ArrayList<>();

								JSONObject cmd3 = new JSONObject();
								cmd3.put("get_manual_watering_info", "");								
								JSONObject cmd6 = new JSONObject();
								cmd6.put("get_time", "");								
								
								mCmdList.add(cmd3);
								mCmdList.add(cmd6);
								
								doMultiCmd(mCmdList, deviceId, new WateringSyncCallback());
							} catch (JSONException | NotExistException e) {
							}

						}
					};

					waterSyncMap.put(deviceId, waterTimerTask);
					// First run after 500 ms, then every 10 s on the shared timer. A `TimerTask`
					// can be scheduled only once, which is why a removed entry is replaced by a
					// new task.
					timer.schedule(waterSyncMap.get(deviceId), 500,10000);
				}
			}
		 }
		
		/**
		 * Cancels and forgets the polling task of every device whose status is `DEAD` or that
		 * `DeviceManager` no longer knows; a later successful batch reply can start a new task for
		 * that id.
		 */
		public void checkWaterDeviceStatus()
		{
			synchronized (this) {
				Set<Map.Entry<String, TimerTask>> entryset = waterSyncMap.entrySet();
				Iterator<Map.Entry<String, TimerTask>> iter = entryset.iterator();

				try {
					while (iter.hasNext()) {
						Map.Entry<String, TimerTask> entry = iter.next();
						try {
							if (DeviceManager.getInstance().getDevice(entry.getKey()).getDeviceConnectStatus() == Sprinkler.DeviceConnectStatus.DEAD) {
								waterSyncMap.get(entry.getKey()).cancel();
								waterSyncMap.remove(entry.getKey());
							}
						} catch (NotExistException e2) {
							waterSyncMap.get(entry.getKey()).cancel();
							waterSyncMap.remove(entry.getKey());
						}
					}
				} catch (ConcurrentModificationException ce) {
				}
			}

		 }
}
