/*
 * Reads the comma-separated camera stage list from Sessions each time stages is called and splits
 * it into names.
 */
package com.britelio.its.camera;

import android.app.Activity;

import com.britelio.its.library.Sessions;

/**
 * The camera stages of the settings ("category,description,imageView,save" say), in order.
 */
public class CameraStages {

	private Sessions sessions;

	public CameraStages(Activity activity) {
		sessions = new Sessions(activity);
	}

	/**
	 * null until the settings have arrived.
	 */
	public String[] stages() {
		// split drops trailing empty entries, so a,b, gives two stages.
		return sessions.cameraStages == null ? null : sessions.cameraStages.split(",");
	}
}
