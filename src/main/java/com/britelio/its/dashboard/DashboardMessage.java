package com.britelio.its.dashboard;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.britelio.its.activities.R;
import com.britelio.its.library.Sessions;

/**
 * Shows the session's dashboard message. Once shown, switchOnDasbhoard() returns true.
 */
public class DashboardMessage 
{
	private TextView tv;
	
	private boolean isUpdated = false;
	
	private Activity activity;
	
	private Sessions sessions;
	
	public DashboardMessage(Activity activity)
	{
		this.activity = activity;
		
		tv = (TextView) this.activity.findViewById(R.id.message);
		// Makes links in the message tappable.
		tv.setMovementMethod (LinkMovementMethod.getInstance());
	}
	
	public void show()
	{
		if(!isUpdated)
		{
			sessions = new Sessions(activity);
			
			String msg = sessions.dashboardMessage;
			
			if(msg != null && !msg.equals(""))
			{
				// The message is parsed as HTML twice, so entity-escaped markup renders.
				// "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>" and is then shown as a bold x.
				Spanned spanned = Html.fromHtml(msg);
				msg = spanned.toString();
				
				tv.setText(Html.fromHtml(msg));
				isUpdated = true;
				
				switchOnDasbhoard();
			}
		}
	}
	
	/**
	 * DashboardThread uses this to decide when to leave the loading screen.
	 */
	public boolean switchOnDasbhoard()
	{
		return isUpdated;
	}
	
}
