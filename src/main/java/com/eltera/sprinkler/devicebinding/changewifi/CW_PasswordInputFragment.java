/*
 * Collects the password for a secured network and sends the new Wi-Fi settings to the sprinkler,
 * with the same flow as CW_ChangeWifiFragment. create builds the fragment and sets backFragment to
 * the list fragment that opened it. onRightClick stores the typed password in the binding
 * WifiBean, hides the keyboard and calls requestConnect. requestConnect swaps the new bean into
 * the device's bean, keeping the old one, and sends it; ConnectCallback restores the old bean on
 * error, or on response runs ConnectSuccess, which disconnects from the device, marks it offline
 * and opens the completion screen. Failures end in ConnectFail, which finishes the flow and shows
 * a Toast.
 */
package com.eltera.sprinkler.devicebinding.changewifi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.melvetro.callback.DisconnectCallback;
import com.eltera.cloud.bean.WifiBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicebinding.DeviceBindingFragment;
import com.eltera.sprinkler.devicebinding.setwifi.PasswordInputFragment;
import com.eltera.sprinkler.devicebinding.setwifi.SetupCompleteFragment;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.customview.ProgressDialog;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

public class CW_PasswordInputFragment extends PasswordInputFragment{
	/**
	 * Returns the base type so callers can pass the result straight to setCurrentFragment;
	 * backFragment is set here before the fragment is shown.
	 */
	public static PasswordInputFragment create(
			DeviceBindingFragment backFragment) {
		CW_PasswordInputFragment fragmemt = new CW_PasswordInputFragment();
		fragmemt.backFragment = backFragment;
		return fragmemt;
	}
	
	/**
	 * Created in onCreate, so it exists before any button click can call requestConnect and show
	 * it.
	 */
	protected ProgressDialog mProgressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProgressDialog = new ProgressDialog(getActivity());

	}
	@Override
	public void onRightClick(View v) {
		// The password is stored before requestConnect, which sends the whole binding WifiBean
		// including it.
		bindingDevice.getWifiBean().setPassword(edtPass.getText().toString());
		// Hide keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getApplication().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() returns null when no view has focus, so the keyboard is hidden only
		// when a focused view exists.
		View focus = getActivity().getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
		requestConnect();

	}
	private void requestConnect() {
		mProgressDialog.show();

		WettiApplication mApp = (WettiApplication) getActivity().getApplication();
		try {
			Sprinkler sprinkler =DeviceManager.getInstance().getDevice(
					bindingDevice.getDeviceId());
			// Read before setWifiBean below so the callback can put the previous settings back if
			// the send fails.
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
			CallbackParser.showErrorCommandMessage(peerId, command);
			// The dialog is dismissed here off the posted Runnable, then the device's old bean is
			// restored before the failure path runs on the UI thread.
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
			// Also logs the command name with the inherited TAG after the shared send message.
			Log.i(TAG , "getDevWifiInfo(), onSendOut(), peerId = " + peerId + ", command = " +
					command.getCmd());
		}

		@Override
		public void onResponse(String peerId, GarveRiaCommand command) {
			// ConnectSuccess starts a disconnect and later changes fragments, so it is run on the
			// UI thread.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ConnectSuccess();
				}
			});
		}
	}
	
	/**
	 * The disconnect happens only after the device answered; onSuccess marks the device offline
	 * and moves to the completion screen, onFailure reports the disconnect error code through
	 * ConnectFail.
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
								mListener.setCurrentFragment(SetupCompleteFragment
										.createWifiCompleteFragment(bindingDevice.isChangeWifi()));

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
	 * Finishes through mListener first and then shows a long Toast such as "Change-Wifi Fail:12"
	 * for error code 12.
	 */
	private void ConnectFail(String errorCode) {
		mListener.finish();
		Toast.makeText(getActivity(), "Change-Wifi Fail:" + errorCode,
				Toast.LENGTH_LONG).show(); // connectToWifi fail : errorcode

	}
	
}
