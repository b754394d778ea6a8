package com.britelio.its.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.britelio.its.library.Sessions;

/**
 * This class contains  query related to geolog table
 */
public class DBGeolog  extends DBManage {

    /**
     * These names must match the columns in DATABASE_CREATE_GEOLOG.
     */
    private static final String KEY_ROWID = "_id";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LON = "lon";
    private static final String KEY_ACCURACY = "accuracy";
    private static final String KEY_ALTITUDE = "altitude";
    private static final String KEY_LOCAL_IMAGE_PATH = "localImagePath";
    private static final String KEY_SERVER_IMAGE_NAME = "serverImageName";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_DESCRIPTION ="description";
    private static final String KEY_LOGIN_ID ="loginId";
    private static final String KEY_SESSION_ID ="sessionId";
    private static final String KEY_CAPTURED_TIMESTAMP ="capturedTimeStamp";
    private static final String KEY_GPS_TIMESTAMP = "gpsTimeStamp";
    private static final String KEY_STATUS ="status";
    private static final String KEY_ATTEMPT ="attempt";
    
    private static final String DATABASE_TABLE = "geolog";
    
    private final Context context;
	private String loginId;    
        
    public DBGeolog(Context ctx) 
    {
        super(ctx);
        this.context = ctx;
        // loginId is read once here. Every login filter below uses this value, not the session's
        // value at query time.
        Sessions sessions = new Sessions(context);
        this.loginId = sessions.loginId;
    } 
    
