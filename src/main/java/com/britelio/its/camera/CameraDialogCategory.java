package com.britelio.its.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.britelio.its.activities.ActivityCamera;
import com.britelio.its.activities.R;
import com.britelio.its.dashboard.DashboardCategories;

/**
 * Shows the category step of the camera flow as a single-choice dialog. When no categories are
 * available, it shows a loading notice instead.
 */
public class CameraDialogCategory {
	
	public static String catLabelSelected;
	
	private Activity activity;
	private Context context;
	
	private String category;
	private String[] array;
	private int selected;
	 
	private AlertDialog.Builder alertDialogBox;
	
	private CameraCategorySelector categorySelector;
	
	/* If category is chosen from dashboard, it will be 
	 selected by default in camera category list.
	*/
	
	public CameraDialogCategory(Activity activity){
		
		this.activity = activity;
		this.context = activity;
		
		alertDialogBox();
		
		// array is null when the selector returned no names. Showing the list would then have
		// nothing to pick, so the progress notice is shown.
		if (array != null){
		
			alertDialogBox.create();
			alertDialogBox.show();
			
		}else{
			sendDialog();
		}
	}
	
	private void sendDialog(){
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Still Loading... If it takes longer press \"Sync\" Button from Home tab and try again");
		progressDialog.setCancelable(false);
	    // Cancel is the only way out of this non-cancelable notice. It restarts the preview and
	    // re-enables the camera icon.
	    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener(){
	         public void onClick(DialogInterface cancelDialog, int which) {
	        	 cancelDialog.dismiss();
	        	 
	        	// Return to preview & enable camera icon.
	         	ActivityCamera.preview.camera.startPreview();
	         	ActivityCamera.iconCam.setEnabled(true);
	         }
	    });   
		progressDialog.show();
	}
	
	private AlertDialog.Builder alertDialogBox(){
		
		createArrayFromArrayList();
		
		String[] cameraStagesTitle = new CameraStagesTitle(activity).stagesTitle();
		
		String title;
		// Stage titles may be missing, so a fixed title is used. Index 0 holds the category title.
		if (cameraStagesTitle == null){
			title = "CATEGORY";
		}else{
			title = cameraStagesTitle[0];
		}
		
		alertDialogBox = new AlertDialog.Builder(activity);
		alertDialogBox.setTitle(title);
		alertDialogBox.setIcon(R.drawable.alert_dialog_icon);
		alertDialogBox.setCancelable(false);
		showCategories();
		positiveButton();
		negativeButton();
		
		return alertDialogBox;
	}
	
	// Convert arraylist to array.
	private void createArrayFromArrayList(){
		
		// Reset on every dialog so an earlier pick does not carry over. The dashboard category,
		// when set and listed, is used as the preset choice.
		catLabelSelected = null;
		category = DashboardCategories.category;
		if (category != null && !category.equals("")){
			catLabelSelected = category;
		}
		
		categorySelector = new CameraCategorySelector(context);
		if (categorySelector.listData.size() > 0){
			
			array = new String[categorySelector.listData.size()];
			array = categorySelector.listData.toArray(array);
			
			int i = 0;
			// Defaults to the first item when the dashboard category is absent or not in the list.
			selected = 0;
			for (String s : array) {
				if (s.equals(category)){
					selected = i;
				}
				i++;
			}
			// The preset is the item shown as checked, so an unlisted dashboard category is not
			// submitted.
			catLabelSelected = array[selected];
		}else{
			array = null;
		}
	}
	
	private void showCategories(){
	
		alertDialogBox.setSingleChoiceItems(array, selected, new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int whichButton){
		    	   catLabelSelected = array[whichButton];
		      }
	    });
	}
		
	private void positiveButton(){
		
		alertDialogBox.setPositiveButton("Next",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				
				// catLabelSelected is preset to the checked item, so this falls back to the
				// first item only if it was never set.
				if (catLabelSelected == null){
					catLabelSelected = array[0];
				}
				
				nextStep();
			}
		});
	}
	
	private void negativeButton(){
		
		alertDialogBox.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				// Return to preview & enable camera icon.
				ActivityCamera.preview.camera.startPreview();
				ActivityCamera.iconCam.setEnabled(true);
			}
		});
	}
	
	private void nextStep(){
		
		String[] cameraStages = new CameraStages(activity).stages();
		
		// The pre-increment moves ActivityCamera.next to the next stage before indexing. Each Next
		// press advances the shared stage counter by one.
		String stage = cameraStages[++ActivityCamera.next];
		
		new CameraSortNextStage(activity).nextStage(stage);
	}
}
