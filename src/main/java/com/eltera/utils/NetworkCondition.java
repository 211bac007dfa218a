/*
 * Reports whether the device currently has a usable network connection, using the context it was
 * built with to reach the system connectivity service.
 */
package com.eltera.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkCondition {
	private Context mContext = null;
	private static String TAG = "NetworkCondition";

	public NetworkCondition(Context context) {
		super();

		this.mContext = context;
	}
	
	public boolean getNetworkState() {
		if (mContext != null) {
			ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connManager.getActiveNetworkInfo();
			
			// The result is true only when an active network exists and reports itself both
			// connected and available. A null context also yields false.
			if (info != null && info.isConnected() && info.isAvailable()) {
				return true;
			}
			else {
				Log.d(TAG, "getNetworkState no network");
				return false;
			}
		}
		else {
			Log.d(TAG, "getNetworkState mContext == null");
		}
		
		return false;
	}
}