    /**
     * This method inserts record in the database.
     * @param lat
     * @param lon
     * @param accuracy
     * @param altitude
     * @param localImagePath
     * @param serverImageName
     * @param category
     * @param description
     * @param loginId
     * @param sessionId
     * @param capturedTimeStamp
     * @param gpsTimeStamp
     * @param status
     * @param attempt
     * @return long row id of the inserted record, or -1 if the insert failed.
     */
    public long insertRecord(float lat, float lon, float accuracy, float altitude, String localImagePath, String serverImageName, String category, String description, String loginId, String sessionId, String capturedTimeStamp, String gpsTimeStamp, String status, int attempt) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_LAT, lat);
        initialValues.put(KEY_LON, lon);
        initialValues.put(KEY_ACCURACY, accuracy);
        initialValues.put(KEY_ALTITUDE, altitude);
        initialValues.put(KEY_LOCAL_IMAGE_PATH, localImagePath);
        initialValues.put(KEY_SERVER_IMAGE_NAME, serverImageName);
        initialValues.put(KEY_CATEGORY, category);
        initialValues.put(KEY_DESCRIPTION, description);
        initialValues.put(KEY_LOGIN_ID, loginId);
        initialValues.put(KEY_SESSION_ID, sessionId);
        initialValues.put(KEY_CAPTURED_TIMESTAMP, capturedTimeStamp);
        initialValues.put(KEY_GPS_TIMESTAMP, gpsTimeStamp);
        initialValues.put(KEY_STATUS, status);
        initialValues.put(KEY_ATTEMPT, attempt);

        // A repeated serverImageName breaks the UNIQUE constraint, and a null string breaks NOT
        // NULL. Either way the row is not stored and -1 is returned.
        return db.insert(DATABASE_TABLE, null, initialValues);
    }
    
    /**
     * This method updates the record status from pending to complete.
     * @param image
     */
    public boolean updateRecord(String image) {
		ContentValues args = new ContentValues();
        args.put(KEY_STATUS, "complete");
        // serverImageName is unique, so at most one row changes. The result is false when no row
        // has that name.
        return db.update(DATABASE_TABLE, args, KEY_SERVER_IMAGE_NAME + "=?", new String[] {String.valueOf(image)}) > 0;
    }
    
    
    /**
     * This method is used to select values.
     * @param imageName
     */
	public Cursor getCapturedRecord(String imageName) {
        // lat != 0 keeps only rows that already have a GPS position. The result holds at most one
        // row, and only for the current login.
        return db.query(DATABASE_TABLE, new String[] {
        		KEY_ROWID,
                KEY_LAT,
                KEY_LON,
                KEY_ACCURACY,
                KEY_ALTITUDE,
                KEY_LOCAL_IMAGE_PATH,
                KEY_SERVER_IMAGE_NAME,
                KEY_DESCRIPTION,
                KEY_LOGIN_ID,
                KEY_SESSION_ID,
                KEY_CATEGORY,
                KEY_CAPTURED_TIMESTAMP,
                KEY_GPS_TIMESTAMP,
                KEY_STATUS,
                KEY_ATTEMPT
        }, KEY_STATUS + "='pending' AND " + KEY_LAT + "!=0 AND " + KEY_LOGIN_ID + "=" + this.loginId + " AND " + KEY_SERVER_IMAGE_NAME + "=?", new String[] {String.valueOf(imageName)}, null, null, null);
    }
	
	/**
	 * This method is used to select list pending status images with atleast lat/lon available from GPS.
	 * @return Cursor verify if cursor contains any data.
	 */
	public Cursor selectPendingRecord()
    {  
        // Rows with 12 or more attempts are left out. The order argument becomes "ORDER BY
        // RANDOM() LIMIT 1", so repeated calls can return different pending rows.
        return db.query(DATABASE_TABLE, new String[] {
        		KEY_ROWID,
                KEY_LAT,
                KEY_LON,
                KEY_ACCURACY,
                KEY_ALTITUDE,
                KEY_LOCAL_IMAGE_PATH,
                KEY_SERVER_IMAGE_NAME,
                KEY_DESCRIPTION,
                KEY_LOGIN_ID,
                KEY_SESSION_ID,
                KEY_CATEGORY,
                KEY_CAPTURED_TIMESTAMP,
                KEY_GPS_TIMESTAMP,
                KEY_STATUS,
                KEY_ATTEMPT
        }, KEY_STATUS + "='pending' AND " + KEY_LAT + "!=0 AND " + KEY_LOGIN_ID + "=" + this.loginId + " AND " + KEY_ATTEMPT + "< 12", null, null,null,  " RANDOM() LIMIT 1");
    }
	
    
    /**
     * This method is used to select 10 pending status images without waiting for gps lat/lon
     * @param pElementSize This contains numbers data to be upload to the server.(10)
     * @param pCounter This contains counter value of click (ix. 1)
     * @return Cursor verify if cursor contains any data.
     */
	public Cursor select10PendingRecords(int pElementSize, int pCounter)
    {  
		// In SQLite's "LIMIT a, b" form the first number is the offset, so this value skips
		// earlier pages. With size 10 and counter 3 it is 20, giving rows 21 to 30, newest first.
		int limit = (pElementSize * pCounter) - pElementSize;  // (10 * 1) - 10 = 0;
		// Unlike selectPendingRecord, this has no lat or attempt filter. It omits altitude, so
		// column positions differ from the other queries.
		return db.query(DATABASE_TABLE, new String[] {
        		KEY_ROWID,
                KEY_LAT,
                KEY_LON,
                KEY_ACCURACY,
                KEY_LOCAL_IMAGE_PATH,
                KEY_SERVER_IMAGE_NAME,
                KEY_DESCRIPTION,
                KEY_LOGIN_ID,
                KEY_SESSION_ID,
                KEY_CATEGORY,
                KEY_CAPTURED_TIMESTAMP,
                KEY_GPS_TIMESTAMP,
                KEY_STATUS,
                KEY_ATTEMPT
        }, KEY_STATUS + "='pending' AND " + KEY_LOGIN_ID + "=" + this.loginId ,null, null,null,  KEY_ROWID + " DESC LIMIT " + limit +" ," 
				+ pElementSize);
    }
    
	
	/**
	 * This method is used to update the lat and lon with values where value was not returned from GPS.
	 * @param lat
	 * @param lon
	 * @param accuracy
	 * @param altitude
	 * @param gpsTimeStamp
	 * @return boolean: update was true or false. 
	 */
	public boolean updateGpsTimeStamp(float lat, float lon, float accuracy, float altitude, String gpsTimeStamp) {
	    ContentValues args = new ContentValues();
        args.put(KEY_LAT, lat);
        args.put(KEY_LON, lon);
        args.put(KEY_ACCURACY, accuracy);
        args.put(KEY_ALTITUDE, altitude);
        args.put(KEY_GPS_TIMESTAMP, gpsTimeStamp);
        
        // This applies to every row still at lat 0, whatever its login or status.
        String where=KEY_LAT + "=0";
        
        return db.update(DATABASE_TABLE, args, where, null) > 0;
    }
	
	
	
	 /**
     * This method is used to get the count of number of rows where status is pending.
     */
	public Cursor countPendingRecords()    
	{
        // Always returns one row, counting only the login read at construction.
        return db.rawQuery("SELECT COUNT(*) as totalRecords FROM geolog WHERE status='pending' AND loginId="+this.loginId, null);
    }	
	
   /**
     * This method is used to get the count of number of rows where lat is 0.
     */
	public Cursor latLonZero()    
	{
	       // lat has REAL affinity, so the text '0' is compared as the number 0 and matches 0.0.
	       return db.rawQuery("SELECT COUNT(*) as totalRecords FROM " + DATABASE_TABLE + " WHERE " + KEY_LAT + "='0' AND " + KEY_LOGIN_ID + "="+this.loginId, null);
	}	
	
	/**
	 * No login filter here. The unique serverImageName gives at most one row.
	 */
	public Cursor getRowId(String imageName) {
		return db.query(DATABASE_TABLE, new String[] {
        		KEY_ROWID
        }, KEY_SERVER_IMAGE_NAME + "=?", new String[] {String.valueOf(imageName)}, null, null, null);
		
	}
	
	public boolean updateAttempt(String serverImageName, int attempt) {
		ContentValues args = new ContentValues();
        // Stores the caller's count plus one rather than incrementing in SQL, so the caller must
        // pass the current stored value. Once it reaches 12 the row leaves selectPendingRecord.
        args.put(KEY_ATTEMPT, attempt+1);
        return db.update(DATABASE_TABLE, args, KEY_SERVER_IMAGE_NAME + "=?", new String[] {String.valueOf(serverImageName)}) > 0;
    }	
	
	
}
