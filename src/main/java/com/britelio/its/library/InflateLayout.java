/*
 * Inflates a layout and adds it over the activity's content at full size, so each layer sits above
 * what is already shown. The public methods choose which layout.
 */
package com.britelio.its.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.britelio.its.activities.R;

/**
 * Lays extra layers over the activity's screen.
 */
public class InflateLayout {

	private Activity activity;

	public InflateLayout(Activity activity) {
		this.activity = activity;
	}

	private void inflateLayer(int layout) {
		// With a null parent the layout's own root params are not applied; addContentView supplies
		// MATCH_PARENT params instead.
		View view = activity.getLayoutInflater().inflate(layout, null);
		activity.addContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void inflateLayerForCameraButton() {
		inflateLayer(R.layout.camera_button);
	}

	public void inflateLayerForGpsData() {
		inflateLayer(R.layout.camera_location_data);
	}

	/**
	 * The no-network message; Webview shows and hides it through Webview.tv.
	 */
	public void inflateLayerNoNetwork() {
		inflateLayer(R.layout.no_network);
		Webview.tv = (TextView) activity.findViewById(R.id.no_network);
	}
}
