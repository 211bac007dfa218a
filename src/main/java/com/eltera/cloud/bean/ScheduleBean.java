/*
 * Holds one watering schedule slot as an active flag plus an integer start time and duration,
 * false and zero by default. ZoneBean keeps its schedules in arrays of this type, and its copies
 * and equality rely on this clone and equals.
 */
package com.eltera.cloud.bean;

import java.io.Serializable;

public class ScheduleBean implements Serializable, Cloneable {
	private boolean mActive;
	private int mStartTime;
	private int mDuration;

	public ScheduleBean() {
		mActive = false;
		mStartTime = 0;
		mDuration = 0;
	}

	public void setActive(boolean active) {
		mActive = active;
	}

	public boolean getActive() {
		return mActive;
	}

	public void setStartTime(int startTime) {
		mStartTime = startTime;
	}

	public int getStartTime() {
		return mStartTime;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public int getDuration() {
		return mDuration;
	}
	
	/**
	 * A new bean prints as "Active: false, Start time: 0, Watering duration: 0".
	 */
	@Override
	public String toString(){
		return String.format("Active: %s, Start time: %s, Watering duration: %s", String.valueOf(mActive), mStartTime, mDuration);
	}

	/**
	 * All three fields are primitives, so the shallow copy from Object.clone already shares
	 * nothing with this bean.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		ScheduleBean newScheduleBean = (ScheduleBean) super.clone();
		return newScheduleBean;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this == obj) {
			result = true;
		} else if (obj != null && getClass() == obj.getClass()
				&& obj instanceof ScheduleBean == true) {
			ScheduleBean scheduleBeanCompare = (ScheduleBean) obj;
			if (this.mActive != scheduleBeanCompare.getActive()) {
				result = false;
			} else if (this.mStartTime != scheduleBeanCompare.getStartTime()) {
				result = false;
			} else if (this.mDuration != scheduleBeanCompare.getDuration()) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}
}
