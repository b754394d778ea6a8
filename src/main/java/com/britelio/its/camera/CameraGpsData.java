/*
 * Registers itself for GPS and network fixes and registers a GnssStatus callback for satellite
 * counts. Each fix overwrites the static lat, lon, accu, alt and time fields, adds a sample map to
 * buildListData and writes the values into the location layer's TextViews. displayGpsData starts
 * all of this, can replay the last known fix, and can start a Handler timer that asks the server
 * for the city. stopGps undoes it, and restartGps starts again only after a stop.
 */
package com.britelio.its.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.TextView;

import com.britelio.its.activities.R;
import com.britelio.its.library.Sessions;
import com.britelio.its.library.UserFunctions;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Listens to the location providers while the camera is open. The latest fix is kept in the static
 * fields and shown on the camera_location_data layer; every fix is also kept in buildListData
 * until CameraStoreData saves the samples with a capture.
 */
public class CameraGpsData implements LocationListener {

	/**
	 * Static, so other camera classes can read the latest fix without a reference. A value of 0
	 * means no fix yet, which the location info timer checks.
	 */
	public static float lat, lon, accu, alt;
	/**
	 * "0000-00-00" while GPS has given no time.
	 */
	public static String gpsDateTime = "0000-00-00";
	public static String deviceDateTime;
	/**
	 * The city that the server's location info names; 0 while none is known.
	 */
	public static int cityId;
	/**
	 * Grows by one map per fix. Each map holds that fix as strings, together with the satellite
	 * counts and time to fix current at that moment.
	 */
	public static ArrayList<HashMap<String, String>> buildListData = new ArrayList<HashMap<String, String>>();

	private Activity activity;
	private Sessions sessions;
	private LocationManager locationManager;
	/**
	 * Bound to the Looper of the thread that constructs this object. When built on the UI thread,
	 * the satellite callback, the info timer and the city update all run there.
	 */
	private Handler handler = new Handler();
	private Runnable locationInfo;
	private int satellites, satellitesInFix, timeToFix;
	private boolean stopped;

	private GnssStatus.Callback gnssStatus = new GnssStatus.Callback() {
		@Override
		public void onFirstFix(int ttffMillis) {
			timeToFix = ttffMillis;
		}

		@Override
		public void onSatelliteStatusChanged(GnssStatus status) {
			satellites = status.getSatelliteCount();
			// Recounted from zero on each update by asking usedInFix for every index below
			// getSatelliteCount.
			satellitesInFix = 0;
			for (int i = 0; i < satellites; i++) {
				if (status.usedInFix(i)) {
					satellitesInFix++;
				}
			}
		}
	};

