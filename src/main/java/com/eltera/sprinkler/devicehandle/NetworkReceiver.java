/*
 * Listens for connectivity-change broadcasts. When the active network reports CONNECTED, it asks
 * the TLVCommand singleton to refresh the device list.
 */
package com.eltera.sprinkler.devicehandle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.eltera.cloud.TLVCommand;
import com.eltera.sprinkler.WettiApplication;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcast actions delivered to this receiver are ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Log.d("Network Recevier","update");
            Log.i(TLVCommand.class.getSimpleName(), "Network Change");
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, hence the null
            // check below.
            NetworkInfo mWifi = connManager.getActiveNetworkInfo();
            // 僅在網路已連上時才更新裝置列表
            if (mWifi != null && mWifi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                // The application context is cast to WettiApplication because
                // TLVCommand.getInstance takes that type.
                TLVCommand tlvc = TLVCommand.getInstance((WettiApplication)context.getApplicationContext());
                tlvc.updateDeviceList();
            }
        }
    }
}
