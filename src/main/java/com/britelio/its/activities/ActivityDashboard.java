package com.britelio.its.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.britelio.its.alarm.Alarm;
import com.britelio.its.dashboard.DashboardThread;
import com.britelio.its.library.Sessions;
import com.britelio.its.library.UserFunctions;

/**
 * This activity is responsible for the "Dashboard Layout" that can appear on phone. we can 
 * perform sync operation from this layout.
 */
public class ActivityDashboard extends ActivityBase {
	private DashboardThread dashboardThread;
	private ImageButton sync;
	private Sessions sessions;
	public static LinearLayout loadingLayout;
	public static LinearLayout mainLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		sessions = new Sessions(this);
		sync = (ImageButton) findViewById(R.id.sync);
		baseActivityFunctions();// defined in base activity
		sync();
		// The thread is created last, after the static layouts are assigned. onDestroy stops
		// whichever thread is current.
		dashboardThread = new DashboardThread(ActivityDashboard.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dashboardThread.stopThread();
	}
	
	private void sync() {
		sync = (ImageButton) findViewById(R.id.sync);
		// Sync order: clear session data, replace the dashboard thread so fresh records are shown,
		// then reset cookies and the alarm in the background.
		sync.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/**
				 * Before sync, clear the session variables
				 * because sync will try to write these variables with new data 
				 */						
				sessions.removeVariablesOnSync(); 
				
				/**
				 * Stop the dashboard thread, so that updated record can be fetched and displayed
				 */
				dashboardThread.stopThread();
				/** create another thread **/
				dashboardThread = new DashboardThread(ActivityDashboard.this);
						
				/**
				 * Remove cookie, restart alarm and reset cookie
				 */
				restartServicesAndResetCookie();
				Toast.makeText(getApplicationContext(),
						"Sync Started... Please wait for few seconds",Toast.LENGTH_LONG).show();	
			}
		});
	}
				
	
private void removeCookie(){
	//remove cookies. We will again set cookie so as to make this session valid
	CookieSyncManager.createInstance(this);
	CookieManager cookieManager = CookieManager.getInstance();
	cookieManager.removeAllCookie();
}

private void restartServicesAndResetCookie(){
	// Cookie and alarm work runs off the UI thread. The click handler returns right away and the
	// toast does not wait for it.
	Thread background = new Thread() {
		public void run() {
			// Cookies are removed before setCookie so the newly set cookie is not wiped.
			removeCookie();
			//On sync, stop and restart the alarm
			Alarm alarm = new Alarm(ActivityDashboard.this);
			alarm.stopAlarm();
			alarm.startAlarm();
			// reset the cookies for data
			UserFunctions uf = new UserFunctions(ActivityDashboard.this);
			uf.setCookie(sessions.loginId,sessions.sessionId);
		}
	};
	background.start();
}
					
}
