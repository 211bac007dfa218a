/*
 * Holds the state of a manual watering run as eight text fields, each a plain get/set pair with no
 * parsing or checks. Seven fields start as empty strings, while the watering start time has no
 * default and stays null until set. clone gives a field-for-field copy, and equals compares the
 * fields one by one.
 */
package com.eltera.cloud.bean;

import java.io.Serializable;

public class ManualInfoBean implements Serializable, Cloneable {

	private String mWhichZone;
	private String mIsManualWatering;
	private String mIsWatering;
	private String mIsWateringStartTime;
	private String mStartTime;
	private String mTimeDiff;
	private String mDuration;
	private String isSkipped;

	/**
	 * Empty strings let equals call equals on these fields without a null check, as long as no
	 * setter later receives null.
	 */
	public ManualInfoBean() {
		this.isSkipped = "";
		this.mWhichZone = "";
		this.mIsManualWatering = "";
		this.mIsWatering = "";
		this.mStartTime = "";
		this.mTimeDiff = "";
		this.mDuration = "";
	}

	public void setIsSkipped(String isSkipped) {
		this.isSkipped = isSkipped;
	}

	public String getIsSkipped() {
		return isSkipped;
	}

	public void setWhichZone(String whichZone) {
		mWhichZone = whichZone;
	}

	public String getWhichzone() {
		return mWhichZone;
	}

	public void setIsManualWatering(String isManualWatering) {
		mIsManualWatering = isManualWatering;
	}

	public String getIsManualWatering() {
		return mIsManualWatering;
	}

	public void setIsWatering(String isWatering) {
		mIsWatering = isWatering;
	}

	public String getIsWatering() {
		return mIsWatering;
	}

	public void setStartTime(String startTime) {
		mStartTime = startTime;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public void setTimeDiff(String timeDiff) {
		mTimeDiff = timeDiff;
	}

	public String getTimeDiff() {
		return mTimeDiff;
	}

	public void setDuration(String duration) {
		mDuration = duration;
	}

	public String getDuration() {
		return mDuration;
	}

	public void setIsWateringStartTime(String startTime) {
		this.mIsWateringStartTime = startTime;
	}

	public String getIsWateringStartTime() {
		return mIsWateringStartTime;
	}

	/**
	 * Copying the references is enough, because every field is a String and Strings cannot change.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		ManualInfoBean newManualInfoBean = (ManualInfoBean) super.clone();
		return newManualInfoBean;
	}

	/**
	 * Returns false at the first differing field, in the order zone, manual flag, watering flag,
	 * start time, time difference, duration, then watering start time. The skipped flag is not
	 * compared, so two beans that differ only there are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this == obj) {
			result = true;
		} else if (obj != null && getClass() == obj.getClass()
				&& obj instanceof ManualInfoBean == true) {
			ManualInfoBean manualInfoBeanCompare = (ManualInfoBean) obj;
			if (!this.mWhichZone.equals(manualInfoBeanCompare.getWhichzone())) {
				result = false;
			} else if (!this.mIsManualWatering.equals(manualInfoBeanCompare
					.getIsManualWatering())) {
				result = false;
			} else if (!this.mIsWatering.equals(manualInfoBeanCompare
					.getIsWatering())) {
				result = false;
			} else if (!this.mStartTime.equals(manualInfoBeanCompare
					.getStartTime())) {
				result = false;
			} else if (!this.mTimeDiff.equals(manualInfoBeanCompare
					.getTimeDiff())) {
				result = false;
			} else if (!this.mDuration.equals(manualInfoBeanCompare
					.getDuration())) {
				result = false;
			} else if (this.mIsWateringStartTime == null
					? manualInfoBeanCompare.getIsWateringStartTime() != null
					: !this.mIsWateringStartTime
							.equals(manualInfoBeanCompare.getIsWateringStartTime())) {
				// mIsWateringStartTime has no default and may still be null
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

}
