/*
 * Imports cities from a JSON response into DBCategory. process reads the "cities" array under
 * "jsonObject2" and stores each element's id, name, lat and lon through storeData, which opens the
 * database, calls insertCities and closes it for each row. Any error ends the loop and is printed,
 * and rows already inserted stay stored.
 */
package com.britelio.its.cats;

import android.content.Context;
import android.database.Cursor;

import com.britelio.its.db.DBCategory;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddCities 
{
	private Context context;
	
	public AddCities(Context context)
	{
		this.context = context;
	}
	
	public void process(JSONObject jSONObject)
	{
		try 
		{
			JSONObject jsonObject = jSONObject.getJSONObject("jsonObject2");		
		    JSONArray jArray = jsonObject.getJSONArray("cities");
		    
		    if(jArray.length() != 0)
		    {
				for(int count = 0; count < jArray.length(); count++)
				{
				    JSONObject json = jArray.getJSONObject(count);
				    int id = json.getInt("id");
				    String name = json.getString("name");
				    // Latitude and longitude are read and stored as strings, not numbers.
				    String lat = json.getString("lat");
				    String lon = json.getString("lon");
				    storeData(id, name, lat, lon);
				}
		    }
		    
		} 
		catch (Exception e) 
		{
			// The caller gets no sign of failure, and the elements before the failing one are
			// already saved.
			e.printStackTrace();
		}
	}
	
	private void storeData(int id, String name, String lat, String lon)
	{
		Cursor cursor = null;
		try
		{
			DBCategory db = new DBCategory(context);
			db.open();

			db.insertCities(id, name, lat, lon);
			db.close();
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
	}

}
