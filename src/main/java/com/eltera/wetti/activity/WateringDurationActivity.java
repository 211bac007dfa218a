/*
 * Lets the user pick a manual watering duration for one zone of a device and sends the
 * manual-watering command. The device is found in DeviceManager by the "Device_Id" extra, and the
 * zone by the zero-based "MANUAL_FROM_ZONE_SCREEN" extra. The seek bar listener keeps minute
 * current. Tapping watering now shows a dialog through mDialogHandler and calls doManualWatering
 * with CommandCallback. A success response updates the device bean's manual info and returns
 * minute as the result, while a failure or error dismisses the dialog and shows a toast.
 */
package com.eltera.wetti.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.eltera.cloud.Define;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.ManualInfoBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.customview.WaterDurationSeekBar;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

public class WateringDurationActivity extends GAActivity implements
		View.OnClickListener, WaterDurationSeekBar.OnWaterDurationChangeListener {

	private static final String TAG = "WateringDurationActivity";
	private TextView tvTitle, tvBarLeft, tvBarRight, tvLevel, tvWateringNow,
			tvZoneWhich;
	private Context mContext;
	private DeviceBean mDeviceBean;
	private WettiApplication mApp;
	private ProgressDialog mProgressDialog;
	/**
	 * Zero-based zone index from the caller; every zone lookup and request uses index + 1, so
	 * index 2 addresses zone "3".
	 */
	private int index;
	private WaterDurationSeekBar mSeekBar;
	/**
	 * Last minute value reported by the seek bar listener; it is what gets sent, stored in the
	 * manual info, and returned to the caller.
	 */
	private int minute;

	private CommandCallback mCommandCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watering_duration);

		mApp = (WettiApplication) getApplication();
		mCommandCallback = new CommandCallback();
		mContext = this;

		index = getIntent().getIntExtra(
				"MANUAL_FROM_ZONE_SCREEN", 0);
		Log.d(TAG, "index: " + index);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvBarRight = (TextView) findViewById(R.id.tvBarRight);
		tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		tvLevel = (TextView) findViewById(R.id.tvLevel);
		tvWateringNow = (TextView) findViewById(R.id.tvWateringNow);
		tvZoneWhich = (TextView) findViewById(R.id.tvZoneWhich);
		mSeekBar = (WaterDurationSeekBar) findViewById(R.id.seekbar);
		mSeekBar.setOnWaterDurationChangeListener(this);

		// Init value
		tvTitle.setText(getString(R.string.watering_duration_title_bar));
		tvBarRight.setVisibility(View.GONE);
		tvBarLeft.setText(R.string.cancel);
		tvBarLeft.setOnClickListener(this);
		tvWateringNow.setOnClickListener(this);

		// The label is set directly to "1 min" instead of being derived from the progress value
		// 16.
		mSeekBar.setProgress(16);
		tvLevel.setText(setTextString(1));
		// Looks the device up by the Device_Id extra in the shared DeviceManager map.
		mDeviceBean = DeviceManager.getInstance().sprinklerArrayMap.get(getIntent().getStringExtra("Device_Id")).getDeviceBean();
		// Zone beans are fetched by the one-based zone number.
		tvZoneWhich.setText(mDeviceBean.getZoneBean(index + 1).getName());
		// Long zone names are kept to one line of about 10 ems and cut with an ellipsis at the
		// end.
		tvZoneWhich.setMaxEms(10);
		tvZoneWhich.setEllipsize(TextUtils.TruncateAt.END);
		tvZoneWhich.setSingleLine(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBarLeft:
			onBackPressed();
			break;
		case R.id.tvWateringNow:
			// The dialog request goes through the handler as an ordinal, which handleMessage turns
			// back into an ACTION.
			mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
			// The zone number and duration are sent as strings, for example zone "3" and "5"
			// minutes.
			mApp.doManualWatering(mDeviceBean.getDeviceId(), String.valueOf(index + 1), 1,
					String.valueOf(minute), mCommandCallback);
			break;
		default:
			break;
		}

	}

	@Override
	public void OnWaterDurationChange(View view, int minute, int progress) {
		tvLevel.setText(setTextString(minute));
		this.minute = minute;
	}

	private String setTextString(int minute) {
		// For example, 5 becomes "5 min".
		return String.valueOf(minute) + " min";
	}

	/**
	 * When the device already has manual info, its start time and time difference are copied from
	 * the response, and its duration, zone, watering and manual flags are overwritten. Otherwise
	 * the response bean itself is stamped with zone and duration and attached to the device.
	 */
	private void setManualBean(ManualInfoBean mManualInfoBean) {
		Log.d(TAG, "setManualBean()");
		if (mDeviceBean.getManualInfoBean() != null) {
			Log.d(TAG, "mDeviceBean.getManualInfoBean() != null");
			mDeviceBean.getManualInfoBean().setStartTime(
					mManualInfoBean.getStartTime());
			mDeviceBean.getManualInfoBean()
					.setTimeDiff(mManualInfoBean.getTimeDiff());
			mDeviceBean.getManualInfoBean().setDuration(
					String.valueOf(minute));
			mDeviceBean.getManualInfoBean().setWhichZone(
					String.valueOf(index + 1));
			mDeviceBean.getManualInfoBean().setIsWatering("1");
			mDeviceBean.getManualInfoBean().setIsManualWatering("1");
		} else {
			Log.d(TAG, "mDeviceBean.getManualInfoBean() is null");
			mManualInfoBean.setWhichZone(String.valueOf(index + 1));
			mManualInfoBean.setDuration(String.valueOf(minute));

			mDeviceBean.setManualInfoBean(mManualInfoBean);
		}
	}

	private enum ACTION {
		SHOW_DIALOG, DISMISS_DIALOG
	};

	/**
	 * Created on the activity's thread, so command callbacks can post here to change the dialog
	 * there. SHOW only builds a dialog when none exists, so repeated taps do not stack dialogs.
	 * DISMISS clears the field so the next SHOW builds a new one.
	 */
	public Handler mDialogHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.what must be a valid ACTION ordinal, or the array lookup throws.
			WateringDurationActivity.ACTION state = WateringDurationActivity.ACTION
					.values()[msg.what];

			switch (state) {

			case SHOW_DIALOG:
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(
							WateringDurationActivity.this);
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
		};
	};

	/**
	 * Receives the manual-watering command's lifecycle: onSendOut when sent, then onResponse or
	 * onError.
	 */
	public class CommandCallback implements SendCommandCallback {
		@Override
		public void onError(String deviceId, GarveRiaCommand command,
				int stateCode) {
			// On a send error the dialog is closed and the state code's description is shown in a
			// toast prefixed with "Error: ".
			mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());

			Log.i(TAG, "mSendCommandCallback(), onError(), deviceId = "
					+ deviceId + ", command = " + command.getCmd()
					+ ", errorCode = " + mApp.getDescription(stateCode));

			CallbackParser.showErrorCommandMessage(deviceId, command);

			UIUtils.showToast(mContext,
					"Error: " + mApp.getDescription(stateCode));
		}

		@Override
		public void onResponse(String deviceId, GarveRiaCommand command) {
			Log.i(TAG, "mSendCommandCallback(), onResponse(), deviceId = "
					+ deviceId + ", command = " + command.getCmd());

			CallbackParser.showResponseCommandMessage(deviceId, command);

			// The reply is parsed into a CommandMessage whose what field is compared with
			// Define.CallbackState ordinals.
			CommandMessage message = CallbackParser.getCommandObject(deviceId,
					command);

			if (message.what == Define.CallbackState.DO_MANUAL_WATERING_SUCCESS
					.ordinal()) {
				Log.i(TAG, "onResponse(), do manual watering success");
				ManualInfoBean mManualInfoBean = (ManualInfoBean) message
						.getObject();
				setManualBean(mManualInfoBean);
				// The chosen duration is returned under the same key that carried the zone index
				// in.
				Intent intent = new Intent();
				intent.putExtra("MANUAL_FROM_ZONE_SCREEN",
						minute);
				setResult(RESULT_OK, intent);
				finish();
			} else if (message.what == Define.CallbackState.DO_MANUAL_WATERING_FAIL
					.ordinal()) {
				mDialogHandler
						.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				Log.i(TAG, "onResponse(), do manual watering fail");
				UIUtils.showToast(
						mContext,
						getResources().getString(
								R.string.watering_duration_toast_do_manual_fail));
			}
		}

		@Override
		public void onSendOut(String deviceId, GarveRiaCommand command) {
			CallbackParser.showSendCommandMessage(deviceId, command);
		}
	}
}
