/*
 * Lets the user edit one of three watering schedules for a device: a start time, the weekdays to
 * run, and a duration for each enabled zone. Its inputs come from the launching Intent, the
 * device's DeviceBean and DeviceStatusActivity's stored start times. On Save, checkScheduleCover
 * rejects start times too close to the other schedules. Otherwise getCheckedDays, getStartTimeList
 * and setSchWhich write day slots into each ZoneBean, and WettiApplication.setSchedule sends them.
 * CommandCallback then reads the schedule back and finishes with RESULT_OK. Deleting follows the
 * same send path with every day cleared.
 */
package com.eltera.wetti.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.eltera.cloud.Define;
import com.eltera.cloud.Event.GetSunForecastEvent;
import com.eltera.cloud.TLVCommand;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.LocationBean;
import com.eltera.cloud.bean.ScheduleBean;
import com.eltera.cloud.bean.SunForecastBean;
import com.eltera.cloud.bean.TimeBean;
import com.eltera.cloud.bean.ZoneBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.utils.UIUtils;
import com.eltera.utils.wheel.CycleWheelView;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click, checked-change and touch listener. onTouch and onCheckedChanged share
 * the selectAll flag to tell a tap on the All toggle from a change made in code.
 */
public class SettingScheduleActivity extends Activity implements
		OnClickListener, ToggleButton.OnCheckedChangeListener, OnTouchListener {
	private static final String defaultZoneName = "Zone";
	private static final String defaultType = "1";
	/**
	 * Log tag taken from the runtime class name.
	 */
	private String TAG = getClass().getSimpleName();
	private SettingScheduleActivity mActivity;
	private Context mcontext;
	private String mDeviceId;
	private String mZoneName;
	LinearLayout zoonLayout;
	private ProgressDialog mProgressDialog;
	private int subNameId;
	private TLVCommand tlvCommand;
	/**
	 * Start of this schedule in minutes after midnight, from the Intent; for example 360 is 6:00
	 * AM.
	 */
	int startTime;
	/**
	 * Which schedule is being edited (1 to 3). It is shown in the title and picks the slot block
	 * in setSchWhich.
	 */
	int scheduleCount;
	/**
	 * Wheel start values worked out by getDefaultTime: mAMPM is 0 for AM and 1 for PM, and mHR is
	 * 1 to 12.
	 */
	int mAMPM, mHR, mMin;
	/**
	 * Stays false until initView ends, so the setChecked calls made while building the screen do
	 * not count as user edits.
	 */
	private boolean initReady;
	private DeviceBean mDeviceBean;
	private LocationBean mLocationBean;
	private TimeBean mTimeBean;
	private SunForecastBean mSunForecastBean;
	private WettiApplication mApp;
	private CommandCallback mCommandCallback;
	/**
	 * Per-zone beans handed to setSchedule. setSchWhich appends to this list, so it must be a
	 * fresh list before each build.
	 */
	private List<ZoneBean> mZoneBeanArray;
	/**
	 * True when the latest touch was on the All toggle. It stops All from cascading to every day
	 * when checkAll flips All in code.
	 */
	boolean selectAll;
	/**
	 * Start minute for each of the 8 zones, filled by getStartTimeList.
	 */
	private int[] eachZoneStartTime = null;
	/**
	 * Start minutes of schedules 1 to 3, used for overlap checks. The one being edited is
	 * overwritten with the wheel time in checkScheduleCover.
	 */
	private int StartTime1, StartTime2, StartTime3;
	/**
	 * Duration in minutes for each zone, index 0 to 7. initView replaces it with the Intent's
	 * array, and the row buttons keep each value between 1 and 30.
	 */
	private int ZonesCount[] = new int[8];
	/**
	 * selectZoons marks enabled zones (index 0 to 7). selectDays marks active days, index 0 =
	 * Sunday to 6 = Saturday, matching dayOfWeekChecked.
	 */
	private boolean[] selectZoons, selectDays;
	/**
	 * Sub-name label of each zone row by zone index; it stays null for zones with no row.
	 */
	private TextView[] subNameText = new TextView[8];
	/**
	 * Set by any edit. It decides whether Save sends anything and which result onBackPressed
	 * returns.
	 */
	private boolean valueChanged;
	/**
	 * Schedule state from the device. Deleting is allowed only when it is above 1, and setSchWhich
	 * applies default zone names when it is 0.
	 */
	private int isSchedule;
	/**
	 * Set to 1 for a new schedule and to -1 when a delete is sent; this class writes it but never
	 * reads it.
	 */
	private int editStatus = 0;
	private List<String> leftWheelItemValue = new ArrayList<String>();
	private List<String> centerWheelItemValue = new ArrayList<String>();
	private List<String> rightWheelItemValue = new ArrayList<String>();

	ScrollView mainScrollView;
	ToggleButton imgAll;
	ToggleButton imgSun;
	ToggleButton imgMon;
	ToggleButton imgTue;
	ToggleButton imgWed;
	ToggleButton imgThu;
	ToggleButton imgFri;
	ToggleButton imgSat;
	ToggleButton[] dayOfWeekChecked;
	TextView tvBarLeft, tvBarRight, sunriseText, sunsetText;

	// wheelView
	CycleWheelView leftWheelView, centerWheelView, rightWheelView;

	// handle dialog
	private enum ACTION {
		SHOW_DIALOG, DISMISS_DIALOG
	};

	/**
	 * Shows or hides the progress dialog on the thread that created the Handler. SHOW only creates
	 * a dialog when none exists, so repeated requests never stack dialogs. DISMISS clears the
	 * field so a later SHOW can make a new one.
	 */
	public Handler mDialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			ACTION state = ACTION.values()[msg.what];
			switch (state) {
			case SHOW_DIALOG:
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(SettingScheduleActivity.this);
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
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_schedule);
		mActivity = this;
		mcontext = this;
		mApp = (WettiApplication) this.getApplication();
		mDeviceId = this.getIntent().getStringExtra("Device_Id");
		Log.d("test", "get:" + mDeviceId);
		try {
			mDeviceBean = DeviceManager.getInstance().getDevice(mDeviceId)
					.getDeviceBean();
		} catch (NotExistException e) {
			mDeviceBean = new DeviceBean();
			e.printStackTrace();
		}
		mTimeBean = mDeviceBean.getTimeBean();
		mLocationBean = mDeviceBean.getLocationBean();
		tlvCommand = TLVCommand.getInstance(mApp);
		mCommandCallback = new CommandCallback();
		EventBus.getDefault().register(this);

		initView();
		Log.i(TAG, String.valueOf(isSchedule));
	}

	/**
	 * Reads the Intent extras and device state, then builds the wheels, day toggles and zone rows.
	 * getDefaultTime must run before setWheelView because the wheels start at mHR, mMin and mAMPM.
	 * valueChanged is reset and initReady set last, after the setChecked calls in setDayOfWeek
	 * have already fired onCheckedChanged.
	 */
	private void initView() {
		scheduleCount = getIntent().getIntExtra("SelectSchedule", 0);
		selectDays = getIntent().getBooleanArrayExtra("EnableDays");
		ZonesCount = getIntent().getIntArrayExtra("ZoneDuration");
		startTime = getIntent().getIntExtra("StartTime", 360);
		selectZoons = mDeviceBean.getRefZoneEnableInfo();
		isSchedule = mDeviceBean.getStateOfSchedule();
		Log.i(TAG, "Schedule Staus = " + isSchedule);
		getDefaultTime();

		TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvTitle.setText("Schedule " + scheduleCount);

		tvBarLeft = (TextView) this.findViewById(R.id.tvBarLeft);
		tvBarLeft.setOnClickListener(this);
		tvBarRight = (TextView) this.findViewById(R.id.tvBarRight);
		tvBarRight.setOnClickListener(this);
		tvBarRight.setVisibility(View.GONE);
		sunriseText = (TextView) this.findViewById(R.id.sunriseText);
		sunsetText = (TextView) this.findViewById(R.id.sunsetText);

		Button remove_schedule = (Button) this
				.findViewById(R.id.remove_schedule);
		remove_schedule.setOnClickListener(this);
		// A new schedule has nothing to remove, so the remove button is hidden.
		if (getIntent().getBooleanExtra("NewSchedule", false)) {
			remove_schedule.setVisibility(View.GONE);
			editStatus = 1;
		}
		setWheelView();
		setDayOfWeek();

		zoonLayout = (LinearLayout) findViewById(R.id.zoonLayout);
		checkSunForcast();
		getZoneSetting();
		valueChanged = false;
		initReady = true;

	}

	/**
	 * Builds the hour (1 to 12), minute (00 to 59) and AM/PM wheels. The hour wheel starts at
	 * index mHR - 1 because label "1" sits at index 0.
	 */
	private void setWheelView() {
		leftWheelView = (CycleWheelView) findViewById(R.id.leftWheelView);
		initListData(leftWheelItemValue, 1, 12);
		initWheelStyle(leftWheelView, leftWheelItemValue, 5, mHR - 1);

		centerWheelView = (CycleWheelView) findViewById(R.id.centerWheelView);
		initListData(centerWheelItemValue, 0, 59);
		initWheelStyle(centerWheelView, centerWheelItemValue, 5, mMin);

		rightWheelView = (CycleWheelView) findViewById(R.id.rightWheelView);
		rightWheelItemValue.add("AM");
		rightWheelItemValue.add("PM");
		initWheelStyle(rightWheelView, rightWheelItemValue, 5, mAMPM);
		rightWheelView.setLabelColor(getResources().getColor(
				R.color.auto_wheel_view_bg));
		rightWheelView.setItmeColor(true);

		mainScrollView = (ScrollView) findViewById(R.id.mainScrollView);
		// Touching the scroll area lets the wheels' parent intercept touches again, which undoes
		// the block each wheel sets below.
		mainScrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				findViewById(R.id.leftWheelView).getParent()
						.requestDisallowInterceptTouchEvent(false);
				findViewById(R.id.centerWheelView).getParent()
						.requestDisallowInterceptTouchEvent(false);
				findViewById(R.id.rightWheelView).getParent()
						.requestDisallowInterceptTouchEvent(false);

				return false;
			}
		});

		// Touching a wheel counts as an edit even if the value stays the same. It also stops the
		// parent from taking the drag, so the wheel turns instead of the page scrolling.
		leftWheelView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ScheduleEdited();
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		centerWheelView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ScheduleEdited();
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		rightWheelView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ScheduleEdited();
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	/**
	 * Wires all eight toggles to this activity and ticks the days set in selectDays. Those
	 * setChecked calls land in onCheckedChanged before initReady is true, so they are not counted
	 * as edits.
	 */
	private void setDayOfWeek() {

		imgAll = (ToggleButton) findViewById(R.id.imgAll);
		imgAll.setOnTouchListener(this);
		imgAll.setOnCheckedChangeListener(this);
		imgMon = (ToggleButton) findViewById(R.id.imgMon);
		imgMon.setOnTouchListener(this);
		imgMon.setOnCheckedChangeListener(this);
		imgTue = (ToggleButton) findViewById(R.id.imgTue);
		imgTue.setOnTouchListener(this);
		imgTue.setOnCheckedChangeListener(this);
		imgWed = (ToggleButton) findViewById(R.id.imgWed);
		imgWed.setOnTouchListener(this);
		imgWed.setOnCheckedChangeListener(this);
		imgThu = (ToggleButton) findViewById(R.id.imgThu);
		imgThu.setOnTouchListener(this);
		imgThu.setOnCheckedChangeListener(this);
		imgFri = (ToggleButton) findViewById(R.id.imgFri);
		imgFri.setOnTouchListener(this);
		imgFri.setOnCheckedChangeListener(this);
		imgSat = (ToggleButton) findViewById(R.id.imgSat);
		imgSat.setOnTouchListener(this);
		imgSat.setOnCheckedChangeListener(this);
		imgSun = (ToggleButton) findViewById(R.id.imgSun);
		imgSun.setOnTouchListener(this);
		imgSun.setOnCheckedChangeListener(this);

		// Order Sunday to Saturday, which must match the day index used by selectDays and by
		// setSchWhich's j loop.
		dayOfWeekChecked = new ToggleButton[] { imgSun, imgMon, imgTue, imgWed,
				imgThu, imgFri, imgSat };

		for (int i = 0; i < selectDays.length; i++) {
			if (selectDays[i]) {
				dayOfWeekChecked[i].setChecked(true);
			}
		}
	}

	/**
	 * Appends the labels from minNum to maxNum inclusive. Only ranges above 12 are zero-padded, so
	 * hours read 1 to 12 and minutes 00 to 59.
	 */
	private void initListData(List<String> list, int minNum, int maxNum) {
		Log.d(TAG, "initListData : minNum " + minNum + " maxNum: " + maxNum);
		for (int i = minNum; i <= maxNum; i++) {
			String num = String.valueOf(i);
			// for ranges above 12 (minutes), pad single digits: 9 -> 09.
			if (maxNum > 12) {
				if (i < 10) {
					list.add("0" + num);
				} else {
					list.add(num);
				}
			} else {
				list.add(num);
			}
		}
		Log.d(TAG, "list size :" + list.size());
	}

	/**
	 * Styles a wheel with wheelSize visible rows and selects initNum as a list index, not a label
	 * value. A size the wheel rejects is only logged.
	 */
	private void initWheelStyle(CycleWheelView cycleWheelView,
			List<String> dataList, int wheelSize, int initNum) {
		Log.d(TAG, "initWheelStyle");
		cycleWheelView.setLabels(dataList);
		try {
			cycleWheelView.setWheelSize(wheelSize);
		} catch (CycleWheelView.CycleWheelViewException e) {
			e.printStackTrace();
		}
		cycleWheelView.setCycleEnable(true);
		cycleWheelView.setSelection(initNum);
		cycleWheelView.setAlphaGradual(0.6f);
		cycleWheelView.setSolid(
				getResources().getColor(R.color.auto_turn_enter_time_bg),
				getResources().getColor(R.color.auto_turn_enter_time_select));
		cycleWheelView.setLabelColor(Color.WHITE);
		cycleWheelView.setLabelSelectColor(Color.WHITE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBarLeft:
			onBackPressed();
			break;
		case R.id.tvBarRight:
			saveSchedule();
			break;
		// Starting with a fresh list and computing start times before the dialog opens lets the
		// "yes" handler go straight to setSchWhich.
		case R.id.remove_schedule:
			mZoneBeanArray = new ArrayList<ZoneBean>();
			getStartTimeList();
			showDeleteWholeScheDialog();
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.imgAll:
			selectAll = true;
			break;
		default:
			selectAll = false;
			break;
		}
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {

		switch (view.getId()) {
		// Parse selected days.
		case R.id.imgAll:
			if (selectAll) {
				for (ToggleButton day : dayOfWeekChecked) {
					day.setChecked(isChecked);
				}
			}
			break;
		default:
			view.setChecked(isChecked);
			checkAll();
			break;
		}
		ScheduleEdited();
	}

	/**
	 * Start minute from the wheels: getHour times 60 plus the parsed minute label. For example, PM
	 * with "1" and "30" gives 13*60+30 = 810.
	 */
	private int getBeginTimeMin() {
		int bgTime, hour, minute;
		hour = getHour();
		minute = Integer.valueOf(centerWheelItemValue.get(centerWheelView
				.getSelection()));
		bgTime = (hour * 60) + minute;
		return bgTime;
	}

	/**
	 * Splits startTime into 12-hour parts. For example, 810 gives 13 and 30, so PM, mHR 1, mMin
	 * 30. A start of 30 gives hour 0, shown as 12 AM. It also copies the three stored schedule
	 * start times.
	 */
	private void getDefaultTime() {
		mHR = startTime / 60;
		mMin = startTime % 60;
		if (mHR < 12) {
			mAMPM = 0;
		} else {
			mAMPM = 1;
			mHR = mHR - 12;
		}
		if (mHR == 0) {
			mHR = 12;
		}
		StartTime1 = DeviceStatusActivity.mStartTime[0];
		StartTime2 = DeviceStatusActivity.mStartTime[1];
		StartTime3 = DeviceStatusActivity.mStartTime[2];
	}

	/**
	 * Turns the hour wheel index (0 to 11, labels "1" to "12") and the AM/PM wheel into a 24-hour
	 * value. AM with "12" gives 0, PM with "12" gives 12, and PM with "1" gives 13.
	 */
	private int getHour() {
		int hour;
		if (rightWheelView.getSelection() == 0) { // AM
			if (leftWheelView.getSelection() == leftWheelItemValue.size() - 1) { // set
																					// 12,
																					// then
																					// 0:00
				hour = 0;
			} else {
				hour = leftWheelView.getSelection() + 1; // set 1 ~ 11,then 1:00
															// ~ 11:00
			}
		} else { // PM
			if (leftWheelView.getSelection() == leftWheelItemValue.size() - 1) { // set
																					// 12,
																					// then
																					// 12:00
																					// ,
																					// no
																					// +12
																					// hour.
				hour = leftWheelView.getSelection() + 1;
			} else {
				hour = (leftWheelView.getSelection() + 1) + 12; // +12 hour.
			}
		}
		return hour;
	}

	/**
	 * True when no day toggle is checked; it returns as soon as one checked day is found.
	 */
	private boolean checkSelectIsEmpty() {
		boolean z = false;
		for (ToggleButton day : dayOfWeekChecked) {
			if (day.isChecked()) {
				return z;
			}
		}
		return true;
	}

	/**
	 * True only when all seven days are checked.
	 */
	private boolean checkSelected() {
		boolean z = false;
		for (ToggleButton day : dayOfWeekChecked) {
			if (!day.isChecked()) {
				return z;
			}
		}
		return true;
	}

	private void checkAll() {
		if (checkSelected()) {
			imgAll.setChecked(true);
		} else {
			imgAll.setChecked(false);
		}
	}

	/**
	 * Copies the toggle states into selectDays, which setSchWhich reads, so it must run before
	 * setSchWhich on save.
	 */
	private void getCheckedDays() {
		for (int d = 0; d < dayOfWeekChecked.length; d++) {
			if (dayOfWeekChecked[d].isChecked()) {
				selectDays[d] = true;
			} else {
				selectDays[d] = false;
			}
		}
	}

	/**
	 * Ignored until initReady. After that it turns the left bar text into Cancel and shows the
	 * Save button.
	 */
	private void ScheduleEdited() {
		if (initReady) {
			valueChanged = true;
			tvBarLeft.setText(R.string.cancel);
			tvBarRight.setText(R.string.zone_screen_dialog_modify_name_save);
			tvBarRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The warning about stopping manual watering is added only when both the manual and watering
	 * flags are "1". On yes, the schedule is rewritten with no active days and sent; if isSchedule
	 * is not above 1, a toast refuses instead.
	 */
	private void showDeleteWholeScheDialog() {
		Log.i(TAG, "showDeleteWholeScheDialog(), start");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (mDeviceBean.getManualInfoBean() != null) {
			if (mDeviceBean.getManualInfoBean().getIsManualWatering()
					.equalsIgnoreCase("1")
					&& mDeviceBean.getManualInfoBean().getIsWatering()
							.equalsIgnoreCase("1")) {
				builder.setMessage(getResources().getString(
						R.string.zone_screen_stop_manual_dialog_message)
						+ "\n----------\n"
						+ getResources().getString(
								R.string.time_fragment_delete_schedule));
			} else {
				builder.setMessage(getResources().getString(
						R.string.time_fragment_delete_schedule));
			}
		} else {
			builder.setMessage(getResources().getString(
					R.string.time_fragment_delete_schedule));
		}
		builder.setPositiveButton(
				getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (isSchedule > 1) {
							deleteSchedule();
							setSchWhich(scheduleCount, eachZoneStartTime,
									ZonesCount);
							checkEasyScheduleData();
							editStatus = -1;
							mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG
									.ordinal());
							mApp.setSchedule(mZoneBeanArray, selectZoons,
									mDeviceId, mCommandCallback);
						} else {
							Toast.makeText(mActivity, R.string.last_schedule,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.i(TAG,
								"showDeleteWholeScheDialog(), no");
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Zones run back to back from the wheel start time. Zone i starts at the start time plus the
	 * durations of zones 0 to i-1, counting disabled zones too. For example, a start of 360 with
	 * durations 10 and 5 gives 360, 370 and 375.
	 */
	private void getStartTimeList() {
		int offset = 0;
		eachZoneStartTime = new int[8];
		for (int i = 0; i < eachZoneStartTime.length; i++) {
			if (i == 0) {
				eachZoneStartTime[i] = getBeginTimeMin();
			} else {
				offset = offset + ZonesCount[i - 1];
				eachZoneStartTime[i] = getBeginTimeMin() + offset;
			}
		}
	}

	/**
	 * Schedule n uses slots (n-1)*7+1 to (n-1)*7+7, one per weekday; for example, schedule 2 uses
	 * 8 to 14. A start of 1440 or more goes into the cross-midnight slot of the next day, and
	 * Saturday (j = 6) wraps to the block's Sunday slot. The slot it leaves is written inactive. A
	 * zone's day is active only when both the zone and the day are selected.
	 */
	private void setSchWhich(int whichSch, int[] startTimeList, int[] durationList) {
		int which = (((whichSch - 1) * 7) + 1);
		int i = 0, j = 0;
		boolean isCrossMidnight = false;
		for (i = 0; i < 8; i++) {
			ZoneBean mZoneBean = mDeviceBean.getZoneBean(i + 1);
			for (j = 0; j < 7; j++) {
				// A start time of 1440 or more runs past midnight. The flag is cleared after each
				// day's write, so every day is checked again.
				if (startTimeList[i] >= 1440) {
					// handle Schedule cross midnight
					isCrossMidnight = true;
				}
				ScheduleBean cmScheduleBean = new ScheduleBean();
				ScheduleBean scheduleBean = new ScheduleBean();
				if (isCrossMidnight) {
					if (selectZoons[i]) {
						cmScheduleBean.setActive(selectDays[j]);
					} else {
						cmScheduleBean.setActive(false);
					}
					cmScheduleBean.setStartTime(startTimeList[i]);
					cmScheduleBean.setDuration(durationList[i]);

					scheduleBean.setActive(false);
					scheduleBean.setStartTime(0);
					scheduleBean.setDuration(0);

					if (j == 6) {
						mZoneBean.setSchedule(scheduleBean, (j + which));
						mZoneBean.setCMSchedule(cmScheduleBean, (which + 0));
					} else {
						mZoneBean.setSchedule(scheduleBean, (j + which));
						mZoneBean.setCMSchedule(cmScheduleBean, (j + 1 + which));
					}
					isCrossMidnight = false;
				} else {
					cmScheduleBean.setActive(false);
					cmScheduleBean.setStartTime(0);
					cmScheduleBean.setDuration(0);
					if (selectZoons[i]) {
						scheduleBean.setActive(selectDays[j]);
					} else {
						scheduleBean.setActive(false);
					}
					scheduleBean.setStartTime(startTimeList[i]);
					scheduleBean.setDuration(durationList[i]);
					mZoneBean.setSchedule(scheduleBean, (j + which));

					if (j == 6) {
						mZoneBean.setCMSchedule(cmScheduleBean, (which + 0));
					} else {
						mZoneBean.setCMSchedule(cmScheduleBean, (j + 1 + which));
					}
				}
			}

			// When isSchedule is 0 the zone gets the default name and default plant and soil
			// types; otherwise the device's existing values are copied back.
			mZoneBean.setId(i + 1);
			if (isSchedule == 0) {
				mZoneBean.setName(defaultZoneName + String.valueOf(i + 1));
				mZoneBean.setTypePlant(defaultType);
				mZoneBean.setTypeSoil(defaultType);
			} else {
				mZoneBean.setName(mDeviceBean.getZoneBean(i + 1).getName());
				mZoneBean.setTypePlant(mDeviceBean.getZoneBean(i + 1)
						.getTypePlant());
				mZoneBean.setTypeSoil(mDeviceBean.getZoneBean(i + 1)
						.getTypeSoil());
			}
			mZoneBeanArray.add(mZoneBean);
		}
	}

	/**
	 * Clearing every day makes setSchWhich write all of this schedule's slots as inactive, which
	 * is how a schedule is removed.
	 */
	private void deleteSchedule() {
		selectDays = new boolean[] { false, false, false, false, false, false,
				false };
	}

	/**
	 * Adds one row for each enabled zone, with its label, saved sub-name and duration stepper.
	 * count and selectZone are final copies of i that the click handlers capture. A sub-name is
	 * stored under the preference key built from the device id and the zero-based zone index.
	 */
	private void getZoneSetting() {
		for (int i = 0; i < 8; i++) {
			if (selectZoons[i]) {
				final int count = i;
				final int selectZone = i;
				LayoutInflater inflater = LayoutInflater.from(this);
				final LinearLayout zone_row = (LinearLayout) inflater.inflate(
						R.layout.item_zone, null, false);
				String zoneNum = "Zone" + (i + 1);
				String zoneName = getPrefForSubName("ZONE_PREFERENCES_KEY_FOR_SUB_NAME"
						+ mDeviceId + String.valueOf(i));
				LinearLayout zoneNameEdit = (LinearLayout) zone_row
						.findViewById(R.id.zoneNameEdit);
				TextView zone_name = (TextView) zone_row
						.findViewById(R.id.zoneName);
				zone_name.setText(zoneNum);
				final TextView zoon_count = (TextView) zone_row
						.findViewById(R.id.zoneCountText);
				zoon_count.setText(ZonesCount[i] + "m");

				TextView zoneSubName = (TextView) zone_row
						.findViewById(R.id.zoneSubName);
				// An empty string is the default from getPrefForSubName when no name has been
				// saved.
				if (zoneName.isEmpty()) {
					zoneSubName.setText("Name your zone");
				} else {
					zoneSubName.setText(zoneName);
				}
				subNameText[i] = zoneSubName;

				zoneNameEdit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mZoneName = subNameText[selectZone].getText()
								.toString();
						subNameId = selectZone;
						nameEditDialog().show();
					}
				});
				ImageView zoon_less = (ImageView) zone_row
						.findViewById(R.id.zoneCountLess);
				zoon_less.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int min = ZonesCount[count] - 1;
						// Durations cannot go below 1 minute, so a tap at 1 does nothing.
						if (min >= 1) {
							ZonesCount[count] = min;
							zoon_count.setText(ZonesCount[count] + "m");
							ScheduleEdited();
						}
					}
				});

				ImageView zoon_plus = (ImageView) zone_row
						.findViewById(R.id.zoneCountPlus);
				zoon_plus.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int max = ZonesCount[count] + 1;
						// Durations cannot go above 30 minutes, which matches the
						// 30-minutes-per-zone limit in isScheduleCover.
						if (max <= 30) {
							ZonesCount[count] = max;
							zoon_count.setText(ZonesCount[count] + "m");
							ScheduleEdited();
						}
					}
				});
				zoonLayout.addView(zone_row);
			}
		}
	}

	/**
	 * Logs 14 slots for each of the 8 zones from the device bean.
	 */
	private void checkEasyScheduleData() {
		for (int i = 1; i <= 8; i++) {
			for (int j = 1; j <= 14; j++) {
				Log.d("EASY_SETUP_SCHEDULE_KEY", "----------"
						+ mDeviceBean.getZoneBean(i).getName() + ": "
						+ mDeviceBean.getZoneBean(i).getSchedule(j).getStartTime() + ", "
						+ mDeviceBean.getZoneBean(i).getSchedule(j).getDuration() + ", "
						+ mDeviceBean.getZoneBean(i).getSchedule(j).getActive() + "\n");
			}
		}
		// keep only the first 8 zones
		if (mZoneBeanArray.size() > 8) {
			mZoneBeanArray = mZoneBeanArray.subList(0, 8);
		}
	}

	/**
	 * Sun times are skipped in "ap_mode". A cached forecast is shown at once. Otherwise a lookup
	 * is requested only when city, zip code and time difference are all known, and its result
	 * arrives in onMessageEvent.
	 */
	private void checkSunForcast() {
		if (!mDeviceBean.getConnectMode().equalsIgnoreCase("ap_mode")) {
			mSunForecastBean = tlvCommand.getSunForecastBean();
			if (mSunForecastBean == null) {
				String city = null;
				String zipcode = null;
				String timediff = null;
				if (mTimeBean != null) {
					city = mTimeBean.getCityName();
					timediff = mTimeBean.getTimeDiff();
				}
				if (mLocationBean != null) {
					zipcode = mLocationBean.getZipCode();
				}
				if (city != null && zipcode != null && timediff != null) {
					tlvCommand.getSunForecastByZip(city, zipcode, timediff);
				}
			} else {
				getSunForcast();
			}
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(GetSunForecastEvent event) {
		mSunForecastBean = event.mSunForecastBean;
		if (!mDeviceBean.getConnectMode().equalsIgnoreCase("ap_mode")) {
			getSunForcast();
		}
	}

	/**
	 * Uses the forecast entry at getDateIndex with spaces removed. If the entry or either time is
	 * missing, the labels are left as they are.
	 */
	private void getSunForcast() {
		SunForecastBean.SunTimeBean[] mSunTimeBean = mSunForecastBean
				.getSunTimeBean();
		String sunrise = null, sunset = null;
		if (mSunTimeBean != null) {
			if (mSunTimeBean[mSunForecastBean.getDateIndex()] != null) {
				sunrise = mSunTimeBean[mSunForecastBean.getDateIndex()]
						.getSunrise().replace(" ", "");
				sunset = mSunTimeBean[mSunForecastBean.getDateIndex()]
						.getSunset().replace(" ", "");
			}
			if (sunrise != null && sunset != null) {
				sunriseText.setText(sunrise);
				sunsetText.setText(sunset);
			}
		}
	}

	/**
	 * Sets the current schedule's start time from the wheels, then tests it against the other two
	 * stored start times. A schedule number outside 1 to 3 never counts as overlapping.
	 */
	private boolean checkScheduleCover() {
		boolean z = true;
		switch (scheduleCount) {
		case 1:
			StartTime1 = getBeginTimeMin();
			if (isScheduleCover(StartTime1, StartTime2)
					|| isScheduleCover(StartTime1, StartTime3)) {
				z = true;
			} else {
				z = false;
			}
			break;
		case 2:
			StartTime2 = getBeginTimeMin();
			if (isScheduleCover(StartTime2, StartTime1)
					|| isScheduleCover(StartTime2, StartTime3)) {
				z = true;
			} else {
				z = false;
			}
			break;
		case 3:
			StartTime3 = getBeginTimeMin();
			if (isScheduleCover(StartTime3, StartTime1)
					|| isScheduleCover(StartTime3, StartTime2)) {
				z = true;
			} else {
				z = false;
			}
			break;
		default:
			z = false;
			break;
		}
		return z;
	}

	/**
	 * Two schedules overlap when either gap between them around the 24-hour clock is shorter than
	 * 30 minutes times the number of enabled zones. For example, with 3 zones the limit is 90, so
	 * 360 against 420 (a gap of 60) overlaps, and 360 against 600 (gaps of 240 and 1200) does not.
	 * A second time of 0 or less never counts as overlapping.
	 */
	private boolean isScheduleCover(int schTime1, int schTime2) {
		boolean z = false;
		int duration1, duration2;
		int limit = zoneCount() * 30;
		if (schTime2 > 0) {
			if (schTime1 > schTime2) {
				duration1 = schTime1 - schTime2;
				duration2 = (schTime2 + 1440) - schTime1;
				if (duration1 < limit || duration2 < limit) {
					z = true;
				}
			} else if (schTime2 > schTime1) {
				duration1 = schTime2 - schTime1;
				duration2 = (schTime1 + 1440) - schTime2;
				if (duration1 < limit || duration2 < limit) {
					z = true;
				}
			} else if (schTime2 == schTime1) {
				z = true;
			}
		}
		return z;
	}

	/**
	 * Number of enabled zones, used to size the overlap limit.
	 */
	private int zoneCount() {
		int count = 0;
		for (boolean b : selectZoons) {
			if (b)
				count++;
		}
		return count;
	}

	/**
	 * Order of checks: at least one day, then whether anything changed, then overlap. An overlap
	 * shows a toast and closes with RESULT_CANCELED. Otherwise the steps must run in the order
	 * shown: a fresh list, days copied, start times computed, slots written. The progress dialog
	 * stays up until CommandCallback gets a result.
	 */
	private void saveSchedule() {
		if (checkSelectIsEmpty()) {
			Toast.makeText(this, "Sorry, you have to choose at least one day.",
					Toast.LENGTH_SHORT).show();
		} else {
			if (valueChanged) {
				if (checkScheduleCover()) {
					Toast.makeText(this,
							"Sorry, this schedule is cover to each other.",
							Toast.LENGTH_SHORT).show();
					setResult(Activity.RESULT_CANCELED);
					finish();
				} else {
					mZoneBeanArray = new ArrayList<ZoneBean>();
					getCheckedDays();
					getStartTimeList();
					setSchWhich(scheduleCount, eachZoneStartTime, ZonesCount);
					checkEasyScheduleData();
					mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
					mApp.setSchedule(mZoneBeanArray, selectZoons, mDeviceId,
							mCommandCallback);
				}
			} else {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		}
	}

	/**
	 * Builds the sub-name editor, which allows at most 20 characters on a single line. The
	 * keyboard request is posted so it runs after the field is attached. The positive button's
	 * listener is replaced in onShow, so an empty or invalid name shows an alert and leaves the
	 * editor open.
	 */
	private Dialog nameEditDialog() {
		final EditText editText = new EditText(mcontext);
		editText.setHint("Name your zone");
		editText.setSingleLine(true);
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(20);
		editText.setFilters(filterArray);
		editText.setMaxLines(1);
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				editText.post(new Runnable() {
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.showSoftInput(editText,
								InputMethodManager.SHOW_IMPLICIT);
					}
				});
			}
		});
		editText.requestFocus();
		final AlertDialog editDialog = new AlertDialog.Builder(mcontext)
				.setView(editText).setTitle("Name your zone")
				.setNegativeButton(getResources().getString(R.string.cancel),
						null)
				.setPositiveButton(getResources().getString(R.string.ok), null)
				.create();
		editDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			public void onShow(DialogInterface dialog) {
				Button btnSave = editDialog
						.getButton(AlertDialog.BUTTON_POSITIVE);
				btnSave.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						String edit = editText.getText().toString();
						if (edit.length() == 0 || edit.isEmpty()) {
							UIUtils.showAlertDialog(
									mcontext,
									R.string.zone_screen_dialog_zone_name_empty);
						} else {
							if (!UIUtils.isDeviceNameValid(edit)) {
								UIUtils.showAlertDialog(
										mcontext,
										R.string.zone_screen_wetti_name_warning);
							} else {
								editSprinklerName(edit);
								editDialog.dismiss();
							}
						}
					}
				});
			}
		});
		return editDialog;
	}

	/**
	 * Only a name that differs from the label's current text, which may be the placeholder, is
	 * passed on for saving.
	 */
	private void editSprinklerName(String editText) {
		Log.d(TAG, "editSprinklerName()");
		String sprinklerName = editText;
		if (!sprinklerName.equals(mZoneName)) {
			Log.d(TAG, "equals");
			confirmEditSprinklerName(sprinklerName);
		} else {
			Log.d(TAG, "not equals");
		}
	}

	/**
	 * The name is saved only when both UIUtils checks pass. A failed format check shows the long
	 * format warning.
	 */
	private void confirmEditSprinklerName(String sprinklerName) {
		Log.d(TAG, "confirmEditSprinklerName()");
		if (UIUtils.isDeviceNameValid(sprinklerName)
				&& UIUtils.isDeviceNameFormatValid(sprinklerName)) {
			try {
				setPrefForSubName("ZONE_PREFERENCES_KEY_FOR_SUB_NAME"
						+ mDeviceId + String.valueOf(subNameId), sprinklerName);
			} catch (Exception e) {
				UIUtils.showToast(mcontext, "editSprinklerNameTask() catch");
			}
		} else if (!UIUtils.isDeviceNameFormatValid(sprinklerName)) {
			UIUtils.showToastLong(
					mcontext,
					getResources().getString(
							R.string.zone_screen_wetti_name_warning_format));
		}
	}

	/**
	 * Writes the name asynchronously with apply and updates the row label. It sets valueChanged
	 * directly rather than through ScheduleEdited, so the Save button does not appear, but
	 * onBackPressed will return RESULT_OK.
	 */
	private void setPrefForSubName(String key, String value) {
		Log.d(TAG, "setPrefForCropPic");
		SharedPreferences sharedPreferences = getSharedPreferences(
				"ZONE_PREFERENCES_KEY", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.apply();
		subNameText[subNameId].setText(value);
		valueChanged = true;
	}

	/**
	 * Returns an empty string when no sub-name is saved.
	 */
	private String getPrefForSubName(String key) {
		return getSharedPreferences("ZONE_PREFERENCES_KEY", 0).getString(
				key, "");
	}

	/**
	 * Handles command results for both set and get. A successful set triggers a getSchedule that
	 * reuses this callback. A successful get stores the returned zones in the device bean and
	 * finishes with RESULT_OK. Every failure or error path hides the progress dialog.
	 */
	private class CommandCallback implements SendCommandCallback {

		@Override
		public void onSendOut(String deviceId, GarveRiaCommand command) {
			CallbackParser.showSendCommandMessage(deviceId, command);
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
					// message.obj carries the zone array for a successful get.
					mDeviceBean.setZoneBeanArray((ZoneBean[]) message.obj);
					setResult(Activity.RESULT_OK);
					finish();
				} else if (message.what == Define.CallbackState.GET_SCHEDULE_FAIL
						.ordinal()) {
					mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG
							.ordinal());
					Log.i("EASY_SETUP_SCHEDULE_KEY",
							"callbackHandler(), get schedule fail");
				}
			}
		}

		@Override
		public void onError(String deviceId, GarveRiaCommand command,
				int errorCode) {
			Log.i("EASY_SETUP_SCHEDULE_KEY",
					"mSendCommandCallback(), onError(), deviceId = " + deviceId
							+ ", command = " + command.getCmd() + ", errorCode = "
							+ mApp.getDescription(errorCode) + "..."
							+ errorCode);
			CallbackParser.showErrorCommandMessage(deviceId, command);
			mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
			Toast.makeText(
					mActivity,
					"Error---" + mApp.getDescription(errorCode)
							+ ", please try again.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Unregisters from EventBus to match the registration in onCreate.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (valueChanged) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
}
