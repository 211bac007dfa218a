/*
 * Model of one device as the app tracks it, holding identity, grouping, display and connection
 * flags. setProfile and setStatus copy fields out of the beans they receive, so name, group, icon
 * and switch state stay in step with the latest server data. Parcelable and Serializable let it
 * move between components; the parcel form carries only part of the state.
 */
package com.eltera.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.eltera.cloud.bean.DeviceBean;
import com.eltera.wetti.databean.DeviceProfileBean;
import com.eltera.wetti.databean.DeviceProfileMoreBean;
import com.eltera.wetti.databean.DeviceStatusBean;

import java.io.Serializable;

public class Device implements Parcelable, Serializable {
	/**
	 * Defaults to DeviceType.EVT, and both constructors set it again; the parcel constructor then
	 * overwrites it with the stored value.
	 */
	private String mType = DeviceType.EVT;
	private String mGid;
	private String mTime;
	private String mMac;
	private String mGroup;
	private String mScene;
	private String mSchedule;
	private String mName;
	private String mIcon;
	private boolean mPaired;
	private boolean mSwitchOn;
	private boolean mLocal;
	private String mUserKey;
	private String mPin;
	private String mGroupColor;
	private int mGroupScheduleOnId;
	private int mGroupScheduleOffId;
	private String mIp;
	private boolean mIsOnline;
	private boolean mIsRemote;
	private boolean mIsOwner;
	private boolean mIsConnected;
	private boolean mIsConnecting;
	private DeviceProfileBean mDeviceProfileBean;
	private DeviceStatusBean mDeviceStatusBean;
	private DeviceBean mDeviceBean;
	/**
	 * Device type strings. The fields are static but not final, so they can be reassigned at run
	 * time.
	 */
	public static class DeviceType {
		static public String EVT = "evt";
		static public String RC = "rc";
		
	}

	public Device() {
		mType = DeviceType.EVT;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, and the two methods must change
	 * together. The schedule on/off ids, the remote, owner, connected and connecting flags and the
	 * three beans are not parcelled, so they come back as 0, false or null.
	 */
	Device(Parcel parcel) {
		mType = DeviceType.EVT;
		mType = parcel.readString();
		mGid = parcel.readString();
		mTime = parcel.readString();
		mMac = parcel.readString();
		mGroup = parcel.readString();
		mScene = parcel.readString();
		mSchedule = parcel.readString();
		mName = parcel.readString();
		mIcon = parcel.readString();
		// Booleans travel as one byte: 1 for true, 0 for false, and any non-zero byte reads as
		// true.
		mPaired = parcel.readByte() != 0;
		mSwitchOn = parcel.readByte() != 0;
		mLocal = parcel.readByte() != 0;
		mUserKey = parcel.readString();
		mPin = parcel.readString();
		mGroupColor = parcel.readString();
		mIp = parcel.readString();
		mIsOnline = parcel.readByte() != 0;
	}

	public String getDeviceType() {
		return mType;
	}

	public void setDeviceType(String mType) {
		this.mType = mType;
	}

	public String getGid() {
		return mGid;
	}

	public void setGid(String mGid) {
		this.mGid = mGid;
	}

	public String getMac() {
		return mMac;
	}

	public void setMac(String mMac) {
		this.mMac = mMac;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String mTime) {
		this.mTime = mTime;
	}

	public boolean isPaired() {
		return mPaired;
	}

	public void setPaired(boolean mPaired) {
		this.mPaired = mPaired;
	}

	public String getGroup() {
		return mGroup;
	}

	public void setGroup(String mGroup) {
		this.mGroup = mGroup;
	}

	public String getScene() {
		return mScene;
	}

	public void setScene(String mScene) {
		this.mScene = mScene;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String mIcon) {
		this.mIcon = mIcon;
	}

	public boolean isSwitchOn() {
		return mSwitchOn;
	}

	public void setSwitchOn(boolean mSwitchOn) {
		this.mSwitchOn = mSwitchOn;
	}
	
	public void setLocal(boolean local){
		mLocal = local;
	}
	
	public boolean getLocal(){
		return mLocal;
	}

	public String getUserKey() {
		return mUserKey;
	}

	public void setUserKey(String key) {
		mUserKey = key;
	}

	public String getPin() {
		return mPin;
	}

	public void setPin(String pin) {
		mPin = pin;
	}

	public String getIp() {
		return mIp;
	}

	public void setIp(String mIp) {
		this.mIp = mIp;
	}

	public boolean isOnline() {
		return mIsOnline;
	}

	public void setIsOnline(boolean mIsOnline) {
		this.mIsOnline = mIsOnline;
	}

	public boolean isOwner() {
		return mIsOwner;
	}

	public void setIsOwner(boolean mIsOwner) {
		this.mIsOwner = mIsOwner;
	}

	public DeviceProfileBean getProfile() {
		return mDeviceProfileBean;
	}

	/**
	 * Stores the profile and copies its name and group into this object. The profile must not be
	 * null, because it is dereferenced straight away.
	 */
	public void setProfile(DeviceProfileBean profile) {
		mDeviceProfileBean = profile;
		mName = profile.getName();
		mGroup= profile.getGroup();
		DeviceProfileMoreBean moreBean = profile.getMore();
		// When the profile has no "more" part, the icon, group colour and schedule ids keep their
		// earlier values.
		if(moreBean != null) {
			mIcon = moreBean.getIcon();
			mGroupColor = moreBean.getGroup_color();
			mGroupScheduleOnId = moreBean.getGroup_schedule_on();
			mGroupScheduleOffId = moreBean.getGroup_schedule_off();
		}
	}

	public DeviceStatusBean getStatus() {
		return mDeviceStatusBean;
	}

	/**
	 * The status and its power string must not be null. Matching ignores case, so "ON" or "On"
	 * turns the switch on and any other value turns it off.
	 */
	public void setStatus(DeviceStatusBean status) {
		mDeviceStatusBean = status;
		mSwitchOn = status.getPower().equalsIgnoreCase("on");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mType);
		dest.writeString(mGid);
		dest.writeString(mTime);
		dest.writeString(mMac);
		dest.writeString(mGroup);
		dest.writeString(mScene);
		dest.writeString(mSchedule);
		dest.writeString(mName);
		dest.writeString(mIcon);
		dest.writeByte((byte) (mPaired ? 1:0));
		dest.writeByte((byte) (mSwitchOn ? 1:0));
		dest.writeByte((byte) (mLocal ? 1:0));
		dest.writeString(mUserKey);
		dest.writeString(mPin);
		dest.writeString(mGroupColor);
		dest.writeString(mIp);
		dest.writeByte((byte) (mIsOnline ? 1:0));
	}
	
