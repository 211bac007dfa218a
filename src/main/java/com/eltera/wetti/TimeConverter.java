/*
 * Converts between minutes since midnight and clock strings, in 24-hour "HH:mm" form through
 * strToInt and intToStr, and in 12-hour "hh:mm aa" form through intToHour24 and hour24ToInt;
 * failed parses return -1.
 */
package com.eltera.wetti;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeConverter{
	private static String TAG = "TimeConverter";
    
    /**
     * Returns hour*60+minutes, e.g. "07:30" gives 450; input that fails to parse leaves -1.
     */
    public int strToInt(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        int result = -1;
        try {
            Date dt = formatter.parse(date);
            int hour = dt.getHours();
            int minutes = dt.getMinutes();
            result = (hour*60) + minutes;
        } catch (ParseException e) {
        }
        return result;
    }
    
    public String intToStr(int date) {
        Log.i(TAG, "intToStr(), time = " + date);
        // Subtracts one day from values of 1440 or more, e.g. 1500 becomes 60 and prints "01:00".
        if(date >= 1440)	date = date - 1440;
        int hour = date / 60;
        int minutes = date % 60;
         
        // Pads single digits so 5 hours 7 minutes prints as "05:07".
        String strHour = hour < 10 ? "0" + String.valueOf(hour) + ":" : String.valueOf(hour) + ":";
        String strMinutes = minutes < 10 ? "0" +String.valueOf(minutes) :  String.valueOf(minutes);
        String result = strHour + strMinutes;
        
        Log.i(TAG, "intToStr(), result = " + result);
        return result;
    }
    
    /**
     * Sets the hour and minute on the current date, then formats with the default locale's AM/PM
     * marker, e.g. 810 gives "01:30 PM".
     */
    public String intToHour24(int date) {
    	Log.i(TAG, "intToHour24(), time = " + date);
    	int hour = date / 60;
        int minutes = date % 60;
        
        Date dt = new Date();
        dt.setHours(hour);
        dt.setMinutes(minutes);
        
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aa");
        String result = formatter.format(dt);
        Log.i(TAG, "intToHour24(), result = " + result);
    	return result;
    }
    
    public int hour24ToInt(String date) {
    	Log.i(TAG, "hour24ToInt(), time = " + date);
    	int result = -1;
    	SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aa");
    	try {
			Date dt = formatter.parse(date);
			// getHours returns 0-23, so "01:30 PM" parses to 13*60+30 = 810.
			int hour = dt.getHours();
            int minutes = dt.getMinutes();
            result = (hour*60) + minutes;
            Log.i(TAG, "hour24ToInt(), result = " + result);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return result;
    	
    }
}
