/*
 * Builds the app's form requests to the server and keeps shared state for them. The constructor
 * stores the application context, reads the installed version name and package name, and builds
 * each endpoint URL from the base URL plus an entry of the action array; all of these sit in
 * static fields, so the last constructed instance sets them for every instance. Each request
 * method packs its arguments, plus packageName and versionName, into name-value pairs, hands them
 * to HttpConnection for one endpoint and returns its JSON object. setCookie fetches a session
 * cookie and copies login data into the WebView cookie store.
 */
package com.britelio.its.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.android.gcm.GCMRegistrar;
import com.britelio.its.activities.R;
import net.iharder.Base64;

import java.io.ByteArrayOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserFunctions {

	/**
	 * Static, so values outlive any instance and are overwritten by each new constructor call.
	 */
	private static String loginURL, cameraURL, gpsDataURL, listURL, packageName, versionName, catsURL, settingsURL;
	private static String locationInfoURL, registerGcmURL;
	private static Context context;

	public UserFunctions(Context context) {
		// The application context is kept, so no activity outlives its screen in this static field.
		UserFunctions.context = context.getApplicationContext();
		// versionName() reads through the static context, so the context must be assigned on the
		// line above first.
		setVersionName(versionName());

		packageName = context.getPackageName();

		final String baseUrl = context.getResources().getString(R.string.baseURL);
		// Indexes used below: 0 login, 3 camera, 4 list, 6 categories, 7 settings, 8 GPS data, 9
		// location info, 10 GCM registration; the array needs at least 11 entries or this throws
		// ArrayIndexOutOfBoundsException. Webview reads the same array by index.
		String[] item = context.getResources().getStringArray(R.array.action);

		loginURL = baseUrl + item[0];
		cameraURL = baseUrl + item[3];
		catsURL = baseUrl + item[6];
		settingsURL = baseUrl + item[7];
		listURL = baseUrl + item[4];
		gpsDataURL = baseUrl + item[8];
		locationInfoURL = baseUrl + item[9];
		registerGcmURL = baseUrl + item[10];
	}

	/**
	 * Returns null when the package manager cannot find this package; the stack trace is printed
	 * and the exception is not rethrown.
	 */
	private String versionName() {

		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public JSONObject uploadImage(String serverImageName, String localImagePath, String category, int catId, String description, float lat, float lon, 
			float accuracy, float altitude, String loginId, String sessionId, String capturedTimeStamp, String gpsTimeStamp, String uploadTimeStamp,
			String deviceId) throws Exception {

		// The maximum width, height and sample size come from ImageSize and are passed to
		// ResizeImage together with the file path.
		ImageSize imageSize = new ImageSize(context);
		int maxWidth = imageSize.imageWidth();
		int maxHeight = imageSize.imageHeight();
		int sampleSize = imageSize.SampleSize();

		ResizeImage resizeImage = new ResizeImage(localImagePath, maxWidth, maxHeight, sampleSize);
		Bitmap bitmap = resizeImage.resize();		
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		// The resized bitmap is JPEG-compressed at quality 90 and Base64-encoded so it can travel
		// as the text field "image".
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao);
		byte[] ba = bao.toByteArray();
		String ba1 = Base64.encodeBytes(ba);

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  				
		nameValuePairs.add(new BasicNameValuePair("image", ba1));
		nameValuePairs.add(new BasicNameValuePair("id", serverImageName));
		nameValuePairs.add(new BasicNameValuePair("category", category));
		// Numbers go as text: a catId of 12 becomes "12", and a lat of 51.5f becomes "51.5".
		nameValuePairs.add(new BasicNameValuePair("catId", Integer.toString(catId)));
		nameValuePairs.add(new BasicNameValuePair("description", description));
		nameValuePairs.add(new BasicNameValuePair("lat", Float.toString(lat)));
		nameValuePairs.add(new BasicNameValuePair("lon", Float.toString(lon)));
		nameValuePairs.add(new BasicNameValuePair("accuracy", Float.toString(accuracy)));
		nameValuePairs.add(new BasicNameValuePair("altitude", Float.toString(altitude)));
		nameValuePairs.add(new BasicNameValuePair("loginId", loginId));
		nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
		nameValuePairs.add(new BasicNameValuePair("capturedTimeStamp", capturedTimeStamp));
		nameValuePairs.add(new BasicNameValuePair("gpsTimeStamp", gpsTimeStamp));
		nameValuePairs.add(new BasicNameValuePair("uploadTimeStamp", uploadTimeStamp));
		nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
		nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
		// Every request carries packageName and versionName from the static fields, so a null
		// version name is sent as the pair's null value.
		nameValuePairs.add(new BasicNameValuePair("versionName", getVersionName()));

		HttpConnection httpConnection = new HttpConnection(cameraURL, nameValuePairs);
		JSONObject jsonObject = httpConnection.getJsonObject();
		return jsonObject;
	}

	public JSONObject uploadGpsData(String serverImageName, String latData, String lonData, String accuData, String altData, 
			String gpsTimeStampData, String deviceTimeStampData, String satellitesData, String satellitesInFixData, String timeToFix) throws Exception {

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  				
		nameValuePairs.add(new BasicNameValuePair("id", serverImageName));
		nameValuePairs.add(new BasicNameValuePair("latData", latData));
		nameValuePairs.add(new BasicNameValuePair("lonData", lonData));
		nameValuePairs.add(new BasicNameValuePair("acuuData", accuData));
		nameValuePairs.add(new BasicNameValuePair("altData", altData));
		nameValuePairs.add(new BasicNameValuePair("gpsTimeStampData", gpsTimeStampData));
		nameValuePairs.add(new BasicNameValuePair("deviceTimeStampData", deviceTimeStampData));
		nameValuePairs.add(new BasicNameValuePair("satellitesData", satellitesData));
		nameValuePairs.add(new BasicNameValuePair("satellitesInFixData", satellitesInFixData));
		nameValuePairs.add(new BasicNameValuePair("timeToFix", timeToFix));
		nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
		nameValuePairs.add(new BasicNameValuePair("versionName", getVersionName()));

		HttpConnection httpConnection = new HttpConnection(gpsDataURL, nameValuePairs);
		JSONObject jsonObject = httpConnection.getJsonObject();
		return jsonObject;
	}

	public JSONObject loginUser(String email, String password) throws Exception {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("email", email));  
		nameValuePairs.add(new BasicNameValuePair("password", password));
		nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
		nameValuePairs.add(new BasicNameValuePair("versionName", getVersionName()));

		// The method throws whatever HttpConnection throws; the caller handles failures.
		HttpConnection httpConnection = new HttpConnection(loginURL, nameValuePairs);
		JSONObject jsonObject = httpConnection.getJsonObject();
		return jsonObject;
	}

	public JSONObject fetchCategories(String loginId, String sessionId) throws Exception {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("loginId", loginId));  
		nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
		nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
		nameValuePairs.add(new BasicNameValuePair("versionName", getVersionName()));

		HttpConnection httpConnection = new HttpConnection(catsURL, nameValuePairs);		
		JSONObject jsonObject = httpConnection.getJsonObject();
		return jsonObject;
	}

	public JSONObject fetchSettings(String loginId, String sessionId) throws Exception {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("loginId", loginId));  
		nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
		nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
		nameValuePairs.add(new BasicNameValuePair("versionName", getVersionName()));

		HttpConnection httpConnection = new HttpConnection(settingsURL, nameValuePairs);		
		JSONObject jsonObject = httpConnection.getJsonObject();
		return jsonObject;
	}

	public JSONObject fetchLocationInfo(float lat, float lon, float accuracy, float altitude, String gpsTimeStamp, String loginId, String sessionId) throws Exception {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("lat", Float.toString(lat)));
		nameValuePairs.add(new BasicNameValuePair("lon", Float.toString(lon)));
		nameValuePairs.add(new BasicNameValuePair("accuracy", Float.toString(accuracy)));
		nameValuePairs.add(new BasicNameValuePair("altitude", Float.toString(altitude)));
		nameValuePairs.add(new BasicNameValuePair("gpsTimeStamp", gpsTimeStamp));  
		nameValuePairs.add(new BasicNameValuePair("loginId", loginId));  
		nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
		nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
		nameValuePairs.add(new BasicNameValuePair("versionName", getVersionName()));

		HttpConnection httpConnection = new HttpConnection(locationInfoURL, nameValuePairs);		
		JSONObject jsonObject = httpConnection.getJsonObject();
		return jsonObject;
	}

	/**
	 * The server reply is not read. GCMRegistrar marks the device as registered on the server only
	 * after the getJsonObject call returns.
	 */
	public void registerGCM(String regId, String loginId, String sessionId) {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(); 
		nameValuePairs.add(new BasicNameValuePair("regId", regId));	
		nameValuePairs.add(new BasicNameValuePair("loginId", loginId));  
		nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
		nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
		nameValuePairs.add(new BasicNameValuePair("versionName", getVersionName()));

		HttpConnection httpConnection = new HttpConnection(registerGcmURL, nameValuePairs);		
		httpConnection.getJsonObject();

		GCMRegistrar.setRegisteredOnServer(context, true);
	}

	/**
	 * Sends an empty request to the list endpoint just to obtain the cookie it sets, then uses
	 * that cookie's domain to store four cookies, loginId, sessionId, versionName and packageName,
	 * against the list URL in the WebView cookie store. Returns the fetched cookie; when it is
	 * null nothing is stored.
	 */
	public Cookie setCookie(String loginId, String sessionId) {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();	
		HttpConnection httpConnection = new HttpConnection(listURL, nameValuePairs);
		Cookie sessionCookie = httpConnection.getCookie();

		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);	

		if (sessionCookie != null) {

			// Example: loginId 42 and a cookie domain of host give "loginId=42; Domain=host".
			String cookieString1 = "loginId" + "=" + loginId + "; " + "Domain" + "=" + sessionCookie.getDomain();
			String cookieString2 = "sessionId" + "=" + sessionId + "; " + "Domain" + "=" + sessionCookie.getDomain();
			String cookieString3 = "versionName" + "=" + getVersionName() + "; " + "Domain" + "=" + sessionCookie.getDomain();
			String cookieString4 = "packageName" + "=" + packageName + "; " + "Domain" + "=" + sessionCookie.getDomain();

			cookieManager.setCookie(listURL, cookieString1);
			cookieManager.setCookie(listURL, cookieString2);
			cookieManager.setCookie(listURL, cookieString3);
			cookieManager.setCookie(listURL, cookieString4);

			// sync writes the new cookies to storage; Webview reads them back to decide whether to
			// append the ids to its URL.
			cookieSyncManager.sync();	
		}
		return sessionCookie; 
	}

	/**
	 * Formats the current time in the device's default time zone as yyyy-MM-dd HH:mm:ss, with a
	 * 24-hour clock.
	 */
	public String getDateTime() {

		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formattedDate = formatter.format(date);
		return formattedDate;
	}

	public String getVersionName() {
		return versionName;
	}

	/**
	 * Writes the static field, so it changes the version sent by every instance.
	 */
	public void setVersionName(String versionName) {
		UserFunctions.versionName = versionName;
	}
}
