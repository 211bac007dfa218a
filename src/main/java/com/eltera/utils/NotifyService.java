/*
 * Runs as a started service with four self-repeating checks on one Handler: a 3-second
 * connectivity check and three 10-minute checks for nearby device access points, firmware updates
 * and weather forecasts. Every finding is sent out as a broadcast with NotifycationDialog's
 * action, carrying a string resource id as the type and an optional text. The device scan stores
 * its run time in shared preferences, so a restart within ten minutes waits only the remaining
 * time. The firmware and weather checks send commands to connected sprinklers, and the replies
 * return through one shared callback, which can chain a further weather-info request.
 */
package com.eltera.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.eltera.cloud.Define;
import com.eltera.cloud.bean.FWUpdateBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.dialog.NotifycationDialog;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyService extends Service {

	/**
	 * Preference key in "PREF_DATA" holding the epoch milliseconds of the last device scan.
	 * detectNewDevices writes it and onStartCommand reads it.
	 */
	public static final String LAST_DETECT_TIME = "LAST_DETECT_TIME";
	public static final String PARENT_ACTIVITY = "PARENT_ACTIVITY";
	
	private String TAG = "NotifyService";

	/**
	 * The intervals are in milliseconds: 3000 for the network check and 600000, which is ten
	 * minutes, for the other three checks.
	 */
	private final int DETECT_NO_NETWORK_TIME = 3 * 1000;
	private final int DETECT_NEW_WETTI_TIME = 10 * 60 * 1000;
	private final int DETECT_NEW_FIRMWARE_TIME = 10 * 60 * 1000;
	private final int DETECT_WEATHER_FORECAST_TIME = 10 * 60 * 1000;

	private NetworkCondition mNetworkCondition;

	private WettiApplication mApp;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		mNetworkCondition = new NetworkCondition(this);
		
		mApp = (WettiApplication) getApplication();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		
		// Each runnable schedules itself again, so removing the pending ones here is what ends the
		// loops.
		handler.removeCallbacks(detectNoNetwork);
		handler.removeCallbacks(detectNewDevices);
		handler.removeCallbacks(detectNewFirmware);
		handler.removeCallbacks(detectWeatherForecast);
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");		

		// Pending runnables from an earlier start are removed first, so repeated starts keep a
		// single polling loop of each kind.
		handler.removeCallbacks(detectNoNetwork);
		handler.removeCallbacks(detectNewDevices);
		handler.removeCallbacks(detectNewFirmware);
		handler.removeCallbacks(detectWeatherForecast);
		// The network check starts one second after each start.
		handler.postDelayed(detectNoNetwork, 1000);
		
		SharedPreferences pref = getApplicationContext().getSharedPreferences(
				"PREF_DATA", Context.MODE_PRIVATE);
		Long lastDetectTime = pref.getLong(LAST_DETECT_TIME, 0);
		
		Log.d(TAG, "lastDetectTime = " + lastDetectTime);
		Log.d(TAG, "System.currentTimeMillis() = " + System.currentTimeMillis());
		
		// Check last detect time
		if ((lastDetectTime != 0)
				&& (System.currentTimeMillis() <= (lastDetectTime + DETECT_NEW_WETTI_TIME))) {
			Log.d(TAG, "Remaining waiting time = " + String.valueOf(lastDetectTime + DETECT_NEW_WETTI_TIME - System.currentTimeMillis()));
			handler.postDelayed(detectNewDevices, lastDetectTime + DETECT_NEW_WETTI_TIME - System.currentTimeMillis());
			handler.postDelayed(detectNewFirmware, lastDetectTime + DETECT_NEW_WETTI_TIME - System.currentTimeMillis());
			handler.postDelayed(detectWeatherForecast, lastDetectTime + DETECT_NEW_WETTI_TIME - System.currentTimeMillis());
		}
		else {
			// This branch runs when no scan has been recorded or more than ten minutes have
			// passed; all three checks then start after 30 seconds.
			handler.postDelayed(detectNewDevices, 30 * 1000);
			handler.postDelayed(detectNewFirmware, 30 * 1000);
			handler.postDelayed(detectWeatherForecast, 30 * 1000);
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * A Handler created with no arguments uses the looper of the thread that constructs the
	 * service, so all four runnables and their rescheduling run on that thread.
	 */
	private Handler handler = new Handler();

	private Runnable detectNoNetwork = new Runnable() {
		public void run() {
			if (!mNetworkCondition.getNetworkState()) {
				Log.d(TAG, "detectNoNetwork");

				Message msg = new Message();
				// msg.what carries a string resource id used as the notification type. obj stays
				// null here, so the broadcast's NOTIFY_MSG_OBJ is null.
				msg.what =R.string.NotifycationDialog_no_network;
				sendMessage(msg);
				
			}

			// The check reschedules whatever the result, so while offline the broadcast repeats
			// every three seconds.
			handler.postDelayed(this, DETECT_NO_NETWORK_TIME);
		}
	};
	
	
	private Runnable detectNewDevices = new Runnable() {
		public void run() {
			Log.d(TAG, "detectNewDevices");

			SharedPreferences pref = getApplicationContext().getSharedPreferences(
					"PREF_DATA", Context.MODE_PRIVATE);

			if (!WifiUtility.getWifiEnable(getApplicationContext())) {
				// Wi-Fi disabled.
				Log.d(TAG, "detectNewDevices, no wifi return");
				// The scan is skipped and retried after the normal interval.
				handler.postDelayed(this, DETECT_NEW_WETTI_TIME);
				return;
			}

			// Save last detect time
			Long currentTimeMillis = System.currentTimeMillis();
			// The time is stored before scanning, so a scan that finds nothing still delays the
			// next one after a restart.
			pref.edit().putLong(LAST_DETECT_TIME, currentTimeMillis).apply();

			// Scan WETTI Wi-Fi SSID
			List<ScanResult> scanResult = WifiUtility.getAndroidWETTIWifiList(getApplicationContext());
			
			for (int i=0;i<scanResult.size();i++) {
				Log.d(TAG , "scan result = "+scanResult.get(i).SSID +", currect SSID = "+WifiUtility.getCurrentSsid(getApplicationContext()).replace("\"", ""));
				Message msg = new Message();
				msg.what = R.string.NotifycationDialog_new_wetti;
				// The current SSID is stripped of its quotes before the comparison. For example, a
				// scan result "AB_12", while connected elsewhere, sends "12", the part after the
				// first underscore. Each matching network sends its own broadcast.
				if (scanResult.get(i).SSID.contains("_")	&& !WifiUtility.getCurrentSsid(getApplicationContext()).replace("\"", "").equalsIgnoreCase(scanResult.get(i).SSID)) {
					msg.obj = scanResult.get(i).SSID.split("_")[1];
				sendMessage(msg);
				}
			}


			handler.postDelayed(this, DETECT_NEW_WETTI_TIME);
		}
	};

	
	
	private Runnable detectNewFirmware = new Runnable() {
		public void run() {
			Log.d(TAG, "detectNewFirmware");

			if (!mNetworkCondition.getNetworkState()) {
				// No internet return.
				Log.d(TAG, "detectNewFirmware, no network return");
				// With no network the check is skipped and retried after the normal interval.
				// The weather check below behaves the same way.
				handler.postDelayed(this, DETECT_NEW_FIRMWARE_TIME);
				return;
			}
			
			// Only sprinklers whose connect status is COMPLETE are asked; the answers arrive later
			// through mSendCommandCallback.
			for(Sprinkler sp: DeviceManager.getInstance().sprinklerArrayMap.values()){
				if(sp.getDeviceConnectStatus() == Sprinkler.DeviceConnectStatus.COMPLETE){
					mApp.checkFWUpdate(sp.getDeviceId(), mSendCommandCallback);
				}
			}
			

			handler.postDelayed(this, DETECT_NEW_FIRMWARE_TIME);
		}
	};
	
	
	private Runnable detectWeatherForecast = new Runnable() {
		public void run() {
			Log.d(TAG, "detectWeatherForecast");

			if (!mNetworkCondition.getNetworkState()) {
				// No internet return.
				Log.d(TAG, "detectWeatherForecast, no network return");
				handler.postDelayed(this, DETECT_WEATHER_FORECAST_TIME);
				return;
			}
			
			for (Sprinkler sp : DeviceManager.getInstance().sprinklerArrayMap
					.values()) {
				if (sp.getDeviceConnectStatus() == Sprinkler.DeviceConnectStatus.COMPLETE) {
					mApp.getSmartWeather(sp.getDeviceId(),
							mSendCommandCallback);
				}
			}

			handler.postDelayed(this, DETECT_WEATHER_FORECAST_TIME);
		}
	};

	/**
	 * Handles the replies to the firmware, smart-weather and weather-info requests. onResponse
	 * tells the results apart by comparing msg.what with CallbackState ordinals.
	 */
	SendCommandCallback mSendCommandCallback = new SendCommandCallback() {
		
		@Override
		public void onSendOut(String DeviceID, GarveRiaCommand command) {
			Log.d(TAG, "onSendOut");
			CallbackParser.showSendCommandMessage(DeviceID, command);
		}
		
		@Override
		public void onResponse(String DeviceID, GarveRiaCommand command) {
			Log.d(TAG, "onResponse, garveRiaCommand = " + command.getVal());
			CallbackParser.showResponseCommandMessage(DeviceID, command);
			
			CommandMessage msg = CallbackParser.getCommandObject(DeviceID, command);
			// handle the callback
			if (msg.what == Define.CallbackState.CHECK_FW_UPDATE_SUCCESS.ordinal()) {
				Log.i(TAG, "onResponse(), check fw update success");
				
				FWUpdateBean fwupdateBean = (FWUpdateBean) msg.obj;
				
				Log.d(TAG,"fWUpdateBean.getCurrVersion() = "+ fwupdateBean.getCurrVersion());
				Log.d(TAG,"fWUpdateBean.getNewVersion() = "+ fwupdateBean.getNewVersion());
				
				// An empty new-version string means no update; otherwise the device id goes out
				// with the firmware-available notice.
				if (!fwupdateBean.getNewVersion().equalsIgnoreCase("")) {
					Message message = new Message();
					message.what = R.string.NotifycationDialog_fw_available;
					message.obj = DeviceID;
					sendMessage(message);
				}
			}
			else if (msg.what == Define.CallbackState.CHECK_FW_UPDATE_FAIL.ordinal()) {
				Log.i(TAG, "onResponse(), check fw update fail");
			}	
			else if (msg.what == Define.CallbackState.GET_SMART_WEATHER_SUCCESS.ordinal()) {
				Log.i(TAG, "onResponse(), get smart weather success");
				
				try {
					JSONObject jObject = new JSONObject(command.getVal());
					// A missing key throws JSONException, which is caught below. The value "1"
					// triggers getWeatherInfo, whose reply returns to this same callback as
					// GET_WEATHER_INFO_SUCCESS.
					String isSmartWeather = jObject.getString("isSmartWeather");
					
					if(isSmartWeather.equalsIgnoreCase("1")){
						mApp.getWeatherInfo(DeviceID, mSendCommandCallback);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if (msg.what == Define.CallbackState.GET_SMART_WEATHER_FAIL.ordinal()) {
				Log.i(TAG, "onResponse(), get smart weather fail");
			}	
			else if (msg.what == Define.CallbackState.GET_WEATHER_INFO_SUCCESS.ordinal()) {
				Log.i(TAG, "onResponse(), get weather info success");
				
				try {
					JSONObject json = new JSONObject(command.getVal());
					JSONArray jArr = json.getJSONArray("forecasting");
					
					// Only the first forecast entry is examined; an empty array throws
					// JSONException here, which is caught below.
					JSONObject jObject = jArr.getJSONObject(0);
					String suggestWatering = jObject.getString("suggestWatering");
					
					// "0" sends the weather-forecast notice and "2" sends the 48-hour notice. Any
					// other value sends nothing.
					if (suggestWatering.equalsIgnoreCase("0")) {
						Message message = new Message();
						message.what = R.string.NotifycationDialog_weather_forecast;
						message.obj = DeviceID;
						sendMessage(message);
					}
					else if (suggestWatering.equalsIgnoreCase("2")) {
						Message message = new Message();
						message.what = R.string.NotifycationDialog_weather_forecast_48hour;
						message.obj = DeviceID;
						sendMessage(message);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if (msg.what == Define.CallbackState.GET_WEATHER_INFO_FAIL.ordinal()) {
				Log.i(TAG, "onResponse(), get weather info fail");
			}
		}
		
		@Override
		public void onError(String DeviceID, GarveRiaCommand command,
				int errorcode) {
			Log.d(TAG, "onError");
			CallbackParser.showErrorCommandMessage(DeviceID, command);
		}
	};

	/**
	 * Converts a Message into a broadcast and never dispatches it through a Handler. obj is cast
	 * to String, so callers must set a String or null.
	 */
	private void sendMessage(Message msg) {
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putInt("NOTIFY_TYPE", msg.what);
		mBundle.putString("NOTIFY_MSG_OBJ", (String) msg.obj);
		mIntent.putExtras(mBundle);
		// Receivers registered for this action get NOTIFY_TYPE as an int and NOTIFY_MSG_OBJ as
		// text.
		mIntent.setAction(NotifycationDialog.NOTIFY_BROADCAST_ACTION);
		sendBroadcast(mIntent);
	}
	
	
	
}
