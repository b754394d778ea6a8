/*
 * Sends one captured record to the server; the constructor only stores the values. upload starts a
 * thread that posts the image record and then its GPS track. It reads the reply's status, image,
 * id and message, and shows an upload notification. Status and image are then handed back to the
 * thread that called upload for the local database update.
 */
package com.britelio.its.upload;

import android.content.Context;
import android.os.Handler;

import com.britelio.its.library.UserFunctions;

import org.json.JSONObject;

public class Upload {

	private Context context;
	private JSONObject jsonObject;

	private String image;
	private String id;
	private String message;
	private String status;	

	private String deviceId;
	private String serverImageName;
	private String localImagePath;
	private String category;
	private int catId;
	private String description;
	private float lat;
	private float lon;
	private float accuracy;
	private float altitude;
	private String loginId;
	private String sessionId;
	private String capturedTimeStamp;
	private String gpsTimeStamp;
	private String uploadTimeStamp;
	private String latData;
	private String lonData;
	private String accuData;
	private String altData;	
	private String gpsTimeStampData;
	private String deviceTimeStampData;
	private String satellitesData;
	private String satellitesInFixData;
	private String timeToFix;



	public Upload(Context c,String serverImageNameValue,String localImagePathValue,String categoryValue,int catIdValue,
			String descriptionValue, float latValue,float lonValue,float accuracyValue,float altitudeValue,String loginIdValue,
			String sessionIdValue,String captureTimeStampValue,String gpsTimeStampValue,String uploadTimeStampValue,String deviceIdValue,
			String latDataValue,String lonDataValue,String accuDataValue,String altDataValue,String gpsTimeStampDataValue,
			String deviceTimeStampDataValue,String satellitesDataValue,String satellitesInFixDataValue,String timeToFixValue){

		this.context=c;
		this.serverImageName=serverImageNameValue;
		this.localImagePath=localImagePathValue;	
		this.category=categoryValue;
		this.catId=catIdValue;
		this.description=descriptionValue;
		this.lat=latValue;
		this.lon=lonValue;
		this.accuracy=accuracyValue;
		this.altitude=altitudeValue;
		this.loginId=loginIdValue;
		this.sessionId=sessionIdValue;
		this.capturedTimeStamp=captureTimeStampValue;
		this.gpsTimeStamp=gpsTimeStampValue;
		this.uploadTimeStamp=uploadTimeStampValue;
		this.deviceId=deviceIdValue;
		this.latData=latDataValue;
		this.lonData=lonDataValue;	
		this.accuData=accuDataValue;
		this.altData=altDataValue;
		this.gpsTimeStampData=gpsTimeStampDataValue;
		this.deviceTimeStampData=deviceTimeStampDataValue;
		this.satellitesData=satellitesDataValue;
		this.satellitesInFixData=satellitesInFixDataValue;
		this.timeToFix=timeToFixValue;		
	}

	/* Upload on a background thread, then update the local database on the calling thread */
	public void upload() {
		// The Handler is bound to the thread that calls upload, so that thread needs a Looper; the
		// database update runs there rather than on the network thread.
		Handler toastHandler = new Handler();
		Thread webServices = new Thread() {
			public void run() {
				getJsonObjectFromServer();	
				// status and image were written by the network thread before this check; the
				// posted runnable reads them after that thread has finished writing.
				if(jsonObject!=null ){
					Runnable toastRunnable = new Runnable() {
						public void run() {
							new Update(context).checkUploadStatusAndUpdateLocalDatabase(status,image);
						}
					};
					toastHandler.post(toastRunnable);
				}
			}
		};
		webServices.start();
	}

	/* Execute In Background Upload Task */
	private void getJsonObjectFromServer() {

		// Cleared first so a reply from an earlier call on this object cannot trigger an update.
		jsonObject=null;
		try {
			UserFunctions userFunction = new UserFunctions(context);
			jsonObject = userFunction.uploadImage(this.serverImageName,this.localImagePath,this.category,this.catId,this.description,
					this.lat,this.lon,this.accuracy,this.altitude,this.loginId,this.sessionId,this.capturedTimeStamp,
					this.gpsTimeStamp,this.uploadTimeStamp,this.deviceId);	

			// The GPS track is sent with the same server image name and its result is not read; it
			// is sent even when the image upload returned no reply.
			userFunction.uploadGpsData(this.serverImageName,this.latData,this.lonData,
					this.accuData,this.altData,this.gpsTimeStampData,this.deviceTimeStampData,this.satellitesData,this.satellitesInFixData,
					this.timeToFix);

			if (jsonObject!=null) {

				/* Reading response fields */
				status = jsonObject.getString("status");
				image = jsonObject.getString("image");
				id = jsonObject.getString("id");
				message = jsonObject.getString("message");

				// The notification is shown on the network thread, before the database update is
				// posted.
				NotificationUpload notification=new NotificationUpload(context);
				notification.notification(id,message);

			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed request or an incomplete reply updates nothing, as no reply does.
			jsonObject=null;
		}
	}
}
