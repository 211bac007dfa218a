/*
 * Holds a device's state as a mutable, serializable model: string status fields, eight zone slots
 * with matching enable flags, three schedule-disable flags, and optional sub-beans for network,
 * time, location, manual info, firmware and weather. Zone ids run 1..8 and map to array index id -
 * 1 in setZoneBean, getZoneBean and isRefZoneEnable. The flag arrays can be filled from digit
 * strings where '1' means true. clone deep-copies the arrays and sub-beans so edits to the copy do
 * not reach the original, and equals walks the fields in a fixed order and stops at the first
 * difference.
 */
package com.eltera.cloud.bean;

import com.eltera.wetti.CheckSchedule;

import java.io.Serializable;
import java.util.Arrays;

public class DeviceBean implements Serializable, Cloneable {
	/**
	 * Enable flag per zone; index i holds zone i + 1, so the eight entries cover the zone ids 1..8
	 * read by isRefZoneEnable.
	 */
	private boolean[] zoneEnableInfo = { false, false, false, false, false, false,
			false, false };
	/**
	 * Three schedule-disable flags, filled from the first three characters of a string or replaced
	 * wholesale by the boolean[] setter.
	 */
	private boolean[] scheduleDisableInfo = { false, false, false };

	/**
	 * Eight zone slots; the constructor fills every slot, so getZoneBean returns a non-null bean
	 * for ids 1..8 until setZoneBean or setZoneBeanArray puts something else there.
	 */
	private ZoneBean[] mZoneBeanArray = new ZoneBean[8];

	/**
	 * String fields start non-null so equals can call equals on them directly; if a setter stores
	 * null, a later equals call on this bean throws NullPointerException.
	 */
	private String mDevId = "";
	private String mResult = "";
	private String mName = "";
	private String mIsSnooze = "";
	private String mSnoozeExpiredTime = "";
	private String mIsInternetConnected = "";
	private String mIsCloudConnected = "";
	private String mWiFiSignalStrength = "";
	private String mIsProvision = "";
	private String mOwnerId = "";
	private String mOwnerName = "";
	private String mIsSmartWeather = "";
	private String mZipCode = "";
	private String mConnectMode = "";

	private String mMacAddr = "";
	private String mRa0SSID = "";
	private String mProfileTime = "";

	// beans
	private WifiBean mWifiBean;
	/**
	 * Sub-beans start null and are optional: clone copies only the non-null ones, and equals
	 * compares one only when both sides hold a value.
	 */
	private EthernetBean mEthernetBean;
	private HostWifiBean mHostWifiBean;
	private TimeBean mTimeBean;
	private LocationBean mLocationBean;
	private ManualInfoBean mManualInfoBean;
	private FWUpdateBean mFWUpdateBean;
	private WeatherInfoBean mWeatherInfoBean;
	private int mStateOfSchedule = 0;

	/**
	 * Gives each slot its own ZoneBean, which clone relies on because it clones all eight entries
	 * without a null check.
	 */
	public DeviceBean() {
		for (int i = 0; i < mZoneBeanArray.length; i++) {
			mZoneBeanArray[i] = new ZoneBean();
		}
	}

	public void setDeviceId(String devId) {
		mDevId = devId;
	}

