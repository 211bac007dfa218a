package com.eltera.wetti.zipcode;

/**
 * The zip-code table's row for one zip code; the time zone is the table's hour offset, such as
 * "-8" or "-10", and dst is "1" where daylight saving time is kept, "0" where not.
 */
public class ZipCodeTimeZone extends ZipCode {

	/**
	 * All five values go to ZipCode as given; this class adds no fields of its own.
	 */
	public ZipCodeTimeZone(String zipCode, String city, String state, String timeZone, String dst) {
		super(zipCode, city, state, timeZone, dst);
	}
}
