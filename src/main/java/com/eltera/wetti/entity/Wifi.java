package com.eltera.wetti.entity;

/**
 * One network row of the Wi-Fi list: its name, the signal icon (a drawable resource) and whether
 * it needs a password.
 */
public class Wifi {

	private String name;
	private int icon;
	private boolean isLock;

	/**
	 * All values are fixed here; a new signal or lock state needs a new Wifi object.
	 */
	public Wifi(String name, int icon, boolean isLock) {
		super();
		this.name = name;
		this.icon = icon;
		this.isLock = isLock;
	}

	/** ---------- getter ---------- */
	public String getName() {
		return name;
	}
	public int getIcon() {
		return icon;
	}
	public boolean isLock() {
		return isLock;
	}
}
