/*
 * Holds time and location text: a timestamp, a time difference, a daylight-saving value, a city
 * name, and sunrise and sunset times, each starting as an empty string. Values are only stored and
 * returned, never parsed or checked.
 */
package com.eltera.cloud.bean;

import java.io.Serializable;

public class TimeBean implements Serializable, Cloneable {

	private String mTimeStamp;
	private String mTimeDiff;
	private String mDayLightSaving;
	private String mCityName;	
	private String mSunrise;	
	private String mSunset;	
	
	public TimeBean() {
		mTimeStamp = "";
		mTimeDiff = "";
		mDayLightSaving = "";
		mCityName = "";
		mSunrise = "";
		mSunset = "";
	}

	public void setTimeStamp(String timeStamp) {
		mTimeStamp = timeStamp;
	}

	public String getTimeStamp() {
		return mTimeStamp;
	}

	public void setTimeDiff(String timeDiff) {
		mTimeDiff = timeDiff;
	}

	public String getTimeDiff() {
		return mTimeDiff;
	}
	
	public void setDayLightSaving(String dayLightSaving) {
		mDayLightSaving = dayLightSaving;
	}

	public String getDayLightSaving() {
		return mDayLightSaving;
	}
	
	public void setCityName(String cityName) {
		mCityName = cityName;
	}

	public String getCityName() {
		return mCityName;
	}
	
	public void setSunrise(String sunriseTime) {
		mSunrise = sunriseTime;
	}

	public String getSunrise() {
		return mSunrise;
	}

	public void setSunset(String sunriseTime) {
		mSunset = sunriseTime;
	}

	public String getSunset() {
		return mSunset;
	}
	
	/**
	 * The fields are all immutable Strings, so the shallow copy shares nothing that can change.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		TimeBean newTimeBean = (TimeBean) super.clone();
		return newTimeBean;
	}	
	
	/**
	 * Compares timestamp, time difference, daylight saving and city name in that order. Sunrise
	 * and sunset are not compared, so beans that differ only in those are equal. A field on this
	 * bean that was set to null through its setter makes its step throw NullPointerException.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this == obj) {
			result = true;
		} else if (obj != null && getClass() == obj.getClass()
				&& obj instanceof TimeBean == true) {
			TimeBean timeBeanCompare = (TimeBean) obj;
			if (!this.mTimeStamp.equals(timeBeanCompare.getTimeStamp())) {
				result = false;
			} else if (!this.mTimeDiff.equals(timeBeanCompare.getTimeDiff())) {
				result = false;
			} else if (!this.mDayLightSaving.equals(timeBeanCompare.getDayLightSaving())) {
				result = false;
			} else if (!this.mCityName.equals(timeBeanCompare.getCityName())) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}
}
