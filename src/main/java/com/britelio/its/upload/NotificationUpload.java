/*
 * Shows a sound-enabled notification for a finished upload, opening the tab layout screen when
 * tapped, but only when the upload notification setting is on.
 */
package com.britelio.its.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;
import com.britelio.its.library.Sessions;

public class NotificationUpload {

	private Context context;

	public NotificationUpload(Context c){
		this.context=c;
	}

	public void notification(String id, String message) {

		Sessions sessions=new Sessions(context);
		if(sessions.uploadNotification!=null && sessions.uploadNotification.equals("on")){

			// The server id becomes the notification id, so a repeated id replaces the earlier
			// notification; a non-numeric id throws NumberFormatException.
			int ID = Integer.parseInt(id);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		    Notification notify = new Notification(R.drawable.ic_launcher, "CRAMAT", System.currentTimeMillis());
			Intent intent = new Intent(context, ActivityTabLayout.class);
			intent.putExtra("notification", "uploaded");
			// A time-based action makes each intent differ, so FLAG_UPDATE_CURRENT does not reuse
			// the pending intent of an earlier notification.
			intent.setAction(Long.toString(System.currentTimeMillis()));
			PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notify.setLatestEventInfo(context.getApplicationContext(), "CRAMAT", message, pendingNotificationIntent);
			notify.defaults |= Notification.DEFAULT_SOUND;
			notificationManager.notify(ID, notify);
		}
	}
}
