/*
 * Lets the user edit one day of one of a sprinkler's two weekly schedules: one shared start time
 * plus a watering duration for each of eight zones, which run one after another. onCreate loads
 * the device's zones into mShadow through getData, works out each zone's displayed start time and
 * draws one row per zone with loadData. The time-picker callbacks, the up/down buttons and the
 * seek bar then change mModifyStartTime, mModifyVal and zoneStartTimeSplit. Zones whose start
 * falls past midnight are kept in the next day's cross-midnight slots, and mWhichCrossZone marks
 * the first such zone. Saving runs setData, which writes the edits into mShadow and carries them
 * to the schedule's other active days, then updateData sends the zones to the device, and
 * mChangeUIHandler applies the result.
 */
package com.eltera.wetti.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltera.cloud.Define;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.ManualInfoBean;
import com.eltera.cloud.bean.ZoneBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicehandle.DeviceManager;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CheckSchedule;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.TimeConverter;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.customview.WaterDurationSeekBar;
import com.eltera.wetti.customview.WaterDurationSeekBar.OnWaterDurationChangeListener;
import com.eltera.wetti.entity.WateringSetting;
import com.eltera.wetti.fragment.TimePickerFragment;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;
import com.zenkun.datetimepicker.time.RadialPickerLayout;
import com.zenkun.datetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Implements both time-picker listener interfaces, so whichever picker checkVersionToUseTimePicker
 * opens reports back here; OnClickListener serves the bar buttons, the start-time row and the
 * delete button.
 */
