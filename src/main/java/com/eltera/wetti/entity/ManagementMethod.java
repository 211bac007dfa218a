package com.eltera.wetti.entity;

/**
 * One row of the management method list: a title, an icon (a drawable resource) and a second
 * line under the title.
 */
public class ManagementMethod {

	private String title;
	private int icon;
	private String title1;

	/**
	 * Fields are set only here and the class has no setters, so a row never changes.
	 */
	public ManagementMethod(String title, int icon, String title1) {
		super();
		this.title = title;
		this.icon = icon;
		this.title1 = title1;
	}

	/** ---------- getter ---------- */
	public String getTitle() {
		return title;
	}
	public int getIcon() {
		return icon;
	}
	public String getTitle1() {
		return title1;
	}
}
