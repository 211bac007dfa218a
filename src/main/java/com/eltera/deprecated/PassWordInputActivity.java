/*
 * Collects the home Wi-Fi password and sends the device a request to join a network, then opens a
 * success or failure screen based on the reply. On confirm, the typed password is stored in the
 * application and combined with the SSID, security and channel the application already holds,
 * giving a HostWifiBean and a WifiBean on the shared mDeviceBean. Reserve values from the intent
 * can replace the network written into the WifiBean. The request is connectWifi or changeWifi, and
 * its Callback posts the outcome to mCallbackHandler. That handler closes the progress dialog
 * through mDialogHandler and starts the next activity.
 */
package com.eltera.deprecated;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.eltera.cloud.Define;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.HostWifiBean;
import com.eltera.cloud.bean.WifiBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.ConnectionFailActivity;
import com.eltera.wetti.activity.GAActivity;
import com.eltera.wetti.customview.IconCustomView;
import com.eltera.wetti.customview.ProgressDialog;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

public class PassWordInputActivity extends GAActivity {

	public static final String SER_KEY = "com.eltera.deprecated.PassWordInputActivity";
	private String TAG = PassWordInputActivity.class.getSimpleName();
	private PassWordInputActivity mActivity;
	private static WettiApplication mApp;
	private TextView tvTitle, tvBarLeft, tvBarRight;
	private EditText edtPass;
	private IconCustomView bShowPass;
	private DeviceBean mDeviceBean;
	/**
	 * Each defaults to "" when the extra is absent, so a non-empty mReserveExtName is the only
	 * signal that the reserve values should replace the home network.
	 */
	private String mCurDevId = null, mReserveExtName = "", mReserveSecurity = "", mReservePassword = "",
			mReserveChannel = "",mReserveIsManual = "";
	private ProgressDialog mProgressDialog;
	private String mSsidOfWifi = null, mSecurityOfWifi = null, mPwOfWifi = null, mChannelOfWifi = null;
	/**
	 * Stays "" unless the device bean already carries a Wi-Fi SSID; empty selects connectWifi on
	 * confirm, anything else selects changeWifi.
	 */
	private String wifiSSID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_input);
		mActivity = this;
		mApp = (WettiApplication) getApplication();
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		tvBarRight = (TextView) findViewById(R.id.tvBarRight);
		bShowPass = (IconCustomView) findViewById(R.id.ivOpenClose);
		edtPass = (EditText) findViewById(R.id.etPass);

		// init only wires listeners and the delayed keyboard, so it can run before the extras are
		// read; the listeners use those fields only when clicked.
		init();

		Bundle bundle = getIntent().getExtras();
		mReserveExtName = bundle.getString("mReserveExtName", "");
		mReserveSecurity = bundle.getString("mReserveSecurity", "");
		mReservePassword = bundle.getString("mReservePassword", "");
		mReserveChannel = bundle.getString("mReserveChannel", "");
		mReserveIsManual = bundle.getString("mReserveIsManual", "");
		Log.d(TAG,"mReserveIsManual = "+mReserveIsManual);		
		// The key is the sending screen's class name; getDeviceId is called straight away, so the
		// caller must supply this bean.
		mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("com.eltera.deprecated.TheAvailableWifiNetworkActivity");
		mCurDevId = mDeviceBean.getDeviceId();
		// A device with no WifiBean throws here, and the catch leaves wifiSSID at "", which sends
		// the request through connectWifi.
		try {
			wifiSSID = mDeviceBean.getWifiBean().getSsid();
			Log.d(TAG, "last wifi SSID = " + wifiSSID);
		} catch (NullPointerException e) {
			Log.d(TAG, "last wifi SSID = null");
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reapplies the masking that matches the toggle's current state each time the screen
		// becomes visible, so the field agrees with the icon.
		if (bShowPass.getStateValue() == true) {
			edtPass.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			edtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the reference as well lets a later SHOW_DIALOG build a new dialog instead of
		// reusing a dismissed one.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	public void init() {
		// The keyboard is forced open 100 ms later on the main looper rather than during onCreate.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		}, 100);
		tvTitle.setText(R.string.add_spk);
		tvBarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the toggle state held statically on IconCustomView before leaving.
				IconCustomView.setState(true);
				onBackPressed();
			}
		});
		tvBarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mPwOfWifi = edtPass.getText().toString();
				mApp.setPasswordOfHomeWifi(mPwOfWifi);
				mSsidOfWifi = mApp.getSsidOfHomeWifi();
				mSecurityOfWifi = mApp.getSecurityOfHomeWifi();
				mChannelOfWifi = mApp.getChannelOfHomeWifi();

				// The host record always carries the home network with the typed password, even
				// when reserve values override the WifiBean below.
				HostWifiBean hostWifi = new HostWifiBean();
				hostWifi.setEnable(true);
				hostWifi.setSSID(mSsidOfWifi);
				hostWifi.setSecurity(mSecurityOfWifi);
				hostWifi.setPassword(mPwOfWifi);
				hostWifi.setChannel(mChannelOfWifi);
				mDeviceBean.setHostWifiBean(hostWifi);

				String ext_ssid = mSsidOfWifi;

				// Only the home SSID is cut to 32 characters, so a 40-character name keeps its
				// first 32; a reserve name replaces it afterwards without this check.
				if (ext_ssid.length() > 32) {
					ext_ssid = ext_ssid.substring(0, 32);
				}

				// With reserve values, the typed password still goes into the host record, but the
				// WifiBean receives mReservePassword.
				if (!mReserveExtName.equalsIgnoreCase("")) {
					ext_ssid = mReserveExtName;
					mSecurityOfWifi = mReserveSecurity;
					mPwOfWifi = mReservePassword;
					mChannelOfWifi = mReserveChannel;
				}

				WifiBean wifiBean = new WifiBean();
				mDeviceBean.setDeviceId(mCurDevId);
				Log.d(TAG, "DeviceId =" + mCurDevId + ",SSID =" + ext_ssid + ",Security =" + mSecurityOfWifi
						+ ",isManual =" + mReserveIsManual);
				wifiBean.setSsid(ext_ssid);
				wifiBean.setSecurity(mSecurityOfWifi);
				wifiBean.setPassword(mPwOfWifi);
				wifiBean.setChannel(mChannelOfWifi);
				wifiBean.setIsManual(mReserveIsManual);
				mDeviceBean.setWifiBean(wifiBean);
				// Both branches pass a Callback holding this wifiBean; only connectWifi also needs
				// the user id.
				if (wifiSSID.equalsIgnoreCase("")) {
					mApp.connectWifi(mDeviceBean,mApp.getUserId(mActivity), new Callback(wifiBean));
				}
				else {
					mApp.changeWifi(mDeviceBean, new Callback(wifiBean));
				}
				// The dialog is requested after the command is issued and is dismissed only by the
				// four outcomes handled in mCallbackHandler.
				mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(findViewById(R.id.tvBarRight).getWindowToken(), 0);
			}
		});
		bShowPass.setGetStateInterface(new IconCustomView.GetStateInterface() {
			@Override
			public void getState(boolean isState) {
				Log.d(TAG, "isState");
				TextView tvPass = (TextView) findViewById(R.id.tvPass);
				if (isState == true) {
					edtPass.setInputType(InputType.TYPE_CLASS_TEXT);
					edtPass.setSelection(edtPass.length());
					edtPass.setTypeface(tvPass.getTypeface());
				} else {
					// 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), the same
					// masked type used in onStart; the cursor goes to the end and the typeface is
					// recopied from tvPass after each change.
					edtPass.setInputType(129);
					edtPass.setSelection(edtPass.length());
					edtPass.setTypeface(tvPass.getTypeface());
				}
			}
		});
	}

	/**
	 * msg.what must be an ordinal of Define.CallbackState; any other state falls to default and
	 * leaves the dialog showing.
	 */
	private Handler mCallbackHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Define.CallbackState state = Define.CallbackState.values()[msg.what];
			switch (state) {
			case CONNECT_WIFI_SUCCESS:
				// Before moving on, a connect success disables the network the phone is currently
				// on.
				final WifiManager mWifiManager = (WifiManager) getApplicationContext()
						.getSystemService(WIFI_SERVICE);
				final WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
				mWifiManager.disableNetwork(wifiInfo.getNetworkId());
				Log.i(TAG, "callbackHandler(), connect wifi success");
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				// The success screen receives the whole bean, which now holds the new WifiBean and
				// HostWifiBean.
				Intent itSuccess = new Intent(PassWordInputActivity.this, ConnectToWifiScreenActivity.class);
				Bundle bundleSuccess = new Bundle();
				bundleSuccess.putSerializable(SER_KEY, mDeviceBean);
				itSuccess.putExtras(bundleSuccess);
				startActivity(itSuccess);
				break;
			case CONNECT_WIFI_FAIL:
				Log.i(TAG, "callbackHandler(), connect wifi fail");
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				// The failure screen receives only the device id.
				Intent itFail = new Intent(PassWordInputActivity.this, ConnectionFailActivity.class);
				Bundle bundleFail = new Bundle();
				bundleFail.putString("mDeviceId", mCurDevId);
				itFail.putExtras(bundleFail);
				startActivity(itFail);
				break;
			// Handled the same way as a connect success, except that no phone network is disabled.
			case CHANGE_WIFI_SUCCESS:
				Log.i(TAG, "callbackHandler(), change wifi success");
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				Intent itSuccess2 = new Intent(PassWordInputActivity.this, ConnectToWifiScreenActivity.class);
				Bundle bundleSuccess2 = new Bundle();
				bundleSuccess2.putSerializable(SER_KEY, mDeviceBean);
				itSuccess2.putExtras(bundleSuccess2);
				startActivity(itSuccess2);
				break;
			case CHANGE_WIFI_FAIL:
				Log.i(TAG, "callbackHandler(), change wifi fail");
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				Intent itFail2 = new Intent(PassWordInputActivity.this, ConnectionFailActivity.class);
				Bundle bundleFail2 = new Bundle();
				bundleFail2.putString("mDeviceId", mCurDevId);
				itFail2.putExtras(bundleFail2);
				startActivity(itFail2);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Keeps the WifiBean that was sent and attaches it as msg.obj to each response message.
	 */
	class Callback implements SendCommandCallback {
		private WifiBean mWifiBean;

		public Callback(WifiBean wifibean) {
			mWifiBean = wifibean;
		}

		@Override
		public void onError(String peerId, GarveRiaCommand command, int errorCode) {
			CallbackParser.showErrorCommandMessage(peerId, command);
			Log.i(TAG, "SendCommandCallback(), onError(), peerId = " + peerId + ", command = " + command.getCmd()
					+ ", errorCode = " + mApp.getDescription(errorCode));
			// Failures are sorted by command name: "connect_wifi" reports CONNECT_WIFI_FAIL, and
			// every other command reports CHANGE_WIFI_FAIL.
			if (command.getCmd().equalsIgnoreCase("connect_wifi")) {
				mCallbackHandler.sendEmptyMessage(Define.CallbackState.CONNECT_WIFI_FAIL.ordinal());
			} else {
				mCallbackHandler.sendEmptyMessage(Define.CallbackState.CHANGE_WIFI_FAIL.ordinal());
			}
		}

		@Override
		public void onResponse(String peerId, GarveRiaCommand command) {
			Log.i(TAG, "SendCommandCallback(), onResponse(), peerId = " + peerId + ", command = " + command.getCmd() + "," + command.getCode());
			// The parsed command's getWhat is used directly as the state ordinal that
			// mCallbackHandler decodes.
			CommandMessage mCommandMessage = CallbackParser.getCommandObject(peerId, command);
			Message msg = mCallbackHandler.obtainMessage();
			msg.what = mCommandMessage.getWhat();
			msg.obj = mWifiBean;
			mCallbackHandler.sendMessage(msg);
		}

		@Override
		public void onSendOut(String peerId, GarveRiaCommand command) {
			// Send-out only logs and never changes the dialog or the screen.
			CallbackParser.showSendCommandMessage(peerId, command);
			Log.i(TAG, "getDevWifiInfo(), onSendOut(), peerId = " + peerId + ", command = " + command.getCmd());
		}
	}

	/**
	 * Ordinals serve as message codes for mDialogHandler.
	 */
	private enum ACTION {
		SHOW_DIALOG, DISMISS_DIALOG,
	}

	private Handler mDialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			ACTION state = ACTION.values()[msg.what];
			switch (state) {
			case SHOW_DIALOG:
				// Creating the dialog only when none exists keeps repeated confirm clicks from
				// stacking dialogs.
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(mActivity);
					mProgressDialog.show();
				}
				break;
			case DISMISS_DIALOG:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			}
		}
	};
}
