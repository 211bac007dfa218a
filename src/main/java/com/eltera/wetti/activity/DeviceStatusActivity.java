package com.eltera.wetti.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltera.cloud.Define;
import com.eltera.cloud.TLVCommand;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.LocationBean;
import com.eltera.cloud.bean.ManualInfoBean;
import com.eltera.cloud.bean.SunForecastBean;
import com.eltera.cloud.bean.TimeBean;
import com.eltera.cloud.bean.WeatherInfoBean;
import com.eltera.cloud.bean.ZoneBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.util.CountDownTimerUtil;
import com.eltera.wetti.util.ObservableScrollView;
import com.eltera.wetti.util.ScrollViewListener;
import com.eltera.wetti.zipcode.ZipCodeDBHelper;
import com.eltera.wetti.zipcode.ZipCodeTimeZone;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceStatusActivity extends Activity implements ScrollViewListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public final static String DEVICE_ID = "Device_Id";
	public static int SYSTEM_SETTING_INTENT = 676;
	public static int SCHEDULE_SETTING_INTENT = 876;
	private final static String TAG = "DeviceStatusActivity";
	/** Timer **/
	private CountDownTimerUtil countDownTimer;
	private CountDownTimerUtil autoDownTimer;
	private Context mcontext;
	private LayoutInflater inflater;
	private DeviceBean mDeviceBean;
	private String mDeviceId;
	private WeatherInfoBean mWeatherInfoBean;
	private LocationBean mLocationBean;
	private TimeBean mTimeBean;
	private SunForecastBean mSunForecastBean;
	private WettiApplication mApp;
	private TLVCommand tlvCommand;
	private CommandCallback mCommandCallback;
	/** Display **/
	private TextView tvTitle;
	private static ImageView top_tirangle;
	private static ImageView bottom_tirangle;
	private View popupView;
	private RelativeLayout popup_background;
	private PopupWindow popupWindow;
	private TextView snoozeFinish;
	private RelativeLayout weather_info;
	private RelativeLayout rain_delay_setting;
	private LinearLayout weather_assistant_layout;
	private LinearLayout rain_delay_layout;
	private ImageView auto_watering_img;
	private ImageView weather_assistant_img;
	private ImageView rain_delay_img;
	private ImageView rain_delay_setting_disable;
	private ImageView manuel_watering_disable;
	private TextView auto_watering_status;
	private TextView weather_assistant_status;
	private LinearLayout schedule_layout;
	private LinearLayout auto_watering_layout;
	private TextView schedule_name;
	private TextView schedule_pause;
	private TextView[] zoneStatusOff = new TextView[8];
	private TextView[] zoneStatusSkip = new TextView[8];
	private LinearLayout zone_status;
	private LinearLayout[] zoneBackground = new LinearLayout[8];
	private ImageView[] zoneStatusAnime = new ImageView[8];
	private ObservableScrollView scrollWeather = null;
	private ObservableScrollView scrollSchedule = null;
	private ZipCodeDBHelper mZipCodeDBHelper = null;
	/** Data **/
	private boolean SHOW_SCHEDULE;
	private boolean SWITCH_ENABLE;
	private int SCHEDULE_SELECT;
	private int SNOOZE_DAY;
	private String mCityName;
	private String mZipCode;
	private String snoozeStatus;
	private String[] weekDay = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	private int SCHEDULE_WIDTH;
	public static int[] mZoneDur1 = new int[8];
	public static int[] mZoneDur2 = new int[8];
	public static int[] mZoneDur3 = new int[8];
	public static int[] dayOffset = new int[7];
	public static int[] mStartTime = new int[3];
	public static boolean[] mDayEnable1 = new boolean[7];
	public static boolean[] mDayEnable2 = new boolean[7];
	public static boolean[] mDayEnable3 = new boolean[7];
	private String mToday;
	private String[][] mWeatherOfWeek = new String[7][5];
	private String[][] mSchedule1 = new String[7][8];
	private String[][] mSchedule2 = new String[7][8];
	private String[][] mSchedule3 = new String[7][8];
	private String[] mEachZonePicPath = new String[8];
	private int wateringZone = -1;
	private int nowSchedule = 0;
	private String onWateringStartTime;
	private String nextStartTime;
	private int[] mZoneDur = new int[8];
	private boolean WateringSuggest;
	private int[] mWateringDur = new int[8];
	private RadioButton[] snoozeDays;
	private boolean[] mZoneEnable = new boolean[8];
	private boolean[] mDayEnable = new boolean[7];
	private boolean[] scheduleDisable = new boolean[3];
	/** Progress Dialog **/
	private ProgressDialog mProgressDialog;
	private static enum Status {
		set_snooze_success,
		set_snooze_fail,
		get_snooze_success,
		get_snooze_fail,
		get_weather_info_success,
		get_weather_info_fail,
		get_manual_watering_info_success,
		get_manual_watering_info_fail,
		do_skip_watering_success,
		do_skip_watering_fail,
		set_smart_watering_success,
		set_smart_watering_fail,
		set_disable_success,
		set_disable_fail
	}
	private static enum ACTION {
		SHOW_DIALOG,
		DISMISS_DIALOG
	}
	private DialogInterface.OnClickListener mWeatherAssistantListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					mApp.setSmartWeather("0", mDeviceBean.getDeviceId(), mCommandCallback);
					enableSwitch(false);
					break;
				default:
					break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Status.set_snooze_success.ordinal()) {
				// Snooze "0" means automatic watering is on with no delay, "-1" means off, and "1"
				// to "7" means a rain delay in days.
				if (mDeviceBean.getSnooze().equals("0")) {
					// The "off" radio button is at index 0 and matches snooze 0.
					if (!snoozeDays[0].isChecked())
						snoozeDays[0].setChecked(true);
					setAutoBtn(true);
					UIUtils.showToast(mcontext, getResources().getString(R.string.zone_screen_toast_enable_device_success));
				} else if (mDeviceBean.getSnooze().equals("-1")) {
					setAutoBtn(false);
					UIUtils.showToast(mcontext, getResources().getString(R.string.zone_screen_toast_disable_device_success));
				} else {
					setAutoBtn(true);
					UIUtils.showToast(mcontext, getResources().getString(R.string.zone_screen_toast_set_snooze_success));
				}
				checkScheduleStartTime();
				enableSwitch(true);
			} else if (msg.what == Status.set_snooze_fail.ordinal()) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				UIUtils.showToast(mcontext, "set snooze fail");
				enableSwitch(true);
			} else if (msg.what == Status.get_snooze_success.ordinal()) {
				String snoozeTime = mDeviceBean.getSnoozeExpiredTime();
				if (snoozeTime != null) {
					// "0" and "-1" mean that no delay end is pending.
					if (snoozeTime.equals("0") || snoozeTime.equals("-1")) {
						snoozeFinish.setText("OFF");
					} else {
						snoozeFinish.setText(getFormatSnoozeTime(snoozeTime));
					}
				}
				snoozeStatus = mDeviceBean.getSnooze();
				if (snoozeStatus.equals("-1")) {
					rain_delay_setting_disable.setVisibility(View.VISIBLE);
				} else {
					rain_delay_setting_disable.setVisibility(View.INVISIBLE);
				}
			} else if (msg.what == Status.get_snooze_fail.ordinal()) {
				
			} else if (msg.what == Status.get_weather_info_success.ordinal()) {
				
			} else if (msg.what == Status.get_weather_info_fail.ordinal()) {
				
			} else if (msg.what == Status.get_manual_watering_info_success.ordinal()) {
				if (wateringZone >= 0) {
					Log.d("test", "get water zone");
					long start = Long.parseLong(onWateringStartTime + "000");
					long now = System.currentTimeMillis();
					long dur = 0;
					// nowSchedule stays 0 when checkSchedule found no schedule window covering the
					// current device time. In that case the reported watering zone is not animated
					// here.
					if (nowSchedule == 0) {
						// no schedule is running
					} else {
						if (nowSchedule == 1) {
							dur = (mZoneDur1[wateringZone] * 60 * 1000);
							mWateringDur = mZoneDur1;
						} else if (nowSchedule == 2) {
							dur = (mZoneDur2[wateringZone] * 60 * 1000);
							mWateringDur = mZoneDur2;
						} else if (nowSchedule == 3) {
							dur = (mZoneDur3[wateringZone] * 60 * 1000);
							mWateringDur = mZoneDur3;
						}
						// Remaining run time is the zone's scheduled length minus the time already
						// spent. For a 10 minute zone (600000 ms) that started 240000 ms ago, this
						// gives 360000 ms. The value can go negative if the run should already
						// have ended.
						long diff = dur - (now - start);
						Log.i(TAG, "Watering Zone : " + (wateringZone + 1) + ", Start From : " + start + ", Count : " + diff);
						// With the weather assistant advising against watering, the countdown and
						// animation are not started, but the manual info below is still updated.
						if (WateringSuggest) {
							startAutoAnimation(diff);
						}
						mDeviceBean.getManualInfoBean().setIsWatering(String.valueOf(wateringZone + 1));
						mDeviceBean.getManualInfoBean().setIsWateringStartTime(onWateringStartTime);
					}
				} else {
					manuel_watering_disable.setVisibility(View.INVISIBLE);
					// When no zone is watering, the screen counts down to the next schedule start.
					// A result of 0 or less starts no countdown and keeps the current zone tiles
					// as they are.
					int nStart = closestStartTime();
					Log.i(TAG, "Next Watering : After " + (nStart/3600) + "Hour " + ((nStart%3600)/60) + "Min " +
					         (nStart%60) + "Sec" );
					if (nStart > 0) {
						autoWateringCountdown(nStart*1000);
						resetWateringStatus();
					}
				}
			} else if (msg.what == Status.get_manual_watering_info_fail.ordinal()) {
				
			} else if (msg.what == Status.do_skip_watering_success.ordinal()) {
				nextAnimationStart(true);
				
			} else if (msg.what == Status.do_skip_watering_fail.ordinal()) {
				UIUtils.showToast(mcontext, DeviceStatusActivity.this.getResources().getString(
						R.string.watering_duration_toast_do_skip_fail));
				
			} else if (msg.what == Status.set_smart_watering_success.ordinal()) {
				// Smart-weather success only carries the result, so the local flag is flipped from
				// its old value rather than read from the device.
				if (mDeviceBean.getSmartWeather().equalsIgnoreCase("1")) {
					mDeviceBean.setSmartWeather("0");
					setAssistantBtn(false);
				} else {
					mDeviceBean.setSmartWeather("1");
					setAssistantBtn(true);
				}
				enableSwitch(true);
			} else if (msg.what == Status.set_smart_watering_fail.ordinal()) {
				UIUtils.showToast(mcontext, R.string.set_smart_watering_fail);
				enableSwitch(true);
			} else if (msg.what == Status.set_disable_success.ordinal()) {
				scheduleSwitch(SCHEDULE_SELECT);
				// SCHEDULE_SELECT is 1 to 3, while scheduleDisable is indexed from 0.
				if (scheduleDisable[SCHEDULE_SELECT - 1]) {
					UIUtils.showAlertDialog(mcontext, R.string.disable_success);
				}
			} else if (msg.what == Status.set_disable_fail.ordinal()) {
				// The sprinkler kept the old state, so the flag flipped before the request goes back.
				scheduleDisable[SCHEDULE_SELECT - 1] = !scheduleDisable[SCHEDULE_SELECT - 1];
				UIUtils.showToast(mcontext, R.string.disable_fail);
			}
		}
	};
	public Handler mDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what must be an ACTION ordinal. Any other value throws
			// ArrayIndexOutOfBoundsException.
			ACTION state = ACTION.values()[msg.what];
			switch (state) {
				case SHOW_DIALOG:
					// The null check means repeated show requests do not stack dialogs, and only
					// one dismiss is needed.
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(DeviceStatusActivity.this.mcontext);
						mProgressDialog.show();
						Log.d(TAG, "--------------show tag: " + mProgressDialog.toString());
					}
					break;
				case DISMISS_DIALOG:
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						Log.d(TAG, "--------------dismiss tag: " + mProgressDialog.toString());
						mProgressDialog = null;
					}
					break;
			}
		}
	};
	private DialogInterface.OnClickListener mChangeSnoozeListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					showDelaySetting();
					SWITCH_ENABLE = false;
					break;
				default:
					break;
			}
		}
	};
	private DialogInterface.OnClickListener mSkipListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
					mApp.doSkipWatering(mDeviceBean.getDeviceId(), mCommandCallback);
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_status);
		mcontext = this;
		inflater = LayoutInflater.from(this);
		mApp = (WettiApplication) getApplication();
		mDeviceId = getIntent().getStringExtra(DEVICE_ID);
		try {
			// When the device id is unknown, an empty bean is used, so later getters on it must
			// tolerate default values.
			mDeviceBean = DeviceManager.getInstance().getDevice(mDeviceId).getDeviceBean();
		} catch (NotExistException e1) {
			e1.printStackTrace();
			mDeviceBean = new DeviceBean();
		}
		mTimeBean = mDeviceBean.getTimeBean();
		mWeatherInfoBean = mDeviceBean.getWeatherInfoBean();
		tlvCommand = TLVCommand.getInstance(mApp);
		mCommandCallback = new CommandCallback();
		initView();
		checkScheduleStartTime();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// These literals match SYSTEM_SETTING_INTENT and SCHEDULE_SETTING_INTENT, so
				// changing a constant also requires changing its case here.
				case 676:/** system setting intent **/
				{
					Log.i(TAG, "SYSTEM_INFO_BACK");
					mZoneEnable = mDeviceBean.getRefZoneEnableInfo();
					getDayOfToday();
					getWeatherData();
					getDeviceData();
					scheduleSwitch(SCHEDULE_SELECT);
					// The weather and zone panels are cleared before being rebuilt, because the
					// add methods append views.
					weather_info.removeAllViews();
					addWeatherView();
					zone_status.removeAllViews();
					addStatusView();
					tvTitle.setText(mDeviceBean.getName());
					checkScheduleStartTime();
					break;
				}
				case 686:/** manual watering intent **/
				{
					Log.i(TAG, "MANUAL_WATERING_BACK");
					getDeviceData();
					scheduleSwitch(SCHEDULE_SELECT);
					break;
				}
				case 876:/** schedule setting intent **/
				{
					Log.i(TAG, "SCHEDULE_SETTING_BACK");
					initPhoto();
					getDeviceData();
					scheduleSwitch(SCHEDULE_SELECT);
					zone_status.removeAllViews();
					addStatusView();
					checkScheduleStartTime();
					break;
				}
				default:
					break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Timers are cancelled when the screen is no longer visible, so their finish callbacks do
		// not touch views afterwards.
		stopCountDawn();
	}
	
	private void initView() {
		SHOW_SCHEDULE = false;
		SWITCH_ENABLE = false;
		SCHEDULE_SELECT = 1;
		scheduleDisable = mDeviceBean.getSecheduleDisable();
		mZoneEnable = mDeviceBean.getRefZoneEnableInfo();
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(mDeviceBean.getName());
		ImageView imgBarLeft = (ImageView) findViewById(R.id.imgBarLeft);
		imgBarLeft.setOnClickListener(this);
		ImageView imgBarRight = (ImageView) findViewById(R.id.imgBarRight);
		imgBarRight.setOnClickListener(this);
		initPhoto();
		getDayOfToday();
		getWeatherData();
		getDeviceData();
		mDayEnable = mDayEnable1;
		mZoneDur = mZoneDur1;
		addWeatherView();
		setDelayPopupView();
		addScheduleView(mSchedule1);
		addStatusView();
		checkSunForcast();
	}
	
	/**
	 * The arrays are static, so they are shared by every instance of this activity. mStartTime
	 * uses -1 to mean that no start time has been seen yet.
	 */
	private void initSchedule() {
		mStartTime = new int[]{-1, -1, -1};
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 8; j++) {
				mSchedule1[i][j] = " - - ";
				mSchedule2[i][j] = " - - ";
				mSchedule3[i][j] = " - - ";
			}
			mDayEnable1[i] = false;
			mDayEnable2[i] = false;
			mDayEnable3[i] = false;
		}
		for (int z = 0; z < 8; z++) {
			mZoneDur1[z] = 0;
			mZoneDur2[z] = 0;
			mZoneDur3[z] = 0;
		}
	}
	
	/**
	 * Rebuilds all three schedule tables from the zone beans. Schedule slots 1 to 7 belong to
	 * schedule 1, slots 8 to 14 to schedule 2, and slots 15 to 21 to schedule 3, one slot per day
	 * starting with Sunday.
	 */
	private void getDeviceData() {
		// The tables are only written for active, non-zero entries, so they must be reset first or
		// values from a previous load would remain.
		initSchedule();
		for (int d = 0; d < 7; d++) {
			for (int z = 0; z < 8; z++) {
				ZoneBean mZoneBean = mDeviceBean.getZoneBean(z + 1);
				if (mZoneBean.getSchedule(d + 1).getActive()) {
					int dur = mZoneBean.getSchedule(d + 1).getDuration();
					if (dur > 0) {
						mSchedule1[d][z] = calculateTime(mZoneBean.getSchedule(d + 1).getStartTime());
						mDayEnable1[d] = true;
						// One duration is kept per zone. If days differ, the last day in the loop
						// with a non-zero value wins.
						mZoneDur1[z] = dur;
					}
					// The earliest start time is tracked for every active slot, even one with zero
					// duration.
					getStartTime(0, mZoneBean.getSchedule(d + 1).getStartTime());
				}
				if (mZoneBean.getSchedule(d + 8).getActive()) {
					int dur = mZoneBean.getSchedule(d + 8).getDuration();
					if (dur > 0) {
						mSchedule2[d][z] = calculateTime(mZoneBean.getSchedule(d + 8).getStartTime());
						mDayEnable2[d] = true;
						mZoneDur2[z] = dur;
					}
					getStartTime(1, mZoneBean.getSchedule(d + 8).getStartTime());
				}
				if (mZoneBean.getSchedule(d + 15).getActive()) {
					int dur = mZoneBean.getSchedule(d + 15).getDuration();
					if (dur > 0) {
						mSchedule3[d][z] = calculateTime(mZoneBean.getSchedule(d + 15).getStartTime());
						mDayEnable3[d] = true;
						mZoneDur3[z] = dur;
					}
					getStartTime(2, mZoneBean.getSchedule(d + 15).getStartTime());
				}
			}
		}
	}
	
	private void getWeatherData() {
		if (!mDeviceBean.getConnectMode().equalsIgnoreCase("ap_mode")) {
			for (int d = 0; d < 7; d++) {
				mWeatherOfWeek[d][0] = mWeatherInfoBean.getWeatherCode()[d];
				mWeatherOfWeek[d][1] = String.format(getResources().getString(R.string.zone_screen_title_temperature),
						mWeatherInfoBean.getTempMaxF()[d], mWeatherInfoBean.getTempMinF()[d]);
				mWeatherOfWeek[d][2] = mWeatherInfoBean.getPrecipitation()[d] + "%";
				mWeatherOfWeek[d][3] = mWeatherInfoBean.getHumidity()[d] + "%";
				mWeatherOfWeek[d][4] = mWeatherInfoBean.getWindspeedKmph()[d] + "mph";
			}
		}
		mZipCode = mDeviceBean.getZipCode();
		// update city name
		if (mDeviceBean.getLocationBean() != null) {
			// device info has city name
			mLocationBean = mDeviceBean.getLocationBean();
			mCityName = mLocationBean.getCityName();
		} else {
			mZipCodeDBHelper = new ZipCodeDBHelper(mcontext);
			// device info has no city name
			mLocationBean = new LocationBean();
			// check zip code
			if (mZipCode != null && mZipCode.length() == 5) {
				getCityNameFromZipCode();
			}
		}
	}
	
	private void addWeatherView() {
		SCHEDULE_WIDTH = MainActivity.SCHEDULE_WIDTH;
		weather_info = (RelativeLayout) findViewById(R.id.weather_info);
		RelativeLayout.LayoutParams weatherParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (mDeviceBean.getConnectMode().equalsIgnoreCase("ap_mode")) {
			LinearLayout weather_view = (LinearLayout) inflater.inflate(R.layout.weather_no_network, null);
			weather_info.addView(weather_view, weatherParams);
			// Without a network there is no forecast, so watering is treated as suggested.
			WateringSuggest = true;
		} else {
			LinearLayout weather_view = (LinearLayout) inflater.inflate(R.layout.weather_network, null);
			weather_info.addView(weather_view, weatherParams);
			scrollWeather = (ObservableScrollView) findViewById(R.id.scrollWeather);
			scrollWeather.setScrollViewListener(this);
			scrollSchedule = (ObservableScrollView) findViewById(R.id.scrollSchedule);
			scrollSchedule.setScrollViewListener(this);
			LinearLayout weather_top = (LinearLayout) weather_view.findViewById(R.id.weather_top);
			weather_top.setOnClickListener(this);
			ImageView weather_icon = (ImageView) weather_view.findViewById(R.id.weather_icon);
			weather_icon.setImageResource(getWeatherIcon(mWeatherOfWeek[0][0]));
			TextView weather_temp = (TextView) weather_view.findViewById(R.id.weather_temp);
			weather_temp.setText(mWeatherOfWeek[0][1]);
			TextView weather_date = (TextView) weather_view.findViewById(R.id.weather_date);
			weather_date.setText(mToday);
			TextView weather_local = (TextView) weather_view.findViewById(R.id.weather_local);
			weather_local.setText(mCityName);
			TextView precipitation = (TextView) weather_view.findViewById(R.id.precipitation_text);
			precipitation.setText(mWeatherOfWeek[0][2]);
			TextView humidity = (TextView) weather_view.findViewById(R.id.humidity_text);
			humidity.setText(mWeatherOfWeek[0][3]);
			TextView wind = (TextView) weather_view.findViewById(R.id.wind_text);
			wind.setText(mWeatherOfWeek[0][4]);
			LinearLayout weather_layout = (LinearLayout) weather_view.findViewById(R.id.weather_layout);
			for (int i = 0; i < 7; i++) {
				LinearLayout days = new LinearLayout(mcontext);
				LinearLayout.LayoutParams daysParams = new LinearLayout.LayoutParams(SCHEDULE_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
				days.setLayoutParams(daysParams);
				days.setOrientation(LinearLayout.VERTICAL);
				TextView dow_text = new TextView(mcontext);
				dow_text.setGravity(17);
				dow_text.setText(weekDay[dayOffset[i]]);
				dow_text.setTextColor(getResources().getColor(R.color.time_zone));
				dow_text.setPadding(0, 0, 0, 10);
				days.addView(dow_text);
				ImageView dow_icon = new ImageView(mcontext);
				RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 100);
				dow_icon.setLayoutParams(iconParams);
				dow_icon.setImageResource(getWeatherIcon(mWeatherOfWeek[i][0]));
				days.addView(dow_icon);
				TextView dow_temp = new TextView(mcontext);
				dow_temp.setGravity(17);
				dow_temp.setText(mWeatherOfWeek[i][1]);
				dow_temp.setTextSize(12);
				dow_temp.setPadding(0, 20, 0, 10);
				days.addView(dow_temp);
				RelativeLayout dow_rate = new RelativeLayout(mcontext);
				dow_rate.setGravity(17);
				Drawable drawable = getResources().getDrawable(R.drawable.ico_drop);
				drawable.setBounds(0, 0, 60, 60);
				TextView rate_text = new TextView(mcontext);
				rate_text.setCompoundDrawables(drawable, null, null, null);
				rate_text.setGravity(16);
				rate_text.setText(mWeatherOfWeek[i][2]);
				rate_text.setTextSize(12);
				dow_rate.addView(rate_text);
				days.addView(dow_rate);
				weather_layout.addView(days);
			}
			checkSuggestWatering();
		}
	}
	
	private void checkSuggestWatering() {
		if (mDeviceBean.getSmartWeather().equals("1")) {
			// Index 0 of the suggestion array is today. Without smart weather, watering always
			// counts as suggested.
			if (mWeatherInfoBean.getSuggestWatering()[0].equals("1")) {
				WateringSuggest = true;
			} else {
				WateringSuggest = false;
			}
		} else {
			WateringSuggest = true;
		}
	}
	
	private void setDelayPopupView() {
		auto_watering_layout = (LinearLayout) findViewById(R.id.auto_watering_layout);
		auto_watering_layout.setOnClickListener(this);
		auto_watering_img = (ImageView) findViewById(R.id.auto_watering_img);
		auto_watering_status = (TextView) findViewById(R.id.auto_watering_status);
		weather_assistant_layout = (LinearLayout) findViewById(R.id.weather_assistant_layout);
		weather_assistant_layout.setOnClickListener(this);
		weather_assistant_img = (ImageView) findViewById(R.id.weather_assistant_img);
		weather_assistant_status = (TextView) findViewById(R.id.weather_assistant_status);
		rain_delay_setting = (RelativeLayout) findViewById(R.id.rain_delay_setting);
		rain_delay_layout = (LinearLayout) findViewById(R.id.rain_delay_layout);
		rain_delay_layout.setOnClickListener(this);
		rain_delay_img = (ImageView) findViewById(R.id.rain_delay_img);
		rain_delay_setting_disable = (ImageView) findViewById(R.id.rain_delay_setting_disable);
		LinearLayout ap_mode_space = (LinearLayout) findViewById(R.id.ap_mode_space);
		if (mDeviceBean.getConnectMode().equalsIgnoreCase("ap_mode")) {
			weather_assistant_layout.setVisibility(View.GONE);
			ap_mode_space.setVisibility(View.VISIBLE);
		} else {
			weather_assistant_layout.setVisibility(View.VISIBLE);
			ap_mode_space.setVisibility(View.GONE);
		}
		Button manuel_button = (Button) findViewById(R.id.manuel_button);
		manuel_button.setOnClickListener(this);
		manuel_watering_disable = (ImageView) findViewById(R.id.manuel_watering_disable);
		snoozeFinish = (TextView) findViewById(R.id.snoozeFinish);
		snoozeStatus = mDeviceBean.getSnooze();
		String snoozeTime = mDeviceBean.getSnoozeExpiredTime();
		popupView = getLayoutInflater().inflate(R.layout.delay_popup, null);
		top_tirangle = (ImageView) popupView.findViewById(R.id.top_tirangle);
		bottom_tirangle = (ImageView) popupView.findViewById(R.id.bottom_tirangle);
		RadioButton delay_1 = (RadioButton) popupView.findViewById(R.id.delay_1);
		RadioButton delay_2 = (RadioButton) popupView.findViewById(R.id.delay_2);
		RadioButton delay_3 = (RadioButton) popupView.findViewById(R.id.delay_3);
		RadioButton delay_4 = (RadioButton) popupView.findViewById(R.id.delay_4);
		RadioButton delay_5 = (RadioButton) popupView.findViewById(R.id.delay_5);
		RadioButton delay_6 = (RadioButton) popupView.findViewById(R.id.delay_6);
		RadioButton delay_7 = (RadioButton) popupView.findViewById(R.id.delay_7);
		RadioButton delay_off = (RadioButton) popupView.findViewById(R.id.delay_off);
		// The order here defines the index used with SNOOZE_DAY. Index 0 is "off" and index n is n
		// days.
		snoozeDays = new RadioButton[] { delay_off, delay_1, delay_2, delay_3, delay_4, delay_5, delay_6, delay_7 };
		switch (snoozeStatus) {
			case "-1":
				setAutoBtn(false);
				break;
			default:
				setAutoBtn(true);
				// A non "-1" snooze must be "0" to "7". It selects the radio button in snoozeDays,
				// where 0 is "off" and 1 to 7 are days.
				SNOOZE_DAY = Integer.parseInt(snoozeStatus);
				snoozeDays[SNOOZE_DAY].setChecked(true);
				break;
		}
		if (!mDeviceBean.getConnectMode().equals("ap_mode")) {
			if (mDeviceBean.getSmartWeather().equalsIgnoreCase("1")) {
				setAssistantBtn(true);
			} else {
				setAssistantBtn(false);
			}
		} else {
			setAssistantBtn(false);
		}
		if (snoozeTime != null) {
			if (snoozeTime.equals("0") || snoozeTime.equals("-1")) {
				snoozeFinish.setText("OFF");
			} else {
				snoozeFinish.setText(getFormatSnoozeTime(snoozeTime));
			}
		}
		// Listeners are attached after the initial setChecked, and SWITCH_ENABLE is true, so the
		// startup selection sends no command.
		SWITCH_ENABLE = true;
		for (RadioButton snooze : snoozeDays) {
			snooze.setOnCheckedChangeListener(this);
		}
		popup_background = (RelativeLayout) findViewById(R.id.popup_background);
	}
	
	private void addScheduleView(String[][] scheduleTime) {
		boolean disable = scheduleDisable[SCHEDULE_SELECT - 1];
		schedule_name = (TextView) findViewById(R.id.schedule_name);
		schedule_name.setOnClickListener(this);
		TextView schedule_setting = (TextView) findViewById(R.id.schedule_setting);
		schedule_setting.setOnClickListener(this);
		schedule_pause = (TextView) findViewById(R.id.schedule_pause);
		if (checkSchedulePlanned()) {
			if (disable) {
				schedule_pause.setBackgroundResource(R.drawable.btn_pause_p);
			} else {
				schedule_pause.setBackgroundResource(R.drawable.btn_pause_n);
			}
			schedule_pause.setOnClickListener(this);
			schedule_pause.setVisibility(View.VISIBLE);
		} else {
			schedule_pause.setVisibility(View.INVISIBLE);
		}
		ImageView schedule_previous = (ImageView) findViewById(R.id.schedule_previous);
		schedule_previous.setOnClickListener(this);
		ImageView schedule_next = (ImageView) findViewById(R.id.schedule_next);
		schedule_next.setOnClickListener(this);
		schedule_layout = (LinearLayout) findViewById(R.id.schedule_layout);
		LinearLayout dayOfWeek = new LinearLayout(mcontext);
		dayOfWeek.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < 7; i++) {
			LinearLayout days = new LinearLayout(mcontext);
			LinearLayout.LayoutParams daysParams = new LinearLayout.LayoutParams(SCHEDULE_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
			daysParams.setMargins(0, 10, 0, 0);
			days.setLayoutParams(daysParams);
			days.setOrientation(LinearLayout.VERTICAL);
			TextView dow_text = new TextView(mcontext);
			dow_text.setGravity(17);
			dow_text.setText(weekDay[dayOffset[i]]);
			dow_text.setPadding(0, 0, 0, 10);
			if (disable) {
				dow_text.setTextColor(getResources().getColor(R.color.schedule_disable));
			}
			days.addView(dow_text);
			ImageView dow_icon = new ImageView(mcontext);
			dow_icon.setImageResource(R.drawable.btn_drop_selector);
			if (disable) {
				dow_icon.setImageResource(R.drawable.btn_drop_disable);
			} else {
				dow_icon.setImageResource(R.drawable.btn_drop_selector);
			}
			// mDayEnable is indexed by weekday with Sunday at 0, so it goes through dayOffset as
			// well.
			if (!mDayEnable[dayOffset[i]]) {
				dow_icon.setVisibility(View.INVISIBLE);
			}
			days.addView(dow_icon);
			RelativeLayout splitLine = new RelativeLayout(mcontext);
			splitLine.setLayoutParams(new ViewGroup.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
			splitLine.setBackgroundResource(R.drawable.split_vertical_line);
			dayOfWeek.addView(days);
			// There are seven day columns with six separators between them, and no separator after
			// the last column.
			if (i < 6) {
				dayOfWeek.addView(splitLine);
			}
		}
		final LinearLayout zones = new LinearLayout(mcontext);
		zones.setOrientation(LinearLayout.VERTICAL);
		zones.setPadding(0, 10, 0, 0);
		for (int z = 0; z < 8; z++) {
			LinearLayout zone = new LinearLayout(mcontext);
			zone.setOrientation(LinearLayout.HORIZONTAL);
			zone.setPadding(0, 10, 0, 0);
			for (int d = 0; d < 7; d++) {
				LinearLayout schedule = new LinearLayout(mcontext);
				LinearLayout.LayoutParams daysParams = new LinearLayout.LayoutParams(SCHEDULE_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
				daysParams.setMargins(0, 10, 0, 0);
				schedule.setLayoutParams(daysParams);
				schedule.setOrientation(LinearLayout.VERTICAL);
				TextView zone_name = new TextView(mcontext);
				zone_name.setGravity(17);
				zone_name.setText("Zone " + (z + 1));
				zone_name.setTextSize(14);
				zone_name.setPadding(0, 0, 0, 10);
				if (disable) {
					zone_name.setTextColor(getResources().getColor(R.color.schedule_disable));
				}
				schedule.addView(zone_name);
				TextView zone_time = new TextView(mcontext);
				zone_time.setGravity(17);
				// Rows are looked up through dayOffset so that the columns start with today,
				// matching the header.
				zone_time.setText(scheduleTime[dayOffset[d]][z]);
				zone_time.setTextSize(14);
				if (disable) {
					zone_time.setTextColor(getResources().getColor(R.color.schedule_disable));
				} else {
					zone_time.setTextColor(getResources().getColor(R.color.time_zone));
				}
				schedule.addView(zone_time);
				RelativeLayout splitLine = new RelativeLayout(mcontext);
				splitLine.setLayoutParams(new ViewGroup.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
				splitLine.setBackgroundResource(R.drawable.split_vertical_line);
				zone.addView(schedule);
				if (d < 6) {
					zone.addView(splitLine);
				}
			}
			zones.addView(zone);
		}
		dayOfWeek.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!SHOW_SCHEDULE) {
					zones.setVisibility(View.VISIBLE);
					SHOW_SCHEDULE = true;
				} else {
					zones.setVisibility(View.GONE);
					SHOW_SCHEDULE = false;
				}
			}
		});
		zones.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zones.setVisibility(View.GONE);
				SHOW_SCHEDULE = false;
			}
		});
		schedule_layout.addView(dayOfWeek);
		schedule_layout.addView(zones);
		// SHOW_SCHEDULE is forced true so that the click toggles it back to false. Each rebuild
		// therefore starts with the zone rows hidden.
		if (!SHOW_SCHEDULE) {
			SHOW_SCHEDULE = true;
			dayOfWeek.performClick();
		}
	}
	
	private void addStatusView() {
		zone_status = (LinearLayout)findViewById(R.id.zone_status);
		int sum = 0;
		int zones_count = lastZone();
		LinearLayout doubleZone = null;
		for (int i = 0; i < mZoneEnable.length; i++) {
			if (mZoneEnable[i]) {
				LinearLayout zone = new LinearLayout(mcontext);
				// The weight of 1 makes the two tiles in a row share its width equally.
				LinearLayout.LayoutParams zoneParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 280, 1);
				zoneParams.setMargins(8, 8, 8, 8);
				zone.setLayoutParams(zoneParams);
				zone.setOrientation(LinearLayout.VERTICAL);

				// A saved cropped photo is used as the tile background when a path is stored;
				// otherwise the default picture is shown.
				if ((mEachZonePicPath[i]!=null) && ( mEachZonePicPath[i]!="") ) {
					Bitmap bitmap = loadingImg(mEachZonePicPath[i]);
					BitmapDrawable zoneDrawable = new BitmapDrawable(getResources(), bitmap);
					zone.setBackground(zoneDrawable);
				} else {
					zone.setBackgroundResource(R.drawable.pict_zone);
				}
				final int zoneClick = i;
				zone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intentZoneInfo(zoneClick);
					}
				});
				zoneBackground[i] = zone;
				RelativeLayout title = new RelativeLayout(mcontext);
				RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 130);
				title.setLayoutParams(titleParams);
				TextView name = new TextView(mcontext);
				String zoneName = getPrefForSubName("ZONE_PREFERENCES_KEY_FOR_SUB_NAME"+mDeviceId+String.valueOf(i));
				String zoneNameString = new StringBuilder().append("Zone").append(i+1).append("\n").append(zoneName).toString();
				name.setText(zoneNameString);
				name.setTextColor(Color.WHITE);
				name.setTextSize(14);
				name.setPadding(20, 10, 0, 0);
				name.setShadowLayer(5, 0, 0, Color.BLACK);
				title.addView(name);
				zone.addView(title);
				RelativeLayout info = new RelativeLayout(mcontext);
				RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 150);
				info.setLayoutParams(infoParams);
				TextView off = new TextView(mcontext);
				RelativeLayout.LayoutParams offParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				offParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				offParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				off.setLayoutParams(offParams);
				off.setText("OFF");
				off.setTextColor(Color.WHITE);
				off.setTextSize(14);
				off.setPadding(0, 0, 20, 10);
				off.setShadowLayer(5, 0, 0, Color.BLACK);
				info.addView(off);
				ImageView sprinkling = new ImageView(mcontext);
				RelativeLayout.LayoutParams sprinklingParams = new RelativeLayout.LayoutParams(80, 80);
				sprinklingParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				sprinklingParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				sprinklingParams.setMargins(10, 0, 0, 10);
				sprinkling.setLayoutParams(sprinklingParams);
				sprinkling.setBackgroundResource(R.drawable.anim_sprinkler_count);
				info.addView(sprinkling);
				((AnimationDrawable) sprinkling.getBackground()).start();
				TextView skip = new TextView(mcontext);
				RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				skipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				skipParams.setMargins(0, 0, 10, 10);
				skip.setLayoutParams(skipParams);
				skip.setText("SKIP");
				skip.setTextColor(Color.WHITE);
				skip.setTextSize(14);
				skip.setBackgroundResource(R.drawable.btn_skip_selector);
				skip.setGravity(17);
				skip.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIUtils.showAlertDialog(mcontext, R.string.skip_watering, R.string.yes,
								R.string.no, mSkipListener);
					}
				});
				info.addView(skip);
				sprinkling.setVisibility(View.GONE);
				zoneStatusAnime[i] = sprinkling;
				skip.setVisibility(View.GONE);
				zoneStatusSkip[i] = skip;
				off.setVisibility(View.VISIBLE);
				zoneStatusOff[i] = off;
				zone.addView(info);
				// Enabled zones are laid out two per row. An even count starts a new row, and an
				// odd count completes the row and adds it.
				if (sum % 2 == 0) {
					doubleZone = new LinearLayout(mcontext);
					doubleZone.setOrientation(LinearLayout.HORIZONTAL);
					doubleZone.addView(zone);
					// zones_count is the number of enabled zones not yet placed. When it is 1 on
					// an even count, the row gets an empty filler and is added now. For example, 3
					// enabled zones give rows [z1, z2] and [z3, empty].
					if (zones_count == 1) {
						RelativeLayout noneLayout = new RelativeLayout(mcontext);
						noneLayout.setLayoutParams(zoneParams);
						doubleZone.addView(noneLayout);
						zone_status.addView(doubleZone);
					}
				} else {
					doubleZone.addView(zone);
					zone_status.addView(doubleZone);
					doubleZone = null;
				}
				sum++;
				zones_count--;
			} else {
				// Disabled zones keep null entries. Code that walks these arrays must check for
				// null, or rely on the zone having zero duration.
				zoneStatusAnime[i] = null;
				zoneStatusOff[i] = null;
				zoneStatusSkip[i] = null;
			}
		}
	}
	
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
				// The sun forecast is only requested when the city, zip code and time difference
				// are all known, and only when it is not cached already.
				if (city != null && zipcode != null && timediff != null) {
					tlvCommand.getSunForecastByZip(city, zipcode, timediff);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgBarLeft:
				stopCountDawn();
				Intent intent = new Intent(DeviceStatusActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				break;
			case R.id.imgBarRight:
				updateEnableZone();
				Intent intent1 = new Intent(DeviceStatusActivity.this, SystemInfoActivity.class);
				intent1.putExtra("device_id", mDeviceBean.getDeviceId());
				startActivityForResult(intent1, SYSTEM_SETTING_INTENT);
				break;
			case R.id.auto_watering_layout:// on/off button // set snooze value to controller
				// A snooze of "-1" means off, so this turns watering on with no delay. While the
				// popup is open, SWITCH_ENABLE is false and the press falls to the "turn off"
				// branch.
				if (snoozeStatus.equals("-1") && SWITCH_ENABLE) {// turn on auto watering
					SNOOZE_DAY = 0;
					snoozeDays[0].setChecked(true);
					mApp.setSnooze(SNOOZE_DAY, mDeviceBean.getDeviceId(), mCommandCallback);
				} else {// turn off auto watering
					SNOOZE_DAY = -1;
					mApp.setSnooze(SNOOZE_DAY, mDeviceBean.getDeviceId(), mCommandCallback);
				}
				// The switches stay locked until the set_snooze or smart-weather result re-enables
				// them in the handler.
				enableSwitch(false);
				break;
			case R.id.weather_assistant_layout:
				if (mDeviceBean.getConnectMode().equals("ap_mode")) {
					UIUtils.showAlertDialog(mcontext, R.string.smart_watering_no_internet);
				} else {
					if (mDeviceBean.getSmartWeather().equalsIgnoreCase("1")) {
						UIUtils.showAlertDialog(mcontext, R.string.info_fragment_turnoff_forecast_message,
								mWeatherAssistantListener);
					} else {
						mApp.setSmartWeather("1", mDeviceBean.getDeviceId(), mCommandCallback);
						enableSwitch(false);
					}
				}
				break;
			case R.id.rain_delay_layout:
				// With no delay active ("0") or watering off ("-1"), the picker opens directly. An
				// active delay first asks for confirmation, showing its resume text.
				if (snoozeStatus.equals("-1") || snoozeStatus.equals("0")) {
					showDelaySetting();
					SWITCH_ENABLE = false;
				} else {
					String snoozeTime = snoozeFinish.getText().toString();
					String changeSnooze = String.format(
							getResources().getString(R.string.change_snooze), snoozeTime);
					UIUtils.showAlertDialog(this, changeSnooze, R.string.yes, R.string.cancel,
							mChangeSnoozeListener);
				}
				break;
			case R.id.manuel_button:
				// The manual screen opens only while no watering animation is running, which is
				// when the overlay is invisible.
				if (manuel_watering_disable.getVisibility() == View.INVISIBLE) {
					Intent intent2 = new Intent(DeviceStatusActivity.this, ManualWateringActivity.class);
					intent2.putExtra("SelectSchedule", SCHEDULE_SELECT);
					intent2.putExtra("StartTime", mStartTime[SCHEDULE_SELECT - 1]);
					intent2.putExtra("ZoneDuration", mZoneDur);
					intent2.putExtra("Device_Bean", mDeviceBean);
					startActivity(intent2);
				}
				break;
			case R.id.schedule_previous:
				// The schedule selector cycles through 1, 2 and 3 in both directions.
				if (SCHEDULE_SELECT == 1) {
					SCHEDULE_SELECT = 3;
				} else {
					SCHEDULE_SELECT -= 1;
				}
				schedule_name.setText("Schedule " + SCHEDULE_SELECT);
				scheduleSwitch(SCHEDULE_SELECT);
				break;
			case R.id.schedule_next:
				if (SCHEDULE_SELECT == 3) {
					SCHEDULE_SELECT = 1;
				} else {
					SCHEDULE_SELECT += 1;
				}
				schedule_name.setText("Schedule " + SCHEDULE_SELECT);
				scheduleSwitch(SCHEDULE_SELECT);
				break;
			case R.id.schedule_name:
				setSchedule();
				break;
			case R.id.schedule_setting:
				setSchedule();
				break;
			case R.id.schedule_pause:
				int schedule = SCHEDULE_SELECT - 1;
				// The flag is flipped locally before the request. The set_disable result redraws
				// the view from this array, and the callback stores the array in the device bean
				// on success; a failure flips it back.
				if (scheduleDisable[schedule]) {
					scheduleDisable[schedule] = false;
				} else {
					scheduleDisable[schedule] = true;
				}
				mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
				mApp.setScheduleDisable(getDisableString(), mDeviceBean.getDeviceId(), mCommandCallback);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		// Keeps the weather strip and schedule strip horizontally aligned. View.scrollTo does not
		// report a scroll to the same position, so the two views do not bounce calls back and
		// forth.
		if (scrollView == scrollWeather) {
			scrollSchedule.scrollTo(x, y);
		} else if (scrollView == scrollSchedule) {
			scrollWeather.scrollTo(x, y);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		switch (button.getId()) {
			case R.id.delay_1:
				setSnoozeDay(isChecked, 1);
				break;
			case R.id.delay_2:
				setSnoozeDay(isChecked, 2);
				break;
			case R.id.delay_3:
				setSnoozeDay(isChecked, 3);
				break;
			case R.id.delay_4:
				setSnoozeDay(isChecked, 4);
				break;
			case R.id.delay_5:
				setSnoozeDay(isChecked, 5);
				break;
			case R.id.delay_6:
				setSnoozeDay(isChecked, 6);
				break;
			case R.id.delay_7:
				setSnoozeDay(isChecked, 7);
				break;
			case R.id.delay_off:
				setSnoozeDay(isChecked, 0);
				break;
			default:
				break;
		}
	}
	
	////////////////////////////////////////////////////////////////////////

	private void initPhoto(){
		for (int i = 0; i < 8; i++) {
			mEachZonePicPath[i] = getPrefForCropPic("ZONE_PREFERENCES_KEY_FOR_CROP_PIC_PATH"+mDeviceId+i);
		}
	}
	private String getPrefForCropPic(String key){
		return getSharedPreferences("ZONE_PREFERENCES_KEY", MODE_PRIVATE)
				.getString(key, "");
	}
	private String getPrefForSubName(String key){
		return getSharedPreferences("ZONE_PREFERENCES_KEY", MODE_PRIVATE)
				.getString(key, "");
	}

	private Bitmap loadingImg(String getZonePicFromPref){
		final Bitmap bitmap;

		try {
			File imgFile = new File(getZonePicFromPref);
			if(imgFile.exists()){
				Log.d("DeviceStatusActivity", "path: "+getZonePicFromPref);
				bitmap = BitmapFactory.decodeFile(imgFile.getCanonicalPath());
			} else {
				bitmap = null;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return bitmap;
	}
	
	////////////////////////////////////////////////////////////////////////////
	
	private void getDayOfToday() {
		try {
			Locale locale = Locale.US;
			long timeStamp = Long.parseLong(mTimeBean.getTimeStamp()) * 1000;
			SimpleDateFormat dateStringFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
			// get date String in device time zone
			dateStringFormat.setTimeZone(TimeZone.getTimeZone("GMT" + mTimeBean.getTimeDiff()));
			String mTime = dateStringFormat.format(new Date(timeStamp));
			// get day of week
			Date date = dateStringFormat.parse(mTime);
			Calendar cal = Calendar.getInstance(dateStringFormat.getTimeZone());
			cal.setTime(date);
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			// dayOffset rotates the week so that column 0 is today. For example, Wednesday (4)
			// gives {3,4,5,6,0,1,2}, so the columns read Wed, Thu, ... Tue. The values index
			// weekDay, mDayEnable and the day rows of the schedule tables.
			switch (dayOfWeek) {
			case 1:
				dayOffset = new int[] { 0, 1, 2, 3, 4, 5, 6 };
				break; // sun
			case 2:
				dayOffset = new int[] { 1, 2, 3, 4, 5, 6, 0 };
				break; // mon
			case 3:
				dayOffset = new int[] { 2, 3, 4, 5, 6, 0, 1 };
				break; // tue
			case 4:
				dayOffset = new int[] { 3, 4, 5, 6, 0, 1, 2 };
				break; // wed
			case 5:
				dayOffset = new int[] { 4, 5, 6, 0, 1, 2, 3 };
				break; // thu
			case 6:
				dayOffset = new int[] { 5, 6, 0, 1, 2, 3, 4 };
				break; // fri
			case 7:
				dayOffset = new int[] { 6, 0, 1, 2, 3, 4, 5 };
				break; // sat
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd EEE", locale);
			format.setTimeZone(dateStringFormat.getTimeZone());
			mToday = format.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	// return seconds since midnight in the device time zone
	private int getDeviceTime(String timeStamp, String timeDiff) {
		// timeStamp is in seconds here; getCountSec takes milliseconds instead.
		long timeStampInMillis = Long.parseLong(timeStamp) * 1000;
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT" + timeDiff));
		String time = formatter.format(new Date(timeStampInMillis));
		// The fixed substring positions rely on the exact "HH:mm:ss" pattern. For example,
		// 13:05:09 gives 13*3600 + 5*60 + 9 = 47109.
		int hour = Integer.parseInt(time.substring(0, 2));
		int minute = Integer.parseInt(time.substring(3, 5));
		int second = Integer.parseInt(time.substring(6, 8));
		int i = hour*60+minute;
		int deviceTimeinSec = hour*60*60 + minute*60 + second;
		return deviceTimeinSec;
	}
	
	private void getCityNameFromZipCode() {
		ArrayList<ZipCodeTimeZone> locationList = mZipCodeDBHelper.getZipData(
				mcontext, mZipCode);
		if (locationList != null && !locationList.isEmpty()) {
			for (ZipCodeTimeZone zip : locationList) {
				// With several matches, the last city in the list wins.
				mCityName = zip.getCity();
				// update location bean
				if (mLocationBean != null) {
					mLocationBean.setZipCode(mZipCode);
					mLocationBean.setCityName(mCityName);
					mDeviceBean.setLocationBean(mLocationBean);
				}
			}
		}
	}
	
	private int getWeatherIcon(String id) {
		int deviceTime = getDeviceTime( mTimeBean.getTimeStamp(), mTimeBean.getTimeDiff() );
		String icon_name;
		// 18000 s is 05:00 and 61200 s is 17:00, both inclusive. Inside that range the "_d"
		// drawable is used, otherwise "_n".
		if (deviceTime <= 61200 && deviceTime >= 18000) {// 5:00~17:00 for day
			icon_name = "ico_" + id + "_d";
		} else {
			icon_name = "ico_" + id + "_n";
		}
		// getIdentifier returns 0 when no drawable has that name, and setImageResource(0) then
		// shows no image.
		int wicon = getResources().getIdentifier(icon_name, "drawable", getPackageName());
		return wicon;
	}
	
	private void checkAutoWatering() {
		
	}
	
	/**
	 * Counts the enabled zones, which addStatusView uses to know when the last tile is placed.
	 */
	private int lastZone() {
		int zoneCount = 0;
		for (boolean zone : mZoneEnable) {
			if (zone) {
				zoneCount++;
			}
		}
		// The device reports the start time in seconds, so appending "000" turns it into
		// milliseconds without arithmetic; for example "1700000000" becomes 1700000000000.
		return zoneCount;
	}
	
	private void updateEnableZone() {
		mZoneEnable = mDeviceBean.getRefZoneEnableInfo();
	}
	
	private void showDelaySetting() {
		int[] windowPos = calculatePopWindowPos(rain_delay_setting, popupView);
		popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(rain_delay_setting, Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);
		popup_background.setVisibility(View.VISIBLE);
		// Closing the popup in any way re-enables the switch and hides the dimmed background.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				popup_background.setVisibility(View.GONE);
				SWITCH_ENABLE = true;
			}
		});
	}
	
	/**
	 * Start times are minutes since midnight, for example 390 becomes "06:30".
	 */
	private String calculateTime(int startTime) {
		return String.format("%02d:%02d", startTime / 60, startTime % 60);
	}
	
	/**
	 * Keeps the minimum start minute per schedule. The -1 marker is replaced by the first value.
	 */
	private void getStartTime(int s, int time) {
		if (mStartTime[s] == -1) {
			mStartTime[s] = time;
		} else if (mStartTime[s] > time) {
			mStartTime[s] = time;
		}
	}
	
	private String getFormatSnoozeTime(String time){
		//Get offset hour
		TimeZone tz = TimeZone.getDefault();
		// Only whole hours are used. The minutes of timeDiff are dropped, because only the part
		// before ":" is parsed. Example: a device at "-05:00" with the phone at +8 h shifts the
		// calendar by -13 hours before formatting.
		int localOffset = ( tz.getOffset( new Date().getTime( ) ) / (1000 * 60 * 60) );
		//Get time zone offset from device
		String HourMinString = mTimeBean.getTimeDiff();
		String zone = HourMinString.split(":")[0];
		// Integer.parseInt accepts a leading "+" or "-", so "+05" reads as 5.
		int targetOffset = Integer.parseInt(zone);
		Locale locale = Locale.US;
		SimpleDateFormat format = new SimpleDateFormat("'Resume On' MMM dd", locale);
		// The snooze expiry is in seconds, so "000" is appended to get milliseconds for Date.
		Date date = new Date(Long.parseLong(time + "000"));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		//Add different hour
		calendar.add(Calendar.HOUR, (targetOffset - localOffset));
		String dateFormat = format.format(calendar.getTime());
		return dateFormat;
	}
	
	private static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
		final int windowPos[] = new int[2];
		final int anchorLoc[] = new int[2];
		// (0)find screen width and height
		final int screenHeight = anchorView.getContext().getResources().getDisplayMetrics().heightPixels;
		final int screenWidth = anchorView.getContext().getResources().getDisplayMetrics().widthPixels;
		// (1)find anchor view position
		anchorView.getLocationOnScreen(anchorLoc);
		// (2)find anchor view height
		final int anchorHeight = anchorView.getHeight();
		// (3)calculate content view size
		contentView.measure(0, 0);
		final int windowHeight = contentView.getMeasuredHeight();
		final int windowWidth = contentView.getMeasuredWidth();
		// (4)decide show up or down
		final boolean isNeedShowUp;
		// The popup goes above the anchor when the anchor's top is below one third of the screen,
		// since screenHeight - y < screenHeight / 1.5 means y > screenHeight / 3. For a 1920 px
		// screen that is y > 640. Either way the popup is aligned to the right edge with a 15 px
		// gap.
		if (screenHeight - anchorLoc[1] < screenHeight / 1.5) {
			isNeedShowUp = true;
		} else {
			isNeedShowUp = false;
		}
		if (isNeedShowUp) {
			// These triangle views are static fields, so this works without an instance but always
			// uses the popup built last.
			top_tirangle.setVisibility(View.GONE);
			bottom_tirangle.setVisibility(View.VISIBLE);
			windowPos[0] = screenWidth - windowWidth;
			windowPos[1] = anchorLoc[1] - windowHeight - 15;
		} else {
			top_tirangle.setVisibility(View.VISIBLE);
			bottom_tirangle.setVisibility(View.GONE);
			windowPos[0] = screenWidth - windowWidth;
			windowPos[1] = anchorLoc[1] + anchorHeight + 15;
		}
		return windowPos;
	}
	
	private void setSnoozeDay(boolean checked, int which_day) {
		// Only a press inside the open popup sends a delay, because SWITCH_ENABLE is false only
		// while the popup is shown. setChecked calls made elsewhere while SWITCH_ENABLE is true
		// are ignored, and so is the unchecking of the previous button.
		if (checked && !SWITCH_ENABLE) {
			SNOOZE_DAY = which_day;
			mApp.setSnooze(SNOOZE_DAY, mDeviceBean.getDeviceId(), mCommandCallback);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	}
	
	private boolean checkScheduleEnable(int i) {
		boolean z = false;
		int[] checklist = new int[8];
		switch (i) {
			case 1:
				checklist = mZoneDur1;
				break;
			case 2:
				checklist = mZoneDur2;
				break;
			case 3:
				checklist = mZoneDur3;
				break;
		}
		for (int item : checklist) {
			if (item > 0) {
				z = true;
				break;
			}
		}
		return z;
	}
	
	private void setSchedule() {
		// A schedule with no zone duration above zero opens the new-schedule flow instead of
		// editing.
		if (checkScheduleEnable(SCHEDULE_SELECT)) {
			Intent intent = new Intent(DeviceStatusActivity.this, SettingScheduleActivity.class);
			intent.putExtra("Device_Id", mDeviceBean.getDeviceId());
			intent.putExtra("SelectSchedule", SCHEDULE_SELECT);
			intent.putExtra("EnableDays", mDayEnable);
			intent.putExtra("ZoneDuration", mZoneDur);
			intent.putExtra("StartTime", mStartTime[SCHEDULE_SELECT - 1]);
			startActivityForResult(intent, SCHEDULE_SETTING_INTENT);
		} else {
			addNewSchedule();
		}
	}
	
	private void scheduleSwitch(int witch) {
		String[][] schedule = null;
		switch (witch) {
			case 1:
				schedule = mSchedule1;
				mDayEnable = mDayEnable1;
				mZoneDur = mZoneDur1;
				break;
			case 2:
				schedule = mSchedule2;
				mDayEnable = mDayEnable2;
				mZoneDur = mZoneDur2;
				break;
			case 3:
				schedule = mSchedule3;
				mDayEnable = mDayEnable3;
				mZoneDur = mZoneDur3;
				break;
		}
		if (schedule != null) {
			schedule_layout.removeAllViews();
			addScheduleView(schedule);
		}
	}
	
	private void intentZoneInfo(int zone) {
		Intent intent = new Intent(DeviceStatusActivity.this, ZoneInfoActivity.class);
		intent.putExtra("Device_Id", mDeviceBean.getDeviceId());
		intent.putExtra("zone", zone);
		// The zone screen reuses the schedule request code, so returning from it reloads photos,
		// schedules and zone tiles.
		startActivityForResult(intent, SCHEDULE_SETTING_INTENT);
	}
	
	private void addNewSchedule() {
		int[] nZoneDur = new int[8];
		for (int i = 0; i < mZoneEnable.length; i++) {
			if (mZoneEnable[i]) {
				// A new schedule starts every enabled zone at 5 minutes and every disabled zone at
				// 0.
				nZoneDur[i] = 5;
			} 
			else{nZoneDur[i] = 0;}
		}
		Intent intent = new Intent(DeviceStatusActivity.this, SettingScheduleActivity.class);
		intent.putExtra("Device_Id", mDeviceBean.getDeviceId());
		intent.putExtra("SelectSchedule", SCHEDULE_SELECT);
		intent.putExtra("EnableDays", mDayEnable);
		intent.putExtra("ZoneDuration", nZoneDur);
		intent.putExtra("NewSchedule", true);
		startActivityForResult(intent, SCHEDULE_SETTING_INTENT);
	}
	
	private void autoWateringCountdown(long count_time) {
		// A countdown started by an earlier reply is replaced, so each start is counted once.
		if (autoDownTimer != null) {
			autoDownTimer.cancel();
		}
		// The interval equals the total time, so the timer only reports when it finishes.
		autoDownTimer = new CountDownTimerUtil(count_time, count_time) {
			@Override
			public void onTick(long millisUntilFinished) {
				;
			}
			
			@Override
			public void onFinish() {
				// The first zone with a non-zero duration in the shown schedule is treated as the
				// one that starts.
				for (int i = 0; i < 8; i++) {
					if (mZoneDur[i] != 0) {
						wateringZone = i;
						zoneStatusAnime[i].setVisibility(View.VISIBLE);
						zoneStatusSkip[i].setVisibility(View.VISIBLE);
						zoneStatusOff[i].setVisibility(View.GONE);
						if (nowSchedule == 0) {
							mWateringDur = mZoneDur;
						} else if (nowSchedule == 1) {
							mWateringDur = mZoneDur1;
						} else if (nowSchedule == 2) {
							mWateringDur = mZoneDur2;
						} else if (nowSchedule == 3) {
							mWateringDur = mZoneDur3;
						}
						// One extra second is added to the zone's minutes, the same margin
						// startAutoAnimation uses.
						startWateringCountdown((mWateringDur[i] * 60 * 1000) + 1000);
						break;
					}
				}
			}
		}.start();
	}
	
	private void startAutoAnimation(long count) {
		Log.i(TAG, "Start Auto Animation");
		manuel_watering_disable.setVisibility(View.VISIBLE);
		zoneStatusAnime[wateringZone].setVisibility(View.VISIBLE);
		zoneStatusSkip[wateringZone].setVisibility(View.VISIBLE);
		zoneStatusOff[wateringZone].setVisibility(View.GONE);
		startWateringCountdown(count + 1000);
	}
	
	private void startWateringCountdown(long count_time) {
		manuel_watering_disable.setVisibility(View.VISIBLE);
		countDownTimer = new CountDownTimerUtil(count_time, count_time) {
			@Override
			public void onTick(long millisUntilFinished) {
				;
			}
			
			@Override
			public void onFinish() {
				if (nextStartTime == null) {
					nextAnimationStart(false);
				} else {
					nextAnimationStart(true);
				}
			}
		}.start();
	}
	
	private void nextAnimationStart(boolean onSkip) {
		for (int i = 0; i < 8; i++) {
			// Zones up to the current one, and empty slots, are switched back to "OFF". Reaching
			// index 7 without starting a zone ends the watering display.
			if (i <= wateringZone || (zoneStatusAnime[i] == null)) {
				if (zoneStatusAnime[i] != null) {
					zoneStatusAnime[i].setVisibility(View.GONE);
					zoneStatusSkip[i].setVisibility(View.GONE);
					zoneStatusOff[i].setVisibility(View.VISIBLE);
				}
				if (i == 7) {
					fisnishWatering();
				}
				continue;
			} else {
				// The next enabled zone after the current one starts its countdown from
				// mWateringDur, and the loop stops.
				if (zoneStatusAnime[i] != null) {
					wateringZone = i;
					mDeviceBean.getManualInfoBean().setIsWatering(String.valueOf(i + 1));
					zoneStatusAnime[i].setVisibility(View.VISIBLE);
					zoneStatusSkip[i].setVisibility(View.VISIBLE);
					zoneStatusOff[i].setVisibility(View.GONE);
					// The zone duration is given in minutes, so 5 becomes 300000 ms.
					startWateringCountdown(mWateringDur[i] * 60 * 1000);
					return;
				}
				if (i == 7) {
					fisnishWatering();
				}
			}
		}
	}
	
	private void stopCountDawn() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (autoDownTimer != null) {
			autoDownTimer.cancel();
			autoDownTimer = null;
		}
	}
	
	/**
	 * "0" in isWatering means no zone is running. This is the same value the snooze-success
	 * callback writes.
	 */
	private void fisnishWatering() {
		mDeviceBean.getManualInfoBean().setIsWatering("0");
		manuel_watering_disable.setVisibility(View.INVISIBLE);
	}
	
	private void resetWateringStatus() {
		for (int i = 0; i < 8; i++) {
			if (zoneStatusAnime[i] != null) {
				zoneStatusAnime[i].setVisibility(View.GONE);
				zoneStatusSkip[i].setVisibility(View.GONE);
				zoneStatusOff[i].setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setAutoBtn(boolean b) {
		if (b) {
			rain_delay_setting_disable.setVisibility(View.INVISIBLE);
			auto_watering_status.setText("On");
			rain_delay_img.setEnabled(true);
			rain_delay_layout.setEnabled(true);
		} else {
			rain_delay_setting_disable.setVisibility(View.VISIBLE);
			auto_watering_status.setText("OFF");
			rain_delay_img.setEnabled(false);
			rain_delay_layout.setEnabled(false);
		}
	}
	
	private void setAssistantBtn(boolean b) {
		if (b) {
			weather_assistant_status.setText("ON");
		} else {
			weather_assistant_status.setText("OFF");
		}
	}
	
	/**
	 * Current time in device-local seconds since midnight is computed before asking for manual
	 * watering info. The handler for that reply depends on nowSchedule being set first.
	 */
	private void checkScheduleStartTime() {
		String timeStamp = Long.toString(System.currentTimeMillis() / 1000); //get now time
		int nowTimeinSec = getDeviceTime( timeStamp, mDeviceBean.getTimeBean().getTimeDiff());
		Log.d("test", "get nowTimeinSec:"+nowTimeinSec);
		checkSchedule(nowTimeinSec);
		mApp.getManualWateringInfo(mDeviceBean.getDeviceId(), mCommandCallback);
	}
	
	private int getCountSec(String timestamp) {
		
		//Get offset hour
		TimeZone tz = TimeZone.getDefault();
		// This uses the same whole-hour shift as getFormatSnoozeTime, but timestamp here is
		// already in milliseconds. The result is the seconds since midnight on the device's clock,
		// from 0 to 86399.
		int localOffset = (tz.getOffset(new Date().getTime()) / (1000 * 60 * 60));
		//Get time zone offset from device
		String HourMinString = mTimeBean.getTimeDiff();
		String zone = HourMinString.split(":")[0];
		int targetOffset = Integer.parseInt(zone);
		Locale locale = Locale.US;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", locale);
		Date date = new Date(Long.parseLong(timestamp));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		//Add different hour
		calendar.add(Calendar.HOUR, (targetOffset - localOffset));
		String dateFormat = format.format(calendar.getTime());
		int hour = Integer.parseInt(dateFormat.split(":")[0]) * 60 * 60;
		int min  = Integer.parseInt(dateFormat.split(":")[1]) * 60;
		int sce  = Integer.parseInt(dateFormat.split(":")[2]);
		return hour + min + sce;
	}
	
	private int closestStartTime() {
		long nowTimeStamp = System.currentTimeMillis();
		int[] offset = {Math.abs(mStartTime[0]), Math.abs(mStartTime[1]), Math.abs(mStartTime[2])};
		int j = 0;
		int now_time = getCountSec(String.valueOf(nowTimeStamp));
		for (int i = 0; i < 3; i++) {
			// This keeps the set schedule whose start comes next, a start already passed today
			// counting as tomorrow's. An unset schedule (-1) is skipped while another is set.
			if (mStartTime[i] >= 0 && (mStartTime[j] < 0 || (offset[i]*60 - now_time + 86400) % 86400
					< (offset[j]*60 - now_time + 86400) % 86400)) {
				j = i;
			}
		}
		// Seconds from now until the chosen start. For example, a start at 06:00 (360 min, 21600
		// s) with now_time 20000 gives 1600. A start that has already passed today gives a
		// negative number.
		int nStart = (offset[j]*60) - now_time;
		// The walk starts at today, the first column of dayOffset. Each disabled day before the
		// first enabled one adds a full day of 86400 s.
		for (int d : dayOffset) {
			boolean day = mDayEnable[d];
			if (!day) {
				nStart += 86400;// days
			} else {
				// A start already passed on an enabled day is pushed one day ahead, and the walk
				// goes on with that day.
				if (nStart < 0) {
					nStart += 86400;
					continue;
				} else {
					// When watering is not suggested, the result becomes 0, so the caller starts
					// no countdown.
					if (!WateringSuggest) {// not suggest watering
						nStart = 0;
					}
				}
				break;// find the closest day
			}
		}
		return nStart;
	}
	
	/**
	 * One character per schedule, '1' for disabled. For example, {true,false,false} gives "100".
	 */
	private String getDisableString() {
		char[] disable = new char[3];
		int i = 0;
		for (boolean b : scheduleDisable) {
			disable[i++] = b ? '1' : '0';
		}
		return new String(disable);
	}
	
	private boolean checkSchedulePlanned() {
		boolean z = false;
		for (boolean day : mDayEnable) {
			if (day) {
				z = true;
				break;
			}
		}
		return z;
	}
	
	private void enableSwitch(boolean b) {
		if (b) {
			auto_watering_img.setEnabled(true);
			auto_watering_layout.setClickable(true);
			weather_assistant_img.setEnabled(true);
			weather_assistant_layout.setClickable(true);
			rain_delay_img.setEnabled(true);
			rain_delay_layout.setClickable(true);
		} else {
			auto_watering_img.setEnabled(false);
			auto_watering_layout.setClickable(false);
			weather_assistant_img.setEnabled(false);
			weather_assistant_layout.setClickable(false);
			rain_delay_img.setEnabled(false);
			rain_delay_layout.setClickable(false);
		}
	}
	
	private void checkSchedule(int nowTime) {
		// Schedules are checked in order and a later match overwrites an earlier one. This method
		// only ever sets nowSchedule, so a value from an earlier call stays when nothing matches
		// now.
		if (mStartTime[0] != -1) {
			int startTime1 = mStartTime[0] * 60;
			int stopTime1 = stopTime(startTime1, mZoneDur1);
			Log.i("test", "Schedule1 = " + startTime1 + " - " + stopTime1 + ", now = " + nowTime);
			// A stop time past 86400 s means the run crosses midnight. The current time is then
			// compared on the next day's clock. Example: start 23:30 (84600 s) plus 60 min of
			// zones gives 88200, so now 00:10 (600 s) is inside because 600 < 1800.
			if (stopTime1 > 86400) {
				if (startTime1 < nowTime || nowTime < (stopTime1 - 86400)) {
					nowSchedule = 1;
				}
			} else {
				// Both bounds are strict, so the exact start and stop seconds do not count as
				// running.
				if (startTime1 < nowTime && nowTime < stopTime1) {
					nowSchedule = 1;
				}
			}
		}
		if (mStartTime[1] != -1) {
			int startTime2 = mStartTime[1] * 60;
			int stopTime2 = stopTime(startTime2, mZoneDur2);
			Log.i("test", "Schedule2 = " + startTime2 + " - " + stopTime2 + ", now = " + nowTime);
			if (stopTime2 > 86400) {
				if (startTime2 < nowTime || nowTime < (stopTime2 - 86400)) {
					nowSchedule = 2;
				}
			} else {
				if (startTime2 < nowTime && nowTime < stopTime2) {
					nowSchedule = 2;
				}
			}
		}
		if (mStartTime[2] != -1) {
			int startTime3 = mStartTime[2] * 60;
			int stopTime3 = stopTime(startTime3, mZoneDur3);
			Log.i("test", "Schedule3 = " + startTime3 + " - " + stopTime3 + ", now = " + nowTime);
			if (stopTime3 > 86400) {
				if (startTime3 < nowTime || nowTime < (stopTime3 - 86400)) {
					nowSchedule = 3;
				}
			} else {
				if (startTime3 < nowTime && nowTime < stopTime3) {
					nowSchedule = 3;
				}
			}
		}
	}
	
	/**
	 * Schedule end in seconds since midnight: start plus every zone's minutes times 60. Example:
	 * start 21600 with durations 10 and 5 gives 21600 + 900 = 22500. The sum is not wrapped at
	 * 86400.
	 */
	private int stopTime(int startTime, int[] zoneDur) {
		int sum = startTime;
		for (int dur : zoneDur) {
			sum += dur * 60;
		}
		return sum;
	}
	
	public class CommandCallback implements SendCommandCallback {
		@Override
		public void onError(String deviceId, GarveRiaCommand command, int errorCode) {
			// Every error closes the progress dialog, whichever request failed.
			mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
			Log.i(TAG, "mSendCommandCallback(), onError(), deviceId = " + deviceId 
					+ ", command = " + command.getCmd() + ", errorCode = " + mApp.getDescription(errorCode));
			CallbackParser.showErrorCommandMessage(deviceId, command);
			UIUtils.showToast(mcontext, "Error: " + mApp.getDescription(errorCode));
			// A set request that ends in an error is handled as its failure reply, which unlocks
			// the switches and restores the pause flag.
			if (command.getCmd().equals("set_snooze")) {
				handler.sendMessage(handler.obtainMessage(Status.set_snooze_fail.ordinal()));
			} else if (command.getCmd().equals("set_smart_weather")) {
				handler.sendMessage(handler.obtainMessage(Status.set_smart_watering_fail.ordinal()));
			} else if (command.getCmd().equals("set_schedule")) {
				handler.sendMessage(handler.obtainMessage(Status.set_disable_fail.ordinal()));
			}
		}
		
		@Override
		public void onResponse(String deviceId, GarveRiaCommand command) {
			Log.i(TAG, "mSendCommandCallback(), onResponse(), deviceId = " + deviceId 
					+ ", command = " + command.getCmd());
			CallbackParser.showResponseCommandMessage(deviceId, command);
			CommandMessage message = CallbackParser.getCommandObject(deviceId, command);
			if (message.what == Define.CallbackState.SET_SNOOZE_SUCCESS.ordinal()) {
				Log.i(TAG, "onResponse(), set snooze success");
				if (mDeviceBean.getManualInfoBean() != null) {
					// update to new value
					mDeviceBean.getManualInfoBean().setIsManualWatering("0");
					mDeviceBean.getManualInfoBean().setIsWatering("0");
				} else {
					// create new value
					ManualInfoBean mManualInfoBean = new ManualInfoBean();
					mManualInfoBean.setIsManualWatering("0");
					mManualInfoBean.setIsWatering("0");
					mDeviceBean.setManualInfoBean(mManualInfoBean);
				}
				// SNOOZE_DAY is read when the reply arrives, so it must still hold the value that
				// was sent.
				mDeviceBean.setSnooze(String.valueOf(SNOOZE_DAY));
				// The snooze is requested again so that the expiry time and disable marker shown
				// are refreshed from the device.
				mApp.getSnooze(mDeviceBean.getDeviceId(), mCommandCallback);
				handler.sendMessage(handler.obtainMessage(Status.set_snooze_success.ordinal()));
			} else if (message.what == Define.CallbackState.SET_SNOOZE_FAIL.ordinal()) {
				Log.i(TAG, "onResponse(), set snooze fail");
				handler.sendMessage(handler.obtainMessage(Status.set_snooze_fail.ordinal()));
			} else if (message.what == Define.CallbackState.GET_SNOOZE_SUCCESS.ordinal()) {
				Log.i(TAG, "onResponse(), get snooze success");
				// The reply holds the snooze value at index 0 and the expiry time at index 1.
				String[] snooz_info = (String[]) message.getObject();
				mDeviceBean.setSnooze(snooz_info[0]);
				mDeviceBean.setSnoozeExpiredTime(snooz_info[1]);
				handler.sendMessage(handler.obtainMessage(Status.get_snooze_success.ordinal()));
			} else if (message.what == Define.CallbackState.GET_SNOOZE_FAIL.ordinal()) {
				Log.i(TAG, "onResponse(), get snooze fail");
				handler.sendMessage(handler.obtainMessage(Status.get_snooze_fail.ordinal()));
			} else if (message.what == Define.CallbackState.GET_WEATHER_INFO_SUCCESS.ordinal()) {
				Log.i(TAG, "onResponse(), get weather info success");
				mWeatherInfoBean = (WeatherInfoBean) message.getObject();
			} else if (message.what == Define.CallbackState.GET_WEATHER_INFO_FAIL.ordinal()) {
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				Log.i(TAG, "onResponse(), get weather info fail");
				handler.sendMessage(handler.obtainMessage(Status.get_weather_info_fail.ordinal()));
			} else if (message.what == Define.CallbackState.GET_TIME_SUCCESS.ordinal()) {
				Log.i(TAG, "onResponse(), get time success");
				mTimeBean = (TimeBean) message.getObject();
				handler.sendMessage(handler.obtainMessage(Status.get_weather_info_success.ordinal()));
			} else if (message.what == Define.CallbackState.GET_TIME_FAIL.ordinal()) {
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				Log.i(TAG, "onResponse(), get time fail");
				handler.sendMessage(handler.obtainMessage(Status.get_weather_info_fail.ordinal()));
			} else if (message.what == Define.CallbackState.GET_MANUAL_WATERING_INFO_SUCCESS.ordinal()) {
				Log.i(TAG, "onResponse(), get manual watering info success:" + message);
				ManualInfoBean mManualInfoBean = (ManualInfoBean) message.getObject();
				// Manual runs are not tracked here, so no handler message is sent. For automatic
				// runs, "0" becomes zone -1, meaning nothing is watering.
				if (!mManualInfoBean.getIsManualWatering().equals("1")) {
					wateringZone = Integer.parseInt(mManualInfoBean.getIsWatering()) - 1;
					onWateringStartTime = mManualInfoBean.getIsWateringStartTime();
					handler.sendMessage(handler.obtainMessage(Status.get_manual_watering_info_success.ordinal()));
				}
			} else if (message.what == Define.CallbackState.GET_MANUAL_WATERING_INFO_FAIL.ordinal()) {
				Log.i(TAG, "onResponse(), get manual watering info fail");
				handler.sendMessage(handler.obtainMessage(Status.get_manual_watering_info_fail.ordinal()));
			} else if (message.what == Define.CallbackState.DO_SKIP_WATERING_SUCCESS.ordinal()) {
				Log.i(TAG, "onResponse(), do skip watering success");
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				ManualInfoBean mManualInfoBean = (ManualInfoBean) message.getObject();
				// After a skip, the next start time is kept. A non-null value there later takes
				// the skip path when a zone countdown ends.
				nextStartTime = mManualInfoBean.getStartTime();
				// update to new value
				mDeviceBean.getManualInfoBean().setIsWateringStartTime(nextStartTime);
				mDeviceBean.getManualInfoBean().setIsWatering(mManualInfoBean.getIsWatering());
				handler.sendMessage(handler.obtainMessage(Status.do_skip_watering_success.ordinal()));
			} else if (message.what == Define.CallbackState.DO_SKIP_WATERING_FAIL.ordinal()) {
				Log.i(TAG, "onResponse(), do skip watering fail");
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				handler.sendMessage(handler.obtainMessage(Status.do_skip_watering_fail.ordinal()));
			} else if (message.what == Define.CallbackState.SET_SMART_WEATHER_SUCCESS.ordinal()) {
				Log.i(TAG, "onResponse(), set smart watering success");
				handler.sendMessage(handler.obtainMessage(Status.set_smart_watering_success.ordinal()));
			} else if (message.what == Define.CallbackState.SET_SMART_WEATHER_FAIL.ordinal()) {
				Log.i(TAG, "onResponse(), set smart watering fail");
				handler.sendMessage(handler.obtainMessage(Status.set_smart_watering_fail.ordinal()));
			} else if (message.what == Define.CallbackState.SET_SCHEDULE_SUCCESS.ordinal()) {
				Log.i(TAG, "onResponse(), set schedule disable success");
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				mDeviceBean.setSecheduleDisable(scheduleDisable);
				handler.sendMessage(handler.obtainMessage(Status.set_disable_success.ordinal()));
			} else if (message.what == Define.CallbackState.SET_SCHEDULE_FAIL.ordinal()) {
				Log.i(TAG, "onResponse(), set schedule disable fail");
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				handler.sendMessage(handler.obtainMessage(Status.set_disable_fail.ordinal()));
			}
		}
		
		@Override
		public void onSendOut(String deviceId, GarveRiaCommand command) {
			CallbackParser.showSendCommandMessage(deviceId, command);
		}
	}
}
