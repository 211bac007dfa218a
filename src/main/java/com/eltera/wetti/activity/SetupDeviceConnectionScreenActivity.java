/*
 * Holds the user on an animated waiting screen until a newly configured sprinkler appears among
 * connected peers, then opens the completion or failure screen. onCreate reads the device bean
 * from the intent and starts a background thread that re-enables every saved Wi-Fi network, saves
 * the configuration and starts a 30-second timer. Each one-second tick checks that the phone is on
 * a Wi-Fi network and scans TLVCommand's connected peers for the device id; a match sets connected
 * and finishes at once. onFinish opens SetupCompleteActivity with the id and bean, or
 * ConnectionFailActivity with the id, and the back key is swallowed throughout.
 */
package com.eltera.wetti.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetro.Peer;
import com.eltera.cloud.TLVCommand;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.deprecated.SetupCompleteActivity;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.utils.WifiUtility;
import com.eltera.wetti.R;
import com.eltera.wetti.util.CountDownTimerUtil;

import java.util.List;

public class SetupDeviceConnectionScreenActivity extends GAActivity {

	private String TAG = "SetupDeviceConnectionScreenActivity";
	private WettiApplication mApp;
	private ImageView imvAnimate;
	private TLVCommand tlvCommand;
	private Context mcontext;
	/**
	 * 30000 ms total with a 1000 ms interval gives up to 30 peer checks before the timer gives up.
	 */
	private TimeSplash connectTimeSplash = new TimeSplash(30000, 1000);
	private String mCurDevId = null;
	private int WifiStatus = 0;
	/**
	 * Set by onTick and read by onFinish to choose the next screen.
	 */
	private boolean connected = false;
	private DeviceBean mDeviceBean ;
	/**
	 * Drives the 500 ms frame animation; onDestroy clears its queue.
	 */
	private final Handler mFrameHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_up_device_connection_screen);

		mcontext = this;
		// The caller must supply this extra, since the device id is read from it right away.
		mDeviceBean = (DeviceBean) getIntent().getSerializableExtra(
				"com.eltera.deprecated.ConnectToWifiScreenActivity");
		WifiStatus = getIntent().getIntExtra("WifiConnectCode", 0);

		mCurDevId = mDeviceBean.getDeviceId();

		mApp = (WettiApplication) getApplication();
		tlvCommand = TLVCommand.getInstance(mApp);

		// User Interface
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.add_spk);

		TextView tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		TextView tvBarRight = (TextView) findViewById(R.id.tvBarRight);
		tvBarLeft.setVisibility(View.GONE);
		tvBarRight.setVisibility(View.GONE);

		imvAnimate = (ImageView) findViewById(R.id.ivConnectingWifi);
		// Wi-Fi reconfiguration runs off the UI thread; the timer is started from that thread once
		// it is done.
		Thread mThread = new Thread() {
			@Override
			public void run() {
				updateNetwork();
			}
		};
		mThread.start();

		final Runnable runnable = new Runnable() {
			// Cycles 0 to 4 through five frames, so one full loop takes 2.5 seconds.
			int select = 0;

			@Override
			public void run() {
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
				// Reposts itself until its pending posts are removed in onDestroy.
				mFrameHandler.postDelayed(this, 500);
			}
		};
		// Draws the first frame at once; each run then schedules the next.
		runnable.run();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending frame post so the self-reposting runnable stops with the activity.
		mFrameHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		connected = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so the user cannot leave while setup is in progress.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "onKeyDown(), back");
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void updateNetwork() {
		Log.d(TAG, "updateNetwork");
		WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(WIFI_SERVICE);

		List<android.net.wifi.WifiConfiguration> arry = wifiManager
				.getConfiguredNetworks();
		if (wifiManager.getConfiguredNetworks() != null) {
			for (int i = 0; i < arry.size(); i++) {
				int netnewId = arry.get(i).networkId;
				// Passing false enables each saved network without disabling the others, and
				// saveConfiguration below stores the result.
				wifiManager.enableNetwork(netnewId, false);
				wifiManager.updateNetwork(arry.get(i));
				Log.d(TAG, "ssid is " + arry.get(i).SSID + " priority is "
						+ arry.get(i).priority);
			}
		}

		wifiManager.saveConfiguration();
		connectTimeSplash.start();
	}

	public class TimeSplash extends CountDownTimerUtil {

		public TimeSplash(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// An empty SSID means the phone is not on Wi-Fi, so peers are not checked on that
			// tick.
			if (!WifiUtility.getCurrentSsid(mcontext).equals("")) {
				List<Peer> cplist = tlvCommand.getConnectedPeerList();
				for (Peer peer : cplist) {
					if (mCurDevId.equals(peer.id)) {
						// Calling onFinish here opens the next screen and cancels the timer,
						// ending the wait early.
						connected = true;
						connectTimeSplash.onFinish();
					}
				}
			}
		}

		@Override
		public void onFinish() {
			Log.i(TAG, "onFinish");
			WifiUtility.getCurrentSsid(mcontext);
			// Only the success path passes the device bean on; the failure screen gets just the
			// id.
			if (connected) {
				Intent intent = new Intent(
						SetupDeviceConnectionScreenActivity.this,
						SetupCompleteActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mDeviceId", mCurDevId);
				bundle.putSerializable("mDeviceBean", mDeviceBean);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				connectTimeSplash.cancel();
			} else {
				Intent intent = new Intent(
						SetupDeviceConnectionScreenActivity.this,
						ConnectionFailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mDeviceId", mCurDevId);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				connectTimeSplash.cancel();
			}
		}
	}

}
