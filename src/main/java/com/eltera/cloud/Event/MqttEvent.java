/*
 * Pairs a pid string with a message string, readable through public fields or through getters.
 */
package com.eltera.cloud.Event;

public class MqttEvent {

	public String mMsg;
	public String mPid;
	public MqttEvent(String pid, String msg) {
		mMsg = msg;
		mPid = pid;
	}

	public String getMsg() {
		return mMsg;
	}

	public String getPid() {
		return mPid;
	}

}
