/*
 * Gives the upload width and height from Sessions when the server sent them, and otherwise from
 * the app's integer resources. The sample size always comes from resources.
 */
package com.britelio.its.library;

import android.content.Context;

import com.britelio.its.activities.R;

/**
 * The size limits of an uploaded image: the server's settings when they have arrived, else the
 * app's own.
 */
public class ImageSize {

	private Context context;
	private Sessions sessions;

	public ImageSize(Context context) {
		this.context = context;
		sessions = new Sessions(context);
	}

	public int imageWidth() {
		// A stored value that is not a number throws NumberFormatException instead of falling back
		// to the resource.
		return sessions.imageWidth != null ? Integer.parseInt(sessions.imageWidth)
				: context.getResources().getInteger(R.integer.maxWidthUploadImage);
	}

	public int imageHeight() {
		return sessions.imageHeight != null ? Integer.parseInt(sessions.imageHeight)
				: context.getResources().getInteger(R.integer.maxHeightUploadImage);
	}

	public int SampleSize() {
		return context.getResources().getInteger(R.integer.sampleSizeUploadImage);
	}
}
