/*
 * Writes the session's topHeading into ActivityTabLayout's static title view on each show call.
 * This happens only when R.bool.topHeading is set and a heading is stored; otherwise the title
 * stays as it was.
 */
package com.britelio.its.dashboard;

import android.app.Activity;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;
import com.britelio.its.library.Sessions;

/**
 * Shows the session's top heading in the title bar when R.bool.topHeading is set.
 */
public class DashboardTopMessage 
{
	private Activity activity;
	
	public DashboardTopMessage(Activity activity)
	{
		this.activity = activity;
	}
	
	public void show()
	{
		String heading = new Sessions(activity).topHeading;
		
		if(activity.getResources().getBoolean(R.bool.topHeading) && heading != null)
		{
			ActivityTabLayout.tv.setText(heading);
		}
	}
}
