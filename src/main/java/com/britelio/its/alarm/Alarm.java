package com.britelio.its.alarm;

import android.app.Activity;

import com.britelio.its.services.ServiceCategories;
import com.britelio.its.services.ServiceGPS;
import com.britelio.its.services.ServiceSettings;
import com.britelio.its.services.ServiceUpload;

/*
 * This class provides option to start or
 * stop the services in background.
 */
public class Alarm {
	
	/* activity = Context of this activity.
	alarmGenerator = Object of AlarmGenerator to 
	start the service to generate alarm. 
	Set the repeat time in milliseconds.
	*/
	private Activity activity;
	
	/**
	 * Keeps the activity so each start or stop call can build its own AlarmGenerator from it.
	 */
	public Alarm(Activity activity) {
		
		this.activity = activity;
	}
	
	/**
	 * Schedules all four background services. Intervals are in milliseconds: 60*1000 is 60,000 and
	 * 24*60*60*1000 is 86,400,000, which still fits in an int. ServiceGPS is the only one given
	 * 30*1000 as its second argument; the others get 0.
	 */
	public void startAlarm(){
		
		AlarmGenerator alarmGenerator = new AlarmGenerator(activity);
		
		// Start ServiceUpload after every 60 seconds.
		alarmGenerator.startAlarm(60*1000, 0, ServiceUpload.class);
		
		// Start ServiceGPS after every 60 seconds.
		alarmGenerator.startAlarm(60*1000, 30*1000, ServiceGPS.class);
		
		// Start ServiceCategories once in every 24 hours.
		alarmGenerator.startAlarm(24*60*60*1000, 0, ServiceCategories.class);
		
		// Start ServiceSettings once in every 24 hours.
		alarmGenerator.startAlarm(24*60*60*1000, 0, ServiceSettings.class);
	}
	
	/**
	 * Stops the same four services that startAlarm schedules. A service added there must also be
	 * added here.
	 */
	public void stopAlarm(){
		
		AlarmGenerator alarmGenerator = new AlarmGenerator(activity);
		
		// Stop ServiceUpload
		alarmGenerator.stopAlarm(ServiceUpload.class);
		
		// Stop ServiceGPS
		alarmGenerator.stopAlarm(ServiceGPS.class);
		
		// Stop ServiceCategories
		alarmGenerator.stopAlarm(ServiceCategories.class);
		
		// Stop ServiceSettings
		alarmGenerator.stopAlarm(ServiceSettings.class);
	}
}
