package com.eltera.wetti.entity;

/**
 * One zone row of the watering setting screen: the zone name, the watering duration in minutes
 * as text (e.g. "10") and the start time as "/HH:MM", where "/0" marks a zone that does not
 * water.
 */
public class WateringSetting {

	private String zoneName;
	/**
	 * Minutes as text, e.g. "10"; TimeFragment stores "0" for a zone that does not water today.
	 */
	private String time;
	/**
	 * Start "/HH:MM"; "/0" always comes with duration "0".
	 */
	private String date;

	/**
	 * @param zoneName zone name
	 * @param time duration in minutes, read back by getTime()
	 * @param date start time "/HH:MM", read back by getDate()
	 */
	public WateringSetting(String zoneName, String time, String date) {
		super();
		this.zoneName = zoneName;
		this.time = time;
		this.date = date;
	}

	/** ---------- getter ---------- */
	public String getZoneName() {
		return zoneName;
	}
	public String getTime() {
		return time;
	}
	public String getDate() {
		return date;
	}
}
