/*
 * Imports links between categories and cities from a JSON response into DBCategory. process reads
 * the "cityCats" array under "jsonObject3" and stores each element's id, catId and cityId through
 * storeData, which opens the database, calls insertCityCats and closes it for each row. Any error
 * ends the loop and is printed, and rows already inserted stay stored.
 */
package com.britelio.its.cats;

import android.content.Context;
import android.database.Cursor;

import com.britelio.its.db.DBCategory;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddCityCats 
{
	private Context context;
	
	public AddCityCats(Context context)
	{
		this.context = context;
	}
	
	public void process(JSONObject jSONObject)
	{
		try 
		{
			JSONObject jsonObject = jSONObject.getJSONObject("jsonObject3");		
		    JSONArray jArray = jsonObject.getJSONArray("cityCats");
		    
		    if(jArray.length() != 0)
		    {
				for(int count = 0; count < jArray.length(); count++)
				{
				    JSONObject json = jArray.getJSONObject(count);
				    int id = json.getInt("id");
				    int catId = json.getInt("catId");
				    int cityId = json.getInt("cityId");
				    storeData(id, catId, cityId);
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
	
	private void storeData(int id, int catId, int cityId)
	{
		Cursor cursor = null;
		try
		{
			DBCategory db = new DBCategory(context);
			db.open();

			db.insertCityCats(id, catId, cityId);	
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
