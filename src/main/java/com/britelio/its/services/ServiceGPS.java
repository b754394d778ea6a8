/*
 * On each start, if the session validates and DBGeolog counts records without a fix, the service
 * listens on whichever of GPS and network is enabled. The first fix from either is written by
 * updateGpsTimeStamp. The service then stops itself, and onDestroy removes the listener.
 */
package com.britelio.its.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.britelio.its.camera.CameraGpsData;
import com.britelio.its.db.DBGeolog;
import com.britelio.its.library.Sessions;

/**
 * When records were captured without a GPS fix, gets one fix and writes it into them, then stops.
 */
public class ServiceGPS extends Service implements LocationListener {

	private LocationManager locationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startid) {
		if (new Sessions(this).validateSession() && recordsWithoutFix() > 0) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (locationManager.isProviderEnabled(provider)) {
					// Zero minimum time and distance ask for fixes as soon as the provider has
					// them, since only the first one is used.
					locationManager.requestLocationUpdates(provider, 0, 0, this);
				}
			}
		}
	}

	private int recordsWithoutFix() {
		DBGeolog db = new DBGeolog(this);
		db.open();
		Cursor cursor = db.latLonZero();
		try {
			// latLonZero is read as a count in its totalRecords column; an empty cursor counts as
			// 0.
			return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("totalRecords")) : 0;
		} finally {
			// The finally block closes the cursor and the database after the return value has been
			// read.
			cursor.close();
			db.close();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		DBGeolog db = new DBGeolog(this);
		db.open();
		db.updateGpsTimeStamp((float) location.getLatitude(), (float) location.getLongitude(), location.getAccuracy(),
				(float) location.getAltitude(), CameraGpsData.dateTime(location.getTime()));
		db.close();
		// stopSelf leads to onDestroy, which removes the updates, so later fixes are not written.
		stopSelf();
	}

	@Override
	public void onDestroy() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
