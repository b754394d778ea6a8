/*
 * Wraps the app's private "MY_SHARED_PREF" store. The constructor reads each known key once into a
 * public string field, and the methods write or delete keys. The fields are a snapshot: a write
 * through SavePreferences or a removal does not change them, so a fresh Sessions must be built to
 * see new values. Absent keys come back as null.
 */
package com.britelio.its.library;

import android.content.Context;
import android.content.SharedPreferences;

public class Sessions {

	private Context context;
	private SharedPreferences sharedPreferences;
	public String versionName, loginId, sessionId, dashboardMessage, topHeading, cameraStages, cameraStagesTitle, imageWidth;
	public String imageHeight, lastKnownLocation, minAccuracy, maxAccuracy, locationInfo, locationInfoTimer, hash, sharingMessage;
	public String uploadNotification, sessionLoginId, cityName, message;

	public Sessions(Context context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		versionName = sharedPreferences.getString("VERSION_NAME", null);
		loginId = sharedPreferences.getString("LOGIN_ID", null);
		sessionId = sharedPreferences.getString("SESSION_ID", null);
		dashboardMessage = sharedPreferences.getString("DASHBOARD_MESSAGE", null);
		topHeading = sharedPreferences.getString("TOP_HEADING", null);
		cameraStages = sharedPreferences.getString("CAMERA_STAGES", null);
		cameraStagesTitle = sharedPreferences.getString("CAMERA_STAGES_TITLE", null);
		imageWidth = sharedPreferences.getString("IMAGE_WIDTH", null);
		imageHeight = sharedPreferences.getString("IMAGE_HEIGHT", null);
		lastKnownLocation = sharedPreferences.getString("LAST_KNOWN_LOCATION", null);
		minAccuracy = sharedPreferences.getString("MIN_ACCURACY", null);
		maxAccuracy = sharedPreferences.getString("MAX_ACCURACY", null);
		locationInfo = sharedPreferences.getString("LOCATION_INFO", null);
		locationInfoTimer = sharedPreferences.getString("LOCATION_INFO_TIMER", null);
		hash = sharedPreferences.getString("HASH", null);
		sharingMessage = sharedPreferences.getString("SHARING_MESSAGE", null);
		uploadNotification = sharedPreferences.getString("UPLOAD_NOTIFICATION", null);
		sessionLoginId = sharedPreferences.getString("SESSION_LOGIN_ID", null);
		cityName = sharedPreferences.getString("CITY_NAME", null);
		message = sharedPreferences.getString("MESSAGE", null);
	}

	/**
	 * A session counts as valid whenever any session id string is stored, whatever its content; an
	 * empty string still passes.
	 */
	public boolean validateSession() {
		if (sessionId == null) {
			return false;
		}
		else {
			return true;
		}
	} 

	/**
	 * commit writes synchronously and blocks the caller until the value is stored; this instance's
	 * public fields keep their old values.
	 */
	public void SavePreferences(String key, String value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * clear wipes every key in the store at commit, so nothing remains afterwards, the version
	 * name included.
	 */
	public void removeSharedPreferences() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("SESSION_LOGIN_ID");
		editor.remove("SESSION_ID");
		editor.clear();
		editor.commit();
	}

	/**
	 * Removes three keys; the login id, session id and version name stay.
	 */
	public void removeUnusedVariables() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("SESSION_LOGIN_ID");
		editor.remove("CITY_NAME");
		editor.remove("MESSAGE");
		editor.commit();
	}

	/**
	 * Drops four cached server texts, hash included; login, session and version keys stay, so the
	 * user remains logged in.
	 */
	public void removeVariablesOnSync() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("DASHBOARD_MESSAGE");
		editor.remove("SHARING_MESSAGE");
		editor.remove("TOP_HEADING");
		editor.remove("HASH");
		editor.commit();
	}
}
