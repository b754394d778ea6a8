/*
 * The constructor hides the share icon at once. show can be called repeatedly; the first call that
 * finds sharing enabled and a non-empty message reveals the icon and sets its click listener.
 */
package com.britelio.its.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.britelio.its.activities.R;
import com.britelio.its.library.Sessions;

/**
 * The share button stays hidden until sharing is required (R.bool.isSharingRequired) and the
 * session has a sharing message. It then shares that message through Android's chooser.
 */
public class DashboardShareApp 
{
	private ImageView share;
	
	/**
	 * Set after the first setup, so later show calls leave the icon and its listener alone.
	 */
	private boolean isUpdated = false;
	
	private Activity activity;
	
	public DashboardShareApp(Activity activity)
	{
		this.activity = activity;
		
		share = (ImageView) this.activity.findViewById(R.id.share);
		share.setVisibility(View.GONE);
	}
	
	public void show()
	{
		// Read from the session on every call until setup succeeds, so a message that arrives
		// later is picked up by a later show.
		final String msg = new Sessions(activity).sharingMessage;
		
		if(!isUpdated && activity.getResources().getBoolean(R.bool.isSharingRequired) && msg != null && !msg.equals(""))
		{
			share.setVisibility(View.VISIBLE);
			
			share.setOnClickListener(new View.OnClickListener() 
			{			
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, msg);
					activity.startActivity(Intent.createChooser(intent, "Share via"));
				}
			});
			
			isUpdated = true;
		}
	}
}
