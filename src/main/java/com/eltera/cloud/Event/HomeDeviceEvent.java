/*
 * Carries one peer id string in a public field.
 */
package com.eltera.cloud.Event;

public class HomeDeviceEvent {
	public String mPeerId;
	public HomeDeviceEvent(String peerId) {
		mPeerId = peerId;
	}
}
