/*
 * Plain holder for one device seen nearby: its id, MAC address, type, bind value, signal reading
 * and name. It has no logic, does no validation and leaves every field null or zero until a setter
 * runs.
 */
package com.eltera.cloud;

public class Neighbor {
	private String mDeviceId;
	private String mMac;
	private String mType;
	private String mBind;
	private int mSignal;
	private String mName;
	
	public String getDeviceId() {
		return mDeviceId;
	}
	public void setDeviceId(String mDeviceId) {
		this.mDeviceId = mDeviceId;
	}
	public String getMac() {
		return mMac;
	}
	public void setMac(String mac) {
		this.mMac = mac;
	}
	public String getType() {
		return mType;
	}
	public void setType(String mType) {
		this.mType = mType;
	}
	public String getBind() {
		return mBind;
	}
	public void setBind(String mBind) {
		this.mBind = mBind;
	}
	public int getSignal() {
		return mSignal;
	}
	public void setSignal(int mSignal) {
		this.mSignal = mSignal;
	}
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
}
