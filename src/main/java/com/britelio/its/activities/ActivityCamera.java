package com.britelio.its.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.britelio.its.camera.CameraGpsData;
import com.britelio.its.camera.CameraPreview;
import com.britelio.its.camera.CameraStages;
import com.britelio.its.camera.CameraStagesTitle;
import com.britelio.its.camera.CameraStoreImage;
import com.britelio.its.library.InflateLayout;
import com.britelio.its.library.MinMaxAccuracy;
import com.britelio.its.library.UserFunctions;

/**
 * This activity will provide us "Camera Layout" to appear on phone. we can even 
 * capture picture using this layout.
 */
public class ActivityCamera extends ActivityBase {	
	/**
	 * The GPS values, preview and accuracy bounds below are only created when stages exist. Every
	 * later use of them is guarded by a cameraStages null check.
	 */
	private CameraGpsData cameraGpsData;
	public static CameraPreview preview;
	private MinMaxAccuracy minMaxAccuracy;
	public static ImageView iconCam;
	public static int next;
	public static float lat;
	public static float lon;
	public static float accu;
	public static float alt;
	public static int cityId;
	public static String gpsDateTime;
	public static String deviceDateTime;
	public static String capturedDateTime;
	private String[] cameraStages;
	private String[] cameraStagesTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		/**
		 * Check if external storage is available for read and write
		 */
		if (isExternalStorageWritable()) {
			// A null stages array means configuration has not arrived yet. In that case only the
			// dialog is shown, and the GPS is never started.
			cameraStages = new CameraStages(ActivityCamera.this).stages();
			cameraStagesTitle = new CameraStagesTitle(ActivityCamera.this).stagesTitle();
			if (cameraStages != null) {
				cameraGpsData = new CameraGpsData(this);
				preview = new CameraPreview(this);	
				minMaxAccuracy = new MinMaxAccuracy(this); //minimum and maximum accuracy required to take photo
				InflateLayout inflaterLayout = new InflateLayout(this);
				inflaterLayout.inflateLayerForCameraButton();
				inflaterLayout.inflateLayerForGpsData();

				takePictureButton();
				closeCam();
				cameraGpsData.displayGpsData();
			} else {
				progressDialog();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					"Media Storage Problem, Contact Support", Toast.LENGTH_LONG)
					.show();
		}
		baseActivityFunctions();// defined in base activity
		// Landscape is forced on every create, including the branches that only show a dialog or a
		// toast.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // force the app to go in landscape mode
	}

	/* Checks if external storage is available for read and write */
	private boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}
		
	/**
	 * This progress dialogue will popup when stages/rest data is not available
	 */
		private void progressDialog() {			
				ProgressDialog pd = new ProgressDialog(this);
				pd.setMessage("Still configuring... "
						+ "If the problem persist, "
						+ "press \"Sync\" button from \"Home\" Tab ");
				pd.setCancelable(false);
				pd.setButton(ProgressDialog.BUTTON_POSITIVE,
						"OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});
				pd.show();
		}

	/**
	 * Control layer for taking picture. This method wrote to capture image and 
	 * store into file. Based on gps result this will enable or disable iconCam
	 */
	private void takePictureButton() {
		iconCam = (ImageView) findViewById(R.id.icon_cam);
		iconCam.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The GPS values are copied into static fields at the moment of the click. GPS
				// updates arriving later do not change what this capture recorded.
				lat = CameraGpsData.lat;
				lon = CameraGpsData.lon;
				accu = CameraGpsData.accu;
				alt = CameraGpsData.alt;
				gpsDateTime = CameraGpsData.gpsDateTime;
				deviceDateTime = CameraGpsData.deviceDateTime;
				cityId = CameraGpsData.cityId;
				capturedDateTime = new UserFunctions(getApplicationContext())
						.getDateTime();
				// Outside the accuracy range nothing is captured. The toast shows the accepted
				// bounds.
				if (minMaxAccuracy.isInRange(accu)) {
					next = 0;
					// The icon is disabled before takePicture so a second tap cannot start another
					// capture. Nothing in this class enables it again.
					iconCam.setEnabled(false);
					// The shutter and raw callbacks are null, so only the JPEG callback receives
					// image data.
					preview.camera.takePicture(null, null,myPictureCallback_JPG);
				} else {
					Toast.makeText(
							getApplicationContext(),
							"Please click when \u00B1 is between "
									+ minMaxAccuracy.minAccuracy()
									+ " & "
									+ minMaxAccuracy.maxAccuracy(),
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
			
	private Camera.PictureCallback myPictureCallback_JPG = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] arg0, Camera arg1) {
			// The JPEG bytes go straight to CameraStoreImage. The callback keeps no reference to
			// them.
			new CameraStoreImage(ActivityCamera.this).storeImage(arg0);
		}
	};
		
	private void closeCam() {
		ImageView iButton = (ImageView) findViewById(R.id.close_cam);
		iButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ActivityTabLayout) getParent()).switchTab(0);
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// This guard avoids touching cameraGpsData when it was never created. That happens when
		// storage is unwritable or stages are missing.
		if(cameraStages!=null)
			cameraGpsData.stopGps();
	}

	// A screen over this one may pause it without stopping it, so the GPS is restarted on resume.
	@Override
	public void onResume() {
		super.onResume();
		if(cameraStages!=null)
			cameraGpsData.restartGps();
	}	
	
	@Override
	public void onBackPressed() {
		((ActivityTabLayout) getParent()).switchTab(0);
	}
	
}
