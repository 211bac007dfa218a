/*
 * Lets the user edit one of a device's three watering schedules and returns the result to the
 * calling activity. onCreate reads the device, schedule number and start time from the intent,
 * then initView builds three wheels for hour, minute and AM/PM, the weekday toggles, and one
 * duration row per selected zone. Sunrise and sunset come either from the forecast cached in
 * TLVCommand or from an EventBus event answering a request made here. The Save button appears only
 * after an edit; saving checks the start time against the other two schedules and requires at
 * least one day before returning per-zone durations, start times and days.
 */
package com.eltera.wetti.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.eltera.cloud.Event.GetSunForecastEvent;
import com.eltera.cloud.TLVCommand;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.LocationBean;
import com.eltera.cloud.bean.SunForecastBean;
import com.eltera.cloud.bean.TimeBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicebinding.BindingDevice;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.utils.wheel.CycleWheelView;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.databinding.ActivitySetupScheduleBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetupScheduleActivity extends Activity implements View.OnClickListener {
	private String TAG = getClass().getSimpleName();
	private SetupScheduleActivity mActivity;
	public static final String BINDING_DEVICE = "binding_device";
	private TLVCommand tlvCommand;
	CycleWheelView leftWheelView;
	CycleWheelView centerWheelView;
	CycleWheelView rightWheelView;
	int startTime;
	private ProgressDialog mProgressDialog;
	private WettiApplication mApp;
	private TextView tvBarLeft, tvBarRight;
	private List<String> leftWheelItemValue = new ArrayList<>();
	private List<String> centerWheelItemValue = new ArrayList<>();
	private List<String> rightWheelItemValue = new ArrayList<>();
	ScrollView mainScrollView;
	/**
	 * Minutes after midnight at which each of the eight zones starts; filled by getStartTimeList
	 * just before saving.
	 */
	private int[] eachZoneStartTime = null;
	int mHR = 6;
	int mMin = 0;
	int mAMPM = 0;
	private DeviceBean mDeviceBean;
	int scheduleCount;
	private LocationBean mLocationBean;
	private TimeBean mTimeBean;
	/**
	 * Watering minutes per zone index: 1 to 30 (default 5) for a selected zone, 0 for one that is
	 * not.
	 */
	int[] ZoonsCount = new int[8];
	/**
	 * Selected flags per zone, copied from the device in onCreate and read by getZoonSetting and
	 * zoneCount.
	 */
	Boolean[] selectZoons = new Boolean[8];
	int i = 1;
	private List<ObservableBoolean> waterday = new ArrayList<>();
	/**
	 * True when the device connects in "ap_mode"; sunrise and sunset are then neither requested
	 * nor shown.
	 */
	private boolean directMode;
	TextView sunriseText;
	TextView sunsetText;
	private SunForecastBean mSunForecastBean;
	/**
	 * First start time of each schedule in minutes, or 0 when it has none; isScheduleCover treats
	 * 0 as no schedule.
	 */
	private int StartTime1, StartTime2, StartTime3;
	LinearLayout zoonLayout;


	/**
	 * Without the BINDING_DEVICE extra the device is a fresh BindingDevice, scheduleCount stays 0
	 * and startTime stays 0, so the wheels open at 12:00 AM.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
				ActivitySetupScheduleBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_setup_schedule);
		mActivity = this;
		mApp = (WettiApplication) mActivity.getApplication();
			// 取得設備編號
			BindingDevice bindingDevice = new BindingDevice();
			if (getIntent().hasExtra(BINDING_DEVICE)) {
				bindingDevice = (BindingDevice) getIntent().getSerializableExtra(BINDING_DEVICE);
				scheduleCount = getIntent().getIntExtra("ScheduleCount", 0);
				// For schedules 1 to 3 this is the device's own list, so day toggles bound to it
				// change the device's flags directly.
				waterday = getScheduleWaterDay(scheduleCount, bindingDevice);
				startTime = getIntent().getIntExtra("StartTime", 360);
				StartTime1 = bindingDevice.scheduleTime1.scheduleStartTime.length > 0 ? bindingDevice.scheduleTime1.scheduleStartTime[0] : 0;
				StartTime2 = bindingDevice.scheduleTime2.scheduleStartTime.length > 0 ? bindingDevice.scheduleTime2.scheduleStartTime[0] : 0;
				StartTime3 = bindingDevice.scheduleTime3.scheduleStartTime.length > 0 ? bindingDevice.scheduleTime3.scheduleStartTime[0] : 0;
				binding.setWaterday(waterday);
			}
		try {
			//作用：取得設備
			mDeviceBean = DeviceManager.getInstance().getDevice(bindingDevice.getDeviceId()).getDeviceBean();
			//作用：取得設備的時間和地點
			mTimeBean = mDeviceBean.getTimeBean();
			mLocationBean = mDeviceBean.getLocationBean();
		} catch (NotExistException e1) {
			e1.printStackTrace();
		}
		// Indexes past 7 would overflow selectZoons, which holds eight entries.
		for (int zoneCount=0; zoneCount<bindingDevice.zoneSelected.size(); zoneCount++) {
				selectZoons[zoneCount] = bindingDevice.zoneSelected.get(zoneCount).get();
		}

		tlvCommand = TLVCommand.getInstance(mApp);
		directMode = mDeviceBean != null && mDeviceBean.getConnectMode().equalsIgnoreCase("ap_mode");
		initView();

	}

	/**
	 * Schedule numbers 1 to 3 map to the device's schedule lists; any other number gets ten fresh
	 * unchecked flags.
	 */
	private final List<ObservableBoolean> getScheduleWaterDay(int scheduleCount, BindingDevice bindingDevice) {
		List<ObservableBoolean> waterday;
		switch(scheduleCount) {
			case 1:
				waterday = bindingDevice.scheduleTime1.waterday;
				break;
			case 2:
				waterday = bindingDevice.scheduleTime2.waterday;
				break;
			case 3:
				waterday = bindingDevice.scheduleTime3.waterday;
				break;
			default:
				waterday = new ArrayList<>();
				while (waterday.size() < 10)
					waterday.add(new ObservableBoolean(false));
		}
		return waterday;
	}

	/**
	 * Returns true as soon as any day flag is set; saveSchedule refuses to save when none is.
	 */
	private boolean checkSelected() {
		for (ObservableBoolean select : waterday) {
			if (select.get())
				return true;
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration is paired with onStop so forecast events reach this activity only while it
		// is visible.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	private void initView() {
		initValue();
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("Schedule"+scheduleCount);
		tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		tvBarLeft.setOnClickListener(this);
		tvBarRight = (TextView) findViewById(R.id.tvBarRight);
		tvBarRight.setOnClickListener(this);
		// Save stays hidden until ScheduleEdited runs after the first user change.
		tvBarRight.setVisibility(View.GONE);
		sunriseText = (TextView) findViewById(R.id.sunriseText);
		sunsetText = (TextView) findViewById(R.id.sunsetText);

		leftWheelView = (CycleWheelView) findViewById(R.id.leftWheelView);
		initListData(leftWheelItemValue, 1, 12);
		// Hour labels run "1" to "12", so hour mHR sits at index mHR-1.
		initWheelStyle(leftWheelView, leftWheelItemValue, 5, mHR-1);

		centerWheelView = (CycleWheelView) findViewById(R.id.centerWheelView);
		initListData(centerWheelItemValue, 0, 59);
		initWheelStyle(centerWheelView, centerWheelItemValue, 5, mMin);

		rightWheelView = (CycleWheelView) findViewById(R.id.rightWheelView);

		rightWheelItemValue.add("AM");
		rightWheelItemValue.add("PM");
		initWheelStyle(rightWheelView, rightWheelItemValue, 5, mAMPM);
		rightWheelView.setLabelColor(getResources().getColor(R.color.auto_wheel_view_bg));
		// The AM/PM wheel gets its own label color and item coloring after the shared styling.
		rightWheelView.setItmeColor(true);
		mainScrollView = (ScrollView)findViewById(R.id.mainScrollView);
		// Any touch on the scroll view lets it intercept touches again, undoing the lock a wheel
		// touch sets.
		mainScrollView.setOnTouchListener(new View.OnTouchListener(

		) {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				findViewById(R.id.leftWheelView).getParent().requestDisallowInterceptTouchEvent(false);
				findViewById(R.id.centerWheelView).getParent().requestDisallowInterceptTouchEvent(false);
				findViewById(R.id.rightWheelView).getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
		leftWheelView.setOnTouchListener(new View.OnTouchListener(

		) {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ScheduleEdited();
				// Stops the enclosing ScrollView from taking over the drag so the wheel can spin;
				// returning false leaves the event to the wheel itself.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		centerWheelView.setOnTouchListener(new View.OnTouchListener(

		) {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ScheduleEdited();
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		rightWheelView.setOnTouchListener(new View.OnTouchListener(

		) {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ScheduleEdited();
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// The ALL toggle rewrites every day flag; the single days only mark the schedule as
		// edited.
		int[] toggleButtons = {R.id.tg_all, R.id.imgSun, R.id.imgMon, R.id.imgTue, R.id.imgWed, R.id.imgThu, R.id.imgFri, R.id.imgSat};
		for (int toggleButton : toggleButtons) {
			switch (toggleButton) {
				case R.id.tg_all: {
					findViewById(toggleButton).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ToggleButton ck = (ToggleButton) v;
							// Sets every flag in waterday to the ALL toggle's state, checked or
							// unchecked.
							for (int i=0; i<waterday.size(); i++) {
								waterday.get(i).set(ck.isChecked());
							}
							ScheduleEdited();
						}
					});
					break;
				}
				default: {
					//當 ALL, SUN..........SAT 有變動 , 儲存狀態連動
					findViewById(toggleButton).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ScheduleEdited();
						}
					});
					break;
				}
			}
		}

		zoonLayout = (LinearLayout) findViewById(R.id.zoonLayout);

		// Runs after the text views are found, since a cached forecast is written straight into
		// them.
		checkSunForcast();
		getZoonSetting();
	}

	/**
	 * init wheelView data
	 * @param list  data list
	 * @param from  start number
	 * @param to 	end number
	 */
	private void initListData(List<String> list, int from, int to) {
		Log.d(TAG, "initListData : minNum " + from + " maxNum: " + to);
		for (int i = from; i <= to; i++) {
			String num = String.valueOf(i);
			// Only the minute list (to = 59) gets leading zeros, giving "00".."59"; hours stay
			// "1".."12".
			if (to > 12 && i < 10) {
				list.add("0" + num);
			} else {
				list.add(num);
			}
		}
		Log.d(TAG, "list size :" + list.size());
	}

	/**
	 * init wheel view style
	 * @param cycleWheelView cycleWheelView object
	 * @param dataList  wheelView item numbers
	 * @param wheelSize  wheel size
	 * @param initNum the number that the wheelView gravitates to(位於中心的)
	 */
	private void initWheelStyle(CycleWheelView cycleWheelView, List<String> dataList, int wheelSize, int initNum) {
		Log.d(TAG, "initWheelStyle");
		cycleWheelView.setLabels(dataList);

		try {
			cycleWheelView.setWheelSize(wheelSize);
		} catch (CycleWheelView.CycleWheelViewException e) {
			e.printStackTrace();
		}
		cycleWheelView.setCycleEnable(true);
		// Selection is a list index, not the label value.
		cycleWheelView.setSelection(initNum);
		cycleWheelView.setSolid(getResources().getColor(R.color.auto_turn_enter_time_bg), getResources().getColor(R.color.auto_turn_enter_time_select));
		cycleWheelView.setLabelColor(Color.WHITE);
		cycleWheelView.setLabelSelectColor(Color.WHITE);
	}

	/**
	 * startTime is minutes after midnight. For example, 810 gives mHR 1, mMin 30 and PM, and the
	 * default 360 gives 6:00 AM. mHR-1 becomes the hour wheel index.
	 */
	private void initValue() {
		mHR = startTime / 60;
		mMin = startTime % 60;
		if (mHR<12)
			mAMPM = 0;
		else
			mAMPM = 1;
		mHR = (mHR % 12 == 0) ? 12 : mHR % 12;
	}

	/**
	 * Switches the left button to Cancel and reveals Save; called from every wheel touch, toggle
	 * and zone count change.
	 */
	private void ScheduleEdited() {
		tvBarLeft.setText(R.string.cancel);
		tvBarRight.setText(R.string.zone_screen_dialog_modify_name_save);
		tvBarRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Converts the 12-hour wheels back to 0..23 using label index = hour - 1. AM with index 11
	 * ("12") gives 0; PM with index 11 gives 12; PM with index 0 ("1") gives 13.
	 */
	private int getHour() {
		int hour;

		if (rightWheelView.getSelection() == 0) {
			if (leftWheelView.getSelection() == (leftWheelItemValue.size() - 1)) {
				hour = 0;
			} else {
				hour = (leftWheelView.getSelection() + 1);
			}
		} else {
			if (leftWheelView.getSelection() == (leftWheelItemValue.size() - 1)) {
				hour = (leftWheelView.getSelection() + 1);
			} else {
				hour = (leftWheelView.getSelection() + 1) + 12;
			}
		}
		return hour;
	}

	// 抓日出日落
	private void checkSunForcast() {
		// Uses the forecast already held by TLVCommand; if none is cached, asks for it by city,
		// zip code and time difference, and the answer arrives in onMessageEvent.
		if (!directMode) {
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
				// No request is sent unless city, zip code and time difference are all known.
				if (city != null && zipcode != null && timediff != null) {
					tlvCommand.getSunForecastByZip(city, zipcode, timediff);
				}
			} else {
				getSunForcast();
			}
		}
	}

	/**
	 * Runs on the main thread because it writes the sunrise and sunset views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(GetSunForecastEvent event) {
		mSunForecastBean = event.mSunForecastBean;
		if (!directMode) {
			getSunForcast();
		}
	}

	private void getSunForcast() {
		SunForecastBean.SunTimeBean[] sunTimeBean = mSunForecastBean.getSunTimeBean();
		if (sunTimeBean != null) {
			// Picks the forecast day at getDateIndex and strips spaces from its times.
			String sunrise = sunTimeBean[mSunForecastBean.getDateIndex()].getSunrise().replace(" ", "");
			String sunset = sunTimeBean[mSunForecastBean.getDateIndex()].getSunset().replace(" ", "");
			if (sunrise != null && sunset != null) {
				sunriseText.setText(sunrise);
				sunsetText.setText(sunset);
			}
		}
	}

	// 確認排程是否重複
	private boolean checkScheduleCover() {
		// Writes the wheel's start time into this schedule's StartTime field, then checks it
		// against the other two; a schedule number outside 1 to 3 never counts as overlapping.
		boolean ret = false;
		switch (scheduleCount) {
			case 1: {
				StartTime1 = getBeginTimeMin();
				if (isScheduleCover(StartTime1, StartTime2) || isScheduleCover(StartTime1, StartTime3))
					ret = true;
				break;
			}
			case 2: {
				StartTime2 = getBeginTimeMin();
				if (isScheduleCover(StartTime2, StartTime1) || isScheduleCover(StartTime2, StartTime3))
					ret = true;
				break;
			}
			case 3: {
				StartTime3 = getBeginTimeMin();
				if (isScheduleCover(StartTime3, StartTime1) || isScheduleCover(StartTime3, StartTime2))
					ret = true;
				break;
			}
		}
		return ret;
	}

	// 判斷運行時間是否重複
	private boolean isScheduleCover(int schTime1, int schTime2) {
		// Two start times clash when they are closer than 30 minutes per selected zone, measured
		// both ways around a 1440-minute day. With two zones the range is 60: 360 and 400 are 40
		// apart and clash; 1400 and 20 are 60 apart across midnight and do not. Equal times always
		// clash, and a second time of 0 never does.
		boolean ret = false;
		int coverRange = zoneCount()*30;
		if (schTime2 > 0) {
			if (schTime1 > schTime2) {
				int dis1 = schTime1 - schTime2;
				int dis2 = (schTime2 + 1440) - schTime1;
				if (dis1 < coverRange || dis2 < coverRange)
					ret = true;
			} else if (schTime2 > schTime1) {
				int dis1 = schTime2 - schTime1;
				int dis2 = (schTime1 + 1440) - schTime2;
				if (dis1 < coverRange || dis2 < coverRange)
					ret = true;
			} else {
				ret = true;
			}
		}
		return ret;
	}

	/*================================================================

		按鈕按下

	 ================================================================*/
	@Override
	public void onClick(View v) {
		// Left button leaves without a result being set here; right button, shown only after an
		// edit, saves.
		switch (v.getId()) {
			case R.id.tvBarLeft:
				onBackPressed();
				break;
			case R.id.tvBarRight:
				saveSchedule();
				break;
			default:
				break;
		}

	}

	// get zoon setting
	private void getZoonSetting() {
		// Builds one row per selected zone with a 5-minute default; unselected zones get 0 minutes
		// and no row.
		for (int count=0; count<8; count++) {
			if (selectZoons[count]) {
				final int loopCount = count;
				final LinearLayout zone_row = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_zone, null, false);
				ZoonsCount[count] = 5;
				TextView zone_name = (TextView)zone_row.findViewById(R.id.zoneName);
				zone_name.setText("Zone" + (count+1));
				final TextView zone_count = (TextView)zone_row.findViewById(R.id.zoneCountText);
				zone_count.setText(ZoonsCount[count] + "m");

				LinearLayout zoneSubNameLayout = (LinearLayout)zone_row.findViewById(R.id.zoneSubNameLayout);
				zoneSubNameLayout.setVisibility(View.GONE);
				ImageView zoon_less = (ImageView) zone_row.findViewById(R.id.zoneCountLess);
				zoon_less.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Minus stops at 1 minute, so a selected zone never reaches 0.
						int ZoonCount = ZoonsCount[loopCount] - 1;
						if (ZoonCount >= 1) {
							ZoonsCount[loopCount] = ZoonCount;
							zone_count.setText(ZoonsCount[loopCount] + "m");
							ScheduleEdited();
						}
					}
				});
				ImageView zoon_plus = (ImageView) zone_row.findViewById(R.id.zoneCountPlus);
				zoon_plus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int ZoonCount = ZoonsCount[loopCount] + 1;
						// Plus stops at 30 minutes, the per-zone figure isScheduleCover also uses.
						if (ZoonCount <= 30) {
							ZoonsCount[loopCount] = ZoonCount;
							zone_count.setText(ZoonsCount[loopCount] + "m");
							ScheduleEdited();
						}
					}
				});
				zoonLayout.addView(zone_row);
			} else {
				ZoonsCount[count] = 0;
			}
		}

	}
	private int getBeginTimeMin() {
		int hour = getHour();
		// Parses the minute label back to a number, so "05" gives 5.
		int min = Integer.valueOf(centerWheelItemValue.get(centerWheelView.getSelection()));
		// Example: PM, hour label "1", minute "30" gives 13 * 60 + 30 = 810.
		int bgTime = hour * 60 + min;
		return bgTime;
	}

	//每一個zone開始時間
	private void getStartTimeList() {
		// Zones run one after another: zone n starts at the begin time plus the minutes of zones 0
		// to n-1. With begin 360 and durations 5, 0, 10 the zones start at 360, 365, 365 and 375.
		// Sums are not wrapped at 1440.
		eachZoneStartTime = new int[8];
		for (int zoneCount = 0; zoneCount < eachZoneStartTime.length; zoneCount++) {
			if (zoneCount == 0) {
				eachZoneStartTime[zoneCount] = getBeginTimeMin();
			} else {
				int sumTime = 0;
				for (int i = 1; i <= zoneCount; i++) {
					sumTime += ZoonsCount[zoneCount - i];
				}
				eachZoneStartTime[zoneCount] = (getBeginTimeMin() + sumTime);
			}
		}
	}

	private int zoneCount() {
		int zoneCount = 0;
		for (boolean zoon : selectZoons) {
			if (zoon)
				zoneCount++;
		}
		return zoneCount;
	}

	// 儲存Schedule
	private void saveSchedule() {
		// On a clash the screen closes with RESULT_CANCELED; with no day chosen it stays open so
		// the user can pick one.
		if (checkScheduleCover()) {
			Toast.makeText(this, R.string.schedule_cover, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
		} else if (!checkSelected()) {
			Toast.makeText(this, R.string.no_week_select, Toast.LENGTH_SHORT).show();
		} else {
			getStartTimeList();
			Intent intent = new Intent();
			// Extras keyed "wateringDuration", "startTime" and "wateringDay" hold arrays indexed
			// by zone and by day.
			intent.putExtra("wateringDuration", ZoonsCount);
			intent.putExtra("startTime", eachZoneStartTime);
			intent.putExtra("wateringDay", getWaterList());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	public boolean[] getWaterList() {
		// Copies the day flags in list order into a seven-entry array; days not present in the
		// list stay false.
		boolean[] waterArray = new boolean[7];

		for (int i=0; i<waterday.size(); i++) {
			waterArray[i] = waterday.get(i).get();
		}
		return waterArray;
	}

	private enum ACTION {
		SHOW_DIALOG, DISMISS_DIALOG
	}

	public Handler mDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what must be an ACTION ordinal: 0 shows, 1 dismisses.
			ACTION state = ACTION.values()[msg.what];
			switch (state) {
				case SHOW_DIALOG:
					// Creates a dialog only if none is open, so repeated SHOW messages do not
					// stack dialogs.
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(SetupScheduleActivity.this);
						mProgressDialog.show();
					}
					break;

				case DISMISS_DIALOG:
					try {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
							// Clearing the reference lets the next SHOW create a new dialog.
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

}
