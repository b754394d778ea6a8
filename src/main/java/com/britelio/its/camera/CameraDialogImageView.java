/*
 * Shows the image preview step of the camera flow. It inflates camera_image_view and fills it with
 * the location values from the static ActivityCamera fields and a resized copy of the image at
 * CameraStoreImage.imagePath. When the resize returns null, an error dialog with only a Cancel
 * button is shown instead, so the flow cannot advance without a preview. "Next" advances
 * ActivityCamera.next and passes the following stage name to CameraSortNextStage. "Cancel"
 * restarts the camera preview and re-enables the capture icon.
 */
package com.britelio.its.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britelio.its.activities.ActivityCamera;
import com.britelio.its.activities.R;
import com.britelio.its.library.ResizeImage;

public class CameraDialogImageView {

	private Activity activity;
	private View view;
	 
	private AlertDialog.Builder alertDialogBox;
	
	public CameraDialogImageView(Activity activity){
		
		this.activity = activity;
        // imageViewAlertDialogBox sets properties on this existing builder, so it has to be
        // created first.
        alertDialogBox = new AlertDialog.Builder(activity);
		alertDialogBox = imageViewAlertDialogBox();
		
		alertDialogBox.create();
		alertDialogBox.show();
	}
	
	/**
	 * This fills the view field as a side effect and returns the bitmap so the caller can choose
	 * between the preview dialog and the error dialog.
	 */
	private Bitmap setImageLayout(){
		
		Bitmap bitmapResize = null;
		
		LayoutInflater layoutInflator = LayoutInflater.from(activity.getBaseContext());
		view = layoutInflator.inflate(R.layout.camera_image_view, null);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		
		TextView latitude = (TextView) view.findViewById(R.id.latitude);
        TextView longitude = (TextView) view.findViewById(R.id.longitude);
        TextView accuracy = (TextView) view.findViewById(R.id.accuracy);
        TextView altitude = (TextView) view.findViewById(R.id.altitude);
        TextView dateTime = (TextView) view.findViewById(R.id.dateTime);

    	String lat = Float.toString(ActivityCamera.lat);
    	String lon = Float.toString(ActivityCamera.lon);
    	// Only accuracy gets a unit. For example, 12.5f shows as "12.5 Meters", while the other
    	// values show as plain float text.
    	String accu = Float.toString(ActivityCamera.accu)+" Meters";
    	String alt = Float.toString(ActivityCamera.alt);
    	String gpsDT = ActivityCamera.gpsDateTime;
    	String deviceDT = ActivityCamera.deviceDateTime;
    	
    	latitude.setText(lat);
		longitude.setText(lon);
		accuracy.setText(accu);
		altitude.setText(alt);
    	
		// Fall back to the device time when no GPS time is available.
		if ("0000-00-00".equals(gpsDT)){
			dateTime.setText(deviceDT);
		}else{
			dateTime.setText(gpsDT);
		}
    	
		// The result may be null; imageViewAlertDialogBox checks it before building the preview.
		bitmapResize = new ResizeImage(
				CameraStoreImage.imagePath,
				300, 250, 400).resize();
		
		imageView.setImageBitmap(bitmapResize);
		
		return bitmapResize;
	}
	
	private AlertDialog.Builder imageViewAlertDialogBox(){
		
		Bitmap resize = setImageLayout();
		
		// A null bitmap leaves the view unused and produces the error dialog with no Next button.
		if (resize != null){
			
			alertDialogBox.setTitle("Image Preview & Location Information");
			alertDialogBox.setView(view);
			alertDialogBox.setIcon(R.drawable.alert_dialog_icon);
			alertDialogBox.setCancelable(false);
			
			positiveButton();
			negativeButton();
			
		}else{
			
			alertDialogBox.setTitle("Error");
			alertDialogBox.setMessage("Image resize error, press cancel button and try again");
			alertDialogBox.setIcon(R.drawable.alert_dialog_icon);
			
			negativeButton();
		}
		
		return alertDialogBox;
	}
	
	private void positiveButton(){
		
		alertDialogBox.setPositiveButton("Next", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) {
				
				String[] cameraStages = new CameraStages(activity).stages();
				
				// Incrementing before indexing makes the stage after the current one run next, so
				// the shared counter keeps every dialog in step.
				String stage = cameraStages[++ActivityCamera.next];

				new CameraSortNextStage(activity).nextStage(stage);
			}
		});
	}
	
	private void negativeButton(){
		
		alertDialogBox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				// Return to preview & enable camera icon.
				ActivityCamera.preview.camera.startPreview();
				ActivityCamera.iconCam.setEnabled(true);
			}
		});
	}
}
