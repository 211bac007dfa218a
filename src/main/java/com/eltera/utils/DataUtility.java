/*
 * Parses a UTC timestamp string with milliseconds, in the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z', into
 * epoch milliseconds, logging both values.
 */
package com.eltera.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DataUtility {
	public static final String TAG = "DataUtility";
	public static long getTimeStamp(String timeFormat){
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			Date date = formatter.parse(timeFormat);
            Log.d(TAG, "timeFormat:"+timeFormat +" timestamp:"+date.getTime());
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			Log.d(TAG, "ParseException:"+e.toString());
		}
		// Only a parse failure reaches this line, so it returns 0, which callers cannot tell apart
		// from a real epoch-zero time.
		return 0;
	}
}
