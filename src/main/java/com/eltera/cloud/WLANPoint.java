/*
 * Plain data holder for a wireless network's security, SSID, channel and signal, all strings.
 */
package com.eltera.cloud;

public class WLANPoint {
	
	public String mSecurity;
	public String mSSID;
	public String mChannel;
	public String mSignal;
	
	public WLANPoint() {
		
	}
}
