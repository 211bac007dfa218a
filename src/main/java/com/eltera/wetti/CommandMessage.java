/*
 * Pairs an int code with a payload of any type; the fields are public, so direct access and the
 * getters and setters read and write the same values.
 */
package com.eltera.wetti;

public class CommandMessage {
	public int what;
	public Object obj;
	public void setWhat(int what) {
		this.what = what;
	}
	public int getWhat() {
		return what;
	}
	public void setObject(Object object) {
		this.obj = object;
	}
	public Object getObject() {
		return obj;
	}
	public CommandMessage(int what, Object object) {
		this.what = what;
		this.obj = object;
	}
	
	
}
