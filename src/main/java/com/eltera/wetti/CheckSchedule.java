package com.eltera.wetti;

import android.util.Log;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.cloud.bean.ZoneBean;

public class CheckSchedule {
	private static String TAG = "CheckSchedule";
	private final int ZONECOUNT = 8;
	private final int WEEKCOUNT = 7;
	
	private boolean mHaveSchedule1 = false;
	private boolean mHaveSchedule2 = false;
	private boolean mHaveSchedule3 = false;
	
	private int state;
	
	/**
	 * Counts how many of the three schedule groups have an active entry in any zone.
	 * @param device the device to check
	 * @return number of active schedule groups (0-3)
	 */
	public int getActiveScheduleCount(DeviceBean device) {
		mHaveSchedule1 = false;
		mHaveSchedule2 = false;
		mHaveSchedule3 = false;
		for(int i = 1; i<= ZONECOUNT; i++) {
			ZoneBean zone = device.getZoneBean(i);
			for(int j = 1; j <= WEEKCOUNT; j++) {
				// The flags are fields; they are cleared at the start of each call, so only
				// groups of this device are counted.
				mHaveSchedule1 = zone.getSchedule(j).getActive() ? true : mHaveSchedule1;
				// Schedules are 1-based: group 1 is 1..7, group 2 is 8..14, group 3 is 15..21;
				// zones run 1..8.
				mHaveSchedule2 = zone.getSchedule(j + WEEKCOUNT).getActive() ? true : mHaveSchedule2;
				mHaveSchedule3 = zone.getSchedule(j + (2 * WEEKCOUNT)).getActive() ? true : mHaveSchedule3;
			}
		}
		// This local shadows the state field, so that field is left unchanged here.
		int state = 0;
		if(mHaveSchedule1) state ++;
		if(mHaveSchedule2) state ++;
		if(mHaveSchedule3) state ++;
			
		return state;
	}
	
	/**
	 * Same grouping as getActiveScheduleCount, walking 1..21 directly; it also shares the sticky
	 * flags and stores the result in the state field.
	 */
	public int getState(DeviceBean deviceBean){
		for(int i = 1; i<= ZONECOUNT; i++) {
			ZoneBean zone = deviceBean.getZoneBean(i);
			for(int j = 1; j <= (3 * WEEKCOUNT); j++) {
				if(zone.getSchedule(j).getActive()) {
					if(j < (WEEKCOUNT+1))			mHaveSchedule1 = true;
					else if(j >= (WEEKCOUNT+1) && j <= (2*WEEKCOUNT))	mHaveSchedule2 = true;
					else 							mHaveSchedule3 = true;
				}
			}
		}
		state = 0;
		if(mHaveSchedule1)	state++;
		if(mHaveSchedule2)	state++;
		if(mHaveSchedule3)	state++;
		Log.i(TAG, "getState(), state = " + state);
		return state;
	}
	
}
