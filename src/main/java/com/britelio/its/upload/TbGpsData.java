/*
 * Loads every gps_data row for one geolog id through DBGps and keeps each column's values as one
 * comma-joined string, which the per-column accessors return. Call getGpsData first: until then
 * every accessor returns null, and with no rows each returns an empty string.
 */
package com.britelio.its.upload;

import android.content.Context;
import android.database.Cursor;

import com.britelio.its.db.DBGps;

/**
 * The GPS track of a geolog record: each column of its gps_data rows joined into one
 * comma-separated string, oldest sample first.
 */
public class TbGpsData {

	/**
	 * Order matters: the cursor is read by index, the first four are read as floats, and the
	 * accessors use the same positions.
	 */
	private static final String[] COLUMNS = {"lat", "lon", "accuracy", "altitude", "gpsTimeStamp", "deviceTimeStamp",
			"satellites", "satellitesInFix", "timeToFix"};

	private Context context;
	private String[] data = new String[COLUMNS.length];

	public TbGpsData(Context context) {
		this.context = context;
	}

	public void getGpsData(int geologId) {
		StringBuilder[] joined = new StringBuilder[COLUMNS.length];
		for (int i = 0; i < COLUMNS.length; i++) {
			joined[i] = new StringBuilder();
		}
		Cursor cursor = null;
		DBGps db = new DBGps(context);
		try {
			db.open();
			cursor = db.getGpsData(geologId, COLUMNS);
			while (cursor.moveToNext()) {
				for (int i = 0; i < COLUMNS.length; i++) {
					// A comma before every row but the first keeps the columns aligned: rows with
					// lat 18.52 then 18.53 give "18.52,18.53".
					if (cursor.getPosition() > 0) {
						joined[i].append(",");
					}
					// The first four columns are floats: read as float, so 18.5204 stays 18.5204.
					joined[i].append(i < 4 ? Float.toString(cursor.getFloat(i)) : cursor.getString(i));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		// Copied only after the whole read succeeds, so a failure leaves the earlier values in
		// place.
		for (int i = 0; i < COLUMNS.length; i++) {
			data[i] = joined[i].toString();
		}
	}

	public String latData() { return data[0]; }

	public String lonData() { return data[1]; }

	public String accuData() { return data[2]; }

	public String altData() { return data[3]; }

	public String gpsTimeStampData() { return data[4]; }

	public String deviceTimeStampData() { return data[5]; }

	public String satellitesData() { return data[6]; }

	public String satellitesInFixData() { return data[7]; }

	public String timeToFix() { return data[8]; }
}
