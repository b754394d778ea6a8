/*
 * Saves one captured photo's record as soon as the object is built. The constructor copies the
 * login and session ids from Sessions and the fix, accuracy, altitude and timestamps from
 * ActivityCamera's static fields, then calls storeData. storeData writes a geolog row first,
 * because storeInGpsDataTable finds that row again by server image name to link the buffered GPS
 * samples from CameraGpsData to it. It then passes the same name to GetData, shows a toast,
 * restarts the camera preview and re-enables the capture icon.
 */
package com.britelio.its.camera;

import android.app.Activity;
import android.database.Cursor;
import android.widget.Toast;

import com.britelio.its.activities.ActivityCamera;
import com.britelio.its.db.DBGeolog;
import com.britelio.its.db.DBGps;
import com.britelio.its.library.Sessions;
import com.britelio.its.upload.GetData;

import java.util.HashMap;

public class CameraStoreData 
{	
	private String loginId;
	
	private String sessionId;
	
	private float lat;
	
	private float lon;
	
	private float accuracy;
	
	private float altitude;
	
	private String gpsTimeStamp;
	
	private String capturedtimeStamp;
	
	private String serverImageName;
	
	private Activity activity;
	
	private Sessions sessions;
	
	public CameraStoreData(Activity activity)
	{
		this.activity = activity;
		
		sessions = new Sessions(this.activity);
		
		loginId = sessions.loginId;
		
		sessionId = sessions.sessionId;
		
		lat = ActivityCamera.lat;
		
		lon = ActivityCamera.lon;
		
		accuracy = ActivityCamera.accu;
		
		altitude = ActivityCamera.alt;
		
		gpsTimeStamp = ActivityCamera.gpsDateTime;
		
		capturedtimeStamp = ActivityCamera.capturedDateTime;
		
		// The name is the login id, an underscore and the current epoch milliseconds, so login
		// "u7" at millis 1234 gives "u7_1234". The same string is the key that getGeoLogRowId uses
		// to find the inserted row.
		serverImageName = loginId+"_"+System.currentTimeMillis();
		
		// Building the object performs the whole save, so a constructor call has database and UI
		// side effects.
		storeData();
	}
	
	public void storeData()
	{
		storeInGeologTable();
		storeInGpsDataTable();
		// GetData gets the same server image name that keys the geolog row.
		new GetData(activity, serverImageName);
		
		String toastMsg = "Saving & Processing";		
		Toast.makeText(activity.getApplicationContext(), toastMsg, Toast.LENGTH_SHORT).show();
		
		// Capture is re-armed only after both inserts and the GetData call have returned.
		ActivityCamera.preview.camera.startPreview();
		ActivityCamera.iconCam.setEnabled(true);
	}
	
	
	
	private void storeInGeologTable()
	{
		String catSelectedLabel = CameraDialogCategory.catLabelSelected;
		String fileName = CameraStoreImage.imagePath;
		String description = CameraDialogDescription.description;
		
		// A null category label or description is stored as an empty string rather than null.
		if(catSelectedLabel == null)
		{
			catSelectedLabel = "";
		}
		
		if(CameraDialogDescription.description == null)
		{
			description = "";
		}
		
		DBGeolog dbGeolog = new DBGeolog(activity);
		dbGeolog.open();
		// fileName is the local path held by CameraStoreImage. The row is inserted with status
		// "pending".
		dbGeolog.insertRecord(lat, lon, accuracy, altitude, fileName, serverImageName, catSelectedLabel, description, loginId, sessionId, capturedtimeStamp, gpsTimeStamp, "pending", 1);
		dbGeolog.close();
	}
	
	private void storeInGpsDataTable()
	{	
		// This lookup depends on storeInGeologTable having already run. If no row matches, the id
		// stays 0 and the samples are linked to 0.
		int geologRowId = getGeoLogRowId(serverImageName);

		DBGps dbGps = new DBGps(activity);
		dbGps.open();
		// Each map holds string values that are parsed here. A missing or non-numeric value
		// throws, which ends the loop before the buffer is cleared.
		if(CameraGpsData.buildListData.size() != 0)
		{
			for(HashMap<String, String> gpsListData : CameraGpsData.buildListData)
			{
				float latData = Float.parseFloat(gpsListData.get("lat"));
				float lonData = Float.parseFloat(gpsListData.get("lon"));
				float accuData = Float.parseFloat(gpsListData.get("accu"));
				float altData = Float.parseFloat(gpsListData.get("alt"));
				String gpsDateTimeData = gpsListData.get("gpsDateTime");
				String deviceDateTime = gpsListData.get("deviceDateTime");
				int satellites = Integer.parseInt(gpsListData.get("satellites"));
				int satellitesInFix = Integer.parseInt(gpsListData.get("satellitesInFix"));
				int timeToFix = Integer.parseInt(gpsListData.get("timeToFix"));
				dbGps.insertRecord(latData, lonData, accuData, altData, gpsDateTimeData, deviceDateTime, satellites, satellitesInFix, timeToFix, geologRowId);
			}
			
			// The buffer is cleared only after every sample is written, so the next capture starts
			// from an empty list.
			CameraGpsData.buildListData.clear();
		}
		dbGps.close();
	}
	
	/**
	 * Returns the _id of the first row whose server image name matches, or 0 when the cursor is
	 * empty. The cursor is closed in finally even if the query throws.
	 */
	private int getGeoLogRowId(String serverImageName)
	{
		Cursor cursor = null;
		int id = 0;
		try
		{
			DBGeolog dbGeolog = new DBGeolog(activity);
			dbGeolog.open();
			cursor = dbGeolog.getRowId(serverImageName);
			if(cursor.moveToFirst())
			{
				id = cursor.getInt(cursor.getColumnIndex("_id"));
			}
			dbGeolog.close();
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		
		return id;
	}

}
