/*
 * Final step of device setup: the user fills up to three watering schedule slots, each edited in
 * SetupScheduleActivity and returned through onActivityResult, then Next expands them into
 * per-zone, per-day schedule entries and sends them to the device. Zone and day selections come
 * from static arrays set by the step 2 and step 3 activities, so those screens must have run
 * first. Sending goes through WettiApplication with CommandCallback; a successful set triggers a
 * schedule read-back, and only a successful read-back opens SetupCompleteActivity. A progress
 * dialog, driven by mDialogHandler messages, covers the whole exchange.
 */
package com.eltera.deprecated;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltera.cloud.Define;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.ScheduleBean;
import com.eltera.cloud.bean.ZoneBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.activity.ConnectionFailActivity;
import com.eltera.wetti.activity.GAActivity;
import com.eltera.wetti.activity.SetupScheduleActivity;
import com.eltera.wetti.customview.ProgressDialog;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.util.ArrayList;
import java.util.List;

public class DeviceSetupStep4Activity extends GAActivity implements View.OnClickListener{
	private static final String TAG = "DeviceSetupStep4Activity";
	public static final int ScheduleCount = 85;
	Button setBackBtn, setNextBtn;
	ImageView settingCancel;
	TextView schedule1Time, schedule2Time, schedule3Time;
	LinearLayout schedule1Layout, schedule2Layout, schedule3Layout;
	/**
	 * Per-slot arrays from SetupScheduleActivity, indexed by zone (0..7); setSchWhich reads
	 * indexes 0 to 7, so each array must hold at least eight values.
	 */
	private int[] scheduleDuration1, scheduleDuration2, scheduleDuration3;
	private int[] scheduleStartTime1, scheduleStartTime2, scheduleStartTime3;
	/**
	 * Static, so other classes can read them; each holds the first zone's start time in minutes
	 * for its slot, or -1 until that slot is set.
	 */
	public static int startTime1, startTime2, startTime3;
	private boolean schedule1 = false, schedule2 = false, schedule3 = false;
	/**
	 * Shared with the earlier steps rather than copied here: isSelected has one flag per weekday
	 * (indexes 0..6) and zoonSelected one per zone (indexes 0..7).
	 */
	private boolean[] isSelected, zoonSelected;
	private static final String defaultZoneName = "Zone";
	private static final String defaultType = "1";
	private List<ZoneBean> mZoneBeanArray;
	private DeviceSetupStep4Activity mActivity;
	private WettiApplication mApp;
	private CommandCallback mCommandCallback;
	private ProgressDialog mProgressDialog;
	/**
	 * Starts as the device's existing schedule state and is overwritten with the slot count in
	 * setEasySchedule; setSchWhich reads it before that overwrite to decide whether zones get
	 * default names and types.
	 */
	private int isSchedule;
	private boolean ap_mode;
	private String mDeviceId;
	private DeviceBean mDeviceBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_setup_step4);
		mActivity = this;
		mApp = (WettiApplication) mActivity.getApplication();
		mCommandCallback = new CommandCallback();
		ap_mode = getIntent().getBooleanExtra("ap_mode", false);
		mDeviceBean = (DeviceBean) getIntent().getSerializableExtra("com.eltera.wetti.activity.DeviceSetupStepActivity");
		mDeviceId = mDeviceBean.getDeviceId();
		isSchedule = mDeviceBean.getStateOfSchedule();

		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving the slot's previous values and flag
		// unchanged.
		switch (resultCode){
			case Activity.RESULT_OK:
				if(null!=data){
					switch (requestCode) {
						// 0x353, 0x354 and 0x355 equal 851, 852 and 853, the codes setSchedule
						// sends for slots 1 to 3.
						case 0x353:
							scheduleDuration1 = data.getIntArrayExtra("wateringDuration");
							scheduleStartTime1 = data.getIntArrayExtra("startTime");
							startTime1 = scheduleStartTime1[0];
							schedule1Time.setText(getScheduleBeginTime(scheduleStartTime1[0]));
							schedule1=true;
							break;
						case 0x354:
							scheduleDuration2 = data.getIntArrayExtra("wateringDuration");
							scheduleStartTime2 = data.getIntArrayExtra("startTime");
							startTime2 = scheduleStartTime2[0];
							schedule2Time.setText(getScheduleBeginTime(scheduleStartTime2[0]));
							schedule2=true;
							break;
						case 0x355:
							scheduleDuration3 = data.getIntArrayExtra("wateringDuration");
							scheduleStartTime3 = data.getIntArrayExtra("startTime");
							startTime3=scheduleStartTime3[0];
							schedule3Time.setText(getScheduleBeginTime(scheduleStartTime3[0]));
							schedule3=true;
							break;
					}
				}
				break;
		}
	}

	private void initView(){
		// Reset on each creation so a slot that was not set in this session reads as -1.
		startTime1 = startTime2 = startTime3 = -1;
		setBackBtn = (Button) findViewById(R.id.setBackBtn);
		setBackBtn.setOnClickListener(this);
		setNextBtn = (Button) findViewById(R.id.setNextBtn);
		setNextBtn.setOnClickListener(this);
		settingCancel = (ImageView) findViewById(R.id.settingCancel);
		settingCancel.setOnClickListener(this);
		schedule1Time = (TextView) findViewById(R.id.schedule1Time);
		schedule2Time = (TextView) findViewById(R.id.schedule2Time);
		schedule3Time = (TextView) findViewById(R.id.schedule3Time);
		schedule1Layout = (LinearLayout) findViewById(R.id.schedule1Layout);
		schedule1Layout.setOnClickListener(this);
		schedule2Layout = (LinearLayout) findViewById(R.id.schedule2Layout);
		schedule2Layout.setOnClickListener(this);
		schedule3Layout = (LinearLayout) findViewById(R.id.schedule3Layout);
		schedule3Layout.setOnClickListener(this);
		isSelected = DeviceSetupStep3Activity.daySelected;
		zoonSelected = DeviceSetupStep2Activity.zoonSelected;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setBackBtn:
				// Dropping the reference stops a later DISMISS_DIALOG from dismissing a dialog
				// that belonged to this screen.
				mProgressDialog = null;
				onBackPressed();
				break;
			case R.id.schedule1Layout:
				setSchedule(1);
				break;
			case R.id.schedule2Layout:
				setSchedule(2);
				break;
			case R.id.schedule3Layout:
				setSchedule(3);
				break;
			case R.id.settingCancel:
				Intent intent = new Intent(this, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and removes every
				// setup screen above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case R.id.setNextBtn:
				// Next only proceeds once at least one slot has come back with RESULT_OK.
				if(scheduleCount()>0){
					setEasySchedule();
				}else {
					UIUtils.showToastLong(this,"You have to set at least one schedule");
				}

				break;
		}

	}

	private void setSchedule(int count) {
		Bundle bundle = new Bundle();
		Intent setIntent = new Intent(this, SetupScheduleActivity.class);
		bundle.putSerializable("com.eltera.wetti.activity.DeviceSetupStepActivity", mDeviceBean);
		bundle.putBoolean("firstSetting", true);
		bundle.putInt("ScheduleCount", count);
		setIntent.putExtras(bundle);
		// request codes 851..853 identify the schedule slot in onActivityResult
		startActivityForResult(setIntent, count + 850);
	}

	/**
	 * Converts minutes after midnight to a 12-hour label, e.g. 750 gives hours 12 and minutes 30,
	 * so "12:30 PM", while 810 gives 13, so "01:30 PM".
	 */
	private String getScheduleBeginTime(int time) {
		String ft;
		int hours = time / 60;
		int minutes = time % 60;
		if( hours < 12 ){
			ft = String.format("%02d:%02d AM", hours, minutes);
		}else if( hours == 12 ){
			ft = String.format("%02d:%02d PM", hours, minutes);
		}else{
			ft = String.format("%02d:%02d PM", hours-12, minutes);
		}
		return ft;
	}

	/**
	 * Slots are expanded in order 1, 2, 3, each appending eight zone beans to a fresh list; the
	 * dialog is shown before the send so it is already up when callbacks arrive.
	 */
	private void setEasySchedule() {
		mZoneBeanArray = new ArrayList<ZoneBean>();
		if(schedule1)
			setSchWhich(1, scheduleStartTime1, scheduleDuration1);
		if(schedule2)
			setSchWhich(2, scheduleStartTime2, scheduleDuration2);
		if(schedule3)
			setSchWhich(3, scheduleStartTime3, scheduleDuration3);
		isSchedule = scheduleCount();
		Log.i(TAG, "isSchedule = " + isSchedule);
		checkEasyScheduleData();
		mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
		mApp.setSchedule(mZoneBeanArray, zoonSelected, mDeviceId, mCommandCallback);

	}

	/**
	 * For each of the eight zones, fills seven daily entries for one slot, putting a zone's start
	 * time either into the normal schedule on its own day or, when it passes midnight, into the
	 * cross-midnight schedule on the following day.
	 */
	private void setSchWhich(int whichSch, int[] startTimeList, int[] durationList) {
		// First schedule index of the slot: slot 1 starts at 1, slot 2 at 8, slot 3 at 15, giving
		// seven consecutive day indexes per slot.
		int which = (whichSch - 1) * 7 + 1;
		boolean isCrossMidnight;
		for(int i=0; i<8; i++) {
			isCrossMidnight = false;
			ZoneBean mZoneBean = mDeviceBean.getZoneBean(i+1);
			for(int j=0; j<7; j++) {
				// A start of 1440 minutes or more falls after midnight; such a zone gets an empty
				// normal entry for the day and the real entry in the cross-midnight table.
				if(startTimeList[i] >= 1440) {
					isCrossMidnight = true;
				} else {
					isCrossMidnight = false;
				}
				ScheduleBean cmScheduleBean = new ScheduleBean();
				ScheduleBean scheduleBean = new ScheduleBean();
				if( isCrossMidnight ){
					if( zoonSelected[i] ){
						// An entry is active only when both the zone (step 2) and the weekday
						// (step 3) were selected; start and duration are stored either way.
						cmScheduleBean.setActive(isSelected[j]);
					}else{
						cmScheduleBean.setActive(false);
					}
					cmScheduleBean.setStartTime(startTimeList[i]);
					cmScheduleBean.setDuration(durationList[i]);
					scheduleBean.setActive(false);
					scheduleBean.setStartTime(0);
					scheduleBean.setDuration(0);
					// The cross-midnight entry goes to the next day's index, and day 6 wraps to
					// the slot's first index; for slot 2, day 0 writes normal 8 and cross-midnight
					// 9, while day 6 writes normal 14 and cross-midnight 8.
					if( j == 6 ){
						mZoneBean.setSchedule(scheduleBean, j+which);
						mZoneBean.setCMSchedule(cmScheduleBean, 0+which);
					}else{
						mZoneBean.setSchedule(scheduleBean, j+which);
						mZoneBean.setCMSchedule(cmScheduleBean, j+1+which);
					}
					isCrossMidnight = false;
				}else{
					cmScheduleBean.setActive(false);
					cmScheduleBean.setStartTime(0);
					cmScheduleBean.setDuration(0);
					if( zoonSelected[i] ){
						scheduleBean.setActive(isSelected[j]);
					}else{
						scheduleBean.setActive(false);
					}
					scheduleBean.setStartTime(startTimeList[i]);
					scheduleBean.setDuration(durationList[i]);
					if( j == 6 ){
						mZoneBean.setSchedule(scheduleBean, j+which);
						mZoneBean.setCMSchedule(cmScheduleBean, 0+which);
					}else{
						mZoneBean.setSchedule(scheduleBean, j+which);
						mZoneBean.setCMSchedule(cmScheduleBean, j+1+which);
					}
				}
			}

			mZoneBean.setId(i+1);
			// With no prior schedule, zones get names Zone1 to Zone8 and type "1"; otherwise the
			// device bean's current name and types are copied over.
			if(isSchedule==0) {
				mZoneBean.setName(defaultZoneName+String.valueOf(i+1));
				mZoneBean.setTypePlant(defaultType);
				mZoneBean.setTypeSoil(defaultType);
			}else {
				mZoneBean.setName(mDeviceBean.getZoneBean(i + 1).getName());
				mZoneBean.setTypePlant(mDeviceBean.getZoneBean(i + 1).getTypePlant());
				mZoneBean.setTypeSoil(mDeviceBean.getZoneBean(i+1).getTypeSoil());
			}
			mZoneBeanArray.add(mZoneBean);
		}
	}

	private int scheduleCount() {
		int schedules = 0;
		if(schedule1) schedules++;
		if(schedule2) schedules++;
		if(schedule3) schedules++;
		return schedules;
	}

	/**
	 * Logs the device bean's schedule indexes 1 to 14 for all eight zones, then caps the list sent
	 * to the device.
	 */
	private void checkEasyScheduleData() {
		for(int i=1; i<=8; i++ ) {
			for (int j=1; j<=14; j++) {
				Log.d("EASY_SETUP_SCHEDULE_KEY","----------"
						+ mDeviceBean.getZoneBean(i).getName()
						+ ": " + mDeviceBean.getZoneBean(i).getSchedule(j).getStartTime()
						+ ", " + mDeviceBean.getZoneBean(i).getSchedule(j).getDuration()
						+ ", " + mDeviceBean.getZoneBean(i).getSchedule(j).getActive() + "\n");
			}
		}

		// With two or three slots set the list holds 16 or 24 beans; only the first eight, one per
		// zone id, are kept.
		if( mZoneBeanArray.size() > 8 ) {
			mZoneBeanArray = mZoneBeanArray.subList(0, 8);
		}
	}

	/**
	 * Dialog state changes are posted as messages carrying ACTION ordinals, so each change runs on
	 * the handler's thread.
	 */
	public Handler mDialogHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ACTION state = ACTION.values()[msg.what];
			switch (state) {
				case SHOW_DIALOG:
					// The null check keeps repeated SHOW_DIALOG messages from stacking dialogs.
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(DeviceSetupStep4Activity.this);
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
			}
		}
	};
	private enum ACTION {
		SHOW_DIALOG,
		DISMISS_DIALOG;
	}
	/**
	 * Receives results of commands sent through WettiApplication; responses are turned into
	 * CommandMessage values by CallbackParser and acted on by their callback state.
	 */
	private class CommandCallback implements SendCommandCallback {

		@Override
		public void onError(String deviceId, GarveRiaCommand command, int errorCode) {
			// Any command error closes the dialog, shows the error's description and opens
			// ConnectionFailActivity with the device id, leaving this screen on the back stack.
			Log.i("EASY_SETUP_SCHEDULE_KEY", "mSendCommandCallback(), onError(), deviceId = " + deviceId
					+ ", command = " + command.getCmd() + ", errorCode = " + mApp.getDescription(errorCode) + "..." + errorCode);
			CallbackParser.showErrorCommandMessage(deviceId, command);
			mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
			Toast.makeText(mActivity, "Error---" + mApp.getDescription(errorCode) + ", please try again.", Toast.LENGTH_LONG).show();

			Intent intent = new Intent(DeviceSetupStep4Activity.this, ConnectionFailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("mDeviceId", mDeviceId);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onResponse(String deviceId, GarveRiaCommand command) {
			Log.i("EASY_SETUP_SCHEDULE_KEY", "mSendCommandCallback(), onResponse(), deviceId = " + deviceId
					+ ", command = " + command.getCmd() + ", code = " + command.getCode());
			CallbackParser.showResponseCommandMessage(deviceId, command);
			CommandMessage message = CallbackParser.getCommandObject(deviceId, command);
			if (message != null) {
				// A successful set does not finish setup; it sends a schedule read with the same
				// callback, so the next onResponse carries the GET result.
				if (message.what == Define.CallbackState.SET_SCHEDULE_SUCCESS.ordinal()) {		//success
					Log.i("EASY_SETUP_SCHEDULE_KEY", "callbackHandler(), set schedule success");
					mApp.getSchedule(mDeviceId, mCommandCallback);
				} else if (message.what == Define.CallbackState.SET_SCHEDULE_FAIL.ordinal()) {	 //fail
					mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
					Log.i("EASY_SETUP_SCHEDULE_KEY", "callbackHandler(), set schedule fail");
					Toast.makeText(mActivity, "set schedule fail", Toast.LENGTH_LONG).show();
				} else if (message.what == Define.CallbackState.GET_SCHEDULE_SUCCESS.ordinal()) { //success
					mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
					Log.i("EASY_SETUP_SCHEDULE_KEY", "callbackHandler(), get schedule success");
					// Setup completes only here, after the read-back succeeds; this screen
					// finishes so Back does not return to it.
					Intent intent = new Intent(DeviceSetupStep4Activity.this, SetupCompleteActivity.class);
					intent.putExtra("DeviceID", mDeviceId);
					intent.putExtra("mDeviceBean", mDeviceBean);
					startActivity(intent);
					DeviceSetupStep4Activity.this.finish();
					return;
				} else if (message.what == Define.CallbackState.GET_SCHEDULE_FAIL.ordinal()) { //fail
					// A failed read-back only closes the dialog, leaving the user on this screen
					// to press Next again.
					mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
					Log.i("EASY_SETUP_SCHEDULE_KEY", "callbackHandler(), get schedule fail");
				}
			}
		}

		@Override
		public void onSendOut(String deviceId, GarveRiaCommand command) {
			CallbackParser.showSendCommandMessage(deviceId, command);
		}
	}


}
