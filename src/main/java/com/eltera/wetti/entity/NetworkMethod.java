package com.eltera.wetti.entity;

/**
 * One row of the network method list: a title and an icon (a drawable resource).
 */
public class NetworkMethod {

	private String title;
	private int icon;

	/**
	 * Set once here; with no setters, a row is fixed after construction.
	 */
	public NetworkMethod(String title, int icon) {
		super();
		this.title = title;
		this.icon = icon;
	}

	/** ---------- getter ---------- */
	public String getTitle() {
		return title;
	}
	public int getIcon() {
		return icon;
	}
}
