/*
 * Shows a time-picker dialog, preset through setTime, and hands the chosen time to a registered
 * listener as a formatted 12-hour string. onTimeSet copies the picked hour and minute into a
 * Calendar for the current day and formats it with getSeletedTime.
 */
package com.eltera.wetti.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener {

	public int getHour = 0;
	public int getMinute = 0;
	Calendar mCalendar;

	public interface OnTimeSetListener {
		void onSetTimeCompleted(String seletedTime);
	}

	private OnTimeSetListener mOnTimeSetListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The false argument selects the 12-hour picker, and the preset fields default to 0, which
		// is midnight.
		return new TimePickerDialog(getActivity(), this, getHour, getMinute, false);
	}

	public void setOnTimeSetListener(OnTimeSetListener mOnTimeSetListener) {
		this.mOnTimeSetListener = mOnTimeSetListener;
	}

	/**
	 * Sets the initial time shown by the picker.
	 * @param hour
	 * @param minute
	 */
	public void setTime(int hour, int minute) {
		// These are read only in onCreateDialog, so call this before the dialog is shown.
		getHour = hour;
		getMinute = minute;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Calendar datetime = Calendar.getInstance();
		datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
		datetime.set(Calendar.MINUTE, minute);
	    // setOnTimeSetListener must have been called before the user confirms a time.
	    mOnTimeSetListener.onSetTimeCompleted(getSeletedTime(datetime));
	}

	/**
	 * Formats the time in the form of hh:mm am/pm.
	 * @param c
	 * 	calendar instance
	 * @return
	 *  time string
	 */
	public String getSeletedTime(Calendar c) {
		// For 14:05 this gives 02:05 followed by the locale's PM marker.
		String delegate = "hh:mm aaa";
		return (String) DateFormat.format(delegate, c.getTime());
	}
}
