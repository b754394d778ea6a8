/*
 * Copies the server's settings into saved preferences. Each start with a valid session fetches the
 * settings reply on a new thread and reads the first entry of its settings array into fields. Each
 * value is then written to preferences only where it differs from what is stored. Fetches are
 * serialized on the service instance because every thread writes the same reply and setting
 * fields.
 */
package com.britelio.its.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.britelio.its.gcm.GCM;
import com.britelio.its.library.Sessions;
import com.britelio.its.library.UserFunctions;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceSettings extends Service {

	private JSONObject jsonObject;
	private String topHeading;
	private String dashboardMessage;
	private String cameraStages;
	private String cameraStagesTitle;
	private String imageWidth;
	private String imageHeight;
	private String lastKnownLocation;
	private String minAccuracy;
	private String maxAccuracy;
	private String locationInfo;
	private String locationInfoTimer;
	private String sharingMessage;
	private String uploadNotification;
	private Sessions sessions;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onStart(Intent intent, int startid) {

		sessions=new Sessions(this);
		// With no valid session, neither the fetch nor the GCM setup runs.
		if(sessions.validateSession()){
			threadToFetchServerData();
			// Constructed right after the fetch thread starts, without waiting for the fetch to
			// finish.
			new GCM(this);
		}

	}

	private void threadToFetchServerData() {
		Thread webServices = new Thread() {
			// fetchData is synchronized, so a second start while a fetch is running waits here for
			// it to finish before fetching again.
			public void run() {
				fetchData();
			}
		};
		webServices.start();
	}

	// One fetch at a time: the threads share the reply and setting fields.
	private synchronized void fetchData(){

		// Cleared first so that, if fetchSettings throws, no reply from an earlier run is left in
		// the field.
		jsonObject=null;
		try {
			UserFunctions userFunction = new UserFunctions(this);
			jsonObject = userFunction.fetchSettings(sessions.loginId,sessions.sessionId);
			if(jsonObject!=null){
				settings();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void settings(){

		try {
			// Only the first object of jsonObject1.settings is read; an empty array changes
			// nothing.
			JSONArray jArray = jsonObject.getJSONObject("jsonObject1").getJSONArray("settings");
			if(jArray.length() != 0){

				topHeading=null;
				dashboardMessage=null;
				cameraStages=null;
				cameraStagesTitle=null;
				imageWidth=null;
				imageHeight=null;
				sharingMessage=null;

				JSONObject jObjectSettings = jArray.getJSONObject(0);
				// getString throws on any missing key, so one absent field skips
				// setSessionVariables entirely, though the fields read before it have already been
				// overwritten.
				topHeading = jObjectSettings.getString("topHeading");
				dashboardMessage = jObjectSettings.getString("dashboardMessage");
				cameraStages = jObjectSettings.getString("cameraStages");
				cameraStagesTitle = jObjectSettings.getString("cameraStagesTitle");
				imageWidth = jObjectSettings.getString("imageWidth");
				imageHeight = jObjectSettings.getString("imageHeight");
				lastKnownLocation = jObjectSettings.getString("lastKnownLocation");
				minAccuracy = jObjectSettings.getString("minAccuracy");
				maxAccuracy = jObjectSettings.getString("maxAccuracy");
				locationInfo = jObjectSettings.getString("locationInfo");
				locationInfoTimer = jObjectSettings.getString("locationInfoTimer");
				sharingMessage = jObjectSettings.getString("sharingMessage");
				uploadNotification = jObjectSettings.getString("uploadNotification");

				setSessionVariables();
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void setSessionVariables(){
		final Sessions sessions=new Sessions(this);
		// Each setting is written only when the stored value is null or differs. For example, a
		// stored IMAGE_WIDTH of 800 with a reply of 800 writes nothing, while a null stored value
		// always writes.
		if(sessions.topHeading==null || (!sessions.topHeading.equals(this.topHeading)))
			sessions.SavePreferences("TOP_HEADING", this.topHeading);

		if(sessions.dashboardMessage==null || (!sessions.dashboardMessage.equals(this.dashboardMessage)))
			sessions.SavePreferences("DASHBOARD_MESSAGE", this.dashboardMessage);

		if(sessions.cameraStages==null || (!sessions.cameraStages.equals(this.cameraStages)))
			sessions.SavePreferences("CAMERA_STAGES", this.cameraStages);

		if(sessions.cameraStagesTitle==null || (!sessions.cameraStagesTitle.equals(this.cameraStagesTitle)))
			sessions.SavePreferences("CAMERA_STAGES_TITLE", this.cameraStagesTitle);

		if(sessions.imageWidth==null || (!sessions.imageWidth.equals(this.imageWidth)))
			sessions.SavePreferences("IMAGE_WIDTH", this.imageWidth);

		if(sessions.imageHeight==null || (!sessions.imageHeight.equals(this.imageHeight)))
			sessions.SavePreferences("IMAGE_HEIGHT", this.imageHeight);

		if(sessions.lastKnownLocation==null || (!sessions.lastKnownLocation.equals(this.lastKnownLocation)))
			sessions.SavePreferences("LAST_KNOWN_LOCATION", this.lastKnownLocation);

		if(sessions.minAccuracy==null || (!sessions.minAccuracy.equals(this.minAccuracy)))
			sessions.SavePreferences("MIN_ACCURACY", this.minAccuracy);

		if(sessions.maxAccuracy==null || (!sessions.maxAccuracy.equals(this.maxAccuracy)))
			sessions.SavePreferences("MAX_ACCURACY", this.maxAccuracy);

		if(sessions.locationInfo==null || (!sessions.locationInfo.equals(this.locationInfo)))
			sessions.SavePreferences("LOCATION_INFO", this.locationInfo);

		if(sessions.locationInfoTimer==null || (!sessions.locationInfoTimer.equals(this.locationInfoTimer)))
			sessions.SavePreferences("LOCATION_INFO_TIMER", this.locationInfoTimer);

		if(sessions.sharingMessage==null || (!sessions.sharingMessage.equals(this.sharingMessage)))
			sessions.SavePreferences("SHARING_MESSAGE", this.sharingMessage);

		// The settings are compared one by one, so a reply that changes only the upload flag
		// causes just that one write.
		if(sessions.uploadNotification==null || (!sessions.uploadNotification.equals(this.uploadNotification)))
			sessions.SavePreferences("UPLOAD_NOTIFICATION", this.uploadNotification);

	}

}
