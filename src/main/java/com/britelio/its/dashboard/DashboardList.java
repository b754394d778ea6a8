/*
 * Controls the dashboard's list image. The constructor hides it. Once the session holds a
 * non-empty dashboard message, show makes it visible and attaches a listener that switches the
 * parent ActivityTabLayout to tab 2. isUpdated makes that happen at most once per instance, and
 * calls made before a message exists change nothing, so a later call can still succeed.
 */
package com.britelio.its.dashboard;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;
import com.britelio.its.library.Sessions;

public class DashboardList 
{
	private ImageView list;
	
	private boolean isUpdated = false;
	
	private Activity activity;
	
	private Sessions sessions;
	
	public DashboardList(Activity activity)
	{
		this.activity = activity;
		
		list = (ImageView) this.activity.findViewById(R.id.list);
		list.setVisibility(View.GONE);
	}
		
	public void show()
	{
		// Once the image is shown, later calls skip both the session read and adding another
		// listener.
		if(!isUpdated)
		{
			sessions = new Sessions(activity);
			
			String msg = sessions.dashboardMessage;
			
			if(msg != null && !msg.equals(""))
			{				
				list.setVisibility(View.VISIBLE);
				
				list.setOnClickListener(new View.OnClickListener() 
				{			
					@Override
					public void onClick(View v)
					{
						((ActivityTabLayout)(DashboardList.this.activity.getParent())).switchTab(2);				
					}
				});
				
				isUpdated = true;
			}
		}
	}
	
}
