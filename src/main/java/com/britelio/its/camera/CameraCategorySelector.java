/*
 * Builds the list of category names from the local category database as soon as the object is
 * constructed, so callers read listData right after new. The GpsBasedCats resource flag and the
 * shared ActivityCamera state choose the source. With the flag on, a nonzero ActivityCamera.cityId
 * selects that city's categories; otherwise the nearest city to the stored coordinates is looked
 * up. Default categories fill the list when the flag is off or when the chosen path adds nothing.
 */
package com.britelio.its.camera;

import android.content.Context;
import android.database.Cursor;

import com.britelio.its.activities.ActivityCamera;
import com.britelio.its.activities.R;
import com.britelio.its.db.DBCategory;

import java.util.ArrayList;

public class CameraCategorySelector{
	
	/**
	 * Names are appended in cursor order; defaults are added only while this is still empty, so
	 * the two sources are never mixed.
	 */
	public ArrayList<String> listData = new ArrayList<String>(); 
	
	private Context context;
	
	public CameraCategorySelector(Context context){
		
		this.context = context;
		// Sort categories.
		getCategories();
	}
	
	private void getCategories() {
		
		if (context.getResources().getBoolean(R.bool.GpsBasedCats) == true) {
			
			// If true, get the categories based on GPS coordinates.
			int cityId = ActivityCamera.cityId;
			// A cityId of 0 is treated as no city being known, which sends the lookup through the
			// GPS coordinates instead.
			if (cityId == 0){
				getGpsBasedCategories();
			}else{
				getServerCityBasedCategories(cityId);
			}
			if (listData.size() == 0) {
				
				getDefaultCategories();
			}
			
		} else {

			// Display default categories.
			getDefaultCategories();
		}
	}
	
	private void getServerCityBasedCategories(int cityId) {
		Cursor cursor = null;
		try {

			String cId = Integer.toString(cityId);

			// DB categories.
			DBCategory db = new DBCategory(context);
			db.open();

			cursor = db.getCityCategory(cId);

			// moveToFirst is false on an empty result, so no names are added and getCategories
			// falls back to the defaults.
			if (cursor.moveToFirst()) {

				do {

					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					listData.add(name);

				} while (cursor.moveToNext());
			}
			db.close();

		} finally {

			// The null check covers a failure in open or the query, where the cursor was never
			// assigned.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	private void getGpsBasedCategories() {
		// Coordinates are read from the static fields at construction time and passed to the query
		// as strings.
		String lat = Float.toString(ActivityCamera.lat);
		String lon = Float.toString(ActivityCamera.lon);
		
		Cursor cursor = null;
		Cursor cityCursor = null;
		try {

			// DB categories.
			DBCategory db = new DBCategory(context);
			db.open();

			// Get city details.
			cursor = db.getGpsBasedCity(lat, lon);

			if (cursor.moveToFirst()) {
				double distance = cursor.getDouble(cursor
						.getColumnIndex("distance"));

				String cityId = cursor.getString(cursor
						.getColumnIndex("id"));
				
				// The nearest city counts only if round(100 * sqrt(distance)) is at most 10. For
				// example, distance 0.0081 gives 9 and is accepted, while 0.0121 gives 11 and is
				// rejected, leaving the list empty.
				double km_radius = 100 * Math
						.sqrt(distance);
				
				int km = (int) Math.round(km_radius);
				
				if (km <= 10) {

					// Set categories based on city id.
					cityCursor = db.getCityCategory(cityId);

					if (cityCursor.moveToFirst()) {

						do {

							String name = cityCursor
									.getString(cityCursor
											.getColumnIndex("name"));
							listData.add(name);

						} while (cityCursor.moveToNext());
					}
				}
			}
			db.close();

		} finally {

			if (cursor != null) {
				cursor.close();
			}
			
			if (cityCursor != null) {
				cityCursor.close();
			}
		}
	}
	
	private void getDefaultCategories() {
		
		Cursor cursor = null;
		try {

			// DB categories.
			DBCategory db = new DBCategory(context);
			db.open();

			// Get default categories.
			cursor = db.getDefaultCategories();

			if (cursor.moveToFirst()) {

				do {

					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					listData.add(name);

				} while (cursor.moveToNext());
			}
			db.close();

		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
