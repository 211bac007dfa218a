/*
 * Lets the user pick a new Wi-Fi network for an already bound sprinkler and push it to the device.
 * A list tap either opens the add-network screen, opens a password screen for secured networks, or
 * starts the change at once for open networks. requestConnect swaps the chosen WifiBean into the
 * device's bean and sends it, keeping the previous bean for ConnectCallback. A device response
 * leads to ConnectSuccess, which disconnects the app from the device, marks it offline and shows
 * the completion screen. Any error restores the old bean and calls ConnectFail, which finishes the
 * flow and shows a Toast.
 */
package com.eltera.sprinkler.devicebinding.changewifi;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melvetro.callback.DisconnectCallback;
import com.eltera.cloud.WLANPoint;
import com.eltera.cloud.bean.WifiBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicebinding.setwifi.AddWifiFragment;
import com.eltera.sprinkler.devicebinding.setwifi.SelectWifiFragment;
import com.eltera.sprinkler.devicebinding.setwifi.SetupCompleteFragment;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.wetti.CallbackParser;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

public class CW_ChangeWifiFragment extends SelectWifiFragment {
	/**
	 * Both the left title button and the back key finish the hosting activity; onBackKeyPressed
	 * returns true.
	 */
	@Override
	public void onLeftClick(View v) {

		getActivity().finish();
	}

	@Override
	public boolean onBackKeyPressed() {

		getActivity().finish();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("test","CW_ChangeWifiFragment onItemClick");
		WLANPoint scan = (WLANPoint) parent.getItemAtPosition(position);
		// The last row of the list is the add-network entry, so a tap on position count-1 opens
		// AddWifiFragment instead of using the scan result.
		if (parent.getCount() == position + 1) {
			// Click to add Wifi
			mListener.setCurrentFragment(new AddWifiFragment());

		} else {
			String ext = scan.mSSID;

			// SSIDs longer than 32 characters are cut to their first 32; a 40-character name keeps
			// characters 0 to 31.
			if (ext.length() > 32)
				ext = ext.substring(0, 32);
			bindingDevice.getWifiBean().setSsid(ext);
			bindingDevice.getWifiBean().setSecurity(scan.mSecurity);
			// Password and manual flag are reset so values from an earlier pick are not carried
			// over.
			bindingDevice.getWifiBean().setPassword("");
			bindingDevice.getWifiBean().setIsManual("0");
			bindingDevice.getWifiBean().setChannel(scan.mChannel);

			// Security is compared without case, so "none" and "NONE" both count as an open
			// network and skip the password screen.
			if (scan.mSecurity.equalsIgnoreCase("NONE"))// open.
			{
				requestConnect();
			} else { // maybe wep or wpa, wap2

				// The password fragment gets this fragment as its back target.
				mListener.setCurrentFragment(CW_PasswordInputFragment.create(this));
			}
		}
	}
	private void requestConnect() {
		mProgressDialog.show();

		WettiApplication mApp = (WettiApplication) getActivity().getApplication();
		try {
			Sprinkler sprinkler =DeviceManager.getInstance().getDevice(
					bindingDevice.getDeviceId());
			// The current bean must be read before setWifiBean below, or the callback would hold
			// the new bean and could not restore the old one.
			WifiBean old=sprinkler.getDeviceBean().getWifiBean();//假如目標WifiMAC不連通時把原本取得的Wifi帶回
			sprinkler.getDeviceBean().setWifiBean(bindingDevice.getWifiBean());
			mApp.connectWifi(sprinkler.getDeviceBean(), mApp.getUserId(this.getActivity()),
					new ConnectCallback(old));
		} catch (NotExistException e) {
			e.printStackTrace();
		}
	}
	private class ConnectCallback implements SendCommandCallback {
		private WifiBean oldbean=new WifiBean();
		ConnectCallback(WifiBean bean){
			oldbean=bean;
		}
		@Override
		public void onError(String peerId, GarveRiaCommand command,
				final int errorCode) {
			// Restores the bean saved before the send; ConnectFail touches the fragment and shows
			// a Toast, so it is posted to the UI thread.
			CallbackParser.showErrorCommandMessage(peerId, command);
			mProgressDialog.dismiss();

			try {
				Sprinkler sprinkler=DeviceManager.getInstance().getDevice(
						bindingDevice.getDeviceId());
				sprinkler.getDeviceBean().setWifiBean(oldbean);//將原本的Wifi帶回

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ConnectFail(String.valueOf(errorCode));
					}
				});
			} catch (NotExistException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSendOut(String peerId, GarveRiaCommand command) {
			CallbackParser.showSendCommandMessage(peerId, command);
		}

		@Override
		public void onResponse(String peerId, GarveRiaCommand command) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ConnectSuccess();
				}
			});
		}
	}
	
	/**
	 * After the device accepts the new network the app drops its connection to it; only on a
	 * successful disconnect is the device marked offline and the completion screen shown, with
	 * isChangeWifi choosing its variant.
	 */
	private void ConnectSuccess() {
		WettiApplication mApp = (WettiApplication) getActivity().getApplication();
		mApp.doDisconnect(bindingDevice.getDeviceId(),
				new DisconnectCallback() {
					
					@Override
					public void onSuccess(final String deviceId, final int resultCode) {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mProgressDialog.dismiss();
								try {
									Sprinkler sprinkler=DeviceManager.getInstance().getDevice(deviceId);
									sprinkler.onOffline();
								} catch (NotExistException e) {
									e.printStackTrace();
								}
								mListener.setCurrentFragment(SetupCompleteFragment.createWifiCompleteFragment(bindingDevice.isChangeWifi()));
							}
						});

					}
					
					@Override
					public void onFailure(String deviceId, int resultCode, final int errorcode) {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mProgressDialog.dismiss();
								ConnectFail(String.valueOf(errorcode));
							}
						});

					}
				});
	}

	/**
	 * Ends the flow through mListener, then shows the code; errorCode "5" gives "Change-Wifi
	 * Fail:5".
	 */
	private void ConnectFail(String errorCode) {
		mListener.finish();
		Toast.makeText(getActivity(), "Change-Wifi Fail:" + errorCode,
				Toast.LENGTH_LONG).show(); 

	}
}
