/*
 * Robolectric tests of the dashboard tab and the background refresh. Login schedules four
 * repeating services; the settings and categories services copy the server's data into shared
 * preferences and the category tables; the dashboard shows or hides its content depending on
 * whether categories exist; and Sync clears the synced values and rebuilds the cookies and alarms.
 * refresh runs both services and waits for their threads, query reads one value from the category
 * database, and shown tests which of the dashboard's two layouts is visible.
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
import android.database.DatabaseUtils;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;
import com.britelio.its.alarm.Alarm;
import com.britelio.its.dashboard.DashboardCategories;
import com.britelio.its.db.DBCategory;
import com.britelio.its.library.Sessions;
import com.britelio.its.services.ServiceCategories;
import com.britelio.its.services.ServiceSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * The dashboard, the background refresh of settings and categories, and Sync.
 */
public class DashboardTest extends AppTest {

	@Test
	public void loginSchedulesTheServicesThatCopyTheServersSettingsAndCategories() throws Exception {
		long before = System.currentTimeMillis();
		ActivityTabLayout app = loggedIn();
		// Offsets below are measured from the first alarm, whose trigger time lies between the
		// login call and now.
		long first = alarms(app).get(0).triggerAtTime;
		assertTrue(first >= before && first <= System.currentTimeMillis());
		Map<String, String> alarms = new TreeMap<>();
		for (ScheduledAlarm alarm : alarms(app)) {
			// The key is the class name after the last dot; the value is the interval and the
			// start offset in seconds, so ServiceGPS with 60000 ms and a start 30000 ms later
			// gives 60s/30s.
			alarms.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().replaceAll(".*\\.", ""),
					alarm.interval / 1000 + "s/" + Math.round((alarm.triggerAtTime - first) / 1000.0) + "s");
		}
		assertEquals("{ServiceCategories=86400s/0s, ServiceGPS=60s/30s, ServiceSettings=86400s/0s, ServiceUpload=60s/0s}",
				alarms.toString());

