package com.eltera.cloud.bean;

/**
 * Sunrise and sunset forecast for one zip code, filled by Gson from the sun-forecast reply. The
 * field names are the JSON keys of that reply: {"city", "zipcode", "timezone", "dateIndex",
 * "sunTimeBean": [{"sunrise": "6:12 AM", "sunset": "7:45 PM"}, ...]}, one sunTimeBean entry per
 * day starting today; other keys (such as "status") are ignored.
 */
public class SunForecastBean {

	/**
	 * Gson sets these fields by reflection, so renaming a field breaks the mapping. The setters
	 * may be named freely.
	 */
	private String city;
	private String zipcode;
	private String timezone;
	/**
	 * Null when the reply has no sunTimeBean key. dateIndex must be below its length before
	 * indexing.
	 */
	private SunTimeBean[] sunTimeBean;
	/** The sunTimeBean entry to show. */
	private int dateIndex;

	public SunForecastBean() {
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZipCode() {
		return zipcode;
	}

	public void setZipCode(String zipCode) {
		this.zipcode = zipCode;
	}

	public void setTimeZone(String timeZone) {
		this.timezone = timeZone;
	}

	public SunTimeBean[] getSunTimeBean() {
		return sunTimeBean;
	}

	public void setSunTimeBean(SunTimeBean[] sunTimeBean) {
		this.sunTimeBean = sunTimeBean;
	}

	public int getDateIndex() {
		return dateIndex;
	}

	public void setDateIndex(int dateIndex) {
		this.dateIndex = dateIndex;
	}

	/**
	 * Sunrise and sunset of one day as display text, e.g. "6:12 AM".
	 */
	public static class SunTimeBean {
		/**
		 * Null when the entry lacks the key.
		 */
		private String sunrise;
		private String sunset;

		public String getSunrise() {
			return sunrise;
		}

		public String getSunset() {
			return sunset;
		}
	}
}
