/*
 * Holds a weather report as a zip code, a recovery time and fifteen parallel seven-slot arrays of
 * forecast text, where the same index in each array describes the same day. update fills them from
 * a JSON object, writing each forecast entry's values at that entry's index, and the getters hand
 * out the arrays themselves. clone copies every array so the two beans can change apart, and
 * equals compares the arrays element by element, then the two scalar fields.
 */
package com.eltera.cloud.bean;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherInfoBean implements Serializable, Cloneable {

	/**
	 * Neither the constructor nor update sets these two public fields, so they start null, and
	 * equals does not compare them.
	 */
	public String result;
	public String idSprinkler;
	
	public String mWeatherZipCode;
	public String mRecoveryTime;

	// Seven-day forecast values, one entry per day
	public String[] mDate;
	public String[] mPrecipMM;
	public String[] mTempMaxC;
	public String[] mTempMaxF;
	public String[] mTempMinC;
	public String[] mTempMinF;
	public String[] mWeatherCode;
	public String[] mWeatherDesc;
	public String[] mWinddir16Point;
	public String[] mWinddirDegree;
	public String[] mWinddirection;
	public String[] mWindspeedKmph;
	public String[] mSuggestWatering;
	public String[] mHumidity;
	public String[] mPrecipitation;
	
	/**
	 * Each array gets exactly seven empty-string slots, which fixes how many forecast days the
	 * indexed setters and update can take.
	 */
	public WeatherInfoBean() {
		mWeatherZipCode = "";
		mRecoveryTime = "";
		mDate = new String[] { "", "", "", "", "", "", "" };
		mPrecipMM = new String[] { "", "", "", "", "", "", "" };
		mTempMaxC = new String[] { "", "", "", "", "", "", "" };
		mTempMaxF = new String[] { "", "", "", "", "", "", "" };
		mTempMinC = new String[] { "", "", "", "", "", "", "" };
		mTempMinF = new String[] { "", "", "", "", "", "", "" };
		mWeatherCode = new String[] { "", "", "", "", "", "", "" };
		mWeatherDesc = new String[] { "", "", "", "", "", "", "" };
		mWinddir16Point = new String[] { "", "", "", "", "", "", "" };
		mWinddirDegree = new String[] { "", "", "", "", "", "", "" };
		mWinddirection = new String[] { "", "", "", "", "", "", "" };
		mWindspeedKmph = new String[] { "", "", "", "", "", "", "" };
		mSuggestWatering = new String[] { "", "", "", "", "", "", "" };
		mHumidity = new String[] { "", "", "", "", "", "", "" };
		mPrecipitation = new String[] { "", "", "", "", "", "", "" };
	}

	/**
	 * Reads the zip code and recovery time, then copies entry i of the "forecasting" array into
	 * slot i of every matching array. For example, the third entry's "chanceofrain" value lands in
	 * mPrecipitation[2]. Slots past the last entry in the JSON keep their old values.
	 */
	public void update(JSONObject jObject) {
		try {
			setWeatherZipCode(jObject.getString("WeatherZipCode"));
			setRecoveryTime(jObject.getString("recoveryTime"));
			// A missing key or a wrong type throws JSONException, which is caught below. Fields
			// written before that point keep their new values, so a failed update can leave the
			// bean partly changed.
			JSONArray forecastArray = jObject.getJSONArray("forecasting");
			// The arrays have seven slots, so a forecast array with more than seven entries makes
			// the eighth entry's first setter throw ArrayIndexOutOfBoundsException, which the
			// JSONException catch does not stop.
			for (int i = 0; i < forecastArray.length(); i++) {
				JSONObject forecastObject = forecastArray.getJSONObject(i);
				setDate(i, forecastObject.getString("date"));
				setPrecipMM(i, forecastObject.getString("precipMM"));
				setTempMaxC(i, forecastObject.getString("tempMaxC"));
				setTempMaxF(i, forecastObject.getString("tempMaxF"));
				setTempMinC(i, forecastObject.getString("tempMinC"));
				setTempMinF(i, forecastObject.getString("tempMinF"));
				setWeatherCode(i, forecastObject.getString("weatherCode"));
				setWeatherDesc(i, forecastObject.getString("weatherDesc"));
				setWinddir16Point(i, forecastObject.getString("winddir16Point"));
				setWinddirDegree(i, forecastObject.getString("winddirDegree"));
				setWinddirection(i, forecastObject.getString("winddirection"));
				setWindspeedKmph(i, forecastObject.getString("windspeedKmph"));
				setSuggestWatering(i, forecastObject.getString("suggestWatering"));
				// The key "chanceofrain" feeds the precipitation array, while "precipMM" feeds the
				// separate mPrecipMM array.
				setPrecipitation(i, forecastObject.getString("chanceofrain"));
				setHumidity(i, forecastObject.getString("humidity"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setWeatherZipCode(String weatherZipCode) {
		mWeatherZipCode = weatherZipCode;
	}

	public String getWeatherZipCode() {
		return mWeatherZipCode;
	}

	public void setRecoveryTime(String recoveryTime) {
		mRecoveryTime = recoveryTime;
	}

	public String getRecoveryTime() {
		return mRecoveryTime;
	}

	/**
	 * Writes one day's value in place. positon must lie from 0 to 6, or the write throws
	 * ArrayIndexOutOfBoundsException, and the same range holds for each indexed setter below.
	 */
	public void setDate(int positon, String date) {
		mDate[positon] = date;
	}

	/**
	 * Returns the internal array, not a copy, so a caller that writes into it changes this bean
	 * directly.
	 */
	public String[] getDate() {
		return mDate;
	}

	public void setPrecipMM(int positon, String precipMM) {
		mPrecipMM[positon] = precipMM;
	}

	public String[] getPrecipMM() {
		return mPrecipMM;
	}

	public void setTempMaxC(int positon, String tempMaxC) {
		mTempMaxC[positon] = tempMaxC;
	}

	public String[] getTempMaxC() {
		return mTempMaxC;
	}

	public void setTempMaxF(int positon, String tempMaxF) {
		mTempMaxF[positon] = tempMaxF;
	}

	public String[] getTempMaxF() {
		return mTempMaxF;
	}

	public void setTempMinC(int positon, String tempMinC) {
		mTempMinC[positon] = tempMinC;
	}

	public String[] getTempMinC() {
		return mTempMinC;
	}

	public void setTempMinF(int positon, String tempMinF) {
		mTempMinF[positon] = tempMinF;
	}

	public String[] getTempMinF() {
		return mTempMinF;
	}

	public void setWeatherCode(int positon, String weatherCode) {
		mWeatherCode[positon] = weatherCode;
	}

	public String[] getWeatherCode() {
		return mWeatherCode;
	}

	public void setWeatherDesc(int positon, String weatherDesc) {
		mWeatherDesc[positon] = weatherDesc;
	}

	public String[] getWeatherDesc() {
		return mWeatherDesc;
	}

	public void setWinddir16Point(int positon, String winddir16Point) {
		mWinddir16Point[positon] = winddir16Point;
	}

	public String[] getWinddir16Point() {
		return mWinddir16Point;
	}

	public void setWinddirDegree(int positon, String winddirDegree) {
		mWinddirDegree[positon] = winddirDegree;
	}

	public String[] getWinddirDegree() {
		return mWinddirDegree;
	}

	public void setWinddirection(int positon, String winddirection) {
		mWinddirection[positon] = winddirection;
	}

	public String[] getWinddirection() {
		return mWinddirection;
	}

	public void setWindspeedKmph(int positon, String windspeedKmph) {
		mWindspeedKmph[positon] = windspeedKmph;
	}

	public String[] getWindspeedKmph() {
		return mWindspeedKmph;
	}
	
	public void setSuggestWatering(int positon, String suggestWatering) {
		mSuggestWatering[positon] = suggestWatering;
	}

	public String[] getSuggestWatering() {
		return mSuggestWatering;
	}

	public void setHumidity(int positon, String suggestWatering) {
		mHumidity[positon] = suggestWatering;
	}

	public String[] getHumidity() {
		return mHumidity;
	}

	public void setPrecipitation(int positon, String suggestWatering) {
		mPrecipitation[positon] = suggestWatering;
	}

	public String[] getPrecipitation() {
		return mPrecipitation;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Every array is copied, so an indexed setter called on either one leaves the other as it
		// was.
		WeatherInfoBean newWeatherInfoBean = (WeatherInfoBean) super.clone();
		// The Strings inside the arrays and the scalar fields are shared, not copied, which is
		// enough because Strings are immutable.
		newWeatherInfoBean.mDate = mDate.clone();
		newWeatherInfoBean.mPrecipMM = mPrecipMM.clone();
		newWeatherInfoBean.mTempMaxC = mTempMaxC.clone();
		newWeatherInfoBean.mTempMaxF = mTempMaxF.clone();
		newWeatherInfoBean.mTempMinC = mTempMinC.clone();
		newWeatherInfoBean.mTempMinF = mTempMinF.clone();
		newWeatherInfoBean.mWeatherCode = mWeatherCode.clone();
		newWeatherInfoBean.mWeatherDesc = mWeatherDesc.clone();
		newWeatherInfoBean.mWinddir16Point = mWinddir16Point.clone();
		newWeatherInfoBean.mWinddirDegree = mWinddirDegree.clone();
		newWeatherInfoBean.mWinddirection = mWinddirection.clone();
		newWeatherInfoBean.mWindspeedKmph = mWindspeedKmph.clone();
		newWeatherInfoBean.mSuggestWatering = mSuggestWatering.clone();
		newWeatherInfoBean.mHumidity = mHumidity.clone();
		newWeatherInfoBean.mPrecipitation = mPrecipitation.clone();
		return newWeatherInfoBean;
	}

	/**
	 * Uses Arrays.equals, so two arrays match when they have the same length and equal elements at
	 * each index, whether or not they are the same array. Arrays.equals handles null elements, but
	 * a null zip code or recovery time on this bean makes those last steps throw
	 * NullPointerException.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this == obj) {
			result = true;
		} else if (obj != null && getClass() == obj.getClass()
				&& obj instanceof WeatherInfoBean == true) {
			WeatherInfoBean weatherInfoBeanCompare = (WeatherInfoBean) obj;
			if (!Arrays.equals(this.mDate, weatherInfoBeanCompare.getDate())) {
				result = false;
			} else if (!Arrays.equals(this.mPrecipMM, weatherInfoBeanCompare.getPrecipMM())) {
				result = false;
			} else if (!Arrays.equals(this.mTempMaxC, weatherInfoBeanCompare.getTempMaxC())) {
				result = false;
			} else if (!Arrays.equals(this.mTempMaxF, weatherInfoBeanCompare.getTempMaxF())) {
				result = false;
			} else if (!Arrays.equals(this.mTempMinC, weatherInfoBeanCompare.getTempMinC())) {
				result = false;
			} else if (!Arrays.equals(this.mTempMinF, weatherInfoBeanCompare.getTempMinF())) {
				result = false;
			} else if (!Arrays.equals(this.mWeatherCode, weatherInfoBeanCompare.getWeatherCode())) {
				result = false;
			} else if (!Arrays.equals(this.mWeatherDesc, weatherInfoBeanCompare.getWeatherDesc())) {
				result = false;
			} else if (!Arrays.equals(this.mWinddir16Point, weatherInfoBeanCompare.getWinddir16Point())) {
				result = false;
			} else if (!Arrays.equals(this.mWinddirDegree, weatherInfoBeanCompare.getWinddirDegree())) {
				result = false;
			} else if (!Arrays.equals(this.mWinddirection, weatherInfoBeanCompare.getWinddirection())) {
				result = false;
			} else if (!Arrays.equals(this.mWindspeedKmph, weatherInfoBeanCompare.getWindspeedKmph())) {
				result = false;
			} else if (!Arrays.equals(this.mSuggestWatering, weatherInfoBeanCompare.getSuggestWatering())) {
				result = false;
			} else if (!Arrays.equals(this.mHumidity, weatherInfoBeanCompare.getHumidity())) {
				result = false;
			} else if (!Arrays.equals(this.mPrecipitation, weatherInfoBeanCompare.getPrecipitation())) {
				result = false;
			} else if (!this.mWeatherZipCode.equals(weatherInfoBeanCompare.getWeatherZipCode())) {
				result = false;
			} else if (!this.mRecoveryTime.equals(weatherInfoBeanCompare.getRecoveryTime())) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}
}
