/*
 * Sends captured geolog records to the server. If the session is valid, the constructor reads
 * either every pending record or the one captured record with the given id. For each row it
 * gathers the category id, device id, upload time and GPS track, then starts a separate Upload.
 * Database reads happen on the caller's thread; the network work runs on the threads that each
 * Upload starts.
 */
package com.britelio.its.upload;

import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import com.britelio.its.db.DBCategory;
import com.britelio.its.db.DBGeolog;
import com.britelio.its.library.Sessions;
import com.britelio.its.library.UserFunctions;

import java.util.UUID;

public class GetData {

	private Context context;
	private DBGeolog db;
	private TbGpsData tb;
	private Sessions sessions;

	/* Upload captured records if the session is valid */
	public GetData(Context context,String id) {

		this.context = context;
		sessions=new Sessions(this.context);
		this.db = new DBGeolog(this.context);
		this.tb = new TbGpsData(this.context);

		if(sessions.validateSession()){
			getRecord(id);
		}

	}

	private void getRecord(String id){

		Cursor cursor=null;
		try {
			db.open();

			// A null id means upload all pending records; any other id selects that one captured
			// record.
			if(id==null){
				cursor = db.selectPendingRecord();
			}else{
				cursor = db.getCapturedRecord(id);
			}		

			if (cursor.moveToFirst()) {

				do {

					/* Values From Database */
					int geologId = cursor.getInt(cursor.getColumnIndex("_id"));
					float latValue = cursor.getFloat(cursor.getColumnIndex("lat"));
					float lonValue = cursor.getFloat(cursor.getColumnIndex("lon"));
					float accuValue = cursor.getFloat(cursor.getColumnIndex("accuracy"));
					float altValue = cursor.getFloat(cursor.getColumnIndex("altitude"));
					String localImagePathValue = cursor.getString(cursor.getColumnIndex("localImagePath"));
					String serverImageNameValue = cursor.getString(cursor.getColumnIndex("serverImageName"));
					String descriptionValue = cursor.getString(cursor.getColumnIndex("description"));
					String categoryValue = cursor.getString(cursor.getColumnIndex("category"));
					String loginIdValue = cursor.getString(cursor.getColumnIndex("loginId"));
					String sessionIdValue = cursor.getString(cursor.getColumnIndex("sessionId"));
					String capturedTimeStampValue = cursor.getString(cursor.getColumnIndex("capturedTimeStamp"));
					String gpsTimeStampValue = cursor.getString(cursor.getColumnIndex("gpsTimeStamp"));

					/* Current Timestamp */
					String uploadTimeStampValue = new UserFunctions(this.context).getDateTime();

					/* Current Device Id */
					String deviceIdValue = deviceId();

					/* Get ID By Category Name */
					int catIdValue = getIdFromName(categoryValue);

					/* Get GPS Track Values */
					tb.getGpsData(geologId);
					// The track accessors are read after getGpsData is called with this row's id,
					// so each row sends its own track.
					String latDataValue = tb.latData();
					String lonDataValue = tb.lonData();
					String accuDataValue = tb.accuData();
					String altDataValue = tb.altData();
					String gpsTimeStampDataValue = tb.gpsTimeStampData();
					String deviceTimeStampDataValue = tb.deviceTimeStampData();
					String satellitesDataValue = tb.satellitesData();
					String satellitesInFixDataValue = tb.satellitesInFixData();
					String timeToFixValue = tb.timeToFix();

					// Each Upload starts its own thread and returns at once, so the loop does not
					// wait for one record's upload before starting the next.
					new Upload(this.context,serverImageNameValue, localImagePathValue, categoryValue, catIdValue, descriptionValue, latValue,
							lonValue, accuValue, altValue,loginIdValue,sessionIdValue,capturedTimeStampValue,gpsTimeStampValue,uploadTimeStampValue,deviceIdValue,
							latDataValue,lonDataValue,accuDataValue,altDataValue,gpsTimeStampDataValue,deviceTimeStampDataValue,satellitesDataValue,satellitesInFixDataValue,timeToFixValue).upload();

				} while (cursor.moveToNext());
			}
			db.close();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}		
	}

	/* Get Category ID By Name */
	private int getIdFromName(String name){

		Cursor cursor=null;
		// Stays 0 when no category matches the name, so an unknown category is sent with id 0.
		int id =0;
		try {
			DBCategory db = new DBCategory(this.context);
			db.open();
			cursor = db.getCatId(name);
			if (cursor.moveToFirst()) {
				id = cursor.getInt(cursor.getColumnIndex("id"));
			}
			db.close();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}	

	/* Get Device ID */
	private String deviceId(){

		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with an empty string turns a null value into the text null, so a missing
		// device id, SIM serial or Android id still yields a string to hash.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		// The high 64 bits are the Android id hash. The low 64 bits are the device id hash shifted
		// up 32 bits, ORed with the SIM serial hash. The same inputs always give the same UUID.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());

		String uniquePhoneId = deviceUuid.toString();
		return uniquePhoneId;
	}
}
