/*
 * Imports categories from a JSON response into DBCategory. process reads the "categories" array
 * under "jsonObject1" and passes each element's id, name, def and dash to storeData, which opens
 * the database, calls insertCats and closes it again for each row. Any JSON or database error
 * stops the loop and is printed, and rows already inserted stay stored.
 */
package com.britelio.its.cats;

import android.content.Context;
import android.database.Cursor;

import com.britelio.its.db.DBCategory;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddCats 
{
	private Context context;
	
	public AddCats(Context context)
	{
		this.context = context;
	}
	
	public void process(JSONObject jSONObject)
	{
		try 
		{
			JSONObject jsonObject = jSONObject.getJSONObject("jsonObject1");		
		    JSONArray jArray = jsonObject.getJSONArray("categories");
		    
		    if(jArray.length() != 0)
		    {
				for(int count = 0; count < jArray.length(); count++)
				{
				    JSONObject json = jArray.getJSONObject(count);
				    int id = json.getInt("id");
				    String name = json.getString("name");
				    String def = json.getString("def");
				    String dash = json.getString("dash");
				    storeData(id, name, def, dash);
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
	
	
	/**
	 * A fresh DBCategory is opened and closed per record, so n categories mean n open/close
	 * cycles.
	 */
	private void storeData(int id, String name, String def, String dash)
	{
		Cursor cursor = null;
		try
		{
			DBCategory db = new DBCategory(context);
			db.open();

			db.insertCats(id, name, def, dash);			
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
