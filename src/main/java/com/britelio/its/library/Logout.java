/*
 * Logs the user out in one constructor call: it stops the alarm, wipes the stored preferences,
 * deletes every WebView cookie, and clears and destroys the shared web view when one has been set.
 */
package com.britelio.its.library;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.britelio.its.alarm.Alarm;

public class Logout {
	
	Activity activity;
	
	public Logout(Activity activity) {
		this.activity = activity;
		
		Alarm alarm = new Alarm(activity);
		alarm.stopAlarm();
		
		Sessions sessions = new Sessions(activity);
		sessions.removeSharedPreferences();
		
		CookieSyncManager.createInstance(activity.getBaseContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		
		if (Webview.webview != null) {
			Webview.webview.clearCache(true);
			Webview.webview.destroyDrawingCache();
			Webview.webview.clearHistory();
			Webview.webview.destroy(); 
		}
	}

}
