/*
 * Keeps the local category data in step with the server. Each start with a valid session fetches
 * the category reply on a new thread. The tables are rebuilt only when the reply's hash differs
 * from the one saved in preferences. Fetches are serialized on the service instance, since each
 * thread writes the shared reply and hash fields.
 */
package com.britelio.its.services;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.britelio.its.cats.AddCats;
import com.britelio.its.cats.AddCities;
import com.britelio.its.cats.AddCityCats;
import com.britelio.its.db.DBCategory;
import com.britelio.its.library.Sessions;
import com.britelio.its.library.UserFunctions;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceCategories extends Service {

	private JSONObject jsonObject;
	private String hash;
	private Sessions sessions;


	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onStart(Intent intent, int startid) {

		sessions=new Sessions(this);
		if(sessions.validateSession()){
			threadToFetchServerData();
		}

	}

	private void threadToFetchServerData() {
		Thread webServices = new Thread() {
			public void run() {
				fetchData();
			}
		};
		webServices.start();
	}

	// One fetch at a time: the threads share the reply and hash fields.
	private synchronized void fetchData(){

		jsonObject=null;
		try {
			UserFunctions userFunction = new UserFunctions(this);
			jsonObject = userFunction.fetchCategories(sessions.loginId,sessions.sessionId);
			if(jsonObject!=null){
				checkHash();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void checkHash(){

		try {
			// The hash is the name of the first entry in jsonObject4.hash. A missing key throws
			// and is caught below, and an empty array leaves the tables as they are.
			JSONArray jArray = jsonObject.getJSONObject("jsonObject4").getJSONArray("hash");
			if(jArray.length() != 0){			
				hash=null;
				hash = jArray.getJSONObject(0).getString("name");
				Sessions sessions=new Sessions(this);
				// A null stored hash, as on a first run, always rebuilds. The hash is saved only
				// after the three loaders finish, so a loader that throws leaves the old hash and
				// the next fetch rebuilds again.
				if(sessions.hash==null ||(!sessions.hash.equals(hash))){
					dropAndCreateCategoriesTable();
					new AddCats(this).process(this.jsonObject);
					new AddCities(this).process(this.jsonObject);
					new AddCityCats(this).process(this.jsonObject);
					sessions.SavePreferences("HASH", this.hash);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void dropAndCreateCategoriesTable(){
		Cursor cursor = null;
		try {		
			DBCategory dbCategory=new DBCategory(this);
			dbCategory.open();
			dbCategory.dropAndCreateCategoriesTable();			
			dbCategory.close();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}		
	}

}