	public CameraGpsData(Activity activity) {
		this.activity = activity;
		sessions = new Sessions(activity);
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Starts listening to the providers that the app's bools allow, and the location info timer
	 * when the settings ask for it.
	 */
	public void displayGpsData() {
		Resources resources = activity.getResources();
		// With canGetLocation false nothing is registered and no timer starts, so the static
		// fields keep whatever values they already had.
		if (!resources.getBoolean(R.bool.canGetLocation)) {
			return;
		}
		if (resources.getBoolean(R.bool.isGPSEnabled)) {
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// Asks for a fix every 1000 ms with no minimum distance, so a device that stands
				// still still gets about one fix a second.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
				locationManager.registerGnssStatusCallback(gnssStatus, handler);
			} else if (resources.getBoolean(R.bool.GPSDialogBox)) {
				gpsDialogBox();
			}
		}
		if (resources.getBoolean(R.bool.isNetworkEnabled) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);
		}
		// The last known fix, GPS tried before network, goes through onLocationChanged. It is
		// therefore also added to buildListData and shown as if it had just arrived.
		if ("on".equals(sessions.lastKnownLocation)) {
			Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (last != null) {
				onLocationChanged(last);
			}
		}
		if ("on".equals(sessions.locationInfo)) {
			startLocationInfo();
		}
	}

	public void stopGps() {
		locationManager.removeUpdates(this);
		locationManager.unregisterGnssStatusCallback(gnssStatus);
		handler.removeCallbacks(locationInfo);
		stopped = true;
	}

	/**
	 * Starts the GPS again only after stopGps, so the first resume does not start it twice.
	 */
	public void restartGps() {
		if (stopped) {
			stopped = false;
			displayGpsData();
		}
	}

	/**
	 * Formats a time in the app's "yyyy-MM-dd HH:mm:ss" form.
	 */
	public static String dateTime(long time) {
		// Uses the device's default time zone; on a UTC device, time 0 gives 1970-01-01 00:00:00.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	@Override
	public void onLocationChanged(Location location) {
		lat = (float) location.getLatitude();
		lon = (float) location.getLongitude();
		accu = location.getAccuracy();
		alt = (float) location.getAltitude();
		// A fix time of 0 keeps the 0000-00-00 marker instead of formatting the epoch. The date
		// text then shows the device clock.
		gpsDateTime = location.getTime() == 0 ? "0000-00-00" : dateTime(location.getTime());
		deviceDateTime = dateTime(System.currentTimeMillis());

		HashMap<String, String> sample = new HashMap<String, String>();
		sample.put("lat", Float.toString(lat));
		sample.put("lon", Float.toString(lon));
		sample.put("accu", Float.toString(accu));
		sample.put("alt", Float.toString(alt));
		sample.put("gpsDateTime", gpsDateTime);
		sample.put("deviceDateTime", deviceDateTime);
		sample.put("satellites", Integer.toString(satellites));
		sample.put("satellitesInFix", Integer.toString(satellitesInFix));
		sample.put("timeToFix", Integer.toString(timeToFix));
		buildListData.add(sample);

		setText(R.id.latitude, Float.toString(lat));
		setText(R.id.longitude, Float.toString(lon));
		setText(R.id.accuracy, Float.toString(accu));
		setText(R.id.altitude, Float.toString(alt));
		setText(R.id.dateTime, "0000-00-00".equals(gpsDateTime) ? deviceDateTime : gpsDateTime);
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

	private void setText(int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private void gpsDialogBox() {
		new AlertDialog.Builder(activity)
				.setTitle("GPS is off")
				.setMessage("Turn on GPS for accurate locations")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}

	/**
	 * Asks the server for the city of the latest fix now and every LOCATION_INFO_TIMER seconds.
	 */
	private void startLocationInfo() {
		// The setting holds seconds as text: 30 gives a 30000 ms period. Text that does not parse
		// throws NumberFormatException out of displayGpsData.
		final long period = Long.parseLong(sessions.locationInfoTimer) * 1000;
		locationInfo = new Runnable() {
			public void run() {
				// While no fix has arrived both values are 0 and the request is skipped. The
				// Runnable still reposts itself, so the timer keeps running until stopGps removes
				// it.
				if (lat != 0 || lon != 0) {
					fetchLocationInfo(lat, lon, accu, alt, gpsDateTime);
				}
				handler.postDelayed(this, period);
			}
		};
		handler.post(locationInfo);
	}

	private void fetchLocationInfo(final float lat, final float lon, final float accu, final float alt, final String time) {
		// The HTTP request runs on its own thread, using the fix values copied at the moment the
		// request was posted.
		new Thread() {
			public void run() {
				try {
					JSONObject json = new UserFunctions(activity).fetchLocationInfo(lat, lon, accu, alt, time, sessions.loginId, sessions.sessionId);
					if (json != null && "success".equals(json.optString("status"))) {
						// getInt and getString throw on a missing key. The catch only logs it, so
						// cityId and the text stay unchanged.
						final int id = json.getInt("cityId");
						final String name = json.getString("cityName");
						// Posted through the Handler so that cityId and the TextView change on the
						// Handler's thread, not on this worker.
						handler.post(new Runnable() {
							public void run() {
								cityId = id;
								setText(R.id.locationInfo, name);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
