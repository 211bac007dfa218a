/*
 * Groups three ints for a time zone, a country and an image, set in the constructor and exposed
 * only through getters.
 */
package com.eltera.wetti.util;

public class TimeZoneObject {
	int timezone;
	int country;
	int image;
	
	public TimeZoneObject(int timezone, int country, int image) {
		this.timezone = timezone;
		this.country = country;
		this.image = image;
	}
	
	public int getTimeZone(){
		return timezone;
	}
	
	public int getCountry(){
		return country;
	}
	
	public int getImage(){
		return image;
	}
}
