/*
 * Robolectric tests that drive the login tab, the logout menu item and the settings service
 * against StubServer, checking saved Sessions values, scheduled alarms, cookies and push
 * registration. The helpers read the cookie URL, count alarms and catch the tab activity's
 * restart, which both login and logout cause by finishing it and starting a fresh
 * ActivityTabLayout.
 */
package com.britelio.its;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.view.Menu;
import android.webkit.CookieManager;
import android.widget.EditText;

import com.britelio.its.activities.ActivityDashboard;
import com.britelio.its.activities.ActivityLogin;
import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;
import com.britelio.its.library.Sessions;
import com.britelio.its.services.ServiceSettings;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * A user logs in, the device registers for push messages, and the user logs out.
 */
public class AccountTest extends AppTest {

	private String listUrl() {
		// Cookies are set and read for the server's list endpoint: baseURL followed by "list?".
		return context.getString(R.string.baseURL) + "list?";
	}

	private int alarms() {
		// Read through the application context; AppTest.Launch gives child activities this same
		// AlarmManager, so their alarms are counted here.
		return shadowOf((AlarmManager) context.getSystemService(Activity.ALARM_SERVICE)).getScheduledAlarms().size();
	}

	private Intent restarted(ActivityTabLayout app) throws Exception {
		// Waits for the tab activity to finish, then returns the intent it started so the test can
		// launch the new instance.
		await(app::isFinishing);
		Intent intent = shadowOf((Activity) app).getNextStartedActivity();
		assertEquals(ActivityTabLayout.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void userLogsInWithGoodCredentialsOnly() throws Exception {
		ActivityTabLayout app = startApp();
		Activity login = app.getCurrentActivity();
		((EditText) login.findViewById(R.id.email)).setText("field@example.com");
		((EditText) login.findViewById(R.id.password)).setText("secret6");
		login.findViewById(R.id.btnLogin).performClick();
		// The rejection arrives through the main looper, so await pumps it until a toast exists.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast());
		assertNull(new Sessions(context).sessionId);
		assertTrue(app.getCurrentActivity() instanceof ActivityLogin);

		((EditText) login.findViewById(R.id.password)).setText("secret7");
		login.findViewById(R.id.btnLogin).performClick();
		// A good password restarts the app, which then opens on five tabs with Home showing.
		app = startApp(restarted(app));
		Sessions sessions = new Sessions(context);
		assertEquals("7", sessions.loginId);
		assertEquals(server.sessionOf("7"), sessions.sessionId);
		assertEquals(5, app.getTabWidget().getTabCount());
		assertEquals("Home", app.getTabHost().getCurrentTabTag());
		assertTrue(app.getCurrentActivity() instanceof ActivityDashboard);
		// Four alarms, one per background service listed in DashboardTest.
		assertEquals(4, alarms());

		// The cookie thread does its own work: the main looper is not run here.
		awaitOffMain(() -> new Sessions(context).versionName != null);
		assertEquals("1.0", new Sessions(context).versionName);
		String cookie = CookieManager.getInstance().getCookie(listUrl());
		assertTrue(cookie, cookie != null && cookie.contains("loginId=7") && cookie.contains("sessionId=" + sessions.sessionId));
		// With the version saved, its next turn ends the thread and leaves the cookies alone.
		CookieManager.getInstance().setCookie(listUrl(), "kept=1");
		awaitOffMain(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().contains("AutoUpdateCookie")));
		assertTrue(CookieManager.getInstance().getCookie(listUrl()).contains("kept=1"));
	}

	/** Lets the clock run, and not the main looper, until the condition holds. */
	private static void awaitOffMain(Callable<Boolean> condition) throws Exception {
		// The deadline uses the wall clock because the shadow clock is moved by hand here: each
		// turn adds 500 ms to it and sleeps 20 ms of real time, giving the other thread about 10 s
		// of real time.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			ShadowSystemClock.advanceBy(Duration.ofMillis(500));
			Thread.sleep(20);
		}
	}

	@Test
	public void logoutForgetsTheSessionAndShowsTheLoginTab() throws Exception {
		ActivityTabLayout app = loggedIn();
		CookieManager.getInstance().setCookie(listUrl(), "loginId=7");
		Menu menu = new RoboMenu(app);
		app.onPrepareOptionsMenu(menu);
		// Logout is the fifth item, index 4, of the prepared menu.
		assertEquals("Logout", menu.getItem(4).getTitle().toString());
		app.onOptionsItemSelected(menu.getItem(4));

		Intent intent = restarted(app);
		// Logout empties the shared preferences, cancels every alarm and removes all cookies
		// before the restarted app shows only the login tab.
		assertTrue(context.getSharedPreferences("MY_SHARED_PREF", 0).getAll().isEmpty());
		assertEquals(0, alarms());
		assertFalse(CookieManager.getInstance().hasCookies());
		app = startApp(intent);
		assertEquals(1, app.getTabWidget().getTabCount());
		assertTrue(app.getCurrentActivity() instanceof ActivityLogin);
	}

	@Test
	public void settingsServiceRegistersForPushOnce() throws Exception {
		loggedIn();
		Robolectric.buildService(ServiceSettings.class).create().startCommand(0, 1);
		await(() -> GCMRegistrar.isRegisteredOnServer(context));
		// One registration reaches the server, stored under login id 7 with the device's
		// registration id.
		assertEquals(1, server.gcmRegistrations);
		assertEquals(GCMRegistrar.getRegistrationId(context), server.gcm.get("7"));

		Robolectric.buildService(ServiceSettings.class).create().startCommand(0, 1);
		Thread.sleep(300); // time enough for a second registration to reach the server
		assertEquals(1, server.gcmRegistrations);
	}
}
