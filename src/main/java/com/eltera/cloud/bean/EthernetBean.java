/*
 * Holds a wired network configuration as six strings, filled either one by one through setters or
 * in one batch from a JSON object by update. clone is a shallow copy, which still gives an
 * independent object because every field is an immutable string. equals compares the six fields in
 * order and returns false at the first mismatch.
 */
package com.eltera.cloud.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EthernetBean implements Serializable, Cloneable {
	private String mIpConfig = "";
	private String mIp = "";
	private String mMask = "";
	private String mGateway = "";
	private String mDNS = "";
	private String mSecondDNS = "";

	public void update(JSONObject jObject) {
		// Keys are read in order with getString, which throws JSONException when a key is missing;
		// the catch only prints it, so fields read before the missing key keep their new values
		// and the rest keep their old ones. Example: with no "ipGateway", config, IP and mask
		// change while the gateway and both DNS entries stay.
		try {
			this.setIpConfig(jObject.getString("setIPConf"));
			this.setIp(jObject.getString("ipAddr"));
			this.setMask(jObject.getString("ipSubMask"));
			this.setGateway(jObject.getString("ipGateway"));
			this.setDNS(jObject.getString("ipDNS1"));
			this.setSecondDNS(jObject.getString("ipDNS2"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setIpConfig(String ipConfig) {
		mIpConfig = ipConfig;
	}

	public String getIpConfig() {
		return mIpConfig;
	}

	public void setIp(String ip) {
		mIp = ip;
	}

	public String getIp() {
		return mIp;
	}

	public void setMask(String mask) {
		mMask = mask;
	}

	public String getMask() {
		return mMask;
	}

	public void setGateway(String gateway) {
		mGateway = gateway;
	}

	public String getGateway() {
		return mGateway;
	}

	public void setDNS(String dns) {
		mDNS = dns;
	}

	public String getDNS() {
		return mDNS;
	}

	public void setSecondDNS(String dns) {
		mSecondDNS = dns;
	}

	public String getSecondDNS() {
		return mSecondDNS;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		boolean eResult = true;
		if (this == obj) {
			return true;
		} else {
			if (obj == null || getClass() != obj.getClass()
					|| !(obj instanceof EthernetBean)) {
				return false;
			} else {
				EthernetBean bean = (EthernetBean) obj;
				if (!mIpConfig.equals(bean.getIpConfig())) // ipConfig
				{
					eResult = false;
				} else if (!mIp.equals(bean.getIp())) // IP
				{
					eResult = false;
				} else if (!mMask.equals(bean.getMask())) // Mask
				{
					eResult = false;
				} else if (!mGateway.equals(bean.getGateway())) // Gateway
				{
					eResult = false;
				} else if (!mDNS.equals(bean.getDNS())) // DNS
				{
					eResult = false;
				} else if (!mSecondDNS.equals(bean.getSecondDNS())) // SecondDNS
				{
					eResult = false;
				}
			}
		}
		return eResult;
	}
}
