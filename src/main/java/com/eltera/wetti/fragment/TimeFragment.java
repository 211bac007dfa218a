package com.eltera.wetti.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.eltera.cloud.Define;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.ScheduleBean;
import com.eltera.cloud.bean.ZoneBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.TimeConverter;
import com.eltera.wetti.activity.ZoneScreenMainActivity;
import com.eltera.wetti.adapter.WateringSettingAdapter;
import com.eltera.wetti.entity.WateringSetting;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Time tab of ZoneScreenMainActivity, the fragment form of WateringSettingActivity: one row per
 * zone with today's schedule 1 (duration and start time), shown with WateringSettingAdapter. The
 * rows come from mShadow, a copy of the device bean, which is what gets sent on save.
 */
public class TimeFragment extends Fragment {
	private static final String TAG = TimeFragment.class.getSimpleName();
	/**
	 * Zones are numbered 1 to 8, which is how getZoneBean is indexed in the loops below.
	 */
	private static final int ZONE_NUM = 8;

	/** The tab to open after the save dialog. */
	public enum ACTION {
		CHANGE_FRAGMENT_ZONE, CHANGE_FRAGMENT_INFO
	}

	private ZoneScreenMainActivity mActivity;
	private WettiApplication mApp;
	/**
	 * The sprinkler of the host's "Device_Id" extra, as the other tabs take it.
	 */
	private DeviceBean mDeviceBean;
	private DeviceBean mShadow;
	private ArrayList<WateringSetting> datas = new ArrayList<WateringSetting>();
	private WateringSettingAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (ZoneScreenMainActivity) getActivity();
		mApp = (WettiApplication) mActivity.getApplication();
		// The extra must name a device in sprinklerArrayMap, because the result of the lookup is
		// dereferenced directly.
		mDeviceBean = DeviceManager.getInstance().sprinklerArrayMap.get(mActivity.getIntent().getStringExtra("Device_Id")).getDeviceBean();
		ListView listView = new ListView(mActivity);
		// The adapter keeps this list, so getData refills it in place and never replaces it.
		mAdapter = new WateringSettingAdapter(mActivity, datas);
		listView.setAdapter(mAdapter);
		getData();
		return listView;
	}

	/**
	 * Reloads the rows from the device bean, dropping edits that were not sent. The day is
	 * today's, numbered 1 (Sunday) to 7 (Saturday) as the schedules are; a zone that does not
	 * water today gets duration "0" and start "/0", as in WateringSettingActivity.
	 */
	public void getData() {
		Log.i(TAG, "getData(), start");
		datas.clear();
		if (mDeviceBean != null) {
			try {
				// Edits go to the clone, so mDeviceBean keeps the device's state for
				// getModifyState to compare against.
				mShadow = (DeviceBean) mDeviceBean.clone();
				int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
				TimeConverter tc = new TimeConverter();
				for (int zone = 1; zone <= ZONE_NUM; zone++) {
					ScheduleBean schedule = mShadow.getZoneBean(zone).getSchedule(day);
					String startTime = "/0";
					String duration = "0";
					if (schedule.getActive()) {
						startTime = "/" + tc.intToStr(schedule.getStartTime());
						duration = String.valueOf(schedule.getDuration());
					}
					datas.add(new WateringSetting(mShadow.getZoneBean(zone).getName(), duration, startTime));
				}
			} catch (CloneNotSupportedException e) {
				// If cloning fails, the list stays empty and mShadow keeps its previous copy.
				e.printStackTrace();
			}
		}
		// This runs even when mDeviceBean is null, which shows an empty list.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * True while the shown copy differs from the device bean, i.e. there are edits not sent.
	 */
	public boolean getModifyState() {
		// False until a copy has been made.
		return mShadow != null && !mShadow.equals(mDeviceBean);
	}

	public void restoreData() {
		Log.i(TAG, "restoreData(), start");
		getData();
	}

	/**
	 * Sends the schedules of all eight zones; once the device takes them they are the device's.
	 */
	public void updateData() {
		Log.i(TAG, "updateData(), start");
		List<ZoneBean> zones = new ArrayList<ZoneBean>();
		for (int zone = 1; zone <= ZONE_NUM; zone++) {
			// The zone beans of the copy are sent, because they hold the edits.
			zones.add(mShadow.getZoneBean(zone));
		}
		// The zone enable info comes from the device bean, not from the copy.
		mApp.setSchedule(zones, mDeviceBean.getRefZoneEnableInfo(), mShadow.getDeviceId(), mSendCommandCallback);
	}

	/**
	 * Asks to stop the running manual watering before the schedule is saved; yes saves (the
	 * device ends manual watering when it takes a new schedule), no keeps everything as it is.
	 * @param from the request that needs the stop, e.g. "copySchedule"
	 */
	public Dialog stopManualAlertDialog(final String from) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.zone_screen_stop_manual_dialog_message);
		builder.setPositiveButton(R.string.zone_screen_dialog_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i(TAG, "stopManualAlertDialog(), yes, from " + from);
				// An AlertDialog button closes its dialog by itself, so there is no dismiss here.
				updateData();
			}
		});
		builder.setNegativeButton(R.string.zone_screen_dialog_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/**
	 * Asks whether to save the edits before the tab named by action opens: yes sends them, no
	 * drops them; either way that tab is shown.
	 */
	public void showSaveDialog(final ACTION action) {
		Log.i(TAG, "showSaveDialog(), start");
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(R.string.watering_setting_save_msg);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateData();
				// The tab opens at once, without waiting for the device's answer.
				showTab(action);
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reloading from mDeviceBean drops the edits.
				restoreData();
				showTab(action);
			}
		});
		builder.create().show();
	}

	private void showTab(ACTION action) {
		// Only the two ACTION values exist, and each one opens a tab.
		switch (action) {
		case CHANGE_FRAGMENT_ZONE:
			mActivity.showFragment(ZoneScreenMainActivity.ZONE_SCREEN, false);
			break;
		case CHANGE_FRAGMENT_INFO:
			mActivity.showFragment(ZoneScreenMainActivity.INFO, false);
			break;
		}
	}

	/**
	 * The device answers on a worker thread, so the rows are updated on the main thread.
	 */
	private SendCommandCallback mSendCommandCallback = new SendCommandCallback() {

		@Override
		public void onSendOut(String deviceId, GarveRiaCommand garveRiaCommand) {
			CallbackParser.showSendCommandMessage(deviceId, garveRiaCommand);
		}

		@Override
		public void onResponse(String deviceId, GarveRiaCommand garveRiaCommand) {
			CallbackParser.showResponseCommandMessage(deviceId, garveRiaCommand);
			CommandMessage message = CallbackParser.getCommandObject(deviceId, garveRiaCommand);
			if (message.what == Define.CallbackState.SET_SCHEDULE_SUCCESS.ordinal()) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The device now holds the sent copy.
						mDeviceBean = mShadow;
						// Reloading clones again, so mShadow and mDeviceBean stop sharing one
						// object and later edits count as changes.
						getData();
					}
				});
			} else {
				// The copy stays unsent as it is, so getModifyState stays true.
				Log.i(TAG, "onResponse(), set schedule fail");
			}
		}

		@Override
		public void onError(String deviceId, GarveRiaCommand garveRiaCommand, int errorCode) {
			CallbackParser.showErrorCommandMessage(deviceId, garveRiaCommand);
			// Every error, whatever its code, shows the loading-timeout message.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, R.string.watering_setting_loading_timeout, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};
}
