/*
 * Holds a flat set of device status strings, each with a plain setter and getter and no
 * validation. It defines neither clone nor equals, so two instances are equal only when they are
 * the same object.
 */
package com.eltera.cloud.bean;

import java.io.Serializable;

public class DeviceInfoBean implements Serializable {

	/**
	 * All fields start as empty strings rather than null; the setters store whatever they receive,
	 * null included, since nothing checks the argument.
	 */
	private String mDevId = "";
	private String mResult = "";
	private String mName = "";
	private String mIsSnooze = "";
	private String mIsInternetConnected = "";
	private String mIsCloudConnected = "";
	private String mWiFiSignalStrength = "";
	private String mIsProvision = "";
	private String mOwnerId = "";
	private String mOwnerName = "";
	private String mZipCode = "";
	private String mConnectMode = "";

	/**
	 * MAC address and Ra0 SSID are kept as raw strings with no format check.
	 */
	private String mMacAddr = "";
	private String mRa0SSID = "";

	/**
	 * The id accessors are setDevId and getDevId, while DeviceBean uses setDeviceId and
	 * getDeviceId, so code copying between the two must map them by hand.
	 */
	public void setDevId(String devId) {
		mDevId = devId;
	}

	public String getDevId() {
		return mDevId;
	}

	public void setResult(String result) {
		mResult = result;
	}

	public String getResult() {
		return mResult;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setSnooze(String isSnooze) {
		mIsSnooze = isSnooze;
	}

	public String getSnooze() {
		return mIsSnooze;
	}

	public void setInternetConnected(String isInternetConnected) {
		mIsInternetConnected = isInternetConnected;
	}

	public String getInternetConnected() {
		return mIsInternetConnected;
	}

	public void setCloudConnected(String isCloudConnected) {
		mIsCloudConnected = isCloudConnected;
	}

	public String getCloudConnected() {
		return mIsCloudConnected;
	}

	public void setWiFiSignalStrength(String wiFiSignalStrength) {
		mWiFiSignalStrength = wiFiSignalStrength;
	}

	public String getWiFiSignalStrength() {
		return mWiFiSignalStrength;
	}

	public void setProvision(String provision) {
		mIsProvision = provision;
	}

	public String getProvision() {
		return mIsProvision;
	}

	public void setOwnerId(String ownerId) {
		mOwnerId = ownerId;
	}

	public String getOwnerId() {
		return mOwnerId;
	}

	public void setOwnerName(String ownerName) {
		mOwnerName = ownerName;
	}

	public String getOwnerName() {
		return mOwnerName;
	}

	public void setZipCode(String zipCode) {
		mZipCode = zipCode;
	}

	public String getZipCode() {
		return mZipCode;
	}

	public void setConnectMode(String connectMode) {
		mConnectMode = connectMode;
	}

	public String getConnectMode() {
		return mConnectMode;
	}

	public void setMacAddr(String macAddr) {
		mMacAddr = macAddr;
	}

	public String getMacAddr() {
		return mMacAddr;
	}

	public void setRa0SSID(String ssid) {
		mRa0SSID = ssid;
	}

	public String getRa0SSID() {
		return mRa0SSID;
	}

}
