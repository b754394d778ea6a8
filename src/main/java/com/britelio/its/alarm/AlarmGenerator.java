/*
 * Wraps AlarmManager around a PendingIntent that starts a given service class. startAlarm and
 * stopAlarm build the same PendingIntent for a class, so stopAlarm cancels what startAlarm
 * scheduled.
 */
package com.britelio.its.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules and cancels the repeating start of a service.
 */
public class AlarmGenerator {

	private Activity activity;

	public AlarmGenerator(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Starts the service after delay milliseconds, then every repeat milliseconds.
	 */
	public void startAlarm(int repeat, int delay, Class<?> service) {
		// RTC_WAKEUP counts in wall-clock time and wakes the device. With delay 5000 and repeat
		// 60000, the first start comes five seconds from now, then one each minute.
		alarmManager().setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, repeat, pendingIntent(service));
	}

	public void stopAlarm(Class<?> service) {
		alarmManager().cancel(pendingIntent(service));
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
	}

	private PendingIntent pendingIntent(Class<?> service) {
		return PendingIntent.getService(activity, 0, new Intent(activity, service), PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
