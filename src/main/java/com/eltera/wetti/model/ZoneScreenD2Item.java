/*
 * Mutable holder for one zone's row: an id, a name, a watering time kept as text beside a separate
 * integer time, and the timeDone and statusWater flags. With only the default constructor, fields
 * start at 0, null and false until set.
 */
package com.eltera.wetti.model;

public class ZoneScreenD2Item {
	int id;
	String name;
	String timeWater;
	int time;
	boolean timeDone;
	boolean statusWater;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTimeWater() {
		return timeWater;
	}

	public void setTimeWater(String timeWater) {
		this.timeWater = timeWater;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public boolean isTimeDone() {
		return timeDone;
	}

	public void setTimeDone(boolean timeDone) {
		this.timeDone = timeDone;
	}

	public boolean isStatusWater() {
		return statusWater;
	}

	public void setStatusWater(boolean statusWater) {
		this.statusWater = statusWater;
	}
}
