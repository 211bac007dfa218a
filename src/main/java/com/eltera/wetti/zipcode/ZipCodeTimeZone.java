package com.eltera.wetti.zipcode;

/**
 * The zip-code table's row for one zip code; the time zone is the table's hour offset, such as
 * "-8" or "-10", and dst is "1" where daylight saving time is kept, "0" where not.
 */
public class ZipCodeTimeZone {

	private String zipCode;
	private String city;
	private String state;
	private String timeZone;
	private String dst;

	public ZipCodeTimeZone(String zipCode, String city, String state, String timeZone, String dst) {
		this.zipCode = zipCode;
		this.city = city;
		this.state = state;
		this.timeZone = timeZone;
		this.dst = dst;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public String getDst() {
		return dst;
	}
}