		refresh();
		JSONObject settings = server.data.getJSONObject("settings");
		Map<String, ?> prefs = context.getSharedPreferences("MY_SHARED_PREF", 0).getAll();
		for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
			String key = keys.next();
			// Each server key maps to its preference key by putting an underscore before each
			// capital and upper-casing the result: topHeading becomes TOP_HEADING.
			assertEquals(key, settings.getString(key), prefs.get(key.replaceAll("([A-Z])", "_$1").toUpperCase()));
		}
		// Joins cats to cities through city_cats to list Mumbai's categories.
		assertEquals("Streetlight,Traffic Signal", query("SELECT group_concat(c.name) FROM cats c JOIN city_cats cc "
				+ "ON c.id = cc.catId JOIN cities ci ON ci.id = cc.cityId WHERE ci.name = 'Mumbai'"));

		new Alarm(app).stopAlarm();
		assertEquals(0, alarms(app).size());
	}

	@Test
	public void categoriesAreRebuiltOnlyWhenTheServersHashChanges() throws Exception {
		loggedIn();
		refresh();
		DBCategory db = new DBCategory(context);
		db.open();
		// Emptying the table while the server's data is unchanged shows that the next refresh does
		// not reload the categories.
		db.dropAndCreateCategoriesTable();
		db.close();
		refresh();
		// group_concat over no rows is null.
		assertNull(query("SELECT group_concat(name) FROM cats"));

		// Changing the server's category list makes the following refresh rebuild the table
		// without the removed entry.
		server.data.getJSONArray("categories").remove(1);
		refresh();
		assertEquals("Pothole,Streetlight,Water Leak,Traffic Signal", query("SELECT group_concat(name) FROM cats"));
	}

	@Test
	public void dashboardShowsTheServersMessageAndLeadsToTheTabs() throws Exception {
		ActivityTabLayout app = loggedIn();
		Activity dash = tab(app, 0);
		ShadowLooper.idleMainLooper();
		// Before any refresh there are no categories, so the loading layout stays up.
		assertFalse(shown(dash));

		refresh();
		// Five seconds on the main clock let the dashboard notice the saved categories.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertTrue(shown(dash));
		assertEquals("Field Capture", ((TextView) app.findViewById(R.id.top_heading)).getText().toString());
		Spanned message = (Spanned) ((TextView) dash.findViewById(R.id.message)).getText();
		assertEquals("Welcome to field capture", message.toString());
		// One StyleSpan falls within the first seven characters, "Welcome".
		assertEquals(1, message.getSpans(0, 7, StyleSpan.class).length);
		ViewGroup table = dash.findViewById(R.id.tableLayout);
		StringBuilder rows = new StringBuilder();
		// Each table row becomes a bracketed group of its button labels, giving two per row with
		// Others last.
		for (int r = 0; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			for (int b = 0; b < row.getChildCount(); b++) {
				rows.append(b == 0 ? "[" : ", ").append(((TextView) row.getChildAt(b)).getText());
			}
			rows.append(']');
		}
		assertEquals("[Pothole, Streetlight][Traffic Signal, Others]", rows.toString());

		// Share starts a chooser around an ACTION_SEND intent carrying the sharing text.
		dash.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Capture and report issues in your city", send.getStringExtra(Intent.EXTRA_TEXT));

		// List opens tab 2; a category button opens the camera tab, tab 1, with that category
		// chosen, and Others opens it with none.
		dash.findViewById(R.id.list).performClick();
		assertEquals(2, app.getTabHost().getCurrentTab());
		app.switchTab(0);
		((ViewGroup) table.getChildAt(0)).getChildAt(0).performClick();
		assertEquals(1, app.getTabHost().getCurrentTab());
		assertEquals("Pothole", DashboardCategories.category);
		app.switchTab(0);
		((ViewGroup) table.getChildAt(1)).getChildAt(1).performClick();
		assertEquals(1, app.getTabHost().getCurrentTab());
		assertNull(DashboardCategories.category);
	}

	@Test
	public void withoutCategoriesTheDashboardSaysLoadingFailedAndPollsForTwoMinutes() throws Exception {
		JSONArray categories = server.data.getJSONArray("categories");
		// An empty category list from the server keeps the dashboard on the loading-failed
		// message.
		server.data.put("categories", new JSONArray());
		Activity dash = tab(loggedIn(), 0);
		refresh();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertFalse(shown(dash));
		assertEquals(context.getString(R.string.loadingFailed), ((TextView) dash.findViewById(R.id.loading)).getText().toString());

		// 5 s, then 105 s, then 5 s more make 115 s of clock, inside two minutes, so the dashboard
		// still sees the restored categories.
		ShadowLooper.idleMainLooper(105, TimeUnit.SECONDS);
		server.data.put("categories", categories);
		refresh();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertTrue(shown(dash));

		// Once shown, the dashboard stays shown after the categories disappear from the server
		// again.
		server.data.put("categories", new JSONArray());
		refresh();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertTrue(shown(dash));
	}

	@Test
	public void syncClearsTheSyncedValuesAndReloadsTheDashboard() throws Exception {
		Activity dash = tab(loggedIn(), 0);
		refresh();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// The cookie thread's first turn, woken by the clock, ends before Sync resets the cookies.
		await(() -> new Sessions(context).versionName != null);
		// The click time, against which the rescheduled alarms are checked.
		long clicked = System.currentTimeMillis();
		String list = context.getString(R.string.baseURL) + "list?";
		// A stale cookie that Sync must remove.
		CookieManager.getInstance().setCookie(list, "stale=1");
		server.data.getJSONObject("settings").put("dashboardMessage", "Fresh news").put("topHeading", "Fresh");

		dash.findViewById(R.id.sync).performClick();
		assertEquals("Sync Started... Please wait for few seconds", ShadowToast.getTextOfLatestToast());
		Sessions sessions = new Sessions(context);
		// Four nulls concatenate to "nullnullnullnull", so Sync cleared every synced value.
		assertEquals("nullnullnullnull", sessions.dashboardMessage + sessions.sharingMessage + sessions.topHeading + sessions.hash);
		assertFalse(shown(dash));
		await(this::threadsDone);
		String cookies = CookieManager.getInstance().getCookie(list);
		assertFalse(cookies, cookies.contains("stale"));
		assertTrue(cookies, cookies.contains("sessionId=" + server.sessionOf("7")));
		// Sync schedules the four alarms again, starting no earlier than the click.
		assertEquals(4, alarms(dash).size());
		assertTrue(alarms(dash).get(0).triggerAtTime >= clicked);

		refresh();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertTrue(shown(dash));
		assertEquals("Fresh news", ((TextView) dash.findViewById(R.id.message)).getText().toString());
		// The heading view held in ActivityTabLayout.tv also shows the new heading.
		assertEquals("Fresh", ActivityTabLayout.tv.getText().toString());
	}

	/** Runs the services the daily alarms name and waits for their threads. */
	private void refresh() throws Exception {
		// startCommand runs each service once; their work continues on threads that threadsDone
		// waits for.
		Robolectric.buildService(ServiceSettings.class).create().startCommand(0, 1);
		Robolectric.buildService(ServiceCategories.class).create().startCommand(0, 1);
		await(this::threadsDone);
	}

	private boolean threadsDone() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// The cookie thread waits on the clock in its looper; it is not one of the services'.
			String name = thread.getClass().getName();
			// Any live thread of an app-defined Thread class means a service is still working.
			if (thread.isAlive() && name.startsWith("com.britelio.its.") && !name.contains("AutoUpdateCookie")) {
				return false;
			}
		}
		return true;
	}

	/** The alarms scheduled through this activity. */
	private static List<ScheduledAlarm> alarms(Activity activity) {
		// Read through the activity's AlarmManager, which AppTest.Launch makes the application's
		// for child activities.
		return shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	private String query(String sql) {
		DBCategory db = new DBCategory(context);
		db.open();
		// Returns the first column of the first row; a null aggregate comes back as null.
		String result = DatabaseUtils.stringForQuery(db.db, sql, null);
		db.close();
		return result;
	}

	private static boolean shown(Activity dash) {
		return dash.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE
				&& dash.findViewById(R.id.loadingLayout).getVisibility() == View.GONE;
	}
}
