package com.britelio.its.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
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

		// The handler is bound to this thread's own Looper, so the cookie reset and its network
		// request run on this thread and not on the caller's.
		thread = new Thread() {

			int i = 0;

			public void run() {

				Looper.prepare();
				handler = new Handler();
				Runnable runnable = new Runnable() {

					@Override
					public void run() {

						i++;
						// Re-posts itself every 5000 ms while the stored version name is null or
						// differs from the current one; then the thread ends.
						Sessions sessions = new Sessions(activity);
						if ((sessions.versionName == null) || !(sessions.versionName.equals(currentVersion))) {

							resetCookieOnLoginAndUpgrade();
							handler.postDelayed(this, 5000);
						} else {
							Looper.myLooper().quit();
						}
					}

				};
				handler.postDelayed(runnable, 5000);
				Looper.loop();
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
