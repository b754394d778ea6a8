/*
 * Drives the periodic dashboard refresh. The constructor shows the loading layout, hides the main
 * layout, creates the five dashboard parts and starts a thread. That thread only posts a runnable
 * to a Handler created on the constructing thread, so every show call and layout change runs on
 * that thread's looper. The runnable refreshes each part, then runs handleLayouts, which swaps
 * loading and main layouts depending on the message state and the category count, and it reposts
 * itself every 5 seconds for 24 runs in total.
 */
package com.britelio.its.dashboard;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.britelio.its.activities.ActivityDashboard;
import com.britelio.its.activities.R;
import com.britelio.its.db.DBCategory;

public class DashboardThread 
{
	private Handler handler;
	
	private Thread thread;

	private DashboardMessage dashboardMessage;
	
	private DashboardCategories dashboardCategories;
	
	private DashboardTopMessage dashboardTopMessage;
	
	private DashboardShareApp dashboardShareApp;
	
	private DashboardList dashboardList;
	
	private Activity activity;
		
	public DashboardThread(Activity act)
	{	
		this.activity = act;	
		
		ActivityDashboard.loadingLayout.setVisibility(View.VISIBLE);
		ActivityDashboard.mainLayout.setVisibility(View.INVISIBLE);
		
		dashboardTopMessage = new DashboardTopMessage(this.activity);
		dashboardMessage = new DashboardMessage(this.activity);
		dashboardShareApp = new DashboardShareApp(this.activity);
		dashboardCategories = new DashboardCategories(this.activity);
		dashboardList = new DashboardList(this.activity);			

		thread();
	}
	
	private void thread()
	{
		// A Handler built without arguments uses the looper of the thread running the constructor,
		// so the posted work runs there and not on the new thread.
		handler = new Handler();
		
		thread = new Thread() 
		{	
			// The count only changes inside the runnable, which always runs on the handler's
			// thread.
			int runCount = 0;
			
			@Override  
			public void run()
			{
				Runnable runable = new Runnable() 
				{
					@Override  
					public void run()
					{
						runCount++;
						
						dashboardTopMessage.show();
						
						dashboardMessage.show();
						
						dashboardShareApp.show();
						
						//code for category icons
						dashboardCategories.show();
							
						//code for category list
						dashboardList.show();
						
						handleLayouts();
						
						// The first run comes from handler.post, then 23 delayed reposts follow,
						// at 5, 10 and so on up to 115 seconds.
						if(runCount < 24)// 24 = 2mins . (repeats 24 times............................... 24 x 5s = 2min)
						{
							handler.postDelayed(this, 5*1000);//5s
						}
					}		
				};	
				handler.post(runable);
			}
		};
		thread.start();
	}
	
	
	/**
	 * Removes handler messages whose what code is 0 and interrupts the thread. The thread's run
	 * method only posts once, so it has normally finished by this point.
	 */
	public void stopThread()
	{
		handler.removeMessages(0);
		thread.interrupt(); 
	}
	
	
	private void handleLayouts()
	{
		// Layouts change only after DashboardMessage has shown a non-empty message. Until then the
		// loading layout stays as the constructor set it.
		if(dashboardMessage.switchOnDasbhoard())
		{
			int totalCts = totalCats();
			
			// With no categories stored, the loading view shows the loadingFailed text. A later
			// run can still switch to the main layout once categories exist.
			if(totalCts == 0)
			{
				TextView tv = (TextView) activity.findViewById(R.id.loading);
				tv.setText(R.string.loadingFailed);
				ActivityDashboard.loadingLayout.setVisibility(View.VISIBLE);
				ActivityDashboard.mainLayout.setVisibility(View.INVISIBLE);
			}
			else
			{
				ActivityDashboard.mainLayout.setVisibility(View.VISIBLE);
				ActivityDashboard.loadingLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Returns the totalRecords column of DBCategory.totalRecords, or 0 when the cursor has no row.
	 * The cursor is closed in finally.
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
	
}
