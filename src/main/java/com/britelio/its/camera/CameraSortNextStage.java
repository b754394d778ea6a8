/*
 * Maps a stage name to the camera step that is opened by constructing its object.
 */
package com.britelio.its.camera;

import android.app.Activity;

/**
 * Opens the step of the camera flow that a stage name names.
 */
public class CameraSortNextStage {

	private Activity activity;

	public CameraSortNextStage(Activity activity) {
		this.activity = activity;
	}

	public void nextStage(String stage) {
		// An unknown name opens nothing. A null stage throws NullPointerException, because equals
		// is called on it.
		if (stage.equals("category")) {
			new CameraDialogCategory(activity);
		} else if (stage.equals("description")) {
			new CameraDialogDescription(activity);
		} else if (stage.equals("imageView")) {
			new CameraDialogImageView(activity);
		} else if (stage.equals("save")) {
			new CameraStoreData(activity);
		}
	}
}
