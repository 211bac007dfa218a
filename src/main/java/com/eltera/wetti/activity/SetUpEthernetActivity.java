/*
 * Drives the ethernet step of adding a device to the network. The screen gets a DeviceBean from
 * the launching intent, and onResume loads static addresses from its current ethernet settings. On
 * submit it validates them (static) or skips validation (DHCP) and sends a connect command through
 * the application object. It then shows the waiting view until CommandCallback reports a result
 * through mCallbackHandler. Five seconds later a timer either restores the form or opens the
 * setup-complete screen.
 */
package com.eltera.wetti.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltera.cloud.Define;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.EthernetBean;
import com.eltera.deprecated.SetupCompleteActivity;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.util.Timer;
import java.util.TimerTask;

public class SetUpEthernetActivity extends GAActivity implements View.OnClickListener {

	private SetUpEthernetActivity mActivity = null;
	private final String TAG = SetUpEthernetActivity.class.getSimpleName();
	/**
	 * Both mode strings are compared case-insensitively, against the device's stored ipConfig and
	 * against ipConfig here.
	 */
	private final String STATIC_IP_CONFIG = "static";
	private final String DHCP_CONFIG = "dhcp";	
	private String mCurDevId=null;
	
	private boolean DEBUG = true;	

	private WettiApplication mApp = null;
	private TextView tvBarLeft = null;
	private TextView tvBarRight = null;
	private TextView tvTitle = null;

