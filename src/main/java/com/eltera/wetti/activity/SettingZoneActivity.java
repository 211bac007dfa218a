/*
 * Lets the user choose which of a sprinkler's 8 zones stay enabled, then writes the matching
 * schedules back to the device. onCreate loads the device's bean, or an empty one if the device is
 * not registered, and turns each stored zone-enable flag into an ObservableBoolean handed to the
 * data-binding layout. Any checkbox click reveals the cancel/save bar buttons. Save builds 8
 * ZoneBeans from the existing schedules and sends them through mApp.setSchedule. The shared
 * CommandCallback answers a successful set with a getSchedule request, and a successful get stores
 * the returned zones and flags and closes the screen, while mDialogHandler shows and hides the
 * progress dialog around the exchange.
 */
package com.eltera.wetti.activity;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.eltera.cloud.Define;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.ScheduleBean;
import com.eltera.cloud.bean.ZoneBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.databinding.ActivitySettingZoneBinding;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingZoneActivity extends Activity implements OnClickListener{

	private WettiApplication mApp;
	private Sprinkler sprinkler;
	private DeviceBean mDeviceBean;
	private CommandCallback mCommandCallback;
	private ProgressDialog mProgressDialog;
	private String mDeviceId;
	/**
	 * Kept so the inner CommandCallback has an Activity context for its toasts.
	 */
	private SettingZoneActivity mActivity;
	public final static  String DEVICE_ID = "Device_id";
	/**
	 * One entry per zone in zone order, so index 0 is zone id 1; saveSchedule and the get-success
	 * branch copy it into an 8-slot array, so it must not grow past 8 entries.
	 */
	public final ArrayList<ObservableBoolean> zoneSelected = new ArrayList<ObservableBoolean>();
	/**
	 * Used for both plant type and soil type of every rebuilt zone.
	 */
	private final static String defaultType = "1";
	/**
	 * Prefix of the rebuilt zone names: zone 3 becomes "Zone3".
	 */
	private final static String defaultZoneName = "Zone";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		ActivitySettingZoneBinding binding = DataBindingUtil.setContentView(
				this, R.layout.activity_setting_zone);
		mApp = (WettiApplication) getApplication();
		mDeviceId = getIntent().getStringExtra(DEVICE_ID);
		// If the device id is not known, a blank DeviceBean stands in so the screen still builds;
		// the checkbox list is then seeded from that bean's zone-enable info.
		try {
			sprinkler = DeviceManager.getInstance().getDevice(mDeviceId);
			mDeviceBean = sprinkler.getDeviceBean();
		} catch (NotExistException e) {
			e.printStackTrace();
			mDeviceBean = new DeviceBean();
		}

		// A single instance serves both the set and the follow-up get, so onResponse sees both
		// results.
		mCommandCallback = new CommandCallback();

		for (boolean b : mDeviceBean.getRefZoneEnableInfo()) {
			zoneSelected.add(new ObservableBoolean(b));
		}
		binding.setZoneselect(zoneSelected);

		// Save stays hidden until the user changes a checkbox; the click handlers below make it
		// visible.
		findViewById(R.id.tvBarRight).setVisibility(View.INVISIBLE);
		findViewById(R.id.tvBarLeft).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		findViewById(R.id.tvBarRight).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						saveSchedule();
					}
				});
		// Copies the select-all box's new checked state into every zone entry, then reveals the
		// save bar the same way a single-zone click does.
		findViewById(R.id.checkZoonAll).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox ck = (CheckBox) v;
						for (int i = 0; i < zoneSelected.size(); i++) {
							zoneSelected.get(i).set(ck.isChecked());
						}
						((TextView) findViewById(R.id.tvBarLeft))
								.setText(R.string.cancel);
						((TextView) findViewById(R.id.tvBarRight))
								.setText(R.string.zone_screen_dialog_modify_name_save);
						findViewById(R.id.tvBarRight)
								.setVisibility(View.VISIBLE);
					}
				});

		initZoneCheck();
	}

	/**
	 * Each zone checkbox only triggers this activity's onClick, which reveals save; the selection
	 * itself is read from zoneSelected.
	 */
	private void initZoneCheck() {
		findViewById(R.id.checkZoon1).setOnClickListener(this);
		findViewById(R.id.checkZoon2).setOnClickListener(this);
		findViewById(R.id.checkZoon3).setOnClickListener(this);
		findViewById(R.id.checkZoon4).setOnClickListener(this);
		findViewById(R.id.checkZoon5).setOnClickListener(this);
		findViewById(R.id.checkZoon6).setOnClickListener(this);
		findViewById(R.id.checkZoon7).setOnClickListener(this);
		findViewById(R.id.checkZoon8).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		((TextView) findViewById(R.id.tvBarLeft)).setText(R.string.cancel);
		((TextView) findViewById(R.id.tvBarRight))
				.setText(R.string.zone_screen_dialog_modify_name_save);
		findViewById(R.id.tvBarRight).setVisibility(View.VISIBLE);
	}

	/**
	 * Constants travel as Message.what via ordinal() and are mapped back with values()[what], so
	 * reordering them changes what each message does.
	 */
	private enum ACTION {
		SHOW_DIALOG, DISMISS_DIALOG
	};

	public Handler mDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ACTION state = ACTION.values()[msg.what];
			switch (state) {
			case SHOW_DIALOG:
				// The null check keeps at most one dialog open; DISMISS clears the field so the
				// next SHOW creates a new dialog.
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(SettingZoneActivity.this);
					mProgressDialog.show();
				}
				break;
			case DISMISS_DIALOG:
				try {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};


	private void saveSchedule() {

		// With no zone selected nothing is sent and a toast is shown instead.
		if (checkSelected()) {
			ZoneBean[] b = getZoneBeanArray();
			ArrayList<ZoneBean> zonearray = new ArrayList<ZoneBean>(Arrays
					.asList(b));
			// For example, if only the first two entries are true, zoneenabled becomes [true,
			// true, false, false, false, false, false, false].
			boolean[] zoneenabled = new boolean[8];
			int i = 0;
			for (ObservableBoolean obb : zoneSelected) {
				zoneenabled[i++] = obb.get();
			}
			// The dialog is shown before sending; it is dismissed on error, set failure, get
			// success or get failure, but not on set success, because a get is still pending.
			mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
			mApp.setSchedule(zonearray, zoneenabled, mDeviceId,
					mCommandCallback);
		} else {
			Toast.makeText(this, R.string.no_zone_select, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private boolean checkSelected() {
		// Returns at the first selected zone; an empty list gives false.
		for (ObservableBoolean select : zoneSelected) {
			if (select.get()) {
				return true;
			}
		}
		return false;
	}

	// Builds 8 zones, each with 3 weekly schedules of 7 days (slots 1..21)
	private ZoneBean[] getZoneBeanArray() {

		// Zone i gets id i + 1, so index 0 holds zone 1.
		ZoneBean[] array = new ZoneBean[8];

		for (int i = 0; i < 8; i++) {
			ZoneBean temp = new ZoneBean();
			temp.setId(i + 1);
			temp.setName(defaultZoneName + String.valueOf(i + 1));
			temp.setTypePlant(defaultType);
			temp.setTypeSoil(defaultType);
			array[i] = temp;

			for (int day = 0; day < 3; day++) {

				for (int days = 0; days < 7; days++) {

				// Slot number is day * 7 + days + 1, so day 1, days 2 gives slot 10; schedule 0
				// covers slots 1 to 7 and schedule 2 covers slots 15 to 21.
				ScheduleBean schedule = mDeviceBean.getZoneBean(i + 1).
						getSchedule(day * 7 + days + 1);
				// A slot stays active only if it was active and its zone is selected, so clearing
				// a zone turns off all 21 of its slots, while selecting a zone never switches a
				// slot on.
				schedule.setActive(schedule.getActive() && zoneSelected.get(i).get());
					if (!schedule.getActive()) {

					schedule.setDuration(0);
					schedule.setDuration(0);
				}
				// The same schedule object is stored under the same slot through both setters.
				temp.setSchedule(schedule, day * 7 + days + 1);
					temp.setCMSchedule(schedule, day * 7 + days + 1);
			}
		}
		}
		return array;
	}


	private class CommandCallback implements SendCommandCallback {

		@Override
		public void onError(String deviceId, GarveRiaCommand command,
				int errorCode) {
			Log.i("EASY_SETUP_SCHEDULE_KEY",
					"mSendCommandCallback(), onError(), deviceId = " + deviceId
							+ ", command = " + command.getCmd()
							+ ", errorCode = "
							+ mApp.getDescription(errorCode) + "..."
							+ errorCode);
			// On error the screen stays open so the user can press save again.
			CallbackParser.showErrorCommandMessage(deviceId, command);

			mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());

			Toast.makeText(
					mActivity,
					"Error---" + mApp.getDescription(errorCode)
							+ ", please try again.", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onResponse(String deviceId, GarveRiaCommand command) {
			Log.i("EASY_SETUP_SCHEDULE_KEY",
					"mSendCommandCallback(), onResponse(), deviceId = "
							+ deviceId + ", command = " + command.getCmd()
							+ ", code = " + command.getCode());
			CallbackParser.showResponseCommandMessage(deviceId, command);

			CommandMessage message = CallbackParser.getCommandObject(deviceId,
					command);

			if (message != null) {
				// Success does not close the screen; it reads the schedule back from the device,
				// and the dialog stays up until that get answers.
				if (message.what == Define.CallbackState.SET_SCHEDULE_SUCCESS
						.ordinal()) {
					Log.i("EASY_SETUP_SCHEDULE_KEY",
							"callbackHandler(), set schedule success");
					mApp.getSchedule(mDeviceId, mCommandCallback);
				} else if (message.what == Define.CallbackState.SET_SCHEDULE_FAIL
						.ordinal()) {
					mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG
							.ordinal());
					Log.i("EASY_SETUP_SCHEDULE_KEY",
							"callbackHandler(), set schedule fail");
					Toast.makeText(mActivity, "set schedule fail",
							Toast.LENGTH_LONG).show();
				} else if (message.what == Define.CallbackState.GET_SCHEDULE_SUCCESS
						.ordinal()) {
					mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG
							.ordinal());
					Log.i("EASY_SETUP_SCHEDULE_KEY",
							"callbackHandler(), get schedule success");
					// For this state the parsed message carries the device's zones as a ZoneBean
					// array in obj.
					mDeviceBean.setZoneBeanArray((ZoneBean[]) message.obj);
					boolean[] zoneenabled = new boolean[8];
					int i = 0;
					for (ObservableBoolean obb : zoneSelected) {
						zoneenabled[i++] = obb.get();
					}
					// The enable flags are stored only after the device has returned its schedule,
					// and then the screen closes.
					mDeviceBean.setRefZoneEnableInfo(zoneenabled);
					finish();
				} else if (message.what == Define.CallbackState.GET_SCHEDULE_FAIL
						.ordinal()) {
					// A failed read-back hides the dialog without a toast, and the screen stays
					// open.
					mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG
							.ordinal());
					Log.i("EASY_SETUP_SCHEDULE_KEY",
							"callbackHandler(), get schedule fail");
				}
			}
		}

		@Override
		public void onSendOut(String deviceId, GarveRiaCommand command) {
			CallbackParser.showSendCommandMessage(deviceId, command);
		}

	}
}