public class WateringSettingActivity extends GAFActivity implements
		TimePickerFragment.OnTimeSetListener, OnClickListener,
		TimePickerDialog.OnTimeSetListener {

	public static final String TAG = WateringSettingActivity.class
			.getSimpleName();
	/**
	 * Days per schedule; schedule1 uses slots 1 to 7 and schedule2 uses slots 8 to 14, so WEEK_NUM
	 * + 7 spans both.
	 */
	private static final int WEEK_NUM = 7;
	/**
	 * Zones per device; zone numbers passed to getZoneBean run 1 to ZONE_NUM, while every per-zone
	 * array here is indexed 0 to ZONE_NUM - 1.
	 */
	private static final int ZONE_NUM = 8;
	private WateringSettingActivity mActivity;
	private WettiApplication mApp;
	private RelativeLayout mRelInfo;
	private ArrayList<WateringSetting> datas;
	private TextView mTvTime;
	private ProgressDialog mProgressDialog;
	private DeviceBean mDeviceBean;
	/**
	 * Working copy of mDeviceBean made in getData; every edit goes to it and its zones are what
	 * updateData sends. Each call to getData replaces it, dropping unsent edits.
	 */
	private DeviceBean mShadow;
	private int mWhichDay;
	/**
	 * 1-based number of the first zone whose start falls after midnight; it and later zones use
	 * the next day's cross-midnight slots. 9, which is ZONE_NUM + 1, means no zone crosses
	 * midnight.
	 */
	private int mWhichCrossZone;
	private boolean isReset = false;
	private LinearLayout llLstZone;
	private TextView tvTitle;
	private TextView tvBarRight;
	private TextView tvBarLeft;
	private TextView tvDel;
	private TextView tvDay;
	/**
	 * Row icons indexed by 0-based zone, one per zone.
	 */
	private int[] mIvZoneIcon = new int[] { R.drawable.ico_z1, R.drawable.ico_z2,
			R.drawable.ico_z3, R.drawable.ico_z4, R.drawable.ico_z5,
			R.drawable.ico_z6, R.drawable.ico_z7, R.drawable.ico_z8 };
	/**
	 * Scratch flags for updateZoneStartTime, set when a zone's start wraps forward past midnight
	 * and cleared again before it returns.
	 */
	private boolean[] isCrossMidnight = { false, false, false, false, false, false,
			false, false };
	/**
	 * Displayed start per 0-based zone as [hour, minute]; kept in step with mModifyStartTime.
	 */
	private int zoneStartTimeSplit[][] = new int[ZONE_NUM][2];
	/**
	 * Displayed duration in minutes per 0-based zone; the up/down buttons change it but the seek
	 * bar does not.
	 */
	private int[] zoneDurationTime = new int[ZONE_NUM];
	/**
	 * Normalised in onCreate to schedule1 or schedule2; nearly every branch below picks its slots
	 * from this value.
	 */
	private String mWhichSche = "";
	/**
	 * Start-time text shown in mTvTime, lower-cased; isModify and the relInfo click convert it
	 * back to minutes.
	 */
	private String mStartTime = "";
	/**
	 * Durations as loaded (mOriginalVal) and as edited (mModifyVal), in minutes per 0-based zone;
	 * isModify compares the two and setData writes mModifyVal.
	 */
	private int mOriginalVal[] = new int[ZONE_NUM];
	private int mModifyVal[] = new int[ZONE_NUM];
	/**
	 * Start times in minutes after midnight, 0 to 1439; setData writes mModifyStartTime, and its
	 * index 0 seeds the start-time chain for the other days.
	 */
	private int mModifyStartTime[] = new int[ZONE_NUM];
	private int mOriginalStartTime[] = new int[ZONE_NUM];
	/**
	 * Start of the first active zone in this day's normal slots, in minutes; the picker callbacks
	 * compare a new time against it.
	 */
	private int mOriginalST = 0;
	/**
	 * Start time of the other schedule from getAnoScheST, or -1 when there is no other schedule to
	 * check for overlap.
	 */
	private int mAnoScheST = -1;
	/**
	 * 1 means finish the activity once the device confirms a save; 0 means reload the screen and
	 * stay.
	 */
	private int mDoOtherAct = 0;
	/**
	 * mWhichCrossZone as received from the intent; confirmBackup uses it so that deletion targets
	 * the slots that were loaded, even after edits move the crossing point.
	 */
	private int mFirstCrossZone;
	/**
	 * Only logged in setData and reset to false at its end.
	 */
	private boolean crossMidnight[] = { false, false, false, false, false, false,
			false, false };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watering_setting);
		// Day 1 is Sunday through 7 Saturday, matching setDayName; the schedule extra is
		// dereferenced directly below.
		mWhichDay = getIntent().getIntExtra("whichDay", 1);
		mWhichSche = getIntent().getStringExtra("whichSche");
		// Both calendario names map to the schedule names the rest of the code tests for; any
		// other value is kept as given.
		if (mWhichSche.equalsIgnoreCase("calendario1")) {
			mWhichSche = "schedule1";
		} else if (mWhichSche.equalsIgnoreCase("calendario2")) {
			mWhichSche = "schedule2";
		}

		/* SHOW DEFAULT MODE IF NO CROSS MIDNIGHT */
		mWhichCrossZone = getIntent().getIntExtra("whichCrossZone", 9);
		// Kept so confirmBackup still knows which slots held this day's zones after start-time
		// edits change mWhichCrossZone.
		mFirstCrossZone = mWhichCrossZone;
		Log.i(TAG, "mWhichCrossZone = " + mWhichCrossZone);
		mActivity = this;
		mApp = (WettiApplication) mActivity.getApplication();
		// Looks up the sprinkler by the Device_Id extra; getData must run after this because it
		// clones the bean found here.
		mDeviceBean = DeviceManager.getInstance().sprinklerArrayMap.get(getIntent().getStringExtra("Device_Id")).getDeviceBean();
		datas = new ArrayList<WateringSetting>();
		initViews();
		// getData fills datas, the duration arrays, mOriginalST and mStartTime, all of which the
		// lines below read.
		getData();
		tvTitle.setText(getString(R.string.watering_setting_time_title_bar));
		setDayName();
		tvBarRight.setText(R.string.zone_screen_dialog_modify_name_save);
		// Save stays hidden until an edit makes the state differ from what was loaded.
		tvBarRight.setVisibility(View.INVISIBLE);
		mTvTime.setText(mStartTime);
		/* SPLIT AN ARRAY TO 2-DIMENSION */
		for (int zone = 0; zone < datas.size(); zone++) {
			zoneDurationTime[zone] = Integer.parseInt(datas.get(zone).getTime());
			String[] dateSpilt = null;
			// A date of /0 marks a zone with no active slot; its start is derived so the rows
			// still show a continuous sequence.
			if (datas.get(zone).getDate().replace("/", "").equals("0")) {
				// If every later zone has a duration of 0, the original start time is used.
				if (zone == 0) {
					// Zone 0 takes its start from the first later zone that has a nonzero
					// duration.
					dateSpilt = new String[] { String.valueOf(mOriginalST / 60),
							String.valueOf(mOriginalST % 60) };
					for (int j = 1; j < datas.size(); j++) {
						if (Integer.parseInt(datas.get(j).getTime()) != 0) {
							dateSpilt = datas.get(j).getDate().replace("/", "")
									.split(":");
							break;
						}
					}
				} else {
					// Otherwise the zone starts where the previous zone ends. For example, a
					// previous zone at 23:50 lasting 15 minutes gives minute 65, which becomes
					// 00:05 after the hour wraps from 24 to 0.
					int hour = zoneStartTimeSplit[zone - 1][0];
					int min = zoneStartTimeSplit[zone - 1][1]
							+ zoneDurationTime[zone - 1];
					// Only one hour is carried, so this relies on minute plus duration staying
					// under 120.
					if (min >= 60) {
						min -= 60;
						hour += 1;
						if (hour == 24)
							hour -= 24;
					}
					String hourStr;
					if (hour < 10)
						hourStr = "0" + hour;
					else
						hourStr = "" + hour;
					String minStr;
					if (min < 10)
						minStr = "0" + min;
					else
						minStr = "" + min;
					// The padded string is split again so both branches reach the same parse
					// below.
					dateSpilt = (hourStr + ":" + minStr).split(":");
				}
			} else {
				dateSpilt = datas.get(zone).getDate().replace("/", "").split(":");
			}
			// Stored start times are parsed as hour:minute once the slash is removed.
			zoneStartTimeSplit[zone][0] = Integer.parseInt(dateSpilt[0]);
			zoneStartTimeSplit[zone][1] = Integer.parseInt(dateSpilt[1]);
		}
		// Rows are drawn only after every zone's start is known, because loadData reads
		// zoneStartTimeSplit for all rows.
		loadData(datas);
	}

	/**
	 * Binds the views and routes four of them to onClick; must run before anything touches the
	 * view fields.
	 */
	private void initViews() {
		mRelInfo = (RelativeLayout) findViewById(R.id.relInfo);
		mTvTime = (TextView) findViewById(R.id.tvTime);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvBarRight = (TextView) findViewById(R.id.tvBarRight);
		tvBarLeft = (TextView) findViewById(R.id.tvBarLeft);
		tvDel = (TextView) findViewById(R.id.tvDel);
		tvDay = (TextView) findViewById(R.id.tv_day);
		llLstZone = (LinearLayout) findViewById(R.id.llLstZone);
		tvBarRight.setOnClickListener(this);
		tvBarLeft.setOnClickListener(this);
		mRelInfo.setOnClickListener(this);
		tvDel.setOnClickListener(this);

	}

	/**
	 * Maps 1 to Sunday through 7 to Saturday; any other value leaves the label unchanged.
	 */
	private void setDayName() {
		switch (mWhichDay) {
		case 1:
			tvDay.setText("Sunday");
			break;
		case 2:
			tvDay.setText("Monday");
			break;
		case 3:
			tvDay.setText("Tuesday");
			break;
		case 4:
			tvDay.setText("Wednesday");
			break;
		case 5:
			tvDay.setText("Thursday");
			break;
		case 6:
			tvDay.setText("Friday");
			break;
		case 7:
			tvDay.setText("Saturday");
			break;
		}
	}

	/**
	 * Rebuilds datas and the per-zone arrays from a fresh clone of mDeviceBean, so any unsent edit
	 * in mShadow is dropped. A zone before mWhichCrossZone takes its values from this day's normal
	 * slot, a later zone from the next day's cross-midnight slot. A zone with no active slot gets
	 * duration 0 and date /0. If cloning fails, datas stays empty.
	 */
	private void getData() {
		Log.i(TAG, "getData(), start");
		boolean haveStartTime = false;
		// Durations restart at 0 so that a zone without an active slot reads as unset.
		datas.clear();
		for (int i = 0; i < ZONE_NUM; i++) {
			mOriginalVal[i] = 0;
			mModifyVal[i] = 0;
		}
		if (mDeviceBean != null) {
			try {
				mShadow = (DeviceBean) mDeviceBean.clone();
				/*
				 * GET THE START TIME OF THE ANOTHER SCHEDULE TO CHECK THE TWO
				 * SCHEDULES WILL COVER EACH OTHER OR NOT
				 */
				mAnoScheST = getAnoScheST();

				TimeConverter tc = new TimeConverter();
				// Zone numbers here are 1-based, matching getZoneBean.
				for (int zone = 1; zone <= ZONE_NUM; zone++) {
					// Defaults for an inactive zone: date /0 and duration 0, which onCreate treats
					// as a start to be derived.
					String startTime = String.format("/%s",
							String.valueOf("0"));
					String duration = String.valueOf("0");
					// DEAL WITH CROSS MIDNIGHT
					if (mWhichSche.equalsIgnoreCase("schedule1")) {
						// Zones before the crossing point live in this day's normal slot.
						if (mWhichCrossZone > zone) {
							if (mShadow.getZoneBean(zone).getSchedule(mWhichDay)
									.getActive()) {
								startTime = String.format(
										"/%s",
										tc.intToStr(mShadow.getZoneBean(zone)
												.getSchedule(mWhichDay).getStartTime()));
								duration = String.valueOf(mShadow.getZoneBean(zone)
										.getSchedule(mWhichDay).getDuration());
								// ZONE NUMBER MUST BE zone -1
								mOriginalVal[zone - 1] = mShadow.getZoneBean(zone)
										.getSchedule(mWhichDay).getDuration();
								mModifyVal[zone - 1] = mShadow.getZoneBean(zone)
										.getSchedule(mWhichDay).getDuration();
								mOriginalStartTime[zone - 1] = mShadow
										.getZoneBean(zone).getSchedule(mWhichDay)
										.getStartTime();
							}
						} else {
							// Zones from the crossing point on live in the next day's
							// cross-midnight slot. Day 3 reads slot 4, and Saturday (7) wraps to
							// slot 1.
							if (mWhichDay != 7) {
								if (mShadow.getZoneBean(zone)
										.getCMSchedule(mWhichDay + 1).getActive()) {
									startTime = String.format("/%s", tc.intToStr(mShadow
											.getZoneBean(zone)
											.getCMSchedule(mWhichDay + 1)
											.getStartTime()));
									duration = String.valueOf(mShadow.getZoneBean(zone)
											.getCMSchedule(mWhichDay + 1).getDuration());
									// ZONE NUMBER MUST BE zone -1
									mOriginalVal[zone - 1] = mShadow.getZoneBean(zone)
											.getCMSchedule(mWhichDay + 1).getDuration();
									mModifyVal[zone - 1] = mShadow.getZoneBean(zone)
											.getCMSchedule(mWhichDay + 1).getDuration();
									mOriginalStartTime[zone - 1] = mShadow
											.getZoneBean(zone)
											.getCMSchedule(mWhichDay + 1).getStartTime();
								}
							} else {
								if (mShadow.getZoneBean(zone).getCMSchedule(1)
										.getActive()) {
									startTime = String.format("/%s", tc.intToStr(mShadow
											.getZoneBean(zone).getCMSchedule(1)
											.getStartTime()));
									duration = String.valueOf(mShadow.getZoneBean(zone)
											.getCMSchedule(1).getDuration());
									// ZONE NUMBER MUST BE zone -1
									mOriginalVal[zone - 1] = mShadow.getZoneBean(zone)
											.getCMSchedule(1).getDuration();
									mModifyVal[zone - 1] = mShadow.getZoneBean(zone)
											.getCMSchedule(1).getDuration();
									mOriginalStartTime[zone - 1] = mShadow
											.getZoneBean(zone).getCMSchedule(1)
											.getStartTime();
								}
							}
						}
						// GET ORIGINAL START TIME
						if (!haveStartTime
								&& mShadow.getZoneBean(zone).getSchedule(mWhichDay)
										.getActive()) {
							// Only the first zone whose normal slot is active sets the schedule
							// start; cross-midnight slots are not checked.
							mOriginalST = mShadow.getZoneBean(zone)
									.getSchedule(mWhichDay).getStartTime();
							mStartTime = tc
									.intToHour24(mShadow.getZoneBean(zone)
											.getSchedule(mWhichDay).getStartTime());
							mStartTime = mStartTime.toLowerCase();
							haveStartTime = true;
						}
					} else if (mWhichSche.equalsIgnoreCase("schedule2")) {
						// Same as schedule1 with every slot shifted by 7: normal slots 8 to 14,
						// next-day slot mWhichDay + 8, with Saturday wrapping to 8.
						if (mWhichCrossZone > zone) {
							if (mShadow.getZoneBean(zone)
									.getSchedule(mWhichDay + 7).getActive()) {
								startTime = String.format(
										"/%s",
										tc.intToStr(mShadow.getZoneBean(zone)
												.getSchedule(mWhichDay + 7).getStartTime()));
								duration = String
										.valueOf(mShadow.getZoneBean(zone)
												.getSchedule(mWhichDay + 7)
												.getDuration());
								// ZONE NUMBER MUST BE zone -1
								mOriginalVal[zone - 1] = mShadow.getZoneBean(zone)
										.getSchedule(mWhichDay + 7).getDuration();
								mModifyVal[zone - 1] = mShadow.getZoneBean(zone)
										.getSchedule(mWhichDay + 7).getDuration();
								mOriginalStartTime[zone - 1] = mShadow
										.getZoneBean(zone).getSchedule(mWhichDay + 7)
										.getStartTime();
							}
						} else {
							if (mWhichDay != 7) {
								if (mShadow.getZoneBean(zone)
										.getCMSchedule(mWhichDay + 1 + 7).getActive()) {
									startTime = String.format("/%s", tc.intToStr(mShadow
											.getZoneBean(zone)
											.getCMSchedule(mWhichDay + 1 + 7)
											.getStartTime()));
									duration = String.valueOf(mShadow.getZoneBean(zone)
											.getCMSchedule(mWhichDay + 1 + 7).getDuration());
									// ZONE NUMBER MUST BE zone -1
									mOriginalVal[zone - 1] = mShadow.getZoneBean(zone)
											.getCMSchedule(mWhichDay + 1 + 7).getDuration();
									mModifyVal[zone - 1] = mShadow.getZoneBean(zone)
											.getCMSchedule(mWhichDay + 1 + 7).getDuration();
									mOriginalStartTime[zone - 1] = mShadow
											.getZoneBean(zone)
											.getCMSchedule(mWhichDay + 1 + 7).getStartTime();
								}
							} else {
								if (mShadow.getZoneBean(zone).getCMSchedule(8)
										.getActive()) {
									startTime = String.format("/%s", tc.intToStr(mShadow
											.getZoneBean(zone).getCMSchedule(8)
											.getStartTime()));
									duration = String.valueOf(mShadow.getZoneBean(zone)
											.getCMSchedule(8).getDuration());
									// ZONE NUMBER MUST BE zone -1
									mOriginalVal[zone - 1] = mShadow.getZoneBean(zone)
											.getCMSchedule(8).getDuration();
									mModifyVal[zone - 1] = mShadow.getZoneBean(zone)
											.getCMSchedule(8).getDuration();
									mOriginalStartTime[zone - 1] = mShadow
											.getZoneBean(zone).getCMSchedule(8)
											.getStartTime();
								}
							}
						}
						// GET ORIGINAL START TIME
						if (!haveStartTime
								&& mShadow.getZoneBean(zone)
										.getSchedule(mWhichDay + 7).getActive()) {
							mOriginalST = mShadow.getZoneBean(zone)
									.getSchedule(mWhichDay + 7).getStartTime();
							mStartTime = tc
									.intToHour24(mShadow.getZoneBean(zone)
											.getSchedule(mWhichDay + 7)
											.getStartTime());
							mStartTime = mStartTime.toLowerCase();
							haveStartTime = true;
						}
					}
					String name = mShadow.getZoneBean(zone).getName();
					// Edited start times begin equal to the loaded ones.
					mModifyStartTime[zone - 1] = mOriginalStartTime[zone - 1];
					// WateringSetting holds duration and start as strings; onCreate and loadData
					// parse them back.
					WateringSetting ws = new WateringSetting(name, duration, startTime);
					datas.add(ws);
				}
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the edits into mShadow in three passes: first this day's zones, then the edited
	 * durations to the schedule's other active days, then a recomputed chain of start times for
	 * those days. It must run before updateData, which sends mShadow as it stands.
	 */
	private void setData() {
		Log.i(TAG, "setData(), start");
		// SET THE CHANGES OF MODIFY ZONE TIME AND DURATION OF THIS SCHEDULE
		for (int zone = 1; zone <= ZONE_NUM; zone++) {
			Log.i(TAG, " cross midnight zone = " + crossMidnight[mWhichDay - 1]);
			/* CHECK WHETHER SET NULL VALUE TO ORIGINAL START TIME OR NOT */
			if (mModifyVal[zone - 1] > 0) {
				// For zones after the first, a positive duration goes into one slot for this day,
				// and the matching other slot is cleared if it is active.
				int j = mWhichDay;
				if (mWhichSche.equalsIgnoreCase("schedule1")) {
					/* CHECK WHETHER IS THE FIRST ZONE OR NOT */
					if (zone == 1) {
						// Zone 1 begins the day, so it is kept in the normal slot.
						mShadow.getZoneBean(zone).getSchedule(j).setActive(true);
						mShadow.getZoneBean(zone).getSchedule(j)
								.setDuration(mModifyVal[zone - 1]);
						mShadow.getZoneBean(zone).getSchedule(j)
								.setStartTime(mModifyStartTime[zone - 1]);
					} else {
						/*
						 * CHECK WHETHER CROSS MIDNIGHT HAPPEN OR NOT OR IS THE
						 * SAME ZONE HAVE SAME SCHEDULE
						 */
						if (zone >= mWhichCrossZone) {
							// From mWhichCrossZone on, the zone starts after midnight, so it moves
							// to the next day's cross-midnight slot; Saturday's next slot is 1.
							if (j != 7) {
								mShadow.getZoneBean(zone).getCMSchedule(j + 1)
										.setActive(true);
								mShadow.getZoneBean(zone).getCMSchedule(j + 1)
										.setDuration(mModifyVal[zone - 1]);
								mShadow.getZoneBean(zone).getCMSchedule(j + 1)
										.setStartTime(mModifyStartTime[zone - 1]);
								if (mShadow.getZoneBean(zone).getSchedule(j).getActive()) {
									mShadow.getZoneBean(zone).getSchedule(j)
											.setActive(false);
									mShadow.getZoneBean(zone).getSchedule(j).setDuration(0);
									mShadow.getZoneBean(zone).getSchedule(j).setStartTime(0);
								}
							} else {
								mShadow.getZoneBean(zone).getCMSchedule(1).setActive(true);
								mShadow.getZoneBean(zone).getCMSchedule(1)
										.setDuration(mModifyVal[zone - 1]);
								mShadow.getZoneBean(zone).getCMSchedule(1)
										.setStartTime(mModifyStartTime[zone - 1]);
								if (mShadow.getZoneBean(zone).getSchedule(j).getActive()) {
									mShadow.getZoneBean(zone).getSchedule(j)
											.setActive(false);
									mShadow.getZoneBean(zone).getSchedule(j).setDuration(0);
									mShadow.getZoneBean(zone).getSchedule(j).setStartTime(0);
								}
							}
						} else {
							// Before the crossing point, the zone is written to this day's normal
							// slot and any cross-midnight copy is removed.
							mShadow.getZoneBean(zone).getSchedule(j).setActive(true);
							mShadow.getZoneBean(zone).getSchedule(j)
									.setDuration(mModifyVal[zone - 1]);
							mShadow.getZoneBean(zone).getSchedule(j)
									.setStartTime(mModifyStartTime[zone - 1]);
							if (j != 7) {
								if (mShadow.getZoneBean(zone).getCMSchedule(j + 1).getActive()) {
									mShadow.getZoneBean(zone).getCMSchedule(j + 1)
											.setActive(false);
									mShadow.getZoneBean(zone).getCMSchedule(j + 1)
											.setDuration(0);
									mShadow.getZoneBean(zone).getCMSchedule(j + 1)
											.setStartTime(0);
								}
							} else {
								if (mShadow.getZoneBean(zone).getCMSchedule(1).getActive()) {
									mShadow.getZoneBean(zone).getCMSchedule(1).setActive(false);
									mShadow.getZoneBean(zone).getCMSchedule(1).setDuration(0);
									mShadow.getZoneBean(zone).getCMSchedule(1).setStartTime(0);
								}
							}
						}
					}
				} else if (mWhichSche.equalsIgnoreCase("schedule2")) {
					if (zone == 1) {
						mShadow.getZoneBean(zone).getSchedule(j + 7).setActive(true);
						mShadow.getZoneBean(zone).getSchedule(j + 7)
								.setDuration(mModifyVal[zone - 1]);
						mShadow.getZoneBean(zone).getSchedule(j + 7)
								.setStartTime(mModifyStartTime[zone - 1]);
					} else {
						/*
						 * CHECK WHETHER CROSS MIDNIGHT HAPPEN OR NOT OR IS THE
						 * SAME ZONE HAVE SAME SCHEDULE
						 */
						if (zone >= mWhichCrossZone) {
							if (j != 7) {
								mShadow.getZoneBean(zone).getCMSchedule(j + 1 + 7)
										.setActive(true);
								mShadow.getZoneBean(zone).getCMSchedule(j + 1 + 7)
										.setDuration(mModifyVal[zone - 1]);
								mShadow.getZoneBean(zone).getCMSchedule(j + 1 + 7)
										.setStartTime(mModifyStartTime[zone - 1]);
								if (mShadow.getZoneBean(zone).getSchedule(j + 7)
										.getActive()) {
									mShadow.getZoneBean(zone).getSchedule(j + 7)
											.setActive(false);
									mShadow.getZoneBean(zone).getSchedule(j + 7)
											.setDuration(0);
									mShadow.getZoneBean(zone).getSchedule(j + 7)
											.setStartTime(0);
								}
							} else {
								mShadow.getZoneBean(zone).getCMSchedule(8).setActive(true);
								mShadow.getZoneBean(zone).getCMSchedule(8)
										.setDuration(mModifyVal[zone - 1]);
								mShadow.getZoneBean(zone).getCMSchedule(8)
										.setStartTime(mModifyStartTime[zone - 1]);
								if (mShadow.getZoneBean(zone).getSchedule(j + 7)
										.getActive()) {
									mShadow.getZoneBean(zone).getSchedule(j + 7)
											.setActive(false);
									mShadow.getZoneBean(zone).getSchedule(j + 7)
											.setDuration(0);
									mShadow.getZoneBean(zone).getSchedule(j + 7)
											.setStartTime(0);
								}
							}
						} else {
							mShadow.getZoneBean(zone).getSchedule(j + 7).setActive(true);
							mShadow.getZoneBean(zone).getSchedule(j + 7)
									.setDuration(mModifyVal[zone - 1]);
							mShadow.getZoneBean(zone).getSchedule(j + 7)
									.setStartTime(mModifyStartTime[zone - 1]);
							if (j != 7) {
								if (mShadow.getZoneBean(zone).getCMSchedule(j + 1 + 7)
										.getActive()) {
									mShadow.getZoneBean(zone).getCMSchedule(j + 1 + 7)
											.setActive(false);
									mShadow.getZoneBean(zone).getCMSchedule(j + 1 + 7)
											.setDuration(0);
									mShadow.getZoneBean(zone).getCMSchedule(j + 1 + 7)
											.setStartTime(0);
								}
							} else {
								if (mShadow.getZoneBean(zone).getCMSchedule(8).getActive()) {
									mShadow.getZoneBean(zone).getCMSchedule(8).setActive(false);
									mShadow.getZoneBean(zone).getCMSchedule(8).setDuration(0);
									mShadow.getZoneBean(zone).getCMSchedule(8).setStartTime(0);
								}
							}
						}
					}
				}
			} else {
				// A zero duration deactivates the zone for this day by clearing the slot it would
				// occupy.
				int j = mWhichDay;
				if (mWhichSche.equalsIgnoreCase("schedule1")) {
					/* CHECK WHETHER IS THE FIRST ZONE OR NOT */
					if (zone == 1) {
						mShadow.getZoneBean(zone).getSchedule(j).setActive(false);
						mShadow.getZoneBean(zone).getSchedule(j).setDuration(0);
						mShadow.getZoneBean(zone).getSchedule(j).setStartTime(0);

					} else {
						if (zone >= mWhichCrossZone) {
							if (j != 7) {
								mShadow.getZoneBean(zone).getCMSchedule(j + 1)
										.setActive(false);
								mShadow.getZoneBean(zone).getCMSchedule(j + 1)
										.setDuration(0);
								mShadow.getZoneBean(zone).getCMSchedule(j + 1)
										.setStartTime(0);
							} else {
								mShadow.getZoneBean(zone).getCMSchedule(1).setActive(false);
								mShadow.getZoneBean(zone).getCMSchedule(1).setDuration(0);
								mShadow.getZoneBean(zone).getCMSchedule(1).setStartTime(0);
							}
							if (mShadow.getZoneBean(zone).getSchedule(j).getActive()) {
								mShadow.getZoneBean(zone).getSchedule(j).setActive(false);
								mShadow.getZoneBean(zone).getSchedule(j).setDuration(0);
								mShadow.getZoneBean(zone).getSchedule(j).setStartTime(0);
							}
						} else {
							mShadow.getZoneBean(zone).getSchedule(j).setActive(false);
							mShadow.getZoneBean(zone).getSchedule(j).setDuration(0);
							mShadow.getZoneBean(zone).getSchedule(j).setStartTime(0);
							if (j != 7) {
								if (mShadow.getZoneBean(zone).getCMSchedule(j + 1).getActive()) {
									mShadow.getZoneBean(zone).getCMSchedule(j + 1)
											.setActive(false);
									mShadow.getZoneBean(zone).getCMSchedule(j + 1)
											.setDuration(0);
									mShadow.getZoneBean(zone).getCMSchedule(j + 1)
											.setStartTime(0);
								}
							} else {
								if (mShadow.getZoneBean(zone).getCMSchedule(1).getActive()) {
									mShadow.getZoneBean(zone).getCMSchedule(1).setActive(false);
									mShadow.getZoneBean(zone).getCMSchedule(1).setDuration(0);
									mShadow.getZoneBean(zone).getCMSchedule(1).setStartTime(0);
								}
							}
						}
					}
				} else if (mWhichSche.equalsIgnoreCase("schedule2")) {
					if (zone == 1) {
						mShadow.getZoneBean(zone).getSchedule(j + 7).setActive(false);
						mShadow.getZoneBean(zone).getSchedule(j + 7).setDuration(0);
						mShadow.getZoneBean(zone).getSchedule(j + 7).setStartTime(0);
					} else {
						if (zone >= mWhichCrossZone) {
							if (j != 7) {
								mShadow.getZoneBean(zone).getCMSchedule(j + 1 + 7)
										.setActive(false);
								mShadow.getZoneBean(zone).getCMSchedule(j + 1 + 7)
										.setDuration(0);
								mShadow.getZoneBean(zone).getCMSchedule(j + 1 + 7)
										.setStartTime(0);
							} else {
								mShadow.getZoneBean(zone).getCMSchedule(8).setActive(false);
								mShadow.getZoneBean(zone).getCMSchedule(8).setDuration(0);
								mShadow.getZoneBean(zone).getCMSchedule(8).setStartTime(0);
							}
						} else {
							mShadow.getZoneBean(zone).getSchedule(j + 7).setActive(false);
							mShadow.getZoneBean(zone).getSchedule(j + 7).setDuration(0);
							mShadow.getZoneBean(zone).getSchedule(j + 7).setStartTime(0);
						}
					}
				}
			}

		}
		// SET THE CHANGES OF MODIFY ZONE DURATION TO OTHERE SCHEDULES
		for (int j = 1; j <= WEEK_NUM; j++) {
			// Second pass: a duration edited to a positive value is copied to the same zone on
			// every other day of this schedule that has an active normal slot. It goes into
			// whichever slot the zone is active in there, normal or next-day cross-midnight. A
			// duration edited to 0 is not carried over.
			for (int zone = 1; zone <= ZONE_NUM; zone++) {
				int offset;
				if (mWhichSche.equalsIgnoreCase("schedule1")) {
					offset = 0;
				} else {
					offset = 7;
				}
				// checkHaveSchedule looks only at normal slots, so a day whose zones all sit in
				// cross-midnight slots is skipped.
				if (j != mWhichDay && checkHaveSchedule(j + offset)) {
					Log.i(TAG, "DAY " + j + " have schedule");
					if (mModifyVal[zone - 1] > 0) {
						// FIRST ZONE
						if (zone == 1) {
							if (mShadow.getZoneBean(zone).getSchedule(j + offset)
									.getActive()) {
								mShadow.getZoneBean(zone).getSchedule(j + offset)
										.setDuration(mModifyVal[zone - 1]);
							}
						} else {
							if (mShadow.getZoneBean(zone).getSchedule(j + offset)
									.getActive()) {
								mShadow.getZoneBean(zone).getSchedule(j + offset)
										.setDuration(mModifyVal[zone - 1]);
							} else {
								// CROSS MIDNIGHT
								if (j != 7) {
									if (mShadow.getZoneBean(zone)
											.getCMSchedule(j + 1 + offset).getActive()) {
										mShadow.getZoneBean(zone)
												.getCMSchedule(j + 1 + offset)
												.setDuration(mModifyVal[zone - 1]);
									}
									// HANDLE SATURDAY
								} else if (mShadow.getZoneBean(zone)
										.getCMSchedule(offset + 1).getActive()) {
									mShadow.getZoneBean(zone).getCMSchedule(offset + 1)
											.setDuration(mModifyVal[zone - 1]);
								}
							}
						}
					}
				}
			}
		}

		// SET THE CHANGES OF MODIFY ZONE START TIME TO OTHERE SCHEDULES
		for (int j = 1; j <= WEEK_NUM; j++) {
			// CROSS MIDNIGHT ZONE
			int crossZone = 9;
			/* TIME MUST BE THE FIRST ZONE START TIME */
			int time = mModifyStartTime[0];
			int offset;
			if (mWhichSche.equalsIgnoreCase("schedule1")) {
				offset = 0;
			} else {
				offset = 7;
			}
			// Third pass: for each other active day, start times are rebuilt as a chain from the
			// new first-zone start, each zone starting when the previous active one ends.
			// crossZone tracks where the chain passes 1440 minutes, and zones move between normal
			// and cross-midnight slots to match. For example, start 1410 plus zone 1's 20 minutes
			// gives 1430, and zone 2's 15 minutes gives 1445. crossZone becomes 3, and zone 3
			// starts at 5 in the next day's slot.
			for (int zone = 1; zone <= ZONE_NUM; zone++) {
				if (j != mWhichDay && checkHaveSchedule(j + offset)) {
					Log.i(TAG, "DAY " + j + " have schedule");
					// FIRST ZONE
					if (zone == 1) {
						// MUST RECALCULATE THE FIRST ZONE
						if (mShadow.getZoneBean(zone).getSchedule(j + offset)
								.getActive()) {
							mShadow.getZoneBean(zone).getSchedule(j + offset)
									.setStartTime(time);
							// When the running end reaches 1440, the next zone is the first one
							// after midnight and time wraps into the next day.
							time += mShadow.getZoneBean(zone).getSchedule(j + offset)
									.getDuration();
							if (time >= 1440) {
								crossZone = zone + 1;
								time = time - 1440;
							}
						}
					} else {
						if (zone < crossZone) {
							// NO CROSS MIDNIGHT
							if (mShadow.getZoneBean(zone).getSchedule(j + offset)
									.getActive()) {
								mShadow.getZoneBean(zone).getSchedule(j + offset)
										.setStartTime(time);
								// ADD THE DURATION TO TIME
								time += mShadow.getZoneBean(zone).getSchedule(j + offset)
										.getDuration();
								if (time >= 1440) {
									crossZone = zone + 1;
									time = time - 1440;
								}
							} else {
								// CROSS MIDNIGHT ZONE WITH NON-MODIFY DATA
								if (j != 7) {
									// SET START TIME IF THE SCHEDULE EXIST
									if (mShadow.getZoneBean(zone)
											.getCMSchedule(j + 1 + offset).getActive()) {
										// The chain has not reached midnight yet, so a zone stored
										// in the next day's slot is pulled back into this day's
										// normal slot with its duration, and its cross-midnight
										// slot is cleared.
										mShadow.getZoneBean(zone).getSchedule(j + offset)
												.setActive(true);
										mShadow.getZoneBean(zone)
												.getSchedule(j + offset)
												.setDuration(
														mShadow.getZoneBean(zone)
																.getCMSchedule(j + 1 + offset)
																.getDuration());
										mShadow.getZoneBean(zone)
												.getSchedule(j + offset).setStartTime(time);
										/*
										 * ADD THE TIME OF ORIGINAL ZONE DURATION
										 * IN CROSS MIDNIGHT TIME
										 */
										time += mShadow
												.getZoneBean(zone)
												.getCMSchedule(j + 1 + offset)
												.getDuration();
										if (time >= 1440) {
											crossZone = zone + 1;
											time = time - 1440;
										}
										// DEACTIVE TO CLEAR
										mShadow.getZoneBean(zone)
												.getCMSchedule(j + 1 + offset)
												.setActive(false);
										mShadow.getZoneBean(zone)
												.getCMSchedule(j + 1 + offset).setDuration(0);
										mShadow.getZoneBean(zone)
												.getCMSchedule(j + 1 + offset)
												.setStartTime(0);
									}
								} else {
									/* NEXT SCHEDULE */
									if (mShadow.getZoneBean(zone).getCMSchedule(offset + 1)
											.getActive()) {
										mShadow.getZoneBean(zone).getSchedule(j + offset)
												.setActive(true);
										mShadow.getZoneBean(zone)
												.getSchedule(j + offset)
												.setDuration(
														mShadow.getZoneBean(zone)
																.getCMSchedule(offset + 1)
																.getDuration());
										mShadow.getZoneBean(zone)
												.getSchedule(j + offset).setStartTime(time);
										// ADD THE DURATION TO TIME
										time += mShadow.getZoneBean(zone)
												.getCMSchedule(offset + 1).getDuration();
										if (time >= 1440) {
											crossZone = zone + 1;
											time = time - 1440;
										}
										// DEACTIVE TO CLEAR
										mShadow.getZoneBean(zone).getCMSchedule(offset + 1)
												.setActive(false);
										mShadow.getZoneBean(zone).getCMSchedule(offset + 1)
												.setDuration(0);
										mShadow.getZoneBean(zone).getCMSchedule(offset + 1)
												.setStartTime(0);
									}
								}
							}
						} else {
							// CROSS MIDNIGHT
							if (mShadow.getZoneBean(zone).getSchedule(j + offset)
									.getActive()) {
								// Past the crossing point, a zone still in the normal slot moves
								// to the next day's cross-midnight slot at the wrapped time; time
								// is not wrapped again after this point.
								if (j != 7) {
									mShadow.getZoneBean(zone)
											.getCMSchedule(j + 1 + offset).setActive(true);
									mShadow.getZoneBean(zone)
											.getCMSchedule(j + 1 + offset)
											.setDuration(
													mShadow.getZoneBean(zone)
															.getSchedule(j + offset)
															.getDuration());
									mShadow.getZoneBean(zone)
											.getCMSchedule(j + 1 + offset).setStartTime(time);
									// ADD THE DURATION TO TIME
									time += mShadow.getZoneBean(zone)
											.getSchedule(j + offset).getDuration();
									// DEACTIVE TO CLEAR
									mShadow.getZoneBean(zone).getSchedule(j + offset)
											.setActive(false);
									mShadow.getZoneBean(zone).getSchedule(j + offset)
											.setDuration(0);
									mShadow.getZoneBean(zone).getSchedule(j + offset)
											.setStartTime(0);
								} else {
									// THE ACTIVE OF NEXT SCHEDULE BE SET TRUE
									if (mShadow.getZoneBean(zone).getSchedule(j + offset)
											.getActive()) {
										mShadow.getZoneBean(zone).getCMSchedule(offset + 1)
												.setActive(true);
										mShadow.getZoneBean(zone)
												.getCMSchedule(offset + 1)
												.setDuration(
														mShadow.getZoneBean(zone)
																.getSchedule(j + offset)
																.getDuration());
										mShadow.getZoneBean(zone).getCMSchedule(offset + 1)
												.setStartTime(time);
										// ADD THE DURATION TO TIME
										time += mShadow.getZoneBean(zone)
												.getSchedule(j + offset).getDuration();
										// DEACTIVE TO CLEAR
										mShadow.getZoneBean(zone).getSchedule(j + offset)
												.setActive(false);
										mShadow.getZoneBean(zone).getSchedule(j + offset)
												.setDuration(0);
										mShadow.getZoneBean(zone).getSchedule(j + offset)
												.setStartTime(0);
									}
								}
							} else {
								// A zone already in the cross-midnight slot keeps that slot and
								// only gets the new start.
								if (j != 7) {
									if (mShadow.getZoneBean(zone)
											.getCMSchedule(j + 1 + offset).getActive()) {
										mShadow.getZoneBean(zone)
												.getCMSchedule(j + 1 + offset).setStartTime(time);
										// ADD THE DURATION TO TIME
										time += mShadow
												.getZoneBean(zone)
												.getCMSchedule(j + 1 + offset)
												.getDuration();
									}
									// HANDLE SATURDAY
								} else if (mShadow.getZoneBean(zone)
										.getCMSchedule(offset + 1).getActive()) {
									mShadow.getZoneBean(zone).getCMSchedule(offset + 1)
											.setStartTime(time);
									// ADD THE DURATION TO TIME
									time += mShadow.getZoneBean(zone)
											.getCMSchedule(offset + 1).getDuration();
								}
							}
						}
					}
				}
			}
		}// End Set Change
		/*RESET THE CROSSMIDNIGHT AFTER CHANGING */
		for(int i = 0; i< crossMidnight.length; i++){
			crossMidnight[i] = false;
		}
	}

	/* ---------- check have schedule or not ---------- */
	private boolean checkHaveSchedule(int day) {
		// day is a slot index from 1 to 14; the result is true as soon as any zone's normal slot
		// for it is active and false when none is.
		boolean result = false;

		for (int zone = 1; zone <= ZONE_NUM; zone++) {
			if (mShadow.getZoneBean(zone).getSchedule(day).getActive()) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Shows the progress dialog, then sends all eight zones of mShadow together with the original
	 * bean's zone-enable info. mSendCommandCallback closes the dialog and decides whether to
	 * reload or finish.
	 */
	private void updateData() {
		Log.i(TAG, "updateData(), start");
		mChangeUIHandler.sendEmptyMessage(CHANGE_UI.SHOW_DIALOG.ordinal());
		List<ZoneBean> zones = new ArrayList<ZoneBean>();
		for (int zone = 1; zone <= ZONE_NUM; zone++) {
			zones.add(mShadow.getZoneBean(zone));
		}
		sendEvent("btnSetSchedule");
		mApp.setSchedule(zones, mDeviceBean.getRefZoneEnableInfo(),
				mShadow.getDeviceId(), mSendCommandCallback);
	}

	/**
	 * Reloads the screen from mDeviceBean through the handler's FOR_UPDATE case.
	 */
	private void restoreData() {
		Log.i(TAG, "restoreData(), start");
		mChangeUIHandler.sendEmptyMessage(CHANGE_UI.FOR_UPDATE.ordinal());
	}

	/* ---------- for debug ---------- */
	public void showInfo() {
		// Logs every zone's 14 normal slots, which covers both schedules.
		String result;
		for (int i = 1; i <= ZONE_NUM; i++) {
			Log.i(TAG, "showInfo(), zone = " + i);
			for (int j = 1; j <= WEEK_NUM + 7; j++) {
				result = String
						.format("showInfo(), sche = %s starttime = %s duration = %s active = %s",
								j, mShadow.getZoneBean(i).getSchedule(j).getStartTime(),
								mShadow.getZoneBean(i).getSchedule(j).getDuration(),
								mShadow.getZoneBean(i).getSchedule(j).getActive());
				Log.i(TAG, result);
			}
		}
	}

	/**
	 * Message codes for mChangeUIHandler; ordinals travel as Message.what and are mapped back
	 * through values(), so senders must always pass ordinal().
	 */
	private enum CHANGE_UI {
		SHOW_DIALOG, DISMISS_DIALOG, FOR_UPDATE, BACK_PRESS, LOAD_TIMEOUT, CHANGE_WATERING_ICON
	}

	/**
	 * Returns false only when the start time equals mOriginalST and all eight durations equal
	 * their loaded values. The loop breaks at the first difference, leaving true, and sets false
	 * on reaching the last zone. For example, an unchanged start with only zone 4 changed from 10
	 * to 15 breaks at index 3 and returns true.
	 */
	private boolean isModify() {
		boolean result = true;
		TimeConverter tc = new TimeConverter();
		int time = tc.hour24ToInt(mStartTime);
		if (time == mOriginalST) {
			for (int i = 0; i < ZONE_NUM; i++) {
				if (mOriginalVal[i] != mModifyVal[i]) {
					break;
				} else {
					if (i == (ZONE_NUM - 1)) {
						result = false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Handles the older TimePickerFragment and matches onTimeSet step for step. A time within 240
	 * minutes of the other schedule's start is rejected with a toast, and the shown time is
	 * restored.
	 */
	@Override
	public void onSetTimeCompleted(String selectedTime) {
		Log.i(TAG, "onSetTimeCompleted()");
		TimeConverter tc = new TimeConverter();
		int time = tc.hour24ToInt(selectedTime);
		Log.i(TAG, "onSetTimeCompleted(), st of this sche = " + time
				+ ", st of another sche = " + mAnoScheST);
		if (isScheduleCover(time, mAnoScheST)) {
			Toast.makeText(mActivity,
					R.string.watering_setting_start_time_overlap, Toast.LENGTH_SHORT)
					.show();
			mTvTime.setText(mStartTime);
		} else {
			mStartTime = selectedTime.toLowerCase();
			mTvTime.setText(mStartTime);

			// Here the Save button depends on the start time alone, unlike the duration listeners,
			// which use isModify.
			if (time != mOriginalST) {
				tvBarRight.setVisibility(View.VISIBLE);
				tvBarLeft.setText(R.string.cancel);
			} else {
				tvBarRight.setVisibility(View.INVISIBLE);
				tvBarLeft.setText(R.string.back);
			}

			boolean isCrossMidnight = false;
			
			// Rebuilds the chain: each zone starts when the previous one ends, wrapping at 1440,
			// and the first wrapped zone becomes the 1-based mWhichCrossZone. For example, time
			// 1410 with durations 20 and 15 starts index 1 at 1430 and index 2 at 1445 - 1440 = 5,
			// so mWhichCrossZone = 3. A zero-duration zone shares its start with the next zone.
			for (int zone = 0; zone < ZONE_NUM; zone++) {
				if (zone == 0) {
					mModifyStartTime[0] = time;
					zoneStartTimeSplit[zone][0] = time / 60;
					zoneStartTimeSplit[zone][1] = time % 60;
				} else {
					mModifyStartTime[zone] = mModifyStartTime[zone - 1]
							+ mModifyVal[zone - 1];
					if (mModifyStartTime[zone] >= 1440) {
						mModifyStartTime[zone] -= 1440;
						if (!isCrossMidnight) {
							isCrossMidnight = true;
							mWhichCrossZone = zone + 1;
						}
					}
					zoneStartTimeSplit[zone][0] = mModifyStartTime[zone] / 60;
					zoneStartTimeSplit[zone][1] = mModifyStartTime[zone] % 60;
				}
			}
			// No wrap means no zone crosses midnight, which is marked by 9.
			if (!isCrossMidnight) {
				mWhichCrossZone = 9;
			}
			loadData(datas);
		}
	}

	/**
	 * MAKE SURE THE SCHEDULES COVER EACH OTHER OR NOT
	 * 
	 * @param schTime1 start time of this schedule
	 * @param schTime2 start time of the another schedule, -1 if none
	 * @return true if the two start times are less than 240 minutes apart
	 */
	private boolean isScheduleCover(int schTime1, int schTime2) {
		// The gap is measured both ways round a 1440-minute day, so times on either side of
		// midnight count as close. For example, with 60 and 1380 the forward gap is 1320 and the
		// backward gap is 120, which is under 240, so they cover. Equal times always cover; -1
		// never does.
		boolean result = false;
		if (schTime2 != -1) {
			if (schTime1 > schTime2) {
				int duration1 = schTime1 - schTime2;
				int duration2 = (schTime2 + 1440) - schTime1;
				if (duration1 < (3600 / 15) || duration2 < (3600 / 15)) {
					result = true;
				}
			} else if (schTime2 > schTime1) {
				int duration1 = schTime2 - schTime1;
				int duration2 = (schTime1 + 1440) - schTime2;
				if (duration1 < (3600 / 15) || duration2 < (3600 / 15)) {
					result = true;
				}
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * For each day of the week, totals this schedule's durations, using the edited value for
	 * changed zones and the stored active duration otherwise. The result is invalid if start plus
	 * total exceeds 1440. For example, start 1320 (22:00) with 150 minutes in total gives 1470, so
	 * false. A zone edited to 0 adds nothing.
	 */
	private boolean isDurationValid(String startTime) {
		Log.i(TAG, "isDurationValid(), data = " + Arrays.toString(mModifyVal));
		TimeConverter tc = new TimeConverter();
		int st = tc.hour24ToInt(startTime);
		boolean result = true;
		for (int day = 1; day <= WEEK_NUM; day++) {
			int period = 0;
			for (int j = 1; j <= ZONE_NUM; j++) {
				if (mModifyVal[j - 1] != mOriginalVal[j - 1]) {
					if (mModifyVal[j - 1] > 0) {
						period += mModifyVal[j - 1];
					}
				} else {
					if (mWhichSche.equalsIgnoreCase("schedule1")) {
						if (mShadow.getZoneBean(j).getSchedule(day).getActive()) {
							period += mShadow.getZoneBean(j).getSchedule(day)
									.getDuration();
						}
					} else if (mWhichSche.equalsIgnoreCase("schedule2")) {
						if (mShadow.getZoneBean(j).getSchedule(day + 7).getActive()) {
							period += mShadow.getZoneBean(j).getSchedule(day + 7)
									.getDuration();
						}
					}

				}
			}

			if ((period + st) > 1440) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * Same day-by-day check as isDurationValid, but using stored durations only, for a start given
	 * in minutes.
	 */
	private boolean isStartTimeValid(int startTime) {
		boolean result = true;

		for (int i = 1; i <= WEEK_NUM; i++) {
			int period = 0;
			for (int j = 1; j <= ZONE_NUM; j++) {
				if (mWhichSche.equalsIgnoreCase("schedule1")) {
					if (mShadow.getZoneBean(j).getSchedule(i).getActive()) {
						period += mShadow.getZoneBean(j).getSchedule(i).getDuration();
					}
				} else if (mWhichSche.equalsIgnoreCase("schedule2")) {
					if (mShadow.getZoneBean(j).getSchedule(i + 7).getActive()) {
						period += mShadow.getZoneBean(j).getSchedule(i + 7)
								.getDuration();
					}
				}
			}

			if ((period + startTime) > 1440) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * Rebuilds every zone row from scratch, so it can be called after any edit. Rows read
	 * zoneStartTimeSplit, zoneDurationTime and mModifyVal as well as data. Each row's listeners
	 * capture whichZone and that row's WateringSetting.
	 */
	private void loadData(ArrayList<WateringSetting> data) {
		Log.i(TAG, "loadData(), start");
		Log.i(TAG, "Cross midnight zone = " + mWhichCrossZone);
		llLstZone.removeAllViews();
		llLstZone.invalidate();
		LayoutInflater inflater = LayoutInflater.from(this);
		Log.i(TAG, "StartTime list = " + mModifyStartTime[0] + ","
				+ mModifyStartTime[1] + "," + mModifyStartTime[2] + ","
				+ mModifyStartTime[3] + "," + mModifyStartTime[4] + ","
				+ mModifyStartTime[5] + "," + mModifyStartTime[6] + ","
				+ mModifyStartTime[7]);
		Log.i(TAG, "Duration list = " + mModifyVal[0] + "," + mModifyVal[1] + ","
				+ mModifyVal[2] + "," + mModifyVal[3] + "," + mModifyVal[4] + ","
				+ mModifyVal[5] + "," + mModifyVal[6] + "," + mModifyVal[7]);

		// One row per WateringSetting; an empty list draws nothing.
		for (int i = 0; i < data.size(); i++) {
			// Avoid changing variable i in onClick
			final int whichZone = i;
			View vTimeDuration = inflater.inflate(R.layout.item_watering_setting,
					null);
			ImageView ivZoneName = (ImageView) vTimeDuration
					.findViewById(R.id.ivZoneName);
			TextView tvZoneStartTime = (TextView) vTimeDuration
					.findViewById(R.id.tvZoneStartTime);
			TextView tvZoneWateringTime = (TextView) vTimeDuration
					.findViewById(R.id.tvZoneWateringTime);
			ImageView ivZoneWateringLevel = (ImageView) vTimeDuration
					.findViewById(R.id.ivZoneWateringLevel);
			ImageView ivUpWateringTime = (ImageView) vTimeDuration
					.findViewById(R.id.ivUpWateringTime);
			ImageView ivDownWateringTime = (ImageView) vTimeDuration
					.findViewById(R.id.ivDownWateringTime);
			WaterDurationSeekBar seekBar = (WaterDurationSeekBar) vTimeDuration
					.findViewById(R.id.durationSeekbar);
			TextView tvName = (TextView) vTimeDuration.findViewById(R.id.tvName);
			TextView tvLevel = (TextView) vTimeDuration.findViewById(R.id.tvLevel);
			final WateringSetting wateringSetting = data.get(i);
			if (wateringSetting != null) {
				ivZoneName.setImageResource(mIvZoneIcon[i]);
				String hour, min;
				if (zoneStartTimeSplit[i][0] < 10) {
					hour = "0" + zoneStartTimeSplit[i][0];
				} else {
					hour = "" + zoneStartTimeSplit[i][0];
				}
				if (zoneStartTimeSplit[i][1] < 10) {
					min = "0" + zoneStartTimeSplit[i][1];
				} else {
					min = "" + zoneStartTimeSplit[i][1];
				}
				// Rows at or after the crossing zone show the next day's name above the time;
				// mWhichDay 1 (Sunday) gives Monday, and 7 wraps to Sunday.
				if (mWhichCrossZone != 9 && (i + 1) >= mWhichCrossZone) {
					switch (mWhichDay) {
					case 1:
						tvZoneStartTime.setText(getResources().getString(
								R.string.monday)
								+ "\n" + hour + ":" + min);
						break;
					case 2:
						tvZoneStartTime.setText(getResources().getString(
								R.string.tuesday)
								+ "\n" + hour + ":" + min);
						break;
					case 3:
						tvZoneStartTime.setText(getResources().getString(
								R.string.wednesday)
								+ "\n" + hour + ":" + min);
						break;
					case 4:
						tvZoneStartTime.setText(getResources().getString(
								R.string.thursday)
								+ "\n" + hour + ":" + min);
						break;
					case 5:
						tvZoneStartTime.setText(getResources().getString(
								R.string.friday)
								+ "\n" + hour + ":" + min);
						break;
					case 6:
						tvZoneStartTime.setText(getResources().getString(
								R.string.saturday)
								+ "\n" + hour + ":" + min);
						break;
					case 7:
						tvZoneStartTime.setText(getResources().getString(
								R.string.sunday)
								+ "\n" + hour + ":" + min);
						break;
					}
				} else {
					tvZoneStartTime.setText(hour + ":" + min);
				}
				tvZoneWateringTime.setText(zoneDurationTime[i] + "m");
				// Level icon by edited duration in 5-minute steps up to 30; 0 disables the down
				// button and 30 disables the up button. Any other value leaves the layout's image.
				if (mModifyVal[i] == 0) {
					ivZoneWateringLevel.setImageResource(R.drawable.ico_watering_00);
					ivDownWateringTime.setEnabled(false);
				} else if (mModifyVal[i] == 5 || mModifyVal[i] == 10) {
					ivZoneWateringLevel.setImageResource(R.drawable.ico_watering_10_05);
				} else if (mModifyVal[i] == 15 || mModifyVal[i] == 20) {
					ivZoneWateringLevel.setImageResource(R.drawable.ico_watering_20_15);
				} else {
					if (mModifyVal[i] == 25 || mModifyVal[i] == 30) {
						if (mModifyVal[i] == 30)
							ivUpWateringTime.setEnabled(false);
						ivZoneWateringLevel.setImageResource(R.drawable.ico_watering_30_25);
					}
				}
				tvName.setText(wateringSetting.getZoneName());
				// The level text is the minutes plus the raw date string, which keeps its leading
				// slash.
				tvLevel.setText(setTextString(
						Integer.valueOf(wateringSetting.getTime()),
						wateringSetting.getDate()));
				seekBar.setMinutesForAdd0m(Integer.valueOf(wateringSetting.getTime()));
			}
			ivUpWateringTime.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The current minutes are read back from the row's label, so 15m gives 15; the
					// label must stay in that form.
					int nowWateringTime = Integer.parseInt(tvZoneWateringTime
							.getText().toString().replace("m", ""));
					if (nowWateringTime != 30) {
						nowWateringTime = nowWateringTime + 5;
						// Every zone whose name matches case-insensitively gets the new duration,
						// so zones sharing a name change together.
						for (int i = 1; i <= ZONE_NUM; i++) {
							if (mShadow.getZoneBean(i).getName()
									.equalsIgnoreCase(wateringSetting.getZoneName())) {
								mModifyVal[i - 1] = nowWateringTime;
							}
						}
						Log.i(TAG, "zone name:" + wateringSetting.getZoneName()
								+ " minute:" + nowWateringTime);
						zoneDurationTime[whichZone] = nowWateringTime;
						// Shifts the later zones' starts by the 5-minute step, then redraws all
						// rows through the handler.
						updateZoneStartTime(whichZone, 5);
						mChangeUIHandler.sendEmptyMessage(CHANGE_UI.CHANGE_WATERING_ICON.ordinal());

					}
					// Save appears only while isModify reports a difference.
					if (isModify()) {
						tvBarRight.setVisibility(View.VISIBLE);
						tvBarLeft.setText(R.string.cancel);
					} else {
						tvBarRight.setVisibility(View.INVISIBLE);
						tvBarLeft.setText(R.string.back);
					}
				}
			});
			ivDownWateringTime.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int nowWateringTime = Integer.parseInt(tvZoneWateringTime
							.getText().toString().replace("m", ""));
					if (nowWateringTime != 0) {
						// Mirror of the up button, with 0 as the floor and a 5-minute backward
						// shift.
						nowWateringTime = nowWateringTime - 5;
						for (int i = 1; i <= ZONE_NUM; i++) {
							if (mShadow.getZoneBean(i).getName()
									.equalsIgnoreCase(wateringSetting.getZoneName())) {
								mModifyVal[i - 1] = nowWateringTime;
							}
						}
						Log.i(TAG, "zone name:" + wateringSetting.getZoneName()
								+ " minute:" + nowWateringTime);
						zoneDurationTime[whichZone] = nowWateringTime;
						updateZoneStartTime(whichZone, -5);
						mChangeUIHandler.sendEmptyMessage(CHANGE_UI.CHANGE_WATERING_ICON.ordinal());

					}
					if (isModify()) {
						tvBarRight.setVisibility(View.VISIBLE);
						tvBarLeft.setText(R.string.cancel);
					} else {
						tvBarRight.setVisibility(View.INVISIBLE);
						tvBarLeft.setText(R.string.back);
					}
				}
			});
			/**
			 * Slide Bar Change Listener
			 */
			seekBar.setOnWaterDurationChangeListener(new OnWaterDurationChangeListener() {

				@Override
				public void OnWaterDurationChange(View view, int minute, int progress) {
					// Unlike the buttons, a seek bar change updates only this text and mModifyVal;
					// zoneDurationTime and the later start times are not shifted.
					tvLevel.setText(setTextString(minute, wateringSetting.getDate()));
					Log.d(TAG,
							"zone name:" + wateringSetting.getZoneName() + " minute:"
									+ minute);
					for (int i = 1; i <= ZONE_NUM; i++) {
						if (mShadow.getZoneBean(i).getName()
								.equalsIgnoreCase(wateringSetting.getZoneName())) {
							mModifyVal[i - 1] = minute;
						}
					}
					if (isModify()) {
						tvBarRight.setVisibility(View.VISIBLE);
						tvBarLeft.setText(R.string.cancel);
					} else {
						tvBarRight.setVisibility(View.INVISIBLE);
						tvBarLeft.setText(R.string.back);
					}
				}
			});
			llLstZone.addView(vTimeDuration);
		}
	}

	/**
	 * Show post fix for seek bar change listener
	 */
	private String setTextString(int progress, String date) {
		// For example, 15 and /06:30 give 15 min/06:30.
		return String.valueOf(progress) + " min" + date;
	}

	/* ---------- for choosing dialog to save change or not ---------- */
	public enum ACTION {
		/**
		 * Actions that can follow the save dialog; BACK_PRESS is the only one.
		 */
		BACK_PRESS
	}

	/* ---------- save change or not for choosing ---------- */
	public void showSaveDialog(final ACTION action) {
		Log.i(TAG, "showSaveDialog(), start");
		// Yes saves and, through mDoOtherAct, finishes after the device confirms; No finishes at
		// once without saving.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(getResources().getString(
				R.string.watering_setting_save_msg));

		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i(TAG, "showSaveDialog(), yes");
				ACTION act = ACTION.values()[action.ordinal()];
				switch (act) {
				case BACK_PRESS:
					mDoOtherAct = 1;
					break;
				}
				setData();
				updateData();
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i(TAG, "showSaveDialog(), no");
				ACTION act = ACTION.values()[action.ordinal()];
				switch (act) {
				case BACK_PRESS:
					setResult(RESULT_OK, new Intent());
					finish();
					break;
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/* ---------- for press phone's back button ---------- */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back leaves at once with RESULT_OK and without saving, whatever was edited.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "onKeyDown(), press back button");
			setResult(RESULT_OK, new Intent());
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left bar button leaves without saving.
		case R.id.tvBarLeft:
			Log.i(TAG, "onClick(), imgBarLeft");
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		case R.id.tvBarRight:
			Log.i(TAG, "onClick(), imgBarRight");
			// Save: mDoOtherAct set to 1 makes the success response finish the activity, and
			// setData must come before updateData.
			mDoOtherAct = 1;
			setData();
			updateData();

			break;
		case R.id.relInfo:
			Log.i(TAG, "onClick(), relInfo");
			TimeConverter tc = new TimeConverter();
			// Reopens the picker at the current start, converted from minutes to hour and minute,
			// so 390 gives 6:30.
			int time = tc.hour24ToInt(mStartTime);
			Log.i(TAG, "onClick(), relInfo, starttime = " + time);
			int hour = time / 60;
			int minute = time % 60;
			checkVersionToUseTimePicker(hour, minute);
			break;
		case R.id.tvDel:
			Log.i(TAG, "onClick(), tvDel");
			confirmBackup();
			break;
		}
	}

	/**
	 * Asks for confirmation, then clears this day's slots for every zone and sends the result.
	 * Zones from mFirstCrossZone on are cleared in the next day's cross-midnight slot, the rest in
	 * the normal slot. Pending edits are not applied, because setData is not called.
	 */
	private void confirmBackup() {
		Log.i(TAG, "confirmBackup(), start");
		AlertDialog.Builder builder = new AlertDialog.Builder(WateringSettingActivity.this);
		builder.setMessage(getResources().getString(
				R.string.watering_setting_confirm_dialog));

		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Log.i(TAG, "confirmBackup(), yes");
						for (int zone = 1; zone <= ZONE_NUM; zone++) {
							if (mWhichSche.equalsIgnoreCase("schedule1")) {
								if (mFirstCrossZone <= zone) {
									if (mWhichDay != 7) {
										mShadow.getZoneBean(zone)
												.getCMSchedule(mWhichDay + 1).setActive(false);
										mShadow.getZoneBean(zone)
												.getCMSchedule(mWhichDay + 1).setDuration(0);
										mShadow.getZoneBean(zone)
												.getCMSchedule(mWhichDay + 1).setStartTime(0);
									} else {
										mShadow.getZoneBean(zone).getCMSchedule(1)
												.setActive(false);
										mShadow.getZoneBean(zone).getCMSchedule(1)
												.setDuration(0);
										mShadow.getZoneBean(zone).getCMSchedule(1)
												.setStartTime(0);

									}
								} else {
									mShadow.getZoneBean(zone).getSchedule(mWhichDay)
											.setActive(false);
									mShadow.getZoneBean(zone).getSchedule(mWhichDay)
											.setDuration(0);
									mShadow.getZoneBean(zone).getSchedule(mWhichDay)
											.setStartTime(0);
								}
							} else if (mWhichSche.equalsIgnoreCase("schedule2")) {
								if (mFirstCrossZone <= zone) {
									if (mWhichDay != 7) {
										mShadow.getZoneBean(zone)
												.getCMSchedule(mWhichDay + 1 + 7)
												.setActive(false);
										mShadow.getZoneBean(zone)
												.getCMSchedule(mWhichDay + 1 + 7)
												.setDuration(0);
										mShadow.getZoneBean(zone)
												.getCMSchedule(mWhichDay + 1 + 7)
												.setStartTime(0);
									} else {
										mShadow.getZoneBean(zone).getCMSchedule(8)
												.setActive(false);
										mShadow.getZoneBean(zone).getCMSchedule(8)
												.setDuration(0);
										mShadow.getZoneBean(zone).getCMSchedule(8)
												.setStartTime(0);
									}
								} else {
									mShadow.getZoneBean(zone).getSchedule(mWhichDay + 7)
											.setActive(false);
									mShadow.getZoneBean(zone).getSchedule(mWhichDay + 7)
											.setDuration(0);
									mShadow.getZoneBean(zone).getSchedule(mWhichDay + 7)
											.setStartTime(0);
								}
							}
						}
						// After the device confirms, mDoOtherAct set to 1 makes the handler finish
						// the activity.
						mDoOtherAct = 1;
						updateData();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Log.i(TAG, "confirmBackup(), no");
				dialog.dismiss();
			}
		}).show();

	}

	private void checkVersionToUseTimePicker(int hour, int minute) {
		// KitKat and newer use the radial TimePickerDialog, answered in onTimeSet; older versions
		// use TimePickerFragment, answered in onSetTimeCompleted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			TimePickerDialog time = TimePickerDialog.newInstance(this, hour, minute,
					false);
			time.show(getSupportFragmentManager(), "timePicker");
		} else {
			TimePickerFragment timePickerFragment = new TimePickerFragment();
			timePickerFragment.setTime(hour, minute);
			timePickerFragment.setOnTimeSetListener(this);
			timePickerFragment.show(getSupportFragmentManager(), "timePicker");
		}
	}

	/**
	 * Formats the picked hour and minute as 12-hour text with getTime and converts it to minutes.
	 * From there it repeats onSetTimeCompleted, so a change to one must be made to both.
	 */
	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		Calendar dateTime = Calendar.getInstance();
		dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
		dateTime.set(Calendar.MINUTE, minute);
		String selectedTime = getTime(dateTime);
		TimeConverter tc = new TimeConverter();
		int time = tc.hour24ToInt(selectedTime);
		Log.i(TAG, "onSetTimeCompleted(), st of this sche = " + time
				+ ", st of another sche = " + mAnoScheST);
		if (isScheduleCover(time, mAnoScheST)) {
			Toast.makeText(mActivity,
					R.string.watering_setting_start_time_overlap, Toast.LENGTH_SHORT)
					.show();
			mTvTime.setText(mStartTime);
		} else {
			mStartTime = selectedTime.toLowerCase();
			mTvTime.setText(mStartTime);

			if (time != mOriginalST) {
				tvBarRight.setVisibility(View.VISIBLE);
				tvBarLeft.setText(R.string.cancel);
			} else {
				tvBarRight.setVisibility(View.INVISIBLE);
				tvBarLeft.setText(R.string.back);
			}

			boolean isCrossMidnight = false;
			for (int zone = 0; zone < ZONE_NUM; zone++) {
				if (zone == 0) {
					mModifyStartTime[0] = time;
					zoneStartTimeSplit[zone][0] = time / 60;
					zoneStartTimeSplit[zone][1] = time % 60;
				} else {
					mModifyStartTime[zone] = mModifyStartTime[zone - 1]
							+ mModifyVal[zone - 1];
					if (mModifyStartTime[zone] >= 1440) {
						mModifyStartTime[zone] -= 1440;
						if (!isCrossMidnight) {
							isCrossMidnight = true;
							mWhichCrossZone = zone + 1;
						}
					}
					zoneStartTimeSplit[zone][0] = mModifyStartTime[zone] / 60;
					zoneStartTimeSplit[zone][1] = mModifyStartTime[zone] % 60;
				}
			}
			if (!isCrossMidnight) {
				mWhichCrossZone = 9;
			}
			loadData(datas);
		}

	}

	private String getTime(Calendar calendar) {

		// hh is the 12-hour hour and aaa the AM/PM marker, so 18:05 formats as 06:05 with a PM
		// marker.
		String delegate = "hh:mm aaa";
		return (String) DateFormat.format(delegate, calendar.getTime());
	}

	/**
	 * Receives the device's answer to updateData; UI changes go through mChangeUIHandler, which
	 * runs them on the looper of the thread that created the activity.
	 */
	SendCommandCallback mSendCommandCallback = new SendCommandCallback() {

		@Override
		public void onSendOut(String deviceId, GarveRiaCommand garveRiaCommand) {
			CallbackParser.showSendCommandMessage(deviceId, garveRiaCommand);
		}

		@Override
		public void onResponse(String deviceId, GarveRiaCommand garveRiaCommand) {
			CallbackParser.showResponseCommandMessage(deviceId, garveRiaCommand);
			// The progress dialog is closed on every response, success or failure.
			mChangeUIHandler.sendEmptyMessage(CHANGE_UI.DISMISS_DIALOG.ordinal());
			CommandMessage message = CallbackParser.getCommandObject(deviceId,
					garveRiaCommand);

			if (message.what == Define.CallbackState.SET_SCHEDULE_SUCCESS.ordinal()) {
				Log.i(TAG, "onResponse(), set schedule success");
				// On success, the shadow's manual-watering flags are set to 0, and a
				// ManualInfoBean is created when the original bean has none.
				if (mDeviceBean.getManualInfoBean() != null) {
					mShadow.getManualInfoBean().setIsManualWatering("0");
					mShadow.getManualInfoBean().setIsWatering("0");
				} else {
					ManualInfoBean mManualInfoBean = new ManualInfoBean();
					mManualInfoBean.setIsManualWatering("0");
					mManualInfoBean.setIsWatering("0");
					mShadow.setManualInfoBean(mManualInfoBean);
				}
				// mDoOtherAct decides what follows: 0 reloads the screen, while 1 is reset and
				// finishes the activity.
				if (mDoOtherAct == 0) {
					mChangeUIHandler.sendEmptyMessage(CHANGE_UI.FOR_UPDATE.ordinal());
				} else if (mDoOtherAct == 1) {
					mDoOtherAct = 0;
					mChangeUIHandler.sendEmptyMessage(CHANGE_UI.BACK_PRESS.ordinal());
				}
			} else if (message.what == Define.CallbackState.SET_SCHEDULE_FAIL.ordinal()) {
				// A failure only logs; the activity stays open with the edits still in mShadow.
				Log.i(TAG, "onResponse(), set schedule fail");
			}

		}

		@Override
		public void onError(String deviceId, GarveRiaCommand garveRiaCommand,
				int arg2) {
			CallbackParser.showErrorCommandMessage(deviceId, garveRiaCommand);
			// Errors show the timeout toast and close the dialog; nothing is reloaded.
			mChangeUIHandler.sendEmptyMessage(CHANGE_UI.LOAD_TIMEOUT.ordinal());
			mChangeUIHandler.sendEmptyMessage(CHANGE_UI.DISMISS_DIALOG.ordinal());
		}
	};

	/**
	 * Shifts the start of every zone after the 0-based WhichZone by Duration minutes, carrying at
	 * most one hour, then rebuilds mModifyStartTime from the split values. A forward wrap past
	 * 23:xx flags the zone, and the first flagged zone becomes mWhichCrossZone. A backward wrap
	 * below 0:xx moves mWhichCrossZone one zone later. For example, 23:58 plus 5 becomes 00:03,
	 * and at index 3 mWhichCrossZone becomes 4.
	 */
	private void updateZoneStartTime(int WhichZone, int Duration) {
		Log.i(TAG, "updateZoneStartTime, WhichZone = " + WhichZone);
		for (int zone = WhichZone + 1; zone < ZONE_NUM; zone++) {
			zoneStartTimeSplit[zone][1] = zoneStartTimeSplit[zone][1] + Duration;
			if (zoneStartTimeSplit[zone][1] >= 60) {
				zoneStartTimeSplit[zone][1] -= 60;
				if (zoneStartTimeSplit[zone][0] == 23) {
					isCrossMidnight[zone] = true;
					zoneStartTimeSplit[zone][0] = 0;
				} else {
					zoneStartTimeSplit[zone][0] += 1;
				}
			} else if (zoneStartTimeSplit[zone][1] < 0) {
				zoneStartTimeSplit[zone][1] += 60;
				if (zoneStartTimeSplit[zone][0] == 0) {
					zoneStartTimeSplit[zone][0] = 23;
					mWhichCrossZone += 1;
				} else {
					zoneStartTimeSplit[zone][0] -= 1;
				}
			}
		}
		// All zones are recomputed, not just the shifted ones, so mModifyStartTime matches what
		// the rows display.
		for (int zone = 0; zone < ZONE_NUM; zone++) {
			mModifyStartTime[zone] = zoneStartTimeSplit[zone][0] * 60
					+ zoneStartTimeSplit[zone][1];
		}
		for (int zone = WhichZone + 1; zone < ZONE_NUM; zone++) {
			if (isCrossMidnight[zone]) {
				mWhichCrossZone = zone + 1;
				break;
			}
		}
		Log.i(TAG, "cross midnight zone = " + mWhichCrossZone);
		// The flags are cleared so the next call starts from false.
		for (int zone = WhichZone + 1; zone < ZONE_NUM; zone++) {
			isCrossMidnight[zone] = false;
		}

	}

	/**
	 * Returns the other schedule's start: the first active normal slot found, scanning days 1 to 7
	 * and zones 1 to 8 within each day. It looks in slots 8 to 14 for schedule1 and slots 1 to 7
	 * for schedule2. It does this only when CheckSchedule's state for mShadow is 3; otherwise, or
	 * with no active slot, it returns -1.
	 */
	private int getAnoScheST() {
		CheckSchedule cs = new CheckSchedule();

		// CHECK WEEK STATE
		if (cs.getState(mShadow) == 3) {
			for (int i = 1; i <= WEEK_NUM; i++) {
				for (int j = 1; j <= ZONE_NUM; j++) {
					if (mWhichSche.equalsIgnoreCase("schedule1")) {
						if (mShadow.getZoneBean(j).getSchedule(i + 7).getActive()) {
							return mShadow.getZoneBean(j).getSchedule(i + 7)
									.getStartTime();
						}
					} else if (mWhichSche.equalsIgnoreCase("schedule2")) {
						if (mShadow.getZoneBean(j).getSchedule(i).getActive()) {
							return mShadow.getZoneBean(j).getSchedule(i).getStartTime();
						}
					}
				}
			}
		}

		return -1;
	}

	/**
	 * Runs the UI changes posted by the command callback and the row listeners; the progress
	 * dialog exists only between SHOW_DIALOG and DISMISS_DIALOG.
	 */
	private Handler mChangeUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CHANGE_UI state = CHANGE_UI.values()[msg.what];
			switch (state) {
			case SHOW_DIALOG:
				// A second SHOW_DIALOG while a dialog is open does nothing.
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(mActivity);
					mProgressDialog.show();
				}
				break;
			case DISMISS_DIALOG:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			case FOR_UPDATE:
				// Reloads from mDeviceBean, dropping mShadow edits, and hides Save since nothing
				// differs any more.
				getData();
				mTvTime.setText(mStartTime);
				loadData(datas);
				tvBarRight.setVisibility(View.INVISIBLE);
				tvBarLeft.setText(R.string.back);
				break;
			case BACK_PRESS:
				new CheckSchedule();
				// Finishes with RESULT_OK after a confirmed save.
				setResult(RESULT_OK, new Intent());
				finish();
				break;
			case LOAD_TIMEOUT:
				Toast.makeText(mActivity,
						R.string.watering_setting_loading_timeout, Toast.LENGTH_SHORT)
						.show();
				break;
			case CHANGE_WATERING_ICON:
				// Redraws the rows after a button step so icons, enabled states and start times
				// follow the new values, then falls into default, which does nothing.
				loadData(datas);
			default:
				break;
			}
		}
	};

}