	/**
	 * Only one step view is shown at a time: startToConnectEth shows step 2, and the failure path
	 * of startIntentTimer brings back step 1.
	 */
	private LinearLayout viewStep1 = null, viewStep2 = null, llManual = null;
	/**
	 * These stay null unless onResume finds a static configuration; the static submit path calls
	 * toString on each of them.
	 */
	private String mIPaddress = null, mSubnetMask = null, mDefaultGateway = null, mPrimaryDNS = null,
			mSecondaryDNS = null;
	/**
	 * Starts as DHCP and is set to static only in onResume; nothing in this class sets it back.
	 */
	private String ipConfig = DHCP_CONFIG;
	/**
	 * One slot per field, in the order IP, mask, gateway, primary DNS, secondary DNS; every static
	 * submit overwrites all five slots.
	 */
	private boolean[] checkIPFormatResultList = new boolean[5];
	private ProgressDialog mProgressDialog = null;
	private DeviceBean mDeviceBean = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_up_ethernet);

		// The device bean must be present under this key, since the next line reads its id
		// straight away.
		mDeviceBean = (DeviceBean) getIntent().getSerializableExtra(
				"com.eltera.deprecated.SelectMethodOfNetworkConfigurationActivity");
		mCurDevId = mDeviceBean.getDeviceId();
		mActivity = this;
		mApp = (WettiApplication) mActivity.getApplication();
		
		init();
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();

		try

		{
			// A missing ethernet bean throws here and is caught below, which leaves ipConfig at
			// DHCP.
			if (mDeviceBean.getEthernetBean().getIpConfig() != null) {

				// according to static IP status to set IP address is changed or
				// not
				if (mDeviceBean.getEthernetBean().getIpConfig().equalsIgnoreCase(STATIC_IP_CONFIG)) {
					Log.i(TAG, "current configuration is static IP setting");
					ipConfig = STATIC_IP_CONFIG;
					setCurrentStaticIPAddress();
				} else {
					Log.i(TAG, "current configuration is DHCP setting");
				}
			} else {
				Log.i(TAG, "non ethernet setting");
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}

	private void init() {

		tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		tvBarRight = (TextView) findViewById(R.id.tvBarRight);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		viewStep1 = (LinearLayout) findViewById(R.id.step01View); // view 1
		viewStep2 = (LinearLayout) findViewById(R.id.step02View); // view 2
		
		tvTitle.setText(R.string.add_spk);

		tvBarLeft.setOnClickListener(this);
		tvBarRight.setOnClickListener(this);

	}

	private void setCurrentStaticIPAddress() {
		try {
			mIPaddress = mDeviceBean.getEthernetBean().getIp();
			mSubnetMask = mDeviceBean.getEthernetBean().getMask();
			mDefaultGateway = mDeviceBean.getEthernetBean().getGateway();
			mPrimaryDNS = mDeviceBean.getEthernetBean().getDNS();
			mSecondaryDNS = mDeviceBean.getEthernetBean().getSecondDNS();
		} catch (Exception ex) {
			Log.i(TAG, "has null address");
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBarLeft:
			onBackPressed();
			break;
		case R.id.tvBarRight:
			// Static mode must pass two checks before sending: all five fields must be well
			// formed, and the IP and gateway must share a subnet.
			if (ipConfig.equalsIgnoreCase(STATIC_IP_CONFIG)) {
				checkIPFormatResultList[0] = checkIPFormat(mIPaddress.toString());
				checkIPFormatResultList[1] = checkIPFormat(mSubnetMask.toString());
				checkIPFormatResultList[2] = checkIPFormat(mDefaultGateway.toString());
				checkIPFormatResultList[3] = checkIPFormat(mPrimaryDNS.toString());
				checkIPFormatResultList[4] = checkIPFormat(mSecondaryDNS.toString());

				if (checkIPFormatResultList[0] && checkIPFormatResultList[1] && checkIPFormatResultList[2]
						&& checkIPFormatResultList[3] && checkIPFormatResultList[4]) {

					if (isSubnetTheSame()) {
						Log.d(TAG, "IP address = " + mIPaddress.toString() + ", Mask =" + mSubnetMask.toString()
								+ ", Gateway = " + mDefaultGateway.toString() + ", DNS 1 = "
								+ mPrimaryDNS.toString() + ", DNS 2" + mSecondaryDNS.toString());
						startToConnectEth();
					} else {
						Toast.makeText(mActivity, getResources().getString(R.string.SetUpEthnetActivity_ip_not_in_net),
								Toast.LENGTH_LONG).show();
					}
				} else {

					// The message gets one label for each field that failed, so two bad fields
					// give the base text plus two labels.
					String errorMessage = getResources().getString(R.string.SetUpEthnetActivity_wrong_format);

					if (!checkIPFormatResultList[0]) {
						errorMessage += (getResources().getString(R.string.SetUpEthnetActivity_ip_address) + ". ");
					}
					if (!checkIPFormatResultList[1]) {
						errorMessage += (getResources().getString(R.string.SetUpEthnetActivity_subnet_mask) + ". ");
					}
					if (!checkIPFormatResultList[2]) {
						errorMessage += (getResources().getString(R.string.SetUpEthnetActivity_default_gateway) + ". ");
					}
					if (!checkIPFormatResultList[3]) {
						errorMessage += (getResources().getString(R.string.SetUpEthnetActivity_primary_dns) + ". ");
					}
					if (!checkIPFormatResultList[4]) {
						errorMessage += (getResources().getString(R.string.SetUpEthnetActivity_secondary_dns) + ". ");
					}

					Toast.makeText(mActivity, errorMessage, Toast.LENGTH_LONG).show();
				}
			} else {
				// DHCP mode sends at once, with no address checks.
				startToConnectEth();
			}

			break;
		default:
			break;
		}
	}

	private void startToConnectEth() {
		
		// A new bean is built for each send, so in DHCP mode only ipConfig is set and no earlier
		// addresses carry over.
		EthernetBean ethernetBean = new EthernetBean();
		
		ethernetBean.setIpConfig(ipConfig);
		
		if (ipConfig.equalsIgnoreCase(STATIC_IP_CONFIG)) {
			
			ethernetBean.setIp(mIPaddress.toString());
			ethernetBean.setMask(mSubnetMask.toString());
			ethernetBean.setGateway(mDefaultGateway.toString());
			ethernetBean.setDNS(mPrimaryDNS.toString());
			ethernetBean.setSecondDNS(mSecondaryDNS.toString());
			
		}
		
		// The device bean is updated before sending, so the bean passed on to the completion
		// screen holds these settings.
		mDeviceBean.setEthernetBean(ethernetBean);
		
		viewStep1.setVisibility(View.GONE);
		viewStep2.setVisibility(View.VISIBLE);
		
		// Both bar buttons are hidden while waiting, so the user can neither go back nor resubmit;
		// only the failure path shows them again.
		tvBarLeft.setVisibility(View.GONE);
        tvBarRight.setVisibility(View.GONE);
        
		mApp.connectEth(mDeviceBean, mApp.getUserId(mActivity), new CommandCallback(ethernetBean));
		
	}
	
	/**
	 * The message's what must be an ACTION ordinal. Show creates a dialog only when none exists,
	 * so repeated shows don't stack, and dismiss clears the reference so the next show makes a new
	 * one.
	 */
	private Handler mDialogHandler = new Handler() {		
		
		@Override
		public void handleMessage(Message msg) {
			ACTION action = ACTION.values()[msg.what];
			switch (action) {
			case SHOW_DIALOG:
				if(mProgressDialog == null){
					mProgressDialog = new ProgressDialog(mActivity);
					mProgressDialog.show();
				}
				break;	
				
			case DISMISS_DIALOG:
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;	

			default:
				break;
			}
		
		}
	};
	
	private Handler mCallbackHandler  = new Handler() {		
		
		@Override
		public void handleMessage(Message msg) {
			// The what value must be a CallbackState ordinal. Any state other than the two
			// ethernet results falls to the default case and is ignored.
			Define.CallbackState action = Define.CallbackState.values()[msg.what];
			switch (action) {
			case CONNECT_ETH_FAIL:
				Log.i(TAG, "callbackHandler(), connect ethernet fail");
				startIntentTimer(0);
				break;	
				
			case CONNECT_ETH_SUCCESS:
				Log.i(TAG, "callbackHandler(), connect ethernet success");
				startIntentTimer(1);
				break;	
			
			default:
				break;
			}
		
		}
	};
	
	/**
	 * A status of 0 means failure and 1 means success. The task runs on the Timer's own thread
	 * after the delay, which is why the failure path posts its view changes back with
	 * runOnUiThread.
	 */
	private void startIntentTimer(int status) {
		Timer timer = new Timer();
		final int what = status;
		TimerTask localUpdateTask = new TimerTask() {
			
			@Override
			public void run() {
		
				switch (what) {
				case 0:
					// views may only be touched from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							viewStep1.setVisibility(View.VISIBLE);
							viewStep2.setVisibility(View.GONE);
							tvBarLeft.setVisibility(View.VISIBLE);
							tvBarRight.setVisibility(View.VISIBLE);
						}
					});
					break;

				case 1:
					/* Jump to setup_complete_page */
					Intent intent = new Intent(SetUpEthernetActivity.this, SetupCompleteActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("mWired", true);
					bundle.putString("mDeviceId", mCurDevId);
					bundle.putSerializable("mDeviceBean", mDeviceBean);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
					break;
					
				default:
					break;
				}

			}

		};

		// 1000 * 5 gives a delay of 5000 ms before the result is acted on.
		timer.schedule(localUpdateTask, 1000 * 5);
	}

	private boolean checkIPFormat(String ipAddress) {
		if (DEBUG)
			Log.e(TAG, " ipAddress = " + ipAddress);

		String[] ipAddressSplit = ipAddress.split("\\.");
		int splitLength = ipAddressSplit.length;
		if (DEBUG)
			Log.e(TAG, " arrText.length " + splitLength);
		boolean bRet = true;

		int length = ipAddress.length();

		// An empty field counts as valid here; isSubnetTheSame then fails to parse it and returns
		// false.
		if (length == 0) {
			bRet = true;
		}

		else if (ipAddress.substring(length - 1, length).equals(".")) {
			// The trailing dot needs its own check because split drops trailing empty strings, so
			// "1.2.3.4." would otherwise split into four good parts.
			bRet = false;
			if (DEBUG) {
				Log.e(TAG, "ipAddress.substring(N-1,N) " + ipAddress.substring(length - 1, length) + " N :" + length);
			}
		} else if (splitLength != 4) {
			bRet = false;
			if (DEBUG) {
				Log.e(TAG, " ipAddressSplit.length wrong " + splitLength);
			}
		} else {
			// The result is preset to false so that a NumberFormatException, for example from
			// "1..2.3" or "a.b.c.d", falls through as invalid.
			bRet = false;
			try {
				String address1 = ipAddressSplit[0];
				String address2 = ipAddressSplit[1];
				String address3 = ipAddressSplit[2];
				String address4 = ipAddressSplit[3];

				int ip1 = Integer.parseInt(address1);
				int ip2 = Integer.parseInt(address2);
				int ip3 = Integer.parseInt(address3);
				int ip4 = Integer.parseInt(address4);

				boolean isZeroStart = false;
				boolean isInRange = false;

				if (address1.substring(0, 1).equals("0") && address1.length() != 1) {
					isZeroStart = false;
				} else if (address2.substring(0, 1).equals("0") && address2.length() != 1) {
					isZeroStart = false;
				} else if (address3.substring(0, 1).equals("0") && address3.length() != 1) {
					isZeroStart = false;
				} else if (address4.substring(0, 1).equals("0") && address4.length() != 1) {
					isZeroStart = false;
				} else {
					isZeroStart = true;
				}

				if (ip1 >= 0 && ip1 <= 255 && ip2 >= 0 && ip2 <= 255 && ip3 >= 0 && ip3 <= 255 && ip4 >= 0
						&& ip4 <= 255) {
					isInRange = true;
				} else {
					isInRange = false;
				}

				if (isZeroStart && isInRange) {
					bRet = true;
				} else {
					if (DEBUG) {
						Log.e(TAG, "Zero = " + isZeroStart + " 0~255 ? " + isInRange);
					}
					bRet = false;
				}

			} catch (NumberFormatException nfe) {
			}

		}
		return bRet;
	}

	private boolean isSubnetTheSame() {
		// These one-element arrays only hold single int values during the comparison.
		int ip1[] = new int[1];
		int ip2[] = new int[1];
		int mask[] = new int[1];
		boolean result;

		// split the original ip, gateway and netmask entries
		String[] ipEntry = mIPaddress.toString().split("\\.");
		String[] gwyEntry = mDefaultGateway.toString().split("\\.");
		String[] netmaskEntry = mSubnetMask.toString().split("\\.");

		try {
			ip1[0] = (Integer.parseInt(ipEntry[0]) & Integer.parseInt(netmaskEntry[0]));
			ip2[0] = (Integer.parseInt(gwyEntry[0]) & Integer.parseInt(netmaskEntry[0]));

			if (ip1[0] == ip2[0]) {
				mask[0] = (Integer.parseInt(ipEntry[1]) & Integer.parseInt(netmaskEntry[1]));
				if (mask[0] == (Integer.parseInt(gwyEntry[1]) & Integer.parseInt(netmaskEntry[1]))) {
					mask[0] = (Integer.parseInt(ipEntry[2]) & Integer.parseInt(netmaskEntry[2]));
					if (mask[0] == (Integer.parseInt(gwyEntry[2]) & Integer.parseInt(netmaskEntry[2]))) {
						mask[0] = (Integer.parseInt(ipEntry[3]) & Integer.parseInt(netmaskEntry[3]));
						if (mask[0] == (Integer.parseInt(gwyEntry[3]) & Integer.parseInt(netmaskEntry[3]))) {
							Log.e(TAG, "subnet is the same");
							result = true;
						} else {
							result = false;
							Log.e(TAG, "subnet is not the same");
						}
					} else {
						result = false;
						Log.e(TAG, "subnet is not the same");
					}
				} else {
					result = false;
					Log.e(TAG, "subnet is not the same");
				}
			} else {
				result = false;
				Log.e(TAG, "subnet is not the same");
			}
		} catch (Exception e) {
			Log.e(TAG, "IP or NETMASK or GATEWAY STRING split->NUMBER error" + e);
			result = false;
		}

		return result;
	}

	/**
	 * Turns command results into CallbackState messages on mCallbackHandler. That handler was
	 * created on the activity's thread during construction, so its handleMessage runs there.
	 */
	class CommandCallback implements SendCommandCallback{

		EthernetBean mEthernetBean;

		public CommandCallback(EthernetBean eth) {
			mEthernetBean = eth;
		}

		@Override
		public void onError(String deviceId, GarveRiaCommand command, int errorCode) {

			Log.i(TAG, "mSendCommandCallback(), onError(), deviceId = " + deviceId
					+ ", command = " + command.getCmd() + ", errorCode = " + mApp.getDescription(errorCode)
					+ "..." + errorCode);

			// Only an error for the connect_eth command counts as a failure; errors for other
			// commands are only logged.
			if (command.getCmd().equalsIgnoreCase("connect_eth")) {
				Message msg = mCallbackHandler.obtainMessage();
				msg.what = Define.CallbackState.CONNECT_ETH_FAIL.ordinal();
				mCallbackHandler.sendMessage(msg);
			}

		}

		@Override
		public void onResponse(String deviceId, GarveRiaCommand command) {
			Log.i(TAG, "mSendCommandCallback(), onResponse(), deviceId = " + deviceId
					+ ", command = " + command.getCmd());

			CallbackParser.showResponseCommandMessage(deviceId, command);
			// The parsed message's what is forwarded as is, so it must be a CallbackState ordinal
			// for mCallbackHandler to index it.
			CommandMessage mCommandMessage = CallbackParser.getCommandObject(deviceId, command);

			Message msg = mCallbackHandler.obtainMessage();
			msg.what = mCommandMessage.getWhat();
			
			mCallbackHandler.sendMessage(msg);
			

		}

		@Override
		public void onSendOut(String deviceId, GarveRiaCommand command) {

			Log.i(TAG, "mSendCommandCallback(), onSendOut(), deviceId = " + deviceId
					+ ", command = " + command.getCmd());

		}
	}
	
	/**
	 * The ordinals are the what values read by mDialogHandler, so reordering the constants changes
	 * which action a message triggers.
	 */
	private enum ACTION {
		SHOW_DIALOG, 
		DISMISS_DIALOG	
	};
}
