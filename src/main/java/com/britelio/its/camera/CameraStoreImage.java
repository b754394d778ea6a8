/*
 * Saves the JPEG bytes to a file named by the current time and records its path in the static
 * imagePath for later steps. It then asks CameraSortNextStage for the stage at index
 * ActivityCamera.next of the configured list. On a write error it tells the user and resumes the
 * camera preview so another shot can be taken.
 */
package com.britelio.its.camera;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import com.britelio.its.activities.ActivityCamera;
import com.britelio.its.activities.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a captured JPEG into the images folder of external storage, then starts the current
 * camera stage.
 */
public class CameraStoreImage {

	/**
	 * The file of the latest capture.
	 */
	public static String imagePath;

	private Activity activity;

	public CameraStoreImage(Activity activity) {
		this.activity = activity;
	}

	public void storeImage(byte[] data) {
		File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.imagesFolder));
		// mkdirs returns false when the folder already exists, so its result is not used. A folder
		// that can't be created shows up as the write failure below.
		folder.mkdirs();
		File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(activity.getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
			// Return to preview & enable camera icon.
			ActivityCamera.preview.camera.startPreview();
			ActivityCamera.iconCam.setEnabled(true);
			return;
		}
		imagePath = file.getAbsolutePath();
		new CameraSortNextStage(activity).nextStage(new CameraStages(activity).stages()[ActivityCamera.next]);
	}
}
