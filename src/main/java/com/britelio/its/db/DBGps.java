/*
 * Inserts one GPS sample per row of gps_data, linked to its geolog record by geologId. It reads
 * the rows back through the db handle inherited from DBManage.
 */
package com.britelio.its.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * This class contains query related to gps_data table: the GPS samples of a geolog record.
 */
public class DBGps extends DBManage {

	private static final String DATABASE_TABLE = "gps_data";

	public DBGps(Context context) {
		super(context);
	}

	public long insertRecord(float lat, float lon, float accuracy, float altitude, String gpsTimeStamp, String deviceTimeStamp,
			int satellites, int satellitesInFix, int timeToFix, int geologId) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("geologId", geologId);
		initialValues.put("lat", lat);
		initialValues.put("lon", lon);
		initialValues.put("accuracy", accuracy);
		initialValues.put("altitude", altitude);
		initialValues.put("gpsTimeStamp", gpsTimeStamp);
		initialValues.put("deviceTimeStamp", deviceTimeStamp);
		initialValues.put("satellites", satellites);
		initialValues.put("satellitesInFix", satellitesInFix);
		initialValues.put("timeToFix", timeToFix);
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * The samples of one geolog record, oldest first, in the columns given.
	 */
	public Cursor getGpsData(int geologId, String[] columns) {
		// The id is passed as a bound selection argument. Passing null for columns returns every
		// column.
		return db.query(DATABASE_TABLE, columns, "geologId=?", new String[] {String.valueOf(geologId)}, null, null, "_id");
	}
}
