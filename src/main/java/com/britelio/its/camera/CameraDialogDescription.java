/*
 * Shows the description step of the camera flow as a dialog that cannot be cancelled. The dialog
 * wraps the camera_description layout. Its titles come from entries 1 and 2 of the
 * CameraStagesTitle array, or fixed defaults when that array is null. "Next" stores the typed text
 * in the static description field and hands the following stage name to CameraSortNextStage.
 * "Cancel" shows a not-uploaded toast and restarts the camera preview.
 */
package com.britelio.its.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.britelio.its.activities.ActivityCamera;
import com.britelio.its.activities.R;

public class CameraDialogDescription {
	
	public static String description;
	
	private Activity activity;
	 
	private AlertDialog.Builder alertDialogBox;
	private View view;
	
	private String[] cameraStages;
	private String[] cameraStagesTitle;
	
	/**
	 * The stage arrays are loaded here so the button listeners can use them later without
	 * rebuilding them.
	 */
	public CameraDialogDescription(Activity activity){
		
		this.activity = activity;
		
		cameraStages = new CameraStages(activity).stages();
		cameraStagesTitle = new CameraStagesTitle(activity).stagesTitle();
		
        // descriptionAlertDialogBox configures this field rather than creating a builder, so the
        // builder must exist before that call.
        alertDialogBox = new AlertDialog.Builder(activity);
		alertDialogBox = descriptionAlertDialogBox();
		
		alertDialogBox.create();
		alertDialogBox.show();
	}
	
	private void setDescriptionLayout(){
		
		LayoutInflater layoutInflator = LayoutInflater.from(activity.getBaseContext());
		// The inflated view is kept in a field so the Next listener can find the edit box when it
		// is clicked.
		view = layoutInflator.inflate(R.layout.camera_description, null);
	}
	
	public AlertDialog.Builder descriptionAlertDialogBox(){
		
		setDescriptionLayout();
		
		String descriptionTitle;
		String inputTextTitle;
		
		if (cameraStagesTitle == null){
			
			descriptionTitle = "DESCRIPTION";
			inputTextTitle = "BRIEF DETAILS";
		
		}else{
			descriptionTitle = cameraStagesTitle[1];
			inputTextTitle = cameraStagesTitle[2];
		}

		alertDialogBox.setTitle(descriptionTitle);
		alertDialogBox.setMessage(inputTextTitle);
		alertDialogBox.setView(view);
		alertDialogBox.setIcon(R.drawable.alert_dialog_icon);
		alertDialogBox.setCancelable(false);
		
		positiveButton();
		negativeButton();
		
		return alertDialogBox;
	}
	
	private void positiveButton(){
		
		alertDialogBox.setPositiveButton("Next", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) {
				
				EditText edit = (EditText) view.findViewById(R.id.editDescription);
				// The text is read when Next is clicked, so an untouched box stores an empty
				// string.
				description = edit.getText().toString();
				
				// The pre-increment moves ActivityCamera.next before indexing. For example, next 2
				// becomes 3 and cameraStages[3] is run.
				String stage = cameraStages[++ActivityCamera.next];

				new CameraSortNextStage(activity).nextStage(stage);
			}
		});
	}
	
	private void negativeButton(){
		
		alertDialogBox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				Toast.makeText(activity.getApplicationContext(), "Image is not uploaded", Toast.LENGTH_LONG).show();
				
				// Return to preview & enable camera icon.
				ActivityCamera.preview.camera.startPreview();
				ActivityCamera.iconCam.setEnabled(true);
			}
		});
	}
}
