/*
 * Holds what one zone row shows: a name, two time strings and a switch flag, all set together
 * through the constructor and changeable afterwards through setters.
 */
package com.eltera.wetti.entity;

public class ZoneScreenEntity {

	private String name;
	private String time;
	private String timeWatering;
	private boolean isOnSwictch;


	/** ---------- setter / getter ---------- */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTimeWatering() {
		return timeWatering;
	}
	public void setTimeWatering(String timeWatering) {
		this.timeWatering = timeWatering;
	}
	public boolean isOnSwictch() {
		return isOnSwictch;
	}
	public void setOnSwictch(boolean isOnSwictch) {
		this.isOnSwictch = isOnSwictch;
	}
	
	/**
	 * Every field is supplied here, since the class has no no-argument constructor.
	 */
	public ZoneScreenEntity(String name, String time, String timeWatering,
			boolean isOnSwictch) {
		super();
		this.name = name;
		this.time = time;
		this.timeWatering = timeWatering;
		this.isOnSwictch = isOnSwictch;
	}
}
