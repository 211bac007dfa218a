/*
 * Chooses which row holder subclass represents a device by testing a fixed chain of conditions:
 * missing bean or non-owner, direct mode and its provision value, connection, online state,
 * schedule state, then watering. The first condition that matches wins. Each holder is built from
 * the passed holder, device and context.
 */
package com.eltera.deprecated.viewholder;

import android.content.Context;
import android.util.Log;

import com.eltera.cloud.Device;
import com.eltera.cloud.bean.ManualInfoBean;

public class DeviceViewHolderFactory extends ViewHolder {
	static String TAG = DeviceViewHolderFactory.class.getSimpleName();

	/**
	 * The device must be non-null, because it is dereferenced before any null check. Because the
	 * direct-mode branch comes before the connection checks, a direct-mode device never gets the
	 * offline holder. For example, a connected, online device with schedule state 0 gets
	 * NoScheduleViewHolder even if it is watering.
	 */
	public static ViewHolder createViewHolder(ViewHolder aViewHolder, Device aDevice, String uid, Context mContext) {
		Log.i(TAG, "Connecting = " + aDevice.isConnecting() + ", Connected = " + aDevice.isConnected());
		String devid = aDevice.getGid();
		ViewHolder rView;
		if (aDevice.getDeviceBean() == null || !isOwner(aDevice, uid)) {
			Log.i(TAG, devid + ":DeviceBean = null");
			rView = new UnknownDeviceViewHolder(aViewHolder, aDevice, mContext);
		} else if (aDevice.getDeviceBean().getConnectMode().equalsIgnoreCase("ap_mode")) {//direct mode
			Log.i(TAG, devid + ":" + aDevice.getDeviceBean().getProvision());
			// A provision value of exactly "0" gives the unknown-device holder; any other value
			// gives the normal holder.
			if (aDevice.getDeviceBean().getProvision().equals("0")) {
				Log.d(TAG, devid + ":Direct Mode, New Device");
				rView = new UnknownDeviceViewHolder(aViewHolder, aDevice, mContext);
			} else {
				Log.d(TAG, devid + ":Direct Mode, Normal");
				rView = new NormalDeviceViewHolder(aViewHolder, aDevice, mContext);
			}
		} else if (!aDevice.isConnected()) {//not connect
			Log.i(TAG, devid + ":Connecting");
			rView = new OfflineDeviceViewHolder(aViewHolder, aDevice, mContext);
		} else if (!aDevice.isOnline()) {//offline
			Log.i(TAG, devid + ":Off Line");
			rView = new OfflineDeviceViewHolder(aViewHolder, aDevice, mContext);
		} else if (aDevice.getDeviceBean().getStateOfSchedule() == 0) {
			Log.i(TAG, devid + ":Schedule Not Setting = " + aDevice.getDeviceBean().getStateOfSchedule());
			rView = new NoScheduleViewHolder(aViewHolder, aDevice, mContext);
		} else if (isWatering(aDevice)) {
			Log.i(TAG, devid + ":Watering");
			rView = new WateringDeviceViewHolder(aViewHolder, aDevice, mContext);
		} else { //online
			Log.i(TAG, devid + ":Normal");
			rView = new NormalDeviceViewHolder(aViewHolder, aDevice, mContext);
		}
		return rView;
	}

	/**
	 * The ownerId comparison runs only when isOwner() is false, so in that case the bean's owner
	 * id must be non-null.
	 */
	private static boolean isOwner(Device aDevice, String uid) {
		return aDevice != null && aDevice.getDeviceBean() != null && (aDevice.isOwner() || aDevice.getDeviceBean().getOwnerId().equals(uid));
	}

	private static boolean isWatering(Device aDevice) {
		ManualInfoBean mManualInfoBean = aDevice.getDeviceBean().getManualInfoBean();
		Log.i(TAG, "Is Watering Zone = " + mManualInfoBean.getIsWatering());
		// Not watering when the manual flag is "1", whatever the zone value is. Otherwise watering
		// means any zone value other than "0"; for example, manual "0" and zone "2" give true.
		return !mManualInfoBean.getIsManualWatering().equals("1") && !mManualInfoBean.getIsWatering().equals("0");
	}
}
