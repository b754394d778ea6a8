package com.britelio.its.library;

import android.app.Activity;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class AutoUpdateCookie {

	private Activity activity;
	private Thread thread;
	private Handler handler;

	public AutoUpdateCookie(Activity activity) {
		this.activity = activity;
	}

	public void start() {
		Thread();
	}

	private void Thread() {

		UserFunctions userFunctions = new UserFunctions(activity);
		final String currentVersion = userFunctions.getVersionName();
		final Sessions sessions = new Sessions(activity);

		// A stored version name that differs from the running app's drops the synced dashboard,
		// sharing, heading and hash values. If no version is stored yet, they are kept.
		if ((sessions.versionName != null) && !(sessions.versionName.equals(currentVersion))) {
			sessions.removeVariablesOnSync();
		}

		handler = new Handler();
		// Handler() binds to the calling thread's Looper, so the runnable runs on that thread and
		// not on this one. This thread only posts it.
		thread = new Thread() {

			int i = 0;

			public void run() {

				Runnable runnable = new Runnable() {

					@Override
					public void run() {

						i++;
						// Re-posts itself every 5000 ms while the captured version name is null or
						// differs from the current one.
						if ((sessions.versionName == null) || !(sessions.versionName.equals(currentVersion))) {

							resetCookieOnLoginAndUpgrade();
							handler.postDelayed(this, 5000);
						}
					}

				};
				handler.postDelayed(runnable, 5000);
			}

		};
		thread.start();
	}

	private void resetCookieOnLoginAndUpgrade() {

		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		Sessions sessions = new Sessions(activity);
		UserFunctions userFunctions = new UserFunctions(activity);

		userFunctions.setCookie(sessions.loginId, sessions.sessionId);
		sessions.SavePreferences("VERSION_NAME", userFunctions.getVersionName());
	}
}
