/*
 * Describes one zone by id, name, plant type and soil type, plus two fixed arrays of 21
 * ScheduleBean slots, one for regular schedules and one named CM. Schedules are addressed by a
 * 1-based id from 1 to 21, which the accessors map to array slots 0 to 20; ids outside that range
 * are rejected. clone copies both arrays and every schedule in them, and equals compares the
 * schedules element by element through ScheduleBean.equals.
 */
package com.eltera.cloud.bean;

import java.io.Serializable;
import java.util.Arrays;

public class ZoneBean implements Serializable, Cloneable {

	private int mId;
	private String mName;
	private String mTypePlant;
	private String mTypeSoil;
	private ScheduleBean[] mScheduleBeanList;
	private ScheduleBean[] mCMScheduleBeanList;

	/**
	 * Filling every slot with a default ScheduleBean means an in-range getter never returns null
	 * unless a caller stores null through a setter.
	 */
	public ZoneBean() {
		mScheduleBeanList = new ScheduleBean[21];
		mCMScheduleBeanList = new ScheduleBean[21];
		mId = 0;
		mName = "";
		mTypePlant = "";
		mTypeSoil = "";
		for (int i = 0; i < mScheduleBeanList.length; i++) {
			mScheduleBeanList[i] = new ScheduleBean();
		}
		for (int i = 0; i < mCMScheduleBeanList.length; i++) {
			mCMScheduleBeanList[i] = new ScheduleBean();
		}
	}
	
	public void setId(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}
	
	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
	
	public void setTypePlant(String typePlant) {
		mTypePlant = typePlant;
	}

	public String getTypePlant() {
		return mTypePlant;
	}
	
	public void setTypeSoil(String typeSoil) {
		mTypeSoil = typeSoil;
	}

	public String getTypeSoil() {
		return mTypeSoil;
	}

	/**
	 * Stores the given reference without copying it, so later changes to that ScheduleBean show up
	 * in this zone. For example, scheduleId 1 writes slot 0 and 21 writes slot 20, while 0 or 22
	 * leaves the array unchanged and returns false.
	 */
	public boolean setSchedule(ScheduleBean scheduleBean, int scheduleId) {
		boolean result = true;
		if (scheduleId >= 1 && scheduleId <= 21) {
			mScheduleBeanList[scheduleId - 1] = scheduleBean;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * An out-of-range id returns a new default schedule that is not stored, so changes made to it
	 * are lost.
	 */
	public ScheduleBean getSchedule(int scheduleId) {
		ScheduleBean scheduleBean;
		if (scheduleId >= 1 && scheduleId <= 21) {
			scheduleBean = mScheduleBeanList[scheduleId - 1];
		} else {
			scheduleBean = new ScheduleBean();
		}
		return scheduleBean;
	}

	public boolean setCMSchedule(ScheduleBean scheduleBean, int scheduleId) {
		boolean result = true;
		if (scheduleId >= 1 && scheduleId <= 21) {
			mCMScheduleBeanList[scheduleId - 1] = scheduleBean;
		} else {
			result = false;
		}
		return result;
	}

	public ScheduleBean getCMSchedule(int scheduleId) {
		ScheduleBean scheduleBean;
		if (scheduleId >= 1 && scheduleId <= 21) {
			scheduleBean = mCMScheduleBeanList[scheduleId - 1];
		} else {
			scheduleBean = new ScheduleBean();
		}
		return scheduleBean;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Deep copy of both schedule arrays
		ZoneBean newZoneBean = (ZoneBean) super.clone();
		// The array clone alone would still share the schedule objects, so the loop replaces each
		// slot with a clone of its ScheduleBean. Neither zone's schedules can then be changed
		// through the other. The fixed bound of 21 matches the constructor's array size.
		newZoneBean.mScheduleBeanList = mScheduleBeanList.clone();
		for (int i = 0; i < 21; i++) {
			newZoneBean.mScheduleBeanList[i] = (ScheduleBean) mScheduleBeanList[i]
					.clone();
		}
		newZoneBean.mCMScheduleBeanList = mCMScheduleBeanList.clone();
		for (int i = 0; i < 21; i++) {
			newZoneBean.mCMScheduleBeanList[i] = (ScheduleBean) mCMScheduleBeanList[i]
					.clone();
		}
		return newZoneBean;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this == obj) {
			result = true;
		} else if (obj != null && getClass() == obj.getClass()
				&& obj instanceof ZoneBean == true) {
			ZoneBean zoneBeanCompare = (ZoneBean) obj;
			if (this.mId != zoneBeanCompare.getId()) {
				result = false;
			} else if (!this.mName.equals(zoneBeanCompare.getName())) {
				result = false;
			} else if (!this.mTypePlant.equals(zoneBeanCompare.getTypePlant())) {
				result = false;
			} else if (!this.mTypeSoil.equals(zoneBeanCompare.getTypeSoil())) {
				result = false;
			} else if (!Arrays.equals(this.mScheduleBeanList,
					zoneBeanCompare.mScheduleBeanList)) {
				result = false;
			} else if (!Arrays.equals(this.mCMScheduleBeanList,
					zoneBeanCompare.mCMScheduleBeanList)) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}
}
