/*
 * Opens the camera in the constructor and adds a SurfaceView to R.id.camerapreview. The preview
 * starts once the surface exists, and the camera is stopped and released when the surface is
 * destroyed. Other classes reach the open camera through the public field.
 */
package com.britelio.its.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.britelio.its.activities.R;

import java.io.IOException;

/**
 * Opens the camera and shows its preview in R.id.camerapreview. The camera is released with the
 * preview surface.
 */
public class CameraPreview implements SurfaceHolder.Callback {

	public Camera camera;

	public CameraPreview(Activity activity) {
		// Camera.open with no argument opens the first back-facing camera and returns null when
		// there is none.
		camera = Camera.open();
		SurfaceView surfaceView = new SurfaceView(activity);
		surfaceView.getHolder().addCallback(this);
		((FrameLayout) activity.findViewById(R.id.camerapreview)).addView(surfaceView);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.stopPreview();
		camera.release();
	}
}
