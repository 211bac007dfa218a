/*
 * Holds Wi-Fi settings as five text fields that start as empty strings: SSID, password, security,
 * channel and a manual flag. update loads the first four from a JSON object, while the manual flag
 * changes only through its setter. clone and equals work field by field.
 */
package com.eltera.cloud.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiBean implements Serializable, Cloneable {

	private String mSsid;
	private String mPassword;
	private String mSecurity;
	private String mChannel;
	private String mIsManual;

	public WifiBean() {
		mSsid = "";
		mPassword = "";
		mSecurity = "";
		mChannel = "";
		mIsManual = "";
	}

	/**
	 * Keys are read in the order wifiSSID, wifiPW, wifiSecurity, wifiChannel. If one is missing,
	 * the JSONException is caught and printed, and the fields already set keep their new values.
	 */
	public void update(JSONObject jObject) {		
		try {
			setSsid(jObject.getString("wifiSSID"));
			setPassword(jObject.getString("wifiPW"));
			setSecurity(jObject.getString("wifiSecurity"));					
			setChannel(jObject.getString("wifiChannel"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

	public void setSsid(String ssid) {
		mSsid = ssid;
	}
	
	public String getSsid() {
		return mSsid;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public String getPassword() {
		return mPassword;
	}
	
	public void setSecurity(String security) {
		mSecurity = security;
	}

	public String getSecurity() {
		return mSecurity;
	}
	
	public void setChannel(String channel) {
		mChannel = channel;
	}

	public String getChannel() {
		return mChannel;
	}
	
	public void setIsManual(String isManual) {
		mIsManual = isManual;
	}

	public String getIsManual() {
		return mIsManual;
	}
	
	/**
	 * Because every field is an immutable String, this shallow copy is already independent of the
	 * original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		WifiBean newWifiBean = (WifiBean) super.clone();		
		return newWifiBean;
	}	
	
	/**
	 * All five fields take part, password included, and the first mismatch decides the result. A
	 * field on this bean set to null throws NullPointerException at its step.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this == obj) {
			result = true;
		} else if (obj != null && getClass() == obj.getClass()
				&& obj instanceof WifiBean == true) {

			WifiBean wifiBeanCompare = (WifiBean) obj;
			if (!this.mSsid.equals(wifiBeanCompare.getSsid())) {
				result = false;
			} else if (!this.mPassword.equals(wifiBeanCompare.getPassword())) {
				result = false;
			} else if (!this.mSecurity.equals(wifiBeanCompare.getSecurity())) {
				result = false;
			} else if (!this.mChannel.equals(wifiBeanCompare.getChannel())) {
				result = false;
			} else if (!this.mIsManual.equals(wifiBeanCompare.getIsManual())) {
				result = false;
			}

		} else {
			result = false;
		}
		return result;
	}
}
