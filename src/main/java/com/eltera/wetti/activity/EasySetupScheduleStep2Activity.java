/*
 * Runs the second step of the easy schedule setup, where the user picks a per-zone watering
 * duration. On confirm it builds start times for eight zones, each following the previous zone by
 * that duration from step 1's start minute. checkScheduleIsOkay compares the first of them with an
 * active schedule on the device, using step 1's static fromWhere and reWrite. If there is no
 * clash, the duration, the start-time array and the device bean go to step 3.
 */
package com.eltera.wetti.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.WaterDurationSeekBar;

import java.util.Arrays;

public class EasySetupScheduleStep2Activity extends GAActivity implements View.OnClickListener, WaterDurationSeekBar.OnWaterDurationChangeListener{
	private Context context = null;
	private WaterDurationSeekBar mSeekBar;
	/**
	 * Minutes per zone; it starts at 5 and only OnWaterDurationChange changes it.
	 */
	private int mWateringDuration;
	private int startTime;
	private int[] eachZoneStartTime = null;
	/**
	 * Set when any zone's start reaches 1440 minutes or more; the start times themselves are not
	 * wrapped past midnight.
	 */
	private boolean isCrossOneDay = false;

	private ImageView ivClose, ivNo, ivYes; 

	private WettiApplication mApp;
	private DeviceBean mDeviceBean;
	private int isSchedule;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_easy_setup_schedule_step2);
		context = this;
		
		mApp = (WettiApplication) getApplication();
		mDeviceBean = (DeviceBean) getIntent().getSerializableExtra(MainActivity.SER_KEY);
		// checkScheduleIsOkay acts on the values 1, 2 and 3 of this state.
		isSchedule = mDeviceBean.getStateOfSchedule();
		
		if (getIntent() != null) {
			if (getIntent().hasExtra("startTime")) {
				startTime = getIntent().getIntExtra("startTime", 0);
			}
		} else 
			Log.d("EASY_SETUP_SCHEDULE_KEY", "EasySetupScheduleStep2Activity.getIntent() = null");
		
		mWateringDuration = 5;

		mSeekBar = (WaterDurationSeekBar) findViewById(R.id.easySetupSeekbar);
		mSeekBar.setProgress(20);
		mSeekBar.setOnWaterDurationChangeListener(this);

		ivClose = (ImageView)findViewById(R.id.imgClose2);
		ivNo = (ImageView)findViewById(R.id.ivNo);
		ivYes = (ImageView)findViewById(R.id.ivYes);
		
		ivNo.setOnClickListener(this);
		ivYes.setOnClickListener(this);
		ivClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int key = v.getId();
		switch(key) {
		case R.id.imgClose2:
			UIUtils.showAlertDialog(EasySetupScheduleStep2Activity.this, getResources().getString(R.string.easy_setup_schedule_activity_dialog_confirm_close), R.string.easy_setup_schedule_activity_confirm_continue, R.string.cancel, mConfirmCloseEasySetupListener);
			break;
		case R.id.ivNo:
			this.onBackPressed();
			break;
		case R.id.ivYes:
			Log.d("EASY_SETUP_SCHEDULE_KEY", "mWateringDuration: "+mWateringDuration);
			Intent intent = new Intent();
			
			// Eight zones; zone i starts at startTime + duration * i. For example, a start of 1380
			// with duration 10 gives 1380, 1390, ..., 1450, and 1450 sets isCrossOneDay.
			eachZoneStartTime = new int[8];
			for (int i = 0; i < eachZoneStartTime.length; i++) {
				eachZoneStartTime[i] = getEachZoneStartTime(startTime, i);
			}
			Log.d("EASY_SETUP_SCHEDULE_KEY", "EasySetupScheduleStep2Activity: eachZoneStartTime: " + Arrays.toString(eachZoneStartTime));
			
			//Check new schedule is okay.
			if (checkScheduleIsOkay()) {
				intent.putExtra("wateringDuration", mWateringDuration);
				intent.putExtra("startTime", eachZoneStartTime);
				intent.putExtra(MainActivity.SER_KEY, mDeviceBean);
				intent.setClass(EasySetupScheduleStep2Activity.this, EasySetupScheduleStep3Activity.class);
				startActivity(intent);
			} else {
				Toast.makeText(context, "Sorry, this two schedule cannot cover to each other.", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	private int getEachZoneStartTime(int firstStartTime, int index) {
		int addDurationInMin = 0;
		try {
			// Adds whole multiples of the duration with no modulo, so times past midnight stay
			// above 1439.
			addDurationInMin = firstStartTime + (mWateringDuration * index);
			if (addDurationInMin >= 24 * 60) isCrossOneDay = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addDurationInMin;
	}


	@Override
	public void OnWaterDurationChange(View seekBar, int minute, int process) {
		mWateringDuration = minute;
	}
	
	/**
	 * Check new schedule start time is available.
	 * @return true if the new start time does not clash with the existing schedule
	 */
	private boolean checkScheduleIsOkay() {
		// Cases that match no branch below pass the check unchanged.
		boolean ok = true;
		int fromWhere = EasySetupScheduleStep1Activity.fromWhere;
		int reWrite = EasySetupScheduleStep1Activity.reWrite;
		
		if (fromWhere == 1) {
			// When editing with both groups in use, the group not being rewritten is checked:
			// reWrite 1 is checked against group 2, and reWrite 2 against group 1.
			if (isSchedule == 3 && reWrite != 0) {
				if (reWrite == 1) {
					if (!isCoverSche(2))
						isSchedule = 3;
					else 
						ok = false;
				} else if (reWrite == 2) {
					if (!isCoverSche(1))
						isSchedule = 3;
					else 
						ok = false;
				}
			}
		} else if (fromWhere == 2) {
			// Adding a schedule while one group is in use checks against that same group number,
			// so state 1 is checked with isCoverSche(1).
			if (isSchedule == 1) {
				if(!isCoverSche(1))
					isSchedule = 3;
				else
					ok = false;
			}  
			else if (isSchedule == 2) {
				if(!isCoverSche(2))
					isSchedule = 3;
				else
					ok = false;
			}
			
		}
		
		return ok;
	}
	
	private boolean isCoverSche(int whichToCheck) {
		int lastScheStartTime = checkLastScheduleIsSelected(whichToCheck);
		Log.d("EASY_SETUP_SCHEDULE_KEY", "lastScheStartTime: " + lastScheStartTime + ", eachZoneStartTime[0]: " + eachZoneStartTime[0]);
		
		return isScheduleCover(lastScheStartTime, eachZoneStartTime[0]);
	}
	
	// Two start times clash when they are less than four hours apart either way round the day.
	private boolean isScheduleCover(int sch1, int sch2) {
		boolean covered = false;
		
		if (sch1 > sch2) {
			int duration1 = sch1 - sch2;
			int duration2 = (sch2 + 1440) - sch1;
			if (duration1 < 240 || duration2 < 240) covered = true;
		} else if(sch2 > sch1){
			int duration1 = sch2 - sch1;
			int duration2 = (sch1 + 1440) - sch2;
			if (duration1 < 240 || duration2 < 240) covered = true;
		} else
			covered = true;
		
		return covered;
	}
	
	/**
	 * Group 1 scans schedule ids 1 to 7 and any other group scans 8 to 14. Zones are visited from
	 * 1 upward, and the first active schedule found gives the start time.
	 */
	private int checkLastScheduleIsSelected(int whichToCheck) {
		int startTime = 0;
		int zoneId = 1;
		int index;
		if (whichToCheck == 1) {
			index = 1;
		} else
			index = 8;

		// The loop leaves only through the return, because startTime is assigned just before
		// returning.
		do{
			for(int j = index; j < index+7; j++) {
			if (mDeviceBean.getZoneBean(zoneId).getSchedule(j).getActive()) {
				Log.d("EASY_SETUP_SCHEDULE_KEY", "zoneId: " + zoneId + ", scheId: " + j);
				startTime = mDeviceBean.getZoneBean(zoneId).getSchedule(j).getStartTime();
				return startTime;
			}
		}
		zoneId++;
		} while (startTime == 0);
		
		return startTime;
	}

	private DialogInterface.OnClickListener mConfirmCloseEasySetupListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				finishAffinity();
				break;
			default:
				break;
			}
		}
	};
	
}
