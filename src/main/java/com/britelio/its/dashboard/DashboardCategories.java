/*
 * Builds the dashboard's category area. When the isDashboardCatsEnabled resource is true and the
 * session holds a non-empty dashboard message, it loads dashboard categories from DBCategory into
 * listData and lays them out as buttons, two per table row, adding an "Others" button when the
 * category table counts more than three. When the resource is false, it shows a single start image
 * button instead. Every button sets the static category field, to a name or to null, and switches
 * the parent ActivityTabLayout to tab 1. After the first build, isUpdated stops further view
 * changes, though later show calls in the enabled path still reload listData.
 */
package com.britelio.its.dashboard;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;
import com.britelio.its.db.DBCategory;
import com.britelio.its.library.Sessions;

import java.util.ArrayList;
import java.util.HashMap;

public class DashboardCategories 
{	
	private TableRow tr;
	
	private TableLayout tablLayout;
	
	/**
	 * Shared static value, read outside this class after the tab switch. null means no particular
	 * category was chosen.
	 */
	public static String category;

	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String,String>>();
	
	private final String KEY_ID = "id";
	
	private final String KEY_NAME = "name";
	
	/**
	 * Set once views are built, so repeated show calls do not add buttons a second time.
	 */
	private boolean isUpdated = false;
	
	private Activity activity;
	
	public DashboardCategories(Activity activity)
	{
		this.activity = activity;
	}
		
	public void show()
	{
		boolean isDashboardCatsNeeded = activity.getResources().getBoolean(R.bool.isDashboardCatsEnabled);
		
		if(isDashboardCatsNeeded)
		{
			Sessions session = new Sessions(activity);
			
			// Until the session holds a message, nothing is built and isUpdated stays false, so a
			// later call can still build the table.
			if(session.dashboardMessage != null && !session.dashboardMessage.equals(""))
			{
				// Clearing first keeps repeated calls from appending duplicate entries.
				listData.clear();
				dashboardCats();
				// With no dashboard categories, no table is built and isUpdated stays false, so
				// the next call tries again.
				if(listData.size() != 0)
				{
					buildTable();
				}
			}
		}
		else
		{
			startButton();
		}
	}
	
	//---------------------------------------------------------------------------Handle-Start-Button-Start----------------------------------------------------------	
	
		private void startButton()
		{
			if(!isUpdated)
			{
				ImageButton button = new ImageButton(activity);
				button.setImageResource(R.drawable.standard);
				button.setBackgroundColor(Color.TRANSPARENT);
				button.setId(1001);
				button.setOnClickListener(new View.OnClickListener() 
				{			
					@Override
					public void onClick(View v)
					{
						category = null;
						((ActivityTabLayout)(activity.getParent())).switchTab(1);
							
					}
				});
				
				LinearLayout startButtonLayout = (LinearLayout) activity.findViewById(R.id.startButtonLayout);
				
				TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				// The layout is emptied before the button is added, so it holds exactly this one
				// view.
				startButtonLayout.removeAllViews();
				startButtonLayout.addView(button, layoutParams);
				
				isUpdated = true;
			}		
		}

	//---------------------------------------------------------------------------Handle-Start-Button-Ends---------------------------------------------------------
	
	//----------------------------------------------------------------------Dashboard-Cats-Start--------------------------------------------------------
	
	private void dashboardCats()
	{
		Cursor cursor = null;
		try
		{
			DBCategory db = new DBCategory(activity);
			db.open();
			cursor = db.getDashboardCategories();
			
			if(cursor.moveToFirst())
			{
				do
				{
					String id = cursor.getString(cursor.getColumnIndex("id"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put(KEY_ID, id);
					hashMap.put(KEY_NAME, name);
					
					listData.add(hashMap);
				}
				while(cursor.moveToNext());
			}
			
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
	
	//----------------------------------------------------------------------Dashboard-Cats---Ends--------------------------------------------------------
	
	//----------------------------------------------------------------------Dashboard-Cats-Icons--Start---------------------------------------------------
	
	private void buildTable()
	{
		if(!isUpdated)
		{
			tablLayout = (TableLayout) activity.findViewById(R.id.tableLayout);
			// The table is emptied before rows are added, so it only shows what this build
			// creates.
			tablLayout.removeAllViews();
			
			for(int count = 0; count < listData.size(); count++)
			{
				// A new row starts at each even index. With 5 categories, rows start at 0, 2 and
				// 4, so the third row holds one category button and moreCatsIcon adds "Others"
				// next to it.
				if(count % 2 == 0)
				{
					tr = new TableRow(activity);
			    	tablLayout.addView(tr);
				}
				dashboardCatsIcon(count);
			}
			moreCatsIcon();
			
			isUpdated = true;
		
		}
	}
	
	/**
	 * The width is first MATCH_PARENT and is then replaced by 5.
	 */
	private Button button(Button button)
	{	
	   	TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
	   	params.width = 5;
	   	button.setLayoutParams(params);
	   	
	   	return button;
	}
	
	private void dashboardCatsIcon(int count)
	{
		String id = listData.get(count).get(KEY_ID);
		String name = listData.get(count).get(KEY_NAME);
		
		Button button = new Button(activity);
		button.setText(name);
		// The view id is the index into listData when the button is built.
		button.setId(count);
		button.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v)
			{
				// The name this button shows is passed on, not the id; listData may have been
				// reloaded since.
				category = name;
				
				((ActivityTabLayout)(activity.getParent())).switchTab(1);
					
			}
		});
		
		button = button(button);
		// The button goes into tr, the row most recently created by buildTable, so a row must
		// exist before this call.
		tr.addView(button);
	}
	
	/**
	 * Returns the totalRecords column of DBCategory.totalRecords, or 0 when the cursor has no row.
	 */
	private int totalCats()
	{
		Cursor cursor = null;
		int totalCats = 0;
		try
		{
			DBCategory db = new DBCategory(activity);
			db.open();
			cursor = db.totalRecords();
			if(cursor.moveToFirst())
			{
				totalCats = cursor.getInt(cursor.getColumnIndex("totalRecords"));
			}
			db.close();
		}
		finally
		{	
			if(cursor != null)
			{
				cursor.close();
			}
		}
		
		return totalCats;
	}
	
	private void moreCatsIcon()
	{
		int totalCats = totalCats();
		
		// The threshold uses the table-wide count from totalRecords, not listData's size. With a
		// count of 3, no "Others" button is added.
		if(totalCats > 3)
		{
			Button button = new Button(activity);
			button.setText("Others");
			button.setId(1000);
			button.setOnClickListener(new View.OnClickListener() 
			{			
				@Override
				public void onClick(View v)
				{
					category = null;
					((ActivityTabLayout)(activity.getParent())).switchTab(1);
						
				}
			});
			
			button = button(button);
			tr.addView(button);
		}
	}
	
}
