/*
 * Edits one irrigation zone of a device: its name, plant type, soil type and photo, and, for each
 * of two weekly schedules, the days it runs and one watering duration shared by those days.
 * onCreate loads the device from DeviceManager, then copies the chosen zone, its 14 day schedules,
 * its 14 cross-midnight schedules and all 8 zones; every edit goes only to those copies.
 * showSaveButton compares the copies with the live beans to switch the bar between Back and
 * Cancel/Save. On save, the edited zone replaces its slot in the all-zone copy, and every zone's
 * start times are chained back to back, with watering that runs past 1440 minutes moved into the
 * next day's cross-midnight slot. The array then goes to the application's setSchedule, and
 * CommandCallback writes it into the device bean on success. A zone photo comes from the camera or
 * the gallery, passes through a crop activity, and is saved as a file whose path is stored in
 * SharedPreferences under a key built from the device and zone.
 */
package com.eltera.wetti.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltera.cloud.Define;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.ManualInfoBean;
import com.eltera.cloud.bean.ScheduleBean;
import com.eltera.cloud.bean.ZoneBean;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class ZoneSettingActivity extends GAActivity implements View.OnClickListener, WaterDurationSeekBar.OnWaterDurationChangeListener, TextWatcher {
	private static final String TAG = "ZoneSettingActivity";
	// Schedule/Week/zone number
	private static final int  WEEK_NUM = 7;
	/**
	 * Two schedules of seven days each: slots 0-6 are schedule 1 from Sunday to Saturday and slots
	 * 7-13 are schedule 2. The bean getters and setters take slot+1.
	 */
	private static final int  SCHEDULE_NUM = 14;
	private static final int  ZONE_NUM = 8;
	/**
	 * Number of plant choices and of soil choices. It sizes plantId, soilId and the first half of
	 * each picture array.
	 */
	private static final int  TYPE_NUM = 5;
	// request code for crop/photo
	private static final int  CAMERA_RESULT_CUT  = 222;
	/**
	 * The camera path returns with CAMERA_RESULT_CUT and the gallery path with SELECT_PIC_TO_CUT.
	 * Both then start the crop activity, which returns with CUT_OVER.
	 */
	private static final int  CUT_OVER = 333;
	private static final int  SELECT_PIC_TO_CUT = 111;
	
	// plant/soil/week ID
	private static final int[] plantId = new int[] {
		R.id.tvPlantLawn, R.id.tvPlantExotic, R.id.tvPlantTrees, R.id.tvPlantFlowers, R.id.tvPlantVegges
	};
	/**
	 * The first five entries are the selected backgrounds and entries i+5 are the unselected ones,
	 * both in plantId order.
	 */
	private static final int[] typePlantPic = new int[] {
		R.drawable.btn_lawn_p, R.drawable.btn_exotic_p, R.drawable.btn_trees_p, R.drawable.btn_flowers_p, R.drawable.btn_veggies_p,
		R.drawable.btn_lawn_n, R.drawable.btn_exotic_n, R.drawable.btn_trees_n, R.drawable.btn_flowers_n, R.drawable.btn_veggies_n,
	};
	private static final int[] soilId = new int[] {
		R.id.tvSoilSandy, R.id.tvSoilSilty, R.id.tvSoilPeaty, R.id.tvSoilLoam, R.id.tvSoilClay
	};
	/**
	 * Same layout as typePlantPic: selected soil backgrounds first, then the unselected ones at
	 * i+5.
	 */
	private static final int[] typeSoilPic = new int[] {
		R.drawable.btn_sandy_p, R.drawable.btn_silty_p, R.drawable.btn_peaty_p, R.drawable.btn_loam_p, R.drawable.btn_clay_p,
		R.drawable.btn_sandy_n, R.drawable.btn_silty_n, R.drawable.btn_peaty_n, R.drawable.btn_loam_n, R.drawable.btn_clay_n,
		
	};
	private static final int[] dayId = new int[] {
		R.id.ivSun, R.id.ivMon, R.id.ivTue, R.id.ivWed, R.id.ivThu, R.id.ivFri, R.id.ivSat
	};
	/**
	 * Day buttons of schedule 2. They share dayDraw and dayDrawPress with schedule 1's row.
	 */
	private static final int[] dayId2 = new int[] {
		R.id.ivSun2, R.id.ivMon2, R.id.ivTue2, R.id.ivWed2, R.id.ivThu2, R.id.ivFri2, R.id.ivSat2
	};
	/**
	 * Unpressed weekday backgrounds, indexed like dayId. dayDrawPress holds the pressed ones at
	 * the same index.
	 */
	private static final int[] dayDraw = new int[]{
		R.drawable.btn_week_sun_n, R.drawable.btn_week_mon_n, R.drawable.btn_week_tue_n,
		R.drawable.btn_week_wed_n, R.drawable.btn_week_thu_n, R.drawable.btn_week_fri_n, R.drawable.btn_week_sat_n
	};
	private static final int[] dayDrawPress = new int[]{
		R.drawable.btn_week_sun_p, R.drawable.btn_week_mon_p, R.drawable.btn_week_tue_p,
		R.drawable.btn_week_wed_p, R.drawable.btn_week_thu_p, R.drawable.btn_week_fri_p, R.drawable.btn_week_sat_p
	};
	
	private WettiApplication mApp;
	private DeviceBean mDeviceBean;
	/**
	 * mZoneBean is the live zone inside the device bean and mZoneBeanClone collects this screen's
	 * edits. mZoneBeanTotalClone copies all 8 zones, because saving re-times every zone and the
	 * whole array is sent.
	 */
	private ZoneBean mZoneBean, mZoneBeanClone, mZoneBeanTotalClone[];
	/**
	 * The device's live zone array. It is read at startup to find each schedule's first start
	 * time, and is replaced only after a successful save.
	 */
	private ZoneBean[] mZoneBeanTotal;
	/**
	 * mScheduleBean and mCMScheduleBean refer to this zone's 14 day and 14 cross-midnight
	 * schedules. The Clone arrays are the edited copies compared against them.
	 */
	private ScheduleBean mScheduleBean[], mCMScheduleBean[], mScheduleBeanClone[], mCMScheduleBeanClone[];
	private Context mContext;
	
	private ProgressDialog mProgressDialog;
	
	// widget 
	private TextView tvBarRight, tvBarLeft,mTitle, // Actionbar
	// schedule 1/2 next run Time
	mSchedul1Time, mSchedul2Time,
	// plan/soil/week textView
	mTypePlant[] = new TextView[TYPE_NUM], mTypeSoil[] = new TextView[TYPE_NUM];
	private Button mDayBtn[] = new Button[WEEK_NUM], mDayBtn2[] = new Button[WEEK_NUM];
	private EditText mEditZoneName;
	private WaterDurationSeekBar mSeekBar, mSeekBar2;
	private ImageView mIdPicZone;	// Zone pic
	
	/**
	 * Zero-based zone position from the intent. getZoneBean takes it plus one, and preference keys
	 * use it as it is.
	 */
	private int mZoneIndex;
	
	/**
	 * mSch1Duration is the current slider value in minutes, applied to days ticked later.
	 * mOriginSch1Duration is the value found at startup.
	 */
	private int mSch1Duration, mOriginSch1Duration;	// schedule 1 all days duration, include cross midnight
	private int mSch2Duration, mOriginSch2Duration;	// schedule 2 all days duration, include cross midnight
	
	/**
	 * Start time, in minutes of the day, of the first active schedule-1 day found across all
	 * zones. It anchors the chain rebuilt on save, and stays 0 when nothing is active.
	 */
	private int mSch1FirstStartTime;
	private int mSch2FirstStartTime;
	
	private String mDeviceId;	// device id
	
	/**
	 * use for saving data
	 */
	private CommandCallback mCommandCallback;
	
	/**
	 * schedule 1/2 current run
	 */
	private String[] mNextRunTime1;
	/**
	 * Two strings each, formatted into the next-run labels under the title.
	 */
	private String[] mNextRunTime2;
	
	/**
	 * boolean for show schedule 1/2
	 */
	private boolean mSchedule1ShowFlag;
	/**
	 * Set from the device's schedule state: 1 shows schedule 1, 2 shows schedule 2, 3 shows both,
	 * and any other value hides both. Widgets of a hidden schedule are never looked up and stay
	 * null.
	 */
	private boolean mSchedule2ShowFlag;
	
	/**
	 * for choosing zone pic
	 */
	private Uri photoUriInMedia;
	/**
	 * File URI handed to the camera as EXTRA_OUTPUT, and cropped directly when the camera result
	 * carries no intent. photoUriInMedia is the crop source in the other cases.
	 */
	private Uri mPhotoOnSDCardUri;
	/**
	 * Cached cropped-photo path per zone, read from preferences under the fixed prefix plus device
	 * id plus zone index.
	 */
	private String[] mEachZonePicPath = new String[8];
	/**
	 * mPhotoPath is the public Pictures directory for both camera output and cropped PNGs.
	 * mPhotoFile is the latest camera target, whose name is later looked up in MediaStore.
	 */
	private File mPhotoPath, mPhotoFile;
	
	/**
	 * handler progress dialog and toast
	 */
	private static enum DIALOG_TYPE { SHOW_DIALOG, DISMISS_DIALOG }
	
	/**
	 * Both enums travel as Message.what ordinals, and the handlers map them back with
	 * values()[msg.what].
	 */
	private static enum TOAST_TYPE { EMPTY_NAME, INVALID_NAME_RANGE, INVALID_NAME_FORMAT, SAVE_SUCCESS, SAVE_FAILURE }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The init order matters. initContext loads the layout and the device, initBean needs that
		// device, and the schedule flags must be set before the title, week, seekbar and
		// schedule-text setup that read them.
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		initContext(); 
		initBean();
		setScheduleShowFlag();
		initPhotoView();
		initTitleView();
		initPlantView();
		initSoilView();
		initWeekView();
		initSeekBar();
		initScheduleTxt();
		initFirstStartTime();
	}
	
	/**
	 * initContext, like layout/application/context
	 */
	private void initContext() {
		setContentView(R.layout.activity_zone_setting);
		mApp = (WettiApplication) getApplication();
		mContext = this;
		// The device bean is found by the "Device_Id" extra in DeviceManager's shared map. Nothing
		// here writes to it until a save succeeds.
		mDeviceBean = DeviceManager.getInstance().sprinklerArrayMap.get(getIntent().getStringExtra("Device_Id")).getDeviceBean();
		mDeviceId = mDeviceBean.getDeviceId();
		mCommandCallback = new CommandCallback();
	}
	
	/**
	 * Initialize Bean
	 */
	private void initBean() {
		mScheduleBean = new ScheduleBean[SCHEDULE_NUM];
		mScheduleBeanClone = new ScheduleBean[SCHEDULE_NUM];
		mCMScheduleBean = new ScheduleBean[SCHEDULE_NUM];
		mCMScheduleBeanClone = new ScheduleBean[SCHEDULE_NUM];
		
		mZoneBeanTotal = mDeviceBean.getZoneBeanArray();
		mZoneBeanTotalClone = new ZoneBean[ZONE_NUM];
		mDeviceId = mDeviceBean.getDeviceId();
		// get data from zone screen
		mZoneIndex = getIntent().getIntExtra("ZONE_BEAN_FROM_ZONE_SCREEN", 0);
		// The caller supplies the next-run strings. Entries 0 and 1 fill the format in
		// initTitleView, but only for a schedule that is shown.
		mNextRunTime1 = getIntent().getStringArrayExtra("next time1 from zone screen");
		mNextRunTime2 = getIntent().getStringArrayExtra("next time2 from zone screen");
		
		mZoneBean = mDeviceBean.getZoneBean(mZoneIndex+1);
		
		// Edits go to the copy, so mZoneBean keeps the values showSaveButton compares against.
		try {
			mZoneBeanClone = (ZoneBean) mZoneBean.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// Collects the zone's schedules in slot order, slot i from the 1-based getter i+1.
		for(int i = 0 ; i< SCHEDULE_NUM ; i++) {
			mScheduleBean[i] = mZoneBean.getSchedule(i+1);
			mCMScheduleBean[i] = mZoneBean.getCMSchedule(i+1);
		}
		// These copies take the day toggles and duration changes. checkScheduleBeanModification
		// compares them slot by slot with the live schedules.
		for(int i = 0 ; i < SCHEDULE_NUM ;i ++) {
			try {
				mScheduleBeanClone[i] = (ScheduleBean) mScheduleBean[i].clone();
				mCMScheduleBeanClone[i] = (ScheduleBean) mCMScheduleBean[i].clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		// All 8 zones are copied because updateNewStartTime rewrites the start times of every
		// zone, not only the edited one.
		for(int i = 0 ; i < ZONE_NUM ; i++) {
			try {
				mZoneBeanTotalClone[i] = (ZoneBean) mZoneBeanTotal[i].clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "zoneid:" + mZoneIndex
				+ " plant: " + mZoneBean.getTypePlant()
				+ " soil: " + mZoneBean.getTypeSoil());
	}
	
	/**
	 * set schedule 1/2 show or not
	 */
	private void setScheduleShowFlag() {
		int result = mDeviceBean.getStateOfSchedule();
		Log.d(TAG, "schedule state:" + result);
		switch(result) {
		case 1: 
			mSchedule1ShowFlag = true;
			break;
		case 2:
			mSchedule2ShowFlag = true;
			break;
		case 3:
			mSchedule1ShowFlag = true;
			mSchedule2ShowFlag = true;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Initialize Pictures View
	 */
	
	private void initPhotoView() {
		mIdPicZone = (ImageView)findViewById(R.id.idPicZone);
		mIdPicZone.setOnClickListener(this);	// Zone photo
		
		// Camera output and cropped images are both written to the public Pictures directory.
		mPhotoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// getPrefForCropPic returns "" when no path was stored for this device and zone.
		mEachZonePicPath[mZoneIndex] = getPrefForCropPic("ZONE_PREFERENCES_KEY_FOR_CROP_PIC_PATH" + mDeviceId + String.valueOf(mZoneIndex));
		if(mEachZonePicPath[mZoneIndex] != null && mEachZonePicPath[mZoneIndex] != "") {
			Log.d(TAG, "mEachZonePicPath[" + mZoneIndex + "]: " + mEachZonePicPath[mZoneIndex]);
			// The other zones' paths are read only when this zone has one.
			for(int i = 0 ; i < ZONE_NUM ; i++)
				mEachZonePicPath[i] = getPrefForCropPic("ZONE_PREFERENCES_KEY_FOR_CROP_PIC_PATH" + mDeviceId + String.valueOf(i));
			Log.d(TAG, "mEachZonePicPath: " + Arrays.toString(mEachZonePicPath));
			// Reads the preference again and decodes the bitmap off the main thread.
			new ShowPic().execute();
		}
	}
	
	/**
	 * Initialize Title View
	 */
	private void initTitleView() {
		
		
		tvBarRight = (TextView)findViewById(R.id.tvBarRight);
		// Save stays hidden until showSaveButton detects a change.
		tvBarRight.setVisibility(View.INVISIBLE);
		tvBarRight.setOnClickListener(this);
		tvBarLeft = (TextView)findViewById(R.id.tvBarLeft);
		tvBarLeft.setOnClickListener(this);
		mTitle = (TextView)findViewById(R.id.tvTitle);
		mTitle.setMaxEms(8);
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		mTitle.setSingleLine(true);
		mEditZoneName = (EditText)findViewById(R.id.edit_zone_name);
		mSchedul1Time = (TextView)findViewById(R.id.schedule1TimeTxt);	// Schedule 1/2 next run time
		mSchedul2Time = (TextView)findViewById(R.id.schedule2TimeTxt);
		// A zone without a name shows the default title string in both the bar and the editor.
		if(mZoneBean.getName() == null){
			mTitle.setText(R.string.zone_setting_title_bar);
			mEditZoneName.setText(R.string.zone_setting_title_bar);
		} else {
			mTitle.setText(mZoneBean.getName());
			mEditZoneName.setText(mZoneBean.getName());
		}
		// The watcher is added after setText, so the initial text does not count as a user edit.
		mEditZoneName.addTextChangedListener(this);
		
		// next run time
		if(mSchedule1ShowFlag) {	// Schedule 1	
			mSchedul1Time.setVisibility(View.VISIBLE);
			mSchedul1Time.setText(String.format(getText(R.string.item_zone_screen_title_next_run_sch1).toString(), mNextRunTime1[0], mNextRunTime1[1]));
		}
		if(mSchedule2ShowFlag) {	// Schedule 2
			mSchedul2Time.setVisibility(View.VISIBLE);
			mSchedul2Time.setText(String.format(getText(R.string.item_zone_screen_title_next_run_sch2).toString(), mNextRunTime2[0], mNextRunTime2[1]));
		}
	}
	
	/**
	 * Initialize Plant View
	 */
	private void initPlantView() {
		for(int i=0; i < mTypePlant.length; i++) {		// Plants
			mTypePlant[i] = (TextView)findViewById(plantId[i]);
			mTypePlant[i].setOnClickListener(this);
		}
		// Plant type is stored as a 1-based numeric string, so "3" selects index 2, the third
		// button. A value outside 1 to 5 leaves every button dimmed.
		clickWhichTypePlant(Integer.parseInt(mZoneBean.getTypePlant())-1);
	}
	
	/**
	 * Initialize Soil View
	 */
	private void initSoilView() {
		for(int i=0; i < mTypeSoil.length; i++) {		// Soils
			mTypeSoil[i] = (TextView)findViewById(soilId[i]);
			mTypeSoil[i].setOnClickListener(this);
		}
		// Soil type uses the same 1-based mapping as plant type.
		clickWhichTypeSoil(Integer.parseInt(mZoneBean.getTypeSoil())-1);
	}
	
	/**
	 * Initialize Week View
	 */
	private void initWeekView() {
		// A day shows pressed when its own day slot is active, or when the next day's
		// cross-midnight slot is active, which holds watering that spilled past midnight. For
		// example, Tuesday (i=2) checks mScheduleBean[2], then mCMScheduleBean[3]. Saturday (i=6)
		// wraps to Sunday's slot 0.
		if(mSchedule1ShowFlag) {
			for(int i = 0 ; i < WEEK_NUM ; i++) {
				mDayBtn[i] = (Button)findViewById(dayId[i]);
				mDayBtn[i].setOnClickListener(this);	// Week
				if(mScheduleBean[i].getActive()) {
					mDayBtn[i].setBackgroundResource(dayDrawPress[i]);
				} else if(i != 6) {
					if(mCMScheduleBean[i+1].getActive()) {
						mDayBtn[i].setBackgroundResource(dayDrawPress[i]);
					} else {
						mDayBtn[i].setBackgroundResource(dayDraw[i]);
					}
				} else if(mCMScheduleBean[0].getActive()) {
					mDayBtn[i].setBackgroundResource(dayDrawPress[i]);
					
				} else {
					mDayBtn[i].setBackgroundResource(dayDraw[i]);
				}
			}
		}
		
		if(mSchedule2ShowFlag) {	// Schedule 2
			for(int i = 0 ; i < WEEK_NUM ; i++) {
				mDayBtn2[i] = (Button)findViewById(dayId2[i]);
				mDayBtn2[i].setOnClickListener(this);
				// Same rule for schedule 2, offset by 7. Saturday wraps to slot 7, the schedule's
				// own Sunday.
				if(mScheduleBean[i+7].getActive()) {
					mDayBtn2[i].setBackgroundResource(dayDrawPress[i]);
				} else if(i != 6){
					if(mCMScheduleBean[i+7+1].getActive()) {
						mDayBtn2[i].setBackgroundResource(dayDrawPress[i]);
					} else {
						mDayBtn2[i].setBackgroundResource(dayDraw[i]);
					}
				} else if(mCMScheduleBean[7].getActive()) {
					mDayBtn2[i].setBackgroundResource(dayDrawPress[i]);
				} else {
					mDayBtn2[i].setBackgroundResource(dayDraw[i]);
				}
			}
		}
	}
	
	/**
	 * Initialize SeekBar View
	 */
	private void initSeekBar() {
		// All active days of a schedule share one duration. The slider takes it from the first
		// day, Sunday onward, whose day slot or next-day cross-midnight slot is active.
		if(mSchedule1ShowFlag) {
			mSeekBar = (WaterDurationSeekBar)findViewById(R.id.zoneSettingSeekbar);	// schedule 1
			// checkThisZoneNoneActive returns true when nothing is active, so this branch runs
			// when any day or cross-midnight slot is active. Otherwise the duration is 0 and the
			// slider keeps its default.
			if(!checkThisZoneNoneActive(1, false) || !checkThisZoneNoneActive(1, true)) {
				for(int i = 0 ; i < WEEK_NUM ; i++){
					if(mScheduleBean[i].getActive()){
						mOriginSch1Duration = mScheduleBean[i].getDuration();
						mSch1Duration = mOriginSch1Duration;
						mSeekBar.setMinutes(mOriginSch1Duration);
						break;
					} else {
						if(i != 6) {
							if(mCMScheduleBean[i+1].getActive()){
								mOriginSch1Duration = mCMScheduleBean[i+1].getDuration();
								mSch1Duration = mOriginSch1Duration;
								mSeekBar.setMinutes(mOriginSch1Duration);
								break;
							}
						} else {
							if(mCMScheduleBean[0].getActive()){
								mOriginSch1Duration = mCMScheduleBean[0].getDuration();
								mSch1Duration = mOriginSch1Duration;
								mSeekBar.setMinutes(mOriginSch1Duration);
								break;
							}
						}
					}
				}
			} else {
				mOriginSch1Duration = 0;
				mSch1Duration = 0;
			}
			mSeekBar.setOnWaterDurationChangeListener(this);
		}
		
		if(mSchedule2ShowFlag) {
			mSeekBar2 = (WaterDurationSeekBar)findViewById(R.id.zoneSettingSeekbar2);	// schedule 2
			if(!checkThisZoneNoneActive(2, false) || !checkThisZoneNoneActive(2, true)) {
				// Schedule 2 scans slots 7-13. The last day, slot 13, wraps to cross-midnight slot
				// 7.
				for(int i = 7 ; i < SCHEDULE_NUM ; i++){
					if(mScheduleBean[i].getActive()){
						mOriginSch2Duration = mScheduleBean[i].getDuration();
						mSch2Duration = mOriginSch2Duration;
						mSeekBar2.setMinutes(mOriginSch2Duration);
						break;
					} else {
						if(i != 13) {
							if(mCMScheduleBean[i+1].getActive()){
								mOriginSch2Duration = mCMScheduleBean[i+1].getDuration();
								mSch2Duration = mOriginSch2Duration;
								mSeekBar2.setMinutes(mOriginSch2Duration);
								break;
							}
						} else {
							if(mCMScheduleBean[7].getActive()){
								mOriginSch2Duration = mCMScheduleBean[7].getDuration();
								mSch2Duration = mOriginSch2Duration;
								mSeekBar2.setMinutes(mOriginSch2Duration);
								break;
							}
						}
					}
				} 
			} else {
				mOriginSch2Duration = 0;
				mSch2Duration = 0;
			}
			mSeekBar2.setOnWaterDurationChangeListener(this);
		}
	}
	
	private void initScheduleTxt() {
		// Shows the header and row of each enabled schedule.
		if(mSchedule1ShowFlag) {
			findViewById(R.id.schedule1Txt).setVisibility(View.VISIBLE);	// "schedule 1" text show/hide
			findViewById(R.id.schedul1Lay).setVisibility(View.VISIBLE);		// consisting schedule 1 item
		}
		if(mSchedule2ShowFlag) {
			findViewById(R.id.schedule2Txt).setVisibility(View.VISIBLE);	// "schedule 2" text show/hide
			findViewById(R.id.schedul2Lay).setVisibility(View.VISIBLE);		// consisting schedule 2 item
		}
	}
	
	private void initFirstStartTime() {
		// Zones are scanned in order, and each zone's days from Sunday, until the first active day
		// slot is found. If zone 0 has no active days and zone 1 is active on Monday, zone 1's
		// Monday start time anchors schedule 1. This reads the live beans, so edits made here do
		// not move the anchor.
		if(mSchedule1ShowFlag) {
			loop_outer:
				for(int i = 0 ; i < ZONE_NUM ; i++) {
					for(int j = 0 ; j < WEEK_NUM ; j++) {
						if(mZoneBeanTotal[i].getSchedule(j+1).getActive()) {
							mSch1FirstStartTime = mZoneBeanTotal[i].getSchedule(j+1).getStartTime();
							Log.d(TAG, "Schedule 1 first start time:" + mSch1FirstStartTime);
							break loop_outer;
						}
					}
				}
		} 
		
		if(mSchedule2ShowFlag) {
			loop_outer:
				for(int i = 0 ; i < ZONE_NUM ; i++) {
					// Schedule 2 looks only at slots 7-13 of each zone.
					for(int j = 7 ; j < SCHEDULE_NUM ; j++) {
						if(mZoneBeanTotal[i].getSchedule(j+1).getActive()) {
							mSch2FirstStartTime = mZoneBeanTotal[i].getSchedule(j+1).getStartTime();
							Log.d(TAG, "Schedule 2 first start time:" + mSch2FirstStartTime);
							break loop_outer;
						}
					}
				}
		}
	}
	
	/**
	 * EditText view.
	 */
	@Override
	public void afterTextChanged(Editable EditText) {
		// check whether EditText has change.
		if(mEditZoneName.length() != 0) {
			// An empty field is not copied, so the copy keeps its previous name.
			// checkZoneNameLegal rejects the empty text at save time.
			mZoneBeanClone.setName(mEditZoneName.getText().toString());
			showSaveButton();
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	/**
	 * On Click listener.
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view to the matching handler.
		int key = v.getId();
		switch(key) {
		case R.id.tvBarLeft:
			onBackPressed();
			break;
		case R.id.tvBarRight:
			// When the device reports both manual-watering flags as "1", the user must confirm
			// first. The Yes button reaches saveModification through mStopManualWateringListener,
			// and a successful save sets both flags to "0".
			if(mDeviceBean.getManualInfoBean() != null) {
				if(mDeviceBean.getManualInfoBean().getIsManualWatering().equalsIgnoreCase("1")
						&& mDeviceBean.getManualInfoBean().getIsWatering().equalsIgnoreCase("1")) {
					UIUtils.showAlertDialog(
							mContext, 
							getResources().getString(R.string.zone_screen_stop_manual_dialog_message),
							R.string.yes,
							R.string.no,
							mStopManualWateringListener
							);
				} else {
					saveModification();
				}
			} else {
				saveModification();
			}
			break;
		case R.id.idPicZone:
			// Zone pic
			chooseZonePicDialog().show();
			break;
		case R.id.tvPlantLawn:
			// plant lawn
			clickWhichTypePlant(0);
			break;
		case R.id.tvPlantExotic:
			// plant exotic
			clickWhichTypePlant(1);
			break;
		case R.id.tvPlantTrees:
			// plant trees
			clickWhichTypePlant(2);
			break;
		case R.id.tvPlantFlowers:
			// plant flowers
			clickWhichTypePlant(3);
			break;
		case R.id.tvPlantVegges:
			// plant vegges
			clickWhichTypePlant(4);
			break;
		case R.id.tvSoilSandy:
			// soil sandy
			clickWhichTypeSoil(0);
			break;
		case R.id.tvSoilSilty:
			// soil silty
			clickWhichTypeSoil(1);
			break;
		case R.id.tvSoilPeaty:
			// soil peaty
			clickWhichTypeSoil(2);
			break;
		case R.id.tvSoilLoam:
			// soil loam
			clickWhichTypeSoil(3);
			break;
		case R.id.tvSoilClay:
			// soil clay
			clickWhichTypeSoil(4);
			break;
		case R.id.ivSun:
			checkDayClick(0);
			break;
		case R.id.ivMon:
			checkDayClick(1);
			break;
		case R.id.ivTue:
			checkDayClick(2);
			break;
		case R.id.ivWed:
			checkDayClick(3);
			break;
		case R.id.ivThu:
			checkDayClick(4);
			break;
		case R.id.ivFri:
			checkDayClick(5);
			break;	
		case R.id.ivSat:
			checkDayClick(6);
			break;
		case R.id.ivSun2:
			checkDayClick2(0);
			break;
		case R.id.ivMon2:
			checkDayClick2(1);
			break;
		case R.id.ivTue2:
			checkDayClick2(2);
			break;
		case R.id.ivWed2:
			checkDayClick2(3);
			break;
		case R.id.ivThu2:
			checkDayClick2(4);
			break;
		case R.id.ivFri2:
			checkDayClick2(5);
			break;	
		case R.id.ivSat2:
			checkDayClick2(6);
			break;
		}
	}
	
	/**
	 * clickWhichTypeSoil.
	 */
	private void clickWhichTypeSoil(int index) {
		// Highlights only the chosen index, gives every other button its dimmed drawable at i+5,
		// and stores the choice as a 1-based string. An index outside 0-4 dims all buttons and
		// leaves the copy unchanged.
		for(int i = 0 ; i < TYPE_NUM ; i++) {
			if(index == i) {
				mTypeSoil[i].setTextColor(getResources().getColor(R.color.zone_setting_text_type_p));
				mTypeSoil[i].setBackgroundResource(typeSoilPic[i]);
				String nowSoil = String.valueOf(i+1);
				mZoneBeanClone.setTypeSoil(nowSoil);
			} else {
				mTypeSoil[i].setTextColor(getResources().getColor(R.color.zone_setting_text_type_n));
				mTypeSoil[i].setBackgroundResource(typeSoilPic[i+5]);
			}
		}
		showSaveButton();
	}
	
	/**
	 * clickWhichTypePlant
	 */
	private void clickWhichTypePlant(int index) {
		// Same selection logic as clickWhichTypeSoil, applied to the plant buttons and field.
		for(int i = 0 ; i < TYPE_NUM ; i++) {
			if(index == i) {
				mTypePlant[i].setTextColor(getResources().getColor(R.color.zone_setting_text_type_p));
				mTypePlant[i].setBackgroundResource(typePlantPic[i]);
				String nowPlant = String.valueOf(i+1);
				mZoneBeanClone.setTypePlant(nowPlant);
			} else {
				mTypePlant[i].setTextColor(getResources().getColor(R.color.zone_setting_text_type_n));
				mTypePlant[i].setBackgroundResource(typePlantPic[i+5]);
			}
		}
		showSaveButton();
	}
	
	/***
	 * checkDayClick. 
	 */
	private void checkDayClick(int index) {
		// A day's slot and the next day's cross-midnight slot together decide its pressed state.
		// For Monday (index 1) these are day slot 1 and cross-midnight slot 2; for Saturday the
		// second one wraps to slot 0.
		boolean result = mScheduleBeanClone[index].getActive();
		boolean crossActive;
		if(index != 6) {
			crossActive = mCMScheduleBeanClone[index+1].getActive();
		} else {
			crossActive = mCMScheduleBeanClone[0].getActive();
		}
		// Unticking an active day zeroes and deactivates it, and also clears any spill-over
		// already in the next day's cross-midnight slot.
		if(result){
			mDayBtn[index].setBackgroundResource(dayDraw[index]);	// false my day pressed
			mScheduleBeanClone[index].setDuration(0);
			mScheduleBeanClone[index].setActive(!result);
			// set the cross midnight as false
			if(crossActive) {
				if(index != 6) {
					mCMScheduleBeanClone[index+1].setDuration(0);
					mCMScheduleBeanClone[index+1].setActive(crossActive?false:true);
				} else {
					mCMScheduleBeanClone[0].setDuration(0);
					mCMScheduleBeanClone[0].setActive(crossActive?false:true);
				}
			}
		} else {
			// The day was shown pressed only through its cross-midnight slot, so clearing that
			// slot unpresses it.
			if(crossActive){
				mDayBtn[index].setBackgroundResource(dayDraw[index]);	// false my day pressed
				if(index != 6) {
					mCMScheduleBeanClone[index+1].setDuration(0);
					mCMScheduleBeanClone[index+1].setActive(crossActive?false:true);
				} else {
					mCMScheduleBeanClone[0].setDuration(0);
					mCMScheduleBeanClone[0].setActive(crossActive?false:true);
				}
			} else {
				// Ticking a fresh day activates both its day slot and the next cross-midnight slot
				// with the current duration. crossActive is false here, so the ternary yields
				// true. updateNewStartTime later keeps whichever slot the timeline needs.
				mDayBtn[index].setBackgroundResource(dayDrawPress[index]);	// true my day pressed
				mScheduleBeanClone[index].setDuration(mSch1Duration);
				mScheduleBeanClone[index].setActive(!result);
				// set cross midnight as true
				if(index != 6) {
					mCMScheduleBeanClone[index+1].setDuration(mSch1Duration);
					mCMScheduleBeanClone[index+1].setActive(crossActive?false:true);
				} else {
					mCMScheduleBeanClone[0].setDuration(mSch1Duration);
					mCMScheduleBeanClone[0].setActive(crossActive?false:true);
				}
			}
		}
		showSaveButton();
	}
	
	private void checkDayClick2(int index) {
		// Mirror of checkDayClick for schedule 2, with every slot offset by 7. Saturday's
		// spill-over wraps to slot 7.
		boolean result = mScheduleBeanClone[index+7].getActive();
		boolean crossActive;
		if(index != 6) {
			crossActive = mCMScheduleBeanClone[index+7+1].getActive();
		} else {
			crossActive = mCMScheduleBeanClone[7].getActive();
		}
		if(result){
			mDayBtn2[index].setBackgroundResource(dayDraw[index]);
			mScheduleBeanClone[index+7].setDuration(0);
			mScheduleBeanClone[index+7].setActive(!result);
			// set the cross midnight as false
			if(crossActive) {
				if(index != 6) {
					mCMScheduleBeanClone[index+7+1].setDuration(0);
					mCMScheduleBeanClone[index+7+1].setActive(crossActive?false:true);
				} else {
					mCMScheduleBeanClone[7].setDuration(0);
					mCMScheduleBeanClone[7].setActive(crossActive?false:true);
				}
			}
		} else {
			if(crossActive){
				mDayBtn2[index].setBackgroundResource(dayDraw[index]);
				if(index != 6) {
					mCMScheduleBeanClone[index+7+1].setDuration(0);
					mCMScheduleBeanClone[index+7+1].setActive(crossActive?false:true);
				} else {
					mCMScheduleBeanClone[7].setDuration(0);
					mCMScheduleBeanClone[7].setActive(crossActive?false:true);
				}
			} else {
				mDayBtn2[index].setBackgroundResource(dayDrawPress[index]); 
				mScheduleBeanClone[index+7].setDuration(mSch2Duration);
				mScheduleBeanClone[index+7].setActive(!result);
				
				// set cross midnight as true
				if(index != 6) {
					mCMScheduleBeanClone[index+7+1].setDuration(mSch2Duration);
					mCMScheduleBeanClone[index+7+1].setActive(crossActive?false:true);
				} else {
					mCMScheduleBeanClone[7].setDuration(mSch2Duration);
					mCMScheduleBeanClone[7].setActive(crossActive?false:true);
				}
			}
		}
		showSaveButton();
	}
	
	/***
	 * check this zone whether active in 7 schedule
	 */
	private boolean checkThisZoneNoneActive(int schedule, boolean isCrossMidnight) {
		// Returns true only when none of the seven copied slots of that schedule are active: 0-6
		// for schedule 1, 7-13 for schedule 2. The cross-midnight flag selects which array is
		// checked.
		boolean result = false;
		if(!isCrossMidnight) {
			for(int i = ((schedule==2)?7:0)+0 ; i < ((schedule==2)?7:0)+WEEK_NUM; i++) {
				if(mScheduleBeanClone[i].getActive()) {
					return result;
				}
			}
		} else {
			for(int i = ((schedule==2)?7:0)+0 ; i < ((schedule==2)?7:0)+WEEK_NUM; i++) {
				if(mCMScheduleBeanClone[i].getActive()) {
					return result;
				}
			}
		}
		result = true;
		return result;
	}
	
	/**
	 * <p>set the pics for each zone after taking photos.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera wrote its image to mPhotoFile. A media-scan broadcast registers the file, and
		// the short sleep gives the scanner time before MediaStore is queried by display name.
		if(requestCode == CAMERA_RESULT_CUT && resultCode == RESULT_OK) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mPhotoOnSDCardUri);
			sendBroadcast(intent);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Uri systemImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(systemImageUri, null, "_display_name=?", new String[] { mPhotoFile.getName() }, null);
			
			if(cursor != null && cursor.getCount() > 0) {
				// With several matches, the last row wins, and its first column becomes the id of
				// the content URI.
				cursor.moveToLast();
				long id = cursor.getLong(0);
				photoUriInMedia = ContentUris.withAppendedId(systemImageUri, id);
			}
			cursor.close();
			
			// cutPhoto crops photoUriInMedia when this intent is non-null and the camera file URI
			// otherwise.
			cutPhoto(data);		
		} else if(requestCode == CUT_OVER && resultCode == RESULT_OK) {
			if(data != null) {
				// The crop was started with return-data, so the cropped bitmap arrives in the
				// result extras under "data".
				Bitmap bitmap = (Bitmap)data.getExtras().get("data");
				mIdPicZone.setImageBitmap(bitmap);
				File file = new File(mPhotoPath, getPhotoFileName());
				FileOutputStream fOut;
				try {
					fOut = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.flush();
					fOut.close();
					// The stored path lets ShowPic reload this zone's picture on the next visit.
					mEachZonePicPath[mZoneIndex] = file.getCanonicalPath();
					setPrefForCropPic("ZONE_PREFERENCES_KEY_FOR_CROP_PIC_PATH" + mDeviceId + String.valueOf(mZoneIndex), 
							mEachZonePicPath[mZoneIndex]);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if(requestCode == SELECT_PIC_TO_CUT && resultCode == RESULT_OK) {
			// The gallery URI is resolved to a file path through the DATA column and wrapped as a
			// file URI for the crop. If no path can be read, nothing further happens.
			photoUriInMedia = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(photoUriInMedia, filePathColumn, null, null, null);
			String mQueryPhotoFile = null;
			if(cursor != null) {
				if(cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if(columnIndex >= 0) {
						mQueryPhotoFile = cursor.getString(columnIndex);
					}
				}
				cursor.close();
			}
			photoUriInMedia = (mQueryPhotoFile == null) ? null : Uri.fromFile(new File(mQueryPhotoFile));
			if(photoUriInMedia != null) {
				cutPhoto(data);
			} else {
				Log.d(TAG, "no data");
			}
		}
	}
	
	private String getPhotoFileName() {
		// The name is built from the current time to the second, so names differ between photos
		// taken in different seconds.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'WETTI'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	private void cutPhoto(Intent data) {
		Log.d(TAG, "cutPhoto---photoUriInMedia: " + photoUriInMedia);
		// Both branches ask for the same square 230x230 crop returned as a bitmap. Only the source
		// URI differs.
		if(data != null) {
			Intent in = new Intent("com.android.camera.action.CROP");
			in.setDataAndType(photoUriInMedia, "image/*");
			in.putExtra("crop", "true");
			in.putExtra("outputX", 230);
			in.putExtra("outputY", 230);
			in.putExtra("aspectX", 1);
			in.putExtra("aspectY", 1);
			in.putExtra("return-data", true);
			startActivityForResult(in, CUT_OVER);
		} else {
			Log.d(TAG, "cutPhoto---mPhotoOnSDCardUri: " + mPhotoOnSDCardUri);
			Intent in = new Intent("com.android.camera.action.CROP");
			in.setDataAndType(mPhotoOnSDCardUri, "image/*");
			in.putExtra("crop", "true");
			in.putExtra("outputX", 230);
			in.putExtra("outputY", 230);
			in.putExtra("aspectX", 1);
			in.putExtra("aspectY", 1);
			in.putExtra("return-data", true);
			startActivityForResult(in, CUT_OVER);
		}
	}
	
	/**
	 * create dialog of choosing zone pic for zone
	 */
	public Dialog chooseZonePicDialog() {
		// The item order comes from the array resource and must match the indexes in the switch.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.zone_setting_update_zone_pic_dialog_title);
		builder.setItems(R.array.zone_setting_update_zone_pic_dialog, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch(which) {
					// take a photo
					case 0:
						takingPhoto();
						break;
					// choose from gallery
					case 1:
						choosePhoto();
						break;
					// cancel
					case 2:
						dialog.dismiss();
						break;
				}
			}
		});
		return builder.create();
	}
	
	/**
	 * taking photo function
	 */
	private void takingPhoto() {
		Log.d(TAG, "takingPhoto---mPhotoPath: " + mPhotoPath);
		try {
			// The target file is created up front and its URI passed as EXTRA_OUTPUT.
			// onActivityResult later relies on mPhotoFile and mPhotoOnSDCardUri still holding
			// these values.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			mPhotoFile = new File(mPhotoPath, getPhotoFileName());
			if(!mPhotoFile.exists()) {
				mPhotoFile.createNewFile();
			}
			mPhotoOnSDCardUri = Uri.fromFile(mPhotoFile);
			Log.d(TAG, "mPhotoOnSDCardUri: " + mPhotoOnSDCardUri);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoOnSDCardUri);
			startActivityForResult(intent, CAMERA_RESULT_CUT);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * choose photo function
	 */
	private void choosePhoto() {
		// Wraps the pick intent in a system chooser, and the result returns as SELECT_PIC_TO_CUT.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		Intent destIntent = Intent.createChooser(intent, "Choose picture");
		startActivityForResult(destIntent, SELECT_PIC_TO_CUT);
	}
	
	/**
	 * Cropping photo
	 * save the file path
	 */
	private void setPrefForCropPic(String key, String value) {
		Log.d(TAG, "setPrefForCropPic");
		// apply() updates the in-memory preferences at once and writes to disk in the background.
		SharedPreferences sharedPreferences = getSharedPreferences("ZONE_PREFERENCES_KEY", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.apply();
	}
	
	/**
	 * get the data of cropped photo
	 */
	private String getPrefForCropPic(String key) {
		// Defaults to "" when the key was never written.
		return getSharedPreferences("ZONE_PREFERENCES_KEY", Context.MODE_PRIVATE).getString(key, "");
	}
	
	/**
	 * show cropped photo
	 */
	private Bitmap loadingImg(String getZonePicFromPref) {
		// Returns null when the file is missing or cannot be decoded, and the caller then leaves
		// the current image in place.
		Bitmap bitmap = null;
		try {
			File imgFile = new File(getZonePicFromPref);
			if(imgFile.exists()) {
				Log.d(TAG, "path: " + getZonePicFromPref);
				bitmap = BitmapFactory.decodeFile(imgFile.getCanonicalPath());
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Water duration change event
	 */
	
	@Override
	public void OnWaterDurationChange(View view, int minute, int progess) {
		// A new slider value goes to every active slot of that schedule, and the inactive slots
		// are zeroed, in both the day and cross-midnight arrays. Every day of the schedule
		// therefore carries the same duration.
		switch(view.getId()){
		case R.id.zoneSettingSeekbar:
			for(int i = 0 ; i < WEEK_NUM; i++) {
				if(mScheduleBeanClone[i].getActive()) {
					mScheduleBeanClone[i].setDuration(minute);
				} else {
					mScheduleBeanClone[i].setDuration(0);
				}
				if(mCMScheduleBeanClone[i].getActive()) {
					mCMScheduleBeanClone[i].setDuration(minute);
				} else {
					mCMScheduleBeanClone[i].setDuration(0);
				}
			}
			// Remembered so that days ticked afterwards start with this duration.
			mSch1Duration = minute;
			Log.d(TAG, "mSch1Duration:" + mSch1Duration);
			showSaveButton();
			break;
		case R.id.zoneSettingSeekbar2:
			for(int i = 7; i < SCHEDULE_NUM; i++) {
				if(mScheduleBeanClone[i].getActive()) {
					mScheduleBeanClone[i].setDuration(minute);
				} else {
					mScheduleBeanClone[i].setDuration(0);
				}
				if(mCMScheduleBeanClone[i].getActive()) {
					mCMScheduleBeanClone[i].setDuration(minute);
				} else {
					mCMScheduleBeanClone[i].setDuration(0);
				}
			}
			mSch2Duration = minute;
			Log.d(TAG, "mSch2Duration:" + mSch2Duration);
			showSaveButton();
			break;
		default:
			break;
		}
	}
	
	/**
	 * save what user modified
	 */
	private void saveModification() {
		Log.d(TAG, "save modification");
		// The progress dialog shows before validation. On a bad name, checkZoneNameLegal dismisses
		// it; otherwise CommandCallback dismisses it.
		mDialogHandler.sendEmptyMessage(DIALOG_TYPE.SHOW_DIALOG.ordinal());
		if(checkZoneNameLegal()){
			// Puts the copied schedules into the zone copy, using 1-based slots.
			for(int i = 0 ; i < SCHEDULE_NUM ; i++) {
				mZoneBeanClone.setSchedule(mScheduleBeanClone[i], i+1);
				mZoneBeanClone.setCMSchedule(mCMScheduleBeanClone[i], i+1);
			}
			// Replacing the slot lets the re-timing below see this screen's edits alongside the
			// other zones' current data.
			mZoneBeanTotalClone[mZoneIndex] = mZoneBeanClone;
			// sort the start time for all 8 zones
			updateSch1StartTime();
			updateSch2StartTime();
			// All 8 zones are sent with the device's zone-enable info. The result arrives in
			// CommandCallback.
			mApp.setSchedule(Arrays.asList(mZoneBeanTotalClone),
					mDeviceBean.getRefZoneEnableInfo(), 
					mDeviceBean.getDeviceId(), 
					mCommandCallback);
		}
	}
	
	/**
	 * Schedule 1 and Schedule 2
	 * updae the start time for all schedules
	 */
	private void updateSch1StartTime() {
		// Each of the seven days is re-chained from the schedule's first start time. The cleanup
		// runs whether or not the schedule is shown.
		if(mSchedule1ShowFlag) {
			for(int i = 0 ; i < WEEK_NUM; i++) {
				updateNewStartTime(mSch1FirstStartTime, i);
			}
		}
		cleanSurplusSchedule(1);
	}
	
	private void updateSch2StartTime() {
		if(mSchedule2ShowFlag) {
			for(int i = 7 ; i < SCHEDULE_NUM ; i++) {
				updateNewStartTime(mSch2FirstStartTime, i);
			}
		}
		cleanSurplusSchedule(2);
	}
	
	private void updateNewStartTime(int startTime, int scheduleIndex) {
		int j;
		// the first zone has been watered for scheduleIndex index 
		int firstZone = getFirstZoneIndex(scheduleIndex);
		int time = 0;
		int offset = 0;
		boolean isCrossMidnight = false;
		// 1+offset is the 1-based cross-midnight slot of the schedule's own Sunday: 1 for schedule
		// 1 and 8 for schedule 2. The last day's spill-over goes there.
		if(scheduleIndex >= 7) {
			offset = 7;
		}
		for(j = 0 ; j < 8 ; j++) {
			// Zones run one after another in index order. For example, with startTime 1380, zone 0
			// lasting 30 and zone 1 lasting 45, zone 1 starts at 1410 and time wraps from 1455 to
			// 15. A zone 2 lasting 20 then moves to the next day's cross-midnight slot at 15, and
			// time becomes 35.
			if(j == firstZone) {	// first zone has been watered for scheduleIndex index 
				mZoneBeanTotalClone[j].getSchedule(scheduleIndex+1).setStartTime(startTime);
				time = startTime + mZoneBeanTotalClone[j].getSchedule(scheduleIndex+1).getDuration();
				// 1440 minutes is one day. Crossing it switches every later zone to the next day's
				// cross-midnight slot.
				if(time >= 1440){
					time -= 1440;
					isCrossMidnight = true;
				}
				// (slot+1) % 7 is 0 only for Saturday, 1-based slots 7 and 14, whose next day
				// wraps to 1+offset. Every other day uses the following slot.
				if(((scheduleIndex + 1)%7) != 0) {
					mZoneBeanTotalClone[j].getCMSchedule(scheduleIndex+1+1).setDuration(0);
					mZoneBeanTotalClone[j].getCMSchedule(scheduleIndex+1+1).setActive(false);
					mZoneBeanTotalClone[j].getCMSchedule(scheduleIndex+1+1).setStartTime(0);
				} else {
					mZoneBeanTotalClone[j].getCMSchedule((1+offset)).setDuration(0);
					mZoneBeanTotalClone[j].getCMSchedule((1+offset)).setActive(false);
					mZoneBeanTotalClone[j].getCMSchedule((1+offset)).setStartTime(0);
				}
			} else {	// the zone is not first watered for scheduleIndex index
				// An active zone that starts before midnight keeps its day slot and drops any
				// stale cross-midnight entry. If its own run crosses 1440, the zone still starts
				// today, and only later zones move.
				if(mZoneBeanTotalClone[j].getSchedule(scheduleIndex+1).getActive()) {
					if(!isCrossMidnight) {
						mZoneBeanTotalClone[j].getSchedule(scheduleIndex+1).setStartTime(time);
						time += mZoneBeanTotalClone[j].getSchedule(scheduleIndex+1).getDuration();
						if(((scheduleIndex + 1)%7) != 0) {
							mZoneBeanTotalClone[j].getCMSchedule(scheduleIndex+1+1).setDuration(0);
							mZoneBeanTotalClone[j].getCMSchedule(scheduleIndex+1+1).setActive(false);
							mZoneBeanTotalClone[j].getCMSchedule(scheduleIndex+1+1).setStartTime(0);
						} else {
							mZoneBeanTotalClone[j].getCMSchedule((1+offset)).setDuration(0);
							mZoneBeanTotalClone[j].getCMSchedule((1+offset)).setActive(false);
							mZoneBeanTotalClone[j].getCMSchedule((1+offset)).setStartTime(0);
						}
						if(time >= 1440) {
							time -= 1440;
							isCrossMidnight = true;
						}
					} else {	//is cross midnight
						// After midnight, the run moves wholly into the next day's cross-midnight
						// slot, and the day slot is cleared below. A zero day duration keeps the
						// cross-midnight slot's own duration.
						if(((scheduleIndex + 1)%7)!= 0){
							mZoneBeanTotalClone[j].getCMSchedule((scheduleIndex+1+1)).setStartTime(time);
							if(mZoneBeanTotalClone[j].getSchedule(scheduleIndex+1).getDuration() != 0){
								mZoneBeanTotalClone[j].getCMSchedule((scheduleIndex+1+1)).setDuration(mZoneBeanTotalClone[j].getSchedule(scheduleIndex+1).getDuration());
							}
							time += mZoneBeanTotalClone[j].getCMSchedule((scheduleIndex+1+1)).getDuration();
							if(time >= 1440) {
								time -= 1440;
								isCrossMidnight = true;
							}
							mZoneBeanTotalClone[j].getCMSchedule((scheduleIndex+1+1)).setActive(true);
						} else {
							mZoneBeanTotalClone[j].getCMSchedule(1+offset).setStartTime(time);
							if(mZoneBeanTotalClone[j].getSchedule(scheduleIndex+1).getDuration() != 0){
								mZoneBeanTotalClone[j].getCMSchedule(1+offset).setDuration(mZoneBeanTotalClone[j].getSchedule(scheduleIndex+1).getDuration());
							}
							time += mZoneBeanTotalClone[j].getCMSchedule(1+offset).getDuration();
							if(time >= 1440) {
								time -= 1440;
								isCrossMidnight = true;
							}
							mZoneBeanTotalClone[j].getCMSchedule(1+offset).setActive(true);
						}
						// clear this day's schedule, it runs after midnight instead
						mZoneBeanTotalClone[j].getSchedule(scheduleIndex+1).setStartTime(0);
						mZoneBeanTotalClone[j].getSchedule(scheduleIndex+1).setDuration(0);
						mZoneBeanTotalClone[j].getSchedule(scheduleIndex+1).setActive(false);
					}
				} else {	// this zone is not active in this schedule
					// A zone inactive on this day may still hold an earlier spill-over in the next
					// cross-midnight slot. After midnight that entry is re-timed where it is.
					if(isCrossMidnight) {
						if(((scheduleIndex + 1)%7)!=0){
							if(mZoneBeanTotalClone[j].getCMSchedule((scheduleIndex+1+1)).getActive()) {
								mZoneBeanTotalClone[j].getCMSchedule((scheduleIndex+1+1)).setStartTime(time);
								time += mZoneBeanTotalClone[j].getCMSchedule((scheduleIndex+1+1)).getDuration();
							}
						} else {
							if(mZoneBeanTotalClone[j].getCMSchedule(1+offset).getActive()) {
								mZoneBeanTotalClone[j].getCMSchedule(1+offset).setStartTime(time);
								time += mZoneBeanTotalClone[j].getCMSchedule(1+offset).getDuration();
							}
						}
					} else {
						// Before midnight, a cross-midnight entry is pulled back into today's day
						// slot, because the shifted chain now reaches it before 1440. The
						// cross-midnight slot is then cleared.
						if(((scheduleIndex + 1)%7)!=0){
							if(mZoneBeanTotalClone[j].getCMSchedule((scheduleIndex+1+1)).getActive()) {
								// set this start time
								mZoneBeanTotalClone[j].getSchedule((scheduleIndex+1)).setStartTime(time);
								// set midnight duration
								mZoneBeanTotalClone[j].getSchedule((scheduleIndex+1)).setDuration(mZoneBeanTotalClone[j].getCMSchedule((scheduleIndex+1+1)).getDuration());
								// set active for this day
								mZoneBeanTotalClone[j].getSchedule((scheduleIndex+1)).setActive(true);
								// get the start time next zone
								time += mZoneBeanTotalClone[j].getSchedule((scheduleIndex+1)).getDuration();
								if(time >= 1440) {
									time -= 1440;
									isCrossMidnight = true;
								}
								// set midnight as unactive
								mZoneBeanTotalClone[j].getCMSchedule((scheduleIndex+1+1)).setActive(false);
								mZoneBeanTotalClone[j].getCMSchedule((scheduleIndex+1+1)).setDuration(0);
								mZoneBeanTotalClone[j].getCMSchedule((scheduleIndex+1+1)).setStartTime(0);
							}
						} else {
							if(mZoneBeanTotalClone[j].getCMSchedule(1+offset).getActive()) {
								mZoneBeanTotalClone[j].getSchedule((scheduleIndex+1)).setStartTime(time);
								// set midnight duration
								mZoneBeanTotalClone[j].getSchedule((scheduleIndex+1)).setDuration(mZoneBeanTotalClone[j].getCMSchedule(1+offset).getDuration());
								// set active for this day
								mZoneBeanTotalClone[j].getSchedule((scheduleIndex+1)).setActive(true);
								// get the start time next zone
								time += mZoneBeanTotalClone[j].getSchedule((scheduleIndex+1)).getDuration();
								if(time >= 1440) {
									time -= 1440;
									isCrossMidnight = true;
								}
								// set midnight as unactive
								mZoneBeanTotalClone[j].getCMSchedule(1+offset).setActive(false);
								mZoneBeanTotalClone[j].getCMSchedule(1+offset).setDuration(0);
								mZoneBeanTotalClone[j].getCMSchedule(1+offset).setStartTime(0);
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * clean the start time of inactive schedules in schedule 1 or schedule 2.
	 */
	private void cleanSurplusSchedule(int whichSchedule) {
		// Zeroes the start time of every inactive day and cross-midnight entry of the chosen
		// schedule in all zones, so times from earlier chains are not sent.
		if(whichSchedule == 1) {
			for(int i = 0 ; i < WEEK_NUM; i++) {
				for(int j = 0 ; j < ZONE_NUM ; j++) {
					if(!mZoneBeanTotalClone[j].getSchedule((i+1)).getActive()) {
						mZoneBeanTotalClone[j].getSchedule((i+1)).setStartTime(0);
					}
					
					if(!mZoneBeanTotalClone[j].getCMSchedule((i+1)).getActive()) {
						mZoneBeanTotalClone[j].getCMSchedule((i+1)).setStartTime(0);
					}
				}
			}
		} else {
			for(int i = 7 ; i < SCHEDULE_NUM; i++) {
				for(int j = 0 ; j < ZONE_NUM ; j++) {
					if(!mZoneBeanTotalClone[j].getSchedule((i+1)).getActive()) {
						mZoneBeanTotalClone[j].getSchedule((i+1)).setStartTime(0);
					}
					
					if(!mZoneBeanTotalClone[j].getCMSchedule((i+1)).getActive()) {
						mZoneBeanTotalClone[j].getCMSchedule((i+1)).setStartTime(0);
					}
				}
			}
		}
	}
	
	private void updateStartTime(int startTime, int scheduleIndex) {
		// Chains start times without any midnight handling. The first active zone gets startTime,
		// and each later active zone adds the duration of the nearest active zone before it. With
		// zones 0 and 2 active, zone 0 lasting 10 and start S, zone 2 starts at S+10. Inactive
		// zones get 0.
		int j;
		// the first zone has been watered for scheduleIndex index 
		int firstZone = getFirstZoneIndex(scheduleIndex);
		for(j = 0 ; j < 8 ; j++) {
			if(mZoneBeanTotalClone[j].getSchedule(scheduleIndex+1).getActive()) {
				if(j == firstZone) {	// first zone has been watered for scheduleIndex index 
					mZoneBeanTotalClone[j].getSchedule(scheduleIndex+1).setStartTime(startTime);
					Log.d(TAG, "zone" + (j+1) + " scheduleIndex:" + scheduleIndex + " startTime:" + startTime);
				} else {	// the zone is not first watered for scheduleIndex index
					int lastDuration = getLastZoneDuration((j-1), scheduleIndex);
					startTime += lastDuration;
					Log.d(TAG, "zone" + (j+1) + " scheduleIndex:" + scheduleIndex + " startTime:" + startTime + " last duratoin:" + lastDuration);
					mZoneBeanTotalClone[j].getSchedule(scheduleIndex+1).setStartTime(startTime);
				}
			} else {
				mZoneBeanTotalClone[j].getSchedule(scheduleIndex+1).setStartTime(0);
			}
		}
	}
	
	/**
	 * get the duration of the nearest active zone at or before zoneIndex
	 */
	private int getLastZoneDuration(int zoneIndex, int scheduleIndex) {
		// Walks back from zoneIndex and returns 0 when no zone at or before it is active.
		int duration = 0;
		for(int i = zoneIndex ; i >= 0 ;  i--) {
			if(mZoneBeanTotalClone[i].getSchedule(scheduleIndex+1).getActive()) {
				duration = mZoneBeanTotalClone[i].getSchedule(scheduleIndex+1).getDuration();
				break;
			}
		}
		return duration;
	}
	
	/**
	 * get the first zone which watered for scheduleIndex index
	 */
	private int getFirstZoneIndex(int scheduleIndex) {
		// Returns ZONE_NUM (8) when no zone is active for that slot.
		int i = ZONE_NUM;
		for(i = 0 ; i < ZONE_NUM ; i++) {
			if(mZoneBeanTotalClone[i].getSchedule(scheduleIndex+1).getActive()) {
				return i;
			}
		}
		return i;
	}
	
	private boolean cheakAllZoneNoneActive() {
		// Checks only the day slots of both schedules, not the cross-midnight slots. After a
		// successful save, a true result leads to finishAffinity instead of finish.
		for(int i = 0 ; i<ZONE_NUM ; i++) {
			for(int j = 0 ; j < SCHEDULE_NUM ; j++) {
				if(mZoneBeanTotalClone[i].getSchedule(j+1).getActive()){
					return false;
				}
			}
		}
		return true;
	}
	
	
	private boolean checkZoneNameLegal() {
		// Checks run in order: empty, then length range, then character format. Each failure
		// dismisses the progress dialog that saveModification opened and queues its message.
		boolean result = false;
		String zoneName = mEditZoneName.getText().toString();
		if(zoneName.isEmpty() || zoneName.length() == 0) {
			mDialogHandler.sendEmptyMessage(DIALOG_TYPE.DISMISS_DIALOG.ordinal());
			mToastHandler.sendEmptyMessage(TOAST_TYPE.EMPTY_NAME.ordinal());
		} else if(!UIUtils.isDeviceNameValid(zoneName)){
			mDialogHandler.sendEmptyMessage(DIALOG_TYPE.DISMISS_DIALOG.ordinal());
			mToastHandler.sendEmptyMessage(TOAST_TYPE.INVALID_NAME_RANGE.ordinal());
		} else if(!UIUtils.isDeviceNameFormatValid(zoneName)){
			mDialogHandler.sendEmptyMessage(DIALOG_TYPE.DISMISS_DIALOG.ordinal());
			mToastHandler.sendEmptyMessage(TOAST_TYPE.INVALID_NAME_FORMAT.ordinal());
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * <p>show save button or not
	 */
	private void showSaveButton() {
		// Save appears when ZoneBean.equals reports a difference or when a schedule slot changed
		// with a nonzero duration. Otherwise the bar returns to a plain Back.
		if(mZoneBean.equals(mZoneBeanClone) && !checkScheduleBeanModification()) {	// no user modification
			tvBarRight.setVisibility(View.INVISIBLE);
			tvBarLeft.setText(R.string.back);
		} else {
			Log.d(TAG, "User modify file");
			tvBarRight.setVisibility(View.VISIBLE);
			tvBarRight.setText(R.string.zone_screen_dialog_modify_name_save);
			tvBarLeft.setText(R.string.cancel);
		}
	}
	
	/**
	 * check any modification for mScheduleBeanClone to mScheduleBean
	 */
	private boolean checkScheduleBeanModification(){
		// Stops at the first differing slot, checking the day slot before the cross-midnight slot
		// at each index. The difference counts only when that schedule's duration is nonzero. For
		// example, if slot 3 differs while mSch1Duration is 0, the result is false and later slots
		// are not examined.
		boolean result = false;
		for(int i = 0; i < SCHEDULE_NUM; i++) {
			if(!mScheduleBean[i].equals(mScheduleBeanClone[i])) {
				if((i < 7) ? mSch1Duration != 0: mSch2Duration != 0){
					result = true;
				}
				break;
			} else if(!mCMScheduleBean[i].equals(mCMScheduleBeanClone[i])) {
				if((i < 7) ? mSch1Duration != 0: mSch2Duration != 0){
					result = true;
				}
				break;
			}
		}
		return result;
	}
	
	/**
	 * implement SendCommandCallback
	 */
	private class CommandCallback implements SendCommandCallback{
		@Override
		public void onError(String deviceId, GarveRiaCommand command, int errorCode) {
			// Any send error dismisses the progress dialog and shows the error description from
			// the application. The edits stay on screen.
			mDialogHandler.sendEmptyMessage(DIALOG_TYPE.DISMISS_DIALOG.ordinal());
			Log.i(TAG, " onError(), deviceId = " + deviceId + ", command = " + command.getCmd()
					+ ", errorCode = " + mApp.getDescription(errorCode));

			CallbackParser.showErrorCommandMessage(deviceId, command);
			
			UIUtils.showToast(mContext, "Error: " + mApp.getDescription(errorCode));
		}

		@Override
		public void onResponse(String deviceId, GarveRiaCommand command) {
			// The response is parsed into a CommandMessage, and its what value is matched against
			// the schedule result states.
			mDialogHandler.sendEmptyMessage(DIALOG_TYPE.DISMISS_DIALOG.ordinal());
			Log.i(TAG, "onResponse(), deviceId = " + deviceId + ", command = " + command.getCmd());

			// show response command
			CallbackParser.showResponseCommandMessage(deviceId, command);
			
			
			CommandMessage message = CallbackParser.getCommandObject(deviceId, command);
			

			if (message.what == Define.CallbackState.SET_SCHEDULE_SUCCESS.ordinal()) {
				Log.i(TAG, "onResponse(), set schedule success");
				// A successful schedule write ends manual watering locally. A ManualInfoBean is
				// created when the device had none.
				if(mDeviceBean.getManualInfoBean() != null) {	// has the manual watering info
					mDeviceBean.getManualInfoBean().setIsManualWatering("0");
					mDeviceBean.getManualInfoBean().setIsWatering("0");
				} else {
					ManualInfoBean mManualInfoBean = new ManualInfoBean();
					mManualInfoBean.setIsManualWatering("0");
					mManualInfoBean.setIsWatering("0");
					mDeviceBean.setManualInfoBean(mManualInfoBean);
				}
				for(int i = 0 ; i < ZONE_NUM ; i++) {
					// The edited copies become the device's zone array, so other screens see the
					// new schedule.
					mDeviceBean.setZoneBeanArray(mZoneBeanTotalClone);
				}
				mToastHandler.sendEmptyMessage(TOAST_TYPE.SAVE_SUCCESS.ordinal());
				if(cheakAllZoneNoneActive()) {
					finishAffinity();
				} else {
					// Back to zone screen
					finish();
				}
			} else if(message.what == Define.CallbackState.SET_SCHEDULE_FAIL.ordinal()) {
				Log.i(TAG, "onResponse(), set schedule fail");
				// On failure the screen stays open with the edits intact, so the user can save
				// again.
				mToastHandler.sendEmptyMessage(TOAST_TYPE.SAVE_FAILURE.ordinal());
			}
		}

		/**
		 * Outgoing commands are only logged through CallbackParser.
		 */
		@Override
		public void onSendOut(String deviceId, GarveRiaCommand command) {
			// show send out command
			CallbackParser.showSendCommandMessage(deviceId, command);
		}
	}
	
	/**
	 * <p>show the zone pic on the top of the screen
	 */
	private class ShowPic extends AsyncTask<Void, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Void... params) {
			// The path is read again from preferences on the worker thread, and the file is
			// decoded there.
			String getZonePicFromPref = getPrefForCropPic("ZONE_PREFERENCES_KEY_FOR_CROP_PIC_PATH" + mDeviceId + String.valueOf(mZoneIndex));
			return loadingImg(getZonePicFromPref);
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			Log.d(TAG, "onPostExecute");
			// When decoding failed, the image view keeps its default picture.
			if(bitmap != null) {
				mIdPicZone.setImageBitmap(bitmap);
				super.onPostExecute(bitmap);
			}
		}
		
	}
	
	/**
	 * handler for progress dialog
	 */
	public Handler mDialogHandler = new Handler() {
		// The handler is created when the activity is constructed, so it runs messages on the main
		// thread. SHOW creates a dialog only when none exists, and DISMISS clears the field, so
		// repeated messages do nothing extra.
		public void handleMessage(Message msg) {
			DIALOG_TYPE state = DIALOG_TYPE.values()[msg.what];
			switch(state) {
			case SHOW_DIALOG:
				if(mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(mContext);
					mProgressDialog.show();
				}
				break;
			case DISMISS_DIALOG:
				if(mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * handler for toast
	 */
	public Handler mToastHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Each failure or result type maps to one dialog or toast. The empty-name case uses an
			// alert with a no-op button.
			TOAST_TYPE state = TOAST_TYPE.values()[msg.what];
			switch(state) {
			case EMPTY_NAME:
				UIUtils.showAlertDialog(mContext,
						getResources().getString(R.string.zone_setting_dialog_zone_name_empty),
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {}
							
				});
				break;
			case INVALID_NAME_RANGE:
				UIUtils.showToast(mContext, "Sorry, length of zone name should between 2-20.");
				break;
			case INVALID_NAME_FORMAT:
				UIUtils.showToast(mContext, "Sorry, zone name only a-z, A-Z, 0-9, \".\", \"-\", \"_\", and space available.");
				break;
			case SAVE_SUCCESS:
				UIUtils.showToast(mContext, getResources().getString(R.string.zone_setting_save_success));
				break;
			case SAVE_FAILURE:
				UIUtils.showToast(mContext, getResources().getString(R.string.zone_setting_save_fail));
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Keeps letters, digits, space characters, '.', '-' and '_', and drops every other character
	 * from the input.
	 */
	InputFilter inputFilter = new InputFilter() {
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if(source instanceof SpannableStringBuilder) {
				SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
				// The scan runs backwards, so deleting a character does not shift the positions
				// still to be visited.
				for(int i = end - 1 ; i >= start ; i--) {
					char currentChar = source.charAt(i);
					if(!Character.isLetterOrDigit(currentChar) 
						&& !Character.isSpaceChar(currentChar) 
						&& !String.valueOf(currentChar).equalsIgnoreCase(".")
						&& !String.valueOf(currentChar).equalsIgnoreCase("-")
						&& !String.valueOf(currentChar).equalsIgnoreCase("_")) {
						sourceAsSpannableBuilder.delete(i, i+1);
					}
				}
			} else {
				// Other sources are copied keeping only the allowed characters, and that copy
				// replaces the input.
				StringBuilder filteredStringBuilder = new StringBuilder();
				for(int i = start ; i < end ; i++) {
					char currentChar = source.charAt(i);
					if(Character.isLetterOrDigit(currentChar) 
							|| Character.isSpaceChar(currentChar)
							|| String.valueOf(currentChar).equalsIgnoreCase(".")
							|| String.valueOf(currentChar).equalsIgnoreCase("-")
							|| String.valueOf(currentChar).equalsIgnoreCase("_")) {
						filteredStringBuilder.append(currentChar);
					}
				}
				source = filteredStringBuilder.toString();
			}
			return source;
		}
	};
	
	private DialogInterface.OnClickListener mStopManualWateringListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button continues to saveModification.
			switch(which) {
			case Dialog.BUTTON_POSITIVE:
				saveModification();
				break;
			}
		}
	};
}