	/**
	 * Used by the Android framework to rebuild Device objects and arrays from parcels through the
	 * package-private constructor.
	 */
	public static final Parcelable.Creator<Device> CREATOR = new Creator<Device>() {
		@Override
		public Device createFromParcel(Parcel source) {
			return new Device(source);
		}

		@Override
		public Device[] newArray(int size) {
			return new Device[size];
		}
	};

	public String getGroupColor() {
		return mGroupColor;
	}

	public void setGroupColor(String mGroupColor) {
		this.mGroupColor = mGroupColor;
	}
	
	/**
	 * These accessors read and write the group schedule on and off ids, which setProfile also
	 * fills from the profile's "more" bean.
	 */
	public int getGroupSwitchOnId() {
		return mGroupScheduleOnId;
	}
	
	public void setGroupSwitchOnId(int mGroupSwitchOnId) {
		this.mGroupScheduleOnId = mGroupSwitchOnId;
	}
	
	public int getGroupSwitchOffId() {
		return mGroupScheduleOffId;
	}

	public void setGroupSwitchOffId(int mGroupSwitchOffId) {
		this.mGroupScheduleOffId = mGroupSwitchOffId;
	}

	public String getSchedule() {
		return mSchedule;
	}

	public void setSchedule(String mSchedule) {
		this.mSchedule = mSchedule;
	}

	public boolean isConnected() {
		return mIsConnected;
	}

	public void setConnected(boolean mIsConnected) {
		this.mIsConnected = mIsConnected;
	}
	
	public boolean isRemote() {
		return mIsRemote;
	}

	public void setRemote(boolean mIsRemote) {
		this.mIsRemote = mIsRemote;
	}
	
	public boolean isConnecting() {
		return mIsConnecting;
	}

	public void setConnecting(boolean mIsConnecting) {
		this.mIsConnecting = mIsConnecting;
	}

	public DeviceBean getDeviceBean() {
		return mDeviceBean;
	}

	public void setDeviceBean(DeviceBean deviceBean) {
		this.mDeviceBean = deviceBean;
	}
}
