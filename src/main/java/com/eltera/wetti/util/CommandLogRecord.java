/*
 * Starts and stops a background logcat process that copies lines from three log tags into a text
 * file on external storage, and can clear the log buffer. recordLog keeps the started process in a
 * static field so stopRecordLog can end it later, while clearLog runs its own one-off command. The
 * file name carries a timestamp taken once, when the class is first initialised.
 */
package com.eltera.wetti.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommandLogRecord {

	private static final String TAG = CommandLogRecord.class.getSimpleName();

	private static final String CLASS_CLOUD = "GarveRiaCommand";
	private static final String CLASS_CALLBACK = "CallbackParser";
	private static final String CLASS_APPLICATION = "WettiApplication";
	private static Process process;
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH-mm-ss", Locale.TAIWAN);
	/**
	 * Built once at class initialisation, so every recordLog call in the same app process writes
	 * to the same file.
	 */
	private static final String FILE_NAME = "BUZZISPR-"
			+ sdf.format(new Date())
			+ ".txt";

	private static final String FILE_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ FILE_NAME;
	/**
	 * -v time prefixes each line with its date and time, -f sends output to the file instead of
	 * stdout, and the -s filters restrict it to the three tags.
	 */
	private static final String[] COMMAND = { "logcat", "-v", "time", "-f",
			FILE_PATH, "-s", CLASS_CLOUD, "-s", CLASS_CALLBACK, "-s",
			CLASS_APPLICATION };

	public static void recordLog() {
		Log.d(TAG, "file path:" + FILE_PATH);
		try {
			// A second call replaces the stored process, so only the latest one can be stopped.
			process = Runtime.getRuntime().exec(COMMAND);
			Log.d(TAG, "Record log!");
		} catch (IOException e) {
			e.printStackTrace();
			Log.d(TAG, "Record log exception:" + e);
		}
	}

	public static void stopRecordLog() {
		// Does nothing to the process if recordLog has never started one.
		if (process != null) {
			process.destroy();
		}
		Log.d(TAG, "stopRecord");
	}

	public static void clearLog() {
		try {
			Runtime.getRuntime().exec(new String[] { "logcat", "-c" });
			Log.d(TAG, "Clear log!");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "Clear log exception:" + e);
		}
	}

}
