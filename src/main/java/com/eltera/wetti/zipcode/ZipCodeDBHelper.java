package com.eltera.wetti.zipcode;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.eltera.wetti.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Local table of US zip codes with city, state, hour offset from UTC and daylight saving flag.
 * The rows come from res/raw/zipcode.csv (a header line, then
 * "zipcode,city,state,timezone,dst"), loaded when the database is first created.
 */
public class ZipCodeDBHelper extends SQLiteOpenHelper {
	private static final String TAG = "ZipCodeDBHelper";
	private static final String DATABASE_NAME = "zipcode.db";
	/**
	 * Raising this makes onUpgrade drop the table and reload it from the CSV.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_ZIPCODE = "zipcode";

	private Context mContext;

	public ZipCodeDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// The application context, so the helper keeps no activity alive.
		mContext = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_ZIPCODE
				+ " (zipcode TEXT, city TEXT, state TEXT, timezone TEXT, dst TEXT)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mContext.getResources().openRawResource(R.raw.zipcode), "UTF-8"));
			// The first line names the columns.
			String line = reader.readLine();
			while ((line = reader.readLine()) != null) {
				// A plain comma split drops trailing empty fields, so a line with an empty dst or
				// an extra comma fails the length check and is skipped.
				String[] fields = line.split(",");
				if (fields.length == 5) {
					// Values are bound as arguments, so quotes in city names need no escaping.
					db.execSQL("INSERT INTO " + TABLE_ZIPCODE + " VALUES (?, ?, ?, ?, ?)", fields);
				}
			}
			reader.close();
		} catch (IOException e) {
			// Rows inserted before the error stay in the table; the error is only logged.
			Log.e(TAG, "onCreate(): " + e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ZIPCODE);
		// The table is rebuilt from the CSV, and nothing from the old table is kept.
		onCreate(db);
	}

	/**
	 * The zip codes starting with searchTerm, in zip-code order, with the time zone in the
	 * device's form: the table's "-8" becomes "-08:00".
	 */
	public List<ZipCode> read(String searchTerm) {
		List<ZipCode> zipList = new ArrayList<ZipCode>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT zipcode, city, state, timezone, dst FROM "
				+ TABLE_ZIPCODE + " WHERE zipcode LIKE ? ORDER BY zipcode", new String[] { searchTerm + "%" });
		while (cursor.moveToNext()) {
			String timeZone = cursor.getString(3);
			// This expects a sign first: "-8" gives "08" and "-10" stays "10".
			String hours = timeZone.substring(1);
			if (hours.length() == 1) {
				hours = "0" + hours;
			}
			zipList.add(new ZipCode(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					timeZone.substring(0, 1) + hours + ":00", cursor.getString(4)));
		}
		cursor.close();
		return zipList;
	}

	/**
	 * The rows of exactly this zip code (none for an unknown one), with the table's hour offset as
	 * it is. The context is the caller's; the table is read through this helper.
	 */
	public ArrayList<ZipCodeTimeZone> getZipData(Context context, String zipCode) {
		ArrayList<ZipCodeTimeZone> zipList = new ArrayList<ZipCodeTimeZone>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT zipcode, city, state, timezone, dst FROM "
				+ TABLE_ZIPCODE + " WHERE zipcode = ?", new String[] { zipCode });
		while (cursor.moveToNext()) {
			zipList.add(new ZipCodeTimeZone(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), cursor.getString(4)));
		}
		cursor.close();
		return zipList;
	}
}
