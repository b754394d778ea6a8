/*
 * Parses the min and max accuracy strings from Sessions on every call and checks a value against
 * them inclusively. With bounds 5 and 20, an accuracy of 5.0 passes.
 */
package com.britelio.its.library;

import android.app.Activity;

/**
 * The GPS accuracy bounds (in meters) within which a photo may be taken, from the settings.
 */
public class MinMaxAccuracy {

	private Sessions sessions;

	public MinMaxAccuracy(Activity activity) {
		sessions = new Sessions(activity);
	}

	public float minAccuracy() {
		return Float.parseFloat(sessions.minAccuracy);
	}

	public float maxAccuracy() {
		return Float.parseFloat(sessions.maxAccuracy);
	}

	public boolean isInRange(float accuracy) {
		return accuracy >= minAccuracy() && accuracy <= maxAccuracy();
	}
}