	public String getDeviceId() {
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

	public void setSnoozeExpiredTime(String snoozeExpiredTime) {
		mSnoozeExpiredTime = snoozeExpiredTime;
	}

	public String getSnoozeExpiredTime() {
		return mSnoozeExpiredTime;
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

	public void setProvision(String isProvision) {
		mIsProvision = isProvision;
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

	public void setSmartWeather(String IsSmartWeather) {
		mIsSmartWeather = IsSmartWeather;
	}

	public String getSmartWeather() {
		return mIsSmartWeather;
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

	public void setProfileTime(String profileTime) {
		mProfileTime = profileTime;
	}

	public String getProfileTime() {
		return mProfileTime;
	}

	public void setWifiBean(WifiBean wifiBean) {
		mWifiBean = wifiBean;
	}

	public WifiBean getWifiBean() {
		return mWifiBean;
	}

	public int getStateOfSchedule() {
		// Recomputed on every call by handing this bean to a new CheckSchedule, so the count
		// follows the current zone and schedule data; equals calls this for both beans.
		CheckSchedule cs = new CheckSchedule();
		return cs.getActiveScheduleCount(this);
	}

	public void setEthernetBean(EthernetBean ethernetBean) {
		mEthernetBean = ethernetBean;
	}

	public EthernetBean getEthernetBean() {
		return mEthernetBean;
	}

	public void setHostWifiBean(HostWifiBean hostWifiBean) {
		mHostWifiBean = hostWifiBean;
	}

	public HostWifiBean getHostWifiBean() {
		return mHostWifiBean;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show up here; clone expects
	 * at least eight non-null entries in it.
	 */
	public void setZoneBeanArray(ZoneBean[] beanArray) {
		mZoneBeanArray = beanArray;
	}

	public ZoneBean[] getZoneBeanArray() {
		return mZoneBeanArray;
	}

	/**
	 * 
	 * @param zoneBean
	 * @return false if the zone id is outside 1..8.
	 */
	public boolean setZoneBean(ZoneBean zoneBean) {
		boolean eResult = true;
		// The slot comes from the bean's own id: id 3 goes to index 2, while id 0 or 9 leaves the
		// array unchanged and returns false.
		if (zoneBean.getId() < 1 || zoneBean.getId() > 8) {
			eResult = false;
		} else {
			mZoneBeanArray[zoneBean.getId() - 1] = zoneBean;
		}
		return eResult;
	}

	/**
	 * 
	 * @param id
	 * @return the zone bean, or null if id is outside 1..8.
	 */
	public ZoneBean getZoneBean(int id) {
		ZoneBean zoneBeanRet = null;
		// Otherwise id 1 reads index 0 and id 8 reads index 7.
		if (id < 1 || id > 8) {
			zoneBeanRet = null;
		} else {
			zoneBeanRet = mZoneBeanArray[id - 1];
		}
		return zoneBeanRet;
	}

	public void setSecheduleDisable(String secheduleDisable) {
		// Strings shorter than three characters are ignored and the old flags stay; otherwise each
		// of the first three characters sets one flag, true only for '1'. Example: "102" gives
		// true, false, false, and any further characters are skipped by the loop bound.
		if (secheduleDisable.length() >= 3) {
			char[] zones = secheduleDisable.toCharArray();
			for (int i = 0; i < zones.length && i < scheduleDisableInfo.length; i++) {
				scheduleDisableInfo[i] = ('1' == zones[i]) ? true : false;
			}
		}
	}

	public void setSecheduleDisable(boolean[] secheduleDisable) {
		// Keeps the caller's array by reference when it has at least three entries, so a longer
		// array is kept at its full length; a shorter one is ignored.
		if (secheduleDisable.length >= 3) {
			scheduleDisableInfo = secheduleDisable;
		}
	}

	/**
	 * Returns the internal array, so writes by the caller change this bean's flags.
	 */
	public boolean[] getSecheduleDisable() {
		return scheduleDisableInfo;
	}

	/**
	 * Returns the internal array, so writes by the caller change this bean's zone flags.
	 */
	public boolean[] getRefZoneEnableInfo() {
		return zoneEnableInfo;
	}

	public void setRefZoneEnableInfo(String zoneEnableInfo) {
		// Needs at least eight characters; each of the first eight sets one zone flag. Example:
		// "11000001" enables zones 1, 2 and 8 and disables the rest.
		if (zoneEnableInfo.length() >= 8) {
			char[] zones = zoneEnableInfo.toCharArray();
			for (int i = 0; i < zones.length && i < this.zoneEnableInfo.length; i++) {
				this.zoneEnableInfo[i] = ('1' == zones[i]) ? true : false;
			}
		}
	}

	public void setRefZoneEnableInfo(boolean[] zoneEnableInfo) {
		// Same rule as the schedule flags: an array of eight or more entries is kept by reference,
		// and a shorter one is ignored.
		if (zoneEnableInfo.length >= 8) {
			this.zoneEnableInfo = zoneEnableInfo;
		}
	}

	/**
	 * 
	 * @param id
	 * @return whether the zone is enabled; false if id is outside 1..8.
	 */
	public boolean isRefZoneEnable(int id) {
		// Zone id maps to index id - 1, so id 8 reads zoneEnableInfo[7].
		if (1 <= id && id <= 8) {
			return zoneEnableInfo[id - 1];
		}
		return false;
	}

	// reference time
	public void setTimeBean(TimeBean timeBean) {
		mTimeBean = timeBean;
	}

	public TimeBean getTimeBean() {
		return mTimeBean;
	}

	// reference location
	public void setLocationBean(LocationBean locationBean) {
		mLocationBean = locationBean;
	}

	public LocationBean getLocationBean() {
		return mLocationBean;
	}

	public void setManualInfoBean(ManualInfoBean manualInfoBean) {
		mManualInfoBean = manualInfoBean;
	}

	public ManualInfoBean getManualInfoBean() {
		return mManualInfoBean;
	}

	public void setFWUpdateBean(FWUpdateBean fWUpdateBean) {
		mFWUpdateBean = fWUpdateBean;
	}

	public FWUpdateBean getFWUpdateBean() {
		return mFWUpdateBean;
	}

	public void setWeatherInfoBean(WeatherInfoBean weatherInfoBean) {
		mWeatherInfoBean = weatherInfoBean;
	}

	public WeatherInfoBean getWeatherInfoBean() {
		return mWeatherInfoBean;
	}

	public Object clone() throws CloneNotSupportedException {
		// super.clone copies the fields shallowly; the lines below replace each shared array and
		// sub-bean with its own copy. String fields stay shared, and strings cannot be changed in
		// place.
		DeviceBean objDeviceBean = (DeviceBean) super.clone();
		objDeviceBean.zoneEnableInfo = zoneEnableInfo.clone();
		objDeviceBean.scheduleDisableInfo = scheduleDisableInfo.clone();
		objDeviceBean.setWifiBean(getWifiBean() != null ? (WifiBean) getWifiBean()
				.clone() : null);
		objDeviceBean
				.setEthernetBean(getEthernetBean() != null ? (EthernetBean) getEthernetBean()
						.clone() : null);
		objDeviceBean
				.setHostWifiBean(getHostWifiBean() != null ? (HostWifiBean) getHostWifiBean()
						.clone() : null);

		// The array is copied first and then each slot is overwritten with a cloned ZoneBean, so
		// the copy shares no zone objects with the original; the loop requires eight non-null
		// entries.
		objDeviceBean.mZoneBeanArray = mZoneBeanArray.clone();
		for (int cnt = 0; cnt < 8; cnt++) {
			objDeviceBean.mZoneBeanArray[cnt] = (ZoneBean) mZoneBeanArray[cnt].clone();
		}

		objDeviceBean.setTimeBean(getTimeBean() != null ? (TimeBean) getTimeBean()
				.clone() : null);
		objDeviceBean
				.setLocationBean(getLocationBean() != null ? (LocationBean) getLocationBean()
						.clone() : null);
		objDeviceBean
				.setManualInfoBean(getManualInfoBean() != null ? (ManualInfoBean) getManualInfoBean()
						.clone() : null);
		objDeviceBean
				.setFWUpdateBean(getFWUpdateBean() != null ? (FWUpdateBean) getFWUpdateBean()
						.clone() : null);
		objDeviceBean
				.setWeatherInfoBean(getWeatherInfoBean() != null ? (WeatherInfoBean) getWeatherInfoBean()
						.clone() : null);
		return objDeviceBean;
	}

	@Override
	public boolean equals(Object obj) {
		// Checks run as one chain, and the first mismatch ends it with false; reaching the end of
		// the chain leaves true.
		boolean eResult = true;
		if (this == obj) {
			return true;
		} else {
			// The getClass test rejects subclasses, so a subclass instance never equals a
			// DeviceBean.
			if (obj == null || getClass() != obj.getClass()
					|| !(obj instanceof DeviceBean)) {
				return false;
			} else {
				DeviceBean beanData = (DeviceBean) obj;
				if (!mDevId.equals(beanData.getDeviceId())) // device ID
				{
					eResult = false;
				} else if (!mResult.equals(beanData.getResult())) // Result
				{
					eResult = false;
				} else if (!mName.equals(beanData.getName())) // Device Name
				{
					eResult = false;
				} else if (!mIsSnooze.equals(beanData.getSnooze())) // Snooze
				{
					eResult = false;
				} else if (!mSnoozeExpiredTime.equals(beanData
						.getSnoozeExpiredTime())) // Snooze expiry
				{
					eResult = false;
				} else if (!mIsInternetConnected.equals(beanData
						.getInternetConnected())) // Internet
				{
					eResult = false;
				} else if (!mIsCloudConnected.equals(beanData.getCloudConnected())) // Cloud
				{
					eResult = false;
				} else if (!mWiFiSignalStrength.equals(beanData
						.getWiFiSignalStrength())) // Strength
				{
					eResult = false;
				} else if (!mIsProvision.equals(beanData.getProvision())) // Provision
				{
					eResult = false;
				} else if (!mOwnerId.equals(beanData.getOwnerId())) // Owner Id
				{
					eResult = false;
				} else if (!mOwnerName.equals(beanData.getOwnerName())) // Owner Name
				{
					eResult = false;
				} else if (!mIsSmartWeather.equals(beanData.getSmartWeather())) // Smart Weather
				{
					eResult = false;
				} else if (!mZipCode.equals(beanData.getZipCode())) // Zip Code
				{
					eResult = false;
				} else if (!mConnectMode.equals(beanData.getConnectMode())) // Connect Mode
				{
					eResult = false;
				} else if (!mMacAddr.equals(beanData.getMacAddr())) // MAC
				{
					eResult = false;
				} else if (!mRa0SSID.equals(beanData.getRa0SSID())) // Ra0
				{
					eResult = false;
				} else if (getStateOfSchedule() != beanData.getStateOfSchedule()) // schedule state
				{
					// Reached when the recomputed active-schedule counts differ; beans whose zone
					// data differ but give the same count pass this step.
					eResult = false;
				} else if ((mWifiBean != null && beanData.getWifiBean() != null)
						&& !mWifiBean.equals(beanData.getWifiBean())) // wifi
				{
					// Reached only when both Wi-Fi beans are non-null and differ; if either side
					// is null the step passes, and each sub-bean check below follows the same
					// rule.
					eResult = false;
				} else if ((mEthernetBean != null && beanData.getEthernetBean() != null)
						&& !mEthernetBean.equals(beanData.getEthernetBean())) // Ethernet
				{
					eResult = false;
				} else if ((mHostWifiBean != null && beanData.getHostWifiBean() != null)
						&& !mHostWifiBean.equals(beanData.getHostWifiBean())) {
					eResult = false;
				} else if (!Arrays.equals(mZoneBeanArray, beanData.mZoneBeanArray)) // zone
				{
					// Arrays.equals compared the zone arrays slot by slot with ZoneBean.equals and
					// also requires equal lengths.
					eResult = false;
				} else if ((mTimeBean != null && beanData.getTimeBean() != null)
						&& !mTimeBean.equals(beanData.getTimeBean())) {
					eResult = false;
				} else if ((mLocationBean != null && beanData.getLocationBean() != null)
						&& !mLocationBean.equals(beanData.getLocationBean())) {
					eResult = false;
				} else if ((mManualInfoBean != null && beanData.getManualInfoBean() != null)
						&& !mManualInfoBean.equals(beanData.getManualInfoBean())) {
					eResult = false;
				} else if ((mFWUpdateBean != null && beanData.getFWUpdateBean() != null)
						&& !mFWUpdateBean.equals(beanData.getFWUpdateBean())) {
					eResult = false;
				} else if ((mWeatherInfoBean != null && beanData
						.getWeatherInfoBean() != null)
						&& !mWeatherInfoBean.equals(beanData.getWeatherInfoBean())) {
					eResult = false;
				}

			}
		}
		return eResult;
	}
}
