/*
 * Holds a location as country code, zip code and city name strings. clone is a shallow field copy,
 * which leaves the copy independent because the fields are immutable strings, and equals compares
 * country, zip and city in that order.
 */
package com.eltera.cloud.bean;

import java.io.Serializable;

public class LocationBean implements Serializable, Cloneable {
	/**
	 * Fields start empty; if a setter stores null, calling equals on this bean throws
	 * NullPointerException.
	 */
	private String mCountryCode = "";
	private String mZipCode = "";
	private String mCityName = "";

	public void setCountryCode(String countryCode) {
		mCountryCode = countryCode;
	}

	public String getCountryCode() {
		return mCountryCode;
	}

	public void setZipCode(String zipCode) {
		mZipCode = zipCode;
	}

	public String getZipCode() {
		return mZipCode;
	}

	public void setCityName(String cityName) {
		mCityName = cityName;
	}

	public String getCityName() {
		return mCityName;
	}

	public Object clone() throws CloneNotSupportedException {
		LocationBean objLocationBean = (LocationBean) super.clone();
		return objLocationBean;
	}

	@Override
	public boolean equals(Object obj) {
		boolean eResult = true;
		if (this == obj) {
			return true;
		} else {
			if (obj == null || getClass() != obj.getClass()
					|| !(obj instanceof LocationBean)) {
				return false;
			} else {
				LocationBean bean = (LocationBean) obj;
				if (!mCountryCode.equals(bean.getCountryCode())) // country code
				{
					eResult = false;
				} else if (!mZipCode.equals(bean.getZipCode())) // zip code
				{
					eResult = false;
				} else if (!mCityName.equals(bean.getCityName())) // city name
				{
					eResult = false;
				}
			}
		}
		return eResult;
	}
}
