/*
 * Holds a current and a new firmware version string. clone is a plain field copy, which is enough
 * because both fields are immutable strings, and equals compares the current version, then the new
 * one, returning false at the first difference.
 */
package com.eltera.cloud.bean;

import java.io.Serializable;

public class FWUpdateBean implements Serializable, Cloneable {

	private String mCurrVersion = "";
	private String mNewVersion = "";

	/**
	 * The setters accept null, and a null field makes equals throw NullPointerException when this
	 * bean is the receiver.
	 */
	public void setCurrVersion(String currVersion) {
		mCurrVersion = currVersion;
	}

	public String getCurrVersion() {
		return mCurrVersion;
	}

	public void setNewVersion(String newVersion) {
		mNewVersion = newVersion;
	}

	public String getNewVersion() {
		return mNewVersion;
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
					|| !(obj instanceof FWUpdateBean)) {
				return false;
			} else {
				FWUpdateBean bean = (FWUpdateBean) obj;
				if (!mCurrVersion.equals(bean.getCurrVersion())) // Curr version
				{
					eResult = false;
				} else if (!mNewVersion.equals(bean.getNewVersion())) // New version
				{
					eResult = false;
				}
			}
		}
		return eResult;
	}
}
