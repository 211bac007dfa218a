/*
 * Holds a host Wi-Fi configuration: an enable flag plus SSID, security, password and channel
 * strings. clone returns a field-by-field copy that shares only immutable strings. equals checks
 * the enable flag first and then the four strings in the order listed, stopping at the first
 * difference.
 */
package com.eltera.cloud.bean;

import java.io.Serializable;

public class HostWifiBean implements Serializable, Cloneable {
	/**
	 * Starts disabled with every string empty, so two freshly built beans compare equal.
	 */
	private boolean enable = false;
	private String ssid = "";
	private String security = "";
	private String encryption = "";
	private String password = "";
	private String signal = "";
	private String channel = "";

	public void setEnable(boolean isEnable) {
		this.enable = isEnable;
	}

	public boolean getEnable() {
		return this.enable;
	}

	public void setSSID(String ssid) {
		this.ssid = ssid;
	}

	public String getSSID() {
		return this.ssid;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public String getSecurity() {
		return this.security;
	}

	/**
	 * The password takes part in equals, so two beans that differ only in password are unequal.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return this.password;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannel() {
		return this.channel;
	}

	public Object clone() throws CloneNotSupportedException {
		HostWifiBean o = (HostWifiBean) super.clone();
		return o;
	}

	@Override
	public boolean equals(Object obj) {
		boolean eResult = true;
		if (this == obj) {
			return true;
		} else {
			if (obj == null || getClass() != obj.getClass()
					|| !(obj instanceof HostWifiBean)) {
				return false;
			} else {
				HostWifiBean bean = (HostWifiBean) obj;
				if (this.enable != bean.getEnable()) // enable
				{
					eResult = false;
				} else if (!this.ssid.equals(bean.getSSID())) // SSID
				{
					eResult = false;
				} else if (!this.security.equals(bean.getSecurity())) // security
				{
					eResult = false;
				} else if (!this.password.equals(bean.getPassword())) // password
				{
					eResult = false;
				} else if (!this.channel.equals(bean.getChannel())) // channel
				{
					eResult = false;
				}
			}
		}
		return eResult;
	}
}
