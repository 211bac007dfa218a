/*
 * Runs the first step of the easy schedule setup, where the user picks a watering start time. The
 * chosen time is shown as 12-hour text in mTvTime and kept as 24-hour "HH:mm" in mStartTime.
 * getTimeinMin turns that string into minutes since midnight and also refreshes the hour and
 * minute fields that seed the pickers. Confirming sends the minute count and the device bean to
 * step 2. The static fromWhere and reWrite fields keep the launching intent's values for step 2 to
 * read; closing or Back asks for confirmation first.
 */
package com.eltera.wetti.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.R;
import com.eltera.wetti.fragment.TimePickerFragment;
import com.zenkun.datetimepicker.time.RadialPickerLayout;
import com.zenkun.datetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EasySetupScheduleStep1Activity extends GAFActivity implements TimePickerFragment.OnTimeSetListener, TimePickerDialog.OnTimeSetListener {
	private RelativeLayout mRelInfo;

	private ImageView mImgClose;
	private ImageView mImgYes;
	private TextView mTvTime;
	private String mStartTime = null;
	private TimePickerFragment timePickerFragment = null;

	/**
	 * Hour and minute of mStartTime; getTimeinMin sets them and both pickers open at them.
	 */
	int hour, minute;
	
	/**
	 * Static so EasySetupScheduleStep2Activity can read them; each onCreate resets them to 0 when
	 * the extra is missing.
	 */
	public static int fromWhere = 0;
	public static int reWrite = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easy_setup_schedule_step1);
		timePickerFragment = new TimePickerFragment();
		mRelInfo = (RelativeLayout) findViewById(R.id.relInfo);
		mImgClose = (ImageView) findViewById(R.id.imgClose);
		mImgYes = (ImageView) findViewById(R.id.imgYes);
		mTvTime = (TextView) findViewById(R.id.tvTime);

		if (getIntent().hasExtra("FROM_WHERE"))
			fromWhere = getIntent().getIntExtra("FROM_WHERE", 0);
		else
			fromWhere = 0;
		
		if (getIntent().hasExtra("REWRITE"))
			reWrite = getIntent().getIntExtra("REWRITE", 0);
		else
			reWrite = 0;

		init();
	}

	private void init() {
		// The starting time is the layout's initial text in tvTime, which getTimeinMin expects in
		// "HH:mm" form.
		mStartTime = mTvTime.getText().toString();
		// Called for its side effect of filling hour and minute before setTimePickerStart copies
		// them.
		getTimeinMin();
		setTimePickerStart();
		Log.d("EASY_SETUP_SCHEDULE_KEY", ">>>" + mStartTime);
		mRelInfo.setBackgroundResource(R.drawable.device_bar_white);
		// Removing the color filter shows the white bar drawable untinted.
		mRelInfo.getBackground().setColorFilter(null);
		mRelInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkVersionToUseTimePicker();
			}
		});

		mImgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIUtils.showAlertDialog(EasySetupScheduleStep1Activity.this, getResources().getString(R.string.easy_setup_schedule_activity_dialog_confirm_close), R.string.easy_setup_schedule_activity_confirm_continue, R.string.cancel, mConfirmCloseEasySetupListener);
			}
		});

		mImgYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				// mStartTime becomes null when getSeletedTimeTo24hrs fails to parse the picked
				// time.
				if (mStartTime != null) {
					Log.d("EASY_SETUP_SCHEDULE_KEY", "EasySetupScheduleStep1Activity(mStartTime): " + mStartTime);
					// For example, "18:45" gives 18 * 60 + 45 = 1125 minutes.
					int time = getTimeinMin();
					Log.d("EASY_SETUP_SCHEDULE_KEY", "EasySetupScheduleStep1Activity(StartTime in minute): " + time);
					sendEvent("btnSchedule", "btnStartTime", String.valueOf(time));
					mIntent.putExtra("startTime", time);
					// The device bean from MainActivity is passed on unchanged, because step 2
					// reads its schedules.
					mIntent.putExtra(MainActivity.SER_KEY, getIntent().getSerializableExtra(MainActivity.SER_KEY));
					mIntent.setClass(EasySetupScheduleStep1Activity.this, EasySetupScheduleStep2Activity.class);
					startActivity(mIntent);
				} else {
					Log.d("EASY_SETUP_SCHEDULE_KEY", "mStartTime = null");
				}

			}
		});

	}

	@Override
	public void onSetTimeCompleted(String selectedTime) {
		mTvTime.setText(selectedTime.toString().toLowerCase());
		// The lowercased 12-hour text is converted back to 24-hour form, for example "07:30 pm" to
		// "19:30".
		mStartTime = getSeletedTimeTo24hrs(selectedTime.toString().toLowerCase());
		getTimeinMin();
		// Keeps the older picker fragment opening at the time just chosen.
		setTimePickerStart();
	}

	private DialogInterface.OnClickListener mConfirmCloseEasySetupListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				// Only the negative button acts: finishAffinity closes this screen and the screens
				// of the same affinity below it in the task. Every other button just dismisses the
				// dialog.
				finishAffinity();
				break;
			default:
				break;
			}
		}
	};

	private String getSeletedTimeTo24hrs(String inTime) {
		// Both formats use the default locale, so the am/pm markers in the input must match that
		// locale. On a ParseException null is returned.
		SimpleDateFormat in = new SimpleDateFormat("hh:mm aa");
		SimpleDateFormat out = new SimpleDateFormat("HH:mm");
		String time24 = null;
		try {
			time24 = out.format(in.parse(inTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time24;
	}

	private int getTimeinMin() {
		// Reads fixed positions, so the hour must be two digits at 0-2 and the minute two digits
		// at 3-5.
		hour = Integer.parseInt(mStartTime.substring(0, 2));
		minute = Integer.parseInt(mStartTime.substring(3, 5));

		return hour * 60 + minute;
	}

	private void setTimePickerStart() {
		// These public fields of the fragment give the starting hour and minute of the pre-KitKat
		// picker.
		timePickerFragment.getHour = hour;
		timePickerFragment.getMinute = minute;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so it opens the same close confirmation instead of
		// leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIUtils.showAlertDialog(EasySetupScheduleStep1Activity.this, getResources().getString(R.string.easy_setup_schedule_activity_dialog_confirm_close), R.string.easy_setup_schedule_activity_confirm_continue, R.string.cancel, mConfirmCloseEasySetupListener);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	private void checkVersionToUseTimePicker() {
		// Below KitKat the TimePickerFragment is used and reports through onSetTimeCompleted;
		// otherwise the radial TimePickerDialog is used and reports through onTimeSet.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			timePickerFragment.setOnTimeSetListener(this);
			timePickerFragment.show(getSupportFragmentManager(), "timePicker");
		} else {
			TimePickerDialog time = TimePickerDialog.newInstance(this, hour, minute, false);
			time.show(getSupportFragmentManager(), "timePicker");
		}
	}
	
	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// Today's date with the picked hour and minute, used only for formatting; for example
		// hourOfDay 19 and minute 5 give "07:05 pm", and mStartTime becomes "19:05".
		Calendar datetime = Calendar.getInstance();
		datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
		datetime.set(Calendar.MINUTE, minute);
		mTvTime.setText(getTime(datetime).toString().toLowerCase());
		mStartTime = getSeletedTimeTo24hrs(
				getTime(datetime).toString().toLowerCase());
		getTimeinMin();
	}
	
	private String getTime(Calendar calendar) {
	    String dateTimeFormatString = "hh:mm aaa";

	    return (String) DateFormat.format(dateTimeFormatString, calendar.getTime());
	}
}
