package com.eltera.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.eltera.cloud.Define;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi helpers over the phone's WifiManager: the current network, the sprinkler access points in
 * the last scan, and configurations for joining a network with the device's security labels
 * ("NONE", "WEP", "WPAPSK/AES", "WPA2PSK/TKIP", ...).
 */
public class WifiUtility {
	public static final int WIFI_TYPE_NONE = 0;
	public static final int WIFI_TYPE_WEP = 1;
	public static final int WIFI_TYPE_WPA = 2;

	/**
	 * The SSID as WifiInfo gives it, in double quotes for a UTF-8 name (e.g. "\"BUZZISPR_01\""),
	 * or "" when the phone is on no Wi-Fi network.
	 */
	public static String getCurrentSsid(Context context) {
		// Taking the service from the application context keeps the WifiManager from holding on to
		// an activity.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// UNKNOWN_SSID is reported when no network is joined. It maps to "", like a null SSID.
		if (info == null || info.getSSID() == null || info.getSSID().equals(WifiManager.UNKNOWN_SSID)) {
			return "";
		}
		return info.getSSID();
	}

	public static boolean getWifiEnable(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	/**
	 * The access points of the last scan whose SSID starts with the sprinkler prefix
	 * (Define.SPRINKLER_SSID_PREFIX); an empty list when there are none.
	 */
	public static List<ScanResult> getAndroidWETTIWifiList(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> wettiList = new ArrayList<ScanResult>();
		// The list is from the last completed scan, so it can be stale. A null list counts as
		// empty.
		List<ScanResult> scanResults = wifiManager.getScanResults();
		if (scanResults != null) {
			for (ScanResult result : scanResults) {
				if (result.SSID != null && result.SSID.startsWith(Define.SPRINKLER_SSID_PREFIX)) {
					wettiList.add(result);
				}
			}
		}
		return wettiList;
	}

	/**
	 * "NONE" (any case) is an open network, a label containing "WEP" is WEP, and every other
	 * label (the WPA and WPA2 ones) is a pre-shared key network.
	 */
	public static int getWifiSecurityType(String security) {
		// Null counts as an open network, like "NONE".
		if (security == null || security.equalsIgnoreCase("NONE")) {
			return WIFI_TYPE_NONE;
		} else if (security.toUpperCase().contains("WEP")) {
			return WIFI_TYPE_WEP;
		}
		return WIFI_TYPE_WPA;
	}

	/**
	 * Fills config for joining ssid with the password and returns it. The SSID and the keys are
	 * put in double quotes, as WifiConfiguration wants text values.
	 */
	public static WifiConfiguration createWifiInfo(String ssid, String password, int type,
			WifiConfiguration config) {
		// ssid must be the bare name. A value from getCurrentSsid already carries quotes and would
		// get a second pair.
		config.SSID = "\"" + ssid + "\"";
		switch (type) {
		case WIFI_TYPE_WEP:
			// A quoted WEP key is taken as ASCII text, not hex.
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			// Both open and shared-key authentication are allowed, so either WEP mode can join.
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			// WEP uses key management NONE. The key in wepKeys is what protects it.
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;
		case WIFI_TYPE_WPA:
			// Quoted, the key is read as a passphrase and not as a raw hex key.
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			break;
		default:
			// Any other type, WIFI_TYPE_NONE included, joins as an open network.
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;
		}
		return config;
	}

	/**
	 * True when a saved configuration uses the security of the given type, so it can be reused
	 * for the same network.
	 */
	public static boolean isValidWifiConfig(WifiConfiguration config, int type) {
		// WEP and open both use KeyMgmt.NONE, so only whether wepKeys[0] is set tells them apart.
		switch (type) {
		case WIFI_TYPE_WEP:
			return config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)
					&& config.wepKeys[0] != null;
		case WIFI_TYPE_WPA:
			return config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK);
		default:
			return config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)
					&& config.wepKeys[0] == null;
		}
	}
}
