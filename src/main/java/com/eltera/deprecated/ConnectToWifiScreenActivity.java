/*
 * Joins the phone to the home Wi-Fi network whose SSID, security type and password the application
 * object holds, and shows a looping "connecting" animation while it does. onCreate reads those
 * settings and the device bean from the launching intent, registers a receiver for network and
 * supplicant state changes, starts the animation, then calls connectToWIFI. That tries the
 * system's cached scan results first. If they give no successful enable, it starts one scan and
 * retries when the results arrive. NetWorkReceiver moves on to the device setup screen once the
 * target SSID reports CONNECTED, and opens the failure screen on an authentication error.
 */
package com.eltera.deprecated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.utils.WifiUtility;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.ConnectionFailActivity;
import com.eltera.wetti.activity.GAActivity;
import com.eltera.wetti.activity.SetupDeviceConnectionScreenActivity;

import java.util.List;

public class ConnectToWifiScreenActivity extends GAActivity {
	/**
	 * Extra key under which SuccessConnectWIFI passes the device bean to the setup screen.
	 */
	public static final String SER_KEY = "com.eltera.deprecated.ConnectToWifiScreenActivity";
	private String TAG = "ConnectToWifiScreenActivity";
	private Context mcontext;
	/**
	 * Static, assigned in onCreate, and used as the intent context in SuccessConnectWIFI.
	 */
	private static ConnectToWifiScreenActivity mActivity;

	private ImageView imvAnimate;

	private String mCurDevId = null;
	private DeviceBean mDeviceBean;
	private static WettiApplication mApp;

	private WifiManager.WifiLock lock;
	private WifiManager mWifiManager;
	/**
	 * Created with the activity so that the same instance is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private NetWorkReceiver netWorkReceiver = new NetWorkReceiver();
	/**
	 * Drives the frame animation on the thread that built the activity; onDestroy clears its
	 * pending posts.
	 */
	private final Handler mFrameHandler = new Handler();

	private String mSsidOfWifi = null;
	private String mSecurityOfWifi = null;
	private String mPwOfWifi = null;

	private enum CHECKSSID {
		TRUE, FALSE, ERROR
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conecting_to_wifi_screen);

		mApp = (WettiApplication) getApplication();

		mSsidOfWifi = mApp.getSsidOfHomeWifi();
		mSecurityOfWifi = mApp.getSecurityOfHomeWifi();
		mPwOfWifi = mApp.getPasswordOfHomeWifi();

		mWifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		IntentFilter mWifiChangeFilter = new IntentFilter();
		mWifiChangeFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mWifiChangeFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);

		registerReceiver(netWorkReceiver, mWifiChangeFilter);

		// The bean comes under one of two extra keys, depending on the screen that started this
		// one. One of them must hold it, since getDeviceId is called on it next.
		if (getIntent().hasExtra("com.eltera.deprecated.PassWordInputActivity")) {
			mDeviceBean = (DeviceBean) getIntent().getSerializableExtra(
					"com.eltera.deprecated.PassWordInputActivity");
		} else {
			mDeviceBean = (DeviceBean) getIntent().getSerializableExtra(
					"com.eltera.deprecated.TheAvailableWifiNetworkActivity");
		}

		mCurDevId = mDeviceBean.getDeviceId();

		mActivity = this;
		mcontext = this;

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);

		tvTitle.setText(R.string.add_spk);

		TextView tvBarRight = (TextView) findViewById(R.id.tvBarRight);
		tvBarRight.setVisibility(View.GONE);

		imvAnimate = (ImageView) this.findViewById(R.id.ivConnectingWifi);

		TextView tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		tvBarLeft.setVisibility(View.GONE);

		// cycles through the five "connecting" frames every 500 ms
		Runnable runnable = new Runnable() {
			
			int select = 0;
			 
			@Override
			public void run() {
				
				 
				// Wraps the index after the fifth frame, so frames go 0,1,2,3,4,0,... and one full
				// cycle at 500 ms per frame takes 2.5 s.
				if (select > 4) {
					select = 0;
				}

				if (select == 0) {
					imvAnimate.setImageDrawable(getResources().getDrawable(
							R.drawable.connecting_wifi_1));
				} else if (select == 1) {
					imvAnimate.setImageDrawable(getResources().getDrawable(
							R.drawable.connecting_wifi_2));
				} else if (select == 2) {
					imvAnimate.setImageDrawable(getResources().getDrawable(
							R.drawable.connecting_wifi_3));
				} else if (select == 3) {
					imvAnimate.setImageDrawable(getResources().getDrawable(
							R.drawable.connecting_wifi_4));
				} else if (select == 4) {
					imvAnimate.setImageDrawable(getResources().getDrawable(
							R.drawable.connecting_wifi_5));

				}
				select++;

				 
			    // The runnable reposts itself until its pending posts are removed in
			    // onDestroy.
			    mFrameHandler.postDelayed(this, 500); }
		}; 
			// Draws the first frame now; each run then schedules the next one.
			runnable.run();

		// Called after the receiver is registered, so a CONNECTED broadcast caused by this attempt
		// is not missed.
		connectToWIFI();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(netWorkReceiver);
		mFrameHandler.removeCallbacksAndMessages(null);
	}
	 
	private void connectToWIFI() {
		Log.i(TAG, "connectToWIFI");

	 
		// With no stored SSID, or with Wi-Fi switched off, nothing is tried and the failure screen
		// opens at once.
		if (mSsidOfWifi == null || !mWifiManager.isWifiEnabled()) {
			failConnectToWIFI();
			
			return;
		}
	 
			// Uses whatever results the system already holds; a fresh scan is requested only when
			// these do not lead to a successful enable.
			List<ScanResult> wifiList = mWifiManager.getScanResults();
			boolean connectReady = connectToNetwork(wifiList, mSsidOfWifi, mPwOfWifi, mSecurityOfWifi);

			if (!connectReady)
				scanWIFI();
	}
	
	private void scanWIFI() {
		Log.i(TAG, "scanWIFI");

		// One-shot receiver: on the first results broadcast it retries with the new list, opens
		// the failure screen if that returns false, then unregisters itself.
		BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				WifiManager mWifiManager = (WifiManager) context.getApplicationContext()
						.getSystemService(Context.WIFI_SERVICE);
				
				List<ScanResult> list = mWifiManager.getScanResults();
				boolean connectReady = connectToNetwork(list, mSsidOfWifi, mPwOfWifi, mSecurityOfWifi);
				if (!connectReady) {
					failConnectToWIFI();
				}
				
				unregisterReceiver(this);

			}
		};

		// Registered before startScan so that the results broadcast cannot arrive unobserved.
		registerReceiver(broadCastReceiver, new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		mWifiManager.startScan();
	}

	/**
	 * Returns true only when ssid appears in wifiList and enableNetwork accepts the request. The
	 * actual connection is reported later through NetWorkReceiver.
	 */
	private boolean connectToNetwork(List<ScanResult> wifiList, String ssid,
			String preSharedKey, String security) {
		
		boolean connectReady = false;
		if (containSSID(wifiList, ssid)){
			int securityType = WifiUtility.getWifiSecurityType(security);
			WifiConfiguration wifiInfo = WifiUtility.createWifiInfo(ssid,
					preSharedKey, securityType, new WifiConfiguration());
			// addNetwork returns -1 when the system does not add the configuration.
			int netID = mWifiManager.addNetwork(wifiInfo);

			// On -1 the first configured network with a matching SSID, whose config passes
			// isValidWifiConfig for securityType, is enabled directly, skipping save and
			// disconnect. If none matches, the code goes on with netID still -1.
			if (netID == -1) {
				// adding failed; reuse a matching network that is already configured
				for (WifiConfiguration network : mWifiManager
						.getConfiguredNetworks()) {
					if (isSameSSID(network.SSID, ssid)
							&& WifiUtility.isValidWifiConfig(network,
									securityType)) {
						return mWifiManager.enableNetwork(network.networkId, true);
					}
				}
			}
			mWifiManager.saveConfiguration();
			// Drops the current link before enableNetwork, with disableOthers set to true,
			// switches to the new network.
			mWifiManager.disconnect();
			connectReady = mWifiManager.enableNetwork(netID, true);
		} 
		
		return connectReady;
	}

	/**
	 * Linear search of the scan list, comparing SSIDs without quotes; an empty list gives false.
	 */
	private static boolean containSSID(List<ScanResult> wifiList, String ssid){
		for (ScanResult result : wifiList) {
			if (isSameSSID(result.SSID, ssid)) {
				return true;
			}
		}
		return false;	
	}

	/**
	 * Starts the failure screen without calling finish, so this activity and its receiver stay
	 * alive behind it.
	 */
	private void failConnectToWIFI() {

		Intent buildIntent = new Intent(ConnectToWifiScreenActivity.this,
				ConnectionFailActivity.class);
		startActivity(buildIntent);
	}

	/**
	 * Finishing here lets onDestroy unregister the receiver and stop the animation.
	 */
	private void SuccessConnectWIFI() {
		Log.i(TAG, "SuccessConnectWIFI");
		Intent buildIntent = new Intent(mActivity,
				SetupDeviceConnectionScreenActivity.class);

		Bundle mBundle = new Bundle();
		mBundle.putSerializable(SER_KEY, mDeviceBean);
		buildIntent.putExtras(mBundle);
		startActivity(buildIntent);
		finish();
	}

	/**
	 * The system reports SSIDs wrapped in double quotes, so all quote characters are stripped from
	 * both sides: "\"Home\"" and "Home" both become Home and match. Neither argument may be null.
	 */
	private static boolean isSameSSID(String ssida, String ssidb) {
		return ssida.replace("\"", "").equals(ssidb.replace("\"", ""));
	}
	
	public class NetWorkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {

				Parcelable parcelableExtra = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

				if (null != parcelableExtra) {
					NetworkInfo networkInfo = null;
					networkInfo = (NetworkInfo) parcelableExtra;
					Log.i(TAG, "Network Status" + networkInfo.getState());
					// For Wi-Fi, getExtraInfo carries the SSID; the null checks come first because
					// isSameSSID dereferences both arguments.
					if (mSsidOfWifi != null && networkInfo.getExtraInfo() != null
							&& isSameSSID(mSsidOfWifi, networkInfo.getExtraInfo())
							&& networkInfo.getState() == NetworkInfo.State.CONNECTED) {
						SuccessConnectWIFI();

					}

				}

			} else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {

				SupplicantState supl_state = ((SupplicantState) intent
						.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));

				if (supl_state != null) {
					// A DISCONNECTED state with supplicant error 1 is logged and opens the
					// failure screen.
					if ((supl_state == SupplicantState.DISCONNECTED)
							&& (intent.getIntExtra("supplicantError", -1) == 1)) {
						// The literal key is the value of WifiManager.EXTRA_SUPPLICANT_ERROR, and
						// 1 is WifiManager.ERROR_AUTHENTICATING.
						Log.i("ERROR_AUTHENTICATING",
								"ERROR_AUTHENTICATING!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						failConnectToWIFI();
					}
				}
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rst = false;
		// Back is swallowed; every other key goes to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.i(TAG, "onKeyDown(), back");
			// back is consumed while connecting
			rst = true;
			break;

		default:
			rst = super.onKeyDown(keyCode, event);
			break;
		}
		return rst;
	}
}
