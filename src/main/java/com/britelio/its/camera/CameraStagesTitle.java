/*
 * Reads the comma-separated dialog titles from Sessions and splits them, so each index matches a
 * position in the setting string. A title that contains a comma splits into two.
 */
package com.britelio.its.camera;

import android.app.Activity;

import com.britelio.its.library.Sessions;

/**
 * The titles of the camera dialogs from the settings: category title, description title and the
 * prompt above the description.
 */
public class CameraStagesTitle {

	private Sessions sessions;

	public CameraStagesTitle(Activity activity) {
		sessions = new Sessions(activity);
	}

	/**
	 * null until the settings have arrived.
	 */
	public String[] stagesTitle() {
		return sessions.cameraStagesTitle == null ? null : sessions.cameraStagesTitle.split(",");
	}
}
