/*
 * Turns in-app notification broadcasts into actions on the main screen. onReceive handles only
 * intents with NotifycationDialog's broadcast action, reads an int type and a string payload from
 * the extras, and switches on the type. NotifycationDialog constants mean a notification was
 * tapped, while string resource ids ask for a banner. Banners, the firmware-update list and the
 * new-Wetti flow flag are static fields of MainActivity, and devices are looked up by id in
 * DeviceManager's sprinkler map.
 */
package com.eltera.wetti.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.eltera.cloud.Device;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.deprecated.viewholder.HomeItemAdapter;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.R;
import com.eltera.wetti.dialog.NotifycationDialog;

import java.util.Map;

public class NotifyReceiver extends BroadcastReceiver {

    private final String TAG = this.getClass().getSimpleName();
    private MainActivity mActivity;
    private WettiApplication mApp;
    private ImageView ivAddSprinkler;
    private HomeItemAdapter mAdapter;

    /**
     * Reads the add-sprinkler view once, here, so the activity's views must already exist when the
     * receiver is built.
     */
    public NotifyReceiver(WettiApplication _mApp, MainActivity _mActivity) {
        mActivity = _mActivity;
        mApp = _mApp;
        ivAddSprinkler = mActivity.getImageViewAddSprinkler();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (NotifycationDialog.NOTIFY_BROADCAST_ACTION.equals(action)) {
            Bundle bundle = intent.getExtras();
            // The payload is a device id for the firmware and weather cases and a number for the
            // new-Wetti case.
            int notifyType = bundle.getInt("NOTIFY_TYPE");
            String notifyObj = bundle.getString("NOTIFY_MSG_OBJ");
            Log.d(TAG, "notifyType :" + notifyType);
            switch (notifyType) {
                case NotifycationDialog.NOTIFY_NEW_WETTI_PRESSED:
                    // The payload must be a decimal integer string, or Integer.valueOf throws
                    // NumberFormatException. The flag is set before the simulated click, so it is
                    // already in place when the click listener runs synchronously.
                    MainActivity.mNotifyNewWettiFlow = Integer.valueOf(notifyObj);
                    ivAddSprinkler.performClick();
                    break;
                case NotifycationDialog.NOTIFY_FW_AVAILABLE_PRESSED:
                    Log.d(TAG, "NOTIFY_FW_AVAILABLE_PRESSED, device id = " + notifyObj);
                    // An id missing from the map is ignored, so no upgrade starts.
                    if (DeviceManager.getInstance().sprinklerArrayMap.containsKey(notifyObj)) {
                        Sprinkler sprinkler = DeviceManager.getInstance().sprinklerArrayMap.get(notifyObj);
                        mActivity.doFwUpgrade(sprinkler);
                    }
                    break;

                // In this and the following cases the type is the banner's string id, and each
                // banner is shown only when MainActivity's notification layout exists.
                case R.string.NotifycationDialog_fw_available:
                    if (MainActivity.rltNotifycation != null) {
                        MainActivity.mNotifycationDialog.showNotify(MainActivity.rltNotifycation,
                                R.string.NotifycationDialog_fw_available, notifyObj, 12);

                        Log.i(TAG, "haveNewFWDeviceList size = "
                                + MainActivity.haveNewFWDeviceList.size());
                        // Example: with list ["A1"], payload "A1" sets alreadyListed and nothing
                        // is added, while "B2" is added, giving ["A1","B2"]. Because contains is a
                        // substring test, payload "A" would also count as listed.
                        if (MainActivity.haveNewFWDeviceList.size() != 0) {
                            // Remember the device only if no listed entry already covers it.
                            boolean alreadyListed = false;
                            for (int i = 0; i < MainActivity.haveNewFWDeviceList.size(); i++) {
                                Log.i(TAG, "haveNewFWDeviceList, device id  = "
                                        + MainActivity.haveNewFWDeviceList.get(i));
                                if (MainActivity.haveNewFWDeviceList.get(i).contains(notifyObj))
                                    alreadyListed = true;
                            }
                            if (!alreadyListed)
                                MainActivity.haveNewFWDeviceList.add(notifyObj);
                        } else {
                            // An empty list has nothing to match, so the id is added directly.
                            MainActivity.haveNewFWDeviceList.add(notifyObj);
                        }
                    }
                    break;
                case R.string.NotifycationDialog_weather_forecast:
                    if (DeviceManager.getInstance().sprinklerArrayMap.containsKey(notifyObj)) {
                        DeviceBean deviceBean = DeviceManager.getInstance().sprinklerArrayMap.get(notifyObj).getDeviceBean();
                        // The forecast banner needs a known device that has a schedule today.
                        if (MainActivity.rltNotifycation != null && MainActivity.isTodayHasSchedule(deviceBean)) {
                            MainActivity.mNotifycationDialog.showNotify(MainActivity.rltNotifycation,
                                    R.string.NotifycationDialog_weather_forecast, 12);
                        }
                    }
                    break;
                case R.string.NotifycationDialog_weather_forecast_48hour:
                    if(DeviceManager.getInstance().sprinklerArrayMap.containsKey(notifyObj)) {
                        DeviceBean deviceBean = DeviceManager.getInstance().sprinklerArrayMap.get(notifyObj).getDeviceBean();
                        if (MainActivity.rltNotifycation != null) {
                            // Current epoch time in seconds, as a string, is combined with the
                            // device's time difference to get the remaining ban time.
                            String leftTime = Long.toString(System.currentTimeMillis() / 1000);
                            String banWateringLeftTime = "" + MainActivity.getBanWateringLeftTime(deviceBean, leftTime, deviceBean.getTimeBean().getTimeDiff());
                            // A result of 0 is shown as "<1" rather than 0.
                            if(banWateringLeftTime.equalsIgnoreCase("0")) {
                                banWateringLeftTime = "<1";
                            }
                            MainActivity.mNotifycationDialog.showNotify(MainActivity.rltNotifycation,
                                    R.string.NotifycationDialog_weather_forecast_48hour,
                                    banWateringLeftTime, 12);
                        }
                    }
                    break;

                case R.string.NotifycationDialog_no_network:
                    if (MainActivity.rltNotifycation != null) {
                        MainActivity.mNotifycationDialog.showNotify(MainActivity.rltNotifycation,
                                    R.string.NotifycationDialog_no_network, 12);
                    }

                        break;
                // Unknown types, like intents with other actions, are ignored.
                default:
                    break;
            }
        }
    }
}
